/*
 * Carries one seat's mute change as uid, type and isself. encode and the byte[] constructor use
 * UTF-8 JSON with those three keys. writeToParcel and the Parcel constructor, reached through
 * CREATOR, use a Parcel in the order uid, type, isself. Both forms end with the base class's
 * common data, and toString prints the three fields.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A seat's microphone is muted (type 1) or opened again (type 0). isself is 1 when the member did
 * it to their own seat, 0 when the host did.
 */
@MessageTag(value = "app:sevenusermutecontent", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class SevenUserMuteMsgContent extends BaseContent {

    private String uid = "";
    private int type;
    private int isself;

    /**
     * Missing keys read as 0, so {"uid":"u1"} gives type 0 and isself 0: a microphone opened again
     * by the host. Null data or text that is not JSON leaves uid "" and both ints at 0.
     */
    public SevenUserMuteMsgContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            uid = json.optString("uid", "");
            type = json.optInt("type");
            isself = json.optInt("isself");
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
            e.getMessage();
        }
    }

    /**
     * Must read uid, type and isself in the order writeToParcel writes them, then the common data.
     */
    public SevenUserMuteMsgContent(Parcel src) {
        uid = ParcelUtils.readFromParcel(src);
        type = ParcelUtils.readIntFromParcel(src);
        isself = ParcelUtils.readIntFromParcel(src);
        readCommonDataFromParcel(src);
    }

    public static final Parcelable.Creator<SevenUserMuteMsgContent> CREATOR = new Parcelable.Creator<SevenUserMuteMsgContent>() {
        @Override
        public SevenUserMuteMsgContent createFromParcel(Parcel source) {
            return new SevenUserMuteMsgContent(source);
        }

        @Override
        public SevenUserMuteMsgContent[] newArray(int size) {
            return new SevenUserMuteMsgContent[size];
        }
    };

    /**
     * Returns an empty array if building the JSON or encoding it fails.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("type", type);
            json.put("isself", isself);
            writeCommonDataToJson(json);
            return json.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, uid);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, isself);
        writeCommonDataToParcel(dest);
    }

    /**
     * Returns 1.0 whatever the room state, as probabilityOfShow does too.
     */
    @Override
    public double probabilityOfSend(int roomState) {
        return 1.0;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1.0;
    }

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public int getIsself() {
        return isself;
    }

    @Override
    public String toString() {
        return "SevenUserMuteMsgContent{uid='" + uid + "', type=" + type + ", isself=" + isself + '}';
    }
}
