/*
 * Caches home page requests started ahead of time, so screens can take their results later instead
 * of asking again. Callers fill preloadInfos with entries keyed by tag, set sessionTag, then call
 * startPreloads, which sets each entry's state to 1 and fires the request its tag selects. Every
 * reply goes through storeResult, which records the code and result and sets the state to 2.
 * Consumers take a result with getPreloadInfo, and a listener on the entry receives it straight
 * from storeResult. The whole cache counts as expired one minute after createTime.
 */
package com.cmcm.homepage.preload;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.dynamic.presenter.FeedPresenter;
import com.cmcm.user.NewVideoMessage;
import com.cmcm.user.World.bean.CountryBean;
import com.cmcm.user.World.bean.QueryWorldMsg;
import com.cmcm.user.World.bean.WorldCountryBean;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.follow.message.FollowBatchMessage;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PreloadDataHelper {

    // 预加载的数据请求，key对应的请求:
    // 3    FeedPresenter
    // 8    FollowBatchMessage
    // 6    NewVideoMessage
    // 7    QueryWorldMsg
    public HashMap<String, PreloadInfo> preloadInfos = new HashMap<String, PreloadInfo>();
    /**
     * Set when the helper is constructed, so the one-minute window starts then, not when the
     * requests are sent.
     */
    public long createTime = System.currentTimeMillis();// 用于判断缓存是否过期
    /**
     * Copied onto every request that startPreloads builds and passed to FeedPresenter.loadFeeds,
     * so the replies belong to this session.
     */
    public String sessionTag;// 请求使用的session tag

    // 如果已整个过期了，返回true，不再使用这个缓存
    public final boolean isExpired() {
        // 有效期1分钟
        if (System.currentTimeMillis() - createTime > 60 * 1000) {
            // The age must exceed 60000 ms. Created at time t, the cache is still valid at t+60000
            // and expired at t+60001.
            return true;
        }
        return false;
    }

    /** A list shown from this cache asks for fresh data once the cache has expired. */
    public final boolean shouldRefresh() {
        return isExpired();
    }

    /** Whether a preload is still held and fresh. */
    public final boolean hasPreloaded() {
        synchronized (this) {
            // storeResult and getPreloadInfo remove entries as they hand them out, so an empty map
            // means nothing is left to take even before expiry.
            return !isExpired() && !preloadInfos.isEmpty();
        }
    }

    // 在外面用这个来检查缓存是否有效，并完成缓存的使用
    public final PreloadInfo getPreloadInfo(String tag) {
        synchronized (this) {
            PreloadInfo info = preloadInfos.get(tag);
            if (info != null) {
                // A finished entry is removed, so each result is handed out once, and a second
                // call for the same tag returns null.
                if (info.isLoaded()) {// 请求已完成，取出并移除缓存
                    info = preloadInfos.remove(tag);
                } else if (info.isLoading()) {// 仍在请求中，直接返回
                } else {
                    // An entry in neither state stays in the map, but the caller gets null.
                    info = null;
                }
            } else {
                info = null;
            }
            return info;
        }
    }

    public final void startPreloads() {
        Iterator<Map.Entry<String, PreloadInfo>> i = preloadInfos.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, PreloadInfo> entry = i.next();
            String tag = entry.getKey();
            PreloadInfo info = entry.getValue();
            // Each entry is set to 1 before its request goes out, including tags that fall to
            // default, which start nothing and stay at 1.
            info.state = 1;
            switch (tag) {
                default:
                    break;
                case "3":
                    // Loads feed page 1 under the session tag, and the reply is stored under "3".
                    FeedPresenter.getInstance().loadFeeds(1, sessionTag, (code, result) -> onFeedLoaded(code, result));
                    break;
                case "7":
                    // The country last saved for the current account is sent with the world query.
                    final String savedCountry = ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                            .getWorldSelectPopup(AccountManager.getInstance().getAccountId());
                    QueryWorldMsg msg = new QueryWorldMsg(savedCountry, new AsyncActionCallback() {
                        @Override
                        public final void onResult(final int code, final Object var) {
                            // The result is stored before any parsing, so a failed code still
                            // completes tag "7" and reaches any attached listener.
                            storeResult(code, var, "7");

                            // Only a code-1 JSONObject whose data.country_list names a current
                            // country updates the saved country. Any missing level returns early.
                            if (code != 1) {
                                return;
                            }
                            if (var instanceof JSONObject) {
                                JSONObject datas = ((JSONObject) var).optJSONObject("data");
                                if (datas == null) {
                                    return;
                                }
                                WorldCountryBean data = WorldCountryBean.parse(datas.optJSONObject("country_list"));
                                if (data == null) {
                                    return;
                                }

                                CountryBean currentCountry = data.getCurrentCountry();
                                if (currentCountry == null) {
                                    return;
                                }
                                // Saves the server's current country code and name for this
                                // account, then posts ChangeTabCountry with that code on the
                                // default EventBus.
                                ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setWorldSelectPopup(AccountManager.getInstance()
                                        .getAccountId(), currentCountry.countryCode);
                                ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setWorldSelectCountry(AccountManager.getInstance()
                                        .getAccountId(), currentCountry.countryName);
                                EventBus.getDefault().post(new ChangeTabCountry(currentCountry.countryCode));
                            }
                        }
                    });
                    msg.setSessionTag(sessionTag);
                    HttpManager.getInstance().sendRequest(msg);
                    break;
                case "6":
                    NewVideoMessage message =
                            new NewVideoMessage(true, 1, 30, "1", (code, result) -> onNewVideoLoaded(code, result));
                    message.setSessionTag(sessionTag);
                    HttpManager.getInstance().sendRequest(message);
                    break;
                case "8":
                    // The reply is stored under tag "8".
                    FollowBatchMessage followMsg = new FollowBatchMessage((code, result) -> onFollowLoaded(code, result));
                    followMsg.setSessionTag(sessionTag);
                    HttpManager.getInstance().sendRequest(followMsg);
                    break;
            }
        }
    }

    /**
     * Each callback passes storeResult the tag its request was started under, so these tags must
     * match the case labels in startPreloads.
     */
    private void onFeedLoaded(int code, Object result) {
        storeResult(code, result, "3");
    }

    private void onFollowLoaded(int code, Object result) {
        storeResult(code, result, "8");
    }

    private void onNewVideoLoaded(int code, Object result) {
        storeResult(code, result, "6");
    }

    /**
     * Holds the same lock as getPreloadInfo, so a consumer sees the entry either before the result
     * arrives, when it can still attach a listener, or after.
     */
    final void storeResult(int code, Object result, String tag) {
        synchronized (this) {
            PreloadInfo info = preloadInfos.get(tag);
            if (info == null) {
                // A tag without an entry gets a fresh one, so the result is kept rather than
                // dropped.
                info = new PreloadInfo();
            }
            info.resultCode = code;
            info.result = result;
            info.state = 2;
            preloadInfos.put(tag, info);
            // With a listener attached, the entry is removed and passed to it inside the lock, so
            // the result reaches it once and is not left for getPreloadInfo. Without a listener it
            // stays until getPreloadInfo takes it.
            if (info.loadListener != null) {
                info.loadListener.onRequestComplete(preloadInfos.remove(tag));
            }
        }
    }

    /**
     * Event that carries the chosen country code. As a non-static inner class, each instance holds
     * a reference to the helper that created it.
     */
    public class ChangeTabCountry{
        public String countryCode;
        public ChangeTabCountry(String code){
            this.countryCode = code;
        }
    }
}
