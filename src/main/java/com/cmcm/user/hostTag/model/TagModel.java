package com.cmcm.user.hostTag.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One impression tag that viewers give a broadcaster: its id, name, background colour and text
 * colour, and whether the viewer picked it. AccountInfo's and VideoDataInfo's parsers write
 * tagId, tagName and tagColor, which the getters answer; fromJson fills id, name and color too,
 * which the tag list screens read.
 */
public class TagModel implements Parcelable {
    public String id = "";
    public String name = "";
    /** The tag's colour, "#RRGGBB"; the chip's background. */
    public String color = "";
    /** The colour of the tag's text. */
    public String fontColor = "";
    public boolean selected;

    public String tagId = "";
    public String tagName = "";
    public String tagColor = "";

    public TagModel() {
    }

    protected TagModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        color = in.readString();
        fontColor = in.readString();
        selected = in.readByte() != 0;
        tagId = in.readString();
        tagName = in.readString();
        tagColor = in.readString();
    }

    /** Reads tag_id, tag_name, tag_color and font_color of one tag of a reply. */
    public static TagModel fromJson(JSONObject json) {
        TagModel model = new TagModel();
        model.id = model.tagId = json.optString("tag_id");
        model.name = model.tagName = json.optString("tag_name");
        model.color = model.tagColor = json.optString("tag_color");
        model.fontColor = json.optString("font_color");
        return model;
    }

    public final String getId() {
        return tagId == null ? "" : tagId;
    }

    public final String getColor() {
        return tagColor;
    }

    public final String getBackgroundColor() {
        return tagColor;
    }

    public final String getTextColor() {
        return fontColor;
    }

    /** The colour as the reply gives it, "#RRGGBB"; the profile's tag card parses it. */
    public final String getColorValue() {
        return tagColor == null ? "" : tagColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(color);
        dest.writeString(fontColor);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(tagId);
        dest.writeString(tagName);
        dest.writeString(tagColor);
    }

    public static final Creator<TagModel> CREATOR = new Creator<TagModel>() {
        @Override
        public TagModel createFromParcel(Parcel in) {
            return new TagModel(in);
        }

        @Override
        public TagModel[] newArray(int size) {
            return new TagModel[size];
        }
    };
}
