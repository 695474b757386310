/*
 * Binds a list of CommentBO records to the rows of a short-video comment list. Each row's detail,
 * avatar, name, like, resend and body clicks are wired to a Callback passed at construction.
 * Callers append data through addComments, and getView reads the public comments list directly. A
 * like tap changes the shared record in place through updateLikeState and then redraws the list.
 * viewStyle picks one of two color schemes, posterId marks the poster's own comments, and item and
 * avatar taps also send a tracking event.
 */
package com.cmcm.dynamic.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.dynamic.presenter.CommentPresenter;
import com.cmcm.dynamic.presenter.LikePresenter;
import com.cmcm.dynamic.presenter.bo.CommentBO;
import com.cmcm.dynamic.presenter.util.TimeUtil;
import com.cmcm.dynamic.view.widget.ViewUtils;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoCommentAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Backing list shared by getCount, getView and updateLikeState. It is public and changed in
     * place, so edits made elsewhere appear only after the owner calls notifyDataSetChanged.
     */
    public List<CommentBO> comments = new ArrayList<>();
    private Activity activity;
    private CommentPresenter commentPresenter;
    private LikePresenter likePresenter;
    /**
     * Color scheme read in getView: 1 sets dark text with light dividers, and 2 sets translucent
     * white text. Any other value leaves the layout's own colors.
     */
    private int viewStyle;
    /**
     * Compared with each comment's uid to mark the author's comments; a null or empty value turns
     * the check off.
     */
    private String posterId;
    Callback listener;
    private LayoutInflater inflater;


    public ShortVideoCommentAdapter(Activity activity, CommentPresenter commentPresenter, LikePresenter likePresenter, int viewStyle, String posterId, Callback callback){
        this.activity = activity;
        this.commentPresenter = commentPresenter;
        this.likePresenter = likePresenter;
        this.viewStyle = viewStyle;
        this.posterId = posterId;
        this.listener = callback;
        inflater = LayoutInflater.from(BloodEyeApplication.getAppContext());
    }

    /**
     * Applies a like toggle to every stored comment whose commentId matches bo's; TextUtils.equals
     * also matches two null ids. The count moves one step toward bo.liked without checking the
     * stored state, so callers must pass the flipped value. For example, likeCount 5 with liked
     * false, given bo.liked true, becomes 6 and true. A null bo is ignored.
     */
    public final void updateLikeState(CommentBO bo){
        if (bo == null){
            return;
        }
        for (int i = 0; i < comments.size(); i++){
            if (TextUtils.equals(comments.get(i).commentId, bo.commentId)){
                CommentBO commentBO = comments.get(i);
                if (bo.liked){
                    commentBO.likeCount++;
                }else {
                    commentBO.likeCount--;
                }
                comments.get(i).liked = bo.liked;
            }
        }
    }

    /**
     * Appends without clearing or removing duplicates, and a null list is ignored. This method
     * does not call notifyDataSetChanged, so the caller must.
     */
    public final void addComments(List<CommentBO> list){
        if (list == null){
            return;
        }
        comments.addAll(list);
    }


    /**
     * Every position returns no item and id 0; rows are read through the comments list instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        int total = comments.size();
        return total;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Non-null entries get type 1, the only type getView binds. A null entry gets BaseAdapter's
     * default type 0, for which getView returns convertView without binding it.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = comments.get(position);
        if (obj != null){
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        switch (getItemViewType(position)){
            case 1: {
                // A new row is inflated with no parent, and its child views are cached in a
                // ViewHolder on the row's tag. Recycled rows reuse that holder.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_short_video_comment, null);
                    holder = new ViewHolder();
                    holder.detailLayout = convertView.findViewById(R.id.layout_detailed_comment);
                    holder.resendLayout = (ViewGroup) convertView.findViewById(R.id.layout_resend);
                    holder.avatarImg = (RoundImageView) convertView.findViewById(R.id.img_avatar);
                    holder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
                    holder.contentText = (TextView) convertView.findViewById(R.id.txt_comment_content);
                    holder.publishTimeText = (TextView) convertView.findViewById(R.id.txt_publish_time);
                    holder.dividerText = (TextView) convertView.findViewById(R.id.txt_divider);
                    holder.dividerDeleteText = (TextView) convertView.findViewById(R.id.txt_divider_delete);
                    holder.likeLayout = convertView.findViewById(R.id.layout_like);
                    holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_like);
                    holder.likeCountText = (TextView) convertView.findViewById(R.id.tv_like);
                    holder.avatarBg = convertView.findViewById(R.id.avatar_img_bg);
                    holder.mostHotIcon = (ImageView) convertView.findViewById(R.id.most_hot_icon);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (holder == null) {
                    break;
                }
                final CommentBO bo = comments.get(position);
                // A hidden comment only collapses the detail layout. The rest of a recycled row
                // keeps what was bound before.
                if (bo.hidden) {
                    holder.detailLayout.setVisibility(View.GONE);
                } else {
                    holder.detailLayout.setVisibility(View.VISIBLE);
                    // The record is stored under a key so the click handler reads the comment
                    // bound at click time. The position, by contrast, is fixed at this bind.
                    holder.detailLayout.setTag(R.id.layout_detailed_comment, bo);
                    holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    if (listener != null){
                                                                        listener.onItemClicked((CommentBO) view.getTag(R.id.layout_detailed_comment), position);
                                                                    }
                                                                    // Action 1 records an item tap, and the avatar tap
                                                                    // in onClick reports action 2.
                                                                    trackAction(AccountManager.getInstance().getAccountId(), 1);
                                                                }
                                                            }
                    );
                    holder.avatarImg.displayImage(bo.avatarUrl, R.drawable.default_icon);

                    holder.avatarImg.setVirefiedType(bo.verifiedType);
                    // The uid tag is read back by this adapter's own onClick.
                    holder.avatarImg.setTag(bo.uid);
                    holder.avatarImg.setOnClickListener(this);
                    holder.mostHotIcon.setVisibility(View.GONE);
                    holder.avatarBg.setVisibility(View.GONE);

                    // The like icon always follows bo.liked. Here the count color is set only for
                    // style 2, while style 1 sets it further down whatever the like state.
                    if (bo.liked) {
                        holder.likeIcon.setImageResource(R.drawable.live_short_video_comment_like_selected_ico_new);
                        if (viewStyle == 2) {
                            holder.likeCountText.setTextColor(ApplicationDelegate.getContext().getResources().getColor(R.color.color_theme_99));
                        }
                    } else {
                        holder.likeIcon.setImageResource(R.drawable.live_short_video_comment_like_ico_new);
                        if (viewStyle == 2){
                            holder.likeCountText.setTextColor(Color.parseColor("#99FFFFFF"));
                        }
                    }

                    // Unsent comments show a resend control. resendRequested lets onReplyClicked
                    // fire at most once per record, and the flag is set even when no listener is
                    // attached.
                    if (bo.sent){
                        holder.resendLayout.setVisibility(View.GONE);
                    } else {
                        holder.resendLayout.setVisibility(View.VISIBLE);
                        holder.resendLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null && !bo.resendRequested){
                                    listener.onReplyClicked(bo);
                                }
                                bo.resendRequested = true;
                            }
                        });
                    }
                    // The listener receives bo before the local toggle, so bo.liked still holds
                    // the old state. A copy carrying only the id and the flipped flag is then
                    // applied and the list redrawn.
                    holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null){
                                listener.onLikeClicked(bo);
                            }
                            CommentBO likeBean = new CommentBO();
                            likeBean.commentId = bo.commentId;
                            likeBean.liked = !bo.liked;
                            updateLikeState(likeBean);
                            notifyDataSetChanged();
                        }
                    });

                    final View.OnClickListener clickUser = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null){
                                listener.onUserClicked(bo.uid);
                            }
                        }
                    };

                    // Serves the replied-to user's name inside the body, so it reports replyUid
                    // rather than uid.
                    final View.OnClickListener clickUserInChat = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null){
                                listener.onUserClicked(bo.replyUid);
                            }
                        }
                    };

                    // A tap on the message text opens the item as the detail layout does, but
                    // sends no tracking event.
                    final View.OnClickListener clickUserMessage = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null){
                                listener.onItemClicked(bo, position);
                            }
                        }
                    };

                    // publishTime is passed to formatElapsedSeconds as stored. limits starts at 2,
                    // and style 2 lowers it to 1 before it reaches setReplySpans.
                    String timeText = TimeUtil.formatElapsedSeconds(bo.publishTime);
                    int limits = 2;
                    if (viewStyle == 1){
                        holder.likeCountText.setTextColor(Color.parseColor("#99333333"));
                        holder.publishTimeText.setTextColor(Color.parseColor("#99333333"));
                        holder.dividerText.setBackgroundColor(Color.parseColor("#FFE0E0E0"));
                        holder.dividerDeleteText.setBackgroundColor(Color.parseColor("#FFE0E0E0"));
                    }else if (viewStyle == 2){
                        holder.publishTimeText.setTextColor(Color.parseColor("#99FFFFFF"));
                        holder.dividerText.setBackgroundColor(Color.parseColor("#30FFFFFF"));
                        holder.dividerDeleteText.setBackgroundColor(Color.parseColor("#4DFFFFFF"));
                        limits = 1;
                    }
                    holder.publishTimeText.setText(timeText);

                    String name = bo.nickname;
                    if (!TextUtils.isEmpty(posterId) && posterId.equals(bo.uid)){
                        name += "(Poster)";
                    }
                    holder.nameText.setText(name);
                    holder.likeCountText.setText(UserUtils.formatCount((int)bo.likeCount));
                    holder.nameText.setOnClickListener(clickUser);
                    ViewUtils.setReplySpans(holder.contentText, bo, limits, clickUserMessage, clickUserInChat);
                }
            }
            break;

        }

        return convertView;
    }

    /**
     * Only the avatar is routed here, and other ids are ignored. Its tag holds the uid set in
     * getView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_avatar:
                if (listener != null){
                    listener.onUserClicked((String) v.getTag());
                }
                trackAction(AccountManager.getInstance().getAccountId(), 2);
                break;
        }
    }


    /**
     * Builds a new tracer on each call, tags it with the current account id and the action code (1
     * item tap, 2 avatar tap), and reports it at once.
     */
    static void trackAction(String uid, int action) {
        BaseTracer baseTracer = new BaseTracerImpl("kewl_video_comment").putString("reuserid ", uid);
        baseTracer.putInt("action", action);
        baseTracer.report();
    }


    final static class ViewHolder {
        RoundImageView avatarImg;
        View detailLayout;
        ViewGroup resendLayout;
        TextView nameText;
        TextView contentText;
        TextView publishTimeText;
        TextView dividerText;
        TextView dividerDeleteText;
        View likeLayout;
        ImageView likeIcon;
        TextView likeCountText;
        View avatarBg;
        ImageView mostHotIcon;
    }

    /**
     * Host hooks for row actions. Every call site checks for a null listener first, so the adapter
     * works without one.
     */
    public interface Callback {
        void onItemClicked(CommentBO comment, int position);

        void onUserClicked(String uid);

        void onLikeClicked(CommentBO comment);

        void onReplyClicked(CommentBO comment);
    }
}
