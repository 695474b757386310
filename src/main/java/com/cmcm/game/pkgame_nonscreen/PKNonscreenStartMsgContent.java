/*
 * Parses the message that starts a non-screen PK from its JSON text: the PK id, its length in
 * seconds, a background URL, and a list of strike periods, each with a duration, a ratio and a
 * start time. It also reads the opponent host's live id, uid, nickname, sex and face, then the
 * base class's common fields. Getters return what was read, and toString returns the whole parsed
 * JSON, including keys no field reads.
 */
package com.cmcm.game.pkgame_nonscreen;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;
import com.cmcm.game.pkgame.data.PKStrikeInfoData;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message that starts a PK without the shared screen: its id, seconds and background,
 * its strike periods and the opponent host (live id, uid, name, sex, face).
 */
@CMMessageTag("calvatra:pknonscreenstartmsgcontent")
public class PKNonscreenStartMsgContent extends CMBaseMsgContent {
    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    /**
     * Each string field starts empty and pktime starts at 0, and they keep those values for any
     * key the message lacks.
     */
    private String pkid = "";
    private int pktime;
    private String backUrl = "";
    private final ArrayList<PKStrikeInfoData> strikeInfoList = new ArrayList<>();
    private String vid = "";
    private String uid = "";
    private String nickname = "";
    private String sex = "";
    private String face = "";

    public PKNonscreenStartMsgContent(String content) {
        try {
            // If content does not parse as an object, the catch below leaves every field at its
            // default and json empty.
            json = new JSONObject(content);
            pkid = json.optString("pkid");
            // optInt gives 0 when "pktime" is missing or not numeric.
            pktime = json.optInt("pktime");
            backUrl = json.optString("back_url");
            JSONArray strikes = json.optJSONArray("strike");
            // A missing "strike" array leaves the list empty. Entries that are not objects are
            // skipped.
            for (int i = 0; strikes != null && i < strikes.length(); i++) {
                JSONObject item = strikes.optJSONObject(i);
                if (item != null) {
                    PKStrikeInfoData strike = new PKStrikeInfoData();
                    // Each period reads "duration" and "starttime" as integers (0 when absent) and
                    // "ratio" as a string.
                    strike.duration = item.optInt("duration");
                    strike.ratio = item.optString("ratio");
                    strike.startTime = item.optInt("starttime");
                    strikeInfoList.add(strike);
                }
            }
            vid = json.optString("vid");
            uid = json.optString("uid");
            nickname = json.optString("nickname");
            sex = json.optString("sex");
            face = json.optString("face");
            // This runs only when parsing got this far without an exception.
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public String getPkid() {
        return pkid;
    }

    public int getPktime() {
        return pktime;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public ArrayList<PKStrikeInfoData> getStrikeInfoList() {
        // The list returned is the message's own, not a copy.
        return strikeInfoList;
    }

    public String getVid() {
        return vid;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getFace() {
        return face;
    }

    @Override
    public String toString() {
        // The output includes every key of the message, not only the ones parsed into fields.
        return json.toString();
    }
}
