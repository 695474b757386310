/*
 * Carries a system letter's fields as message content for the IM library, in three encodings:
 * UTF-8 JSON bytes through encode and the byte-array constructor, a Parcel through writeToParcel
 * and the Parcel constructor, and a JSON string through getJsonString. Each pair must agree on
 * keys or field order, and the sets differ. Status and show_window are parceled, and show_window
 * is in getJsonString but not in encode. Apps is read from the JSON key application but is never
 * written out. Constants name type and account values, nested classes test sub-type ranges, and
 * shouldShowDialog matches the apps list against CommonsSDK.getPackageName3().
 */
package com.cmcm.letter.message.rong;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.live.utils.CommonsSDK;
import com.ralviria.recordlib.service.util.LogHelper;
import com.calvatra.immsgmodel.BaseContent;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:lettersysmsgcontent", flag = 3)
public class LetterSysMsgContent extends BaseContent {

    private final static String TAG = "LetterSysMsgContent";
    public final static int TYPE_SYSTEM_GRADE_UPDATE = 0x3;
    public final static int TYPE_SYSTEM_VERIFY = 0x4;

    /**
     *  图文消息 (方形图)
     */
    public final static int TYPE_SYSTEM_RECT_IMAGE_AND_TEXT = 0x6;

    /**
     *  图文消息 (圆角图)
     */
    public final static int TYPE_SYSTEM_ROUND_IMAGE_AND_TEXT = 0x7;

    public final static int TYPE_SHOPME_DELETE = 0x8;

    public final static int TYPE_SHORT_GIFT_TOP3 = 0x9;
    public final static int TYPE_FAMILY_ACT_START = 0xa;
    public final static int TYPE_FAMILY_ACT_END = 0xb;

    public static final int TYPE_GUILD_NOTIFICATION = 12;
    public static final int TYPE_IMA_FULL_TEXT = 13;

    public static final String ACCOUNT_SYSTEM_ID = "1"; // system message account id.
    public static final String ACCOUNT_SHOPME_ID = "790647015033274368";
    public static final String ACCOUNT_CALVATRA_ID = "790643910363185152";
    public static final String ACCOUNT_EVENTME_ID = "790648249609879552";

    /**
     * A fixed-size list from Arrays.asList, so contains works but add or remove throws
     * UnsupportedOperationException; its first entry is the same text as ACCOUNT_SYSTEM_ID.
     */
    public static final List<String> SYSTEM_IDS = Arrays.asList("1", ACCOUNT_SHOPME_ID, ACCOUNT_CALVATRA_ID, ACCOUNT_EVENTME_ID);

    // 打开后的提示状态
    public static final int NOTIFI_OPENED = 0x1;

    // 打开图片类型的提示
    public static final int COMMON_TYPE_IMAGE = 0x5;

    // 打开文字类型的提示
    public static final int COMMON_TYPE_TEXT = 0x1;

    // 打开url类型的提示
    public static final int COMMON_TYPE_URL = 0x2;

    public String sid;

    // 发送消息的时间
    public String time;

    // 消息的类型
    public int type;

    // 消息的内容
    public String content;

    public String extra;

    // 是否打开提示, 见NOTIFI_OPENED
    public int offon;
    
	// 消息的状态
    public int status = 2;

    public String extra1;

    public String show_window;

    public int version;
    public int miniversion;

    public long expire;

    public String cmsid;


    /**
     * Comma-separated list read from the JSON key application; empty text makes shouldShowDialog
     * return true. It is not parceled, so an unparceled copy holds empty text.
     */
    public String apps = "";
    
    public LetterSysMsgContent() {
    }
    
    /**
     * Sets every field except status, show_window, expire, cmsid and apps, which keep their
     * defaults; the minversion argument is stored in miniversion.
     */
    public LetterSysMsgContent(String sid, int offon,
    							String time, int type,
    							String content, String extra, String extra1, int version, int minversion) {

        this.sid = sid;
        this.offon = offon;
        this.time = time;
        this.type = type;
        this.content = content;
        this.extra = extra;
        this.extra1 = extra1;
        this.version = version;
        this.miniversion = minversion;
    }

    public LetterSysMsgContent(byte[] data) {

        // Decodes the bytes as UTF-8 JSON. Missing string keys become empty text, missing type and
        // offon become 0, version and miniversion default to 1, and expire defaults to 0.
        // Malformed JSON leaves the fields at their defaults without throwing.
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            this.sid = jsonObj.optString("sid");
            this.time = jsonObj.optString("time");
            this.type = jsonObj.optInt("type");
            this.content = jsonObj.optString("content");
            this.extra = jsonObj.optString("extra");
            this.offon = jsonObj.optInt("offon");
            this.extra1 = jsonObj.optString("extra1", "");
            this.show_window = jsonObj.optString("show_window", "");
            this.apps = jsonObj.optString("application", "");
            this.version = jsonObj.optInt("version", 1);
            this.miniversion = jsonObj.optInt("miniversion", 1);
            super.getCUUIDFromJson(jsonObj);
            this.expire = jsonObj.optLong("expire", 0);
            this.cmsid = jsonObj.optString("cmsid", "");

        } catch (JSONException e) {
            e.getMessage();
        }
    }
	
    @Override
    public byte[] encode() {

        // org.json's put with a null value removes the key, so a null sid or content is absent
        // from the output and reads back as empty text.
        JSONObject jsonObj = new JSONObject();

        try {
        	
        	jsonObj.put("sid", sid);
        	jsonObj.put("time", time);
        	jsonObj.put("type", type);
        	jsonObj.put("content", content);
        	jsonObj.put("extra", extra);
        	jsonObj.put("offon", offon);
        	jsonObj.put("extra1", extra1);
	        jsonObj.put("version", version);
	        jsonObj.put("miniversion", miniversion);
            // The id is turned into text before it is stored, in both encode and getJsonString.
            jsonObj.put("_cuuid_", "" + _cuuid_);
            jsonObj.put("expire", expire);
            jsonObj.put("cmsid", cmsid);

        } catch (JSONException e) {
             e.getMessage();
        }
        
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        
        // Reached only when UTF-8 encoding is unavailable.
        return null;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order field by field; a new field
        // has to be added at the same position in both.
        ParcelUtils.writeToParcel(dest, sid);
        ParcelUtils.writeToParcel(dest, time);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, offon);
        ParcelUtils.writeToParcel(dest, status);
        ParcelUtils.writeToParcel(dest, extra1);
        ParcelUtils.writeToParcel(dest, version);
        ParcelUtils.writeToParcel(dest, miniversion);
        ParcelUtils.writeToParcel(dest, show_window);
        ParcelUtils.writeToParcel(dest, _cuuid_);
        ParcelUtils.writeToParcel(dest, expire);
        ParcelUtils.writeToParcel(dest, cmsid);
    }

    /**
     * Returns 1.0 for every status value, as probabilityOfSend does.
     */
    @Override
    public double probabilityOfShow(int loadedStatus) {
        return 1.0;
    }

    @Override
    public double probabilityOfSend(int sockStatus) {
        return 1.0;
    }

    public LetterSysMsgContent(Parcel in) {
        this.sid = ParcelUtils.readFromParcel(in);
        this.time = ParcelUtils.readFromParcel(in);
        this.type = ParcelUtils.readIntFromParcel(in);
        this.content = ParcelUtils.readFromParcel(in);
        this.extra = ParcelUtils.readFromParcel(in);
        this.offon = ParcelUtils.readIntFromParcel(in);
        this.status = ParcelUtils.readIntFromParcel(in);
        this.extra1 = ParcelUtils.readFromParcel(in);
        this.version = ParcelUtils.readIntFromParcel(in);
        this.miniversion = ParcelUtils.readIntFromParcel(in);
        this.show_window = ParcelUtils.readFromParcel(in);
        this._cuuid_ = ParcelUtils.readFromParcel(in);
        this.expire = ParcelUtils.readLongFromParcel(in);
        this.cmsid = ParcelUtils.readFromParcel(in);
    }

    public static final Parcelable.Creator<LetterSysMsgContent> CREATOR = new Parcelable.Creator<LetterSysMsgContent>() {
		@Override
		public LetterSysMsgContent createFromParcel(Parcel source) {
			return new LetterSysMsgContent(source);
		}

		@Override
		public LetterSysMsgContent[] newArray(int size) {
			return new LetterSysMsgContent[size];
		}
	};

    /**
     * Builds the same keys as encode plus show_window. Any JSONException is logged and yields
     * empty text, because retString is set only after every key is added.
     */
    public String getJsonString() {
        JSONObject jsonObj = new JSONObject();
        String retString = "";

        try {
            jsonObj.put("sid", sid);
            jsonObj.put("time", time);
            jsonObj.put("type", type);
            jsonObj.put("content", content);
            jsonObj.put("extra", extra);
            jsonObj.put("offon", offon);
            jsonObj.put("extra1", extra1);
            jsonObj.put("version", version);
            jsonObj.put("miniversion", miniversion);
            jsonObj.put("show_window", show_window);
            jsonObj.put("_cuuid_", "" + _cuuid_);
            jsonObj.put("expire", expire);
            jsonObj.put("cmsid", cmsid);
            retString = jsonObj.toString();
        } catch (JSONException e) {
            LogHelper.d(TAG,"getJsonString JSONException = " + e);
        }
        return retString;
    }

    /**
     * Range checks for sub types.
     */
    public static class TypeSystemImageText {

        public static boolean isInRange(int type) {
            // Accepts 1 up to COMMON_TYPE_URL, so only 1 and 2; 0 and 3 fail.
            return type <= COMMON_TYPE_URL && type > 0;
        }
    }


    public static class TypeSystemRectImageAndText {

        public static boolean isInRange(int type) {
            // Accepts 1 up to TYPE_SYSTEM_RECT_IMAGE_AND_TEXT, so 1 to 6.
            return type <= TYPE_SYSTEM_RECT_IMAGE_AND_TEXT && type > 0;
        }
    }


    public static class TypeSystemRoundImageAndText {

        public static boolean isInRange(int type) {
            // Accepts 1 to 3; 0 and 4 fail.
            return type <= 3 && type > 0;
        }
    }

    /**
     * Returns true when apps is empty or when any comma-separated entry equals
     * CommonsSDK.getPackageName3(); TextUtils.equals treats two nulls as equal.
     */
    public boolean shouldShowDialog() {
        boolean shouldShow = false;
        if (TextUtils.isEmpty(this.apps)) { // if app is empty , show directly.
            shouldShow = true;
        } else {
            // Entries are compared exactly with no trimming, so "a, b" does not match b. A value
            // made only of commas, such as ",", splits to an empty array and also shows the
            // dialog.
            String[] apps = this.apps.split(",");

            if (apps != null && apps.length > 0) {
                for (int i = 0; i < apps.length; i++) {
                    if (TextUtils.equals(apps[i], CommonsSDK.getPackageName3())) {
                        shouldShow = true;
                        break;
                    }
                }
            } else {
                shouldShow = true;
            }
        }

        return shouldShow;
    }
}
