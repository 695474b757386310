/*
 * Shows a centered modal list of supporter ranks for one PK, fetched over HTTP each time it is
 * shown. show() builds the dialog, wires the views and adapter, sends the rank request and then
 * displays the dialog. The network and follow callbacks only post messages to messageHandler,
 * which applies the results to the adapter and the empty view. The dialog field doubles as the
 * open flag: show() does nothing while it is set, and the dismiss and cancel listeners clear it,
 * so the next show() builds a fresh dialog and sends a fresh request.
 */
package com.cmcm.game.pkgame.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.game.pkgame.PkRankAdapter;
import com.cmcm.game.pkgame.net.PKGameRankMessage;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.dialog.FollowCommonManager;
import com.keniu.security.util.MemoryDialog;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;

import java.util.List;

public class PKGameTopListDialog {
    private Context context;
    private MemoryDialog dialog;
    private RecyclerView rankList;
    private View closeButton;
    private View emptyView;

    private PkRankAdapter adapter;
    private String pkId;
    private String roomId;
    private String hostId;
    private boolean isAnchor;

    /**
     * Caller hooks: onDismiss2 runs from both the dismiss and the cancel listener, and
     * onHeadIconClick receives avatar taps forwarded from the adapter.
     */
    public interface IDialogCallBack {
        void onDismiss2();
        void onHeadIconClick(HeadIcon headIcon);
    }
    private IDialogCallBack callBack;

    /**
     * Only stores the arguments; no views or requests exist until show(). callBack may be null,
     * since every use checks it first.
     */
    public PKGameTopListDialog(Context context, String pkId, String roomId, String hostId, boolean isAnchor, IDialogCallBack callBack) {
        this.context = context;
        this.pkId = pkId;
        this.roomId = roomId;
        this.hostId = hostId;
        this.isAnchor = isAnchor;
        this.callBack = callBack;
    }

    /**
     * Must run after setContentView in show(), because every lookup goes through the dialog's
     * content view; a new adapter is created on each show.
     */
    private void initViews() {
        rankList = dialog.findViewById(R.id.recyclerview_rank);
        rankList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PkRankAdapter(context,false, pkId,isAnchor, new PkRankAdapter.ClickCallBack() {
            @Override
            public void onHeadIconClick(HeadIcon headIcon) {
                if (callBack != null) {
                    callBack.onHeadIconClick(headIcon);
                }
            }

            @Override
            public void onSupporterClick(final PKGameRankMessage.Supporter supporter) {
                // Asks for the opposite of the supporter's current follow state, so a followed
                // supporter gets unfollowed.
                LiveCommonReport.reportSingleClick(28, 1, pkId, 1);
                FollowCommonManager.follow(supporter.uid, !supporter.isFollowed,
                            new FollowCommonManager.FollowCommonCallBack() {
                                @Override
                                public void onResult(Object obj, boolean success) {
                                    // The flag is flipped on the same Supporter object that is
                                    // then posted as message 2, so the adapter refresh runs on
                                    // messageHandler's thread.
                                    supporter.isFollowed = !supporter.isFollowed;
                                    Message message = messageHandler.obtainMessage();
                                    message.what = 2;
                                    message.obj = supporter;
                                    messageHandler.sendMessage(message);
                                }
                                @Override
                                public void onFollowChanged(boolean isFollow) {

                                }
                            });
            }

            @Override
            public void onSendClick(PKGameRankMessage.Supporter supporter) {

            }
        });
        rankList.setAdapter(adapter);
        closeButton = dialog.findViewById(R.id.img_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        emptyView = dialog.findViewById(R.id.txt_empty);
    }

    private void requestRankList() {
        // The callback only packages the result code and payload into message 1, so views are
        // touched only from messageHandler.
        PKGameRankMessage rankMessage = new PKGameRankMessage(pkId, roomId, hostId, new AsyncActionCallback() {
            @Override
            public final void onResult(int result, Object obj) {
                Message message = messageHandler.obtainMessage();
                message.what = 1;
                message.arg1 = result;
                message.obj = obj;
                messageHandler.sendMessage(message);
            }
        });
        HttpManager.getInstance().send(rankMessage);
    }

    public final void show() {
        // Prevents a second dialog while one is open; the field is cleared again in the dismiss
        // and cancel listeners.
        if (dialog != null) {
            return ;
        }
        LiveCommonReport.reportSingleClick(28, 0, pkId, 0);
        dialog = new MemoryDialog(context, R.style.cashDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pkgame_toplist);

        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = DimenUtils.dpToPx(288);
        lp.height = DimenUtils.dpToPx(400);
        window.setAttributes(lp);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                if (callBack != null) {
                    callBack.onDismiss2();
                }
                // The lambda parameter shadows the field, hence the qualified name; clearing the
                // field lets show() run again.
                PKGameTopListDialog.this.dialog = null;
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                if (callBack != null) {
                    callBack.onDismiss2();
                }
                PKGameTopListDialog.this.dialog = null;
            }
        });

        // Views and adapter must exist before the request is sent, because handling message 1
        // writes to both adapter and emptyView.
        initViews();
        requestRankList();
        dialog.show();
    }

    /**
     * Does nothing when no dialog is open; otherwise the dismiss listener reports onDismiss2 and
     * clears the field.
     */
    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Created along with this object, so it handles messages on that thread's Looper. Message 1
     * carries the rank result, with arg1 as the result code and obj as the payload; message 2
     * carries a Supporter whose follow flag changed.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            int arg1;
            switch (message.what) {
                case 1:
                    arg1 = message.arg1;
                    // Only result 1 with a List payload fills the adapter, and the empty view
                    // still shows if that list has no rows. Any other result, or a null or
                    // non-List payload, leaves the adapter as it was and shows the empty view.
                    if (arg1 == 1 && message.obj != null && (message.obj instanceof List)) {
                        PKGameTopListDialog.this.adapter.setSupporters((List) message.obj);
                        emptyView.setVisibility((PKGameTopListDialog.this.adapter.getItemCount() != 0) ? View.GONE : View.VISIBLE);
                        return;
                    } else {
                        PKGameTopListDialog.this.emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                case 2:
                    if (message.obj instanceof PKGameRankMessage.Supporter) {
                        PKGameRankMessage.Supporter bo = (PKGameRankMessage.Supporter) message.obj;
                        PKGameTopListDialog.this.adapter.updateSupporter(bo);
                    }
                    return;

            }
        }
    };

    /**
     * Lets the host push follow changes made elsewhere; the call is ignored when the dialog is not
     * built or not showing.
     */
    public final void updateFollowState(String userId, boolean isFollowed) {
        if (this.adapter != null && this.dialog != null && this.dialog.isShowing()) {
            this.adapter.updateFollowState(userId, isFollowed);
        }
    }
}
