/*
 * Shows the comments held in presenter.dataHolder.comments as item_detailed_comment rows with
 * avatar, publish time and span-styled text, and passes every user action to one Callback. The
 * adapter itself is the click listener for the avatar and the comment body, and it finds out what
 * was tapped from view tags set at bind time. Resend, name, reply and content taps use per-row
 * listeners that capture the bound comment. The theme given at construction picks the colors and
 * the span style, and a null callback makes all taps do nothing.
 */
package com.cmcm.dynamic.view.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.dynamic.presenter.CommentPresenter;
import com.cmcm.dynamic.presenter.bo.CommentBO;
import com.cmcm.dynamic.presenter.util.TimeUtil;
import com.cmcm.dynamic.view.widget.ViewUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;

public class ReplayCommentAdapter extends BaseAdapter implements OnClickListener {
    /**
     * May be null, in which case getCount returns 0, so getView is never asked for a row.
     */
    private CommentPresenter presenter = null;
    private LayoutInflater inflater = null;
    ReplayCommentAdapter.Callback callback = null;
    private int theme;

    public ReplayCommentAdapter(CommentPresenter presenter, int theme, ReplayCommentAdapter.Callback callback) {
        this.presenter = presenter;
        this.theme = theme;
        this.callback = callback;
        // Rows are inflated with the application's context rather than the list's context.
        this.inflater = LayoutInflater.from(ApplicationDelegate.getContext());
    }

    /**
     * The avatar's plain tag holds the commenter's uid String. The comment layout holds its
     * CommentBO under the key layout_detailed_comment. Clicks on any other view id are ignored.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_avatar) {
            if (this.callback != null) {
                this.callback.onAvatarClick((String) view.getTag());
            }
        } else if (id == R.id.layout_detailed_comment) {
            if (this.callback != null) {
                this.callback.onCommentClick((CommentBO) view.getTag(R.id.layout_detailed_comment));
            }
        }
    }

    public int getCount() {
        return this.presenter != null ? this.presenter.dataHolder.comments.size() : 0;
    }

    public Object getItem(int position) {
        // The position is passed straight to the list, so an out-of-range position throws as the
        // List contract states.
        return this.presenter != null ? this.presenter.dataHolder.comments.get(position) : null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ReplayCommentAdapter.CommentViewHolder holder;
        // Child views are found once and kept in a holder in convertView's plain tag, so recycled
        // rows skip the lookups.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_detailed_comment, null);
            holder = new ReplayCommentAdapter.CommentViewHolder();
            holder.commentLayout = convertView.findViewById(R.id.layout_detailed_comment);
            holder.resendLayout = (ViewGroup) convertView.findViewById(R.id.layout_resend);
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.img_avatar);
            holder.content = (TextView) convertView.findViewById(R.id.txt_comment_content);
            holder.publishTime = (TextView) convertView.findViewById(R.id.txt_publish_time);
            holder.divider = (TextView) convertView.findViewById(R.id.txt_divider);
            holder.deleteDivider = (TextView) convertView.findViewById(R.id.txt_divider_delete);
            convertView.setTag(holder);
        } else {
            holder = (ReplayCommentAdapter.CommentViewHolder) convertView.getTag();
        }

        if (holder != null) {
            // presenter is used without a null check, which works because getCount reports no rows
            // when it is null.
            final CommentBO comment = presenter.dataHolder.comments.get(position);
            // A hidden comment only collapses its layout. The row stays in the list and its
            // children keep whatever the last bind left.
            if (comment.hidden) {
                holder.commentLayout.setVisibility(View.GONE);
            } else {
                holder.commentLayout.setVisibility(View.VISIBLE);
                holder.commentLayout.setTag(R.id.layout_detailed_comment, comment);
                holder.commentLayout.setOnClickListener(this);
                holder.avatar.displayImage(comment.avatarUrl, R.drawable.default_icon);
                holder.avatar.setVirefiedType(comment.verifiedType);
                // This tag is what onClick reads to pass the uid to onAvatarClick.
                holder.avatar.setTag(comment.uid);
                holder.avatar.setOnClickListener(this);
                // The resend listener is replaced on each bind so that it captures the current
                // comment. When the comment is sent, the bar is hidden and its old listener can no
                // longer be reached.
                if (comment.sent) {
                    holder.resendLayout.setVisibility(View.GONE);
                } else {
                    holder.resendLayout.setVisibility(View.VISIBLE);
                    holder.resendLayout.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onResendClick(comment);
                            }

                        }
                    });
                }

                // These three listeners go to ViewUtils.setCommentSpans. The name opens the
                // profile, while the reply and content both report a comment click.
                OnClickListener nameListener = new OnClickListener() {
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onAvatarClick(comment.uid);
                        }
                    }
                };
                OnClickListener replyListener = new OnClickListener() {
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onCommentClick(comment);
                        }
                    }
                };

                OnClickListener contentListener = new OnClickListener() {
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onCommentClick(comment);
                        }

                    }
                };

                String timeText = TimeUtil.formatElapsedSeconds(comment.publishTime);
                int spanStyle;
                // Theme 1 gives span style 2 and theme 2 gives span style 1, each with its own
                // colors. Any other theme gives span style 2 and leaves the time and divider
                // colors at the layout defaults.
                if (this.theme == 1) {
                    spanStyle = 2;
                    holder.publishTime.setTextColor(Color.parseColor("#99333333"));
                    holder.divider.setBackgroundColor(Color.parseColor("#FFE0E0E0"));
                    holder.deleteDivider.setBackgroundColor(Color.parseColor("#FFE0E0E0"));
                } else if (this.theme == 2) {
                    spanStyle = 1;
                    holder.publishTime.setTextColor(Color.parseColor("#99FFFFFF"));
                    holder.divider.setBackgroundColor(Color.parseColor("#4DFFFFFF"));
                    holder.deleteDivider.setBackgroundColor(Color.parseColor("#4DFFFFFF"));
                } else {
                    spanStyle = 2;
                }

                holder.publishTime.setText(timeText);
                ViewUtils.setCommentSpans(holder.content, comment, spanStyle, nameListener, replyListener, contentListener);
            }
        }

        return convertView;
    }

    /**
     * Receives every action from the list. Its methods are called from click handlers, so they run
     * on the UI thread.
     */
    public interface Callback {
        void onCommentClick(CommentBO comment);

        void onAvatarClick(String userId);

        void onResendClick(CommentBO comment);
    }

    /**
     * Caches one row's child views; it is stored as the row's plain tag.
     */
    final class CommentViewHolder {
        View commentLayout;
        ViewGroup resendLayout;
        RoundImageView avatar;
        TextView publishTime;
        TextView content;
        TextView divider;
        TextView deleteDivider;
    }
}
