/*
 * Reports to the server, in a signed POST, that the host is ready to start the PK with the
 * opponent. getPostTextParam builds the body from the stored live room, PK, game info and
 * opponent. It adds each group of keys only when its object is present. onRawResultContent hands
 * back the raw data object when status is 200.
 */
package com.cmcm.game.pkgame.net;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.game.pkgame.data.PKGameInfoData;
import com.cmcm.game.pkgame.data.PKGameUserData;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server that the host's stream is mixed with the opponent's, so the PK can start: the
 * host's live room, the PK, its type and the opponent with its live room.
 */
public class PKGameGetReadyMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String liveId;
    private final String pkId;
    /**
     * May be null; then pktype and game_type are left out of the request rather than sent empty.
     */
    private final PKGameInfoData gameInfo;
    private final PKGameUserData opponent;

    public PKGameGetReadyMessage(String liveId, String pkId, PKGameInfoData gameInfo, PKGameUserData opponent,
                                 AsyncActionCallback callback) {
        super(false);
        this.liveId = liveId;
        this.pkId = pkId;
        this.gameInfo = gameInfo;
        this.opponent = opponent;
        addSignature();
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/pkgame/ready";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(liveId));
        params.put("pkid", String.valueOf(pkId));
        // Without game info the two type keys are absent, so the body holds only vid and pkid plus
        // any opponent keys.
        if (gameInfo != null) {
            params.put("pktype", String.valueOf(gameInfo.pkType));
            params.put("game_type", String.valueOf(gameInfo.gameType));
        }
        if (opponent != null) {
            // A null uid or videoId is sent as an empty string rather than the text null that
            // String.valueOf would give. For example, an opponent with uid set and no videoId
            // sends opponent_vid as empty.
            params.put("opponent_uid", opponent.uid == null ? "" : opponent.uid);
            params.put("opponent_vid", opponent.videoId == null ? "" : opponent.videoId);
        }
        return SignatureGen.signParams(params);
    }

    @Override
    public int onRawResultContent(String postResultString) {
        if (TextUtils.isEmpty(postResultString)) return 2;
        try {
            JSONObject jo = new JSONObject(postResultString);
            if (jo.optInt("status") == 200) {
                setResultObject(jo.optJSONObject("data"));
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
