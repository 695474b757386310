/*
 * Shows recent chat contacts in a horizontal list and opens the matching screen when an avatar is
 * tapped. RecentUserAdapter binds each ChatUserBean to a RecentUserViewHolder, stores the bean as
 * the avatar's tag and gives the avatar the click listener passed to the adapter. When
 * RecentListView itself is that listener, onClick reads the tag back and either starts the video
 * player or opens a chat. It uses the public activity field, which onClick checks with
 * MemoryDialog.isActivityAvailable before navigating.
 */
package com.cmcm.letter.view.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.dynamic.presenter.util.TimeUtil;
import com.cmcm.letter.bean.ChatUserBean;
import com.cmcm.letter.view.chat.LetterChatAct;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.IntToByteUitl;
import com.keniu.security.util.MemoryDialog;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RecentListView extends FrameLayout implements View.OnClickListener {
    public RecyclerView recyclerView;
    /**
     * Neither adapter nor activity is assigned in this class; the owner sets them and attaches an
     * adapter to recyclerView.
     */
    public RecentUserAdapter adapter;
    public Activity activity;

    public RecentListView(@NonNull Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(ApplicationDelegate.getContext()).inflate(R.layout.recent_list_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.recent_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                false));
        // With no item animator, rebinds and list changes show at once instead of running the
        // default change animation.
        recyclerView.setItemAnimator(null);
    }

    /**
     * Keeps the caller's list by reference rather than a copy, so later edits to that list are
     * shown only after the caller notifies the adapter.
     */
    public static final class RecentUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<ChatUserBean> users;
        private LayoutInflater inflater;
        private OnClickListener clickListener;

        public RecentUserAdapter(ArrayList<ChatUserBean> userBeans, OnClickListener clickListener) {
            users = userBeans;
            this.clickListener = clickListener;
            // One inflater from the application context is created here and reused for every
            // holder.
            inflater = LayoutInflater.from(BloodEyeApplication.getInstance().getApplicationContext());
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecentUserViewHolder(inflater.inflate(R.layout.item_recent_user, parent, false),
                                            clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Skips any position at or past the end of users. When the list is null, getItemCount
            // is 0, so every position is skipped. A null entry leaves the holder showing whatever
            // it last bound.
            if (holder instanceof RecentUserViewHolder && getItemCount() > position) {
                RecentUserViewHolder recentHolder = (RecentUserViewHolder) holder;
                ChatUserBean bean = users.get(position);
                if (bean != null) {
                    // onClick reads this tag to decide where a tap goes, so it has to be set on
                    // every bind of a recycled holder.
                    recentHolder.headImage.setTag(bean);
                    recentHolder.headImage.displayImage(bean.faceUrl, R.drawable.default_icon);
                    recentHolder.nameText.setText(bean.nickname);
                    // Type 0 is shown as live, 1 as online, and any other type as time since
                    // bean.time, via TimeUtil.formatElapsedSeconds. Each branch sets livingIcon
                    // visibility because holders are recycled and would otherwise keep the
                    // previous user's icon.
                    if (bean.type == 0) {
                        recentHolder.livingIcon.setVisibility(View.VISIBLE);
                        recentHolder.headImage.setVirefiedType(-1);
                        recentHolder.statusText.setText(R.string.im_recent_live);
                    } else if (bean.type == 1) {
                        recentHolder.livingIcon.setVisibility(View.GONE);
                        recentHolder.headImage.setLabelBitmap((BitmapDrawable) ApplicationDelegate.getContext()
                                .getResources().getDrawable(R.drawable.im_online));
                        recentHolder.statusText.setText(R.string.im_recent_online);
                    } else {
                        recentHolder.livingIcon.setVisibility(View.GONE);
                        recentHolder.headImage.setVirefiedType(-1);
                        recentHolder.statusText.setText(TimeUtil.formatElapsedSeconds(bean.time));
                    }
                }
            }
        }

        @Override
        public final int getItemCount() {
            if (users == null) return 0;
            return users.size();
        }


    }

    /**
     * Looks up the four views once per holder. Only the avatar gets the click listener, so taps on
     * the name or status do nothing here.
     */
    static final class RecentUserViewHolder extends RecyclerView.ViewHolder {
        RoundImageView headImage;
        View livingIcon;
        TextView nameText;
        TextView statusText;

        public RecentUserViewHolder(View itemView, OnClickListener onClickListener) {
            super(itemView);
            headImage = (RoundImageView) itemView.findViewById(R.id.img_head);
            livingIcon = itemView.findViewById(R.id.img_living);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
            headImage.setOnClickListener(onClickListener);
        }
    }

    private static final JoinPoint.StaticPart clickJoinPoint;

    static {
        // Built once for the class: a static join point describing onClick(View), shared by every
        // click so each call only has to create its own JoinPoint.
        Factory factory = new Factory("RecentListView.java", RecentListView.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.ui.RecentListView", "android.view.View", "v", "", "void"), 100);
    }

    @Override
    public void onClick(View view) {
        try {
            // The per-call join point carries this view as target and the clicked view as
            // argument. The finally block hands it to the click aspect even when the navigation
            // code throws.
            JoinPoint makeJP = Factory.makeJP(clickJoinPoint, this, this, view);
            try {
                if (view.getId() == R.id.img_head) {
                    if (MemoryDialog.isActivityAvailable(activity)
                        && view.getTag() != null && view.getTag() instanceof ChatUserBean) {
                        final ChatUserBean bean = (ChatUserBean) view.getTag();
                        if (bean != null) {
                            // Only a live user (type 0) with a non-empty vid opens the player. A
                            // type 0 bean with an empty vid falls through to the chat branch, like
                            // every other type.
                            if (bean.type == 0 && !TextUtils.isEmpty(bean.vid)) {
                                VideoDataInfo video = new VideoDataInfo("");
                                video.vidHolder.access_vid(bean.vid, 2);
                                CMVideoPlayerFragment.startPlayer(activity, video, null, null, 114, -1, IntToByteUitl.getMagicByte(), IntToByteUitl.getMagicByte());
                            } else {
                                // Copies the bean into an AccountInfo for the chat screen. sex is
                                // passed as text, so sex 1 becomes "1".
                                AccountInfo info = new AccountInfo();
                                info.face = bean.faceUrl;
                                info.nickname = bean.nickname;
                                info.sex = String.valueOf(bean.sex);
                                info.uid = bean.uid;
                                info.isRelation = 50001;
                                LetterChatAct.startChat(activity, 18, info, 1);
                            }
                        }
                    }
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(makeJP);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, including checked ones from the click aspect.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
