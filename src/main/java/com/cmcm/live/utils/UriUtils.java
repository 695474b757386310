package com.cmcm.live.utils;

import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.util.FlavorUtils;

import java.io.File;

public class UriUtils {

    public static Uri getUriForPath(String path) {
        return Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(ApplicationDelegate.getContext(), FlavorUtils.getFlavorString(), new File(path)) : Uri.fromFile(new File(path));
    }

    public static Uri getUriForFile(File file) {
        return Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(ApplicationDelegate.getContext(), FlavorUtils.getFlavorString(), file) : Uri.fromFile(file);
    }
}
