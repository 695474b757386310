/*
 * Runs a photo-upload sheet whose clicks all end in dismiss, and that dismiss delivers the result.
 * The constructor lays out the window, sets the default type 3 and registers the dismiss listener
 * that hands paramObject to the callback. onClick routes by view id. For camera or gallery it
 * calls choose, which prepares cropParams, records the type and reports it, before the crop intent
 * is built from those settings. Because paramObject is written by the clicks and read on dismiss,
 * the callback always gets the type from the last step before closing.
 */
package com.cmcm.user.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.PermissionUtil;
import com.keniu.security.util.MemoryDialog;

import org.hybridsquad.android.library.CompressImageUtils;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

/**
 * The bottom sheet that uploads a photo (a new account's avatar, a profile picture): take one with
 * the camera (result 128) or pick one from the gallery (result 127), both into cropParams. When
 * it closes, the callback gets 1 with a {@link DialogSdkUtil.ParamObject} whose type is the way
 * out: 1 camera, 2 gallery, 3 nothing chosen, 4 cancel. nDialogType is the page it was opened
 * from, reported as the choice's resource.
 */
public class UploadPhotoDialog extends MemoryDialog implements View.OnClickListener {

    private final Activity activity;
    private final CropParams cropParams;
    private final int nDialogType;
    /**
     * A single instance serves the dialog's whole life, so each dismissal passes the same object.
     */
    private final DialogSdkUtil.ParamObject paramObject = new DialogSdkUtil.ParamObject();

    public UploadPhotoDialog(Activity activity, CropParams cropParams, final AsyncActionCallback callback,
            int nDialogType) {
        super(activity, R.style.PhoneEmailDialog);
        this.activity = activity;
        this.cropParams = cropParams;
        this.nDialogType = nDialogType;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_head);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        // Zero offsets keep the bottom-gravity sheet flush with the screen's bottom edge.
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // The type stays 3 when the dialog closes by any route other than its three buttons, such
        // as the back key.
        paramObject.type = 3;
        // This listener fires on every dismissal, including the one at the end of onClick, so the
        // callback sees the type set just before.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onResult(1, paramObject);
                }
            }
        });
        findViewById(R.id.id_take_photo).setOnClickListener(this);
        findViewById(R.id.id_local_photo).setOnClickListener(this);
        findViewById(R.id.id_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_take_photo) {
            choose(1);
            Intent intent = CropHelper.b(cropParams);
            if (intent != null) {
                PermissionUtil.startActivityForResultWithPermissions(activity, intent,
                        PermissionUtil.cameraStorageAccessPermissions, 128);
            } else {
                // With no intent the type is still 1 and the sheet still closes, so the callback
                // reports camera although nothing was started.
                ToastUtils.show(activity, activity.getString(R.string.try_later), Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.id_local_photo) {
            choose(2);
            Intent intent = CropHelper.a(cropParams);
            if (intent != null) {
                PermissionUtil.startActivityForResultWithPermissions(activity, intent,
                        PermissionUtil.storagePermissions, 127);
            } else {
                ToastUtils.show(activity, activity.getString(R.string.try_later), Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.id_cancel) {
            // Cancel changes only the type and reports it; cropParams is left untouched.
            paramObject.type = 4;
            report();
        }
        // Every click closes the sheet, including the ones that failed to start an activity.
        dismiss();
    }

    /** A photo is asked for: a new file for it in cropParams, compressed, cropped unless skipped. */
    private void choose(int type) {
        // cropParams belongs to the caller, so these settings are still there when the result
        // comes back.
        cropParams.b = CropHelper.a();
        cropParams.k = true;
        cropParams.l = CompressImageUtils.a();
        paramObject.type = type;
        report();
    }

    private void report() {
        BaseTracer tracer = new BaseTracerImpl("kewl_headp_editor");
        tracer.putInt("kid", paramObject.type);
        tracer.putString("uid", AccountManager.getInstance().getAccountId());
        // For a gallery pick opened from page 5, the report sends kid 2 and resource 5.
        tracer.putInt("resource", nDialogType);
        tracer.report();
    }
}
