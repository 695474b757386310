/*
 * Fetches the supporters of one host, using a signed POST of PK id, live room and host id, and
 * turns the reply into a list of Supporter. onRawResultContent builds that list only when status
 * is 200, copying each object in the data's list array field by field. The ArrayList becomes the
 * callback object. An empty reply, unparsable text or another status returns 2.
 */
package com.cmcm.game.pkgame.net;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the supporters of one host in a PK (its live room), best first; answers them as a
 * list of Supporter.
 */
public class PKGameRankMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String pkId;
    private final String roomId;
    private final String hostId;

    public PKGameRankMessage(String pkId, String roomId, String hostId, AsyncActionCallback callback) {
        super(false);
        this.pkId = pkId;
        this.roomId = roomId;
        this.hostId = hostId;
        addSignature();
        setCallback(callback);
        build();
    }

    /** A supporter of the host: who, whether the viewer follows them, and whether a thanks was sent. */
    public static class Supporter {
        /**
         * uid is the identity of a Supporter: equals and hashCode use it alone.
         */
        public String uid = "";
        public String nickname = "";
        public String headUrl = "";
        /**
         * The score as read from the reply; the list keeps the reply's order and is not sorted
         * here.
         */
        public int score;
        /**
         * Both flags are true only when the reply holds exactly 1 under is_followed or has_sent.
         */
        public boolean isFollowed;
        public boolean hasSent;

        /**
         * Two supporters are equal when their uids are, whatever their score or flags, so
         * contains, indexOf and remove on a list find a supporter by uid. Two null uids count as
         * equal.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof Supporter && TextUtils.equals(uid, ((Supporter) o).uid);
        }

        @Override
        public int hashCode() {
            // Matches equals: equal uids give equal hashes, and a null uid hashes to 0, since two
            // nulls are equal.
            return uid == null ? 0 : uid.hashCode();
        }
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/pkgame/supporters";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pkid", String.valueOf(pkId));
        // roomId is sent as vid and hostId as uid.
        params.put("vid", String.valueOf(roomId));
        params.put("uid", String.valueOf(hostId));
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            if (jo.optInt("status") == 200) {
                JSONObject data = jo.optJSONObject("data");
                // A missing data object and a missing list both leave list null, and the loop then
                // adds nothing. So a 200 reply without a list gives an empty list and still
                // returns 1.
                JSONArray list = data == null ? null : data.optJSONArray("list");
                ArrayList<Supporter> supporters = new ArrayList<>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    // Entries that are not objects are skipped, so the result can be shorter than
                    // the array.
                    if (item != null) {
                        Supporter supporter = new Supporter();
                        supporter.uid = item.optString("uid");
                        supporter.nickname = item.optString("nickname");
                        // The image URL comes from the face key. Missing string keys become empty
                        // strings, not null.
                        supporter.headUrl = item.optString("face");
                        supporter.score = item.optInt("score");
                        supporter.isFollowed = item.optInt("is_followed") == 1;
                        supporter.hasSent = item.optInt("has_sent") == 1;
                        supporters.add(supporter);
                    }
                }
                setResultObject(supporters);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
