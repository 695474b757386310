package com.cmcm.game.pkgame.message;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message telling the hosts of a PK game that playing again failed.
 */
@CMMessageTag("calvatra:pkgameplayagainfaildcontent")
public class PKGamePlayAgainFaildContent extends CMBaseMsgContent {
    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    private String vid = "";

    public PKGamePlayAgainFaildContent(String content) {
        try {
            json = new JSONObject(content);
            vid = json.optString("vid");
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public String getVid() {
        return vid;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
