/*
 * Decodes a monster status message from UTF-8 JSON, copying eight keys into public fields and also
 * keeping the parsed object. encode and writeToParcel send that kept object, with the common data
 * written into it, and not the fields. A change made to a public field therefore does not reach
 * the encoded output. Messages arrive as bytes, as a Parcel or as a JSON string, and the last two
 * convert to bytes and reuse the byte constructor.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;
import com.calvatra.immsgmodel.CMMessageTag;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room message "app:monsterstatuschangemsgcontent" that the app passes on: it keeps its JSON payload as it came, with the
 * sender's common data.
 */
@CMMessageTag("calvatra:monsterstatuschangemsgcontent")
@MessageTag(value = "app:monsterstatuschangemsgcontent", flag = 3)
public class MonsterStatusChangeMsgContent extends BaseContent {

    /** The message as the room delivered it; the app passes it on as it came. */
    private JSONObject json = new JSONObject();
    /** The monster fight's fields, under their JSON keys: activity, status, level and volume. */
    public String act_id = "";
    /**
     * Read from "m_id"; a missing key gives "".
     */
    public String m_id = "";
    public int m_status;
    public int level;
    public long volume_left;
    public long volume_total;
    /**
     * Read with optLong and no default, so a missing key gives 0 and a string such as "30" parses
     * to 30.
     */
    public long left_show_time;
    public String monster_res_tag = "";

    public MonsterStatusChangeMsgContent(byte[] data) {
        try {
            // A parse failure throws before any field is assigned, so every field keeps its
            // initial value and the kept object is empty.
            json = new JSONObject(new String(data, "UTF-8"));
            act_id = json.optString("act_id", "");
            m_id = json.optString("m_id", "");
            m_status = json.optInt("m_status");
            level = json.optInt("level");
            volume_left = json.optLong("volume_left");
            volume_total = json.optLong("volume_total");
            left_show_time = json.optLong("left_show_time");
            monster_res_tag = json.optString("monster_res_tag", "");
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            json = new JSONObject();
        }
    }

    public MonsterStatusChangeMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    /** Built from the JSON that the layer envelope carries. */
    public MonsterStatusChangeMsgContent(String content) {
        // A null string becomes zero bytes, which do not parse, giving default fields and an empty
        // object.
        this(toBytes(content));
    }

    @Override
    public byte[] encode() {
        // Changes the kept object in place, so each call writes the common data into the same
        // instance again.
        writeCommonDataToJson(json);
        return toBytes(json.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, new String(encode(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public double probabilityOfSend(int roomState) {
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<MonsterStatusChangeMsgContent> CREATOR = new Parcelable.Creator<MonsterStatusChangeMsgContent>() {
        @Override
        public MonsterStatusChangeMsgContent createFromParcel(Parcel source) {
            return new MonsterStatusChangeMsgContent(source);
        }

        @Override
        public MonsterStatusChangeMsgContent[] newArray(int size) {
            return new MonsterStatusChangeMsgContent[size];
        }
    };
}
