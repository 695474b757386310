/*
 * Declares the calls the live SDK makes into the host app: opening screens, building fragments and
 * dialogs, and getting payment and web-bridge objects. CalvaTraClient holds one implementation in
 * its public liveInterface field, and that field is the only link between the two shown here.
 * Every open method takes as its first argument the Context, Activity or BaseActivity to start
 * from. The declarations set no order in which the methods must be called.
 */
package com.cmcm.livesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cm.common.webview.CMWebView;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.game.match.dao.GameBean;
import com.cmcm.game.trivia.controller.TriviaLiveController;
import com.cmcm.game.trivia.data.TriviaConfigureBo;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.dialog.AnchorBaseDialog;
import com.cmcm.user.dialog.AudienceBaseDialog;
import com.cmcm.user.fra.BaseFra;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.ui.VcallInviteAdapter;
import com.torrovex.cmvideo.chat.whisper.view.WhisperBaseFra;
import com.torrovex.money.BasePayMgr;
import com.torrovex.money.RechargeBaseDialogFragment;
import com.calvatra.immsgmodel.BaseContent;

import java.util.List;

public interface CalvaTraLiveInterface {

    void countShortVideoLike();
    boolean canOpen(Context ctx, Class cls);
    void openSnsConnect(Context ctx, int state);
    BaseContent.TagBean getTagBean();
    void openVip(Context ctx);
    void openPkVideoList(Context ctx);
    void openEditAttrib(Context ctx);
    void openTopicItemList(Context ctx, int parentIndex);
    int getLiveCount(Context ctx);
    void openFeed(Context ctx, FeedBO feedBO,int srcType);
    void openGame(Context ctx, GameBean gb);
    void openVcallVideoList(Context ctx);
    void openMyBag(Context ctx);
    void openVideoFunction(Context ctx, String videoId);
    void openTopicDetail(Context ctx, String topicId, String topicName, byte mode);
    /**
     * The callback stored here is an OnTermConfirmCallback, whose only method onConfirm takes no
     * arguments, so the caller learns only that the confirmation happened.
     */
    void setTermConfirmCallback(OnTermConfirmCallback listener);

    Fragment getFragment(Activity activity);

    /**
     * Clicks in the dialog come back through the passed AudienceClickListener. The
     * ExclusiveDialogLock ties this dialog to ExclusiveDialogBaseManager, and the returned dialog
     * gives the caller a handle on what was shown.
     */
    AudienceBaseDialog showAudienceDialog(Context fraManager, String mEnterRoomInvestCode, ExclusiveDialogBaseManager.ExclusiveDialogLock exclusiveLock, AudienceBaseDialog.AudienceClickListener listener);

    ChatFraSdk getChatFra(VideoDataInfo mVideoData);


    BaseFra getTriviaFra(Activity activity, String account, String mLiveRoomId, TriviaConfigureBo configureBo, int srcType, TriviaLiveController controller);

    WhisperBaseFra getWhisperFra(AccountInfo mAccountInfo, VideoDataInfo videoData);

    /**
     * The pay manager gets both a UICallback and a Handler from the caller. srcType tells it which
     * entry point started the payment.
     */
    BasePayMgr getPayMgr(int srcType, Activity activity, BasePayMgr.UICallback iCallBack, Handler handler);

    AnchorBaseDialog getAnchorDialog(Activity activity);

    RechargeBaseDialogFragment getRechargeDialog(int srcType, String lrId);

    /**
     * A plain JsInterfaceBase returns null from getPageUrl, so its isOwnPage is false and
     * getUserInfo(String) gives every page an empty object. An implementation that wants its own
     * pages to get session data must return a subclass that overrides getPageUrl.
     */
    JsInterfaceBase getJsInterface(Activity activity, CMWebView dtm);

    void openRecharge(Activity that, int type, int source);

    void openScheme(Context context, String url);

    void openAnchorPage(Context ctx, String hostId, VideoDataInfo info, int srcType, boolean selfCheck);

    /**
     * lid, ltType and lmtName are passed through as given. srcType records which screen started
     * the live.
     */
    void startLive(Activity that, String lid, int ltType, String lmtName, int srcType);

    void openShortVideoRecorder(BaseActivity activity);

    void refreshVideoList(Activity activity);

    void openFollowers(Activity activity);

    View getFollowTabView(Activity activity);

    void sendFeedback(Activity activity, int type, String text);

    void openChat(Activity activity, Parcelable parcelable);

    /**
     * The list holds VcallInviteAdapter.User entries, and currentRoomId names the room the invites
     * are for.
     */
    void sendVcallInvites(List<VcallInviteAdapter.User> mVcallList, String currentRoomId);

    void openGlobalList(Context context,long startTime);

    void openPersonalTrivia(Context context);
}
