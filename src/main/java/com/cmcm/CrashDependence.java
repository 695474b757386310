package com.cmcm;

import android.content.Context;

import java.io.File;

/**
 * What the crash handler needs from the app: where crash logs go, and whether the cold boot had
 * finished when a crash came (a crash during the start is told apart).
 */
public class CrashDependence {
    private final Context context;
    public volatile boolean coldBootDone;

    public CrashDependence(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    /** The folder of the crash logs (made when missing). */
    public File getCrashDir() {
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        return dir;
    }
}
