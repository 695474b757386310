/*
 * Builds the app's modal dialogs, both bottom sheets of choices and centered prompts, and turns
 * each button press into a call on an AsyncActionCallback with a result code and an optional value
 * such as a tag, a string or a ParamObject. Most factories follow the same order: create a
 * MemoryDialog, drop the title bar, set the layout, size and place the window, then wire click
 * listeners that dismiss and report. No factory calls show(), so the caller shows the returned
 * dialog. Many factories return null when the activity is finishing, so callers must check for
 * null. The photo-choice dialogs pair with the nested AbstractCallback, which turns the
 * ParamObject type they report into camera, gallery or cache-clearing steps.
 */
package com.cmcm.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.calvatra.login.util.LoginReportUtil;
import com.cmcm.calvatra.login.util.LoginUtil;
import com.cmcm.user.LevelActivity;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.view.ui.RegisterBottomButton;
import com.cmcm.user.support.FeedbackManager;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.util.PermissionUtil;
import com.cmcm.view.PressAlphaImageView;
import com.keniu.security.util.MemoryDialog;
import com.keniu.security.util.MyAlertDialog;

import java.util.List;

import org.hybridsquad.android.library.CompressImageUtils;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

/**
 * The class keeps no state of its own. Each call builds a fresh dialog whose listeners capture
 * only the call's arguments and the dialog itself, so two dialogs from one factory share only what
 * the caller passes to both.
 */
public class DialogUtils {
    /**
     * Returns the built but unshown alert with the hint placed in the inflated layout's id_text
     * view. The activity is not checked for finishing here.
     */
    public static Dialog showLoginFailedDialog(Activity activity, String hint) {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(activity);
        View vLoginFailedDialog = View.inflate(activity, R.layout.dialog_login_failed, null);
        builder.setView(vLoginFailedDialog);
        // The OK listener's body is empty, so pressing OK runs no code of its own here.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The view is looked up on the inflated layout, not on a dialog, because no dialog window
        // exists until create() runs below.
        TextView idText = (TextView) vLoginFailedDialog.findViewById(R.id.id_text);
        idText.setText(hint);
        return builder.create();
    }

    /**
     * Bottom sheet offering camera, gallery or cancel for a new head image. All listeners share
     * one ParamObject: its type starts at 3, and each button overwrites it before calling
     * dismiss(), so the single dismiss listener reports how the sheet closed. For example, tapping
     * gallery sets type 2, then dismiss() fires onDismiss, which calls callback.onResult(1,
     * paramObject) with type 2; pressing back leaves the type at 3. onDismiss calls the callback
     * without a null check, so the callback must not be null.
     */
    public static Dialog showChangeHeadDialog(final Activity activity, final CropParams cropParams,
            final AsyncActionCallback callback) {
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added; these two calls cannot be swapped.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_change_head);
        Window contentWindow = dialog.getWindow();
        // The attributes object is edited in place and takes effect only when it is passed back
        // through setAttributes. Bottom gravity, zero offsets, full width and content height make
        // the dialog a bottom sheet, and the later bottom-sheet factories repeat this setup.
        WindowManager.LayoutParams lp = contentWindow.getAttributes();

        contentWindow.setGravity(Gravity.BOTTOM);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        contentWindow.setAttributes(lp);

        final DialogSdkUtil.ParamObject paramObject = new DialogSdkUtil.ParamObject();
        // 3 is the value the dismiss listener sees when the sheet closes without any of its
        // buttons being pressed, for example on back or an outside touch.
        paramObject.type = 3;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The result code is always 1 here; the actual choice travels in paramObject.type,
                // which AbstractCallback.onResult reads.
                callback.onResult(1, paramObject);
            }
        });

        dialog.findViewById(R.id.id_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both photo buttons refresh the same three fields of the caller's cropParams from
                // CropHelper and CompressImageUtils before leaving the dialog. The object is
                // changed in place, so later crop handling sees these new values.
                cropParams.b = CropHelper.a();
                cropParams.k = true;
                cropParams.l = CompressImageUtils.a();

                paramObject.type = 1;
                // The trace is sent only when the hosting activity's local class name equals this
                // exact string; from any other activity the choice is still handled but not
                // reported. The kid field carries the type just set, here 1.
                if (activity.getLocalClassName().equals("com.cmcm.user.account.EditAttribActivity")) {
                    BaseTracer tracer = new BaseTracerImpl("kewl_headp_editor");
                    tracer.putInt("kid", paramObject.type);
                    // The return value of putString is kept as the tracer, so the following putInt
                    // and report act on whatever object putString hands back.
                    tracer = tracer.putString("uid", AccountManager.getInstance().getAccountId());
                    tracer.putInt("resource", 0);
                    tracer.report();
                }

                // A null intent from CropHelper.b means the camera is not launched, and the else
                // branch posts a short toast instead. dismiss() below runs on both branches, so
                // the dismiss listener reports type 1 either way.
                Intent cameraIntent = CropHelper.b(cropParams);
                if (cameraIntent != null) {
                    // The camera launch goes through PermissionUtil with the camera and storage
                    // permission set. The activity's result handling must match request code 128
                    // for the camera path and 127 for the gallery path below.
                    PermissionUtil.startActivityForResultWithPermissions(activity, cameraIntent,
                            PermissionUtil.cameraStorageAccessPermissions,
                            128);
                } else {
                    // The toast is posted to the UI handler instead of being shown directly, so it
                    // is queued and runs on that handler's thread after this click returns.
                    android.os.Handler handler = Commons.getUiHandler(activity);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(activity, activity.getString(R.string.try_later),
                                    Toast.LENGTH_SHORT);
                        }
                    });
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.id_local_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropParams.b = CropHelper.a();
                cropParams.k = true;
                cropParams.l = CompressImageUtils.a();

                paramObject.type = 2;
                if (activity.getLocalClassName().equals("com.cmcm.user.account.EditAttribActivity")) {
                    BaseTracer tracer = new BaseTracerImpl("kewl_headp_editor");
                    tracer.putInt("kid", paramObject.type);
                    tracer = tracer.putString("uid", AccountManager.getInstance().getAccountId());
                    tracer.putInt("resource", 0);
                    tracer.report();
                }

                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                galleryIntent.setType("image/*");
                activity.startActivityForResult(galleryIntent, 127);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sets 4 so the dismiss listener can tell an explicit cancel from the
                // default 3; AbstractCallback handles both the same way by clearing the crop
                // cache.
                paramObject.type = 4;
                if (activity.getLocalClassName().equals("com.cmcm.user.account.EditAttribActivity")) {
                    BaseTracer tracer = new BaseTracerImpl("kewl_headp_editor");
                    tracer.putInt("kid", paramObject.type);
                    tracer = tracer.putString("uid", AccountManager.getInstance().getAccountId());
                    tracer.putInt("resource", 0);
                    tracer.report();
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static Dialog createUploadPhotoDialog(Activity activity, CropParams cropParams,
            AsyncActionCallback callback, int nDialogType) {
        // A thin delegate: all four arguments go unchanged to the UploadPhotoDialog constructor,
        // and no finishing check is made.
        return new UploadPhotoDialog(activity, cropParams, callback, nDialogType);
    }

    /**
     * Centered, fixed-size dialog about a password-reset email. The email text is shown as given,
     * and bEmailValid picks the success or failure icon. OK closes the dialog and finishes the
     * activity. Returns null when the activity is null or finishing.
     */
    public static Dialog showEmailResetPasswordDialog(@NonNull final BaseActivity activity, String email, boolean bEmailValid) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // This dialog passes theme 0 instead of the PhoneEmailDialog style the other factories
        // use, and gets its look from the background drawable set on the window below.
        final Dialog dialog = new MemoryDialog(activity, 0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_email_reset_password);
        Window contentWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = contentWindow.getAttributes();

        contentWindow.setGravity(Gravity.CENTER);
        contentWindow.setBackgroundDrawableResource(R.drawable.bg_dialog_email_reset_password);

        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // Both width and height are fixed at 288 by 200 dp and converted to pixels by DimenUtils,
        // so the layout must fit that box. The other centered dialogs fix only the width and let
        // the height wrap.
        lp.width = DimenUtils.dpToPx(288); // 宽度
        lp.height = DimenUtils.dpToPx(200);
        contentWindow.setAttributes(lp);

        TextView txt_email_reset_password_hint = (TextView) dialog.findViewById(R.id.txt_email_reset_password_hint);
        txt_email_reset_password_hint.setText(email);

        ImageView img_status = (ImageView) dialog.findViewById(R.id.img_status);
        if (bEmailValid) {
            img_status.setImageResource(R.drawable.ic_success_send_email);
        } else {
            img_status.setImageResource(R.drawable.ic_failure_send_email);
        }

        RegisterBottomButton btn_ok_reset_password_email = (RegisterBottomButton) dialog
                .findViewById(R.id.btn_ok_reset_password_email);
        btn_ok_reset_password_email.setBtnText(R.string.ok);
        btn_ok_reset_password_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Pressing OK leaves the screen as well as the dialog: the dialog is dismissed
                // first, then the activity finishes with its transition.
                if (activity != null) {
                    activity.finishWithTransition();
                }
            }
        });

        return dialog;
    }

    /**
     * Bottom sheet that asks the user to confirm clearing messages. Confirm dismisses and calls
     * onResult(1, null); cancel only dismisses. A null callback is accepted, and a finishing
     * activity makes the method return null.
     */
    public static Dialog showClearMessageDialog(@NonNull Activity activity, final AsyncActionCallback callback) {
        if (activity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_msg_clear);
        Window contentWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = contentWindow.getAttributes();

        contentWindow.setGravity(Gravity.BOTTOM);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        contentWindow.setAttributes(lp);

        dialog.findViewById(R.id.id_select_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    // The sheet is dismissed before the callback runs, so any dialog the callback
                    // opens does not stack on top of this one.
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onResult(1, null);
                    }
                }
            }
        });

        dialog.findViewById(R.id.id_clear_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Bottom sheet to add a user to the block list or remove one. isBlack true means the user is
     * already blocked: the label switches to the removal text and nothing is traced. When isBlack
     * is false, an exposure trace with the uid as kid is sent, and each button press sends a click
     * trace (1 for confirm, 2 for cancel). Only confirm calls onResult(1, null).
     */
    public static Dialog showBlackListDialog(@NonNull Activity activity, int uid, boolean isBlack, final AsyncActionCallback callback) {
        if (activity.isFinishing()) {
            return null;
        }
        // Final copies let the anonymous listeners below capture the arguments.
        final boolean _isBlack = isBlack;
        final int _uid = uid;
        if (!isBlack) {
            // The exposure trace is sent when the dialog is built, not when it is shown, so
            // building it without showing it still reports.
            BaseTracer tracer = new BaseTracerImpl("kewl_block_sh");
            tracer.putInt("kid", _uid);
            tracer.report();
        }
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_msg_black);
        Window contentWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = contentWindow.getAttributes();

        contentWindow.setGravity(Gravity.BOTTOM);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        contentWindow.setAttributes(lp);


        dialog.findViewById(R.id.id_select_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    // Example: with isBlack false and uid 42, confirm sends kewl_block_cl with kid
                    // 42 and click 1, then calls onResult(1, null); cancel sends click 2 and no
                    // callback. Closing with back sends neither trace.
                    if (!_isBlack) {
                        BaseTracer tracer = new BaseTracerImpl("kewl_block_cl");
                        tracer.putInt("kid", _uid);
                        tracer.putInt("click", 1);
                        tracer.report();
                    }
                    if (callback != null) {
                        callback.onResult(1, null);
                    }
                }
            }
        });

        // Only the label changes for a blocked user. Confirm still returns the same onResult(1,
        // null), so the caller decides between adding and removing from its own isBlack state.
        if (_isBlack) {
            TextView txt = (TextView) dialog.findViewById(R.id.id_select_black_tv);
            txt.setText(R.string.remove_block_list);
        }
        dialog.findViewById(R.id.id_black_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!_isBlack) {
                    BaseTracer tracer = new BaseTracerImpl("kewl_block_cl");
                    tracer.putInt("kid", _uid);
                    tracer.putInt("click", 2);
                    tracer.report();
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }

    public static Dialog showSdkDialog(@NonNull Activity activity, int type, AsyncActionCallback callback) {
        // Delegates to DialogSdkUtil.createReportDialog with type and callback unchanged.
        return DialogSdkUtil.createReportDialog(activity, type, callback);
    }

    /**
     * Bottom sheet of actions on an anchor. Each action row carries an Integer tag (1 block, 2
     * report, 3 live push), and one shared listener dismisses and passes that tag as the
     * callback's object; for example, tapping report gives onResult(1, 2). The live row is made
     * visible only when isLiveAnchor is true, and isEnableAnchor picks its text.
     */
    public static Dialog showAnchorChooseDialog(final Activity activity,
            boolean isBlack, boolean isLiveAnchor, boolean isEnableAnchor, final AsyncActionCallback callback) {
        if (activity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_anchor_chose);
        Window contentWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = contentWindow.getAttributes();

        contentWindow.setGravity(Gravity.BOTTOM);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        contentWindow.setAttributes(lp);

        LinearLayout liveLayout = (LinearLayout) dialog.findViewById(R.id.id_anchor_push);
        View lineView = (View) dialog.findViewById(R.id.push_and_block_line);
        TextView liveText = (TextView) dialog.findViewById(R.id.id_anchor_push_text);
        // The row is tagged before the visibility check, so it carries 3 whether or not it is
        // shown. When isLiveAnchor is false, the row's and the divider's visibility stay as the
        // layout declares them.
        liveLayout.setTag(3);
        if (isLiveAnchor) {
            liveLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            liveLayout.setTag(3);
            if (isEnableAnchor) {
                liveText.setText(R.string.open_live_push_swith);
            } else {
                liveText.setText(R.string.close_live_push_swith);
            }
        }

        LinearLayout blockLayout = (LinearLayout) dialog.findViewById(R.id.id_anchor_chose_block);
        blockLayout.setTag(1);
        LinearLayout reportLayout = (LinearLayout) dialog.findViewById(R.id.id_anchor_chose_report);
        reportLayout.setTag(2);

        // For a blocked user only the block row's text changes and its tag stays 1, so the caller
        // must use its own isBlack to tell block from unblock.
        if (isBlack) {
            TextView txt = (TextView) dialog.findViewById(R.id.id_anchor_block_tv);
            txt.setText(R.string.remove_block_list);
        }

        View.OnClickListener chooseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    // getTag returns the boxed Integer set above, so callers receive an Integer
                    // object in obj.
                    callback.onResult(1, v.getTag());
                }
            }
        };
        liveLayout.setOnClickListener(chooseListener);
        blockLayout.setOnClickListener(chooseListener);
        reportLayout.setOnClickListener(chooseListener);
        dialog.findViewById(R.id.id_anchor_chose_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Bottom sheet with mark-as-read and cancel. Mark-as-read calls onResult(1, null) and then
     * dismisses; cancel only dismisses. The callback is called without a null check, so the caller
     * must supply one.
     */
    public static Dialog showMessageMenuDialog(@NonNull Activity activity, final AsyncActionCallback callback) {

        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message_menu);
        Window contentWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = contentWindow.getAttributes();

        contentWindow.setGravity(Gravity.BOTTOM);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        contentWindow.setAttributes(lp);

        // One listener serves both rows and tells them apart by view id. A view with any other id
        // does nothing.
        View.OnClickListener chooseListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (view.getId()) {
                    case R.id.layout_mark_read:
                        callback.onResult(1, null);
                        // falls through to dismiss
                    case R.id.layout_cancel:
                        dialog.dismiss();
                        break;
                }
            }
        };

        dialog.findViewById(R.id.layout_mark_read).setOnClickListener(chooseListener);
        dialog.findViewById(R.id.layout_cancel).setOnClickListener(chooseListener);
        return dialog;
    }

    /**
     * Centered dialog saying that messaging is limited by level. The level comes from
     * CloudConfigDefine.getInboxLevel as a string. Type 19 selects the text that names the other
     * user together with the level; any other type uses the text about the user's own level. OK
     * and the close icon only dismiss.
     */
    public static Dialog showMessageWarningDialog(@NonNull final Activity activity, final int type,
            final String name, int warningCode) {
        if (activity.isFinishing()) {
            return null;
        }
        String mLevel = String.valueOf(CloudConfigDefine.getInboxLevel());
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message_warning);
        Window contentWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = contentWindow.getAttributes();

        // Centered setup: a fixed 288 dp width converted by DimenUtils and a content-sized height.
        // The later centered dialogs repeat this setup.
        contentWindow.setGravity(Gravity.CENTER);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = DimenUtils.dpToPx(288); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        contentWindow.setAttributes(lp);

        View okBtn = dialog.findViewById(R.id.dialog_warning_ok);
        View close = dialog.findViewById(R.id.img_dismiss);
        View levelDetailBtn = dialog.findViewById(R.id.dialog_warning_more);
        TextView tvWarning = (TextView) dialog.findViewById(R.id.text_warning);
        if (type == 19) {
            tvWarning.setText(activity.getString(R.string.other_level_unable_to_message, name, mLevel));
        } else {
            tvWarning.setText(activity.getString(R.string.level_unable_to_message, mLevel));
        }
        // The details button opens LevelActivity without dismissing this dialog.
        levelDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int m = DialogSdkUtil.codeOne;
                LevelActivity.launch(activity);
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Centered notice with the given text that cannot be cancelled. setCancelable(false) blocks
     * back and outside touches, so the OK button is the exit, and it both dismisses the dialog and
     * finishes the activity. No finishing check is made before building.
     */
    public static Dialog showFamilyFrozenDialog(final Activity activity, String text) {
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_family_frezen);
        dialog.setCancelable(false);
        Window contentWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = contentWindow.getAttributes();
        contentWindow.setGravity(Gravity.CENTER);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = DimenUtils.dpToPx(288); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        contentWindow.setAttributes(lp);

        TextView okBtn = (TextView) dialog.findViewById(R.id.admin_btn_ok);
        TextView hint = (TextView) dialog.findViewById(R.id.tv_tips);
        hint.setText(text);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Finishing right after the dismiss also takes the user off the screen behind the
                // dialog.
                activity.finish();
            }
        });
        return dialog;
    }

    /**
     * Bottom sheet of actions on a group member. Role 1 hides the admin row. adminStatus 1 labels
     * that row as unset-admin; any other value labels it as set-admin. Admin calls onResult(1, 1)
     * and delete calls onResult(1, 2), each before dismiss; cancel only dismisses. No finishing
     * check is made, and the callback must not be null.
     */
    public static Dialog showGroupMemberDialog(@NonNull final Activity activity,
            int role, int adminStatus, final AsyncActionCallback callback) {
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_group_member);
        Window contentWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = contentWindow.getAttributes();
        contentWindow.setGravity(Gravity.BOTTOM);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        contentWindow.setAttributes(lp);
        TextView adminText = (TextView) dialog.findViewById(R.id.manage_admin);
        TextView deleteText = (TextView) dialog.findViewById(R.id.manage_delete);
        LinearLayout cancelBtn = (LinearLayout) dialog.findViewById(R.id.manage_cancel);
        if (role == 1) {
            adminText.setVisibility(View.GONE);
        }
        // The label is set even when role 1 has hidden the row; visibility and text are decided
        // independently.
        if (adminStatus == 1) {
            adminText.setText(R.string.group_unset_admin);
        } else {
            adminText.setText(R.string.group_set_admin);
        }
        adminText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(1, 1);
                dialog.dismiss();
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(1, 2);
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static Dialog showSdkPromptDialog(@NonNull Activity activity, AsyncActionCallback callback) {
        // Delegates to DialogSdkUtil.createReportTipDialog with its arguments unchanged.
        return DialogSdkUtil.createReportTipDialog(activity, callback);
    }

    /**
     * Bottom sheet for choosing a gender. The choice is reported as a string in obj, each time
     * with result code 1 and followed by dismiss: female "0", male "1", secret "-1". The dismiss
     * row only closes the sheet, and any other id falls to default and does nothing.
     */
    public static Dialog showGenderSelectDialog(Activity activity, final AsyncActionCallback callback) {

        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_gender_select);
        Window contentWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = contentWindow.getAttributes();
        contentWindow.setGravity(Gravity.BOTTOM);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        contentWindow.setAttributes(lp);

        View.OnClickListener chooseListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.gender_select_female:
                        callback.onResult(1, "0");
                        dialog.dismiss();
                        break;
                    case R.id.gender_select_male:
                        callback.onResult(1, "1");
                        dialog.dismiss();
                        break;
                    case R.id.gender_select_secret:
                        callback.onResult(1, "-1");
                        dialog.dismiss();
                        break;
                    case R.id.gender_select_dismiss:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        dialog.findViewById(R.id.gender_select_dismiss).setOnClickListener(chooseListener);
        dialog.findViewById(R.id.gender_select_secret).setOnClickListener(chooseListener);
        dialog.findViewById(R.id.gender_select_male).setOnClickListener(chooseListener);
        dialog.findViewById(R.id.gender_select_female).setOnClickListener(chooseListener);
        return dialog;
    }

    public static Dialog showSdkToggleDialog(final Activity activity, boolean showDelete,
            final AsyncActionCallback callback) {
        // Delegates to DialogSdkUtil.createImageSelectDialog and always passes true as its third
        // argument.
        return DialogSdkUtil.createImageSelectDialog(activity, showDelete,true, callback);
    }

    /**
     * Bottom sheet with a record row and a dismiss row. Record calls onResult(1, 4) and then
     * dismisses; dismiss only closes the sheet. Returns null when the activity is null or
     * finishing.
     */
    public static Dialog showVideoSelectDialog(Activity activity, final AsyncActionCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_video_select);
        Window contentWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = contentWindow.getAttributes();
        contentWindow.setGravity(Gravity.BOTTOM);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        contentWindow.setAttributes(lp);

        View.OnClickListener chooseListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.video_select_record:
                        callback.onResult(1, 4);
                        dialog.dismiss();
                        break;
                    case R.id.video_select_dismiss:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        dialog.findViewById(R.id.video_select_dismiss).setOnClickListener(chooseListener);
        dialog.findViewById(R.id.video_select_record).setOnClickListener(chooseListener);
        return dialog;
    }

    /**
     * Bottom sheet for an existing video. Upload gives onResult(1, 4), the same code as record in
     * showVideoSelectDialog; delete gives onResult(1, 3); dismiss only closes. Each choice calls
     * the callback before dismissing.
     */
    public static Dialog showVideoChangeDialog(Activity activity, final AsyncActionCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_video_change);
        Window contentWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = contentWindow.getAttributes();
        contentWindow.setGravity(Gravity.BOTTOM);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        contentWindow.setAttributes(lp);

        View.OnClickListener chooseListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.video_change_upload:
                        callback.onResult(1, 4);
                        dialog.dismiss();
                        break;
                    case R.id.video_change_delete:
                        callback.onResult(1, 3);
                        dialog.dismiss();
                        break;
                    case R.id.video_change_dismiss:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        dialog.findViewById(R.id.video_change_dismiss).setOnClickListener(chooseListener);
        dialog.findViewById(R.id.video_change_upload).setOnClickListener(chooseListener);
        dialog.findViewById(R.id.video_change_delete).setOnClickListener(chooseListener);
        return dialog;
    }

    /**
     * Bottom sheet with update and dismiss rows. Update gives onResult(1, 1) and then dismisses;
     * dismiss only closes.
     */
    public static Dialog showFbUpdateDialog(Activity activity, final AsyncActionCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fb_update);
        Window contentWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = contentWindow.getAttributes();
        contentWindow.setGravity(Gravity.BOTTOM);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        contentWindow.setAttributes(lp);

        View.OnClickListener chooseListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.fb_update:
                        callback.onResult(1, 1);
                        dialog.dismiss();
                        break;
                    case R.id.fb_dismiss:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        dialog.findViewById(R.id.fb_dismiss).setOnClickListener(chooseListener);
        dialog.findViewById(R.id.fb_update).setOnClickListener(chooseListener);
        return dialog;
    }

    /**
     * Bottom sheet listing up to three entries from data, plus a none row and an update row. Entry
     * i sends data.get(i) with code 1, none sends an empty string with code 1, and update sends an
     * empty string with code 2. data must not be null, since its size is read below.
     */
    public static Dialog showWorkSelectDialog(Activity activity, final List<String> data, final AsyncActionCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_work_select);
        Window contentWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = contentWindow.getAttributes();
        contentWindow.setGravity(Gravity.BOTTOM);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        contentWindow.setAttributes(lp);

        View.OnClickListener chooseListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.select_dismiss:
                        dialog.dismiss();
                        break;
                    // An entry row takes clicks only while it is visible. The size checks below
                    // set GONE on rows past the end of data, and GONE views receive no clicks, so
                    // data.get(i) is reached only when data holds more than i items.
                    case R.id.layout_select_one:
                        callback.onResult(1, data.get(0));
                        dialog.dismiss();
                        break;
                    case R.id.layout_select_second:
                        callback.onResult(1, data.get(1));
                        dialog.dismiss();
                        break;
                    case R.id.layout_select_third:
                        callback.onResult(1, data.get(2));
                        dialog.dismiss();
                        break;
                    case R.id.layout_select_none:
                        callback.onResult(1, "");
                        dialog.dismiss();
                        break;
                    case R.id.layout_select_update:
                        callback.onResult(2, "");
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        dialog.findViewById(R.id.select_dismiss).setOnClickListener(chooseListener);
        View oneLayout = dialog.findViewById(R.id.layout_select_one);
        oneLayout.setOnClickListener(chooseListener);
        View twoLayout = dialog.findViewById(R.id.layout_select_second);
        twoLayout.setOnClickListener(chooseListener);
        View threeLayout = dialog.findViewById(R.id.layout_select_third);
        threeLayout.setOnClickListener(chooseListener);
        dialog.findViewById(R.id.layout_select_none).setOnClickListener(chooseListener);
        dialog.findViewById(R.id.layout_select_update).setOnClickListener(chooseListener);
        TextView tvOne = (TextView) dialog.findViewById(R.id.tv_select_one);
        // Example: with two items, rows one and two show data.get(0) and data.get(1) and row three
        // is hidden. An empty list hides all three rows, leaving none, update and dismiss. Items
        // past the third are never shown.
        if (data.size() > 0) {
            tvOne.setText(data.get(0));
        } else {
            oneLayout.setVisibility(View.GONE);
        }
        TextView tvSecond = (TextView) dialog.findViewById(R.id.tv_select_second);
        if (data.size() > 1) {
            tvSecond.setText(data.get(1));
        } else {
            twoLayout.setVisibility(View.GONE);
        }
        TextView tvThird = (TextView) dialog.findViewById(R.id.tv_select_third);
        if (data.size() > 2) {
            tvThird.setText(data.get(2));
        } else {
            threeLayout.setVisibility(View.GONE);
        }
        return dialog;
    }

    /**
     * Centered, cancelable notice whose text is formatted into the fam_expansion_hint string. The
     * close icon and the OK text only dismiss, and no callback is involved.
     */
    public static Dialog showFamilyExpansionDialog(final Activity activity, String text) {
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fam_expansion);
        dialog.setCancelable(true);
        Window contentWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = contentWindow.getAttributes();
        contentWindow.setGravity(Gravity.CENTER);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = DimenUtils.dpToPx(288);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        contentWindow.setAttributes(lp);

        TextView okText = (TextView) dialog.findViewById(R.id.tv_close);
        View img = dialog.findViewById(R.id.img_close);
        TextView hint = (TextView) dialog.findViewById(R.id.tv_hint);
        hint.setText(activity.getString(R.string.fam_expansion_hint, text));
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Maps a report reason label back to its numeric code by comparing it with localized strings
     * read from the application at call time. Codes run from 1 for pornography to 9 for
     * infringement, in the order below, and null or unmatched text gives 0. The labels are
     * reloaded on each call, so the content must come from the current locale's resources to
     * match; for example, the current scam string returns 8.
     */
    public static int getReportReasonCode(String content) {
        if(content == null) {
            return 0;
        }

        // TextUtils.equals compares content, so a label held in a different String instance still
        // matches. Comparisons run top to bottom, and the first match wins.
        if (TextUtils.equals(content, BloodEyeApplication.getInstance().getString(R.string.pornography))) {
            return 1;
        }
        if (TextUtils.equals(content, BloodEyeApplication.getInstance().getString(R.string.harassment))) {
            return 2;
        }
        if (TextUtils.equals(content, BloodEyeApplication.getInstance().getString(R.string.report_firearms))) {
            return 3;
        }
        if (TextUtils.equals(content, BloodEyeApplication.getInstance().getString(R.string.report_suicide))) {
            return 4;
        }
        if (TextUtils.equals(content, BloodEyeApplication.getInstance().getString(R.string.report_child_bullying))) {
            return 5;
        }
        if (TextUtils.equals(content, BloodEyeApplication.getInstance().getString(R.string.report_severe_violence))) {
            return 6;
        }
        if (TextUtils.equals(content, BloodEyeApplication.getInstance().getString(R.string.advertisement))) {
            return 7;
        }
        if (TextUtils.equals(content, BloodEyeApplication.getInstance().getString(R.string.scam))) {
            return 8;
        }
        if (TextUtils.equals(content, BloodEyeApplication.getInstance().getString(R.string.infringement))) {
            return 9;
        }

        return 0;
    }

    /**
     * 滚动直播时显示的弹框
     */
    public static Dialog showScrollLiveConfirmDialog(Context activity, final AsyncActionCallback callback){
        // Cancelable, centered confirm dialog. OK dismisses and then calls onResult(1, null);
        // cancel and the close icon only dismiss. The OK path has no null check on the callback,
        // so it must not be null.
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_scroll_live_confirm);
        dialog.setCancelable(true);
        Window contentWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = contentWindow.getAttributes();
        contentWindow.setGravity(Gravity.CENTER);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = DimenUtils.dpToPx(288);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        contentWindow.setAttributes(lp);

        TextView okText = (TextView) dialog.findViewById(R.id.ok_tv);
        TextView cancelText = (TextView) dialog.findViewById(R.id.cancel_tv);
        ImageView closeImage = dialog.findViewById(R.id.img_close);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onResult(1, null);
            }
        });
        return dialog;
    }

    /**
     * birthday 生日发生变化警告
     */
    public static Dialog showBirthdayWarnDialog(Context activity, final AsyncActionCallback callback){
        // Same shape as the scroll-live confirm dialog, but the OK path checks the callback for
        // null, so null is accepted here.
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_birthday_warn);
        dialog.setCancelable(true);
        Window contentWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = contentWindow.getAttributes();
        contentWindow.setGravity(Gravity.CENTER);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = DimenUtils.dpToPx(288);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        contentWindow.setAttributes(lp);

        TextView okText = (TextView) dialog.findViewById(R.id.ok_tv);
        TextView cancelText = (TextView) dialog.findViewById(R.id.cancel_tv);
        ImageView closeImage = dialog.findViewById(R.id.img_close);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(callback!=null) {
                    callback.onResult(1, null);
                }
            }
        });
        return dialog;
    }

    /**
     * 点击粉丝卡选择飘屏的位置
     */
    public static Dialog showFansCardConfirmDialog(Context activity, int msgCount, final AsyncActionCallback callback){
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fans_card_confirm);
        dialog.setCancelable(true);
        Window contentWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = contentWindow.getAttributes();
        contentWindow.setGravity(Gravity.CENTER);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = DimenUtils.dpToPx(288);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        contentWindow.setAttributes(lp);

        TextView okText = (TextView) dialog.findViewById(R.id.ok_tv);
        TextView txtContentTips = (TextView) dialog.findViewById(R.id.content_tv);
        TextView cancelText = (TextView) dialog.findViewById(R.id.cancel_tv);
        ImageView closeImage = dialog.findViewById(R.id.img_close);
        // A msgCount of 1 shows the usage tip; any other count, including 0, shows the no-position
        // failure text.
        if(msgCount == 1) {
            txtContentTips.setText(R.string.fans_card_use_tips);
        } else {
            txtContentTips.setText(R.string.fans_card_use_failed_no_position);
        }
        // Each exit reports its own code after dismissing (close icon 2, cancel 5, OK 1), so the
        // caller can tell all three apart. A close by back or outside touch sends nothing.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(callback!=null) {
                    callback.onResult(2, null);
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(callback!=null) {
                    callback.onResult(5, null);
                }
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(callback!=null) {
                    callback.onResult(1, null);
                }
            }
        });
        return dialog;
    }

    public static Dialog showFansCardTipsDialog(Context activity, final AsyncActionCallback callback){
        // Tip dialog. OK dismisses and calls onResult(1, null) when a callback exists; the close
        // icon only dismisses.
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fans_card_using_tips);
        dialog.setCancelable(true);
        Window contentWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = contentWindow.getAttributes();
        contentWindow.setGravity(Gravity.CENTER);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = DimenUtils.dpToPx(288);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        contentWindow.setAttributes(lp);

        TextView okText = (TextView) dialog.findViewById(R.id.ok_tv);
        ImageView closeImage = dialog.findViewById(R.id.img_close);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(callback!=null) {
                    callback.onResult(1, null);
                }
            }
        });
        return dialog;
    }

    /**
     * 手机号登录过程中返回，弹出弹框
     */
    public static Dialog showPhoneLoginBreakDialog(Context activity, final AsyncActionCallback callback) {
        // Cancelable, centered dialog shown when phone login is left midway. Each of three login
        // icons dismisses and passes DialogSdkUtil's requestCodeFirst, requestCodeSecond or
        // requestCodeThird as the result code with a null obj. The break text dismisses, calls
        // onResult(1, null) and reports through LoginReportUtil. OK and the close icon only
        // dismiss.
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_phone_login_break);
        dialog.setCancelable(true);
        Window contentWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = contentWindow.getAttributes();
        contentWindow.setGravity(Gravity.CENTER);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = DimenUtils.dpToPx(288);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        contentWindow.setAttributes(lp);

        TextView okText = (TextView) dialog.findViewById(R.id.ok_tv);
        TextView breakText = (TextView) dialog.findViewById(R.id.cancel_tv);
        ImageView closeImage = dialog.findViewById(R.id.img_close);

        LinearLayout mLayoutLoginArea = (LinearLayout) dialog.findViewById(R.id
                .layout_login_area_for_back_dialog);
        PressAlphaImageView mIconFirstLogin = (PressAlphaImageView) dialog.findViewById(R.id
                .layout_login_first_for_back_dialog);
        PressAlphaImageView mIconSecondLogin = (PressAlphaImageView) dialog.findViewById(R.id
                .layout_login_second_for_back_dialog);
        PressAlphaImageView mIconThirdLogin = (PressAlphaImageView) dialog.findViewById(R.id
                .layout_login_third_for_back_dialog);

        // The divider drawable is loaded from the application's resources, not from the context
        // passed in.
        mLayoutLoginArea.setDividerDrawable(BloodEyeApplication.getInstance().getResources().getDrawable(R
                .drawable.divider_login_btn_40));
        mIconFirstLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(callback!=null) {
                    callback.onResult(DialogSdkUtil.requestCodeFirst, null);
                }
            }
        });
        mIconSecondLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(callback!=null) {
                    callback.onResult(DialogSdkUtil.requestCodeSecond, null);
                }
            }
        });
        mIconThirdLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(callback!=null) {
                    callback.onResult(DialogSdkUtil.requestCodeThird, null);
                }
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        breakText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(callback!=null) {
                    callback.onResult(1, null);
                }
                // The login report is sent after the callback returns, and it is sent whether or
                // not a callback was given.
                LoginReportUtil.report(1, 5);
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Centered dialog about a failed login, with a two-part text that links to feedback. Building
     * the dialog sends one report through LoginUtil; tapping the link sends another, opens
     * feedback when the context is a live Activity, and dismisses. OK and the close icon only
     * dismiss. Window setup is skipped when getWindow returns null.
     */
    public static Dialog showFbLoginFailedTipsDialog(final Context context) {
        final Dialog dialog = new MemoryDialog(context, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fb_login_failed_tips);
        dialog.setCancelable(true);
        Window contentWindow = dialog.getWindow();
        if(contentWindow != null) {
            WindowManager.LayoutParams lp = contentWindow.getAttributes();
            contentWindow.setGravity(Gravity.CENTER);
            lp.x = 0; // 新位置X坐标
            lp.y = 0; // 新位置Y坐标
            lp.width = DimenUtils.dpToPx(288);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            contentWindow.setAttributes(lp);
        }

        TextView okText = (TextView) dialog.findViewById(R.id.ok_tv);
        ImageView closeImage = dialog.findViewById(R.id.img_close);
        dialog.findViewById(R.id.desc_text);
        TextView colorfulText = dialog.findViewById(R.id.colorful_text);
        String part1 = BloodEyeApplication.getInstance().getString(R.string.fb_login_failed_dialog_tips_2);
        String part2 = BloodEyeApplication.getInstance().getString(R.string.fb_login_failed_dialog_tips_3);


        ForegroundColorSpan parte1Span =
                new ForegroundColorSpan(Color.parseColor("#999999"));
        ForegroundColorSpan parte2Span =
                new ForegroundColorSpan(Color.parseColor("#151515"));
        UnderlineSpan underlineSpan = new UnderlineSpan();

        // The two strings are joined and styled by range: the first part gets the grey color, and
        // the second gets the dark color plus an underline. Example: with a 10-char part1 and a
        // 6-char part2, grey covers [0, 10) while the dark color and underline cover [10, 16).
        // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at a span's start takes its style, while
        // text inserted at its end does not.
        SpannableString spannableString = new SpannableString(part1 + part2);
        spannableString.setSpan(parte1Span, 0, part1.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(parte2Span, part1.length(), (part1 + part2).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(underlineSpan, part1.length(), (part1 + part2).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        colorfulText.setVisibility(View.VISIBLE);
        colorfulText.setText(spannableString);

        colorfulText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Feedback opens only for a context that is an Activity still alive per
                // MemoryDialog.isActivityAlive. The report and dismiss below run in every case.
                if(context!=null && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if(MemoryDialog.isActivityAlive(activity)) {
                        FeedbackManager.INSTANCE.openFeedbackActivity(context, 1);
                    }
                }
                LoginUtil.report(1, 0, 4, "", "");

                dialog.dismiss();
            }
        });
        // This report fires while the dialog is being built, before any click, so it counts
        // creations rather than confirmed displays.
        LoginUtil.report(1, 0, 1, "", "");

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 显示一个简单的弹框，只有文字描述
     */
    public static Dialog showSimpleTextDialog(Context context, String title , String text, final AsyncActionCallback callback){
        // Null or empty text makes the method return null before anything is built. The title is
        // not checked and is set on the title view as given.
        if(TextUtils.isEmpty(text)){
            return null;
        }
        final Dialog dialog = new MemoryDialog(context, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_simple_text);
        dialog.setCancelable(true);
        // Unlike the other centered dialogs, this one fills the width and also closes on an
        // outside touch. Such closes, like back, send no callback.
        dialog.setCanceledOnTouchOutside(true);
        Window contentWindow = dialog.getWindow();
        if(contentWindow != null) {
            WindowManager.LayoutParams lp = contentWindow.getAttributes();
            contentWindow.setGravity(Gravity.CENTER);
            lp.x = 0; // 新位置X坐标
            lp.y = 0; // 新位置Y坐标
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            contentWindow.setAttributes(lp);
        }

        TextView okText = (TextView) dialog.findViewById(R.id.dialog_desc);
        okText.setText(text);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        tvTitle.setText(title);
        // Close and negative both report 2, so the caller cannot tell them apart; positive reports
        // 1. Each path dismisses before calling back.
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(callback!=null) {
                    callback.onResult(2, null);
                }
            }
        });
        dialog.findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(callback!=null) {
                    callback.onResult(2, null);
                }
            }
        });
        dialog.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(callback!=null) {
                    callback.onResult(1,null);
                }
            }
        });
        return dialog;
    }

    /**
     * The callback of the photo dialogs (showChangeHeadDialog, createUploadPhotoDialog): the way
     * the dialog closed, its ParamObject's type, is handed to the step it chose. A camera (1) or
     * gallery (2) choice selects the photo and then takes or picks it; no choice (3) or cancel (4)
     * clears the photos cached for the crop.
     */
    public static abstract class AbstractCallback implements AsyncActionCallback {
        public abstract void onSelectPhoto(boolean showCamera);

        public abstract void onTakePhoto();

        public abstract void onPickPhoto();

        public abstract void onClearCache(Context context);

        @Override
        public void onResult(int result, Object obj) {
            // Anything other than a ParamObject, including null, gives type 0, which matches no
            // branch and does nothing. Example: showChangeHeadDialog closed with back passes a
            // ParamObject of type 3, which clears the cache.
            int type = obj instanceof DialogSdkUtil.ParamObject ? ((DialogSdkUtil.ParamObject) obj).type : 0;
            if (type == 1) {
                // onSelectPhoto always runs before the take or pick step, with true on the camera
                // path and false on the gallery path.
                onSelectPhoto(true);
                onTakePhoto();
            } else if (type == 2) {
                onSelectPhoto(false);
                onPickPhoto();
            } else if (type == 3 || type == 4) {
                // The cache is cleared with the context from ApplicationDelegate, not with an
                // activity, so this branch does not use the dialog's activity.
                onClearCache(ApplicationDelegate.getContext());
            }
        }
    }
}
