/*
 * Builds a bottom-anchored, title-less dialog whose list is filled by one network request started
 * from the constructor. It reports taps and closing to whichever single listener the public
 * constructor was given. Construction inflates the layout, wires the close button, creates the
 * adapter over the shared items list, installs the dismiss callback and only then calls load, so
 * the adapter exists before any result can arrive. Results replace items on the main thread and
 * refresh the adapter. The constructor never shows the dialog: callers show the public dialog
 * field themselves, and dismiss or close hide it again.
 */
package com.torrovex.cmvideo.chat.grouplive.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;
import com.torrovex.cmvideo.chat.recycler.HeadIcon;
import com.torrovex.cmvideo.chat.grouplive.message.UnionLiveContributeMessage;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The contributors of one member of a group (union) live: a bottom dialog that asks the list for
 * the live and the member, shows each contributor with rank, face, name and contribution, and tells
 * its listener of a tapped contributor and of its closing. dialog is the dialog itself; dismiss
 * and close close it.
 */
public class GroupLiveContributionListDialog {

    /** A contributor was tapped, or the dialog closed. */
    public interface OnDialogListener {
        default void onItemClick(HeadIcon headIcon) {
        }

        default void onDismiss() {
        }
    }

    /** The dialog closed ("dismiss"). */
    public interface DialogListener {
        void onAction(String type);
    }

    public final Dialog dialog;
    private final String vid;
    private final String uid;
    private final OnDialogListener listener;
    private final DialogListener actionListener;
    /**
     * Shared by the adapter and load. It is only changed inside the main-thread runnable in load,
     * and it stays empty until a successful result arrives, so a failed request leaves the list
     * with no rows.
     */
    private final ArrayList<VCallUser> items = new ArrayList<>();
    private final RecyclerView.Adapter<Holder> adapter;

    public GroupLiveContributionListDialog(Activity activity, String vid, String uid, OnDialogListener listener) {
        this(activity, vid, uid, listener, null);
    }

    public GroupLiveContributionListDialog(Activity activity, String vid, String uid, DialogListener listener) {
        this(activity, vid, uid, null, listener);
    }

    /**
     * Each public constructor passes null for the other listener, so at most one of listener and
     * actionListener is set; both are null if the caller passes null.
     */
    private GroupLiveContributionListDialog(final Activity activity, String vid, String uid, OnDialogListener listener,
                                            DialogListener actionListener) {
        this.vid = vid;
        this.uid = uid;
        this.listener = listener;
        this.actionListener = actionListener;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_group_live_contribution, null);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // getWindow can return null, so the layout is only adjusted when a window exists. Width
        // then fills the screen and height wraps the list.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The close button goes through dismiss, so it fires the same dismiss callback as every
        // other way of closing.
        root.findViewById(R.id.contribution_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView list = root.findViewById(R.id.contribution_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new RecyclerView.Adapter<Holder>() {
            @Override
            public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_group_live_contribution, parent, false));
            }

            @Override
            public void onBindViewHolder(Holder holder, int position) {
                final VCallUser user = items.get(position);
                // Rank is one-based: the row at position 0 shows "1", and position 4 shows "5".
                holder.rank.setText(String.valueOf(position + 1));
                holder.face.displayImage(user.face, R.drawable.default_icon);
                holder.name.setText(user.nickname);
                holder.value.setText(String.valueOf(user.groupDivideDiamond));
                // The click listener is reset on each bind, so a recycled row reports the user it
                // now shows, captured here as the final user.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (GroupLiveContributionListDialog.this.listener != null) {
                            // Level arrives as a string and goes through parseLevel, so a
                            // non-numeric level becomes 0. The contribution is narrowed to int for
                            // the HeadIcon.
                            GroupLiveContributionListDialog.this.listener.onItemClick(
                                    new HeadIcon(user.uid, user.nickname, user.face, "", parseLevel(user.level), (int) user.groupDivideDiamond));
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        list.setAdapter(adapter);
        // Fires for every way the dialog closes, including the close button, dismiss, close and
        // the platform's own dismissals. It calls whichever listener is set, and the action
        // listener always receives the type "dismiss".
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (GroupLiveContributionListDialog.this.listener != null) {
                    GroupLiveContributionListDialog.this.listener.onDismiss();
                }
                if (GroupLiveContributionListDialog.this.actionListener != null) {
                    GroupLiveContributionListDialog.this.actionListener.onAction("dismiss");
                }
            }
        });
        // Requested at the end of construction, after adapter is assigned, because the result
        // callback calls adapter.notifyDataSetChanged.
        load();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView rank;
        final RoundImageView face;
        final TextView name;
        final TextView value;

        Holder(View view) {
            super(view);
            rank = view.findViewById(R.id.contribution_rank);
            face = view.findViewById(R.id.contribution_face);
            name = view.findViewById(R.id.contribution_name);
            value = view.findViewById(R.id.contribution_value);
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so all of
     * those map to 0. For example "12" gives 12 and "abc" gives 0.
     */
    private static int parseLevel(String level) {
        try {
            return Integer.parseInt(level);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Asks the member's contributors in the live; the list shows them once they come. */
    private void load() {
        HttpManager.send(new UnionLiveContributeMessage(vid, uid,
                new AsyncActionCallback() {
                    @Override
                    public void onResult(int result, Object obj) {
                        // 1 is the success code. Any other result, or a payload that is not a
                        // list, leaves the current rows unchanged.
                        if (result != 1 || !(obj instanceof List)) {
                            return;
                        }
                        final List<VCallUser> list = (List<VCallUser>) obj;
                        // Posting to the main looper keeps the items change and
                        // notifyDataSetChanged on the UI thread, as RecyclerView requires,
                        // whatever thread delivers the callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing and then adding replaces the rows wholesale in the
                                // server's order, and that order sets the rank numbers.
                                items.clear();
                                items.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }));
    }

    public void dismiss() {
        // Only a showing dialog is dismissed, so calling dismiss or close twice, or before
        // showing, does nothing and fires no callback.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void close() {
        dismiss();
    }
}
