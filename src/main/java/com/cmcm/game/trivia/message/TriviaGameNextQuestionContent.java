/*
 * Reads a next-question room message into nine fields taken from the JSON it arrived in, and keeps
 * that JSON for encode and toString. Bytes and parcels take one path, because the Parcel
 * constructor turns the stored string back into UTF-8 bytes. encode merges the common data into
 * the kept JSON, and writeToParcel stores the result as text, which the Parcel constructor reads
 * back.
 */
package com.cmcm.game.trivia.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A trivia room message with the next question: its id, whether it can be answered (is_available 1), the question (ask), its index of totals, its dates, group and the answers as a JSON array (select_items).
 */
@MessageTag(value = "app:triviagamenextquestioncontent", flag = 3)
public class TriviaGameNextQuestionContent extends BaseContent {

    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    private int id;
    private int is_available;
    private String ask = "";
    private int totals;
    private int index;
    private String date = "";
    private String date2 = "";
    private String group_id = "";
    private String select_items = "";

    public TriviaGameNextQuestionContent(byte[] data) {
        try {
            // If the bytes are not JSON, json becomes empty, so every number reads 0 and every
            // text reads "" and callers never see null.
            json = new JSONObject(new String(data, "UTF-8"));
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            json = new JSONObject();
        }
        // optInt gives 0 for a missing key or a value that is not a number, so an id,
        // is_available, totals or index of 0 can mean either case.
        id = json.optInt("id");
        is_available = json.optInt("is_available");
        ask = json.optString("ask");
        totals = json.optInt("totals");
        index = json.optInt("index");
        date = json.optString("date");
        date2 = json.optString("date2");
        group_id = json.optString("group_id");
        // select_items is kept as text. When the key holds a JSON array, optString returns the
        // array's JSON text, so ["A","B"] comes back as the string ["A","B"], which the caller
        // still has to parse.
        select_items = json.optString("select_items");
    }

    public TriviaGameNextQuestionContent(Parcel in) {
        // A null string from the parcel becomes empty bytes, which fail to parse and give the same
        // defaults as bad input.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    public int getId() {
        return id;
    }

    public int getIs_available() {
        return is_available;
    }

    public String getAsk() {
        return ask;
    }

    public int getTotals() {
        return totals;
    }

    public int getIndex() {
        return index;
    }

    public String getDate() {
        return date;
    }

    public String getDate2() {
        return date2;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getSelect_items() {
        return select_items;
    }

    @Override
    public byte[] encode() {
        // Writing into the kept JSON keeps every received key, including ones this class never
        // reads, in the encoded text.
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

    @Override
    public String toString() {
        return json.toString();
    }

    private static byte[] toBytes(String text) {
        try {
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<TriviaGameNextQuestionContent> CREATOR = new Parcelable.Creator<TriviaGameNextQuestionContent>() {
        @Override
        public TriviaGameNextQuestionContent createFromParcel(Parcel source) {
            return new TriviaGameNextQuestionContent(source);
        }

        @Override
        public TriviaGameNextQuestionContent[] newArray(int size) {
            return new TriviaGameNextQuestionContent[size];
        }
    };
}
