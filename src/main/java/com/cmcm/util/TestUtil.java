/*
 * Lists the app's declared activities, or the dialog classes found in its code, whose names
 * contain a filter. Each list is written one name per line to a file under files/test and then
 * logged with its count. Both methods write their file even when the lookup fails, so that file
 * then holds an empty list.
 */
package com.cmcm.util;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cm.common.io.FileUtils;
import com.cm.common.runtime.ApplicationDelegate;
import com.ralviria.recordlib.service.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

/**
 * The test page's lists of the app's screens: the activities the app declares and the dialogs in
 * its code, whose names hold the filter, written one a line to files/test/ and logged.
 */
public class TestUtil {
    private static final String TAG = "TestUtil";

    public static void genActivities(String filter) {
        List<String> names = new ArrayList<>();
        Context context = ApplicationDelegate.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    // The filter must not be null. An empty filter matches every activity.
                    if (activity.name.contains(filter)) {
                        names.add(activity.name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.d(TAG, "genActivities " + e);
        }
        // Runs after the catch, so a failed package lookup still writes an empty activities.txt.
        write(context, "activities.txt", names);
    }

    public static void getAllDialogs(String filter) {
        List<String> names = new ArrayList<>();
        Context context = ApplicationDelegate.getContext();
        try {
            // The class names come from the dex at the package code path, and each name that
            // passes the filter is loaded below to check its type.
            DexFile dex = new DexFile(context.getPackageCodePath());
            Enumeration<String> entries = dex.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement();
                if (!name.contains(filter)) {
                    continue;
                }
                try {
                    // Passing false loads the class without running its static initializers.
                    Class<?> cls = Class.forName(name, false, context.getClassLoader());
                    // Both plain Dialog subclasses and androidx DialogFragment subclasses are
                    // listed.
                    if (Dialog.class.isAssignableFrom(cls) || androidx.fragment.app.DialogFragment.class.isAssignableFrom(cls)) {
                        names.add(name);
                    }
                } catch (Throwable ignored) {
                    // a class that does not load here is not listed
                }
            }
            dex.close();
        } catch (Exception e) {
            LogHelper.d(TAG, "getAllDialogs " + e);
        }
        write(context, "dialogs.txt", names);
    }

    private static void write(Context context, String fileName, List<String> names) {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(name).append('\n');
        }
        // For example, fileName "dialogs.txt" gives <filesDir>/test/dialogs.txt.
        File file = new File(new File(context.getFilesDir(), "test"), fileName);
        FileUtils.writeString(text.toString(), file.getAbsolutePath());
        LogHelper.d(TAG, fileName + ": " + names.size() + " in " + file);
    }
}
