/*
 * Renders one seat tile of a multi-seat call room and forwards its taps to an
 * OnModelClickListener, tagged with the seat's position. The constructor inflates the layout and
 * wires child listeners. Setters then push state into the tile: name, rank avatars and diamond
 * total, countdown, head image, talking and mute state. The uid, voiceMode, talking and audioShow
 * fields are shared inputs that refreshAudioState and setHeadIcon combine with
 * VCallUser.defaultEnabled and the signed-in account id. bindListener must run before any tap can
 * reach a callback, and setUid should precede state updates so own-seat checks compare against the
 * right id.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.view.MyRippleView;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.MyCountDownTimer;
import com.cmcm.util.UserUtils;
import com.cmcm.view.LowMemImageView;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.emoji.view.EmojiTextView;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;

import java.util.List;

/**
 * The tile is the click listener for several of its own children and the touch listener for the
 * touch overlay, so onClick and onTouch tell sources apart by view identity.
 */
public class SevenInformationGroupView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    private OnModelClickListener modelClickListener;
    private EmojiTextView nameView;
    LowMemImageView headView;
    private RoundImageView top3Image;
    private RoundImageView top2Image;
    private RoundImageView top1Image;
    private View diamondLayout;
    private TextView diamondText;
    private LinearLayout nameLayout;
    private LowMemImageView noUserImage = null;
    private FrameLayout talkControlTag;
    private TextView numText = null;
    private LowMemImageView audioImage = null;
    private View rootView;
    private FrameLayout headLayout;
    private LowMemImageView headBlurImage;
    RoundImageView headImage;
    /**
     * Written by toggleVoiceClosed and setVoiceClose, and reset to false whenever the seat is
     * hidden through setSeatShown(false).
     */
    public boolean voiceClosed = false;
    private boolean isHost = false;
    /**
     * Starts non-null so the uid.equals call in setHeadIcon can run before setUid is ever called.
     */
    private String uid = "";
    private FrameLayout touchView = null;
    private long lastClickTime;
    /**
     * Bound to the main looper so bitmaps decoded off the UI thread are applied on it;
     * removeCallbacksAndMessages(null) drops every pending post at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seat index handed unchanged to every OnModelClickListener callback.
     */
    private int position = 0;
    private boolean voiceMode;
    private boolean talking;
    private boolean audioShow;
    private TextView countdownText = null;
    /**
     * Makes the "hasTalking" log line fire at most once per tile instance, on the first switch
     * into talking.
     */
    private boolean hasTalkingLogged = false;
    private MyRippleView rippleView;
    private FrameLayout giftSelectBack = null;

    /**
     * Inflates with this view as parent, then caches children; the head layout and gift-selection
     * background start hidden until later setters show them.
     */
    public SevenInformationGroupView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_seven_audience_information_group, this);
        rootView = findViewById(R.id.vcall_union_root_view);
        nameView = findViewById(R.id.vcall_union_name);
        headView = findViewById(R.id.my_head_view);
        top3Image = findViewById(R.id.vcall_union_top3);
        top2Image = findViewById(R.id.vcall_union_top2);
        top1Image = findViewById(R.id.vcall_union_top1);
        diamondLayout = findViewById(R.id.vcall_union_diamond_ly);
        diamondText = findViewById(R.id.vcall_union_diamond);
        nameLayout = findViewById(R.id.seven_audience_name_lin);
        numText = findViewById(R.id.num_tv);
        audioImage = findViewById(R.id.audio_image);
        touchView = findViewById(R.id.tounch_view);
        countdownText = findViewById(R.id.audio_inorder_cutdown);
        talkControlTag = findViewById(R.id.talk_control_tag);
        // Touches on the overlay go through onTouch, which lets the listener veto ACTION_UP before
        // default handling.
        touchView.setOnTouchListener(this);
        noUserImage = (LowMemImageView) findViewById(R.id.image_nouser);
        nameView.setOnClickListener(this);
        top1Image.setOnClickListener(this);
        top2Image.setOnClickListener(this);
        top3Image.setOnClickListener(this);
        noUserImage.setOnClickListener(this);
        diamondLayout.setOnClickListener(this);
        rootView.setOnClickListener(this);
        headLayout = findViewById(R.id.fl_head);
        headBlurImage = findViewById(R.id.iv_head_blur);
        headImage = findViewById(R.id.iv_head);
        headLayout.setOnClickListener(this);
        headLayout.setVisibility(View.GONE);
        giftSelectBack = findViewById(R.id.gift_select_back);
        giftSelectBack.setVisibility(GONE);
        rippleView = findViewById(R.id.view_ripple);
    }

    /**
     * The small head is visible only when show is true and defaultEnabled is false; with show=true
     * and defaultEnabled=true the result is GONE.
     */
    public void setShowHeadView(boolean show) {
        if (headView != null) {
            headView.setVisibility(show && !VCallUser.defaultEnabled ? VISIBLE : GONE);
        }
    }

    /**
     * The time is divided by 1000 with integer truncation, so 65500 becomes 65 before formatting;
     * a zero or negative time hides the label without clearing its text, while the non-countdown
     * branch clears it as well.
     */
    public final void updateCountdown(boolean isCountdown, long time) {
        if (isCountdown) {
            if (time > 0) {
                countdownText.setVisibility(View.VISIBLE);
                countdownText.setText(
                        MyCountDownTimer.formatTime((int) (time / 1000))
                );
            } else {
                countdownText.setVisibility(View.GONE);
            }
        } else {
            countdownText.setText("");
            countdownText.setVisibility(View.GONE);
        }
    }

    public final void hideHead() {
        headLayout.setVisibility(View.GONE);
    }

    /**
     * Loading starts on a background thread and the visibility choice below runs right away,
     * without waiting for the bitmap; when the load ends, the blur is computed in the callback and
     * both bitmaps are posted to the main handler.
     */
    public void setHeadIcon(final String url) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                CommonsSDK.loadImageAsync(url, new ImageUtils.LoadImageCallback() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        final Bitmap blurImage = DimenUtils.blurBitmap(loadedImage);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                headBlurImage.setImageBitmap(blurImage);
                                headImage.setImageBitmap(loadedImage);
                            }
                        });
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // The default head resource is cast to BitmapDrawable so the failure path
                        // can blur it exactly like a loaded image.
                        final Bitmap image = ((BitmapDrawable) ApplicationDelegate.getContext().getResources().getDrawable(R.drawable.chat_msg_head_default)).getBitmap();
                        final Bitmap blurImage = DimenUtils.blurBitmap(image);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                headBlurImage.setImageBitmap(blurImage);
                                headImage.setImageBitmap(image);
                            }
                        });
                    }
                });
            }
        });
        // Three cases: voice mode with defaultEnabled shows the sharp head over its blur; voice
        // mode on the signed-in user's own seat shows only the blurred layer, loaded directly from
        // the url; anything else hides the head layout.
        if (voiceMode && VCallUser.defaultEnabled) {
            headLayout.setVisibility(View.VISIBLE);
            headBlurImage.setVisibility(View.VISIBLE);
            headImage.setVisibility(View.VISIBLE);
        } else if (voiceMode && uid.equals(AccountManager.getInstance().getAccountId())) {
            headLayout.setVisibility(View.VISIBLE);
            headImage.setVisibility(View.GONE);
            headBlurImage.setVisibility(View.VISIBLE);
            headBlurImage.displayImage(url, R.drawable.default_icon);
        } else {
            headLayout.setVisibility(View.GONE);
            headImage.setVisibility(View.GONE);
        }
    }

    /**
     * voiceMode is the inverse of needAudioState, so the head layout is visible only for voice
     * mode with defaultEnabled; the audio indicator is refreshed afterwards because its rules
     * depend on voiceMode.
     */
    public final void updateHeadState(boolean needAudioState) {
        voiceMode = !needAudioState;
        //音频房间！特殊处理
        if (needAudioState || !VCallUser.defaultEnabled) {
            headLayout.setVisibility(GONE);
            headImage.setVisibility(GONE);
        } else {
            headBlurImage.setVisibility(View.VISIBLE);
            headLayout.setVisibility(View.VISIBLE);
            headImage.setVisibility(VISIBLE);
        }
        refreshAudioState();
    }

    public void setDefImage(int resId) {
        rootView.setBackgroundResource(resId);
    }

    public void setNum(int num) {
        numText.setText(String.valueOf(num));
    }

    public void setNumShow(boolean show) {
        numText.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Any change to the mute flag re-runs refreshAudioState so the icon and ripple follow it.
     */
    public void setAudioShow(boolean show) {
        audioShow = show;
        refreshAudioState();
    }

    /**
     * The refresh and log run only on an actual change, so repeated calls with the same value cost
     * nothing.
     */
    public void setTalking(boolean t) {
        if (talking != t) {
            talking = t;
            refreshAudioState();
            if (talking && !hasTalkingLogged) {
                KewlLiveLogger.log("SevenGroupView", "hasTalking");
                hasTalkingLogged = true;
            }
        }
    }

    /**
     * Branches are tried in priority order: the mute icon beats any talking state. For example,
     * with audioShow false, talking true, voiceMode false and uid equal to the signed-in id, the
     * third branch shows the talking icon and stops the ripple.
     */
    private void refreshAudioState() {
        if (audioShow) {
            audioImage.setImageResource(R.drawable.icon_seven_mute);
            audioImage.setVisibility(View.VISIBLE);
            rippleView.setVisibility(GONE);
            rippleView.startRipple();
        } else if (talking && voiceMode && VCallUser.defaultEnabled) {
            audioImage.setVisibility(View.GONE);
            rippleView.setVisibility(VISIBLE);
            rippleView.startRipple();
        } else if (talking && AccountManager.getInstance().getAccountId().equals(uid)) {
            audioImage.setImageResource(R.drawable.nine_vcall_audio);
            audioImage.setVisibility(View.VISIBLE);
            rippleView.setVisibility(View.GONE);
            rippleView.stopRipple();
        } else {
            audioImage.setVisibility(View.GONE);
            rippleView.setVisibility(GONE);
            rippleView.stopRipple();
        }
    }

    public void setUserName(String name) {
        if (name != null) {
            nameView.setText(name);
        }
    }

    /**
     * Returns the empty string when the name view has no text.
     */
    public String getUserName() {
        CharSequence text = nameView.getText();
        if (text == null) {
            return "";
        }
        return (String) text;
    }

    /**
     * Hiding detaches the root click listener so taps on an empty seat never reach onClick; the
     * mute flag is re-enabled in both directions.
     */
    public final void setSeatShown(boolean show) {
        if (show) {
            rootView.setOnClickListener(this);
        } else {
            rootView.setOnClickListener(null);
        }
        setMuteViewEnable(true);
        nameLayout.setVisibility(show ? VISIBLE :GONE);
        nameView.setVisibility(show ? VISIBLE : GONE);
        diamondLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        // Hiding also clears the rank avatars and voiceClosed, but showing does not restore the
        // avatars; setRankInfo must be called again for that.
        if (!show) {
            top1Image.setVisibility(GONE);
            top2Image.setVisibility(GONE);
            top3Image.setVisibility(GONE);
            voiceClosed = false;
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The three avatar views are looked up again on every call; the diamond total is narrowed to
     * int before formatting, so values outside int range wrap.
     */
    public final void setRankInfo(long diamond, List<String> uids) {

        top3Image = (RoundImageView) findViewById(R.id.vcall_union_top3);
        top2Image = (RoundImageView) findViewById(R.id.vcall_union_top2);
        top1Image = (RoundImageView) findViewById(R.id.vcall_union_top1);

        diamondText.setText(UserUtils.formatCount((int) diamond));

        // Up to the first three entries are shown in order, each passed to displayImage with
        // default_icon as fallback; entries past the third are ignored, and a null or empty list
        // hides all three avatars.
        if (uids != null && !uids.isEmpty()) {
            if (uids.size() == 1) {
                top1Image.setVisibility(VISIBLE);
                top2Image.setVisibility(GONE);
                top3Image.setVisibility(GONE);

                top1Image.displayImage(uids.get(0), R.drawable.default_icon);
                top1Image.setBorder(1, Color.parseColor("#FFFFFFFF"));
            } else if (uids.size() == 2) {
                top1Image.setVisibility(VISIBLE);
                top2Image.setVisibility(VISIBLE);
                top3Image.setVisibility(GONE);

                top1Image.displayImage(uids.get(0), R.drawable.default_icon);
                top1Image.setBorder(1, Color.parseColor("#FFFFFFFF"));

                top2Image.displayImage(uids.get(1), R.drawable.default_icon);
                top2Image.setBorder(1, Color.parseColor("#FFFFFFFF"));
            } else if (uids.size() > 2) {
                top1Image.setVisibility(VISIBLE);
                top2Image.setVisibility(VISIBLE);
                top3Image.setVisibility(VISIBLE);

                top1Image.displayImage(uids.get(0), R.drawable.default_icon);
                top1Image.setBorder(1, Color.parseColor("#FFFFFFFF"));

                top2Image.displayImage(uids.get(1), R.drawable.default_icon);
                top2Image.setBorder(1, Color.parseColor("#FFFFFFFF"));

                top3Image.displayImage(uids.get(2), R.drawable.default_icon);
                top3Image.setBorder(1, Color.parseColor("#FFFFFFFF"));
            }
        } else {
            top1Image.setVisibility(GONE);
            top2Image.setVisibility(GONE);
            top3Image.setVisibility(GONE);
        }
    }

    private void setIsHost(boolean isHost) {
        this.isHost = isHost;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The show argument is not read; the call only clears pending handler posts, including head
     * bitmaps from setHeadIcon that have not been applied yet.
     */
    public void setControlShow(boolean show){
        handler.removeCallbacksAndMessages(null);
    }

    public void setMuteViewEnable(boolean muteViewEnable) {
        this.muteViewEnable = muteViewEnable;
    }

    /**
     * Public flag, written only by setMuteViewEnable, which setSeatShown calls with true.
     */
    public boolean muteViewEnable = true;

    /**
     * When the tile is the host's or the signed-in user's own seat, pending handler posts are also
     * discarded.
     */
    public final void toggleVoiceClosed() {
        voiceClosed = !voiceClosed;
        if (isHost || AccountManager.getInstance().getAccountId().equalsIgnoreCase(uid)) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Root and head taps need a visible name (a shown seat), a bound listener and a tap outside
     * the debounce window; other users' seats then go to onFollowClick, while the host or the
     * user's own seat goes to onHostClick.
     */
    @Override
    public void onClick(View v) {
        if (v == rootView || v == headLayout) {
            if (nameView.getVisibility() != View.VISIBLE) {
                return;
            }
            if (modelClickListener == null) {
                return;
            }
            if (CommonsSDK.isWithinDebounce(lastClickTime)) {
                return;
            }
            // The timestamp is updated only after all checks pass, so rejected taps don't extend
            // the debounce window.
            lastClickTime = System.currentTimeMillis();
            if (!isHost && !AccountManager.getInstance().getAccountId().equalsIgnoreCase(uid)) {
                modelClickListener.onFollowClick(getPostion());
            } else {
                modelClickListener.onHostClick(getPostion());
            }
        } else if (v == nameView) {
            if (modelClickListener != null) {
                int position = getPostion();
                modelClickListener.onNameClick(position);
            }
        } else if (v == top1Image || v == top2Image || v == top3Image || v == diamondLayout) {
            // Rank taps are ignored while the diamond text is empty or exactly "0", so a seat
            // showing "0" never opens the ranking.
            CharSequence text = diamondText.getText();
            if (!TextUtils.isEmpty(text) && !TextUtils.equals(text, "0")) {
                if (modelClickListener != null) {
                    modelClickListener.onRankClick(getPostion());
                }
            }
        } else if (v == noUserImage) {
            if (modelClickListener != null) {
                modelClickListener.onNoUserClick(getPostion());
            }
        }
    }

    private void setOnModelClickListener(OnModelClickListener modelClickListener) {
        this.modelClickListener = modelClickListener;
    }

    /**
     * On ACTION_UP, a false return from onModelTouch ends handling unconsumed; in every other case
     * the event is passed to this tile's own onTouchEvent, not the overlay's.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (modelClickListener != null) {
                if (!modelClickListener.onModelTouch(event)) {
                    return false;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setVoiceMode(boolean voiceMode) {
        this.voiceMode = voiceMode;
    }

    public void setImageNoUserRes(int resId) {
        noUserImage.setImageResource(resId);
    }

    public void setImageNoUserVis(boolean isVis) {
        noUserImage.setVisibility(isVis ? VISIBLE : GONE);
    }

    public void setTalkControlTag(boolean selected) {
        talkControlTag.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    public int getPostion() {
        return position;
    }

    public void setVoiceClose(boolean close) {
        voiceClosed = close;
    }

    public void setPostion(int pos) {
        position = pos;
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Pending posts are dropped on detach so a late image callback cannot set bitmaps on a tile
     * that left the window.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A negative left offset pins the tile to the start edge and shrinks it by the overflow: left
     * -20 with width 100 gives margin 0 and width 80. A negative top leaves the top margin at its
     * default.
     */
    public final void setLayoutRect(Rect rect, boolean visible) {
        FrameLayout.LayoutParams params = new LayoutParams(rect.width(), rect.height());
        if (rect.left >= 0) {
            params.setMarginStart(rect.left);
        } else {
            params.setMarginStart(0);
            params.width = rect.width() + rect.left;
        }
        if (rect.top >= 0) {
            params.topMargin = rect.top;
        }
        setLayoutParams(params);
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Until this runs the listener is null and every tap callback is skipped; isHost decides
     * whether root taps go to onHostClick or onFollowClick.
     */
    public final void bindListener(OnModelClickListener listener, boolean isHost) {
        setOnModelClickListener(listener);
        setIsHost(isHost);
    }

    /**
     * Selection shows the highlight backdrop and swaps the number badge background; deselection
     * restores both.
     */
    public final void setGiftSelected(boolean selected) {
        if (selected) {
            giftSelectBack.setVisibility(VISIBLE);
            numText.setBackgroundResource(R.drawable.bg_seven_select_top_num);
        } else {
            giftSelectBack.setVisibility(GONE);
            numText.setBackgroundResource(R.drawable.bg_seven_audio_close);
        }
    }

    /**
     * Each callback receives the position set through setPostion; onModelTouch returning false
     * stops the tile's default handling of ACTION_UP.
     */
    public interface OnModelClickListener {
        void onHostClick(int position);

        void onNameClick(int position);

        void onFollowClick(int position);

        void onRankClick(int position);

        void onNoUserClick(int position);

        boolean onModelTouch(MotionEvent event);
    }
}
