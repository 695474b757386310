/*
 * Drives the TrustDefender SDK. When TMX is enabled, init2 initializes the SDK on a background
 * thread and then requests a profile, and profile requests another unless its earlier one is still
 * outstanding. Each request stores the handle's session id at once, and on a THM_OK completion
 * ProfileEndNotifier replaces that id, stores it in ServiceConfigManager and starts a package
 * scan. All state is static and volatile because the caller, the background task and the SDK
 * callback share it.
 */
package com.cmcm.riskcontrol;

import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.ralviria.recordlib.service.util.LogHelper;
import com.threatmetrix.TrustDefender.Config;
import com.threatmetrix.TrustDefender.EndNotifier;
import com.threatmetrix.TrustDefender.Profile;
import com.threatmetrix.TrustDefender.ProfilingOptions;
import com.threatmetrix.TrustDefender.THMStatusCode;
import com.threatmetrix.TrustDefender.TrustDefender;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TMXManager implements LMRiskControlBaseManger {
    private static final String LOG_TAG = TMXManager.class.getSimpleName();
    private static volatile boolean sdkInited = false;
    private static volatile String sessionId = "";
    private static volatile boolean ramProfiled = false;

    public TMXManager() {
        super();
    }

    /**
     * Evaluated on every call, so a change in authorization or in the cloud value tmx/open takes
     * effect at once; TMX is enabled only when both hold.
     */
    private static boolean isTmxEnabled() {
        boolean auth = ApplicationDelegate.getInstance().isAuthorized();
        boolean open = (1 == CloudConfigExtra.getIntValue("tmx", "open", 1));
        LogHelper.d(LOG_TAG, "Tmx getCloudConfig" +
                "auth == " + auth +
                "config ==" + open);
        return auth && open;
    }

    /**
     * 在后台线程初始化 TMX SDK，成功后执行一次画像
     */
    @Override
    public final void init2() {
        // sdkInited becomes true only when the posted task finishes initializing, not when the
        // task is posted.
        if (isTmxEnabled() && !sdkInited) {
            long delay = 0;
            // If ServiceConfigManager already holds a session id, init is posted 2000 ms later;
            // otherwise it is posted with no delay.
            if (!TextUtils.isEmpty(ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getTmxSessionId())) {
                delay =  2000;
            }
            final long finalDelay = delay;
            BackgroundThread.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // Any exception from building the config or from init leaves sdkInited false,
                    // so no profile is requested and a later init2 call can try again.
                    try {
                        Config config = (new Config()).setOrgId("YOUR_ORG_ID").setFPServer("fp.example")
                                .setContext(ApplicationDelegate.getContext())
                                .setTimeout(10, TimeUnit.SECONDS);
                        TrustDefender.getInstance().init(config);
                        sdkInited = true;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        sdkInited = false;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        sdkInited = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        sdkInited = false;
                    }
                    // This first profile does not set ramProfiled, so it doesn't block a profile()
                    // call made meanwhile.
                    if (sdkInited){
                        doProfile();
                    }
                    LogHelper.d(LOG_TAG, "mSdkInit================" + sdkInited + "Delay====" + finalDelay);
                }
            }, delay);
        }
    }

    @Override
    public final String getSessionId() {
        // While TMX is disabled, this returns an empty string even if an id is held. An empty
        // in-memory id is filled from the one stored in ServiceConfigManager and is then cached.
        if (isTmxEnabled()) {
            if (TextUtils.isEmpty(sessionId)) {
                sessionId = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getTmxSessionId();
                LogHelper.d(LOG_TAG, "ServiceConfigManager : sessionID = " + sessionId);
            }
            return sessionId;
        }
        return "";
    }

    @Override
    public final void profile() {
        // ramProfiled blocks repeat profiles until ProfileEndNotifier clears it; if doProfile
        // throws, doProfile clears it so a later profile() call can try again.
        if (isTmxEnabled() && !ramProfiled) {
            LogHelper.d(LOG_TAG, "RAM : sessionID = " + sessionId);
            ramProfiled = true;
            doProfile();
        }
    }

    /**
     * TMX 画像处理
     *
     * @param attrs (可选) 自定义参数
     */
    private static String doProfile(String... attrs) {
        // Both callers pass no attributes, so the list stays empty, and the returned empty string
        // is ignored by both.
        try {
            ArrayList<String> customAttributes = new ArrayList<String>();
            if (attrs != null && attrs.length > 0) {
                for (String attr : attrs) {
                    customAttributes.add(attr);
                }
            }
            ProfilingOptions options = new ProfilingOptions().setCustomAttributes(customAttributes);
            Profile.Handle handle = TrustDefender.getInstance().doProfileRequest(options, new ProfileEndNotifier());
            LogHelper.d(LOG_TAG, "Before doProfile : sessionID = " + sessionId);
            // Stored right away so getSessionId has an id before the request completes, and a
            // THM_OK callback may later overwrite it.
            sessionId = handle.getSessionID();
            LogHelper.d(LOG_TAG, "After doProfile : sessionID = " + sessionId);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.d(LOG_TAG, "doProfile : error" + e.getMessage());
            ramProfiled = false;
        }
        return "";
    }

    static final class ProfileEndNotifier implements EndNotifier {
        private ProfileEndNotifier() {
            super();
        }

        @Override
        public final void complete(Profile.Result result) {
            // Cleared first, whatever the outcome, so a failed or non-OK profile still lets
            // profile() run again.
            ramProfiled = false;
            try {
                if (result != null) {
                    LogHelper.d(LOG_TAG, "ProfileEndNotifier : sessionID = " + result.getSessionID() + " ；label = " + result.getStatus().toString() + " ； desc = " + result.getStatus().getDesc());
                }
                // Only THM_OK replaces and stores the id and starts a 10-second package scan; any
                // other status keeps the id set by doProfile.
                if ((result != null) && (result.getStatus() == THMStatusCode.THM_OK)) {
                    String sessionID = result.getSessionID();
                    TMXManager.sessionId = sessionID;
                    ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).setTmxSessionId(sessionId);
                    TrustDefender.getInstance().doPackageScan(10, TimeUnit.SECONDS);
                }
            } catch (Exception e) {
                // Exceptions from logging, storing or scanning are printed and swallowed, so none
                // escapes into the SDK's callback.
                e.printStackTrace();
            }
        }
    }
}
