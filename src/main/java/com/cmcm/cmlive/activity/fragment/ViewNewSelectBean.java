package com.cmcm.cmlive.activity.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * A video of the device offered for a short video: its file, length in ms and size, and either a
 * thumbnail file or a decoded frame. Two beans of one file are equal, so a page that repeats an
 * entry adds nothing.
 */
public class ViewNewSelectBean {
    public String path;
    public long duration;
    public int width;
    public int height;
    public String thumbPath;
    public Bitmap frame;

    @Override
    public boolean equals(Object o) {
        return o instanceof ViewNewSelectBean && TextUtils.equals(path, ((ViewNewSelectBean) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
