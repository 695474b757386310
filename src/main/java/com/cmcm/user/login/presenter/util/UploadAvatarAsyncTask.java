package com.cmcm.user.login.presenter.util;

import android.text.TextUtils;

import com.cmcm.live.utils.ImageUtils;

/**
 * Takes a new account's avatar from its third-party profile: loads the picture at the url and
 * uploads its thumbnail, unless cancelled first (the user picked an avatar himself).
 */
public class UploadAvatarAsyncTask {
    public static volatile boolean cancelled;
    /** Set while the account was just made, so its third-party avatar may be taken. */
    public static volatile boolean fromNewAccount;

    public final void start(String url) {
        if (TextUtils.isEmpty(url) || cancelled) {
            return;
        }
        ImageUtils.loadImage(url, new AvatarLoadCallback(this));
    }
}
