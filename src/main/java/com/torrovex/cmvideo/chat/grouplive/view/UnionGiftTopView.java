/*
 * Shows the gift-receiver header of a multi-seat voice call. It has a horizontal strip of call
 * participants to choose a receiver from, plus follow, mic, hang-up and music-switch buttons whose
 * visibility depends on the host flag and the GiftVcallHostCallback. Callers set both of these
 * first, then call setData. setData sets the buttons, may post a one-off guide popup, and ends in
 * refreshRecyclerData, which rebuilds the strip from the callback's user list and scrolls to the
 * selected receiver. Picking someone in the strip rewrites the shared target info and reruns
 * setData, and button clicks go to the callback or the OnModelClickListener.
 */
package com.torrovex.cmvideo.chat.grouplive.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cm.util.PostALGDataUtil;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.dialog.AnchorDialogQueryManager;
import com.cmcm.user.dialog.FollowCommonManager;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.cmcm.view.LowMemImageView;
import com.torrovex.cmvideo.chat.activity.IMStateMachine;
import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;
import com.torrovex.cmvideo.chat.vcall.BaseVcallControl.GiftVcallHostCallback;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.NineBeamGiftTopAdapter;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.SevenVcallData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UnionGiftTopView extends FrameLayout implements View.OnClickListener {


    private RoundImageView receiverIcon;
    private TextView receiverName;
    LowMemImageView followButton;
    private LowMemImageView audioButton;
    private LowMemImageView hangupButton;
    LowMemImageView musicVcallView;
    private LowMemImageView nameButton = null;
    private OnModelClickListener modelClickListener = null;
    private SendGiftTargetInfo targetInfo = null;
    /**
     * Bound to the looper of the thread that builds the view, so follow results and popup steps
     * posted here run on that thread. detachAllViewsFromParent clears every pending post.
     */
    Handler handler = new Handler(Looper.myLooper());
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private NineBeamGiftTopAdapter adapter;
    /**
     * Guide popup beside the music-switch button. Only setData's posted task creates it, and
     * dismissPopup clears it while it is showing.
     */
    protected PopupWindow popupWindow;
    /**
     * Set through setHost. setData reads it to show the mic and hang-up buttons only for the host
     * and the music switch only for non-hosts.
     */
    private boolean host;
    /**
     * Supplies mute, ban, mode and user-list state and receives mute, kick and leave actions.
     * While it is null, setData hides the music switch and refreshRecyclerData leaves the strip
     * untouched.
     */
    private GiftVcallHostCallback nineBeamCallback;



    public UnionGiftTopView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public UnionGiftTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UnionGiftTopView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout and routes every button to onClick. The icon and name start hidden
     * because the receiver is picked from the strip. The closing refreshRecyclerData does nothing
     * here, since no callback or target info is set yet.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_union_gift_top, this);
        receiverIcon = (RoundImageView) findViewById(R.id.union_recive_ico);
        receiverName = (TextView) findViewById(R.id.union_recive_name);
        followButton = (LowMemImageView) findViewById(R.id.union_foloow_bt);
        nameButton = (LowMemImageView) findViewById(R.id.union_recive_name_btn);
        musicVcallView = (LowMemImageView) findViewById(R.id.music_vcall_big_view);

        receiverIcon.setOnClickListener(this);
        receiverName.setOnClickListener(this);
        musicVcallView.setOnClickListener(this);
        nameButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        followButton.setVisibility(GONE);

        audioButton = (LowMemImageView) findViewById(R.id.iv_audio);
        audioButton.setOnClickListener(this);

        hangupButton = (LowMemImageView) findViewById(R.id.iv_hangup);
        hangupButton.setOnClickListener(this);
        hangupButton.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(VISIBLE);
        receiverIcon.setVisibility(GONE);
        receiverName.setVisibility(GONE);
        adapter = new NineBeamGiftTopAdapter(context);
        recyclerView.setAdapter(adapter);
        refreshRecyclerData();
    }

    /**
     * A null argument clears the stored target and returns before any view changes, so the buttons
     * keep their last state. Each non-null call ends in refreshRecyclerData, which may report the
     * matched user to onUserClick again.
     */
    public void setData(SendGiftTargetInfo data) {
        this.targetInfo = data;
        if(targetInfo == null){
            return;
        }
        receiverIcon.displayImage(this.targetInfo.avatarUrl, R.drawable.default_icon);
        if (this.targetInfo.nickname != null) {
            receiverName.setText(this.targetInfo.nickname);
            String selectUserId = this.targetInfo.userId;
            // Follow-button visibility comes from an async user lookup. A ship value of 1 hides
            // the button and any other value shows it. A failed lookup leaves it as it was.
            AnchorDialogQueryManager manager = new AnchorDialogQueryManager();
            manager.queryUserInfoAlternate(selectUserId, new AnchorDialogQueryManager.UserInfoCallBack() {

                @Override
                public void onSuccess(Object obj) {
                    if (obj != null && obj instanceof AnchorFriend) {
                        final AnchorFriend friend = (AnchorFriend) obj;
                        if (friend.account != null) {
                            boolean isNoFollow = false;
                            if (friend.ship == 1) {
                                isNoFollow = true;
                            }
                            if (isNoFollow) {
                                followButton.setVisibility(GONE);
                            } else {
                                followButton.setVisibility(VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        }
        // sender mic switch
        if (null != nineBeamCallback){
            // The value handed on is isUserMuted's result, and updateAudioIcon picks the on
            // drawable when it is true.
            boolean isAudioOn = nineBeamCallback.isUserMuted(this.targetInfo.userId);
            updateAudioIcon(isAudioOn, this.targetInfo.userId);
        }
        // anchor hangup button switch
        if(null != nineBeamCallback){
            boolean isAnchorMode = nineBeamCallback.isGiftEnabled();
            // Hang-up shows only for the host, and only when isGiftEnabled returns false.
            if (!isAnchorMode && host){
                hangupButton.setVisibility(VISIBLE);
            } else {
                hangupButton.setVisibility(GONE);
            }
            // sender vcall music switch
            if (nineBeamCallback.isHostMode() && !host) {
                musicVcallView.setVisibility(VISIBLE);
                // The guide is built in a task that runs later on the handler's thread. It stops
                // early if a popup is already showing or if the config manager's
                // consumeShowSwitchBigGuide returns false.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() == null) {
                            return;
                        }
                        if (popupWindow != null && popupWindow.isShowing()) {
                            return;
                        }
                        if (!ServiceConfigManager.getInstance(getContext())
                                .consumeShowSwitchBigGuide()) {
                            return;
                        }
                        View view = LayoutInflater.from(ApplicationDelegate.getAppContext())
                                .inflate(R.layout.chat_gift_music_switch_group, null);
                        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setTouchable(true);
                        popupWindow.setFocusable(false);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setAnimationStyle(R.style.game_popupwindow_anim_style);

                        if (view == null) {
                            return;
                        }
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        view.setLayoutParams(layoutParams);
                        // Measuring with unspecified specs gives the popup's natural size, which
                        // the offsets below need before the popup is ever shown.
                        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        // Posting to the button defers the offset math until the button itself has
                        // been measured.
                        musicVcallView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (musicVcallView != null) {
                                    int popupHeight = view.getMeasuredHeight();
                                    int layoutHeight = musicVcallView.getMeasuredHeight();
                                    // The negated offsets lift the popup above the button and
                                    // shift it left. Example: a 200×60 popup and a 40×40 button
                                    // give xOff = 100 + 40 + 10 = 150 and yOff = 60 + 40 + 10 =
                                    // 110. The popup then appears 150 px left of and 110 px up
                                    // from the button's lower-left corner.
                                    int yOff = popupHeight + layoutHeight + 10;
                                    int xOff = view.getMeasuredWidth() / 2 + musicVcallView.getMeasuredWidth() + 10;
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("AnchorLevelPayListAdapter :: run() xOff = ")
                                            .append(xOff)
                                            .append(" yOff = ")
                                            .append(yOff);
                                    try {
                                        // A failure to show is printed and otherwise ignored.
                                        popupWindow.showAsDropDown(musicVcallView, -xOff, -yOff);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // dismiss the guide after 5s
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissPopup();
                            }
                        }, 5 * 1000);
                    }
                });
            }else{
                // Any other state hides the switch and closes a showing guide.
                musicVcallView.setVisibility(GONE);
                dismissPopup();
            }
        }else{
            musicVcallView.setVisibility(GONE);
            dismissPopup();
        }
        // The mic button shows only for the host.
        if(host){
            audioButton.setVisibility(VISIBLE);
        }else{
            audioButton.setVisibility(GONE);
        }
        refreshRecyclerData();
    }

    /**
     * Only stores the flag; it takes effect on the next setData or refresh.
     */
    public void  setHost(boolean host){
        this.host = host;
    }

    /**
     * Reapplies the stored target, for instance after the host flag or callback has changed.
     */
    public final void refresh() {
        setData(this.targetInfo);
    }

    /**
     * Reloads the mic icon for the current receiver and re-enables the mic button that onClick
     * disables.
     */
    public final void resetAudioState() {
        if(targetInfo != null){
            // sender mic switch
            if (null != nineBeamCallback){
                boolean isAudioOn = nineBeamCallback.isUserMuted(this.targetInfo.userId);
                updateAudioIcon(isAudioOn, this.targetInfo.userId);
            }
        }
        if (audioButton != null) {
            audioButton.setEnabled(true);
        }
    }

    /**
     * Picks the on or off drawable here, while the alpha comes separately from setMuteAlphaState,
     * so the two can disagree.
     */
    private void updateAudioIcon(boolean isMicOn, String userId) {
        if (audioButton == null) {
            return ;
        }
        if (isMicOn) {
            audioButton.setImageResource(R.drawable.gift_top_audio_on);
        }  else {
            audioButton.setImageResource(R.drawable.gift_top_audio_off);
        }
        setMuteAlphaState(userId);
    }

    /**
     * Uses full opacity when isAudioOn is true and 0.3 otherwise.
     */
    private void setMuteAlphaState(String userId) {
        if (audioButton == null) {
            return;
        }
        if (isAudioOn(userId)) {
            audioButton.setAlpha(1.0f);
        } else {
            audioButton.setAlpha(0.3f);
        }
    }

    /**
     * Returns the callback's isUserBanned result for the user, or false without a callback.
     * onClick acts on the mic button only when this is true.
     */
    private boolean isAudioOn(String userId) {
        return nineBeamCallback != null ? nineBeamCallback.isUserBanned(userId) : false;
    }

    public void setNineBeamCallback(GiftVcallHostCallback giftVcallHostCallback) {
        this.nineBeamCallback = giftVcallHostCallback;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The icon, the name and the name button all report the current target, which may be null
        // here.
        if (id == R.id.union_recive_ico || id == R.id.union_recive_name || id == R.id.union_recive_name_btn) {
            if (modelClickListener != null) {
                modelClickListener.onTargetClick(targetInfo);
            }
        } else if (id == R.id.union_foloow_bt) {
            // Both callbacks hop back to the handler thread before hiding the button. A successful
            // follow is also posted on the EventBus with the target's id and nickname.
            if (targetInfo != null) {
                FollowCommonManager.follow(targetInfo.userId, true,
                        new FollowCommonManager.FollowCommonCallBack() {
                            @Override
                            public void onResult(Object o, final boolean t) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        followButton.setVisibility(GONE);
                                        if (t) {
                                            //关注成功
                                            EventBus.getDefault().post(new IMStateMachine.FollowOtherNotication(t, targetInfo.userId, targetInfo.nickname));
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFollowChanged(boolean success) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        followButton.setVisibility(GONE);
                                    }
                                });
                            }
                        });
            }
        } else if (id == R.id.iv_audio) {
            // Disabled on every tap. Only resetAudioState or a pick in the strip enables it again.
            audioButton.setEnabled(false);
            if (nineBeamCallback != null && targetInfo!= null && isAudioOn(targetInfo.userId)) {
                // The current isUserMuted value is handed to onMuteChanged, and the icon is
                // redrawn with its negation.
                boolean isMute = nineBeamCallback.isUserMuted(targetInfo.userId);
                nineBeamCallback.onMuteChanged(targetInfo.userId, isMute);
                updateAudioIcon(!isMute, targetInfo.userId);
            }
        } else if (id == R.id.iv_hangup) {
            if (nineBeamCallback != null && targetInfo != null){
                // Kick and leave both act on the current receiver's id.
                nineBeamCallback.onKickUser(targetInfo.userId);
            }
        } else if (id == R.id.music_vcall_big_view) {
            if(nineBeamCallback != null && targetInfo != null){
                nineBeamCallback.onUserLeave(targetInfo.userId);
            }
        }
    }

    @Override
    protected void detachAllViewsFromParent() {
        super.detachAllViewsFromParent();
        // Drops pending guide, dismiss and follow tasks so none of them runs against detached
        // views.
        handler.removeCallbacksAndMessages(null);
    }

    public void setOnModelClickListener(OnModelClickListener listener) {
        modelClickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the guide so the popup does not outlive the view's window.
        dismissPopup();
    }

    /**
     * Clears the reference only when the popup is showing; a popup that was created but not shown
     * stays referenced.
     */
    final void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Needs the adapter, the callback and the target, and does nothing without all three. The
     * sender listener is replaced on every run.
     */
    private void refreshRecyclerData(){
        StringBuilder sb = new StringBuilder();
        sb.append("setRecyclerData: dbgdbg: ").append(adapter).append(" nineBeamCallback：  ").append(nineBeamCallback).append("  userData： ").append(targetInfo);
        if (adapter != null && nineBeamCallback != null && targetInfo != null) {
            adapter.selectedUserId = targetInfo.userId;
            // On a pick, the chosen user's uid and nickname are written into the shared targetInfo
            // object, so the caller's instance changes too. setData then reruns to refresh the
            // buttons and the strip, which also updates selectedUserId.
            adapter.senderClickListener = new NineBeamGiftTopAdapter.onSenderClickListener() {
                @Override
                public void onSenderClick(VCallUser user) {
                    PostALGDataUtil.report(5008);
                    adapter.notifyDataSetChanged();
                    if (modelClickListener != null) {
                        modelClickListener.onUserClick(user);
                    }
                    targetInfo.userId = user.uid;
                    targetInfo.nickname = user.nickname;
                    setData(targetInfo);
                    if (audioButton != null) {
                        audioButton.setEnabled(true);
                    }
                }
            };
            sb = new StringBuilder();
            sb.append("setRecyclerData: dbgdbg: ").append(nineBeamCallback.getUserListBean());
            int block_type = 0;
            if(null != nineBeamCallback) {
                nineBeamCallback.getUserListBean();
                // The built list replaces userList on the callback's own bean before it reaches
                // the adapter. An empty list returns before the adapter or the scroll position is
                // updated.
                final GiftVcallHostCallback.UserListBean userListBean = nineBeamCallback.getUserListBean();
                List<SevenVcallData> list = buildUserList(userListBean);
                userListBean.userList = list;
                if(list.isEmpty()) {
                   return;
                }
                adapter.setUserList(userListBean);
                // scroll to the currently selected receiver
                for (int i = 0; i < list.size(); i++) {
                    // The first entry whose uid matches the receiver is reported to onUserClick,
                    // and its index becomes the scroll target. With no match the strip scrolls to
                    // position 0.
                    if (list.get(i) != null && list.get(i).vCallUser != null && TextUtils.equals(targetInfo.userId, list.get(i).vCallUser.uid)) {
                        if (modelClickListener != null) {
                            modelClickListener.onUserClick(list.get(i).vCallUser);
                        }
                        block_type = i;
                        break;
                    }
                }
            }
            layoutManager.scrollToPosition(block_type);
        }
    }
    /**
     * Filters the call's user list into strip entries and drops the current account in every
     * branch. Audience mode first puts the entry at index Beam9DimensUtils.defaultBeamCount, then
     * appends each other non-null, calling entry that has a user. Host mode does the same without
     * that leading entry. Any other type keeps every entry with a user. Example: in host mode,
     * with calling entries at 2, at 5 (the current account) and at defaultBeamCount, only entry 2
     * is kept.
     */
    private static List<SevenVcallData> buildUserList(GiftVcallHostCallback.UserListBean listBean) {
        List<SevenVcallData> list = new ArrayList<>();
        if (listBean != null) {
            if(listBean.giftTopType == GiftVcallHostCallback.UserListBean.UserGiftTopType.GIFTTOP_NINEBEAM_AUDIENCE){
                list.add(0, listBean.userList.get(Beam9DimensUtils.defaultBeamCount));
                for(int i = 0; i < listBean.userList.size(); i++){
                    if(listBean.userList.get(i) != null){
                        if(listBean.userList.get(i).isVcalling){
                            if(null != listBean.userList.get(i).vCallUser
                                    && !TextUtils.equals(listBean.userList.get(i).vCallUser.uid, AccountManager.getInstance().getAccountId())
                                    && i != Beam9DimensUtils.defaultBeamCount) {
                                list.add(listBean.userList.get(i));
                            }
                        }
                    }
                }
            } else if(listBean.giftTopType == GiftVcallHostCallback.UserListBean.UserGiftTopType.GIFTTOP_NINEBEAM_HOST){
                for(int i = 0; i < listBean.userList.size(); i++){
                    if(listBean.userList.get(i) != null){
                        if(listBean.userList.get(i).isVcalling){
                            if(null != listBean.userList.get(i).vCallUser
                                    && !TextUtils.equals(listBean.userList.get(i).vCallUser.uid, AccountManager.getInstance().getAccountId())
                                    && i != Beam9DimensUtils.defaultBeamCount) {
                                list.add(listBean.userList.get(i));
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < listBean.userList.size(); i++) {
                    if (listBean.userList.get(i).vCallUser != null){
                        if(!TextUtils.equals(listBean.userList.get(i).vCallUser.uid, AccountManager.getInstance().getAccountId())){
                            list.add(listBean.userList.get(i));
                        }
                    }
                }
            }
        }
        return list;
    }
    /**
     * Callbacks to the hosting screen. onTargetClick fires for taps on the receiver header, and
     * onUserClick fires when a strip user is picked or matched during a refresh.
     */
    public static interface  OnModelClickListener{
        public void onTargetClick(SendGiftTargetInfo targetInfo);
        public void onUserClick(VCallUser userInfo);

    }
}
