/*
 * Links an avatar-change flow to the upload presenter and the crop helper. The constructor creates
 * an UploadAvatarPresenter that reports back to this object. When crop params are given, it also
 * builds the change-avatar dialog through DialogUtils and keeps it for showDialog, which shows it
 * only after a network check. As the CropHandler, it turns a cropped image URI into a bitmap,
 * passes it to the presenter's updateAvatar and calls the ResultCallback's onDone. Presenter
 * results are forwarded to onResult3. The context must be an Activity, since it is cast for the
 * dialog, the loading manager and startActivityForResult.
 */
package com.cmcm.user.login.view.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.NetworkUtil;
import com.cm.common.util.ToastUtils;
import com.cmcm.chat.R;
import com.cmcm.user.dialog.DialogUtils;
import com.cmcm.user.login.presenter.UploadAvatarPresenter;
import com.cmcm.user.login.view.util.LoadingDlgManager;
import com.keniu.security.util.MemoryDialog;

import org.hybridsquad.android.library.BitmapUtil;
import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropParams;

/**
 * 该类为辅助与UploadAvatarPresenter的交互。
 */
public class GeneralDialog extends MemoryDialog implements UploadAvatarPresenter.OnUpdateAvatarListener, CropHandler {
    private static final String TAG = GeneralDialog.class.getName();
    private LoadingDlgManager loadingManager;
    protected Context context = null;
    protected CropParams cropParams = null;
    /**
     * Package-private and null unless assigned. handleCroppedBitmap skips onDone when it is null.
     */
    ResultCallback callback = null;
    private Dialog dialog = null;
    private UploadAvatarPresenter avatarPresenter = null;

    public GeneralDialog(Context context, CropParams crop) {
        super(context);
        cropParams = crop;
        this.context = context;
        avatarPresenter = new UploadAvatarPresenter(context, this);
        if (cropParams != null) {
            // The returned dialog is kept for showDialog, and its action callback ignores every
            // result. With null crop params the field stays null.
            dialog =
                    DialogUtils.showChangeHeadDialog(
                            (Activity) this.context, cropParams, new AsyncActionCallback() {

                                @Override
                                public void onResult(int id, Object param) {
                                }
                            });
        }
    }

    /**
     * When offline, shows the network-error message and returns false. Otherwise returns true.
     */
    protected final boolean checkNetwork() {
        if (!NetworkUtil.isConnected()) {
            String message = context.getString(R.string.message_for_network_error);
            ToastUtils.show(context, message, 0);
            return false;
        } else {
            return true;
        }
    }

    private final void ensureLoadingManager() {
        if (loadingManager == null) {
            loadingManager = new LoadingDlgManager((Activity) context, this);
        }
    }

    /**
     * Returns false when no loading manager exists yet or it is not visible, so hiding before any
     * showLoading does nothing. Returns true only after it actually hides.
     */
    public final boolean hideLoading() {
        if (loadingManager == null) {
            return false;
        }
        ensureLoadingManager();
        if (!loadingManager.visible) {
            return false;
        }
        loadingManager.hide();
        return true;
    }

    /**
     * Creates the manager on first use. Returns false without re-showing if loading is already
     * visible.
     */
    public final boolean showLoading() {
        ensureLoadingManager();
        if (loadingManager.visible) {
            return false;
        }
        loadingManager.showTextRes(com.cmcm.live.R.string.photostrim_tag_str_loading);
        return true;
    }

    /**
     * Does nothing when offline or when no dialog was built.
     */
    protected final void showDialog() {
        if (!checkNetwork()) {
            return;
        }
        // dialog is only built when cropParams was non-null; without crop params nothing is shown.
        if (dialog == null) {
            return;
        }
        dialog.show();
    }

    @Override
    public void onUpdateResult(int code, Object msg) {
        callback.onResult3(code, msg);
    }

    @Override
    public void onUpdateFinished() {
    }

    /**
     * The bitmap from BitmapUtil.a for the URI goes to updateAvatar, and onDone is called right
     * after that call returns.
     */
    private void handleCroppedBitmap(Uri uri) {
        Bitmap m = BitmapUtil.a(context, uri);
        avatarPresenter.updateAvatar(m);
        if (callback != null) {
            callback.onDone();
        }
    }

    @Override
    public void a(Uri uri) {
        // This entry proceeds only with non-null crop params whose l flag is false. b(Uri) below
        // handles the URI unconditionally.
        if (cropParams != null && !cropParams.l) {
            handleCroppedBitmap(uri);
        }
    }

    @Override
    public void b(Uri uri) {
        handleCroppedBitmap(uri);
    }

    /**
     * onResult3 receives the presenter's code and message. onDone fires after a cropped bitmap is
     * passed on.
     */
    interface ResultCallback {
        void onResult3(int id, Object object);

        void onDone();
    }

    @Override
    public final void a(Intent intent) {
        ((Activity) context).startActivityForResult(intent, 127);
    }

    @Override
    public final void a(String message) {
    }

    @Override
    public final void b() {
    }

    /**
     * Returns the params given to the constructor, which may be null.
     */
    @Override
    public final CropParams c() {
        return cropParams;
    }
}
