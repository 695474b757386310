/*
 * Holds the display attributes of one fan tag and converts them between server JSON, the message
 * model's TagBean and Android color ints. The attributes are an id, an image url, text, a level,
 * two gradient colors and a border color. parseFromJson fills the fields from a JSON object, and
 * toTagBean and fromTagBean copy the same seven fields in each direction. parseColorOrDefault
 * turns one of the stored color strings into an int. Subclasses reuse parseFromJson for the shared
 * keys and then read their own.
 */
package com.cmcm.user.fansTag.bean;

import android.graphics.Color;
import android.text.TextUtils;

import com.calvatra.immsgmodel.BaseContent;

import org.json.JSONObject;

public class BaseTag {
    protected String tagUid;
    protected String tagUrl;
    protected String tagTxt;
    protected int tagLevel;
    protected String tagColorStart;
    protected String tagColorEnd;
    protected String tagBorderColor;

    /**
     * Final, so every subclass parses the shared keys the same way. A null object leaves all
     * fields untouched. Under org.json opt semantics, missing string keys become "" and a missing
     * level becomes 0.
     */
    public final void parseFromJson(JSONObject object) {
        if (object == null) {
            return;
        }

        tagUid = object.optString("tagUid");
        tagUrl = object.optString("tagUrl");
        tagTxt = object.optString("tagTxt");
        tagLevel = object.optInt("tagLevel");
        tagColorStart = object.optString("tagColorStart");
        tagColorEnd = object.optString("tagColorEnd");
        // The JSON key is spelled "tagBoderColor". When it is absent the field becomes "-1", which
        // parseColorOrDefault treats like an empty string and maps to the default color.
        tagBorderColor = object.optString("tagBoderColor", "-1");
    }

    public final BaseContent.TagBean toTagBean() {
        BaseContent.TagBean tag = new BaseContent.TagBean();
        tag.setTagUid(tagUid);
        tag.setTagUrl(tagUrl);
        tag.setTagTxt(tagTxt);
        tag.setTagLevel(tagLevel);
        tag.setTagColorStart(tagColorStart);
        tag.setTagColorEnd(tagColorEnd);
        tag.setTagBoderColor(tagBorderColor);
        return tag;
    }

    /**
     * Always builds a plain BaseTag, never a subclass, so no subclass fields are carried over. A
     * null tag throws NullPointerException on the first getter.
     */
    public static BaseTag fromTagBean(BaseContent.TagBean tag) {
        BaseTag ret = new BaseTag();
        ret.tagUid = tag.getTagUid();
        ret.tagUrl = tag.getTagUrl();
        ret.tagTxt = tag.getTagTxt();
        ret.tagLevel = tag.getTagLevel();
        ret.tagColorStart = tag.getTagColorStart();
        ret.tagColorEnd = tag.getTagColorEnd();
        ret.tagBorderColor = tag.getTagBoderColor();
        return ret;
    }

    public final String getTagUid() {
        return tagUid;
    }

    public final void setTagUid(String tagUid) {
        this.tagUid = tagUid;
    }

    public final String getTagUrl() {
        return tagUrl;
    }

    public final void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
    }

    public final String getTagTxt() {
        return tagTxt;
    }

    public final void setTagTxt(String tagTxt) {
        this.tagTxt = tagTxt;
    }

    public final int getTagLevel() {
        return tagLevel;
    }

    public final void setTagLevel(int tagLevel) {
        this.tagLevel = tagLevel;
    }

    public final String getTagColorStart() {
        return tagColorStart;
    }

    public final void setTagColorStart(String tagColorStart) {
        this.tagColorStart = tagColorStart;
    }

    public final String getTagColorEnd() {
        return tagColorEnd;
    }

    public final void setTagColorEnd(String tagColorEnd) {
        this.tagColorEnd = tagColorEnd;
    }

    public final String getTagBorderColor() {
        return tagBorderColor;
    }

    public final void setTagBorderColor(String tagBorderColor) {
        this.tagBorderColor = tagBorderColor;
    }

    /**
     * Returns defColor for null, "" or "-1"; otherwise Color.parseColor decides. For example,
     * "#FF0000" gives 0xFFFF0000, while an unparsable string such as "abc" throws, is caught and
     * logged, and defColor is returned.
     */
    public static int parseColorOrDefault(String tagColor, int defColor) {
        int color = defColor;
        if (!TextUtils.isEmpty(tagColor) && !TextUtils.equals("-1", tagColor)) {
            try {
                color = Color.parseColor(tagColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return color;
    }
}
