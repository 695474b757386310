/*
 * Holds a game's status and score as two ints and moves them between JSON bytes and a Parcel; the
 * Parcel carries the same JSON as a UTF-8 string and rebuilds through the byte[] constructor.
 * There is no setter or field constructor, so the values come only from the decoded JSON.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room message "app:eatgamestatusmsgcontent": JSON keys status, score, with the sender's common data.
 */
@MessageTag(value = "app:eatgamestatusmsgcontent", flag = 3)
public class EatGameStatusMsgContent extends BaseContent {

    /**
     * Both default to 0, so a missing key reads as 0.
     */
    private int status;
    private int score;

    public EatGameStatusMsgContent(byte[] data) {
        try {
            // On a parse failure both fields stay 0 and readCommonDataFromJson is skipped.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // optInt reads numeric strings too: "score":"15" gives 15; non-numbers keep 0.
            status = json.optInt("status", status);
            score = json.optInt("score", score);
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.getMessage();
        }
    }

    public EatGameStatusMsgContent(Parcel in) {
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("score", score);
            writeCommonDataToJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
        // Bytes are returned even if a put fails, holding the keys written before it.
        return toBytes(json.toString());
    }

    public int getStatus() {
        return status;
    }

    public int getScore() {
        return score;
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
        // 1 for any room state.
        return 1;
    }

    @Override
    public double probabilityOfShow(int roomState) {
        return 1;
    }

    private static byte[] toBytes(String text) {
        try {
            // null gives empty bytes; the constructor then leaves both values 0.
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<EatGameStatusMsgContent> CREATOR = new Parcelable.Creator<EatGameStatusMsgContent>() {
        @Override
        public EatGameStatusMsgContent createFromParcel(Parcel source) {
            return new EatGameStatusMsgContent(source);
        }

        @Override
        public EatGameStatusMsgContent[] newArray(int size) {
            return new EatGameStatusMsgContent[size];
        }
    };
}
