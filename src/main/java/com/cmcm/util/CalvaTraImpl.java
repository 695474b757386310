/*
 * Connects the live SDK interface to this app's own screens, fragments, dialogs and services. Most
 * methods forward their arguments to a static start or factory method, sometimes adding fixed
 * extra values. A few first check whether the given activity is a VideoListActivity and then reach
 * into its main fragment, tab host or refresh call; for any other activity they return null or
 * true, or do nothing. The class keeps no state of its own, and the only shared value it changes
 * is the static like counter in VideoShortFra. The remaining methods build outgoing letter
 * messages, report pay failures or pick a chat fragment from the video's flags.
 */
package com.cmcm.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cm.common.http.HttpManager;
import com.cm.common.webview.CMWebView;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.MyMomentActivity;
import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.cmlive.activity.audience.view.LiveAudienceDialog;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.dynamic.view.activity.DynamicDetailActivity;
import com.cmcm.game.match.GameMatchActivity;
import com.cmcm.game.match.dao.GameBean;
import com.cmcm.game.pkgame.ui.PKVideoListActivity;
import com.cmcm.game.trivia.controller.TriviaLiveController;
import com.cmcm.game.trivia.data.TriviaConfigureBo;
import com.cmcm.game.trivia.view.PersonlTriviaActivity;
import com.cmcm.game.trivia.view.TriviaShareFrCallBack;
import com.cmcm.game.trivia.view.TriviaShareFragment;
import com.cmcm.homepage.AbstractHomePage;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.PureMsg;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.view.chat.LetterChatAct;
import com.cmcm.live.utils.Commons;
import com.cmcm.livesdk.ChatFraSdk;
import com.cmcm.livesdk.JsInterfaceBase;
import com.cmcm.livesdk.CalvaTraLiveInterface;
import com.cmcm.livesdk.OnTermConfirmCallback;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.FavorActivity;
import com.cmcm.user.HomePageFra;
import com.cmcm.user.VideoFunctionActivity;
import com.cmcm.user.VideoShortActivity;
import com.cmcm.user.VideoShortFra;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.EditAttribActivity;
import com.cmcm.user.account.social.view.activity.SnsConnectActivity;
import com.cmcm.user.bag.MyBagActivity;
import com.cmcm.user.dialog.AnchorBaseDialog;
import com.cmcm.user.dialog.AnchorDialog;
import com.cmcm.user.dialog.AudienceBaseDialog;
import com.cmcm.user.fansTag.MyFansTagUtil;
import com.cmcm.user.fansTag.bean.MyFansTag;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.user.global.view.GlobalListNewActivity;
import com.cmcm.user.topic.activity.TopicDetailActivity;
import com.cmcm.user.topic.activity.TopicItemListActivity;
import com.cmcm.user.vip.VipActivity;
import com.torrovex.cmvideo.chat.activity.ChatFraAudioWatchLive;
import com.torrovex.cmvideo.chat.activity.ChatFraReplay;
import com.torrovex.cmvideo.chat.activity.ChatFraShortVideo;
import com.torrovex.cmvideo.chat.activity.ChatFraWatchLive;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallVideoListActivity;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.ui.VcallInviteAdapter;
import com.torrovex.cmvideo.chat.whisper.view.WhisperBaseFra;
import com.torrovex.cmvideo.chat.whisper.view.WhisperMainFra;
import com.torrovex.money.BasePayMgr;
import com.torrovex.money.GPPayMgrNew;
import com.torrovex.money.RechargeBaseDialogFragment;
import com.torrovex.money.message.PayFailedMessage;
import com.torrovex.money.view.RechargActivity;
import com.torrovex.money.view.RechargeDialogFragment;
import com.torrovex.money.view.RechargeVIPServiceDialog;
import com.calvatra.immsgmodel.BaseContent;

import java.util.List;

public class CalvaTraImpl implements CalvaTraLiveInterface {
    @Override
    public final ChatFraSdk getChatFra(VideoDataInfo videoDataInfo) {
        // The short-video flag wins over the live flag. A live video that is not short gets the
        // audio or the normal live-watch fragment, depending on isAudioLive. A video marked short
        // gets the short-video fragment even if isLive is true, and anything else gets replay. The
        // argument must be non-null, since its fields are read directly.
        return !videoDataInfo.isShortVideo && videoDataInfo.isLive() ? videoDataInfo.isAudioLive() ? new ChatFraAudioWatchLive() : new ChatFraWatchLive()
                :
                videoDataInfo.isShortVideo ? new ChatFraShortVideo()
                        :
                        new ChatFraReplay();
    }

    @Override
    public final JsInterfaceBase getJsInterface(Activity activity, CMWebView cmWebView) {
        return new JsInterface(activity, cmWebView);
    }

    @Override
    public final void openRecharge(Activity activity, int type, int source) {
        // Only type and source come from the caller; the other parameters of the recharge start
        // are filled with a fixed -1 and null.
        RechargActivity.startRechargeWithSource(activity, -1, type, source, null);
    }

    @Override
    public final void openAnchorPage(Context context, String hostId, VideoDataInfo videoInfo, int source, boolean selfCheck) {
        AnchorAct.start(context, hostId, videoInfo, source, selfCheck);
    }

    @Override
    public final void sendFeedback(Activity activity, int type, String text) {
        Commons.sendFeedback(activity, type, text);
    }

    @Override
    public final void openChat(Activity activity, Parcelable parcelable) {
        // A null or non-UserInfo parcelable is ignored, so nothing opens; the two numbers are
        // fixed for every chat opened from here.
        if (parcelable != null && parcelable instanceof UserInfo) {
            LetterChatAct.startChat(activity, 20,
                    (UserInfo) parcelable, 6);
        }
    }

    @Override
    public final void openScheme(Context context, String url) {
        ActivityAct.launch(context, url, false);
    }

    @Override
    public final void openVideoFunction(Context context, String videoId) {
        VideoFunctionActivity.start(context, videoId);
    }

    @Override
    public final void openShortVideoRecorder(BaseActivity baseActivity) {
        // The recorder always starts with the same two fixed arguments, whatever the caller's
        // state.
        ShortVideoRecorderActivity.start(baseActivity, 6,1);
    }

    @Override
    public final void openGlobalList(Context context, long startTime) {
        GlobalListNewActivity.start(context, startTime);
    }

    @Override
    public final void openPkVideoList(Context context) {
        PKVideoListActivity.start(context);
    }

    @Override
    public final void openVcallVideoList(Context context) {
        SevenVcallVideoListActivity.start(context);
    }

    @Override
    public final void openTopicDetail(Context context, String topicId, String subItemId, byte from) {
        TopicDetailActivity.startWithMode(context, topicId, subItemId, from);
    }

    @Override
    public final void openTopicItemList(Context context, int parentIndex) {
        TopicItemListActivity.start(context, parentIndex);
    }

    @Override
    public final void openGame(Context context, GameBean bean) {
        GameMatchActivity.start(context, bean);
    }

    @Override
    public final void openFeed(Context context, FeedBO feedBo, int mode) {
        DynamicDetailActivity.start(context, feedBo, mode);
    }

    @Override
    public final Fragment getFragment(Activity activity) {
        // Only VideoListActivity exposes a main fragment here; any other activity, or null, yields
        // null.
        if (activity instanceof VideoListActivity) {
            return ((VideoListActivity) activity).mainFragment;
        }
        return null;
    }

    @Override
    public final void refreshVideoList(Activity activity) {
        // For any other activity this is a no-op.
        if (activity instanceof VideoListActivity) {
            ((VideoListActivity) activity).refresh();
        }
    }

    @Override
    public final View getFollowTabView(Activity activity) {
        if (activity instanceof VideoListActivity) {
            // Reads the tab view at the fixed index 3 of the tab host; callers that are not a
            // VideoListActivity get null.
            return ((VideoListActivity) activity).tabHost.getTabView(3);
        }
        return null;
    }

    @Override
    public final void sendVcallInvites(List<VcallInviteAdapter.User> list, String desMsg) {
        // Each invitee gets its own message and conversation entry; an empty list sends nothing,
        // and a null list throws on size().
        for (int i = 0; i < list.size(); i++) {
            // The message goes from the signed-in account to the invitee's uid, with desMsg as its
            // body, the fixed type 28 and an empty last argument.
            SendLetterMessage msg = new SendLetterMessage(AccountManager.getInstance().getAccountId(), list.get(i).uid, desMsg, 28, "");
            // createTime and sendTime read the clock separately, so they can differ by a
            // millisecond; the queued PureMsg carries sendTime.
            msg.createTime = System.currentTimeMillis();
            msg.sendTime = System.currentTimeMillis();
            // This UserInfo describes the invitee, not the sender: its fields are copied from the
            // adapter user and lastMsg is set to the invite text.
            UserInfo userInfo = new UserInfo();
            userInfo.name = list.get(i).nickname;
            userInfo.role = list.get(i).role;
            userInfo.avatar = list.get(i).faceUrl;
            userInfo.lastMsg = desMsg;
            userInfo.uid = list.get(i).uid;
            // Hands the message and the invitee info to DataController's send queue, together with
            // the fixed 262 and the send time.
            DataController.getInstance().enqueueSend(new PureMsg(msg, userInfo, 262, msg.sendTime));
        }

    }

    @Override
    public final void openVip(Context context) {
        VipActivity.start(context);
    }

    @Override
    public final void openFollowers(Activity activity) {
        FavorActivity.openFollowers(activity, 0);
    }

    @Override
    public final void openEditAttrib(Context context) {
        EditAttribActivity.start(context);
    }

    @Override
    public final void openSnsConnect(Context context, int liveStatus) {
        SnsConnectActivity.start(context, liveStatus);
    }

    @Override
    public final BaseFra getTriviaFra(final Activity activity, String videoId, String dataU, final TriviaConfigureBo triviaConfig, int type, TriviaLiveController controller) {
        // The share text comes from getShareText with 1 and the current account's invite code, so
        // account info must be present. The close callback casts the activity to
        // CMVideoPlayerActivity, so any other activity fails with ClassCastException when onClose
        // runs.
        TriviaShareFragment fraRep = TriviaShareFragment.newInstance(videoId, dataU, triviaConfig.getShareText(1, AccountManager.getInstance().getCurrentInfo().inviteCode), triviaConfig.shareTitle, triviaConfig.getShareDesc(), triviaConfig.shareImageUrl, triviaConfig.shareLink, type, new TriviaShareFrCallBack() {
            @Override
            public final void onClose() {
                ((CMVideoPlayerActivity) activity).currentFragment.hideTriviaShare();
            }
        });
        // The config and the live controller are set on the fragment after construction, because
        // newInstance does not take them.
        fraRep.triviaConfig = triviaConfig;
        fraRep.liveController = controller;
        return fraRep;
    }

    @Override
    public final WhisperBaseFra getWhisperFra(AccountInfo accountInfo, VideoDataInfo dataInfo) {
        return WhisperMainFra.newInstance(accountInfo, dataInfo);
    }

    @Override
    public final RechargeBaseDialogFragment getRechargeDialog(int source, String vipCategory) {
        return RechargeDialogFragment.newCompactInstance(source, vipCategory);
    }

    @Override
    public final void startLive(Activity activity, String paySource, int payType, String payError, int vipId) {
        // Types one, three and four report the failure to the server first. The follow-up then
        // depends on the type: four opens the service chat, one or five shows the VIP service
        // dialog, three only reports, and any other type does nothing. For example, type one both
        // sends PayFailedMessage and shows the dialog, while type five shows the dialog without
        // reporting.
        if (RechargeBaseDialogFragment.isTypeOneOrThree() || RechargeBaseDialogFragment.isTypeFour()) {
            PayFailedMessage payFailedMessage = new PayFailedMessage(paySource, payType, payError);
            HttpManager.getInstance().send(payFailedMessage);
        }
        if (RechargeBaseDialogFragment.isTypeFour()) {
            LetterChatAct.startServiceChat(activity);
        } else if (RechargeBaseDialogFragment.isTypeOne() || RechargeBaseDialogFragment.isTypeFive()) {
            RechargeVIPServiceDialog rechargeDialog = new RechargeVIPServiceDialog(activity, vipId, "");
            rechargeDialog.setOwnerActivity(activity);
            rechargeDialog.show();
        }
    }

    @Override
    public final void openMyBag(Context context) {
        AccountManager.getInstance().getAccountId();
        MyBagActivity.startFromSource(context);
    }

    @Override
    public final AnchorBaseDialog getAnchorDialog(Activity activity) {
        return new AnchorDialog(activity);
    }

    @Override
    public final BasePayMgr getPayMgr(int type, Activity activity, BasePayMgr.UICallback uicallback, Handler handler) {
        // Each call builds a new GPPayMgrNew with its final flag fixed to true, whatever the type.
        return new GPPayMgrNew(type, activity, uicallback, handler, true);
    }

    @Override
    public final int getLiveCount(Context context) {
        // Maps the context's activity class to a fixed code, checking the classes in this order;
        // any other context, including null, returns 0.
        if (context instanceof VideoShortActivity) {
            return 700;
        } else if (context instanceof MyMomentActivity) {
            return 101;
        } else if (context instanceof AnchorAct) {
            return 102;
        } else if (context instanceof VideoListActivity) {
            return 6;
        }
        return 0;
    }

    @Override
    public final void openPersonalTrivia(Context context) {
        PersonlTriviaActivity.start(context, 2);
    }

    @Override
    public final boolean canOpen(Context context, Class cls) {
        // Only a VideoListActivity whose main fragment is a HomePageFra can refuse. Any other
        // context, or any other main fragment, lets the caller open.
        if (context instanceof VideoListActivity) {
            Fragment fra = ((VideoListActivity) context).mainFragment;
            if (fra instanceof HomePageFra) {
                HomePageFra homePageFra = (HomePageFra) fra;
                // only the page currently shown in the home tabs may open
                if (homePageFra.isAlive() && homePageFra.fragments != null && homePageFra.viewPager != null) {
                    int currentItem;
                    // Until the tabs are set up, the view pager's position is not read and the
                    // feature tab's index is used as the current page.
                    if (homePageFra.tabInited) {
                        currentItem = homePageFra.viewPager.getCurrentItem();
                    } else {
                        currentItem = homePageFra.getTabIndex(AbstractHomePage.TabType.TAB_FEATURE);
                    }
                    // A negative or out-of-range index ends in false.
                    if (currentItem >= 0 && currentItem < homePageFra.fragments.size()) {
                        Fragment current = homePageFra.fragments.get(currentItem);
                        // Only an exact class match counts; a subclass of cls does not. Example:
                        // if item 1 is current and holds an instance of cls, the result is true,
                        // while a dead home fragment or a null pager gives false.
                        if (current != null && current.getClass() == cls) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public final void countShortVideoLike() {
        // Every call bumps the shared static counter, so calling it twice counts twice.
        VideoShortFra.likeCount++;
    }

    @Override
    public final void setTermConfirmCallback(OnTermConfirmCallback callback) {
        // Confirms at once on the calling thread, so the callback runs before this method returns;
        // a null callback throws.
        callback.onConfirm();
    }

    @Override
    public final BaseContent.TagBean getTagBean() {
        // Stays null when no fans tag is selected; otherwise it is the selected tag converted to a
        // TagBean.
        BaseContent.TagBean tagBean = null;
        MyFansTag selectedTag = MyFansTagUtil.getInstance().getSelectedTag();
        if (selectedTag != null) {
            tagBean = selectedTag.toTagBean();
        }
        return tagBean;
    }

    @Override
    public final AudienceBaseDialog showAudienceDialog(Context context, String videoId, ExclusiveDialogBaseManager.ExclusiveDialogLock lock, AudienceBaseDialog.AudienceClickListener audienceClickListener) {
        return LiveAudienceDialog.newInstance(context, videoId, lock, audienceClickListener);
    }
}
