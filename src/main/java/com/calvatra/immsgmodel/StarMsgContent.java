/*
 * Holds a star gift from a live room as typed fields parsed from its UTF-8 JSON. The byte and
 * Parcel constructors end in the same parser, and writeToParcel writes the JSON that encode
 * builds. A Parcel round trip therefore keeps every field only while encode and the parser use the
 * same keys. Send and show odds are fixed at 1.
 */
package com.calvatra.immsgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A star gift in a live room: the sender's name and the gift (icon in param1, name in param2,
 * image, animation), its stars, the host's new total, the count and grades, and the receiver. The
 * payload is UTF-8 JSON; a Parcel carries the same JSON.
 */
@MessageTag(value = "app:starmsgcontent", flag = 3)
public class StarMsgContent extends BaseContent {

    public static final Parcelable.Creator<StarMsgContent> CREATOR = new Parcelable.Creator<StarMsgContent>() {
        @Override
        public StarMsgContent createFromParcel(Parcel source) {
            return new StarMsgContent(source);
        }

        @Override
        public StarMsgContent[] newArray(int size) {
            return new StarMsgContent[size];
        }
    };

    /**
     * Read from the JSON key name, not myName.
     */
    private String myName = "";
    private String param1 = "";
    private String param2 = "";
    private String giftImage = "";
    /**
     * Star amounts stay strings as received; an absent key gives "0".
     */
    private String star = "0";
    private String totalStar = "0";
    /**
     * An absent animation_type reads as 0.
     */
    private int animationType;
    /**
     * These defaults of 1 also apply when the key is missing, so a plain single gift needs neither
     * count nor grade_count.
     */
    private int giftCount = 1;
    private int gradeCount = 1;
    private int isRecharge;
    private String rUid = "";
    private String rName = "";
    private String trans = "";
    private int pkOther;

    /**
     * If the JSONObject constructor throws, every field keeps its default and the common data is
     * not read. The opt reads themselves don't throw on a missing or mistyped key.
     */
    public StarMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            myName = json.optString("name");
            param1 = json.optString("param1");
            param2 = json.optString("param2");
            giftImage = json.optString("gift_image");
            star = json.optString("star", "0");
            totalStar = json.optString("total_star", "0");
            animationType = json.optInt("animation_type");
            giftCount = json.optInt("count", 1);
            gradeCount = json.optInt("grade_count", 1);
            isRecharge = json.optInt("is_recharge");
            rUid = json.optString("ruid");
            rName = json.optString("rname");
            trans = json.optString("trans");
            pkOther = json.optInt("pk_other");
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    /**
     * Reads back the JSON string that writeToParcel wrote and parses it like received bytes.
     */
    public StarMsgContent(Parcel in) {
        this(ParcelUtils.readFromParcel(in).getBytes());
    }

    /**
     * Writes each field under the key the byte constructor reads, then the common data. Any
     * failure yields an empty array rather than a partial payload.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", myName);
            json.put("param1", param1);
            json.put("param2", param2);
            json.put("gift_image", giftImage);
            json.put("star", star);
            json.put("total_star", totalStar);
            json.put("animation_type", animationType);
            json.put("count", giftCount);
            json.put("grade_count", gradeCount);
            json.put("is_recharge", isRecharge);
            json.put("ruid", rUid);
            json.put("rname", rName);
            json.put("trans", trans);
            json.put("pk_other", pkOther);
            writeCommonDataToJson(json);
            return json.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, new String(encode()));
    }

    /**
     * Star gifts are sent and shown in every room state.
     */
    @Override
    public double probabilityOfSend(int roomState) {
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    public String getMyName() {
        return myName;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public String getStar() {
        return star;
    }

    public String getTotalStar() {
        return totalStar;
    }

    public int getAnimationType() {
        return animationType;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public int getGradeCount() {
        return gradeCount;
    }

    /**
     * Example: grade_count 3 gives true; an absent key reads as 1, giving false.
     */
    public boolean isGradeGift() {
        return gradeCount > 1;
    }

    /** 1 when the gift came out of the sender's package rather than bought */
    public int getIsRecharge() {
        return isRecharge;
    }

    /**
     * Only pk_other 1 counts; 0, an absent key or any other value gives false.
     */
    public boolean isPkOtherGift() {
        return pkOther == 1;
    }

    public String getrUid() {
        return rUid;
    }

    public String getrName() {
        return rName;
    }

    public String getTrans() {
        return trans;
    }
}
