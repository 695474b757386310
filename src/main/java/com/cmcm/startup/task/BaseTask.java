package com.cmcm.startup.task;

import com.cmcm.live.utils.Commons;
import com.ralviria.recordlib.service.util.LogHelper;

/**
 * A task of the app's start. It runs once: its cold-boot step at once, and, in mode
 * MODE_AUTHORIZE, its second step once the user has agreed to the privacy terms (at once when
 * that was agreed before, else when the agreement is accepted).
 */
public abstract class BaseTask {
    /** Only the cold-boot step. */
    public static final int MODE_COLD_BOOT = 1;
    /** The cold-boot step, then the step after the user's agreement. */
    public static final int MODE_AUTHORIZE = 2;

    /** The process the task was made for. */
    protected int process;
    protected int mode = MODE_COLD_BOOT;
    protected int version;
    private boolean started;
    private boolean authorizeDone;

    /** Runs the task; false when it had run already. */
    public boolean startWithTimestamp(String logTag, int currentVersion) {
        synchronized (this) {
            if (started) {
                return false;
            }
            started = true;
        }
        version = currentVersion;
        long start = System.currentTimeMillis();
        initAfterColdBoot();
        LogHelper.d(logTag, getTaskName() + " cold boot " + (System.currentTimeMillis() - start) + "ms");
        if (mode == MODE_AUTHORIZE) {
            if (Commons.isPrivacyAuthorized()) {
                runAuthorized();
            } else {
                Commons.addAuthorizeListener(new Commons.OnAuthorizeListener() {
                    @Override
                    public void onAuthorized() {
                        Commons.removeAuthorizeListener(this);
                        runAuthorized();
                    }
                });
            }
        }
        return true;
    }

    private void runAuthorized() {
        synchronized (this) {
            if (authorizeDone) {
                return;
            }
            authorizeDone = true;
        }
        initAfterUserAuthorize();
    }

    public int getProcess() {
        return process;
    }

    abstract void initAfterColdBoot();

    abstract void initAfterUserAuthorize();

    abstract String getTaskName();
}
