/*
 * Builds rows for users in one of three lists, chosen by the type given at construction. Type 2
 * and type 1 show a gag time and who performed the action, and any other type shows a super badge
 * instead. Each row's action button hands the user's uid to the OnClickListener, and removeUser
 * drops a user by uid afterwards. Row height is set on every bind to 66 dp, or to 73 dp when an
 * operator line is shown, and every bind also reports an event with the stored source.
 */
package com.cmcm.letter.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.letter.view.BO.BlackUserInfo;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.view.LowMemImageView;
import com.torrovex.cmvideo.chat.manager.entry.LiveBottomEntryReporter;

import java.util.ArrayList;
import java.util.List;

public class BannedAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;

    /**
     * Selects the branch taken in onBindViewHolder and stays fixed for the adapter's lifetime.
     */
    private int type;

    public static class BannedViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView avatar;
        public TextView actionBtn, nameText, timeText, userText;
        public LowMemImageView superImg;

        public BannedViewHolder(View view) {
            super(view);
            avatar = (RoundImageView) view.findViewById(R.id.img_head);
            actionBtn = (TextView) view.findViewById(R.id.txt_release);
            nameText = (TextView) view.findViewById(R.id.txt_name);
            timeText = (TextView) view.findViewById(R.id.txt_time);
            userText = (TextView) view.findViewById(R.id.txt_user);
            // Caps the name at the screen width minus 200 dp. For example, at 3x density a 1080 px
            // screen leaves 1080 - 600 = 480 px.
            nameText.setMaxWidth(DimenUtils.getScreenWidth() - DimenUtils.dpToPx(200.0F));

            superImg = (LowMemImageView) view.findViewById(R.id.issuper_img);
        }
    }

    public BannedAdapter(Context context, String source, int type, OnClickListener listener) {
        this.context = context;
        this.type = type;
        this.reportSource = source;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public List<BlackUserInfo> items = new ArrayList<BlackUserInfo>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    private String reportSource;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = inflater.inflate(R.layout.item_user_banned, null);
        BannedViewHolder holder = new BannedViewHolder(view);
        return holder;
    }

    /**
     * Creates layout params when the view has none yet, since rows are inflated without a parent.
     * Only the height is changed; new params start at MATCH_PARENT width.
     */
    private static void setItemViewHeight(final View view, final int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.height = height;
        view.setLayoutParams(lp);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) {
        BannedViewHolder holder = (BannedViewHolder) vh;
        final BlackUserInfo info = items.get(pos);
        holder.avatar.displayImage(info.face, R.drawable.default_icon);
        holder.nameText.setText(info.nickname);
        // A fresh listener is set on each bind, so a click reports the uid of the item now bound
        // rather than one from an earlier use of the holder.
        holder.actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserAction(info.uid);
                }
            }
        });

        // timeText, userText and superImg visibility is set on every path because holders are
        // recycled across branches.
        if (this.type == 2) {
            holder.actionBtn.setText(R.string.blacklist_unblock);
            holder.superImg.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(info.gagtime);
            // No operator id means no operator line and the shorter 66 dp row.
            if (TextUtils.isEmpty(info.gaguid)) {
                holder.userText.setVisibility(View.GONE);
                setItemViewHeight(holder.itemView, DimenUtils.dpToPx(66.0F));
            } else {
                // When the current account performed the action, the operator line uses the
                // qr_title_me string in place of the stored operator name.
                if (AccountManager.getInstance().getAccountId().equals(info.gaguid)) {
                    holder.userText.setVisibility(View.VISIBLE);
                    holder.userText.setText(ApplicationDelegate.getContext().getString(R.string.block_operator,
                            ApplicationDelegate.getContext().getString(R.string.qr_title_me)));
                    // 73 dp leaves room for the extra operator line.
                    setItemViewHeight(holder.itemView, DimenUtils.dpToPx(73.0F));
                } else {
                    holder.userText.setVisibility(View.VISIBLE);
                    holder.userText.setText(ApplicationDelegate.getContext().getString(R.string.block_operator, info.gagname));
                    setItemViewHeight(holder.itemView, DimenUtils.dpToPx(73.0F));
                }
            }
        } else if (this.type == 1) {
            // Same as type 2 apart from the button text and the width cap on the operator line
            // below.
            holder.actionBtn.setText(R.string.banner_btn);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(info.gagtime);
            holder.superImg.setVisibility(View.GONE);
            if (TextUtils.isEmpty(info.gaguid)) {
                holder.userText.setVisibility(View.GONE);
                setItemViewHeight(holder.itemView, DimenUtils.dpToPx(66.0F));
            } else {
                if (AccountManager.getInstance().getAccountId().equals(info.gaguid)) {
                    holder.userText.setVisibility(View.VISIBLE);
                    holder.userText.setText(ApplicationDelegate.getContext().getString(R.string.block_operator,
                            ApplicationDelegate.getContext().getString(R.string.qr_title_me)));
                    setItemViewHeight(holder.itemView, DimenUtils.dpToPx(73.0F));
                } else {
                    holder.userText.setVisibility(View.VISIBLE);
                    holder.userText.setText(ApplicationDelegate.getContext().getString(R.string.block_operator, info.gagname));
                    setItemViewHeight(holder.itemView, DimenUtils.dpToPx(73.0F));
                }
            }

            // Uses the same screen width minus 200 dp cap as the name.
            holder.userText.setMaxWidth(DimenUtils.getScreenWidth() - DimenUtils.dpToPx(200.0F));
        } else {
            holder.actionBtn.setText(R.string.admin_confirm_dialog_remove);
            holder.timeText.setVisibility(View.GONE);
            holder.userText.setVisibility(View.GONE);
            // Only in this branch is the super badge shown, driven by the user's isSuper flag.
            holder.superImg.setVisibility(info.isSuper ? View.VISIBLE : View.GONE);
            setItemViewHeight(holder.itemView, DimenUtils.dpToPx(66.0F));
        }
        // Fires on every bind, including rebinds after scrolling or notifyDataSetChanged. The list
        // type is offset by 8, so type 1 reports 9 and type 2 reports 10.
        LiveBottomEntryReporter.reportForbiddenClick(this.reportSource,
                this.type + 8, 2, info.uid);
    }

    /**
     * Removes only the first user whose uid equals id, and breaks right after the removal so the
     * iterator never advances over the changed list. The list refreshes even when no user matched.
     */
    public final void removeUser(String id) {
        for (BlackUserInfo info : items) {
            if (info.uid.equals(id)) {
                items.remove(info);
                break;
            }
        }
        notifyDataSetChanged();
    }

    OnClickListener listener;

    public interface OnClickListener {
        void onUserAction(String uid);
    }
}
