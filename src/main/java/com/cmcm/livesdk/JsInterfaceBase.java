/*
 * Bridges web pages shown in a WebView to the app; the methods marked @JavascriptInterface are the
 * calls page script can make. Page events go to the single OnJSCallBack set by setOnJSCallBack,
 * and they are dropped while it is null. Navigation requests first check and decode their
 * argument, then post the launch onto the main thread through MainThreadHandler. Queries answer
 * with strings, some of them JSON text, read from AccountManager, SessionManager, SkinManager and
 * HostCheckManager. getUserInfo(String) hands out the session token only when isOwnPage matches
 * the page's host against HostDefine, and that needs a subclass to override getPageUrl.
 */
package com.cmcm.livesdk;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.crash.Env;
import com.cm.http.check.HostCheckManager;
import com.cmcm.cmim.utils.Base64Utils;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.http.check.HostDefine;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.notification.ActivityAct;
import com.cmcm.skinengine.SkinManager;
import com.cmcm.skinengine.entity.SkinEntity;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsInterfaceBase {
    private static final String TAG = "JSinterfacebase";

    /**
     * This is the one receiver for every forwarded page event. While it is null, each forwarding
     * method returns without doing anything.
     */
    public OnJSCallBack onJSCallBack;

    public void setOnJSCallBack(OnJSCallBack callback) {
        onJSCallBack = callback;
    }

    /**
     * Page script may call this, but the body is empty, so the event reaches no callback.
     */
    @JavascriptInterface
    public void pageShow(String args) {
    }

    @JavascriptInterface
    public void pageFinish(String arg1, String arg2) {
    }

    public void switchFontAndBack(String fontSize) {
    }

    /**
     * The url of the page that calls the bridge; the base knows no page.
     */
    protected String getPageUrl() {
        // Because this returns null, isOwnPage in the base class is always false.
        return null;
    }

    /**
     * Whether the calling page comes from the app's own server (HostDefine), the only pages that
     * the user's session is handed to and that the app makes requests for.
     */
    protected boolean isOwnPage() {
        // An empty or null url gives a null host, and so does a url with no authority part; both
        // make the check false.
        String url = getPageUrl();
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        // Only the hosts are compared, and letter case is ignored. A page whose host differs from
        // HostDefine's host only by capital letters still counts as its own; any other host, or
        // any path, does not decide the result.
        return host != null && host.equalsIgnoreCase(Uri.parse(HostDefine.getHost()).getHost());
    }

    @SuppressWarnings("unused")
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public String getUserInfo(String argv) {
        JSONObject userinfo = new JSONObject();
        if (!isOwnPage()) {
            // Pages from other hosts get "{}", an object with none of the keys, rather than blank
            // values.
            return userinfo.toString();
        }
        // A logged-in user gets the real account id, session token, country code and area,
        // together with the device id.
        if (AccountManager.getInstance().isLoggedIn()) {
            try {
                userinfo.put("userId", AccountManager.getInstance().getAccountId());
                userinfo.put("token", SessionManager.getInstance().getToken());
                userinfo.put("deviceId", CommonsSDK.getAndroidId(ApplicationDelegate.getContext()));
                userinfo.put("countryCode", AccountManager.getInstance().getCurrentInfo().countryCode);
                userinfo.put("area", AccountManager.getInstance().getCurrentInfo().area);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Logged out, the same five keys are sent with empty strings, so the page always gets
            // the same shape. Only deviceId is still real.
            try {
                userinfo.put("userId", "");
                userinfo.put("token", "");
                userinfo.put("deviceId", CommonsSDK.getAndroidId(ApplicationDelegate.getContext()));
                userinfo.put("countryCode", "");
                userinfo.put("area", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userinfo.toString();
    }

    @JavascriptInterface
    public void openBoZhuPage(String argv0) {
        // Like each forwarding method below, this passes the page's raw arguments to the callback
        // without checking them.
        if (onJSCallBack != null) {
            onJSCallBack.onOpenBoZhuPage(argv0);
        }
    }

    @JavascriptInterface
    public void openSendGifts(String argv0, String argv1) {
        if (onJSCallBack != null) {
            onJSCallBack.onSendGifts(argv0, argv1);
        }
    }

    @JavascriptInterface
    public void updatestar(String argv0, String argv1) {
        if (onJSCallBack != null) {
            onJSCallBack.onUpdateStar(argv0, argv1);
        }
    }

    @JavascriptInterface
    public void taskfinish(String type, int num) {
        if (onJSCallBack != null) {
            onJSCallBack.onTaskFinish(type, num);
        }
    }

    @JavascriptInterface
    public void openLivePage(final String roomId) {
        // An empty room id is ignored, so no player screen opens.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        // JavaScript bridge calls run on a WebView background thread. The activity is therefore
        // started from the main thread.
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent();
                // The room id goes into the intent together with the fixed arguments 5 and true.
                CMVideoPlayerFragment.fillIntent(it, roomId, 5, true);
                it.setClass(ApplicationDelegate.getContext(), CMVideoPlayerActivity.class);
                ApplicationDelegate.getContext().startActivity(it);
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void openurl(final String encoderUrl) {
        if (TextUtils.isEmpty(encoderUrl)) {
            return;
        }

        // The page sends the url Base64-encoded. It is decoded here into a String using the
        // platform default charset.
        final String url = new String(
                Base64Utils.decode(encoderUrl));
        // If the argument decodes to nothing, nothing is opened.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The decoded url is handed to GotoUtil.openUrlIfResolvable on the main thread.
                GotoUtil.openUrlIfResolvable(ApplicationDelegate.getContext(), url);
            }
        });
    }

    @JavascriptInterface
    public void openUrlInternal(final String encoderUrl, final boolean isShowToolBar) {
        if (TextUtils.isEmpty(encoderUrl)) {
            return;
        }

        final String url = new String(
                Base64Utils.decode(encoderUrl));
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The page's flag is inverted before it is passed. showing the toolbar (true)
                // becomes false for ActivityAct.launch.
                ActivityAct.launch(ApplicationDelegate.getContext(), url, !isShowToolBar);
            }
        });
    }

    @JavascriptInterface
    public void robRedPacket(String argv0) {
        if (onJSCallBack != null) {
            onJSCallBack.onRobRedPacket(argv0);
        }
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void openLetterPage(String argv0) {
        if (onJSCallBack != null) {
            onJSCallBack.onOpenLetterPage(argv0);
        }
    }

    @JavascriptInterface
    public void closePage(String params) {
        // The page's params argument is ignored; only the close itself is forwarded.
        if (onJSCallBack != null) {
            onJSCallBack.onClose();
        }
    }

    @JavascriptInterface
    public void onFamilyActStart(String argv0) {
        if (onJSCallBack != null) {
            onJSCallBack.onFamilyActStarted(argv0);
        }
    }

    @JavascriptInterface
    public void onFamilyActEnd(String argv0) {
        if (onJSCallBack != null) {
            onJSCallBack.onFamilyActEnded(argv0);
        }
    }

    @JavascriptInterface
    public void changeTitle(String title) {
        if (onJSCallBack != null) {
            onJSCallBack.onTitleChanged(title);
        }
    }

    @JavascriptInterface
    public void openShareMenu(String argv0) {
        if (onJSCallBack != null) {
            onJSCallBack.onOpenShareMenu(argv0);
        }
    }

    @JavascriptInterface
    public void showShareMenu(String argv0) {
        if (onJSCallBack != null) {
            onJSCallBack.onShowShareMenu(argv0);
        }
    }

    /**
     * 复制内容到剪切板
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void copy(String text) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) ApplicationDelegate.getContext().getApplicationContext().getSystemService(
                Context.CLIPBOARD_SERVICE);
        // The text goes onto the system clipboard as plain text, replacing the current primary
        // clip, under the label "JS label".
        cmb.setPrimaryClip(ClipData.newPlainText("JS label", text));
        // A short toast using R.string.clipped confirms the copy to the user.
        ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.clipped), Toast
                .LENGTH_SHORT);
    }

    @SuppressWarnings("unused")
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public String getApiDomain(String argv0) {
        // The raw argument is logged before it is checked.
        LogHelper.d(TAG, "getApiDomain domain = " + argv0);
        // An empty or null list of domains returns "{}" and HostCheckManager is never asked.
        if (TextUtils.isEmpty(argv0)) {
            return "{}";
        }
        // The list is split on commas without trimming, so "x, y" asks for "x" and " y" with its
        // leading space.
        return HostCheckManager.getApiDomains(Arrays.asList(argv0.split(",")));
    }

    @SuppressWarnings("unused")
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public String getThemeInfo() {
        // Only the skin named "home_page_style" is read; without it the page gets "{}".
        SkinEntity skinEntity = SkinManager.getInstance().getSkin("home_page_style");
        if (skinEntity == null) {
            return "{}";
        }
        return skinEntity.toJsonString();
    }

    @SuppressWarnings("unused")
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void closeParticleCheChest(boolean argv0) {
        // The page's boolean is written straight into AccountManager.sessionFlag; nothing else
        // happens here.
        AccountManager.getInstance().sessionFlag = argv0;
    }

    /**
     * 获取用户Id
     */
    @SuppressWarnings("unused")
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public String getUserId() {
        return AccountManager.getInstance().getAccountId();
    }

    /**
     * 获取用户名称
     */
    @JavascriptInterface
    public String getUserName() {
        // Each profile getter returns one raw field of the current account info as it is stored,
        // with no empty-string substitution.
        return AccountManager.getInstance().getCurrentInfo().nickname;
    }

    /**
     * 获取用户头像地址
     */
    @JavascriptInterface
    public String getUserAvatar() {
        return AccountManager.getInstance().getCurrentInfo().face;
    }

    /**
     * 获取用户邮箱
     */
    @JavascriptInterface
    public String getUserEmail() {
        return AccountManager.getInstance().getCurrentInfo().email;
    }

    /**
     * 获取用户手机号
     */
    @JavascriptInterface
    public String getUserPhone() {
        return AccountManager.getInstance().getCurrentInfo().phone;
    }

    /**
     * 获取用户基本信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        // Builds an array of eight objects, with index 0 to 7 in a fixed order. Each object has
        // key, label and value, and label is the display text the page shows.
        try {
            JSONArray json = new JSONArray();

            String uidName = "用户ID";
            String areaName = "终身分区";
            String countryCodeName = "国家码";
            String appVersionName = "App版本";
            String systemName = "设备系统";
            String phoneModelName = "设备型号";
            String deviceIdName = "设备ID";
            String packageName = "包名";

            JSONObject jsonItem = new JSONObject();
            jsonItem.put("index", 0);
            jsonItem.put("key", "long-uid");
            jsonItem.put("label", uidName);
            // The account id is put as it is. With org.json, putting a null value removes the key,
            // so the entry would then have no value.
            jsonItem.put("value", AccountManager.getInstance().getAccountId());
            json.put(jsonItem);

            jsonItem = new JSONObject();
            jsonItem.put("index", 1);
            jsonItem.put("key", "area");
            jsonItem.put("label", areaName);
            String tempValue = AccountManager.getInstance().getCurrentInfo().area;
            // An empty or null area is sent as "". The country code and app version below are
            // handled the same way.
            jsonItem.put("value", TextUtils.isEmpty(tempValue) ? "" : tempValue);
            json.put(jsonItem);

            jsonItem = new JSONObject();
            jsonItem.put("index", 2);
            jsonItem.put("key", "country_code");
            jsonItem.put("label", countryCodeName);
            tempValue = AccountManager.getInstance().getCurrentInfo().countryCode;
            jsonItem.put("value", TextUtils.isEmpty(tempValue) ? "" : tempValue);
            json.put(jsonItem);

            jsonItem = new JSONObject();
            jsonItem.put("index", 3);
            jsonItem.put("key", "app_version");
            jsonItem.put("label", appVersionName);
            tempValue = Env.getVersionName();
            jsonItem.put("value", TextUtils.isEmpty(tempValue) ? "" : tempValue);
            json.put(jsonItem);

            jsonItem = new JSONObject();
            jsonItem.put("index", 4);
            jsonItem.put("key", "system");
            jsonItem.put("label", systemName);
            // The system value is always the literal "android", not read from the device.
            jsonItem.put("value", "android");
            json.put(jsonItem);

            jsonItem = new JSONObject();
            jsonItem.put("index", 5);
            jsonItem.put("key", "device_model");
            jsonItem.put("label", phoneModelName);
            jsonItem.put("value", Build.MODEL);
            json.put(jsonItem);

            jsonItem = new JSONObject();
            jsonItem.put("index", 6);
            jsonItem.put("key", "device_id");
            jsonItem.put("label", deviceIdName);
            // This entry uses the encoded device info from CommonsSDK, not the Android id that
            // getUserInfo(String) sends.
            jsonItem.put("value", CommonsSDK.getDeviceInfoEncoded());
            json.put(jsonItem);

            jsonItem = new JSONObject();
            jsonItem.put("index", 7);
            jsonItem.put("key", "package_name");
            jsonItem.put("label", packageName);
            jsonItem.put("value", Env.getPackageName2());
            json.put(jsonItem);

            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the JSON cannot be built, the page gets an empty string, not an empty array.
        return "";
    }

    /**
     * APP版本号
     */
    @JavascriptInterface
    public int getVerCode(String args) {
        // This returns a fixed value and does not read the installed package. The argument is
        // ignored.
        return 42342613;
    }

    /**
     * APP版本号名
     */
    @JavascriptInterface
    public String getVerName(String args) {
        // The same holds for the version name: it is a fixed string and args is not used.
        return "4.2.34";
    }

    /**
     * Every hook has an empty default body, so a subclass overrides only the events it handles. A
     * hook that is not overridden swallows its event.
     */
    public static abstract class OnJSCallBack {
        public void onTaskFinish(String type, int num) {
        }

        public void onSendGifts(String argv0, String argv1) {
        }

        public void onClose() {
        }

        public void onRefresh() {
        }

        public void onOpenBoZhuPage(String argv0) {
        }

        public void onUpdateStar(String argv0, String argv1) {
        }

        public void onOpenShareMenu(String argv0) {
        }

        public void onShowShareMenu(String argv0) {
        }

        public void onRobRedPacket(String argv0) {
        }

        public void onOpenLetterPage(String argv0) {
        }

        public void onFamilyActStarted(String argv0) {
        }

        public void onFamilyActEnded(String argv0) {
        }

        public void onTitleChanged(String title) {
        }

        public void onPageShow(String title) {
        }

        public void onPageFinish(String title) {
        }

        public void onFontSwitch(String title) {
        }

        public void onUserInfoRequest(String callbackFuncName) {
        }
    }

}
