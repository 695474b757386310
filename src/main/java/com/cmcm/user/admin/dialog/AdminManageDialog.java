/*
 * Shows a bottom-anchored, full-width action sheet for managing a target user and forwards the
 * tapped action to a caller-supplied listener. The public constructor only stores the role type
 * and the target's current flags; onCreate inflates the layout, makes this dialog the click
 * handler of every button, then uses those stored values to choose which buttons show and which
 * label each carries. onClick closes the dialog before dispatching, so every listener callback
 * runs after dismissal. The report and cancel buttons are never hidden by this code.
 */
package com.cmcm.user.admin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.keniu.security.util.MemoryDialog;

public class AdminManageDialog extends MemoryDialog implements View.OnClickListener {

    private TextView adminButton;
    private TextView superAdminButton;
    private TextView blockButton;
    private TextView forbidButton;
    private TextView reportButton;
    private TextView cancelButton;
    private View line1;
    private View line2;
    /**
     * Selects the branch in onCreate; it must be non-null, because a switch on a null enum throws
     * NullPointerException.
     */
    private TYPE type;
    /**
     * The two role flags are read only in the ANCHOR branch, while the two block flags pick labels
     * in the SUPER_ADMIN, ADMIN and ANCHOR branches.
     */
    private boolean isAdmin;
    private boolean isSuperAdmin;
    private boolean isBlocked;
    private boolean isBroadcastBlocked;
    /**
     * Zero or less hides the super-admin button in the ANCHOR branch; otherwise the current
     * account's level must reach it, e.g. 5 with level 7 shows it and 5 with level 4 hides it.
     */
    private int minAdminLevel;
    /**
     * May be null, in which case a tap only dismisses the dialog.
     */
    private OnComponentClickListener listener;

    public AdminManageDialog(Context context, TYPE type, boolean isAdmin, boolean isSuperAdmin,
                             boolean isBlocked, boolean isBroadcastBlocked, int minAdminLevel,
                             OnComponentClickListener onComponentClickListener) {
        // Goes through the private constructor so the dialog theme is applied; the fields set
        // afterwards are first read in onCreate, which the platform calls on first show.
        this(context, R.style.AdminManageDialog);
        this.type = type;
        this.isAdmin = isAdmin;
        this.isBlocked = isBlocked;
        this.isBroadcastBlocked = isBroadcastBlocked;
        this.isSuperAdmin = isSuperAdmin;
        this.listener = onComponentClickListener;
        this.minAdminLevel = minAdminLevel;
    }

    private AdminManageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_admin_manage);
        this.adminButton = (TextView) findViewById(R.id.admin_btn);
        adminButton.setOnClickListener(this);
        this.superAdminButton = (TextView) findViewById(R.id.superadmin_btn);
        superAdminButton.setOnClickListener(this);
        this.blockButton = (TextView) findViewById(R.id.block_btn);
        this.blockButton.setOnClickListener(this);
        this.forbidButton = (TextView) findViewById(R.id.forbid_btn);
        this.forbidButton.setOnClickListener(this);
        this.line1 = findViewById(R.id.line_1);
        this.line2 = findViewById(R.id.line_2);
        this.reportButton = (TextView) findViewById(R.id.report_btn);
        this.reportButton.setOnClickListener(this);
        this.cancelButton = (TextView) findViewById(R.id.cancel_btn);
        this.cancelButton.setOnClickListener(this);
        // Clears the root container's background; with bottom gravity and match-parent width
        // below, the buttons sit as a strip along the screen's bottom edge.
        findViewById(R.id.dialogContainer).setBackgroundColor(Color.TRANSPARENT);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Width and height are written into the window attributes and pushed back with
        // setAttributes so the window takes the new size.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        switch (this.type) {
            // Both role buttons hidden, broadcast block and forbid shown; each label flips on the
            // matching blocked flag.
            case SUPER_ADMIN:
                this.adminButton.setVisibility(View.GONE);
                this.superAdminButton.setVisibility(View.GONE);
                this.blockButton.setVisibility(View.VISIBLE);
                this.line1.setVisibility(View.VISIBLE);
                this.line2.setVisibility(View.GONE);
                if (this.isBroadcastBlocked) {
                    this.blockButton.setText(R.string.admin_manage_dialog_broadcast_unblock);
                } else {
                    this.blockButton.setText(R.string.admin_manage_dialog_broadcast_block);
                }
                if (this.isBlocked) {
                    this.forbidButton.setText(R.string.admin_manage_dialog_un_block);
                } else {
                    this.forbidButton.setText(R.string.admin_manage_dialog_block);
                }
                break;
            // Only forbid, report and cancel remain; the broadcast block button and both
            // separators are hidden.
            case ADMIN:
                this.adminButton.setVisibility(View.GONE);
                this.superAdminButton.setVisibility(View.GONE);
                this.blockButton.setVisibility(View.GONE);
                this.line1.setVisibility(View.GONE);
                this.line2.setVisibility(View.GONE);
                if (this.isBlocked) {
                    this.forbidButton.setText(R.string.admin_manage_dialog_un_block);
                } else {
                    this.forbidButton.setText(R.string.admin_manage_dialog_block);
                }
                break;
            case ANCHOR:
                // Separator visibility is left as the layout defines it in this branch.
                this.adminButton.setVisibility(View.VISIBLE);

                // Short-circuit evaluation means the current account is consulted only when
                // minAdminLevel is positive.
                if (minAdminLevel > 0 && AccountManager.getInstance().getCurrentInfo().level >= minAdminLevel) {
                    this.superAdminButton.setVisibility(View.VISIBLE);
                } else {
                    this.superAdminButton.setVisibility(View.GONE);
                }
                this.blockButton.setVisibility(View.VISIBLE);
                // isSuperAdmin wins over isAdmin: the super button gets the cancel label and the
                // admin button goes away; if the level check already hid the super button it stays
                // hidden, so no role button shows.
                if (isSuperAdmin) {
                    this.superAdminButton.setText(R.string.super_admin_manage_dialog_cancel);
                    this.adminButton.setVisibility(View.GONE);
                } else if (this.isAdmin) {
                    this.adminButton.setText(R.string.admin_manage_dialog_cancel);
                    this.superAdminButton.setVisibility(View.GONE);
                } else {
                    this.adminButton.setText(R.string.admin_manage_dialog_set);
                    this.superAdminButton.setText(R.string.super_admin_manage_dialog_set);
                }
                if (this.isBroadcastBlocked) {
                    this.blockButton.setText(R.string.admin_manage_dialog_broadcast_unblock);
                } else {
                    this.blockButton.setText(R.string.admin_manage_dialog_broadcast_block);
                }
                if (this.isBlocked) {
                    this.forbidButton.setText(R.string.admin_manage_dialog_un_block);
                } else {
                    this.forbidButton.setText(R.string.admin_manage_dialog_block);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Dismissing first means the dialog closes even when the listener is null or the id
        // matches no button.
        dismiss();
        // R.id values are not constants in a library module, so no switch here
        int viewId = view.getId();
        // The admin and super-admin buttons share one callback, told apart by its boolean
        // argument.
        if (viewId == R.id.admin_btn) {
            if (this.listener != null) {
                this.listener.onAdminClick(false);
            }
        } else if (viewId == R.id.block_btn) {
            if (this.listener != null) {
                this.listener.onBlockClick();
            }
        } else if (viewId == R.id.forbid_btn) {
            if (this.listener != null) {
                this.listener.onForbidClick();
            }
        } else if (viewId == R.id.report_btn) {
            if (this.listener != null) {
                this.listener.onReportClick();
            }
        } else if (viewId == R.id.cancel_btn) {
            if (this.listener != null) {
                this.listener.onCancelClick();
            }
        } else if (viewId == R.id.superadmin_btn) {
            if (this.listener != null) {
                this.listener.onAdminClick(true);
            }
        }
    }


    public enum TYPE {
        ANCHOR,
        ADMIN,
        SUPER_ADMIN;
    }

    public interface OnComponentClickListener {
        void onAdminClick(boolean isSuper);
        void onBlockClick();
        void onForbidClick();
        void onReportClick();
        void onCancelClick();
    }
}
