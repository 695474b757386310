package com.cmcm.letter.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;

/**
 * Asks whether to block a user (or to unblock one already blocked). Given a user, the dialog
 * blocks or unblocks it on the server itself and tells the exit interface when it closes;
 * otherwise the answer goes to confirmInterface. Blocking also unfollows (TYPE_FOLLOW says so).
 */
public class BlockadeDialog {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_FOLLOW = 1;
    public static final int TYPE_BLOCKED = 2;
    public static final int DEFAULT_TYPE = TYPE_DEFAULT;
    public static final int defaultType = TYPE_DEFAULT;

    public BlockadeConfirmInterface confirmInterface;

    private final Context context;
    private final int type;
    private final boolean needClose;
    private final String uid;
    private final int source;
    private final BlockadeExitInterface exitInterface;

    /** A question whose answer goes to confirmInterface; with needClose it says blocking unfollows. */
    public BlockadeDialog(Context context, boolean needClose) {
        this(context, needClose ? TYPE_FOLLOW : TYPE_DEFAULT, null, 0, null, needClose);
    }

    public BlockadeDialog(Context context, int type) {
        this(context, type, null, 0, null, false);
    }

    /** Blocks (or, for TYPE_BLOCKED, unblocks) uid for this account when confirmed. */
    public BlockadeDialog(Context context, int type, String uid, int source, BlockadeExitInterface exitInterface) {
        this(context, type, uid, source, exitInterface, false);
    }

    private BlockadeDialog(Context context, int type, String uid, int source, BlockadeExitInterface exitInterface,
                           boolean needClose) {
        this.context = context;
        this.type = type;
        this.uid = uid;
        this.source = source;
        this.exitInterface = exitInterface;
        this.needClose = needClose;
    }

    public void showDialog() {
        show();
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (type == TYPE_BLOCKED) {
            builder.setTitle(R.string.remove_block_list);
        } else {
            builder.setTitle(R.string.add_block_list);
            if (type == TYPE_FOLLOW || needClose) {
                builder.setMessage(R.string.blockade_unfollow);
            }
        }
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onConfirm();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (confirmInterface != null) {
                    confirmInterface.onCancel();
                }
                trace(source, type, 3);
                exit();
            }
        });
        builder.create().show();
    }

    private void onConfirm() {
        trace(source, type, 2);
        if (uid == null) {
            if (confirmInterface != null) {
                confirmInterface.onConfirm();
            }
            return;
        }
        AsyncActionCallback callback = new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                if (result != 1 && type != TYPE_BLOCKED) {
                    ToastUtils.showResource(context, R.string.added_block_failed, 0);
                }
                if (confirmInterface != null && result == 1) {
                    confirmInterface.onConfirm();
                }
                exit();
            }
        };
        String self = AccountManager.getInstance().getAccountId();
        if (type == TYPE_BLOCKED) {
            BlacklistManager.removeFromBlacklist(uid, self, callback);
        } else {
            BlacklistManager.addToBlacklist(uid, self, callback);
        }
    }

    private void exit() {
        if (exitInterface != null) {
            exitInterface.onExit();
        }
    }

    /** Asks to unblock uid; on yes it is unblocked and confirmInterface told, on handler's thread. */
    public static void showUnblockConfirm(Context context, String uid, final Handler handler,
                                          final BlockadeConfirmInterface confirmInterface) {
        BlockadeDialog dialog = new BlockadeDialog(context, TYPE_BLOCKED, uid, 0, null);
        dialog.confirmInterface = new BlockadeConfirmInterface() {
            @Override
            public void onConfirm() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        confirmInterface.onConfirm();
                    }
                });
            }

            @Override
            public void onCancel() {
                confirmInterface.onCancel();
            }
        };
        dialog.show();
    }

    /**
     * Asks to unblock uid, a peer of the whisper chat (source 4) already blocked; on yes it is
     * unblocked, and exitInterface is told on handler's thread when the dialog closes.
     */
    public static void showBlockedDialog(Context context, String uid, final Handler handler,
                                         final BlockadeExitInterface exitInterface) {
        new BlockadeDialog(context, TYPE_BLOCKED, uid, 4, new BlockadeExitInterface() {
            @Override
            public void onExit() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        exitInterface.onExit();
                    }
                });
            }
        }).show();
    }

    /** Reports a step of the block dialog: 1 shown, 2 confirmed, 3 cancelled. */
    public static void trace(int source, int state, int action) {
        new BaseTracerImpl("kewl_block_dialog").putInt("source", source).putInt("state", state)
                .putInt("action", action).report();
    }

    public static void report(int source, int state, int action) {
        trace(source, state, action);
    }

    public static void reportClick(int source, int state, byte action) {
        trace(source, state, action);
    }
}
