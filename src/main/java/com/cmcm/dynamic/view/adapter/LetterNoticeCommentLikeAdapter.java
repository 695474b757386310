/*
 * Binds a list of notices to item_notice_comment_like rows, one row per notice in the order they
 * were added. The owner fills the list through clearData and addData, or their aliases clearItems
 * and addItems. None of these notifies the list, so the owner refreshes it afterwards.
 */
package com.cmcm.dynamic.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.dynamic.presenter.NoticePresenter;
import com.cmcm.dynamic.presenter.util.TimeUtil;
import com.cmcm.homepage.R;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.user.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment or like notices of the notice screen: who, what they said (a like has no text),
 * when, and the post's picture. A tap on the avatar opens the user's page.
 */
public class LetterNoticeCommentLikeAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<NoticePresenter.Notice> notices = new ArrayList<>();

    public LetterNoticeCommentLikeAdapter(Activity activity) {
        this.activity = activity;
    }

    public void clearData() {
        notices.clear();
    }

    /**
     * A null list adds nothing. The rows change on screen only once notifyDataSetChanged is
     * called.
     */
    public void addData(List<NoticePresenter.Notice> list) {
        if (list != null) {
            notices.addAll(list);
        }
    }

    /**
     * Does the same as clearData.
     */
    public void clearItems() {
        clearData();
    }

    /**
     * Does the same as addData, including ignoring null.
     */
    public void addItems(List<NoticePresenter.Notice> list) {
        addData(list);
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public NoticePresenter.Notice getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Rows are recycled, so a reused view keeps its old texts, visibility and listener until
        // each one is set again below.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_notice_comment_like, parent, false);
        }
        final NoticePresenter.Notice notice = getItem(position);
        RoundImageView avatar = view.findViewById(R.id.notice_avatar);
        TextView nameView = view.findViewById(R.id.notice_name);
        TextView contentView = view.findViewById(R.id.notice_content);
        TextView timeView = view.findViewById(R.id.notice_time);
        RoundImageView coverView = view.findViewById(R.id.notice_cover);
        avatar.displayImage(notice.face, R.drawable.default_icon);
        nameView.setText(notice.nickname);
        // A notice with empty text, such as a like, hides the text line. Setting visibility in
        // both cases keeps a recycled row from showing a stale state.
        contentView.setVisibility(TextUtils.isEmpty(notice.content) ? View.GONE : View.VISIBLE);
        contentView.setText(notice.content);
        timeView.setText(TimeUtil.getTimeAgo(notice.time));
        coverView.displayImage(notice.cover, R.drawable.default_icon);
        // The listener is replaced on every bind, so a reused row opens the page of the notice it
        // now shows, held in the final notice variable.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalvaTraClient.getInstance().liveInterface.openAnchorPage(activity, notice.uid, null, 9, false);
            }
        });
        return view;
    }
}
