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

    void init();
    boolean canOpen(Context ctx, Class cls);
    void setLiveState(Context ctx, int state);
    BaseContent.TagBean getTagBean();
    void clearCache(Context ctx);
    void preload(Context ctx);
    void refreshData(Context ctx);
    void notifyCount(Context ctx, int count);
    int getLiveCount(Context ctx);
    void openFeed(Context ctx, FeedBO feedBO,int srcType);
    void openGame(Context ctx, GameBean gb);
    void closeLive(Context ctx);
    void releaseResources(Context ctx);
    void showMessage(Context ctx, String msg);
    void reportEvent(Context ctx, String eventName, String value, byte version);
    void setTermConfirmCallback(OnTermConfirmCallback listener);

    Fragment getFragment(Activity activity);

    AudienceBaseDialog showAudienceDialog(Context fraManager, String mEnterRoomInvestCode, ExclusiveDialogBaseManager.ExclusiveDialogLock exclusiveLock, AudienceBaseDialog.AudienceClickListener listener);

    ChatFraSdk getChatFra(VideoDataInfo mVideoData);


    BaseFra getTriviaFra(Activity activity, String account, String mLiveRoomId, TriviaConfigureBo configureBo, int srcType, TriviaLiveController controller);

    WhisperBaseFra getWhisperFra(AccountInfo mAccountInfo, VideoDataInfo videoData);

    BasePayMgr getPayMgr(int srcType, Activity activity, BasePayMgr.UICallback iCallBack, Handler handler);

    AnchorBaseDialog getAnchorDialog(Activity activity);

    RechargeBaseDialogFragment getRechargeDialog(int srcType, String lrId);

    JsInterfaceBase getJsInterface(Activity activity, CMWebView dtm);

    void openPage(Activity that, int inviteCode, int liveForward);

    void openScheme(Context context, String url);

    void startVideoPlayer(Context ctx, String rid, VideoDataInfo info, int srcType, boolean liveFor);

    void startLive(Activity that, String lid, int ltType, String lmtName, int srcType);

    void attachActivity(BaseActivity activity);

    void onActivityPause(Activity activity);

    void refreshPage(Activity activity);

    View createView(Activity activity);

    void openPageById(Activity activity, int id, String rid);

    void openParcelPage(Activity activity, Parcelable parcelable);

    void showVcallInvite(List<VcallInviteAdapter.User> mVcallList, String currentRoomId);

    void startTimer(Context context,long timer);

    void onLogout(Context context);
}
