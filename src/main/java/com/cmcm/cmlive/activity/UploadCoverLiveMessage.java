/*
 * Carries the fields of an upload-cover room message, filled either from a Parcel or from a JSON
 * string, with the base class reading the shared data in both paths; getters expose the values
 * read-only.
 */
package com.cmcm.cmlive.activity;

import android.os.Parcel;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A room message that asks the host to upload a cover: the dialog's title, text, rule and its
 * link, the suggested image, and the type (1: a countdown in seconds before the live goes on
 * with its cover).
 */
@CMMessageTag("calvatra:uploadcoverlivemessage")
public class UploadCoverLiveMessage extends CMBaseMsgContent {
    private String title;
    private String content;
    private String image;
    private String rule_text;
    private String rule_link;
    private int type;
    private int countdown;

    public UploadCoverLiveMessage() {
    }

    /**
     * Reads the seven fields in this fixed order and only then the common data, so the Parcel must
     * hold them in the same order or every later value shifts.
     */
    public UploadCoverLiveMessage(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.image = in.readString();
        this.rule_text = in.readString();
        this.rule_link = in.readString();
        this.type = in.readInt();
        this.countdown = in.readInt();
        readCommonDataFromParcel(in);
    }

    /**
     * Missing keys become empty strings and 0 through optString and optInt; for example {"type":1}
     * yields title "" and countdown 0. Malformed JSON throws at parse, is printed, and leaves all
     * fields null or 0 with no common data read.
     */
    public UploadCoverLiveMessage(String content) {
        try {
            JSONObject json = new JSONObject(content);
            this.title = json.optString("title");
            this.content = json.optString("content");
            this.image = json.optString("image");
            this.rule_text = json.optString("rule_text");
            this.rule_link = json.optString("rule_link");
            this.type = json.optInt("type");
            this.countdown = json.optInt("countdown");
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getRule_text() {
        return rule_text;
    }

    public String getRule_link() {
        return rule_link;
    }

    public int getType() {
        return type;
    }

    public int getCountdown() {
        return countdown;
    }
}
