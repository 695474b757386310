/*
 * Parses a PK end message from its JSON text. It reads the PK id under "pkid", and for each object
 * in the "score" array a PKGameUserData filled from that object plus its "topthree" array. It then
 * reads the base class's common fields. toString returns the parsed JSON as a whole.
 */
package com.cmcm.game.pkgame_nonscreen;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;
import com.cmcm.game.pkgame.data.PKGameUserData;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layer message that ends a PK without the shared screen: its game id and each host's result (score list) as PKGameUserData.
 */
@CMMessageTag("calvatra:pknonscreenendmsgcontent")
public class PKNonscreenEndMsgContent extends CMBaseMsgContent {
    /** The message as the room delivered it. */
    private JSONObject json = new JSONObject();
    /**
     * This is set from "pkid". A missing key gives optString's empty string.
     */
    private String gameid = "";
    private final ArrayList<PKGameUserData> mPkUserList = new ArrayList<>();

    public PKNonscreenEndMsgContent(String content) {
        try {
            // If content is not a JSON object, the catch below leaves json empty, gameid empty and
            // the list empty.
            json = new JSONObject(content);
            gameid = json.optString("pkid");
            JSONArray scores = json.optJSONArray("score");
            // A missing "score" array ends the loop at once. Entries that are not objects are
            // skipped, so the list can be shorter than the array.
            for (int i = 0; scores != null && i < scores.length(); i++) {
                JSONObject score = scores.optJSONObject(i);
                if (score != null) {
                    PKGameUserData user = new PKGameUserData();
                    user.updateFromJson(score.toString());
                    user.setTopThree(score.optJSONArray("topthree"));
                    mPkUserList.add(user);
                }
            }
            // The common fields are read last, so an exception raised earlier skips them.
            readCommonDataFromJson(json);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public String getGameid() {
        return gameid;
    }

    public List<PKGameUserData> getmPkUserList() {
        // The returned list is the message's own, so a caller's changes show here.
        return mPkUserList;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
