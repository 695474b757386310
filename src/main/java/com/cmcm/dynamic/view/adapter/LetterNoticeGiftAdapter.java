package com.cmcm.dynamic.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.dynamic.presenter.bo.NoticeGiftBo;
import com.cmcm.dynamic.presenter.util.TimeUtil;
import com.cmcm.homepage.R;
import com.cmcm.user.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The gift notices of the notice screen: who sent which gift on which video, and the thank
 * button. A tap on it opens the reply input through the callback and holds the row as being
 * answered until the thanks is sent (thankState 1) or resetReplyState lets it go.
 */
public class LetterNoticeGiftAdapter extends BaseAdapter {

    public interface Callback {
        void showReplyInput(String secVuid, String replyUid, String senderUid, String videoId);

        /** Closes the reply input and its keyboard. */
        void hideInput();
    }

    private final Activity activity;
    private final Callback callback;
    public final List<NoticeGiftBo> items = new ArrayList<>();
    /** The rows being answered, by sender and receiver. */
    private final Set<String> replying = new HashSet<>();

    public LetterNoticeGiftAdapter(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** The row of the sender's gift to the receiver is no longer being answered. */
    public void resetReplyState(String senderId, String receiverId) {
        if (replying.remove(key(senderId, receiverId))) {
            notifyDataSetChanged();
        }
    }

    private static String key(String senderId, String receiverId) {
        return senderId + "/" + receiverId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NoticeGiftBo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_notice_gift, parent, false);
        }
        final NoticeGiftBo notice = getItem(position);
        RoundImageView avatar = view.findViewById(R.id.notice_avatar);
        TextView nameView = view.findViewById(R.id.notice_name);
        TextView giftView = view.findViewById(R.id.notice_content);
        TextView timeView = view.findViewById(R.id.notice_time);
        TextView thankView = view.findViewById(R.id.notice_thank);
        avatar.displayImage(notice.sender.face, R.drawable.default_icon);
        nameView.setText(notice.sender.nickname);
        String giftName = TextUtils.isEmpty(notice.giftInfo.giftName) ? "" : notice.giftInfo.giftName;
        giftView.setText(giftName + " x" + Math.max(1, notice.giftInfo.giftCount));
        timeView.setText(TimeUtil.getTimeAgo(notice.giftInfo.time));
        final String rowKey = key(notice.sender.uid, notice.receiver.uid);
        boolean thanked = notice.giftInfo.thankState == 1;
        thankView.setText(thanked ? R.string.short_video_gift_thanks_success : R.string.short_video_gift_thanks_hint);
        thankView.setEnabled(!thanked && !replying.contains(rowKey));
        thankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replying.add(rowKey);
                v.setEnabled(false);
                if (callback != null) {
                    callback.showReplyInput(notice.giftInfo.secVuid, notice.sender.uid, notice.receiver.uid,
                            notice.giftInfo.videoId);
                }
            }
        });
        return view;
    }
}
