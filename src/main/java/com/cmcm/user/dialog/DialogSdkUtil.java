/*
 * Builds the app's small modal dialogs, one static factory method each. Each method creates a
 * MemoryDialog in the PhoneEmailDialog style with no title, inflates one layout, sizes and places
 * its window, wires the buttons, and returns the dialog without showing it. The caller must call
 * show(), and must check for null where a method can return null. Button results go back through
 * an AsyncActionCallback as an integer code plus an optional value, or through a small confirm
 * interface nested here; the codes differ per method. Some buttons also log click events through
 * BaseTracer or PostALGDataUtil, and the methods share no state between calls.
 */
package com.cmcm.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.cm.kinfoc.base.InfocUtil;
import com.cm.util.PostALGDataUtil;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.HandlerUtils;
import com.cmcm.util.PermissionUtil;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.cmcm.view.LowMemImageView;
import com.keniu.security.util.MemoryDialog;
import com.ralviria.recordlib.service.util.LogHelper;

import org.hybridsquad.android.library.CompressImageUtils;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

public class DialogSdkUtil {
    public static int codeOne = 1;
    public static int codeTwo = 2;
    /**
     * Each of codeThree through codeNine is computed from the one before it when the class
     * initializes, so codeThree is 3 and codeNine is 9. Changing codeTwo's initializer shifts all
     * of them and SCENE_USER. The fields are not final, so assigning one at run time does not
     * update the ones derived from it.
     */
    public static int codeThree = codeTwo + 1;
    public static int codeFour = codeThree + 1;
    public static int codeFive = codeFour + 1;
    public static int codeSix = codeFive + 1;
    public static int codeSeven = codeSix + 1;
    public static int codeEight = codeSeven + 1;
    public static int codeNine = codeEight + 1;
    public static int defaultCode = 0;
    /** The report scene of a user's page. */
    public static int SCENE_USER = codeThree;
    public static int requestCodeFirst = 1001;
    public static int requestCodeSecond = 1002;
    public static int requestCodeThird = 1003;

    /**
     * A centered dialog 288 dp wide with wrap-content height. The close image and the OK text both
     * only dismiss it, and because it is cancelable, back also closes it.
     */
    public static Dialog createDiamondPlateDialog(Context context) {
        // The no-title feature must be requested before setContentView, or Android throws, so
        // these two calls keep this order in every method here.
        final Dialog d = new MemoryDialog(context, R.style.PhoneEmailDialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_diamond_plate_first);
        d.setCancelable(true);
        Window W = d.getWindow();
        // getAttributes hands back the window's parameters, but the edits only take effect through
        // setAttributes, so that call must come after every field below is set.
        WindowManager.LayoutParams WMparams = W.getAttributes();
        // With center gravity, x and y are offsets from the centered position, so zero keeps the
        // window exactly in the middle.
        W.setGravity(Gravity.CENTER);
        WMparams.x = 0;
        WMparams.y = 0;
        // dpToPx converts for the device density, so the dialog has the same physical width on
        // every screen.
        WMparams.width = DimenUtils.dpToPx(288);
        WMparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        W.setAttributes(WMparams);
        TextView okTv = (TextView) d.findViewById(R.id.ok_tv);
        ImageView closeImg = (ImageView) d.findViewById(R.id.img_close);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                d.dismiss();
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                d.dismiss();
            }
        });
        return d;
    }

    /**
     * Uses the same centered 288 dp shell as the diamond plate dialog, with msg shown in txt_msg.
     * OK and close only dismiss, and back cancels.
     */
    public static Dialog createLiveMessageDialog(Context context, String msg) {
        final Dialog d = new MemoryDialog(context, R.style.PhoneEmailDialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_msg_live);
        d.setCancelable(true);
        Window W = d.getWindow();
        WindowManager.LayoutParams WMparams = W.getAttributes();
        W.setGravity(Gravity.CENTER);
        WMparams.x = 0;
        WMparams.y = 0;
        WMparams.width = DimenUtils.dpToPx(288);
        WMparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        W.setAttributes(WMparams);
        View button = d.findViewById(R.id.ok_tv);
        View closebutton = d.findViewById(R.id.img_close);
        TextView txtMsg = (TextView) d.findViewById(R.id.txt_msg);
        txtMsg.setText(msg);
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        return d;
    }


    /**
     * The audio room's prompt to its viewer: the invite line and the follow line show as asked
     * (the follow one asks to follow the host for the next live); OK or close dismisses it.
     */
    public static Dialog createInviteDialog(Activity activity, boolean showInvite, boolean showFollow) {
        // A newline is added only when both lines are present. With both flags true, the text is
        // the invite line, a line break, then the follow line. With both false, the dialog opens
        // with an empty message.
        StringBuilder msg = new StringBuilder();
        if (showInvite) {
            msg.append(activity.getString(R.string.live_user_invite));
        }
        if (showFollow) {
            if (msg.length() > 0) {
                msg.append('\n');
            }
            msg.append(activity.getString(R.string.ask_for_follow_new));
        }
        return createLiveMessageDialog(activity, msg.toString());
    }

    /**
     * Only OK is wired here; since the dialog is cancelable, back also dismisses it.
     */
    public static Dialog createAgeLimitDialog(Context context) {
        final Dialog d = new MemoryDialog(context, R.style.PhoneEmailDialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_age_limit_eu);
        d.setCancelable(true);
        Window W = d.getWindow();
        WindowManager.LayoutParams WMparams = W.getAttributes();
        W.setGravity(Gravity.CENTER);
        WMparams.x = 0;
        WMparams.y = 0;
        WMparams.width = DimenUtils.dpToPx(288);
        WMparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        W.setAttributes(WMparams);
        TextView okTv = (TextView) d.findViewById(R.id.ok_tv);

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                d.dismiss();
            }
        });
        return d;
    }

    /**
     * Reports through actionCallback, which may be null. Close and the negative button dismiss and
     * send 2, the positive button dismisses and sends 1, and tapping the description sends 3 while
     * the dialog stays open. The window is full width, and its height stays whatever the
     * attributes already held.
     */
    public static Dialog createAppealImageTipsDialog(Context context, final AsyncActionCallback actionCallback) {
        final Dialog d = new MemoryDialog(context, R.style.PhoneEmailDialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_appeal_upload_image_tips);
        d.setCancelable(true);
        Window W = d.getWindow();
        WindowManager.LayoutParams WMparams = W.getAttributes();
        W.setGravity(Gravity.CENTER);
        WMparams.x = 0;
        WMparams.y = 0;
        WMparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        W.setAttributes(WMparams);

        ImageView ivClose = (ImageView) d.findViewById(R.id.appeal_tips_close);
        d.findViewById(R.id.appeal_tips_title);
        TextView tvDesc = (TextView) d.findViewById(R.id.appeal_tips_desc);
        Button btnNegative = (Button) d.findViewById(R.id.appeal_tips_negative);
        Button btnPositive = (Button) d.findViewById(R.id.appeal_tips_positive);

        String strLink = ApplicationDelegate.getContext().getString(R.string.forbid_image_rule);
        // Reads the layout's description back as plain text and parses it again as HTML with the
        // rule string appended in a blue font tag. Any styling in the layout text is lost, and any
        // angle brackets in it are read as markup.
        tvDesc.setText(Html.fromHtml(tvDesc.getText().toString()+"<font color = \"#00A9FF\">" + strLink +  "</font>"));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                d.dismiss();
                if (actionCallback != null) {
                    actionCallback.onResult(2, null);
                }
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                d.dismiss();
                if (actionCallback != null) {
                    actionCallback.onResult(2, null);
                }
            }
        });

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                d.dismiss();
                if (actionCallback != null) {
                    actionCallback.onResult(1, null);
                }
            }
        });

        tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (actionCallback != null) {
                    actionCallback.onResult(3, null);
                }
            }
        });

        return d;
    }

    public static Dialog createImageSelectDialog(final Activity activity, boolean setProfileImage,
                                                 boolean setPosterImage, final AsyncActionCallback actionCallback) {
        // Returns null instead of a dialog when the activity is missing or finishing, or when
        // there is no callback, so callers must check the result before showing it.
        if (activity == null || activity.isFinishing() || actionCallback == null)
            return null;
        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_img_select);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Bottom gravity with full width and wrap height makes the dialog a sheet along the bottom
        // edge.
        w.setGravity(Gravity.BOTTOM);
        lp.x = 0;
        lp.y = 0;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
        // One listener serves all four rows and tells them apart by view id. Poster sends
        // onResult(1, 1), view sends (1, 2) and delete sends (1, 3); dismiss closes without a
        // callback. Each callback fires before the dialog is dismissed.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.img_select_poster) {
                    actionCallback.onResult(1, 1);
                    dialog.dismiss();
                } else if (id == R.id.img_select_view) {
                    actionCallback.onResult(1, 2);
                    dialog.dismiss();
                } else if (id == R.id.img_select_delete) {
                    actionCallback.onResult(1, 3);
                    dialog.dismiss();
                } else if (id == R.id.img_select_dismiss) {
                    dialog.dismiss();
                }
            }
        };
        dialog.findViewById(R.id.img_select_dismiss).setOnClickListener(l);
        dialog.findViewById(R.id.img_select_view).setOnClickListener(l);
        View delete = dialog.findViewById(R.id.img_select_delete);
        delete.setOnClickListener(l);
        View poster = dialog.findViewById(R.id.img_select_poster);
        poster.setOnClickListener(l);
        // The delete row appears only when setProfileImage is true and the poster row only when
        // setPosterImage is true; hidden rows cannot be tapped.
        delete.setVisibility(setProfileImage ? View.VISIBLE : View.GONE);
        poster.setVisibility(setPosterImage ? View.VISIBLE : View.GONE);
        return dialog;
    }

    /**
     * Bottom sheet for picking a new head image. However it closes, the dismiss listener hands
     * callback a ParamObject whose type says how: 1 for take photo, 2 for a local photo, 3 for
     * cancel. Type is also 3 when back or an outside touch closes it, since 3 is the starting
     * value. callback must not be null.
     */
    public static Dialog createChangeHeadDialog(final Activity activity,
                                                final CropParams cropParams, final AsyncActionCallback callback) {
        final Dialog d = new MemoryDialog(activity,
                com.cmcm.livesdk.R.style.PhoneEmailDialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(com.cmcm.livesdk.R.layout.dialog_change_head);
        Window w = d.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setGravity(Gravity.BOTTOM);
        lp.x = 0;
        lp.y = 0;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
        // One object is read and written by the three click handlers and the dismiss listener; a
        // final local holder lets the anonymous classes change the value.
        final ParamObject paramObject = new ParamObject();
        paramObject.type = 3;
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // This runs when any button calls d.dismiss(), so each handler must set
                // paramObject.type before dismissing for the right value to arrive here.
                callback.onResult(1, paramObject);

            }
        });
        // take photo
        d.findViewById(com.cmcm.livesdk.R.id.id_take_photo)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Fills the crop parameters from CropHelper and CompressImageUtils first,
                        // because the intent requested below is built from cropParams.
                        cropParams.b = CropHelper.a();
                        cropParams.k = true;
                        cropParams.l = CompressImageUtils.a();
                        paramObject.type = 1;
                        // The editor event is logged only when the host activity's local class
                        // name equals this exact string. The tracer records kid as the choice
                        // type, uid as the current account id and resource as 0.
                        if (activity
                                .getLocalClassName()
                                .equals("com.cmcm.user.account.EditAttribActivity")) {
                            BaseTracer tracer = new BaseTracerImpl("kewl_headp_editor");
                            tracer.mapPut("kid", paramObject.type);
                            BaseTracer uidTracer = tracer.mapPut("uid", AccountManager.getInstance().getAccountId());
                            uidTracer.mapPut("resource", 0);
                            uidTracer.report();
                        }

                        // A null intent means there is nothing to launch, so a try-later toast is
                        // posted on the activity's handler. Otherwise the intent starts through
                        // PermissionUtil with camera and storage permissions under request code
                        // 128.
                        Intent intent = CropHelper.b(cropParams);
                        if (intent != null) {
                            PermissionUtil.startActivityForResultWithPermissions(
                                    activity,
                                    intent,
                                    PermissionUtil.cameraStorageAccessPermissions,
                                    128);
                        } else {
                            HandlerUtils.getHandler(activity).post(new Runnable() {
                                @Override
                                public final void run() {
                                    String tryLater = activity.getString(com.cmcm.livesdk.R.string.try_later);
                                    ToastUtils.show(activity, tryLater, Toast.LENGTH_SHORT);
                                }
                            });
                        }

                        // Dismissing here fires the dismiss listener, which reports type 1.
                        d.dismiss();
                    }
                });
        // choose photo
        d.findViewById(com.cmcm.livesdk.R.id.id_local_photo)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Here the tracer is logged before the compression fields are set; that
                        // does not change the intent, which is built only after them.
                        cropParams.b = CropHelper.a();
                        paramObject.type = 2;
                        if (activity
                                .getLocalClassName()
                                .equals("com.cmcm.user.account.EditAttribActivity")) {
                            BaseTracer tracer = new BaseTracerImpl("kewl_headp_editor");
                            tracer.mapPut("kid", paramObject.type);
                            BaseTracer uidTracer = tracer.mapPut("uid", AccountManager.getInstance().getAccountId());
                            uidTracer.mapPut("resource", 0);
                            uidTracer.report();
                        }
                        cropParams.k = true;
                        cropParams.l = CompressImageUtils.a();
                        // Launches with storage permissions under request code 127. A launch
                        // failure is caught and only logged, and the dialog is still dismissed
                        // below, so the callback still receives type 2.
                        Intent intent = CropHelper.a(cropParams);
                        if (intent != null) {
                            try {
                                PermissionUtil.startActivityForResultWithPermissions(
                                        activity,
                                        intent,
                                        PermissionUtil.storagePermissions,
                                        127);
                            } catch (final Exception e) {
                                LogHelper.d("IMG_PICK", "getChangeHeadImageDialog e = " + e.toString());
                            }
                        } else {
                            // With no intent, CropHelper.b() is posted to the activity's handler
                            // in place of the toast the camera path shows.
                            HandlerUtils.getHandler(activity).post(new Runnable() {
                                @Override
                                public void run() {
                                    CropHelper.b();
                                }
                            });
                        }
                        d.dismiss();
                    }
                });
        d.findViewById(R.id.id_cancel).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel logs kid 3, and the dismiss listener then reports type 3.
                        paramObject.type = 3;
                        if (activity
                                .getLocalClassName()
                                .equals("com.cmcm.user.account.EditAttribActivity")) {
                            BaseTracer tracer = new BaseTracerImpl("kewl_headp_editor");
                            tracer.mapPut("kid", paramObject.type);
                            BaseTracer uidTracer = tracer.mapPut("uid", AccountManager.getInstance().getAccountId());
                            uidTracer.mapPut("resource", 0);
                            uidTracer.report();
                        }
                        d.dismiss();
                    }
                });
        return d;
    }

    /**
     * Centered notification-permission prompt that back and outside touches cannot close, so only
     * its two controls end it. A dialogType of 1 picks the general permission wording, and any
     * other value picks the follow wording.
     */
    public static Dialog createNotificationTipDialog(int dialogType, Activity activity, final View.OnClickListener clickListener) {
        final Dialog d = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_notification_tip);
        Window W = d.getWindow();
        WindowManager.LayoutParams WMparams = W.getAttributes();
        W.setGravity(Gravity.CENTER);
        WMparams.x = 0;
        WMparams.y = 0;
        WMparams.width = DimenUtils.dpToPx(288);
        WMparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        W.setAttributes(WMparams);

        TextView contentTv = (TextView) d.findViewById(R.id.content_tips);
        TextView okButton = (TextView) d.findViewById(R.id.dialog_btn_ok);
        if (dialogType == 1) {
            okButton.setText(ApplicationDelegate.getContext().getString(R.string.dialog_no_notification_permission_btn));
            contentTv.setText(ApplicationDelegate.getContext().getString(R.string.dialog_no_notification_permission_content));
        } else {
            okButton.setText(ApplicationDelegate.getContext().getString(R.string.dialog_no_notification_permission_btn_for_follow));
            contentTv.setText(ApplicationDelegate.getContext().getString(R.string.dialog_no_notification_permission_content_for_follow));
        }

        final ImageView closeView = (ImageView) d.findViewById(R.id.dialog_close_iv);
        // OK and close call the same clickListener and pass the tapped view, so the listener can
        // tell them apart by id. The listener runs before the dismiss, and a null listener just
        // dismisses.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                d.dismiss();
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                d.dismiss();
            }
        });
        return d;
    }


    /**
     * The layout text is replaced with the super-admin-full message only when isSuperAdmin is true
     * and count is above zero. For example, a super admin with count 5 formats the string with
     * "5"; any other combination keeps the layout's own text.
     */
    public static Dialog createAdminFullDialog(Activity activity,
                                               boolean isSuperAdmin, int count) {
        final Dialog d = new MemoryDialog(activity,
                com.cmcm.livesdk.R.style.PhoneEmailDialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(com.cmcm.livesdk.R.layout.dialog_admin_full);
        Window W = d.getWindow();
        WindowManager.LayoutParams WMparams = W.getAttributes();
        W.setGravity(Gravity.CENTER);
        WMparams.x = 0;
        WMparams.y = 0;
        WMparams.width = DimenUtils.dpToPx(288);
        WMparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        W.setAttributes(WMparams);
        TextView fullTv = (TextView) d.findViewById(R.id.full_admin_tv);
        TextView okTv = (TextView) d.findViewById(R.id.admin_btn_ok);
        if (isSuperAdmin && count > 0) {
            fullTv.setText(ApplicationDelegate.getContext().getResources()
                    .getString(R.string.super_admin_is_full,
                            String.valueOf(count)));
        }
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        return d;
    }

    /**
     * Bottom sheet listing report reasons for the given reportType. A show event for reportType is
     * logged as soon as the dialog is built, before the caller shows it.
     */
    public static Dialog createReportDialog(@NonNull final Activity activity, final int reportType, final AsyncActionCallback actionCallback) {
        final Dialog d = new MemoryDialog(activity,
                com.cmcm.livesdk.R.style.PhoneEmailDialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(com.cmcm.livesdk.R.layout.dialog_msg_report);
        InfocUtil.reportShow(reportType, 1, 0);
        Window w = d.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setGravity(Gravity.BOTTOM);
        lp.x = 0;
        lp.y = 0;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
        // the tag of each option is the code reported on click
        TextView languageTV = (TextView) d.findViewById(R.id.id_select_language);
        languageTV.setTag(1);
        TextView sexTV = (TextView) d.findViewById(R.id.id_select_sex);
        sexTV.setTag(2);
        TextView spamTV = (TextView) d.findViewById(R.id.id_select_spam);
        spamTV.setTag(3);
        TextView othersTV = (TextView) d.findViewById(R.id.id_select_others);
        othersTV.setTag(4);
        TextView firearmTV = (TextView) d.findViewById(R.id.id_select_firearms);
        firearmTV.setTag(5);
        TextView suicideTv = (TextView) d.findViewById(R.id.id_select_suicide);
        suicideTv.setTag(6);
        TextView childBullyTv = (TextView) d.findViewById(R.id.id_select_child_bullying);
        childBullyTv.setTag(7);
        TextView violenceTv = (TextView) d.findViewById(R.id.id_select_severe_violence);
        violenceTv.setTag(8);
        TextView infringementTv = (TextView) d.findViewById(R.id.id_select_infringement);
        // Tag 9 is set, but the infringement row is hidden.
        infringementTv.setTag(9);
        infringementTv.setVisibility(View.GONE);

        // Shared by the eight visible rows. It dismisses, logs a click event with kid set to
        // reportType and Click set to the row's tag, then sends result 1 with the row's displayed
        // text. Callers therefore receive the localized label, not the tag; the spam row, for
        // example, logs Click 3.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                d.dismiss();

                // The cast unboxes the Integer stored by setTag above, so any view given this
                // listener needs an int tag.
                int tag = (int) v.getTag();
                final BaseTracer baseTracer = new BaseTracerImpl("kewl_report_cl");
                baseTracer.mapPut("kid", reportType);
                baseTracer.mapPut("Click", tag);
                baseTracer.report();
                if (actionCallback != null) {
                    actionCallback.onResult(1,
                            ((TextView) v).getText().toString());
                }
            }
        };

        languageTV.setOnClickListener(l);
        sexTV.setOnClickListener(l);
        spamTV.setOnClickListener(l);
        othersTV.setOnClickListener(l);
        firearmTV.setOnClickListener(l);
        suicideTv.setOnClickListener(l);
        childBullyTv.setOnClickListener(l);
        violenceTv.setOnClickListener(l);

        // Cancel logs Click 0, outside the 1 to 9 range of row tags, and sends result 5 with no
        // value.
        LinearLayout cancelLayout = (LinearLayout) d.findViewById(R.id.id_report_cancel);
        cancelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                final BaseTracer baseTracer = new BaseTracerImpl("kewl_report_cl");
                baseTracer.mapPut("kid", reportType);
                baseTracer.mapPut("Click", 0);
                baseTracer.report();
                if (actionCallback != null) {
                    actionCallback.onResult(5,
                            null);
                }
            }
        });
        return d;
    }

    /**
     * inviteCode must not be null, since its length places the cursor at the end of the text. Back
     * and outside touches do not close this dialog. Close sends result 2 with the current text and
     * dismisses, while OK sends result 1 with the text and leaves the dialog open. actionCallback
     * must not be null.
     */
    public static Dialog createTriviaInviteCodeDialog(Context context, String inviteCode, final AsyncActionCallback actionCallback) {
        final Dialog d = new MemoryDialog(context, R.style.PhoneEmailDialog);
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_trivia_invite_code);
        Window W = d.getWindow();
        WindowManager.LayoutParams WMparams = W.getAttributes();
        W.setGravity(Gravity.CENTER);
        WMparams.x = 0;
        WMparams.y = 0;
        WMparams.width = DimenUtils.dpToPx(288);
        WMparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        W.setAttributes(WMparams);

        TextView ivOk = (TextView) d.findViewById(R.id.tv_ok);
        ImageView ivClose = (ImageView) d.findViewById(R.id.img_close);
        final EditText etCode = (EditText) d.findViewById(R.id.trivia_code);
        etCode.setText(inviteCode);
        etCode.setSelection(inviteCode.length());

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports what is in the field now, not the inviteCode passed in, so the user's
                // edits are passed back.
                actionCallback.onResult(2, etCode.getText().toString());
                d.dismiss();
            }
        });
        ivOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                actionCallback.onResult(1, etCode.getText().toString());
            }
        });

        return d;
    }

    /**
     * Back and outside touches cannot cancel it; close and OK only dismiss.
     */
    public static Dialog createTriviaCheckDialog(Context context, int day) {
        final Dialog d = new MemoryDialog(context, R.style.PhoneEmailDialog);
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_trivia_check);
        Window W = d.getWindow();
        WindowManager.LayoutParams WMparams = W.getAttributes();
        W.setGravity(Gravity.CENTER);
        WMparams.x = 0;
        WMparams.y = 0;
        WMparams.width = DimenUtils.dpToPx(288);
        WMparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        W.setAttributes(WMparams);

        TextView ivOk = (TextView) d.findViewById(R.id.tv_ok);
        ImageView ivClose = (ImageView) d.findViewById(R.id.img_close);
        TextView tvDay = (TextView) d.findViewById(R.id.tv_day);
        TextView tvTop = (TextView) d.findViewById(R.id.tv_top);
        TextView tvBottom = (TextView) d.findViewById(R.id.tv_bottom);

        View imgTwo = d.findViewById(R.id.img_two);
        View backTwo = d.findViewById(R.id.back_two);

        // Day 1 hides the second image and its background with INVISIBLE, which keeps their space
        // so the layout does not shift, and picks tips 1 and 2. Any other day shows them and picks
        // tips 3 and 4. The day string is formatted with the number; day 2, for example, fills in
        // "2".
        imgTwo.setVisibility(day == 1 ? View.INVISIBLE : View.VISIBLE);
        backTwo.setVisibility(day == 1 ? View.INVISIBLE : View.VISIBLE);

        tvTop.setText(ApplicationDelegate.getContext().getString(day == 1 ? R.string.extra_chance_tip1 :R.string.extra_chance_tip3));
        tvBottom.setText(ApplicationDelegate.getContext().getString(day == 1 ? R.string.extra_chance_tip2 :R.string.extra_chance_tip4));
        tvDay.setText(ApplicationDelegate.getContext().getString(R.string.day_number, String.valueOf(day)));

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        ivOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        return d;
    }

    public static Dialog createTriviaCheckGetDialog(Context context) {
        final Dialog d = new MemoryDialog(context, R.style.PhoneEmailDialog);
        d.setCancelable(false);
        // Passing true here also sets the dialog cancelable again, so after these two calls both
        // an outside touch and back close it.
        d.setCanceledOnTouchOutside(true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_trivia_check_get);
        Window W = d.getWindow();
        WindowManager.LayoutParams WMparams = W.getAttributes();
        W.setGravity(Gravity.CENTER);
        WMparams.x = 0;
        WMparams.y = 0;
        // Unlike the other centered dialogs, this one wraps its content in both directions.
        WMparams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        WMparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        W.setAttributes(WMparams);

        // Tapping anywhere on the root view also dismisses it.
        d.findViewById(R.id.rootview).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        return d;
    }

    /**
     * Picks the title and text by role, checking super admin first so it wins when both flags are
     * true. A super admin or admin gets a title and a description; anyone else gets only the
     * cancel title, with the description hidden. The window is 310 dp wide.
     */
    public static Dialog createAdminHintDialog(Activity activity,
                                               boolean isAdmin, boolean isSuperAdmin) {
        final Dialog d = new MemoryDialog(activity,
                com.cmcm.livesdk.R.style.PhoneEmailDialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(com.cmcm.livesdk.R.layout.dialog_admin_hint);
        Window W = d.getWindow();
        WindowManager.LayoutParams WMparams = W.getAttributes();
        W.setGravity(Gravity.CENTER);
        WMparams.x = 0;
        WMparams.y = 0;
        WMparams.width = DimenUtils.dpToPx(310);
        WMparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        W.setAttributes(WMparams);
        TextView adminTitle = (TextView) d
                .findViewById(R.id.admin_hint_title);
        TextView adminDesc = (TextView) d.findViewById(R.id.admin_hint_desc);
        TextView adminOKBtn = (TextView) d.findViewById(R.id.admin_hint_ok);
        LowMemImageView close = (LowMemImageView) d.findViewById(R.id.close);
        if (isSuperAdmin) {
            adminTitle.setVisibility(View.VISIBLE);
            adminTitle.setText(R.string.super_admin_set_dialog_tip_title);
            adminDesc.setText(ApplicationDelegate
                    .getContext()
                    .getResources()
                    .getString(R.string.super_admin_set_dialog_tip_desc1));

        } else if (isAdmin) {
            adminTitle.setVisibility(View.VISIBLE);
            adminTitle.setText(R.string.admin_set_dialog_tip_title);
            adminDesc.setText(R.string.admin_set_dialog_tip_desc);
        } else {
            adminTitle.setVisibility(View.VISIBLE);
            adminTitle.setText(R.string.admin_cancel_dialog_tip);
            adminDesc.setVisibility(View.GONE);
        }
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        adminOKBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();

            }
        });
        return d;
    }


    /**
     * Returns null if the activity is null, finishing or destroyed, or if there is no callback, so
     * callers must check before showing; the null check runs despite the NonNull annotation.
     * Report dismisses and sends result 1, and cancel only dismisses.
     */
    public static Dialog createReportTipDialog(@NonNull final Activity activity, final AsyncActionCallback actionCallback) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || actionCallback == null)
            return null;

        final Dialog dialog = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report_tip);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setGravity(Gravity.BOTTOM);
        lp.x = 0;
        lp.y = 0;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.report_tv) {
                    dialog.dismiss();
                    actionCallback.onResult(1, null);//举报行为
                } else if (id == R.id.cancel_tv) {
                    dialog.dismiss();
                }
            }
        };
        dialog.findViewById(R.id.cancel_tv).setOnClickListener(l);
        dialog.findViewById(R.id.report_tv).setOnClickListener(l);
        return dialog;
    }


    /**
     * Neither back nor an outside touch cancels it, so OK is the only way to close it. OK
     * dismisses and then sends result 1 to actionCallback, which must not be null. The tip text is
     * set in code to the comment-block-failed string.
     */
    public static Dialog createFamilyFrozenDialog(Activity activity, final AsyncActionCallback actionCallback) {
        final Dialog d = new MemoryDialog(activity, R.style.PhoneEmailDialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_family_frezen);
        d.setCancelable(false);
        Window W = d.getWindow();
        WindowManager.LayoutParams WMparams = W.getAttributes();
        W.setGravity(Gravity.CENTER);
        WMparams.x = 0;
        WMparams.y = 0;
        WMparams.width = DimenUtils.dpToPx(288);
        WMparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        W.setAttributes(WMparams);
        TextView okBtn = (TextView) d.findViewById(R.id.admin_btn_ok);
        TextView tipsTv = (TextView) d.findViewById(R.id.tv_tips);
        tipsTv.setText(R.string.comment_block_failed);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                actionCallback.onResult(1, null);
            }
        });
        return d;
    }


    public static interface AdminRemoveMsgDialogCallBack {

    }

    /**
     * Confirm dialog for making someone super admin, 310 dp wide. OK calls back.onConfirm when
     * back is set, posts 1907 and dismisses. Cancel posts 1908 and dismisses, and the close icon
     * only dismisses and posts nothing.
     */
    public static Dialog createAddSuperAdminDialog(final Activity activity, final AdminAddDialogCallBack back) {
        final Dialog d = new MemoryDialog(activity,
                com.cmcm.livesdk.R.style.PhoneEmailDialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(com.cmcm.livesdk.R.layout.dialog_add_super_admin);
        Window W = d.getWindow();
        WindowManager.LayoutParams WMparams = W.getAttributes();
        W.setGravity(Gravity.CENTER);
        WMparams.x = 0;
        WMparams.y = 0;
        WMparams.width = DimenUtils.dpToPx(310);
        WMparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        W.setAttributes(WMparams);
        TextView adminTitle = (TextView) d
                .findViewById(R.id.admin_hint_title);
        TextView adminDesc = (TextView) d.findViewById(R.id.admin_hint_desc);
        adminTitle.setText(R.string.admin_set_super_toast);
        adminDesc.setText(R.string.admin_set_super_des);
        TextView okBtn = (TextView) d.findViewById(R.id.admin_hint_ok);
        TextView cancelBtn = (TextView) d.findViewById(R.id.blockade_negative);
        ImageView blockadeClose = (ImageView) d.findViewById(R.id.blockade_close);
        blockadeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (back != null) {
                    back.onConfirm();
                }
                PostALGDataUtil.post(1907);
                d.dismiss();

            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PostALGDataUtil.post(1908);
                d.dismiss();
            }
        });
        return d;
    }

    /**
     * Receives the OK press of the add-super-admin dialog, before the dialog is dismissed.
     */
    public static interface AdminAddDialogCallBack {
        void onConfirm();
    }

    /**
     * Carries the head-change choice from the click handlers to the dismiss listener: 1 for take
     * photo, 2 for a local photo, 3 for cancel or any other dismissal.
     */
    public static class ParamObject {
        public int type;
    }

    /**
     * The description follows the mode: nine, six or four. Any other mode, including null, keeps
     * the layout text. OK calls the callback when it is set and then dismisses; cancel only
     * dismisses.
     */
    public static Dialog createChangeNineBeamModeDialog(final Activity activity, Beam9DimensUtils.NineBeamMode mode, final ChangeNineBeamModeDialogCallBack callback) {
        final Dialog d = new MemoryDialog(activity,
                com.cmcm.livesdk.R.style.PhoneEmailDialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(com.cmcm.livesdk.R.layout.dialog_change_ninebeam_mode);
        Window W = d.getWindow();
        WindowManager.LayoutParams WMparams = W.getAttributes();
        W.setGravity(Gravity.CENTER);
        WMparams.x = 0;
        WMparams.y = 0;
        WMparams.width = DimenUtils.dpToPx(310);
        WMparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        W.setAttributes(WMparams);

        TextView changeDes = (TextView) d.findViewById(R.id.change_des);
        if (mode == Beam9DimensUtils.NineBeamMode.NINE_MODE)
            changeDes.setText(R.string.host_change_dialog_nine);
        else if (mode == Beam9DimensUtils.NineBeamMode.SIX_MODE)
            changeDes.setText(R.string.host_change_dialog_six);
        else if (mode == Beam9DimensUtils.NineBeamMode.FOUR_MODE)
            changeDes.setText(R.string.host_change_dialog_four);


        TextView okBtn = (TextView) d.findViewById(R.id.change_ok);
        TextView cancelBtn = (TextView) d.findViewById(R.id.change_cancel);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onConfirm();
                d.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        return d;
    }

    /**
     * Receives the OK press of the nine-beam mode dialog, before the dialog is dismissed.
     */
    public static interface ChangeNineBeamModeDialogCallBack {
        void onConfirm();
    }

}
