/*
 * Parses the room's UTF-8 JSON payload into a type string and a list of Info entries, and keeps
 * the parsed object so that encode and toString hand back the same JSON with the common data
 * written into it. All parsing happens in the byte constructor. The Parcel constructor and CREATOR
 * pass it the string that writeToParcel stored, so a parcel round trip parses the JSON again.
 * parseHosts is public and static, so other code can read a hosts array into the same Info shape.
 */
package com.cmcm.game.pkgame.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvatra.immsgmodel.BaseContent;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PK room message with the two hosts' places on the rank list: each host's uid, rank, score and the list's page (url); type "-1" carries no update.
 */
@MessageTag(value = "app:pkgamehostrankcontent", flag = 3)
public class PKGameHostRankContent extends BaseContent {

    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    /**
     * Empty when the key is missing or the payload failed to parse.
     */
    public String type = "";
    /**
     * Never null: the byte constructor always replaces it with the new list that parseHosts
     * returns.
     */
    public List<Info> hosts = new ArrayList<>();


    public PKGameHostRankContent() {
    }

    public PKGameHostRankContent(byte[] data) {
        try {
            // Any JSONException resets json to an empty object, including one thrown while reading
            // the common data after the object was built. Then type becomes "" and hosts an empty
            // list, not a half-filled message.
            json = new JSONObject(new String(data, "UTF-8"));
            readCommonDataFromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            json = new JSONObject();
        }
        type = json.optString("type");
        hosts = parseHosts(json.optJSONArray("hosts"));
    }

    public PKGameHostRankContent(Parcel in) {
        // A null string from the parcel becomes an empty byte array, which fails to parse and so
        // gives an empty message.
        this(toBytes(ParcelUtils.readFromParcel(in)));
    }

    /** The hosts of a rank list, as the room message and the rank request carry them. */
    public static List<Info> parseHosts(JSONArray array) {
        List<Info> list = new ArrayList<>();
        // A null array gives an empty list. Items that are not JSON objects are skipped, and
        // missing keys fall back to "", 0 and 0. For example, [{"uid":"7","rank":2},"x"] yields
        // one Info with uid "7", rank 2, score 0 and url "".
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                Info info = new Info();
                info.uid = item.optString("uid");
                info.rank = item.optInt("rank");
                info.score = item.optLong("score");
                info.url = item.optString("url");
                list.add(info);
            }
        }
        return list;
    }

    /** One host's place on the rank list. */
    public static class Info {
        public String uid = "";
        public int rank;
        public long score;
        public String url = "";
    }

    @Override
    public byte[] encode() {
        // Only json is written out, with the common data added into the held object, so changing
        // type or hosts after construction does not change the encoded bytes.
        writeCommonDataToJson(json);
        return toBytes(json.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores the encoded JSON as a string, which createFromParcel reads back through the
        // Parcel constructor.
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
            // A null text encodes as empty bytes. UTF-8 is a charset every Java platform must
            // support, so the empty-array fallback is not expected to run.
            return (text == null ? "" : text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static final Parcelable.Creator<PKGameHostRankContent> CREATOR = new Parcelable.Creator<PKGameHostRankContent>() {
        @Override
        public PKGameHostRankContent createFromParcel(Parcel source) {
            return new PKGameHostRankContent(source);
        }

        @Override
        public PKGameHostRankContent[] newArray(int size) {
            return new PKGameHostRankContent[size];
        }
    };
}
