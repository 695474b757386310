package com.cmcm.game.drawinggame.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.game.drawinggame.bean.DrawingGameBreakGameResult;
import com.cmcm.game.drawinggame.bean.DrawingGameChooseWordResult;
import com.cmcm.game.drawinggame.bean.DrawingGameInitGameResult;
import com.cmcm.game.drawinggame.bean.DrawingGameLanguagesListInfo;
import com.cmcm.game.drawinggame.bean.DrawingGameWordsListInfo;
import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The drawing game's helpers: its log, toasts and report rows, whether the user can play now
 * (there is a network), whether the user is one of the game's players, and the host's requests (prepare,
 * start, choose the language, choose the word, break the game), each answered with the bean of its step.
 */
public class DrawingGameUtil {

    private static final String TAG = "DrawingGame";

    public static void log(String message) {
        LogHelper.d(TAG, message);
    }

    public static boolean isDebugEnabled() {
        return android.util.Log.isLoggable(TAG, android.util.Log.DEBUG);
    }

    public static void logDebug(String message) {
        if (isDebugEnabled()) {
            LogHelper.d(TAG, message);
        }
    }

    public static void showToast(int resId) {
        ToastUtils.showResource(ApplicationDelegate.getContext(), resId, Toast.LENGTH_SHORT);
    }

    public static void showSuccessToast(int resId) {
        ToastUtils.showResource(ApplicationDelegate.getContext(), resId, Toast.LENGTH_LONG);
    }

    /** Whether a game action can go to the server now; tells the user when there is no network. */
    public static boolean canPlay() {
        if (ApplicationDelegate.isNetworkAvailable()) {
            return true;
        }
        showToast(R.string.no_net_error);
        return false;
    }

    /**
     * Whether the signed-in user is one of the game's players (the controller then offers the quit
     * in place of the join, and the answer while another draws).
     */
    public static boolean checkPlayersFull(List<GroupAudioUser> players) {
        String me = AccountManager.getInstance().getAccountId();
        for (int i = 0; players != null && i < players.size(); i++) {
            if (players.get(i) != null && TextUtils.equals(me, players.get(i).uid)) {
                return true;
            }
        }
        return false;
    }

    public static String listToString(List<?> list) {
        if (list == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(list.get(i));
        }
        return builder.append(']').toString();
    }

    /** A row of the drawing game's report: the action, the room and the action's value. */
    public static void report(int action, String videoId, String value) {
        new BaseTracerImpl("kewl_drawing_game")
                .putString("userid2", AccountManager.getInstance().getAccountId())
                .putString("liveid2", videoId == null ? "" : videoId)
                .putInt("action", action)
                .putString("value", value == null ? "" : value)
                .report();
    }

    /** The host prepares a new game in the room; the answer is its DrawingGameInitGameResult. */
    public static void requestPrepareGame(String videoId, AsyncActionCallback callback) {
        send(new Request("prepare", videoId, null, null, null, callback));
    }

    public static void requestStartGame(String videoId, String gameId, AsyncActionCallback callback) {
        send(new Request("start", videoId, gameId, null, null, callback));
    }

    public static void requestChooseLanguage(String videoId, String gameId, String languageId, AsyncActionCallback callback) {
        send(new Request("chooseLanguage", videoId, gameId, "languageid", languageId, callback));
    }

    public static void requestChooseWord(String videoId, String gameId, String wordId, AsyncActionCallback callback) {
        send(new Request("chooseWord", videoId, gameId, "wordid", wordId, callback));
    }

    public static void requestBreakGame(String videoId, String gameId, AsyncActionCallback callback) {
        send(new Request("break", videoId, gameId, null, null, callback));
    }

    /** The drawer's doodle for the others: its sync type (1 a stroke, else the whole pad), its place in the round and its data. */
    public static void requestSendDoodle(String videoId, String gameId, int syncType, int position, String doodle, AsyncActionCallback callback) {
        Request request = new Request("doodle", videoId, gameId, "doodle", doodle, callback);
        request.params.put("synctype", String.valueOf(syncType));
        request.params.put("position", String.valueOf(position));
        send(request);
    }

    private static void send(Request request) {
        HttpManager.send(request);
    }

    /** One of the host's drawing game actions; its answer's data becomes the bean of the step it leads to. */
    static final class Request extends SessionManager.BaseSessionHttpMsg2 {
        private final String action;
        final Map<String, String> params = new HashMap<>();

        Request(String action, String videoId, String gameId, String key, String value, AsyncActionCallback callback) {
            super(false);
            this.action = action;
            params.put("vid", String.valueOf(videoId));
            params.put("gameid", gameId == null ? "" : gameId);
            if (key != null) {
                params.put(key, value == null ? "" : value);
            }
            addSignature();
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/drawgame/" + action;
        }

        @Override
        public Map<String, String> getGetTextParam() {
            return null;
        }

        @Override
        public String getPostTextParam() {
            return SignatureGen.signParams(new HashMap<>(params));
        }

        @Override
        public int onRawResultContent(String postResultString) {
            if (TextUtils.isEmpty(postResultString)) return 2;
            try {
                JSONObject jo = new JSONObject(postResultString);
                JSONObject data = jo.optJSONObject("data");
                if (jo.optInt("status") != 200 || data == null) {
                    return 2;
                }
                switch (action) {
                    case "prepare":
                        setResultObject(DrawingGameInitGameResult.fromJson(data));
                        break;
                    case "start":
                        setResultObject(DrawingGameLanguagesListInfo.fromJson(data));
                        break;
                    case "chooseLanguage":
                        setResultObject(DrawingGameWordsListInfo.fromJson(data));
                        break;
                    case "chooseWord":
                        setResultObject(DrawingGameChooseWordResult.fromJson(data));
                        break;
                    case "doodle":
                        setResultObject(data);
                        break;
                    default:
                        setResultObject(DrawingGameBreakGameResult.fromJson(data));
                        break;
                }
                return 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return 2;
        }
    }
}
