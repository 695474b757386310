/*
 * Implements ApplicationDelegate's common-info interface by handing each query to an app-level
 * singleton or static helper, such as BloodEyeApplication, Commons, AccountManager or
 * EffectListManager. Most methods are a single forwarding call. The ones with their own logic are
 * login handling, Rong message dispatch, letter system message parsing and dual-event tracking.
 * getInstance lazily creates the one instance, which keeps no state of its own, so all shared
 * state lives in the helpers it calls. dispatchRongMessage sends each message content to the event
 * bus, to a manager or to the main thread, and tells the caller whether it took the message.
 */
package com.cmcm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.cleanmaster.base.crash.MyCrashHandler;
import com.cm.common.common.AsyncActionCallback;
import com.cm.common.common.BaseUtils;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.cmlive.activity.adapter.GotoPage;
import com.cmcm.game.match.message.GameMatchMessage;
import com.cmcm.game.trivia.message.TriviaUserInviteContent;
import com.cmcm.letter.Presenter.util.MessageConst;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.GotoUtil;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.calvatra.login.util.LoginDataHelper;
import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.cmcm.log.LogUploadManager;
import com.cmcm.log.LogUploadUtils;
import com.cmcm.notification.ActivityAct;
import com.cmcm.notification.NotificationCommon;
import com.cmcm.report.AppActivityReport;
import com.cmcm.riskcontrol.LMRiskControlManager;
import com.cmcm.search.activity.SearchActivity;
import com.cmcm.shortvideo.presenter.TencentUploader;
import com.cmcm.user.VideoShortActivity;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AccountReportUtil;
import com.cmcm.user.bag.EffectListManager;
import com.cmcm.user.bag.message.BagProduceInvalidMsg;
import com.cmcm.user.fansTag.MyFansTagUtil;
import com.cmcm.user.fansTag.bean.MyFansTag;
import com.cmcm.user.fansTag.message.GetFansTagMsgContent;
import com.cmcm.user.follow.manager.FollowRemindManager;
import com.cmcm.user.login.view.activity.LoginMainAct;
import com.cmcm.user.viplevel.VipLevelUpdateContentMsg;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.msgcontent.ChestKeyMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ConstelCardMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.DailyTaskMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.FansTagLevelUpMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.FirstGiftUserMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.H5NoticeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.TopFansRankMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.UserFirstFollowMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.UserRefreshSwitchMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.VidSucMsgContent;
import com.torrovex.cmvideo.chat.whisper.presenter.WhisperChatPresenter;
import com.torrovex.tasksystem.TaskRequestManager;
import com.calvatra.immsgmodel.ExpUpdateMsgContent;

import de.greenrobot.event.EventBus;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommonInfoImpl implements ApplicationDelegate.ICommonInfo {

    /**
     * Created lazily in getInstance and typed as the interface, so callers depend only on
     * ICommonInfo.
     */
    private static ApplicationDelegate.ICommonInfo ints;

    /**
     * Synchronized so that concurrent first calls create just one instance; every later call
     * returns the cached one.
     */
    public static synchronized ApplicationDelegate.ICommonInfo getInstance() {
        if (ints == null) {
            ints = new CommonInfoImpl();
        }
        return ints;
    }

    @Override
    public boolean isServerAddressTest() {
        return ServerAddressUtils.testEnv;
    }

    @Override
    public String getLogTempPath() {
        return LogHelper.getLogFileTempPath();
    }

    @Override
    public String getBaseUtilsInfo() {
        return BaseUtils.getInfo(null);
    }

    @Override
    public int getBaseUtilsCode() {
        return BaseUtils.getCode();
    }

    @Override
    public String getAppCommonsInfo() {
        // Returns the same Commons.getImei value as getAppCommonsName.
        return Commons.getImei(BloodEyeApplication.getInstance());
    }

    @Override
    public String getAppCommonsName() {
        // Returns the same Commons.getImei value as getAppCommonsInfo.
        return Commons.getImei(BloodEyeApplication.getInstance());
    }

    @Override
    public boolean isAppForeground() {
        return BloodEyeApplication.getInstance().isForeground();
    }

    @Override
    public boolean isAppVisible() {
        return BloodEyeApplication.getInstance().isVisible();
    }

    @Override
    public boolean isCommonsEnabled() {
        return Commons.isPrivacyAuthorized();
    }

    @Override
    public Location getLastLocation() {
        return LocationUtil.getInstance().lastLocation;
    }

    @Override
    public String getAddressByLocation(double lon, double lat) {
        // The interface takes longitude first, but getCountryAndCity receives latitude then
        // longitude, so the order is swapped in this call.
        return LocationUtil.getInstance().getCountryAndCity(lat, lon);
    }

    @Override
    public int getScreenDimen() {
        // Only the screen width is returned.
        return DimenUtils.getScreenWidth();
    }

    @Override
    public boolean isNetworkAvailable() {
        return Commons.isNetworkAvailable();
    }

    @Override
    public boolean isDeviceRooted() {
        return Commons.isRooted();
    }

    @Override
    public int getAccountField(int value) {
        return AccountInfo.getBadgeIcon(value);
    }

    @Override
    public void reportFrescoInitError(Exception exception) {
        // The bug text combines the app's recorded Fresco init state, whether Fresco reports
        // itself initialized, and the exception message; exception must be non-null because
        // getMessage is called on it.
        BugReportUtil.reportBug(2016, 1,
                "SimpleDraweeView, init : " + BloodEyeApplication.frescoInitState + ", initialize : "
                        + Fresco.hasBeenInitialized() + ", exception : " + exception.getMessage());
    }

    @Override
    public void trackDualEvent(String eventId, Map<String, String> params, boolean eventOnly, boolean uaOnly) {
        // Builds a fresh tracer per call, copies every entry of params into it, and sends it once
        // through the explicit report call at the end. params must be non-null because its entries
        // are iterated; an empty map sends the event with no extra fields.
        DualTracerImpl traceImpl = new DualTracerImpl(eventId);
        traceImpl.setForce(false);
        traceImpl.setEventOnly(eventOnly);
        traceImpl.setUaOnly(uaOnly);
        traceImpl.autoReport = false;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            traceImpl.put(entry.getKey(), entry.getValue());
        }
        traceImpl.report();
    }

    @Override
    public void reportCommonsEvent(String key, boolean loadFlag, long startTime, long loadStart, long loadEnd, Throwable exception, String requestUrl, int errorCode) {
        Commons.reportHttpResult(key, loadFlag, startTime, loadStart, loadEnd, exception, requestUrl, errorCode);
    }

    @Override
    public void reportCommonsDetailed(String key, boolean loadFlag, long cacheStart, long cacheEnd, long memLoadEnd, long memLoadStart, long localLoadOrAsyncHttpStart, long httpStart, Exception exception, int errorCode, int exceptionCode, String requestUrl, String cacheUrl, int cacheType, long contentLength, long bufferSize, long memLoadBufferSize, int errorCategory) {
        Commons.reportHttpException(key, loadFlag, cacheStart, cacheEnd, memLoadEnd, memLoadStart, localLoadOrAsyncHttpStart, httpStart, exception, errorCode, exceptionCode, requestUrl, cacheUrl, cacheType, contentLength, bufferSize, memLoadBufferSize, errorCategory);
    }

    @Override
    public void reportCommonsError(String key, boolean loadFlag, long startTime, long loadStart, long loadEnd, Throwable exception) {
        Commons.reportHttpFailure(key, loadFlag, startTime, loadStart, loadEnd, exception);
    }

    @Override
    public void reportCommonsDetailedTracked(String requestUrl, boolean clearCache, long startTime, long cacheDirtyStart, long cacheDirtyEnd, long cacheCleanStart, long cacheCleanEnd, long loadStartCall, Exception exception, int errorCode, int exceptionCode, String tag, String message, int bufferSize, long trafficBytes, long loadTime, long requestStartTime, int requestStatus) {
        // The argument order must match reportHttpExceptionLegacy exactly, because many
        // neighbouring parameters share the type long and a swap would still compile.
        Commons.reportHttpExceptionLegacy(requestUrl, clearCache, startTime, cacheDirtyStart, cacheDirtyEnd, cacheCleanStart, cacheCleanEnd, loadStartCall, exception, errorCode, exceptionCode, tag, message, bufferSize, trafficBytes, loadTime, requestStartTime, requestStatus);
    }

    @Override
    public void registerActivity(Activity activity) {
        BloodEyeApplication.getInstance().registerActivity(activity);
    }

    @Override
    public void unregisterActivity(Activity activity) {
        BloodEyeApplication.getInstance().unregisterActivity(activity);
    }

    @Override
    public void removeActivity(Activity activity) {
        BloodEyeApplication.getInstance().removeActivity(activity);
    }

    @Override
    public void trackActivityStart(Activity activity, int type) {
        BloodEyeApplication.getInstance().trackActivity(activity, type);
    }

    @Override
    public void removeActivityWithCode(Activity activity, int code) {
        BloodEyeApplication.getInstance().removeActivity(activity, code);
    }

    @Override
    public Activity getCurrentActivity() {
        return BloodEyeApplication.getInstance().getCurrentActivity();
    }

    @Override
    public void trackActivityWithType(Activity activity, int type) {
        // Unlike trackActivityStart, this passes a fixed 3 ahead of type to the three-argument
        // trackActivity overload.
        BloodEyeApplication.getInstance().trackActivity(activity, 3, type);
    }

    @Override
    public ArrayList<Activity> getActivitiesByName(String name) {
        return BloodEyeApplication.getInstance().getActivitiesByName(name);
    }

    @Override
    public void reportAccountEvent(int eventId, String stream, String level, short content, byte type, short text, String aid, byte status, byte fromSearch) {
        AccountReportUtil.reportStream(eventId, stream, level, content, type, text, aid, status, fromSearch);
    }

    @Override
    public void requestTaskRefresh() {
        TaskRequestManager.getInstance().refresh();
    }

    @Override
    public void openLoginPage(Context context, int openChannel, int loginSource) {
        LoginMainAct.start(context, openChannel, loginSource);
    }

    @Override
    public void handleUserLogin(String uid, boolean loginIn) {
        // The uid is wrapped in a one-element list because both DataController calls take a list.
        List<String> uids = new ArrayList<>();
        uids.add(uid);
        DataController.getInstance().updateUserRelation(uids, loginIn ? 50001 : 50009);
        if (!loginIn) {
            DataController.getInstance();
            DataController.requestAccountSync(uids);
            return;
        }
        ServiceConfigManager cfgManager = ServiceConfigManager.getInstance(ApplicationDelegate.getContext());
        cfgManager.markNewUserFollow(AccountManager.getInstance().getAccountId());
        AppsFlyerHelper.getInstance();
        AppsFlyerHelper.updateFollowCount();
        ApplicationDelegate.getContext().getApplicationContext();
        UaHelper.getInstance();
        UaHelper.reportFollow();
    }

    @Override
    public void gotoPage(Activity activity, Object pageId, Object args) {
        GotoUtil.getInstance();
        // pageId is cast without a check, so any object other than a GotoPage throws
        // ClassCastException.
        GotoUtil.gotoPage(activity, (GotoPage) pageId, args);
    }

    @Override
    public boolean isVideoListActivity(Context context) {
        // A null context fails instanceof and returns false.
        return context instanceof VideoListActivity;
    }

    @Override
    public boolean isVideoShortActivity(Context context) {
        return context instanceof VideoShortActivity;
    }

    @Override
    public void reportCrash(Throwable e) {
        MyCrashHandler.getInstance().reportThrowable(e);
    }

    @Override
    public Object createTencentUploader() {
        return new TencentUploader();
    }

    @Override
    public boolean checkAppsFlyerActivity(Activity activity) {
        return AppsFlyerHelper.getInstance().skipAdIfNeeded(activity);
    }

    @Override
    public boolean isSearchActivityRunning() {
        // Looks the activity up by canonical class name among the activities the application
        // tracks.
        return BloodEyeApplication.getInstance().hasActivity(SearchActivity.class.getCanonicalName());
    }

    @Override
    public int getActivityCount() {
        return BloodEyeApplication.getInstance().getActivityCount();
    }

    @Override
    public boolean dispatchRongMessage(Object message) {
        boolean result = false;
        if (message instanceof Message) {
            final Message richMsg = (Message) message;
            if ((richMsg.getContent() instanceof TopFansRankMsgContent) || (richMsg.getContent() instanceof TriviaUserInviteContent) || (richMsg
                    .getContent() instanceof GameMatchMessage) || (richMsg.getContent() instanceof ExpUpdateMsgContent)
                    || (richMsg.getContent() instanceof ConstelCardMsgContent) || (richMsg.getContent() instanceof
                    FirstGiftUserMsgContent) || (richMsg.getContent() instanceof ChestKeyMsgContent) || (richMsg
                    .getContent() instanceof UserRefreshSwitchMsgContent) || (richMsg
                    .getContent() instanceof VidSucMsgContent) || (richMsg.getContent() instanceof DailyTaskMsgContent)
                    || (richMsg.getContent() instanceof GetFansTagMsgContent) || (richMsg
                    .getContent() instanceof VipLevelUpdateContentMsg)) {
                // These content types need no work here; the content object itself is posted on
                // the default EventBus for subscribers of its class.
                EventBus.getDefault().post(richMsg.getContent());
                result = true;
            } else if (richMsg.getContent() instanceof BagProduceInvalidMsg) {
                // An invalid bag product only triggers an effect list refresh; the content is not
                // passed on.
                EffectListManager effectManager = EffectListManager.getInstance();
                richMsg.getContent();
                effectManager.refresh();
                result = true;
            } else if (richMsg.getContent() instanceof UserFirstFollowMsgContent) {
                FollowRemindManager remindManager = FollowRemindManager.getInstance();
                UserFirstFollowMsgContent followContent = (UserFirstFollowMsgContent) richMsg.getContent();
                // The content travels as message what=1 on FollowRemindManager's handler, so it is
                // processed on that handler's looper thread.
                android.os.Message handlerMessage = remindManager.handler.obtainMessage();
                handlerMessage.what = 1;
                handlerMessage.obj = followContent;
                remindManager.handler.sendMessage(handlerMessage);
                result = true;
            } else if (richMsg.getContent() instanceof FansTagLevelUpMsgContent) {
                FansTagLevelUpMsgContent levelUpContent = (FansTagLevelUpMsgContent) richMsg.getContent();
                // The cached tags change only when the message's uid equals the signed-in account
                // id, yet the branch reports the message as handled either way.
                if (levelUpContent != null && TextUtils.equals(AccountManager.getInstance().getAccountId(),
                        levelUpContent.getMyUid())) {
                    if (levelUpContent.getFansTag() != null) {
                        MyFansTagUtil fansTagUtil = MyFansTagUtil.getInstance();
                        MyFansTag fansTag = levelUpContent.getFansTag();
                        if (fansTag != null && fansTagUtil.tags != null && !fansTagUtil.tags.isEmpty()) {
                            // Looks for the locally stored tag matching the upgraded one
                            Iterator<MyFansTag> iterator = fansTagUtil.tags.iterator();
                            while (iterator.hasNext()) {
                                MyFansTag tag = iterator.next();
                                if (tag != null && TextUtils.equals(tag.getTagUid(), fansTag.getTagUid())) {
                                    // Replaces the tag in place by index and stops at the first
                                    // tag with the same tag uid, so the list size does not change.
                                    fansTagUtil.tags.set(fansTagUtil.tags.indexOf(tag), fansTag);
                                    break;
                                }
                            }
                        }
                    }
                }
                result = true;
            } else if (richMsg.getContent() instanceof H5NoticeMsgContent) {
                // Opening the page is posted to the main thread. The method returns true before
                // the runnable runs, so a failure there is only logged and never reaches the
                // caller.
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            String url = ((H5NoticeMsgContent) richMsg.getContent()).getUrl();
                            KewlLiveLogger.log("receive h5noticemsg, show fullscreen h5, url:" + url);
                            Intent intent = ActivityAct.createIntent(ApplicationDelegate.getAppContext(), url, false);
                            // NEW_TASK is needed because the intent is started from the
                            // application context rather than from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ApplicationDelegate.getAppContext().startActivity(intent);
                        } catch (Exception e) {
                            KewlLiveLogger.log("exception: receive h5noticemsg, msg:" + e.toString());
                        }
                    }
                });
                result = true;
            }
        }
        return result;
    }

    @Override
    public void runAccountAction(String action, final AsyncActionCallback callback) {
        // Wraps the callback so that a null callback is ignored instead of failing when
        // AccountActionUtil reports back; state and result are forwarded unchanged.
        AccountActionUtil.doAction(action, new AsyncActionCallback() {
            @Override
            public final void onResult(int state, Object result) {
                if (callback != null) {
                    callback.onResult(state, result);
                }
            }
        });
    }

    @Override
    public void reportAppActivity(int actionType, String action, String trigger, String extra, int source) {
        // Appends a fixed final argument of 1 to every report.
        AppActivityReport.report(actionType, action, trigger, extra, source, 1);
    }

    @Override
    public int getEffectListValue() {
        // Reads the same "12" entry that applyEffectList updates.
        return EffectListManager.getInstance().getValue("12");
    }

    @Override
    public void applyEffectList() {
        EffectListManager.getInstance().update("12", 5001, 2);
    }

    @Override
    public void uploadLogs() {
        LogUploadManager manager = LogUploadManager.instance;
        LogUploadManager.upload();
    }

    @Override
    public void flushLogUploads() {
        LogUploadUtils.instance.flush();
    }

    @Override
    public boolean isWhisperReceiver(Object receiver) {
        return receiver instanceof WhisperChatPresenter.WhisperChatLetterReceiver;
    }

    @Override
    public void clearEffectList() {
        EffectListManager.getInstance().clear(1500);
    }

    @Override
    public void handleLetterSysMsg(Object content) {
        if (!(content instanceof LetterSysMsgContent)) {
            return;
        }
        final LetterSysMsgContent sysMsgContent = (LetterSysMsgContent) content;
        try {
            String extra1 = sysMsgContent.extra1;
            // optInt yields 0 when "type" is absent, so such messages change nothing.
            if (new JSONObject(extra1).optJSONObject("type_img_text").optJSONObject("skip").optInt("type") == 27) {
                ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).markBadgeRedPoint();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNotification(int type, String title, String message, String url, Object user, int status, int limit, String icon) {
        // user is cast to UserInfo without a check, so it must be a UserInfo or null.
        NotificationCommon.showLetterNotification(type, title, message, url, (UserInfo) user, status, limit, icon);
    }

    @Override
    public String getMessageString(String key) {
        // MessageConst maps the key to a string resource id, which is then resolved against the
        // application's resources.
        return BloodEyeApplication.getInstance().getString(MessageConst.getStringResId(key));
    }

    @Override
    public String getRiskControlToken() {
        return LMRiskControlManager.getSessionId();
    }

    @Override
    public void openLoginActivity(Activity activity, String name) {
        LoginMainAct.startWithTip(activity, name);
    }

    @Override
    public String getLoginUserId() {
        LoginDataHelper.LoginInfo info = LoginDataHelper.getInstance().getLoginInfo();
        // Returns an empty string, never null, when no login info is stored.
        return info != null ? info.userId : "";
    }

    @Override
    public void reportLoginStatus(int status, int result) {
        LoginReportUtil.reportLoginStatus(status, result);
    }

    @Override
    public boolean isLoginActivity() {
        // Uses the same canonical-name lookup as isSearchActivityRunning.
        return BloodEyeApplication.getInstance().hasActivity(LoginMainAct.class.getCanonicalName());
    }

    @Override
    public int getDefaultBackgroundRes() {
        return R.drawable.default_bg_new;
    }

}
