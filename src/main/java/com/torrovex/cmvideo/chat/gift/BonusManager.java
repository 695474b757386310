package com.torrovex.cmvideo.chat.gift;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;
import com.torrovex.cmvideo.chat.activity.IMStateMachine;
import com.torrovex.cmvideo.chat.bonus.QueryBonusGiftListMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's bonus (a red packet the host sends into the room for the viewers to grab). Made the
 * first time it is asked for, it loads the bonus list of the live in the room (IMStateMachine's
 * current live), whose bs_gold is what a bonus costs; until that is known (or when it is 0) there
 * is no bonus to send.
 */
public class BonusManager {
    private static BonusManager instance;
    private static Integer bonusCost;

    private BonusManager() {
        QueryBonusGiftListMessage message = new QueryBonusGiftListMessage() {
            {
                vid = IMStateMachine.getCurrentVideoId();
            }
        };
        message.setCallback(new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                if (result == 1 && obj instanceof QueryBonusGiftListMessage.Result) {
                    int gold = ((QueryBonusGiftListMessage.Result) obj).bsGold;
                    bonusCost = gold > 0 ? gold : null;
                }
            }
        });
        message.build();
        HttpManager.send(message);
    }

    public static synchronized BonusManager getInstance() {
        if (instance == null) {
            instance = new BonusManager();
        }
        return instance;
    }

    /** The coins a bonus costs the host; null while unknown or when bonuses are off. */
    public static Integer getBonusCost() {
        return bonusCost;
    }

    /**
     * Sends the host's bonus into the live. The callback gets 1 with a SendBonusResult; 2 with a
     * SendBonusResult when the server refused it for the balance, 2 with nothing on any other
     * failure.
     */
    public static void sendBonus(String liveId, String wish, AsyncActionCallback callback) {
        HttpManager.send(new SendBonusMessage(liveId, wish, callback));
    }

    static final class SendBonusMessage extends SessionManager.BaseSessionHttpMsg2 {
        private final String liveId;
        private final String wish;

        SendBonusMessage(String liveId, String wish, AsyncActionCallback callback) {
            super(true);
            this.liveId = liveId;
            this.wish = wish;
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/redPacket/send";
        }

        @Override
        public Map<String, String> getGetTextParam() {
            return null;
        }

        @Override
        public String getPostTextParam() {
            HashMap<String, String> params = new HashMap<>();
            params.put("vid", liveId == null ? "" : liveId);
            params.put("wish", wish == null ? "" : wish);
            return SignatureGen.sign(params);
        }

        @Override
        public int onRawResultContent(String rawResult) {
            if (TextUtils.isEmpty(rawResult)) {
                return 2;
            }
            try {
                JSONObject json = new JSONObject(rawResult);
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    return 2;
                }
                setResultObject(SendBonusResult.fromJson(data));
                return json.optInt("status") == 200 ? 1 : 2;
            } catch (JSONException e) {
                return 2;
            }
        }
    }
}
