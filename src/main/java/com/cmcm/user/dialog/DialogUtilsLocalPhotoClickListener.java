/*
 * Handles the "choose a local photo" click of a change-photo dialog. It sets the shared
 * ParamObject's type to 2, may report a "kewl_headp_editor" event, fills several CropParams
 * fields, builds an intent from those params and starts it with storage permissions, or, when no
 * intent can be built, posts CropHelper.b to the UI thread. The dialog is dismissed afterwards and
 * the click-tracking aspect is always notified last.
 */
package com.cmcm.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.live.utils.Commons;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.EditAttribActivity;
import com.cmcm.util.PermissionUtil;
import com.ralviria.recordlib.service.util.LogHelper;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hybridsquad.android.library.CompressImageUtils;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

final class DialogUtilsLocalPhotoClickListener implements View.OnClickListener {
    /**
     * Shared with the dialog's builder and mutated here before the intent is built from it.
     */
    final CropParams cropParams;
    /**
     * Its type field is set to 2 on this click, which later readers and the report both see.
     */
    final DialogSdkUtil.ParamObject paramObject;
    final Activity activity;
    final Dialog dialog;
    private static final JoinPoint.StaticPart staticPart;

    static {
        // Join point passed to the click-tracking aspect
        Factory factory = new Factory("DialogUtils.java", DialogUtilsLocalPhotoClickListener.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.dialog.DialogUtilsLocalPhotoClickListener", "android.view.View", "v", "", "void"), 170);
    }

    DialogUtilsLocalPhotoClickListener(CropParams cropParams, DialogSdkUtil.ParamObject paramObject, Activity activity, Dialog dialog) {
        this.cropParams = cropParams;
        this.paramObject = paramObject;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(staticPart, this, this, view);
            try {
                // The CropParams fields b, k and l are all assigned before CropHelper.a builds the
                // intent, so this order must be kept.
                this.cropParams.b = CropHelper.a();
                // Set before the report so the "kid" value sent is 2.
                this.paramObject.type = 2;
                // Matches on the activity's local class name string; the request code choice below
                // uses an instanceof test.
                if (this.activity.getLocalClassName().equals("com.cmcm.user.account.EditAttribActivity")) {
                    BaseTracer baseTracer = new BaseTracerImpl("kewl_headp_editor");
                    baseTracer.putInt("kid", this.paramObject.type);
                    BaseTracer uidTracer = baseTracer.putString("uid", AccountManager.getInstance().getAccountId());
                    uidTracer.putInt("resource", 0);
                    uidTracer.report();
                }
                this.cropParams.k = true;
                this.cropParams.l = CompressImageUtils.a();
                Intent intent = CropHelper.a(this.cropParams);
                // A null intent skips the activity launch and posts CropHelper.b to the UI handler
                // instead.
                if (intent != null) {
                    try {
                        // An EditAttribActivity gets request value 129 and any other activity 127;
                        // whatever handles the result must expect the matching value.
                        if (this.activity instanceof EditAttribActivity) {
                            PermissionUtil.startActivityForResultWithPermissions(this.activity, intent, PermissionUtil.storagePermissions, 129);
                        } else {
                            PermissionUtil.startActivityForResultWithPermissions(this.activity, intent, PermissionUtil.storagePermissions, 127);
                        }
                    } catch (Exception e) {
                        // A failed launch is only logged, so the flow carries on and the dialog is
                        // still dismissed.
                        LogHelper.d("IMG_PICK", "getChangeHeadImageDialog e = " + e.toString());
                    }
                } else {
                    // Posted rather than called directly, so CropHelper.b runs on a later pass of
                    // the UI handler, after this click handler and the dismiss have finished.
                    Commons.getUiHandler(this.activity).post(new Runnable() {
                        @Override
                        public final void run() {
                            CropHelper.b();
                        }
                    });
                }
                // Reached on both branches unless an earlier step throws something other than a
                // launch exception.
                this.dialog.dismiss();
            } finally {
                // Runs after everything above, including when any step throws.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Rethrows unchanged; the unchecked cast to T lets checked exceptions escape onClick
        // without a throws clause.
        throw (T) thrown;
    }
}
