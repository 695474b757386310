/*
 * Hosts an HTML5 match game in a web view, alongside a live session for the match room. start
 * packs the match result and game into the intent, and onCreate reads them back, starts the room
 * session and loads the game page. The page sends its requests as URLs that
 * JSBridgeHandler.isBridgeUrl accepts, and onCreate passes them to the JsHandler methods below.
 * Answers go back by loading javascript: URLs into the same view. Result, replay and rival-left
 * flags are shared by the presenter callbacks, the room delegate callbacks and the click handlers,
 * and showResultDialog reads them to set up the result dialog's replay button.
 */
package com.cmcm.game.match;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cm.common.webview.CMWebView;
import com.cm.common.webview.CMWebViewListener;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.game.match.dao.GameBean;
import com.cmcm.game.match.message.GameMatchConstants;
import com.cmcm.game.match.presenter.GamePlayPresenter;
import com.cmcm.live.R;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.live.utils.UrlGetBuilder;
import com.cmcm.notification.H5DialogFragment;
import com.cmcm.user.BO.AnchorDialogCommonData;
import com.cmcm.user.BO.AnchorDialogData;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.AnchorBaseDialog;
import com.cmcm.user.dialog.AnchorDialog;
import com.cmcm.user.dialog.AnchorDialogQueryManager;
import com.cmcm.util.FlavorUtils;
import com.cmcm.util.PermissionUtil;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;
import com.vk.sdk.util.VKUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示游戏h5页面
 */
public class GamePlayActivity extends BaseActivity implements View.OnClickListener,
        GameResultDialog.ShowErrorListener, JSBridgeHandler.JsHandler,
        GamePlayPresenter.ReplayCallback,
        CommonIMLive.Delegate {

    /**
     * 开启游戏页面
     * @param context 上下文
     * @param result 匹配结果
     * @param bean 游戏信息
     */
    public static void start(Context context,GameMatchConstants.MatchSuccessBean result,GameBean bean) {
        // The match result and game travel as parcelable extras under the keys onCreate reads.
        // NEW_TASK lets a non-activity context launch the screen, and the launch goes through
        // PermissionUtil with its camera, mic and phone permission set.
        Intent intent = new Intent(context, GamePlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_game_result", result);
        intent.putExtra("extra_game_bean", bean);
        PermissionUtil.startActivityWithPermissions(context, intent, PermissionUtil.cameraMicPhonePermissions,
                new boolean[]{true, true, false});
    }

    /**
     * Room session for the match, created only when a match result is present; its events arrive
     * through the CommonIMLive.Delegate methods below.
     */
    private CommonIMLive imLive;
    GameMatchConstants.MatchSuccessBean matchResult;
    private GameBean gameBean;
    private boolean gameOver = false; //游戏是否结束
    private boolean resultPending = false; //是否有未显示的结果弹窗
    private GamePlayPresenter presenter;
    private GameResultDialog resultDialog;

    JSBridgeHandler jsBridgeHandler;
    CMWebView webView;
    RelativeLayout loadingView;

    private GameExitDialog exitDialog;
    private boolean exitRegistered = false; //是否注册了back按钮返回h5游戏

    /**
     * lastResult and lastReason keep the latest arguments of showResultDialog, so onResume can
     * show the same result again while resultPending is set.
     */
    private int lastResult;
    private int lastReason;
    /**
     * Blocks a second display of the result dialog in the same round; the replay click, a rival's
     * replay request and onShowError clear it.
     */
    private boolean resultShown = false;
    /**
     * Win and loss totals over all rounds played in this activity instance, passed to the result
     * dialog each time it is filled.
     */
    private int lossCount;
    private int winCount;
    private boolean replayRequested = false;
    private boolean rivalLeft = false;
    private boolean anchorDialogShowing = false;
    private AnchorDialog anchorDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchgame_play);
        webView = (CMWebView) findViewById(R.id.webview);
        loadingView = (RelativeLayout) findViewById(R.id.game_loading_view);

        Intent intent = getIntent();
        if (intent != null) {
            matchResult = intent.getParcelableExtra("extra_game_result");
            gameBean = intent.getParcelableExtra("extra_game_bean");
        }
        // Without a match result the activity finishes; otherwise the room session starts for the
        // match's room id, with this activity as its delegate.
        if (matchResult == null) {
            finish();
        } else {
            imLive = FlavorUtils.createIMLive(
                    BloodEyeApplication.getInstance().getApplicationContext(),
                    AccountManager.getInstance().getAccountId(),
                    matchResult.roomId + "",
                    0, false, 8, false);

            imLive.start();
            imLive.setDelegate(this);
        }

        if (gameBean != null && !TextUtils.isEmpty(gameBean.gameUrl)) {
            // setWebContentsDebuggingEnabled exists from API 19, and it is turned on only for
            // debuggable builds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            StringBuilder builder5 = new StringBuilder("load game url: ");
            builder5.append(gameBean.gameUrl);
            webView.loadUrl(gameBean.gameUrl);
            jsBridgeHandler = new JSBridgeHandler(webView, this);

            // The view stays invisible, with the loading view showing, until onProgressChanged
            // reports 100 percent.
            webView.setVisibility(View.INVISIBLE);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.setListener(new CMWebViewListener() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (JSBridgeHandler.isBridgeUrl(url)) {
                        jsBridgeHandler.matchInfo = matchResult;
                        String content = url.replaceFirst("jsbridge://", "");
                        Uri uri = Uri.parse(content);
                        // The getGameInfo path answers through sendGameInfo, which builds
                        // and sends the game info payload back to the page.
                        if (content.startsWith("getGameInfo")) {
                            jsBridgeHandler.jsHandler.sendGameInfo();
                        } else if (content.startsWith("getUserInfo")) {
                            // openid is null when the parameter is absent; onUserInfoRequested
                            // ignores empty values.
                            String openid = uri.getQueryParameter("openid");
                            jsBridgeHandler.jsHandler.onUserInfoRequested(openid);
                        } else if (content.startsWith("toggleMic")) {
                            // A channel_status of 1 means the mic is on, so mute is channel_status
                            // != 1; for example 0 mutes output. The value must parse as an
                            // integer.
                            int channelStatus = Integer.valueOf(uri.getQueryParameter("channel_status"));
                            jsBridgeHandler.jsHandler.onMicToggled(channelStatus != 1);
                        } else if (content.startsWith("gameResult")) {
                            try {
                                // results is a URL-encoded JSON array of objects with openid,
                                // result and why fields, decoded as UTF-8 before parsing.
                                String result = uri.getQueryParameter("results");
                                if (!TextUtils.isEmpty(result) && !result.equals("null")) {
                                    result = URLDecoder.decode(result, "UTF-8");
                                    JSONArray jsonArray = new JSONArray(result);
                                    int reason = 0;
                                    int type = 0;
                                    String anchorOpenId = jsBridgeHandler.matchInfo.player.openId;
                                    // The loop stops at the entry whose openid is this player's.
                                    // type comes from that entry, while reason holds the why of
                                    // the last entry seen before it. Example: [{openid: rival,
                                    // why: 3}, {openid: me, result: 1}] gives type 1 and reason 3,
                                    // so onGameResult(-1, 3). If no entry matches, type stays 0.
                                    for (int i = 0; i < jsonArray.length(); ++ i) {
                                        if (jsonArray.getJSONObject(i).getString("openid").equals(anchorOpenId)) {
                                            type = Integer.valueOf(jsonArray.getJSONObject(i).getString("result"));
                                            break;
                                        }
                                        reason = Integer.valueOf(jsonArray.getJSONObject(i).getString("why"));
                                    }
                                    // The sign is flipped here; showResultDialog counts -1 as a
                                    // loss and 1 as a win.
                                    jsBridgeHandler.jsHandler.onGameResult(-type, reason);
                                } else {
                                    // A missing, empty or literal "null" results parameter reports
                                    // result 1 with reason 0.
                                    jsBridgeHandler.jsHandler.onGameResult(1, 0);
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                            catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else if (content.startsWith("registerExitCallback")) {
                            jsBridgeHandler.jsHandler.onExitCallbackRegistered();
                        } else if (content.startsWith("gamelog")) {
                            StringBuilder builder4 = new StringBuilder("game message: ");
                            builder4.append(uri.toString());
                        } else if (content.startsWith("reportData")) {
                            StringBuilder builder3 = new StringBuilder("game report: ");
                            builder3.append(uri.toString());
                            String action = uri.getQueryParameter("action");
                            // A missing or "null" action reports nothing. Actions 1 to 4 each
                            // report category 3 with the same action number and the game id, and
                            // other values are ignored.
                            if (TextUtils.isEmpty(action) || action.equals("null")) {
                            } else if (Integer.valueOf(action) == 1) {
                                GameMatchReporter.report((byte) 3, 1, jsBridgeHandler.matchInfo.game.gameId);
                            } else if (Integer.valueOf(action) == 2) {
                                GameMatchReporter.report((byte) 3, 2, jsBridgeHandler.matchInfo.game.gameId);
                            } else if (Integer.valueOf(action) == 3) {
                                GameMatchReporter.report((byte) 3, 3, jsBridgeHandler.matchInfo.game.gameId);
                            } else if (Integer.valueOf(action) == 4) {
                                GameMatchReporter.report((byte) 3, 4, jsBridgeHandler.matchInfo.game.gameId);
                            }
                        }
                        return true;
                    }

                    // URLs that are not bridge URLs get the default handling.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Only progress of exactly 100 swaps the loading view for the game.
                    if (newProgress == 100) {
                        loadingView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            finish();
        }

        // The presenter is given this activity and mainHandler.
        presenter = new GamePlayPresenter(this, mainHandler);
    }

    @Override
    public void onDestroy() {
        // The room session and presenter are stopped first. The web view is then cleared,
        // destroyed and set to null.
        super.onDestroy();
        if (imLive != null) {
            imLive.stop();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Static, so the 1.5 second window is shared by all instances in the process.
     */
    private static long lastBackPressTime;

    @Override
    public void onBackPressed() {
        // Every press updates the timestamp, even an ignored one. Example: presses at 0, 1000 and
        // 2000 ms, with no press before them; only the first acts, since each later press comes
        // under 1500 ms after the one before it.
        long now = System.currentTimeMillis();
        boolean isDoubleClick = (now - lastBackPressTime < 1500);
        lastBackPressTime = now;
        //1.5秒内的连续返回忽略
        if (!isDoubleClick) {
            // After the game ends, back simply finishes the activity. During play, a page that
            // registered an exit callback handles exit itself through onExit(); otherwise the
            // native exit dialog asks for confirmation.
            if(exitRegistered) {
                //需要让h5执行一些回调
                if(gameOver) {
                    finish();
                } else {
                    webView.loadUrl("javascript:onExit()");
                }
            } else {
                if(gameOver) {
                    finish();
                } else {
                    // A new dialog is made on each press, so exitDialog refers to the latest one,
                    // which the cancel button dismisses.
                    exitDialog = GameExitDialog.newInstance(this);
                    if (!exitDialog.isVisible()) {
                        exitDialog.show(getSupportFragmentManager(), "GameExitDialog");
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A result whose dialog failed to show (see onShowError) is shown again with the stored
        // values once the activity resumes.
        if(resultPending) {
            showResultDialog(lastResult, lastReason);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_game_cancel:
                exitDialog.dismiss();
                break;
            case R.id.dialog_game_confirm:
                finish();
                break;
            case R.id.leaderboard:
                GameMatchReporter.report((byte) 4, 3, gameBean.gameId);
                // gameUrl already ends with "?", so the parameters follow it directly, giving
                // .../index.html?country_code=X&gameid=Y&uid=Z, opened in an H5 dialog in game
                // mode.
                StringBuilder leadBuilder = new StringBuilder(gameUrl);
                leadBuilder.append("country_code=")
                        .append(AccountManager.getInstance().getCurrentInfo().countryCode);
                leadBuilder.append("&gameid=")
                        .append(gameBean.gameId);
                leadBuilder.append("&uid=")
                        .append(AccountManager.getInstance().getAccountId());
                H5DialogFragment fragment = new com.cmcm.notification.H5DialogFragment(null);
                fragment.setUrl(leadBuilder.toString());
                fragment.title = gameBean.title;
                fragment.gameMode = true;
                fragment.showSafely(this.getSupportFragmentManager(), "");
                break;
            case R.id.replay:
                // Clearing resultShown lets the next result be shown. The first click switches the
                // button to the waiting-for-rival state, and the button is disabled so the request
                // is sent once.
                resultShown = false;
                if (!replayRequested) {
                    replayRequested = true;
                    resultDialog.setReplayButton(R.string.match_dlg_result_wait_rival, R.drawable.game_replay_own_btn);
                }
                v.setEnabled(false);
                GameMatchReporter.report((byte) 4, 2, gameBean.gameId);
                presenter.requestReplay(gameBean.gameId, matchResult.playId);
                break;
            case R.id.close_result_dialog:
                // Closing the result dialog goes through onBackPressed. After a finished game that
                // finishes the activity, unless the close comes within 1.5 seconds of the previous
                // back press.
                GameMatchReporter.report((byte) 4, 1, gameBean.gameId);
                if (resultDialog != null && resultDialog.isVisible()) {
                    resultDialog.dismiss();
                }
                onBackPressed();
                break;
        }
    }

     @Override
    public void sendGameInfo() {
        // Builds javascript:onCallback({"req_path":"getGameInfo","data":{playid, openid,
        // channel_status 1, ws, sign}}) from the current match result.
        StringBuilder sb = new StringBuilder("javascript:onCallback(");
        JSONObject data = new JSONObject();
        try {
            data.put("req_path", "getGameInfo");
            JSONObject message = new JSONObject();
            message.put("playid", matchResult.playId);
            message.put("openid", matchResult.player.openId);
            message.put("channel_status", 1);
            message.put("ws", matchResult.wsUrl);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("playid", matchResult.playId);
            params.put("openid", matchResult.player.openId);
            params.put("ws", matchResult.wsUrl);
            params.put("channel_status", "1");
            // The sign is VKUtil.b applied to SIGN_PREFIX, then the query built from the same four
            // values (channel_status as the string "1"), then the sign suffix.
            String sign = VKUtil.b(GameMatchConstants.SIGN_PREFIX +
                    UrlGetBuilder.buildQuery(params) + GameMatchConstants.getSignSuffix());
            message.put("sign", sign);
            data.put("data", message);
            sb.append(data);
            sb.append(")");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // A getGameInfo request starts a round, so both replay flags are cleared. On a JSON error
        // the method returns early, leaving them and sending nothing.
        replayRequested = false;
        rivalReady = false;
        StringBuilder builder2 = new StringBuilder("onGameInfo loadUrl: ");
        builder2.append(sb.toString());
        webView.loadUrl(sb.toString());
    }

    @Override
    public void onUserInfoRequested(String openid) {
        // Shows a profile dialog only for an openid that is non-empty, is not the current user's
        // uid, and only while anchorDialogShowing is false.
        if (!AccountManager.getInstance().getCurrentInfo().uid.equals(openid)
                && !anchorDialogShowing && !TextUtils.isEmpty(openid)) {
            GameMatchReporter.report((byte) 3, 5, gameBean.gameId);
            anchorDialog = new AnchorDialog(this);
            // The dialog uses the rival's stored nickname and avatar, with the requested openid as
            // its subtitle and its avatar hidden.
            AnchorDialogData data = AnchorDialogData.fromFields(openid, matchResult.rival.nickname, matchResult.rival.avatar);
            AnchorDialogCommonData commonData = new AnchorDialogCommonData();
            commonData.subtitle = openid;
            commonData.queryManager = new AnchorDialogQueryManager();
            commonData.showAvatar = false;
            commonData.dialogListener = new AnchorBaseDialog.OnAnchorDialogListener() {
                @Override
                public void onClose() {

                }

                @Override
                public void onAccountSelected(AccountInfo accountInfo) {

                }

                @Override
                public void onConfirm() {
                    anchorDialogShowing = false;
                }

                @Override
                public void onCancel() {
                    anchorDialogShowing = true;
                }

                @Override
                public void onStateChanged(String openid, boolean followed) {

                }
            };
            data.commonData = commonData;
            data.enabled = false;
            anchorDialog.showDialog(data);
        }
    }

    @Override
    public void onMicToggled(boolean mute) {
        // imLive exists only when a match result was present at creation.
        imLive.setMuteOutput(mute, true);
    }

    @Override
    public void onGameResult(final int result, final int reason) {
        // With gameOver set, later back presses finish the activity directly.
        gameOver = true;
        showResultDialog(result, reason);
    }

    private void showResultDialog(int result, int reason) {
        // Stored first, so a later onResume retry uses these values.
        lastResult = result;
        lastReason = reason;
        // The dialog is created once, with the first result; later rounds reuse it and update it
        // through setResultData.
        if (resultDialog == null) {
            resultDialog = GameResultDialog.newInstance(result, matchResult, this);
        }
        // Skipped while the dialog is visible or a result has already been shown this round.
        if (!resultDialog.isVisible() && !resultShown) {
            if (result == -1) {
                ++lossCount;
                // A pending result was already counted on its first, failed display, so the
                // increment is undone and each result is counted once.
                if (resultPending) {
                    --lossCount;
                }
                GameMatchReporter.report((byte) 4, 5, gameBean.gameId);
            } else if (result == 1) {
                ++winCount;
                if (resultPending) {
                    --winCount;
                }
                GameMatchReporter.report((byte) 5, 6, gameBean.gameId);
            }
            resultShown = true;
            resultPending = false;
            GameMatchReporter.report((byte) 6, 7, gameBean.gameId);
            // Button state in order of priority: a rival who has left disables replay; an own
            // replay request not yet matched by the rival shows the waiting state; reason 3 gets
            // the same disabled button as a rival who has left; otherwise the normal replay button
            // shows.
            if (rivalLeft && resultDialog != null){
                replayRequested = false;
                resultDialog.setResultData(result, lossCount, winCount,
                        R.drawable.bg_btn_match_once_left, R.string.match_dlg_result_rival_left,
                        false);
            } else if (replayRequested && !rivalReady) {
                resultDialog.setResultData(result, lossCount, winCount, R.drawable.game_replay_rival_btn, R.string.match_dlg_result_rival_ready, true);
            } else {
                if (reason == 3) {
                    replayRequested = false;
                    resultDialog.setResultData(result, lossCount, winCount,
                            R.drawable.bg_btn_match_once_left,R.string.match_dlg_result_rival_left, false);
                } else {
                    resultDialog.setResultData(result, lossCount, winCount, R.drawable.game_replay_own_btn, R.string.match_dlg_btn_replay, true);
                    replayRequested = false;
                }
            }
            // The listener routes a failed show to onShowError, which marks the result as pending.
            resultDialog.errorListener = this;
            resultDialog.show(getSupportFragmentManager(), "GameResultDialog");
        }
    }

    @Override
    public void onExitCallbackRegistered() {
        // From now on, back presses during play call the page's onExit() for the rest of this
        // activity's life.
        exitRegistered = true;
    }

    @Override
    public void onRivalReplayRequested() {
        // When the dialog is visible, the button switches to rival-ready and resultShown is
        // cleared so the next result can show.
        replayRequested = true;
        if (resultDialog != null && resultDialog.isVisible()) {
            resultShown = false;
            rivalReady = true;
            resultDialog.setReplayButton(R.string.match_dlg_result_rival_ready, R.drawable.game_replay_rival_btn);
        }
    }

    /**
     * Set when the rival asks for a replay while the dialog is visible. showResultDialog reads it
     * with replayRequested, and sendGameInfo clears it.
     */
    boolean rivalReady = false;


    @Override
    public void onReplayReady(String newPlayId) {
        if (resultDialog != null && resultDialog.isVisible()) {
            resultDialog.dismiss();
        }
        // The new playId is sent on the page's next getGameInfo request after the reload, and
        // clearing gameOver routes back presses through the exit flow again.
        matchResult.playId = newPlayId;
        webView.loadUrl(gameBean.gameUrl);
        gameOver = false;
    }

    /**
     * Of the room events, only the end of the remote video is acted on; the other delegate methods
     * do nothing.
     */
    @Override
    public void onContextReady() {
    }

    @Override
    public void onMixStreamSuccess() {

    }

    @Override
    public void onAudioVolume(int volume) {

    }

    @Override
    public boolean onRemoteVideoBegin(String streamName) {
        return false;
    }

    @Override
    public void onRemoteVideoEnd(String streamName) {
        // rivalLeft makes any later showResultDialog pick the rival-left state. A dialog already
        // attached has its replay button switched now and disabled.
        rivalLeft = true;
        if (resultDialog != null && resultDialog.isAdded()) {
            if (resultDialog.replayButton != null) {
                resultDialog.replayButton.setText(R.string.match_dlg_result_rival_left);
                resultDialog.replayButton.setBackgroundResource(R.drawable.bg_btn_match_once_left);
                resultDialog.replayButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onRemoteStreamUrl(String streamName, String streamAddr) {

    }

    @Override
    public void onLinkRoomSuccess() {

    }

    @Override
    public void onLefAllRoom() {

    }

    @Override
    public void onRoomDisconnect(int vid, String error) {

    }

    @Override
    public void onRemoteStreamRecvd(String stream, boolean isVideo) {

    }

    @Override
    public void onRemoteQualityReport(int quality, String playUrl, String uid, long videoDelay, long audioDelay, long packets) {

    }

    @Override
    public void onPlayerPlayingTick(String nickname, String name, Double duration) {

    }

    @Override
    public void onRemoteAudioVolume(String streamId, int leftVolume, int rightVolume) {

    }

    @Override
    public void onSendPowerinfoMessage(String powerInfos) {

    }

    @Override
    public void onForWardqCloudUrl(String localpath, String type, String url, CommonIMLive.ReSendNetCallBack resendnet) {

    }

     public static final String gameUrl;
     static {
         // Built once when the class loads from the web host, ending in "?" so that query
         // parameters can be appended directly.
         gameUrl = ServerAddressUtils.getWebHost() + "/app/h5game/index.html?";
     }

     @Override
     public void onShowError() {
         // Marks the result as pending and not shown, so onResume shows it again with lastResult
         // and lastReason.
         resultPending = true;
         resultShown = false;
     }
}
