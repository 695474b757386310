/*
 * Startup task that sets up app-wide services: channel id, foreground detection, cloud config,
 * analytics, the crash handler and, when enabled, a native crash dumper. startWithTimestamp stores
 * the current time before delegating to the base class, and initAfterColdBoot later passes that
 * stored time to the crash handler. The static reportListener tells the dumper whether to report
 * native crashes and whether to upload dump files. It uploads only over a usable network and
 * deletes the local dump after a successful upload. initAfterUserAuthorize turns on privacy-gated
 * reporting once the user agrees.
 */
package com.cmcm.startup.task;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.app.infoc.ChannelUtils;
import com.app.infoc.InfoCommonImpl;
import com.cleanmaster.base.crash.MyCrashHandler;
import com.cleanmaster.base.crash.util.system.ConflictCommons;
import com.cleanmaster.base.crash.util.system.ProductId;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cm.crash.RuntimeCheck;
import com.cm.crash.ServiceConfigManager;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.KInfocCommon;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.CrashDependence;
import com.cmcm.ExceptionHandlerMangaer;
import com.cmcm.cmim.CMIMNetworkHelper;
import com.cmcm.cmim.uploader.CMIMUploadListener;
import com.cmcm.cmim.uploader.CMIMUploaderContext;
import com.cmcm.cmim.uploader.CMIMUploaderHelper;
import com.cmcm.cmim.utils.Base64Utils;
import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.CommonENV;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.cloudconfig.CloudLog;
import com.cmcm.live.utils.cloudconfig.CloudParamsConfig;
import com.cmcm.live.utils.cloudconfig.RemoteConfig;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.util.CMCDumper;
import com.cmcm.util.FlavorUtils;
import com.cmcm.util.TracerImpl;
import com.ralviria.recordlib.service.util.LogHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * 通用task
 */

public class CommonTask extends BaseTask {

    /**
     * Static and shared: installJniCrashDumper passes it to the dumper, and the upload failure
     * path passes it again.
     */
    static CMCDumper.CMCDumperReportListener reportListener = new CMCDumper.CMCDumperReportListener() {
        @Override
        public final boolean isNeedReportToInfoc() {
            if (!RemoteConfig.isInfocEnabled()) {
                return false;
            }
            return true;
        }

        @Override
        public final boolean reportJniCrashToInfoc(long ftime, long fsize, long fcrc, String fdesc) {
            // ftime is divided by 1000 for the tracer using integer division, so 12345 becomes 12,
            // while the log line keeps the raw value. fdesc goes through String.valueOf, so a null
            // is sent as the text "null".
            new BaseTracerImpl("kewl_crash_dump_jni").putLong("ftime", ftime / 1000).putLong("fsize", fsize).putLong("fcrc", fcrc).putString("fdesc", String.valueOf(fdesc)).report();
            String LogFtime = " ftime(" + ftime + ")";
            String LogFsize = " fsize(" + fsize + ")";
            String LogFcrc = " fcrc(" + fcrc + ")";
            String LogFdesc = " fdesc(" + fdesc + ")";
            LogHelper.x("JNI-CRASH", "REPORT-JNI-DUMP " + LogFtime + LogFsize + LogFcrc + LogFdesc);
            return true;
        }

        @Override
        public final boolean isNeedUploadDumpFile() {
            // Uploads happen only when the remote crash upload type is exactly 1. Any other value
            // turns them off.
            return 1 == RemoteConfig.getCrashUploadType();
        }

        @Override
        public final boolean uploadJniCrashFile(String dumpFilePath, long ftime, long fsize, long fcrc, CMCDumper.CMCDumperUploadListener uploadListener) {
            // Returns false without trying when no network info is available or the network is not
            // usable.
            CMIMNetworkHelper.CMIMNetworkInfo cmimNetworkInfo = CMIMNetworkHelper.getCurrentNetworkInfo(true);
            if (cmimNetworkInfo == null || !cmimNetworkInfo.isUsable()) {
                return false;
            }
            // The result is true only when upload returns 0. The listener below handles the later
            // outcome.
            return CMIMUploaderHelper.upload(dumpFilePath, new CMIMUploadListener() {
                @Override
                public final void onCMIMUploadProgress(CMIMUploaderContext cmimUploaderContext) {
                }

                @Override
                public final void onCMIMUploadFailed(CMIMUploaderContext cmimUploaderContext, int errCode, String errMsg, int cmimUploaderState, String cmimUploaderStateMsg) {
                    // On failure, another report pass is scheduled with 180000, the value
                    // installJniCrashDumper uses in the test environment, and the same listener.
                    CMCDumper.report(180000, CommonTask.reportListener);
                }

                @Override
                public final void onCMIMUploadSuccessed(CMIMUploaderContext cmimUploaderContext) {
                    String fdl = null;
                    // fdl stays null unless the whole response chain is present. Then it is
                    // replaced by the Base64 of its UTF-8 bytes if that encoding is non-empty;
                    // otherwise the raw value is kept. If fdl is null, getBytes throws, the broad
                    // catch takes it, and fdl stays null.
                    if (!(cmimUploaderContext == null || cmimUploaderContext.response == null || cmimUploaderContext.response.data == null)) {
                        fdl = cmimUploaderContext.response.data.fdl;
                        byte[] fdlBytes = null;
                        try {
                            fdlBytes = fdl.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        if (fdlBytes != null && fdlBytes.length > 0) {
                            String encodeBase64FdlBytes = Base64Utils.encode(fdlBytes);
                            if (encodeBase64FdlBytes != null && encodeBase64FdlBytes.length() > 0) {
                                fdl = encodeBase64FdlBytes;
                            }
                        }
                    }
                    // The callback reports code 0 with the original time, size and crc. The dump
                    // file is deleted afterwards either way, but only if it exists and is a
                    // regular file.
                    if (uploadListener != null) {
                        uploadListener.onCMCDumperUploadCallback(0, ftime, fsize, fcrc, fdl);
                    }
                    File dumpFile = new File(dumpFilePath);
                    if (dumpFile.exists() && dumpFile.isFile()) {
                        dumpFile.delete();
                    }
                }
            }) == 0;
        }
    };
    private long startTime;

    /**
     * proc selects the process this task runs for. mode is always 2 for this task.
     */
    public CommonTask(int proc) {
        this.process = proc;
        this.mode = 2;
    }

    @Override
    public final boolean startWithTimestamp(String logTag, int currentVersion) {
        // The time is taken before the base class runs, so the crash handler later gets the moment
        // this task started.
        this.startTime = System.currentTimeMillis();
        return super.startWithTimestamp(logTag, currentVersion);
    }

    @Override
    final void initAfterColdBoot() {
        // The flavor context is set up only for a logged-in account whose login type code is 101.
        if (AccountManager.getInstance().isLoggedIn() && 101 == AccountManager.getInstance().getCurrentInfo().loginType.code) {
            FlavorUtils.initFlavorContext(ApplicationDelegate.getContext());
        }
        Context context = ApplicationDelegate.getContext();
        ChannelUtils.initChannelId();
        ServiceConfigManager.setAppStatus(new ServiceConfigManager.IAppStatus() {
            @Override
            public final boolean isForeground() {
                BloodEyeApplication hostApplication = BloodEyeApplication.getInstance();
                Activity hostActivity = hostApplication.getTopActivity();
                if (hostActivity == null) {
                    return false;
                }
                int status = hostApplication.getActivityState(hostActivity);
                // Only states 1 and 2 count as foreground. For example, state 0 or 3 gives false,
                // as does having no top activity.
                if (status <= 0 || status >= 3) {
                    return false;
                }
                return true;
            }
        });
        CloudConfigExtra.init(context, RuntimeCheck.isUiProcess(), CommonConflict.isTestEnv);
        CloudConfigExtra.setCloudLog(new CloudLog());
        CloudConfigExtra.setParamsConfig(new CloudParamsConfig());
        InfoCommonImpl.init();
        // Starts from the stored privacy consent. initAfterUserAuthorize sets it to true later.
        KInfocCommon.setPrivacyAuthorized(Commons.isPrivacyAuthorized());
        final CrashDependence crashDependence = new CrashDependence(context);
        MyCrashHandler.setDependence(crashDependence);
        // The dependence and the exception handler must be set before init below, which receives
        // the "101" id and the stored startTime.
        MyCrashHandler.getInstance().exceptionHandler = ExceptionHandlerMangaer.getInstance().exceptionHandler;
        ConflictCommons.setProductId(ProductId.OU);
        MyCrashHandler.getInstance().init(context, "101", startTime);
        ApplicationDelegate.setTracer(TracerImpl.getInstance());
        final Application application = ApplicationDelegate.getApplication();
        // The native dumper is installed only when remote config enables it. In debug builds the
        // local flag config_open_breakpad, which defaults to true, can also turn it off.
        if (RemoteConfig.isDumperEnabled()) {
            // 调试环境下 breakpad 可由本地配置关闭
            boolean openBreakpad = true;
            if (CommonENV.isDebug) {
                new StringBuilder("startJNICrashDumperBackground: ").append(ConfigManager.getInstance().getBoolean("config_open_breakpad", true));
                openBreakpad = ConfigManager.getInstance().getBoolean("config_open_breakpad", true);
            }
            if (openBreakpad) {
                new BackgroundThread();
                // Installation is posted to the background thread so it stays off the startup
                // thread.
                BackgroundThread.post(new Runnable() {
                    @Override
                    public final void run() {
                        installJniCrashDumper(application);
                    }
                });
            }
        }
        if (RuntimeCheck.isUiProcess()) {
            // Only the UI process marks the cold boot as done, after all the setup above.
            crashDependence.coldBootDone = true;
            LogHelper.d("CommonTask", "initAfterColdBoot end");
        }
    }

    private static void installJniCrashDumper(Application application) {
        new StringBuilder("CMCDUMPER MOFANG DUMPER(").append(RemoteConfig.isDumperEnabled()).append(") REPORTER(")
                .append(RemoteConfig.isInfocEnabled()).append(")");
        // The default path is set before install. Only the UI process schedules a report, with
        // 180000 in the test environment and 30000 otherwise.
        CMCDumper.setDefaultPath(application);
        CMCDumper.install();
        if (RuntimeCheck.isUiProcess()) {
            CMCDumper.report(CommonConflict.isTestEnv ? 180000L : 30000L, reportListener);
        }
    }

    @Override
    final void initAfterUserAuthorize() {
        // Consent is now given, so the privacy flag is set to true whatever it was before.
        KInfocCommon.setPrivacyAuthorized(true);
        if (!RuntimeCheck.isUiProcess()) {
            // Super properties are sent only from non-UI processes, on the background thread.
            BackgroundThread.post(new Runnable() {
                @Override
                public final void run() {
                    SensorsTracerUtils.reportSuperProperties(ApplicationDelegate.getContext());
                }
            });
        }
        if (RuntimeCheck.isUiProcess()) {
            LogHelper.d("CommonTask", "initAfterUserAuthorize end");
        }
    }

    @Override
    final String getTaskName() {
        return "CommonTask";
    }
}
