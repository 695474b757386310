/*
 * Runs the screen side of a draw-and-guess game inside a host fragment's container. Server replies
 * and EventBus messages move the integer gameStep (0 none, 1 prepare, 2 language choice, 3 word
 * choice, 4 drawing, 5 answer reveal, 6 rank) and copy their fields into the shared progressInfo.
 * updateUiByGameStep then inflates the layout on demand and shows or hides views for that step.
 * Step messages change state only when their timestamp is newer than the stored one. Drawing from
 * the local DoodlePad comes back through the DoodlePadInterface methods, while remote drawing
 * arrives as doodle-pad messages. release unregisters from the bus and stops the timer.
 */
package com.cmcm.game.drawinggame;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.game.drawinggame.adapter.DrawingGameChooseAdapter;
import com.cmcm.game.drawinggame.bean.DrawingGameBreakGameResult;
import com.cmcm.game.drawinggame.bean.DrawingGameChooseWordResult;
import com.cmcm.game.drawinggame.bean.DrawingGameLanguagesListInfo;
import com.cmcm.game.drawinggame.bean.DrawingGameProgressInfo;
import com.cmcm.game.drawinggame.bean.DrawingGameWordsListInfo;
import com.cmcm.game.drawinggame.doodlepad.DoodlePad;
import com.cmcm.game.drawinggame.doodlepad.DoodlePadInterface;
import com.cmcm.game.drawinggame.msgcontent.DrawingGameBreakGameMsgContent;
import com.cmcm.game.drawinggame.msgcontent.DrawingGameChoosingLanguageMsgContent;
import com.cmcm.game.drawinggame.msgcontent.DrawingGameChoosingWordsMsgContent;
import com.cmcm.game.drawinggame.msgcontent.DrawingGameDoodlePadMsgContent;
import com.cmcm.game.drawinggame.msgcontent.DrawingGameDrawingMsgContent;
import com.cmcm.game.drawinggame.msgcontent.DrawingGameEndOfRoundMsgContent;
import com.cmcm.game.drawinggame.msgcontent.DrawingGameEndShowRankMsgContent;
import com.cmcm.game.drawinggame.msgcontent.DrawingGamePreparingMsgContent;
import com.cmcm.game.drawinggame.util.DrawingGameUtil;
import com.cmcm.game.drawinggame.view.DrawingGameChooseItemOffsetDecoration;
import com.cmcm.game.drawinggame.view.DrawingGamePlayersLayout;
import com.cmcm.game.drawinggame.view.DrawingGameRankLayout;
import com.cmcm.letter.vcall.GroupAudioUser;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.view.FrescoImageWarpper;
import com.keniu.security.util.MyAlertDialog;
import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 你画我猜游戏的UI控制层，包括UI的生成、切换、数据的刷新
 */
public class DrawingGameController implements View.OnClickListener, IDrawingGameInternalControl, DoodlePadInterface {
    // 最小的开始游戏玩家数
    private static final int minPlayerCount = 3;
    // 涂鸦板逻辑封装
    BaseDoodlePadDataMgr doodleDataMgr;
    // 当前的涂鸦板问题是否是自己成功回答的
    boolean answeredRight;
    // 结束游戏dialog
    MyAlertDialog breakGameDialog;
    // 是否正在准备游戏
    public boolean requestingPrepare;
    // 是否正在开始游戏
    boolean requestingStartGame;
    // 是否正在请求选择语言
    private boolean requestingChooseLanguage;
    // 是否正在请求选择单词
    boolean requestingChooseWord;
    // 是否正在请求结束游戏
    boolean requestingBreakGame;
    // 涂鸦板实例
    private DoodlePad doodlePad;
    /**
     * Root of the inflated game layout. inflateViews sets it each time the container is empty and
     * the layout is rebuilt.
     */
    private View rootView;
    /**
     * Win animation view. The answer-reply callback plays it, and step 0 cancels and hides it
     * through cancelWinAnim.
     */
    LottieAnimationView winView;
    /**
     * Parsed win animation, written by the asynchronous load listener in the constructor and read
     * by the answer-reply callback. It stays null until loading finishes or if the asset fails to
     * open, and while null no win animation is played.
     */
    volatile LottieComposition winComposition;
    // 涂鸦板
    private FrameLayout doodleArea;
    // 玩家
    public DrawingGamePlayersLayout playersLayout;
    // 准备阶段、关闭轮次
    private LinearLayout prepareLayout;
    /**
     * Start button, shown only to the broadcaster. updateStartButton enables it once at least
     * minPlayerCount seats hold a uid.
     */
    private TextView startBtn;
    /**
     * Quit and join buttons, shown only to non-broadcasters during the prepare and rank steps.
     * updateJoinQuitButtons decides which of the two appears.
     */
    private TextView quitBtn;
    private TextView joinBtn;
    // 作词人、选择词语阶段
    private LinearLayout choosingTipsLayout; // 等待作词人、选择词语布局
    /**
     * Holds the title and the grid used by the chooser. The same grid lists languages in step 2
     * and words in step 3.
     */
    private LinearLayout chooseDetailsLayout; // 作词人选择语言、选择词语布局
    /**
     * Chooser avatar, name and description, filled from the asked* fields of progressInfo for
     * players who are waiting while someone else chooses.
     */
    private FrescoImageWarpper choosingUserIcon;
    private TextView userNameTv;
    private TextView choosingDescTv;
    /**
     * One adapter serves both lists. initChooseData swaps its data between progressInfo.languages
     * and progressInfo.words by step.
     */
    private DrawingGameChooseAdapter chooseAdapter;
    private TextView chooseTitleTv;
    private RecyclerView chooseItemsRv;
    // 猜词阶段
    private TextView answerBtn;
    /**
     * Rank board, shown only in step 6. While it is visible the countdown text is also mirrored
     * into it.
     */
    DrawingGameRankLayout rankLayout;
    // 答案揭晓阶段
    private TextView correctAnswerTv;
    // 最初始的状态
    public int gameStep = 0;
    /**
     * Host hooks for join, quit, share, gifts, hints and readiness. Every call site checks it for
     * null, so the controller also runs without a host.
     */
    public IDrawingGameCallback callback;
    // 主线程Handler
    Handler mainHandler = new Handler(Looper.getMainLooper());
    // 各个游戏阶段公用的游戏倒计时
    private View countDownLayout;
    private TextView countDownTv;
    private MyCountDownTimer countDownTimer;
    /**
     * General tip line whose text is replaced per step, for example the rules in step 1 and the
     * rank title in step 6.
     */
    private TextView commonTipTv;
    // 正在游玩的语言
    private TextView languageTv;
    // 正在游玩的词语类型
    private TextView wordTypeTv;
    // 当前游戏进度数据
    public DrawingGameProgressInfo progressInfo = new DrawingGameProgressInfo();
    /**
     * Gift icons in the stub-inflated gift layout. Each icon is shown only when giftList holds a
     * gift with the matching lockType.
     */
    private FrescoImageWarpper flowerImg;
    private FrescoImageWarpper eggImg;
    private LinearLayout giftLayout;
    /**
     * Filled once from callback.getGiftList the first time gifts are shown. resetGame does not
     * clear it, so later rounds reuse the same list.
     */
    private ArrayList<GiftV2> giftList = new ArrayList<>();
    /**
     * Overlay shown while the soft keyboard is up. A tap on it is forwarded to
     * callback.onCoverClick.
     */
    private View coverView;
    /**
     * Room id passed to every server request and report call, and into the doodle data manager's
     * bind.
     */
    public String videoId;
    // 分享按钮
    private View shareBtn;
    // 结束游戏按钮（主播独有）
    private View endGameBtn;
    // 当前宿主Activity、Fragment及根节点
    Activity activity;
    private BaseFra fragment;
    private ViewGroup container;
    /**
     * Stub for the gift bar. It is inflated at most once because giftLayout is checked first and
     * is never reset.
     */
    private ViewStub giftStub;
    /**
     * Decides who drives the game. The broadcaster issues the prepare, start and break requests
     * and ignores the server echoes of those steps, while other players follow the messages.
     */
    private boolean isBroadcaster;
    // action only send once...
    public boolean readyCallbackSent;
    // 是否占位了hint
    private boolean hintShown = false;

    /**
     * Registration is guarded so that the same instance is subscribed at most once. The win
     * animation JSON is parsed asynchronously from assets, and the listener closes the stream once
     * parsing is done.
     */
    public DrawingGameController(Activity activity, BaseFra fragment, ViewGroup container,
                                 ViewStub stub, String videoId, boolean isBroadcaster) {
        // 注册事件总线
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        this.activity = activity;
        this.fragment = fragment;
        this.container = container;
        this.giftStub = stub;
        this.videoId = videoId;
        this.isBroadcaster = isBroadcaster;

        // winComposition is an instance field and is null for a new controller, so each controller
        // starts its own load.
        if (winComposition == null) {
            try {
                final InputStream inputStream = ApplicationDelegate.getContext().getAssets().open("drawing_guess_win_anim.json");
                LottieComposition.Factory.fromInputStream(inputStream, new OnCompositionLoadedListener() {
                    @Override
                    public final void onCompositionLoaded(LottieComposition lottieComposition) {
                        DrawingGameUtil.log("loadWinAnimResource onCompositionLoaded");
                        winComposition = lottieComposition;
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // A failure to open or parse the asset is only logged. winComposition then stays
                // null and no win animation will play.
                e.printStackTrace();
                DrawingGameUtil.log("loadWinAnimResource Exception = " + e);
            }
        }

        DrawingGameUtil.log("DrawingGameController init vid = " + videoId + ", isBroadcaster = " + isBroadcaster);
    }

    /**
     * Called on teardown in step 0. A missing view is only logged, and exceptions from Lottie are
     * swallowed so teardown continues.
     */
    private void cancelWinAnim() {
        if (winView == null) {
            DrawingGameUtil.log("cancelWinAnim, but mWinView is null");
            return;
        }

        try {
            winView.cancelAnimation();
            winView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否已经加载了rootView（R.layout.view_drawing_game_root_layout）
     */
    public final boolean hasInflateView2() {
        // Uses "the container has a child" as the inflated flag. Step 0 empties the container, so
        // after teardown this returns false and the next updateUiByGameStep builds a fresh layout
        // and DoodlePad.
        return container.getChildCount() != 0;
    }

    /**
     * Stops event delivery and the countdown only. Views and the DoodlePad fragment stay as they
     * are.
     */
    public final void release() {
        // 去掉事件监听
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        cancelCountDownTimer();
    }

    final boolean isActivityAlive() {
        // Checked first in every event handler and posted runnable, so replies that arrive after
        // the activity started finishing change neither state nor views.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Shows the loading indicator only when the host is a BaseActivity. Each request reply hides
     * it again with hideLoading2 before looking at the result.
     */
    public final void showLoading() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading2();
        }
    }

    // 主播准备游戏：成功后进入准备阶段（DrawingGameControllerPrepareCallback）
    public final void prepareGame() {
        log("prepareGame mIsRequestingPrepare = " + requestingPrepare + ", mCurrentGameStep = " + gameStep);
        // Allowed only with no game running (step 0), no prepare request in flight, and canPlay
        // true. DrawingGameControllerPrepareCallback clears requestingPrepare when the reply
        // arrives.
        if (requestingPrepare || gameStep != 0 || !DrawingGameUtil.canPlay()) {
            return;
        }
        requestingPrepare = true;

        showLoading();
        DrawingGameUtil.requestPrepareGame(videoId, new DrawingGameControllerPrepareCallback(this));
    }

    // 加入游戏
    private void joinGame() {

        if (!DrawingGameUtil.canPlay()) {
            return;
        }

        // Finds the first seat with an empty uid. For uids ["a", "", "b"] the index is 1 and
        // callback.onJoinGame(1) is called. A full list or an empty list gives -1 and nothing
        // happens.
        final ArrayList<GroupAudioUser> players = progressInfo.players;
        int i = 0;
        for (; i < players.size(); i++) {
            if (TextUtils.isEmpty(players.get(i).uid)) {
                break;
            }
        }
        if (i == players.size()) {
            i = -1;
        }
        DrawingGameUtil.log("joinGame, joinPosition = " + i + ", mCurrentGameStep = " + gameStep);

        if (i == -1) {
            return;
        }

        if (callback != null) {
            callback.onJoinGame(i);
        }
    }

    // 选语言
    public final void chooseLanguage(final String languageId) {
        // Only one language request can be in flight, and only in step 2. On success the local
        // user becomes the asker and moves to step 3 with the returned words. On failure a toast
        // is shown and the step does not change.
        log("chooseLanguage mIsRequestingChoosedLanguage = " + requestingChooseLanguage +
                ", languageId = " + languageId + ", mCurrentGameStep = " + gameStep);
        if (requestingChooseLanguage) {
            return;
        }
        if (gameStep != 2) {
            return;
        }
        requestingChooseLanguage = true;

        showLoading();
        DrawingGameUtil.requestChooseLanguage(videoId, progressInfo.gameId, languageId, new AsyncActionCallback() {
            @Override
            public final void onResult(final int resultCode, final Object objParam) {
                // The reply is moved onto the main looper before it touches views or controller
                // state.
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {

                        if (!isActivityAlive()) {
                            return;
                        }

                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).hideLoading2();
                        }

                        // The flag is cleared before the result is checked, so a failed request
                        // can be retried. A reply that arrives after the activity died returns
                        // earlier and leaves it set.
                        requestingChooseLanguage = false;

                        log("requestChooseLanguage result = " + resultCode + ", objParam = " + objParam);
                        if (resultCode != 1 || !(objParam instanceof DrawingGameWordsListInfo)) {
                            // 处理失败逻辑
                            DrawingGameUtil.showToast(R.string.drawing_game_choose_language_failed_tips);
                            return;
                        }
                        // The ChoosingWords message is skipped for a broadcaster who is the asker,
                        // so for the chooser this reply is what enters step 3.
                        gameStep = 3;
                        DrawingGameWordsListInfo info = (DrawingGameWordsListInfo) objParam;
                        progressInfo.gameId = info.gameId;
                        progressInfo.gameStep = gameStep;
                        progressInfo.timeStamp = info.timeStamp;
                        progressInfo.words = info.words;
                        progressInfo.countDownTime = info.countDownTime;
                        progressInfo.askedUid = AccountManager.getInstance().getAccountId();
                        progressInfo.askedNickName = AccountManager.getInstance().getCurrentInfo().nickname;
                        progressInfo.askedFace = AccountManager.getInstance().getCurrentInfo().face;
                        progressInfo.languageInfo.languageName = info.languageName;
                        updateUiByGameStep();
                    }
                });
            }
        });
        // Sent once the request is issued, before any reply arrives.
        DrawingGameUtil.report(5, videoId, languageId);
    }

    // 软键盘弹出时
    public final void onInputShown() {
        // Without a layout, coverView has not been looked up yet, so the overlay is only toggled
        // once the layout is inflated.
        DrawingGameUtil.log("onKeyboardShow mCurrentGameStep = " + gameStep + "， hasInflateView() = " + hasInflateView2());
        if (hasInflateView2()) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    // 软键盘关闭时
    public final void onInputHidden() {
        DrawingGameUtil.log("onKeyboardHide mCurrentGameStep = " + gameStep + "， hasInflateView() = " + hasInflateView2());
        if (hasInflateView2()) {
            coverView.setVisibility(View.GONE);
        }
    }

    // 更新玩家列表
    public final void updatePlayersList(ArrayList<GroupAudioUser> list) {
        // Before the layout exists the whole list is dropped, and progressInfo.players keeps its
        // old value. Otherwise each new entry takes over the level, score, seat and gift icon of
        // the old entry with the same uid. For example, an old "u1" with score 30 gives the new
        // "u1" score 30, while uids new to the list keep the values they arrived with.
        if (list == null) {
            return;
        }

        if (!hasInflateView2()) {
            return;
        }

        final ArrayList<GroupAudioUser> oldPlayers = progressInfo.players;
        // 把上次的玩家游戏数据从老的里面拷过来
        for (int i = 0; i < list.size(); i++) {
            GroupAudioUser newUser = list.get(i);
            for (int j = 0; j < oldPlayers.size(); j++) {
                GroupAudioUser oldUser = oldPlayers.get(j);
                if (TextUtils.equals(newUser.uid, oldUser.uid)) {
                    newUser.level = oldUser.level;
                    newUser.gameScore = oldUser.gameScore;
                    newUser.seatIndex = oldUser.seatIndex;
                    newUser.giftIcon = oldUser.giftIcon;
                    break;
                }
            }
        }
        // The new list object replaces the old one, so anything that holds the previous list no
        // longer sees updates.
        progressInfo.players = list;

        updatePlayersLayout();

        // Only the prepare and rank steps show the join, quit and start buttons, so they are
        // recomputed only there.
        if (gameStep == 1 || gameStep == 6) {
            updateJoinQuitButtons();
            updateStartButton();
        }
    }

    /**
     * For non-broadcasters: when checkPlayersFull reports true only quit is shown. Otherwise quit
     * is hidden, and join is shown only while fewer than 5 seats hold a uid, for example 4 joined
     * shows join and 5 hides both.
     */
    private void updateJoinQuitButtons() {
        if (isBroadcaster) {
            return;
        }
        if (isPlayersFull()) {
            quitBtn.setVisibility(View.VISIBLE);
        } else {
            quitBtn.setVisibility(View.GONE);
            if (countJoinedPlayers() < 5) {
                joinBtn.setVisibility(View.VISIBLE);
                return;
            }
        }
        joinBtn.setVisibility(View.GONE);
    }

    /**
     * For the broadcaster the button stays visible and only its enabled state changes. With 2
     * joined players it is disabled at 0.3 alpha, and with 3 it is enabled at full alpha.
     */
    private void updateStartButton() {
        if (!isBroadcaster) {
            return;
        }

        if (countJoinedPlayers() >= minPlayerCount) {
            startBtn.setEnabled(true);
            startBtn.setAlpha(1);
        } else {
            startBtn.setEnabled(false);
            startBtn.setAlpha(0.3f);
        }
    }

    /**
     * The callback is passed again on every refresh because playersLayout only exists after
     * inflation and is replaced when the layout is rebuilt.
     */
    private void updatePlayersLayout() {
        // 更新UI
        if (playersLayout != null) {
            playersLayout.setDrawingGameCallback(callback);
            playersLayout.setData(progressInfo);
        }
    }

    // 初始化
    public void onEventMainThread(DrawingGamePreparingMsgContent content) {
        // The broadcaster normally enters step 1 through its own prepare reply, so it only accepts
        // prepare messages flagged as auto-prepare. Scores are zeroed because this starts a new
        // game.
        if (content == null || !isActivityAlive()) {
            return;
        }

        DrawingGameUtil.log("DrawingGamePreparingMsgContent = " + content);
        if (isBroadcaster && !content.isAutoPrepare()) {
            DrawingGameUtil.log("DrawingGamePreparingMsgContent return because i am broadcaster");
            return;
        }
        if (!checkTimeStamp(content.mTimeStamp)) {
            return;
        }

        gameStep = 1;

        progressInfo.gameId = content.mGameId;
        progressInfo.gameStep = gameStep;
        progressInfo.timeStamp = content.mTimeStamp;
        progressInfo.askedUid = content.mUid;
        progressInfo.askedNickName = content.mNickName;
        progressInfo.askedFace = content.mFace;
        progressInfo.autoPrepare = content.isAutoPrepare();

        resetAllPlayersScore();
        updateUiByGameStep();
    }

    // 作词人选择语言
    public void onEventMainThread(DrawingGameChoosingLanguageMsgContent content) {
        // The broadcaster reached step 2 through its start-game reply, so it ignores this echo.
        if (content == null || !isActivityAlive()) {
            return;
        }

        DrawingGameUtil.log("DrawingGameChoosingLanguageMsgContent = " + content);
        if (isBroadcaster) {
            DrawingGameUtil.log("DrawingGameChoosingLanguageMsgContent return because i am broadcaster");
            return;
        }
        if (!checkTimeStamp(content.mTimeStamp)) {
            return;
        }

        gameStep = 2;

        progressInfo.gameId = content.mGameId;
        progressInfo.gameStep = gameStep;
        progressInfo.timeStamp = content.mTimeStamp;
        progressInfo.askedUid = content.mAskedUid;
        progressInfo.askedNickName = content.mNickName;
        progressInfo.askedFace = content.mFace;

        progressInfo.countDownTime = content.mCountDownTime;
        updateUiByGameStep();

        // Called only for non-broadcasters. The broadcaster gets the same call from the start-game
        // reply in onClick.
        if (callback != null) {
            callback.onChoosingLanguage();
        }
    }

    // 作词人选择单词
    public void onEventMainThread(DrawingGameChoosingWordsMsgContent content) {
        // The asker fields are written before both early returns, so isCurrentPlayerMe below sees
        // this message's asker. They are also updated when the message is later rejected as stale.
        if (content == null || !isActivityAlive()) {
            return;
        }

        DrawingGameUtil.log("DrawingGameChoosingWordsMsgContent = " + content);

        progressInfo.askedUid = content.mAskedUid;
        progressInfo.askedNickName = content.mNickName;
        progressInfo.askedFace = content.mFace;

        // A broadcaster who is the chooser already moved to step 3 through the chooseLanguage
        // reply, so the echo is skipped.
        if (isBroadcaster && isCurrentPlayerMe()) {
            DrawingGameUtil.log("DrawingGameChoosingWordsMsgContent return because current player is me");
            return;
        }

        if (!checkTimeStamp(content.mTimeStamp)) {
            return;
        }

        gameStep = 3;

        progressInfo.gameId = content.mGameId;
        progressInfo.gameStep = gameStep;
        progressInfo.timeStamp = content.mTimeStamp;
        progressInfo.words = content.mWordsList;
        progressInfo.languageInfo.languageName = content.mLanguageName;

        progressInfo.countDownTime = content.mCountDownTime;
        updateUiByGameStep();
    }

    // 作词人选择单词后的游戏内容
    public void onEventMainThread(DrawingGameDrawingMsgContent content) {
        // The asker is written before the checks, as in the word-choice handler, so
        // isCurrentPlayerMe compares against this message's drawer.
        if (content == null || !isActivityAlive()) {
            return;
        }

        DrawingGameUtil.log("DrawingGameDrawingMsgContent = " + content);

        progressInfo.askedUid = content.mAskedUid;
        progressInfo.askedNickName = content.mNickName;
        progressInfo.askedFace = content.mFace;

        // For the drawer, operation type 1 (drawer starts) was already handled by the chooseWord
        // reply, which opened the pad. Other types, such as type 2 for a correct answer, still
        // pass.
        if (isCurrentPlayerMe() && content.mOperationType == 1) {
            DrawingGameUtil.log("DrawingGameDrawingMsgContent return because current player is me");
            return;
        }

        if (!checkTimeStamp(content.mTimeStamp)) {
            return;
        }

        gameStep = 4;

        // Type 1 starts a new drawer: the data manager learns the new drawer, the correct-answer
        // flag resets, and the pad is cleared and made writable only for the drawer. Type 2 only
        // records the answering player's new score.
        if (content.mOperationType == 1) {
            if (doodleDataMgr != null) {
                doodleDataMgr.onDrawerChanged(content.mAskedUid, isPlayersFull());
            }
            answeredRight = false;
            // 设置涂鸦板状态
            setDoodlePadReadOnly(!isCurrentPlayerMe());
            // 重置画板
            resetDoodlePad();
        } else if (content.mOperationType == 2) {
            updatePlayerScore(content.mAnsweredUid, content.mAnsweredScore);
        }

        progressInfo.gameId = content.mGameId;
        progressInfo.gameStep = gameStep;
        progressInfo.timeStamp = content.mTimeStamp;

        progressInfo.languageInfo.languageName = content.mLanguageName;
        progressInfo.wordInfo.wordType = content.mWordType;
        progressInfo.answeredUid = content.mAnsweredUid;
        progressInfo.answeredScore = content.mAnsweredScore;
        progressInfo.operationType = content.mOperationType;
        progressInfo.countDownTime = content.mCountDownTime;

        updateUiByGameStep();
    }

    // 回合结束
    public void onEventMainThread(DrawingGameEndOfRoundMsgContent content) {
        // Scores from the message are copied into local players by uid. Uids that are not in the
        // local list are ignored.
        if (content == null || !isActivityAlive()) {
            return;
        }

        DrawingGameUtil.log("DrawingGameEndOfRoundMsgContent = " + content);

        // 时间戳过旧的消息忽略
        if (!checkTimeStamp(content.mTimeStamp)) {
            return;
        }

        gameStep = 5;

        progressInfo.gameId = content.mGameId;
        progressInfo.gameStep = gameStep;
        progressInfo.timeStamp = content.mTimeStamp;

        progressInfo.languageInfo.languageName = content.mLanguageName;
        progressInfo.wordInfo.wordType = content.mWordType;
        progressInfo.countDownTime = content.mCountDownTime;
        progressInfo.correctAnswer = content.mCorrectAnswer;

        progressInfo.askedUid = content.mAskedUid;
        progressInfo.askedNickName = content.mNickName;
        progressInfo.askedFace = content.mFace;

        // mPlayersList is read without a null check, so this handler expects the message to carry
        // a list.
        final ArrayList<GroupAudioUser> players = content.mPlayersList;
        for (int i = 0; i < players.size(); i++) {
            final GroupAudioUser user = players.get(i);
            updatePlayerScore(user.uid, user.gameScore);
        }

        updateUiByGameStep();
    }

    // 关闭轮次、显示排行榜
    public void onEventMainThread(DrawingGameEndShowRankMsgContent content) {
        // Stores the final ranking for rankLayout.setData in step 6. callback.onShowRank runs
        // after the view switch.
        if (content == null || !isActivityAlive()) {
            return;
        }

        DrawingGameUtil.log("DrawingGameEndShowRankMsgContent = " + content);
        if (!checkTimeStamp(content.mTimeStamp)) {
            return;
        }

        gameStep = 6;

        progressInfo.gameId = content.mGameId;
        progressInfo.gameStep = gameStep;
        progressInfo.timeStamp = content.mTimeStamp;
        progressInfo.countDownTime = content.mCountDownTime;
        progressInfo.rankPlayers = content.mPlayersList;

        updateUiByGameStep();

        if (callback != null) {
            callback.onShowRank();
        }
    }

    // 房间结束
    public void onEventMainThread(DrawingGameBreakGameMsgContent content) {
        // The broadcaster tears down through its own break-request reply, and a controller already
        // at step 0 has nothing to tear down, so both cases return early.
        if (content == null || !isActivityAlive()) {
            return;
        }

        DrawingGameUtil.log("DrawingGameBreakGameMsgContent = " + content);

        if (isBroadcaster) {
            DrawingGameUtil.log("DrawingGameBreakGameMsgContent return because i am broadcaster");
            return;
        }
        if (!checkTimeStamp(content.mTimeStamp)) {
            return;
        }
        if (gameStep == 0) {
            DrawingGameUtil.log("DrawingGameBreakGameMsgContent return because mCurrentGameStep is DrawingGameStep.NONE");
            return;
        }

        gameStep = 0;

        progressInfo.gameId = content.mGameId;
        progressInfo.gameStep = gameStep;
        progressInfo.timeStamp = content.mTimeStamp;

        updateUiByGameStep();
    }

    // 涂鸦板同步内容
    public void onEventMainThread(DrawingGameDoodlePadMsgContent content) {
        // The drawer produces this data itself, so it ignores the echo. Others apply it only in
        // step 4 and only for the current gameId, which drops late strokes from a finished game.
        if (content == null || !isActivityAlive()) {
            return;
        }

        DrawingGameUtil.log("DrawingGameDoodlePadMsgContent = " + content);
        if (isCurrentPlayerMe()) {
            DrawingGameUtil.log("DrawingGameDoodlePadMsgContent return because currentPlayerIsMe");
            return;
        }

        if (DrawingGameUtil.isDebugEnabled()) {
            DrawingGameUtil.logDebug("sync=" + content.mSyncType + ", receive position = " + content.mDoodlePosition);
        }

        if (gameStep != 4) {
            DrawingGameUtil.log("DrawingGameDoodlePadMsgContent return because mCurrentGameStep = " + gameStep);
            return;
        }

        String gameId = content.mGameId;
        if (!TextUtils.equals(gameId, progressInfo.gameId)) {
            DrawingGameUtil.log("DrawingGameDoodlePadMsgContent return because msg gameId = " + gameId + ", local gameId = " + progressInfo.gameId);
            return;
        }

        // setDoodleMode replaces the data manager when the sync type differs from the stored mode.
        // It also guarantees a manager exists before bind and apply run.
        setDoodleMode(content.mSyncType);
        doodleDataMgr.bind(videoId, progressInfo);
        doodleDataMgr.applyDoodle(content.mDoodlePosition, content.mDoodleJson);
    }

    private boolean isPlayersFull() {
        // Whether the seats count as full is decided by DrawingGameUtil.checkPlayersFull. Here
        // that decides whether the join or quit button is shown and whether guessers get an answer
        // button.
        return DrawingGameUtil.checkPlayersFull(progressInfo.players);
    }


    // 表示当前操作的用户是不是本机用户
    private boolean isCurrentPlayerMe() {
        // askedUid holds the current chooser or drawer, so this is true only on that user's
        // device. Before any asker is set it compares against the fresh progressInfo value.
        return TextUtils.equals(AccountManager.getInstance().getAccountId(), progressInfo.askedUid);
    }

    /**
     * Counts seats with a non-empty uid. For uids ["a", "", "b", ""] it returns 2.
     */
    private int countJoinedPlayers() {
        final ArrayList<GroupAudioUser> players = progressInfo.players;
        int joinedPlayers = 0;
        for (int i = 0; i < players.size(); i++) {
            if (!TextUtils.isEmpty(players.get(i).uid)) {
                joinedPlayers++;
            }
        }
        return joinedPlayers;
    }

    /**
     * Updates only the first player with that uid. An empty uid or a uid not in the list changes
     * nothing.
     */
    private void updatePlayerScore(String uid, int score) {
        DrawingGameUtil.log("updatePlayerScore uid = " + uid + ", score = " + score);
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        final ArrayList<GroupAudioUser> players = progressInfo.players;
        for (int i = 0; i < players.size(); i++) {
            final GroupAudioUser user = players.get(i);
            if (TextUtils.equals(user.uid, uid)) {
                user.gameScore = score;
                break;
            }
        }
    }

    /**
     * Called when a prepare step starts, from a message, the prepare reply, or the broadcaster's
     * rank-countdown end. It only touches the current progressInfo.players.
     */
    final void resetAllPlayersScore() {
        DrawingGameUtil.log("resetAllPlayersScore");

        final ArrayList<GroupAudioUser> players = progressInfo.players;
        for (int i = 0; i < players.size(); i++) {
            GroupAudioUser user = players.get(i);
            user.gameScore = 0;
        }
    }

    // 游戏结束逻辑
    private void resetGame() {
        // The next game starts from a fresh DrawingGameProgressInfo, which discards the stored
        // asker, players and pending doodle data and the timestamp that checkTimeStamp compares
        // against. readyCallbackSent is reset so onReadyToStart can fire again.
        progressInfo = new DrawingGameProgressInfo();
        readyCallbackSent = false;
        resetDoodlePadState();
        setDoodlePadReadOnly(true);
        // The manager is released and nulled so the next setDoodleMode creates a new one.
        if (doodleDataMgr != null) {
            doodleDataMgr.release();
            doodleDataMgr = null;
        }
    }

    /**
     * Inflation comes first so that every case below can use its views without null checks. Each
     * case sets the visibility of the shared widgets itself instead of relying on the previous
     * step.
     */
    public final void updateUiByGameStep() {
        inflateViews();
        switch (gameStep) {
            // 游戏结束，彻底销毁游戏
            case 0:

                // 保护处理
                if (!hasInflateView2()) {
                    break;
                }

                // Game state and the doodle data manager are reset first. Then the DoodlePad
                // fragment is removed and the container is emptied, which makes hasInflateView2
                // false so the next game inflates a new layout and pad.
                resetGame();
                cancelWinAnim();
                changeGiftLayout(false);
                updateHintState(false);
                // 这里需要销毁 doodlePad
                fragment.getChildFragmentManager().beginTransaction().remove(doodlePad).commitAllowingStateLoss();
                // 然后主要是需要把根布局弄干净
                container.removeAllViews();
                if (callback != null) {
                    callback.onGameReset();
                }
                break;
            // 准备阶段
            case 1:
                // Prepare step: the rules text is shown, along with the broadcaster's start button
                // or the viewer's join/quit buttons. The pad is locked read-only.
                shareBtn.setVisibility(View.VISIBLE);
                endGameBtn.setVisibility(isBroadcaster ? View.VISIBLE : View.GONE);

                // 其它阶段隐藏
                chooseDetailsLayout.setVisibility(View.GONE);
                answerBtn.setVisibility(View.GONE);
                correctAnswerTv.setVisibility(View.GONE);
                rankLayout.setVisibility(View.GONE);
                countDownLayout.setVisibility(View.GONE);
                languageTv.setVisibility(View.GONE);
                wordTypeTv.setVisibility(View.GONE);
                commonTipTv.setVisibility(View.VISIBLE);
                commonTipTv.setText(ApplicationDelegate.getContext().getString(R.string.drawing_game_desc));

                // 显示准备和参加游戏布局
                prepareLayout.setVisibility(View.VISIBLE);
                choosingTipsLayout.setVisibility(View.GONE);

                // Viewers get onReadyToStart once per game. readyCallbackSent blocks repeats, and
                // auto-prepared games skip it. The broadcaster gets the same call from the prepare
                // reply instead.
                if (isBroadcaster) {
                    quitBtn.setVisibility(View.GONE);
                    joinBtn.setVisibility(View.GONE);
                    startBtn.setVisibility(View.VISIBLE);
                    updateStartButton();
                } else {
                    startBtn.setVisibility(View.GONE);
                    updateJoinQuitButtons();
                    // 参赛者需要处理 READY 状态了
                    if (callback != null && !progressInfo.autoPrepare && !readyCallbackSent) {
                        callback.onReadyToStart();
                        readyCallbackSent = true;
                    }
                }

                resetDoodlePadState();
                setDoodlePadReadOnly(true);
                changeGiftLayout(false);
                updatePlayersLayout();
                updateHintState(false);
                break;
            // 作词人选择语言
            case 2:
                // Language step: the broadcaster is the chooser because its start reply filled
                // progressInfo.languages. Viewers see the chooser's avatar, name and a waiting
                // text.
                shareBtn.setVisibility(View.VISIBLE);
                endGameBtn.setVisibility(isBroadcaster ? View.VISIBLE : View.GONE);

                // 其它页面都不显示了
                prepareLayout.setVisibility(View.GONE);

                correctAnswerTv.setVisibility(View.GONE);
                answerBtn.setVisibility(View.GONE);
                quitBtn.setVisibility(View.GONE);
                joinBtn.setVisibility(View.GONE);
                rankLayout.setVisibility(View.GONE);
                languageTv.setVisibility(View.GONE);
                wordTypeTv.setVisibility(View.GONE);
                commonTipTv.setVisibility(View.VISIBLE);
                commonTipTv.setText(ApplicationDelegate.getContext().getString(R.string.drawing_game_title_choose_language));

                if (isBroadcaster) { // 如果是作词人
                    choosingTipsLayout.setVisibility(View.GONE);
                    chooseDetailsLayout.setVisibility(View.VISIBLE);
                    chooseTitleTv.setText(R.string.drawing_game_title_choose_language);
                    initChooseData();
                } else { // 如果是普通玩家，显示作词人头像和描述
                    choosingTipsLayout.setVisibility(View.VISIBLE);
                    chooseDetailsLayout.setVisibility(View.GONE);
                    choosingDescTv.setText(R.string.drawing_game_choosing_language);
                    choosingUserIcon.displayImage(progressInfo.askedFace, 0);
                    userNameTv.setText(progressInfo.askedNickName);
                }

                // progressInfo.countDownTime is in seconds. A negative value leaves the previous
                // timer and countdown layout untouched.
                startCountDownTimer(progressInfo.countDownTime);

                resetDoodlePadState();
                setDoodlePadReadOnly(true);
                changeGiftLayout(false);
                updatePlayersLayout();
                updateHintState(false);
                break;
            // 作词人选择单词
            case 3:
                // Word step: unlike step 2, the chooser is identified by isCurrentPlayerMe, so a
                // non-broadcaster chooser also gets the word grid.
                shareBtn.setVisibility(View.VISIBLE);
                endGameBtn.setVisibility(isBroadcaster ? View.VISIBLE : View.GONE);

                // 不需要显示的东西全部干掉
                prepareLayout.setVisibility(View.GONE);
                correctAnswerTv.setVisibility(View.GONE);
                answerBtn.setVisibility(View.GONE);
                rankLayout.setVisibility(View.GONE);
                quitBtn.setVisibility(View.GONE);
                languageTv.setVisibility(View.GONE);
                wordTypeTv.setVisibility(View.GONE);
                languageTv.setText(progressInfo.languageInfo.languageName);
                commonTipTv.setVisibility(View.VISIBLE);
                commonTipTv.setText(ApplicationDelegate.getContext().getString(R.string.drawing_game_title_choose_words));

                if (isCurrentPlayerMe()) {
                    choosingTipsLayout.setVisibility(View.GONE);
                    chooseDetailsLayout.setVisibility(View.VISIBLE);
                    chooseTitleTv.setText(R.string.drawing_game_title_choose_words);
                    initChooseData();
                } else {
                    choosingTipsLayout.setVisibility(View.VISIBLE);
                    chooseDetailsLayout.setVisibility(View.GONE);
                    choosingDescTv.setText(R.string.drawing_game_choosing_words);
                    choosingUserIcon.displayImage(progressInfo.askedFace, 0);
                    userNameTv.setText(progressInfo.askedNickName);
                }

                startCountDownTimer(progressInfo.countDownTime);

                resetDoodlePadState();
                setDoodlePadReadOnly(true);
                changeGiftLayout(false);
                updatePlayersLayout();
                updateHintState(false);
                break;
            // 作词人选择词语后的游戏内容
            case 4:
                // Drawing step: the language and word line replaces the common tip. The drawer
                // sees the word itself, because wordInfo.word is set only in the chooseWord reply,
                // and guessers see only the word type.
                shareBtn.setVisibility(View.VISIBLE);
                endGameBtn.setVisibility(isBroadcaster ? View.VISIBLE : View.GONE);

                prepareLayout.setVisibility(View.GONE);
                choosingTipsLayout.setVisibility(View.GONE);
                chooseDetailsLayout.setVisibility(View.GONE);
                correctAnswerTv.setVisibility(View.GONE);
                rankLayout.setVisibility(View.GONE);

                languageTv.setVisibility(View.VISIBLE);
                wordTypeTv.setVisibility(View.VISIBLE);

                languageTv.setText(progressInfo.languageInfo.languageName);
                wordTypeTv.setText(isCurrentPlayerMe() ? progressInfo.wordInfo.word : progressInfo.wordInfo.wordType); // 如果是作词人，显示word，非作词人显示wordType
                commonTipTv.setVisibility(View.GONE);
                // The answer button is shown only to guessers, only when checkPlayersFull reports
                // full seats, and only until that user has guessed right. The answer-reply
                // callback sets answeredRight and calls back into this method.
                if (isCurrentPlayerMe() || !isPlayersFull()) {
                    answerBtn.setVisibility(View.GONE);
                } else {
                    if (answeredRight) {
                        answerBtn.setVisibility(View.GONE);
                    } else {
                        answerBtn.setVisibility(View.VISIBLE);
                    }
                }

                startCountDownTimer(progressInfo.countDownTime);

                updatePlayersLayout();
                // Applies any doodle data already buffered in progressInfo.pendingDoodleData now
                // that the step allows drawing.
                flushPendingDoodleData();
                changeGiftLayout(false);
                // Only the drawer triggers the hint. updateHintState ignores a repeat show in the
                // same turn.
                updateHintState(true);
                break;
            // 每轮答案揭晓
            case 5:
                // Reveal step: the correct answer and the shared countdown are shown, the pad is
                // locked, and the data manager is told the round ended for this drawer.
                shareBtn.setVisibility(View.VISIBLE);
                endGameBtn.setVisibility(isBroadcaster ? View.VISIBLE : View.GONE);
                prepareLayout.setVisibility(View.GONE);
                choosingTipsLayout.setVisibility(View.GONE);
                chooseDetailsLayout.setVisibility(View.GONE);
                languageTv.setVisibility(View.GONE);
                wordTypeTv.setVisibility(View.GONE);

                commonTipTv.setVisibility(View.VISIBLE);
                commonTipTv.setText(ApplicationDelegate.getContext().getString(R.string.drawing_game_title_answer_right));
                answerBtn.setVisibility(View.GONE);
                rankLayout.setVisibility(View.GONE);
                correctAnswerTv.setVisibility(View.VISIBLE);
                correctAnswerTv.setText(progressInfo.correctAnswer);

                startCountDownTimer(progressInfo.countDownTime);

                updatePlayersLayout();

                setDoodlePadReadOnly(true);
                if (doodleDataMgr != null) {
                    doodleDataMgr.onRoundEnd(progressInfo.askedUid, isPlayersFull());
                }
                // Gifts are offered to everyone except the drawer. sendGift addresses the gift to
                // the drawer through the asked* fields.
                changeGiftLayout(!TextUtils.equals(progressInfo.askedUid, AccountManager.getInstance().getAccountId()));
                updateHintState(false);
                break;
            // 关闭轮次、显示排行榜
            case 6:
                // Rank step: share and end buttons are hidden, and the prepare area is shown again
                // so viewers can join or quit for the next game.
                shareBtn.setVisibility(View.GONE);
                endGameBtn.setVisibility(View.GONE);
                chooseDetailsLayout.setVisibility(View.GONE);
                answerBtn.setVisibility(View.GONE);
                correctAnswerTv.setVisibility(View.GONE);
                languageTv.setVisibility(View.GONE);
                wordTypeTv.setVisibility(View.GONE);
                commonTipTv.setVisibility(View.VISIBLE);
                commonTipTv.setText(ApplicationDelegate.getContext().getString(R.string.drawing_game_rank_title));

                rankLayout.setVisibility(View.VISIBLE);
                rankLayout.setData(progressInfo);

                prepareLayout.setVisibility(View.VISIBLE);
                choosingTipsLayout.setVisibility(View.GONE);

                // The start button stays hidden even for the broadcaster. The broadcaster returns
                // to prepare through this countdown's onFinish.
                startBtn.setVisibility(View.GONE);
                if (isBroadcaster) {
                    joinBtn.setVisibility(View.GONE);
                    quitBtn.setVisibility(View.GONE);
                } else {
                    updateJoinQuitButtons();
                }

                // 开始倒计时
                startCountDownTimer(progressInfo.countDownTime);

                // 游戏倒计时隐藏
                countDownLayout.setVisibility(View.GONE);
                // The countdown started just above made the shared countdown area visible, so it
                // is hidden again. onTick still pushes the remaining seconds to the rank board
                // while the step is 6.
                resetDoodlePadState();
                setDoodlePadReadOnly(true);
                changeGiftLayout(false);
                updateHintState(false);
                break;
            default:
                // An unknown step changes no views, and the timer started by the previous step
                // keeps running.
                DrawingGameUtil.log("updateUIByGameStep unknown step : " + gameStep);
                break;
        }
    }

    /**
     * hintShown makes the callbacks fire only on change. onHintShow fires once per drawer turn and
     * only on the drawer's device, and onHintHide fires only if a show was sent.
     */
    private void updateHintState(boolean show) {
        if (show) {
            if (isCurrentPlayerMe() && callback != null && !hintShown) {
                callback.onHintShow();
                hintShown = true;
            }
        } else {
            if (hintShown && callback != null) {
                callback.onHintHide();
                hintShown = false;
            }
        }
    }

    // 初始化选择语言数据
    private void initChooseData() {
        // Languages in step 2 and words in step 3. Any other step leaves the adapter unchanged and
        // only logs.
        if (gameStep == 2) {
            chooseAdapter.setLanguages(progressInfo.languages);
            chooseAdapter.notifyDataSetChanged();
        } else if (gameStep == 3) {
            chooseAdapter.setWords(progressInfo.words);
            chooseAdapter.notifyDataSetChanged();
        } else {
            DrawingGameUtil.log("initChooseData wrong step : " + gameStep);
        }
    }

    /**
     * Accepts only strictly newer timestamps. With a stored 1000, a message at 1000 is rejected as
     * a duplicate and 1001 is accepted.
     */
    private boolean checkTimeStamp(long newTimeStamp) {
        final long historyTimeStamp = progressInfo.timeStamp;
        if (newTimeStamp <= historyTimeStamp) {
            DrawingGameUtil.log("checkIllegalState timeStamp wrong" +
                    ", lastTimeStamp = " + historyTimeStamp + ", currentTimeStamp = " + newTimeStamp + ", mCurrentGameStep = " + gameStep);
            return false;
        }
        return true;
    }

    /**
     * Takes seconds. 30 becomes a 30000 ms timer that ticks every 1000 ms. A negative value
     * returns before the layout or the old timer is touched.
     */
    private void startCountDownTimer(long countDownSeconds) {
        if (countDownSeconds < 0) {
            return;
        }

        countDownLayout.setVisibility(View.VISIBLE);

        // The previous timer is cancelled first, so only one timer drives the countdown text and
        // the onFinish transitions.
        cancelCountDownTimer();
        countDownTimer = new MyCountDownTimer(countDownSeconds * 1000, 1000);
        countDownTimer.listener = new MyCountDownTimer.CountDownLitener() {
            @Override
            public final void onFinish() {
                DrawingGameUtil.log("startCountDownTimer onFinish" + ", mCurrentGameStep = " + gameStep);

                // On finish the text is set to "0", on both the countdown and the rank board in
                // step 6, because the last tick may have shown 1.
                long secondsLeft = 0;
                if (countDownTv != null && secondsLeft >= 0) {
                    final String text = "" + (int) secondsLeft;
                    countDownTv.setText(text);
                    if (gameStep == 6 && rankLayout != null) {
                        rankLayout.setCountDownText(text);
                    }
                }

                // When the broadcaster's language timer ends in step 2, the first offered language
                // is chosen automatically through chooseLanguage. With an empty list or an empty
                // first id nothing is requested and the step stays at 2.
                if (isBroadcaster && gameStep == 2) {
                    final ArrayList<DrawingGameLanguagesListInfo.LanguageItem> languages = progressInfo.languages;
                    String firstLanguageId = "";
                    if (languages != null && !languages.isEmpty()) {
                        firstLanguageId = languages.get(0).languageId;
                    }

                    //只有不为空的时候才会继续下一步
                    DrawingGameUtil.log("AutoChooseLanguage firstLanguageId = " + firstLanguageId);

                    if (!TextUtils.isEmpty(firstLanguageId)) {
                        chooseLanguage(firstLanguageId);
                    }
                }

                // 主播
                if (isBroadcaster && gameStep == 6) {
                    // When the broadcaster's rank countdown ends, it moves back to prepare locally
                    // with scores zeroed. No server message is involved in this step change.
                    DrawingGameUtil.log("SwitchToPrepareStep");
                    gameStep = 1;
                    resetAllPlayersScore();
                    updatePlayersLayout();
                    updateUiByGameStep();
                }
            }

            @Override
            public final void onTick(long secondsLeft) {
                // Converts milliseconds to whole seconds by integer division, so 29999 shows as
                // 29.
                secondsLeft /= 1000;
                if (countDownTv != null && secondsLeft >= 0) {
                    final String text = "" + (int) secondsLeft;
                    countDownTv.setText(text);
                    if (gameStep == 6 && rankLayout != null) {
                        rankLayout.setCountDownText(text);
                    }
                }
            }
        };
        countDownTimer.start();
    }

    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            // The listener is detached before cancel, so a cancelled timer can no longer run
            // onTick or onFinish against the new step.
            countDownTimer.listener = null;
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public static void log(String message) {
        DrawingGameUtil.log(message);
    }

    @Override
    public void onClick(View v) {
        if (v == null || !isActivityAlive()) {
            return;
        }

        if (!canOperate()) {
            return;
        }

        int viewId = v.getId();

        // 结束游戏
        if (viewId == R.id.end_game_btn) {

            // The dialog is built only when none is open. Every button and the dismiss listener
            // null the field, so repeated taps while it is showing do not stack dialogs.
            if (breakGameDialog == null) {
                MyAlertDialog.Builder builder = new MyAlertDialog.Builder(activity);
                builder.setMessage(R.string.drawing_game_break_confirm_tips);
                builder.setPositiveButton(R.string.drawing_game_break_ok_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int index) {
                        log("breakGame mIsRequestingBreakGame = " + requestingBreakGame + ", mCurrentGameStep = " + gameStep);

                        // Only one break request can be in flight. On success gameStep becomes 0
                        // and updateUiByGameStep tears the game down. This is the broadcaster's
                        // path, because it ignores the break message.
                        if (!requestingBreakGame) {
                            requestingBreakGame = true;

                            showLoading();
                            DrawingGameUtil.requestBreakGame(videoId, progressInfo.gameId, new AsyncActionCallback() {
                                @Override
                                public final void onResult(final int resultCode, final Object objParam) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public final void run() {

                                            if (!isActivityAlive()) {
                                                return;
                                            }

                                            if (activity instanceof BaseActivity) {
                                                ((BaseActivity) activity).hideLoading2();
                                            }

                                            // Cleared before the result is checked, so a failed
                                            // break can be retried from a new dialog.
                                            requestingBreakGame = false;

                                            log("requestBreakGame result = " + resultCode + ", objParam = " + objParam);
                                            if (resultCode != 1 || !(objParam instanceof DrawingGameBreakGameResult)) {
                                                // 处理失败逻辑
                                                DrawingGameUtil.showToast(R.string.drawing_game_break_failed_tips);
                                                return;
                                            }
                                            gameStep = 0;

                                            DrawingGameBreakGameResult result = (DrawingGameBreakGameResult) objParam;
                                            progressInfo.gameId = result.gameId;
                                            progressInfo.gameStep = gameStep;
                                            progressInfo.timeStamp = result.timeStamp;
                                            updateUiByGameStep();
                                        }
                                    });
                                }
                            });
                        }

                        breakGameDialog = null;
                    }
                });
                builder.setNegativeButton(R.string.drawing_game_break_cancel_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        breakGameDialog = null;
                    }
                });
                breakGameDialog = builder.create();
                breakGameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialogInterface) {
                        breakGameDialog = null;
                    }
                });
                breakGameDialog.show();
            }

            // Reported on every tap of the end button, including taps while a dialog is already
            // open.
            DrawingGameUtil.report(2, videoId, "");
            return;
        }

        // 分享
        if (viewId == R.id.share_btn) {
            if (callback != null) {
                callback.onShareClick();
            }
            return;
        }

        // 开始游戏
        if (viewId == R.id.game_start_btn) {

            // Start needs canPlay, no start request in flight, and step 1. The reply moves the
            // broadcaster to step 2 as the asker with the returned language list and countdown.
            log("hostStartGame mIsRequestingStartGame = " + requestingStartGame + ", mCurrentGameStep = " + gameStep);

            if (DrawingGameUtil.canPlay()) {

                if (!requestingStartGame) {
                    if (gameStep == 1) {
                        requestingStartGame = true;

                        showLoading();
                        DrawingGameUtil.requestStartGame(videoId, progressInfo.gameId, new AsyncActionCallback() {
                            @Override
                            public final void onResult(final int resultCode, final Object objParam) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (!isActivityAlive()) {
                                            return;
                                        }

                                        if (activity instanceof BaseActivity) {
                                            ((BaseActivity) activity).hideLoading2();
                                        }

                                        // Cleared before the result is checked, so a failed start
                                        // can be retried.
                                        requestingStartGame = false;

                                        log("requestLanguageList result = " + resultCode + ", objParam = " + objParam);
                                        if (resultCode != 1 || !(objParam instanceof DrawingGameLanguagesListInfo)) {
                                            // 处理失败逻辑
                                            DrawingGameUtil.showToast(R.string.drawing_game_start_failed_tips);
                                            return;
                                        }

                                        gameStep = 2;

                                        DrawingGameLanguagesListInfo info = (DrawingGameLanguagesListInfo) objParam;

                                        progressInfo.gameId = info.gameId;
                                        progressInfo.gameStep = gameStep;
                                        progressInfo.timeStamp = info.timeStamp;
                                        progressInfo.languages = info.languages;
                                        progressInfo.countDownTime = info.countDownTime;
                                        progressInfo.askedUid = AccountManager.getInstance().getAccountId();
                                        progressInfo.askedNickName = AccountManager.getInstance().getCurrentInfo().nickname;
                                        progressInfo.askedFace = AccountManager.getInstance().getCurrentInfo().face;

                                        updateUiByGameStep();

                                        if (callback != null) {
                                            callback.onChoosingLanguage();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }

            }
            // Reported whenever the start button is tapped and the click passes the checks above,
            // even when the request itself was not sent.
            DrawingGameUtil.report(1, videoId, "");
            return;
        }

        // 退出游戏
        if (viewId == R.id.game_quit_btn) {

            // Leaving is left entirely to the host through onQuitGame. The controller changes no
            // state here.
            if (DrawingGameUtil.canPlay()) {
                DrawingGameUtil.log("quitGame, mCurrentGameStep = " + gameStep);
                // 只需要走回调接口，逻辑放在业务层做
                if (callback != null) {
                    callback.onQuitGame();
                }
            }
            DrawingGameUtil.report(4, videoId, "");
            return;
        }

        // 参加游戏
        if (viewId == R.id.game_join_btn) {
            // joinGame only picks a seat index. The host actually seats the player and a later
            // player list update shows it.
            joinGame();
            DrawingGameUtil.report(3, videoId, "");
            return;
        }

        // 点击答案
        if (viewId == R.id.answer_btn) {
            if (callback != null) {
                callback.onAnswerClick();
            }
            DrawingGameUtil.report(9, videoId, "");
            return;
        }

        // 小红花
        if (viewId == R.id.drawing_game_gift_flower_img) {
            sendGift(13);
            return;
        }
        // 彩蛋
        if (viewId == R.id.drawing_game_gift_egg_img) {
            sendGift(14);
            return;
        }

        // 软键盘弹出时，点击蒙层
        if (viewId == R.id.cover_view) {
            if (callback != null) {
                callback.onCoverClick();
            }
        }
    }

    /**
     * With no host callback every operation is allowed.
     */
    final boolean canOperate() {
        return callback == null || callback.isOperationAllowed();
    }

    // 送礼物
    private void sendGift(final int type) {
        // Sends the first gift in giftList whose lockType matches to the current asker, who is the
        // drawer in step 5. If giftList has not been filled by changeGiftLayout yet, nothing is
        // sent.
        final ArrayList<GiftV2> gifts = giftList;
        for (int i = 0; i < gifts.size(); i++) {
            final GiftV2 gift = gifts.get(i);
            if (gift != null && gift.lockType == type) {
                if (callback != null) {
                    final SendGiftTargetInfo targetInfo = new SendGiftTargetInfo();
                    targetInfo.avatarUrl = progressInfo.askedFace;
                    targetInfo.nickName = progressInfo.askedNickName;
                    targetInfo.uid = progressInfo.askedUid;
                    targetInfo.videoId = videoId;
                    targetInfo.giftType = CommonsSDK.GiftType.VCALL;
                    callback.onSendGift(gift, targetInfo);
                }
                return;
            }
        }
    }

    // 设置涂鸦板是否可以画图
    private void setDoodlePadReadOnly(boolean isReadonly) {
        // Edit mode 1 is read-only and 0 is drawable. The call does nothing until the pad reports
        // ready, which is why onStatusChanged applies the mode again once it is.
        if (!isActivityAlive()) {
            return;
        }
        if (doodlePad == null) {
            return;
        }

        if (doodlePad.ready) {
            doodlePad.setEditMode(isReadonly ? 1 : 0);
            DrawingGameUtil.log("setDoodlePadReadOnly " + isReadonly);
        }
    }

    // 设置涂鸦板是处于readOnly模式
    private void resetDoodlePadState() {
        // Forces the pad read-only when it is ready. It is used when leaving or entering any
        // non-drawing step.
        if (doodlePad != null && doodlePad.ready) {
            doodlePad.setReadOnly(Boolean.TRUE);
        }
    }

    // 由于切换到绘图界面的时候，重置画板
    final void resetDoodlePad() {
        // Also wipes the strokes so the new drawer starts on an empty pad. Called when a new
        // drawer takes over in step 4.
        if (doodlePad != null && doodlePad.ready) {
            doodlePad.setReadOnly(Boolean.TRUE);
            doodlePad.clear();
            DrawingGameUtil.log("resetDoodlePad");
        }
    }

    // 应用并清空缓存的涂鸦数据
    private void flushPendingDoodleData() {
        // setDoodleMode runs before bind so that a data manager matching the buffered mode exists.
        // The buffer is cleared afterwards so entering step 4 again does not apply it twice.
        if (!isActivityAlive()) {
            return;
        }

        if (progressInfo.pendingDoodleData.isEmpty()) {
            return;
        }

        setDoodleMode(progressInfo.doodleMode);
        doodleDataMgr.bind(videoId, progressInfo);
        doodleDataMgr.applyPending(progressInfo.pendingDoodleData);
        progressInfo.pendingDoodleData.clear();
    }

    // 设置涂鸦板模式，模式变化或尚无数据管理模块时重新创建
    final void setDoodleMode(int mode) {
        // A manager is created when none exists or when the mode changes. For example, an
        // increment manager in mode 1 followed by data in mode 2 is replaced by a full-data
        // manager.
        if (doodleDataMgr == null || progressInfo.doodleMode != mode) {
            progressInfo.doodleMode = mode;
            createDoodleDataMgr();
        }
    }

    //每次修改doodleMode值后,需要去创建DoodleDataMgr
    private BaseDoodlePadDataMgr createDoodleDataMgr() {
        // Mode 1 selects the increment manager. Any other value, including the default of a fresh
        // progressInfo, selects the full-data manager.
        if (isIncrementMode()) {
            doodleDataMgr = new DoodlePadIncrementDataImpl(doodlePad);
        } else {
            doodleDataMgr = new DoodlePadFullDataImpl(doodlePad);
        }

        return doodleDataMgr;
    }

    // 是否画板以增量的方式进行数据方式
    private boolean isIncrementMode() {
        return progressInfo.doodleMode == 1;
    }

    /**
     * 涂鸦板 listener 实现
     */
    @Override
    public final void onStatusChanged() {
        // Called when the pad becomes ready. The drawer in step 4 gets a drawable pad and returns
        // at once. Every other case is locked read-only and then makes sure a manager exists and
        // knows the current step.
        DrawingGameUtil.log("statusChanged isReady = " + true + ", mCurrentGameStep = " + gameStep);

        // 先基础的重置一次
        resetDoodlePadState();

        // 在绘图阶段，并且是当前选手是自己的话，可以进行绘图
        if (gameStep == 4 && isCurrentPlayerMe()) {
            DrawingGameUtil.log("statusChanged changeDoodlePadState write");
            setDoodlePadReadOnly(false);
            return;
        } else { // 其它阶段都为readOnly
            DrawingGameUtil.log("statusChanged changeDoodlePadState read");
            setDoodlePadReadOnly(true);
        }

        setDoodleMode(progressInfo.doodleMode);
        doodleDataMgr.onStepChanged(gameStep);
    }

    /**
     * 涂鸦板提示消息更新
     */
    @Override
    public final void onMessageUpdate(final String message) {
        // Pad messages are only reported. Empty ones are skipped, and nothing is shown to the
        // user.
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {

                if (!isActivityAlive()) {
                    return;
                }

                if (!TextUtils.isEmpty(message)) {
                    DrawingGameUtil.report(7, videoId, message);
                }
            }
        });
    }

    // 画图的全量数据通知回来
    @Override
    public final void onContentUpdate(String content) {
        // Full-pad content goes through the same path as command updates. Only stroke updates are
        // treated as increments.
        DrawingGameUtil.log("contentUpdate");

        processDoodleUpdate(content, false);
    }

    @Override
    public final void onCommandUpdate(String content) {
        // Treated like full content, plus a report posted on the main thread.
        DrawingGameUtil.log("commandUpdate");

        processDoodleUpdate(content, false);
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {

                if (!isActivityAlive()) {
                    return;
                }

                DrawingGameUtil.report(8, videoId, "");
            }
        });
    }

    // 画图的增量数据通知回来
    @Override
    public final void onStrokeUpdate(String content) {
        DrawingGameUtil.log("strokeUpdate");

        processDoodleUpdate(content, true);
    }

    // 画板游戏过程中，接收到的数据处理
    private void processDoodleUpdate(final String content, final boolean isIncrement) {
        // Runs on the main thread and only for the drawer in step 4 with a known gameId. The
        // update is applied only when its kind matches the active manager, so a stroke update
        // while the full-data manager is active, or any update with no manager, is dropped.
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {

                if (!isActivityAlive()) {
                    return;
                }

                // 如果不是正在游戏阶段，或目前画画的人不是自己
                if (gameStep != 4) {
                    DrawingGameUtil.log("DoodlePad processDoodleUpdate return because mCurrentGameStep = " + gameStep);
                    return;
                }

                if (!TextUtils.equals(progressInfo.askedUid, AccountManager.getInstance().getAccountId())) {
                    DrawingGameUtil.log("DoodlePad processDoodleUpdate return because mAskedUid = " + progressInfo.askedUid);
                    return;
                }

                // 游戏id为空也返回
                if (TextUtils.isEmpty(progressInfo.gameId)) {
                    DrawingGameUtil.log("DoodlePad processDoodleUpdate do none, because game id empty");
                    return;
                }

                if (isIncrement && doodleDataMgr instanceof DoodlePadIncrementDataImpl) {
                    DrawingGameUtil.log("process strokeUpdate length = " + content.length());
                    doodleDataMgr.bind(videoId, progressInfo);
                    doodleDataMgr.applyContent(content);
                } else if (!isIncrement && doodleDataMgr instanceof DoodlePadFullDataImpl) {
                    DrawingGameUtil.log("process contentUpdate length = " + content.length());
                    doodleDataMgr.bind(videoId, progressInfo);
                    doodleDataMgr.applyContent(content);
                }
            }
        });
    }


    // 懒加载布局
    private void inflateViews() {
        // Runs only while the container is empty. inflate with attach=true adds the root to the
        // container, which turns hasInflateView2 true until step 0 empties it again.
        if (!hasInflateView2()) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.view_drawing_game_root_layout, container, true);

            // 猜中后的胜利动画
            winView = (LottieAnimationView) rootView.findViewById(R.id.win_view);

            coverView = rootView.findViewById(R.id.cover_view);
            coverView.setOnClickListener(this);

            doodleArea = rootView.findViewById(R.id.doodle_area);

            countDownLayout = rootView.findViewById(R.id.count_down_layout);
            commonTipTv = rootView.findViewById(R.id.common_tip_tv);
            languageTv = rootView.findViewById(R.id.language_tv);
            wordTypeTv = rootView.findViewById(R.id.word_type_tv);
            countDownTv = rootView.findViewById(R.id.count_down_tv);

            endGameBtn = rootView.findViewById(R.id.end_game_btn);
            endGameBtn.setVisibility(isBroadcaster ? View.VISIBLE : View.GONE);
            endGameBtn.setOnClickListener(this);

            shareBtn = rootView.findViewById(R.id.share_btn);
            shareBtn.setOnClickListener(this);

            playersLayout = rootView.findViewById(R.id.game_players_layout);

            prepareLayout = rootView.findViewById(R.id.game_prepare_layout);
            startBtn = rootView.findViewById(R.id.game_start_btn);
            startBtn.setOnClickListener(this);
            quitBtn = rootView.findViewById(R.id.game_quit_btn);
            quitBtn.setOnClickListener(this);
            joinBtn = rootView.findViewById(R.id.game_join_btn);
            joinBtn.setOnClickListener(this);

            choosingTipsLayout = rootView.findViewById(R.id.choosing_tips_layout);
            choosingUserIcon = rootView.findViewById(R.id.choosing_user_icon);
            userNameTv = rootView.findViewById(R.id.user_name_tv);
            choosingDescTv = rootView.findViewById(R.id.choosing_desc_tv);

            chooseDetailsLayout = rootView.findViewById(R.id.choose_details_layout);
            chooseTitleTv = rootView.findViewById(R.id.choose_title_tv);
            chooseItemsRv = rootView.findViewById(R.id.choose_items_rv);

            answerBtn = rootView.findViewById(R.id.answer_btn);
            answerBtn.setOnClickListener(this);

            correctAnswerTv = rootView.findViewById(R.id.correct_answer_tv);

            rankLayout = rootView.findViewById(R.id.game_rank_layout);
            // Closing the rank board only hides it. The step stays at 6 until the countdown or a
            // message moves it.
            rankLayout.setOnRankListener(new DrawingGameRankLayout.OnRankListener() {
                @Override
                public final void onRankClose() {
                    canOperate();
                    rankLayout.setVisibility(View.GONE);
                    DrawingGameUtil.report(10, videoId, "");
                }

                @Override
                public final void onRankContinue() {
                    canOperate();
                }
            });

            // The gift bar lives outside the container. It is inflated once and survives teardown,
            // so a rebuilt layout reuses the same views.
            if (giftLayout == null && giftStub != null) {
                final View giftView = giftStub.inflate();
                giftLayout = giftView.findViewById(R.id.drawing_game_gift_layout);
                flowerImg = giftView.findViewById(R.id.drawing_game_gift_flower_img);
                flowerImg.setOnClickListener(this);
                eggImg = giftView.findViewById(R.id.drawing_game_gift_egg_img);
                eggImg.setOnClickListener(this);
            }

            // 创建画板
            doodlePad = new DoodlePad();
            doodlePad.listener = this;
            doodlePad.touchListener = new DoodlePad.OnDoodleTouchListener() {
                @Override
                public final void onDoodleTouch() {
                    canOperate();
                }
            };

            fragment.getChildFragmentManager().beginTransaction()
                    .add(R.id.doodle_area, doodlePad)
                    .commitAllowingStateLoss();

            // A manager can exist before the pad, because the prepare reply calls setDoodleMode
            // before updateUiByGameStep. attach gives it the newly created pad.
            if (doodleDataMgr != null) {
                doodleDataMgr.attach(doodlePad);
            }

            // Three-column grid shared by the language and word lists. Item taps lead to
            // chooseLanguage or chooseWord.
            chooseAdapter = new DrawingGameChooseAdapter(activity);
            chooseItemsRv.addItemDecoration(new DrawingGameChooseItemOffsetDecoration());
            chooseItemsRv.setLayoutManager(new GridLayoutManager(activity, 3));
            chooseItemsRv.setAdapter(chooseAdapter);
            chooseAdapter.listener = new DrawingGameChooseAdapter.OnChooseListener() {
                @Override
                public final void onLanguageChosen(DrawingGameLanguagesListInfo.LanguageItem item) {
                    if (item == null) {
                        return;
                    }
                    canOperate();
                    chooseLanguage(item.languageId);
                }

                @Override
                public final void onWordChosen(DrawingGameWordsListInfo.WordItem item) {
                    if (item == null) {
                        return;
                    }
                    canOperate();
                    chooseWord(item.wordId);
                }
            };

            chooseItemsRv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    canOperate();
                    return false;
                }
            });

            // The pad height follows a 349:278 width-to-height ratio of the screen width minus 20
            // dp. On a 1080 px screen at density 3: (1080 - 60) * 278 / 349 ≈ 812 px high, with 5
            // dp side and bottom margins and a 50 dp top margin.
            int margin = DimenUtils.dpToPx(5.0F);
            float ratio = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(20.0F)) * 1.f * 278 / 349;
            int doodleAreaHeight = (int) ratio;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.height = doodleAreaHeight;
            lp.setMarginStart(margin);
            lp.setMarginEnd(margin);
            lp.bottomMargin = margin;
            lp.topMargin = DimenUtils.dpToPx(50.0F);
            doodleArea.setLayoutParams(lp);
        }
    }

    // 选词
    private void chooseWord(final String wordId) {
        // Only one word request can be in flight, and only in step 3. On success the local user
        // becomes the drawer in step 4. The drawer's own Drawing type-1 message is skipped, so
        // this reply is what starts the drawing turn on the drawer's device.
        log("chooseWord mIsRequestingChoosedWord = " + requestingChooseWord +
                ", wordId = " + wordId + ", mCurrentGameStep = " + gameStep);

        if (requestingChooseWord) {
            return;
        }
        if (gameStep != 3) {
            return;
        }
        requestingChooseWord = true;

        showLoading();
        DrawingGameUtil.requestChooseWord(videoId, progressInfo.gameId, wordId, new AsyncActionCallback() {
            @Override
            public final void onResult(final int resultCode, final Object objParam) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {

                        if (!isActivityAlive()) {
                            return;
                        }

                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).hideLoading2();
                        }

                        // Cleared before the result is checked, so a failed word choice can be
                        // retried while the step is still 3.
                        requestingChooseWord = false;

                        log("requestChooseWord result = " + resultCode + ", objParam = " + objParam);
                        if (resultCode != 1 || !(objParam instanceof DrawingGameChooseWordResult)) {
                            // 处理失败逻辑
                            DrawingGameUtil.showToast(R.string.drawing_game_choose_word_failed_tips);
                            return;
                        }
                        gameStep = 4;
                        // 选完词后，选词人开画
                        if (doodleDataMgr != null) {
                            // 当前画画的人已经确定，更新选中的用户id
                            doodleDataMgr.onDrawerChanged(AccountManager.getInstance().getAccountId(), true);
                        }
                        answeredRight = false;
                        // 开放画笔并重置画板
                        setDoodlePadReadOnly(false);
                        resetDoodlePad();

                        DrawingGameChooseWordResult result = (DrawingGameChooseWordResult) objParam;
                        progressInfo.timeStamp = result.timeStamp;

                        progressInfo.gameId = result.gameId;
                        progressInfo.gameStep = gameStep;

                        progressInfo.countDownTime = result.countDownTime;
                        progressInfo.askedUid = AccountManager.getInstance().getAccountId();
                        progressInfo.askedNickName = AccountManager.getInstance().getCurrentInfo().nickname;
                        progressInfo.askedFace = AccountManager.getInstance().getCurrentInfo().face;
                        progressInfo.languageInfo.languageName = result.languageName;
                        progressInfo.wordInfo.wordType = result.wordType;
                        // The word itself is stored only here, on the drawer's device. Guessers
                        // only receive wordType through messages.
                        progressInfo.wordInfo.word = result.word;

                        updateUiByGameStep();
                    }
                });
            }
        });
        DrawingGameUtil.report(6, videoId, wordId);
    }

    /**
     * Without the stub-inflated gift bar nothing happens. When showing, it looks for gifts with
     * lockType 13 and 14, shows only the icons found, and hides the whole bar when neither is
     * present.
     */
    private void changeGiftLayout(boolean isShow) {
        if (giftLayout != null) {
            if (isShow) {
                // Filled once from the host. If the host returns null or an empty list, the bar is
                // hidden and the host is asked again on the next show.
                if (giftList.isEmpty()) {
                    if (callback != null) {
                        final ArrayList<GiftV2> list = callback.getGiftList();
                        if (list != null) {
                            giftList.addAll(list);
                        }
                    }
                }

                if (giftList.isEmpty()) {
                    giftLayout.setVisibility(View.GONE);
                    DrawingGameUtil.log("changeGiftLayout can not show gift because gift list is empty");
                    return;
                }

                boolean hasFlower = false;
                boolean hasEgg = false;
                for (int i = 0; i < giftList.size(); i++) {
                    GiftV2 gift = giftList.get(i);
                    if (gift.lockType == 13) {
                        flowerImg.displayImage(gift.imageUrl, 0);
                        hasFlower = true;
                    } else if (gift.lockType == 14) {
                        eggImg.displayImage(gift.imageUrl, 0);
                        hasEgg = true;
                    }
                }
                giftLayout.setVisibility(hasEgg || hasFlower ? View.VISIBLE : View.GONE);
                flowerImg.setVisibility(hasFlower ? View.VISIBLE : View.GONE);
                eggImg.setVisibility(hasEgg ? View.VISIBLE : View.GONE);
                DrawingGameUtil.log("changeGiftLayout hasFlowerGift = " + hasFlower + ", hasEggGift = " + hasEgg);
            } else {
                giftLayout.setVisibility(View.GONE);
            }
        }
    }
}
