/*
 * Shows and drives the host's seat tile in a seven-seat voice/video call: the name, a formatted
 * diamond count, up to three contributor avatars, a blurred background and head image for voice
 * mode, a network indicator, and mute or talking markers. Taps on the root, the name, the diamond
 * area or the avatars go to one OnModelClickListener and share one debounce timestamp. The fields
 * voiceMode, audioMuted, talking and isHost combine in refreshAudioState, which setAudioShow,
 * setTalking and updateHeadState call after changing them. Avatar images load on a background
 * thread, and the bitmaps are posted back through a main-looper handler that is cleared on detach.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.cmcm.user.view.MyRippleView;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UserUtils;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.cmcm.view.LowMemImageView;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.emoji.view.EmojiTextView;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;

import java.util.List;

public class SevenInformationHostGroupView extends FrameLayout implements View.OnClickListener, View.OnTouchListener
{
    private LowMemImageView noCameraImage = null;
    private FrameLayout touchView = null;
    private EmojiTextView nameView;
    private TextView diamondText;
    private OnModelClickListener modelClickListener;
    /**
     * One timestamp for every click target, so a tap on any of them blocks taps on all the others
     * until the debounce window has passed.
     */
    private long lastClickTime;
    private ImageView audioImage;
    /**
     * True makes the mute icon win over every talking indicator in refreshAudioState.
     */
    private boolean audioMuted;
    private boolean talking;
    private View rootView;
    /**
     * Set directly by setVoiceMode or as the inverse of updateHeadState's argument; together with
     * VCallUser.defaultEnabled it decides whether the head images and the ripple are shown.
     */
    private boolean voiceMode;
    private MyRippleView rippleView;
    public LowMemImageView netWorkImage = null;
    /** The network state shown on the host's seat; the host control shows it only for video seats outside the nine-seat mode. */
    public LinearLayout netWorkLayout = null;
    public TextView netWorkText = null;
    /**
     * Bound to the main looper so that bitmap results produced on loader threads are applied to
     * views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Lets the first talking transition be logged only once for the lifetime of this view.
     */
    private boolean hasTalked = false;
    private LowMemImageView topIcon = null;
    private RoundImageView top3Image;
    private RoundImageView top2Image;
    private RoundImageView top1Image;
    /**
     * Defaults to true; it is read only when talking outside the voice-mode ripple path, where it
     * picks the static talking icon.
     */
    private boolean isHost = true;
    private RoundImageView headImage;
    private View diamondLayout;

    public void setOnModelClickListener(OnModelClickListener onModelClickListener)
    {
        this.modelClickListener = onModelClickListener;
    }

    public SevenInformationHostGroupView(@NonNull Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_seven_host_information_group, this);
        rootView = findViewById(R.id.vcall_union_root_view);
        nameView = (EmojiTextView)findViewById(R.id.vcall_union_name);
        diamondText = (TextView)findViewById(R.id.vcall_union_diamond);
        diamondLayout = findViewById(R.id.vcall_union_diamond_ly);
        noCameraImage = (LowMemImageView)findViewById(R.id.nocamera_image);
        audioImage = (LowMemImageView)findViewById(R.id.audio_image);

        nameView.setOnClickListener(this);
        diamondLayout.setOnClickListener(this);
        rootView.setOnClickListener(this);
        headImage = (RoundImageView) findViewById(R.id.iv_head);
        netWorkImage = (LowMemImageView ) findViewById(R.id.host_net_work_img);
        netWorkLayout = (LinearLayout) findViewById(R.id.host_net_work_lin);
        netWorkText = (TextView) findViewById(R.id.host_net_work_tv);
        touchView = (FrameLayout) findViewById(R.id.tounch_view);
        touchView.setOnTouchListener(this);
        rippleView = (MyRippleView)findViewById(R.id.view_ripple);
        topIcon = (LowMemImageView) findViewById(R.id.ninebeam_host_top_icon);
        top3Image = (RoundImageView) findViewById(R.id.vcall_union_top3);
        top2Image = (RoundImageView) findViewById(R.id.vcall_union_top2);
        top1Image = (RoundImageView) findViewById(R.id.vcall_union_top1);
        top1Image.setOnClickListener(this);
        top2Image.setOnClickListener(this);
        top3Image.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On a down event, a listener that returns false from onTouchDown makes this return false,
        // so the touch view takes none of the gesture. If there is no listener, or the listener
        // accepts, the event goes to this frame layout's own onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN && (modelClickListener != null && !modelClickListener.onTouchDown(event))) {

            return false;
        }
        return super.onTouchEvent(event);
    }

    public interface OnModelClickListener
    {
        public void onNameClick();

        public void onRootClick();

        boolean onTouchDown(MotionEvent event);

        void onBeamSelected(int beamCount);
    }


    /**
     * Loads the image on BackgroundThread and blurs it in the load callback, so both the decode
     * and the blur stay off the UI thread. Only the two setImageBitmap calls are posted to the
     * main handler.
     */
    public final void setHeadImage(final String url) {
        BackgroundThread.post(new Runnable() {
            @Override
            public final void run() {
                CommonsSDK.loadImageAsync(url, new ImageUtils.LoadImageCallback() {
                    @Override
                    public final void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                        final Bitmap blurBitmap = DimenUtils.blurBitmap(bitmap);
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                noCameraImage.setImageBitmap(blurBitmap);
                                headImage.setImageBitmap(bitmap);
                            }
                        });
                    }

                    @Override
                    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // If loading fails, the default head drawable stands in, so both images
                        // are still filled, with a blurred copy for the background.
                        final Bitmap bitmap = ((BitmapDrawable) ApplicationDelegate.getContext().getResources().getDrawable(R.drawable.chat_msg_head_default)).getBitmap();
                        final Bitmap blurBitmap = DimenUtils.blurBitmap(bitmap);
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                noCameraImage.setImageBitmap(blurBitmap);
                                headImage.setImageBitmap(bitmap);
                            }
                        });
                    }
                });
            }
        });
        // Visibility is chosen right away from the current voiceMode and VCallUser.defaultEnabled,
        // before the bitmaps arrive, so the images can become visible while still showing their
        // previous content.
        if (voiceMode && VCallUser.defaultEnabled) {
            noCameraImage.setVisibility(VISIBLE);
            headImage.setVisibility(VISIBLE);
            return;
        }
        noCameraImage.setVisibility(GONE);
        headImage.setVisibility(GONE);
    }

    public final void updateHeadState(boolean isUpdate) {
        // True means video is shown: for example, updateHeadState(true) sets voiceMode to false
        // and hides both head images, while updateHeadState(false) with defaultEnabled on sets
        // voiceMode to true and shows them.
        voiceMode = !isUpdate;
        if (isUpdate || !VCallUser.defaultEnabled) {
            noCameraImage.setVisibility(GONE);
            headImage.setVisibility(GONE);
        } else {
            noCameraImage.setVisibility(VISIBLE);
            headImage.setVisibility(VISIBLE);
        }
        refreshAudioState();
    }

    public void setUserName(String name)
    {
        nameView.setText(name);
    }

    public String getUserName()
    {
        CharSequence text = nameView.getText();
        // An empty text gives "" rather than null, so callers can compare the result without a
        // null check.
        return text == null ? "" : (String)text;
    }

    public void setDiamond(String diamond)
    {
        // The string must be a decimal int; for example, "12" is parsed before formatting, and a
        // non-numeric or out-of-range value makes Integer.parseInt throw NumberFormatException.
        diamondText.setText(UserUtils.formatCount(Integer.parseInt(diamond)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setIsHost(boolean isHost)
    {
        this.isHost = isHost;
    }

    public void setAudioShow(boolean show)
    {

        // True shows the mute icon; false returns control to the talking and voice-mode rules.
        audioMuted = show;
        refreshAudioState();
    }

    public void setTalking(boolean talk)
    {
        // Only an actual change does work, so repeated identical updates from a polling caller do
        // not restart the ripple.
        if (talking != talk) {
            talking = talk;
            if (talking && !hasTalked) {
                hasTalked = true;
                KewlLiveLogger.log("SevenHostGroupView","hasTalking");
            }
            refreshAudioState();
        }
    }

    private void refreshAudioState()
    {
        // Precedence is mute icon first, then the ripple when talking in voice mode with
        // defaultEnabled, then the static talking icon for a host, and otherwise nothing is shown.
        if (audioMuted) {
            audioImage.setImageResource(R.drawable.icon_seven_mute);
            audioImage.setVisibility(VISIBLE);
            rippleView.setVisibility(GONE);
        } else if (talking && voiceMode && VCallUser.defaultEnabled) {
            audioImage.setVisibility(GONE);
            rippleView.setVisibility(VISIBLE);
            rippleView.startRipple();
        } else {
            if (talking && isHost) {
                audioImage.setImageResource(R.drawable.nine_vcall_audio);
                audioImage.setVisibility(VISIBLE);
                rippleView.setVisibility(GONE);
            } else {
                audioImage.setVisibility(GONE);
                // The animation is stopped as well as hidden, so it does not keep running while
                // invisible.
                rippleView.stopRipple();
                rippleView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == rootView) {
            // A tap that falls within the debounce window of the previous accepted tap is dropped,
            // and the timestamp is not refreshed.
            if (CommonsSDK.isWithinDebounce(lastClickTime)) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            if (modelClickListener != null) {
                modelClickListener.onRootClick();
            }
        } else if (v == nameView) {
            if (CommonsSDK.isWithinDebounce(lastClickTime)) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            if (modelClickListener != null) {
                modelClickListener.onNameClick();
            }
        } else {
            if (v == top1Image ||  v == top2Image || v == top3Image || v == diamondLayout) {
                if (CommonsSDK.isWithinDebounce(lastClickTime)) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                CharSequence text = diamondText.getText();
                if (!TextUtils.isEmpty(text)) {
                    TextUtils.equals(text, "0");
                }

                if (modelClickListener != null) {
                    // All three avatars and the diamond area report the same
                    // Beam9DimensUtils.defaultBeamCount, so the listener cannot tell which of them
                    // was tapped.
                    modelClickListener.onBeamSelected(Beam9DimensUtils.defaultBeamCount);
                }
            }
        }
    }

    /**
     * Only stores the flag. The head images and audio indicators keep their current state until
     * setHeadImage, updateHeadState, setAudioShow or a talking change re-applies it.
     */
    public void setVoiceMode(boolean voiceMode) {

        this.voiceMode = voiceMode;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops bitmap updates that are still queued when the view leaves the window; posts made
        // after this point still run.
        handler.removeCallbacksAndMessages(null);
    }

    public final void setSeatShown(boolean seat_shown) {
        if (netWorkLayout != null) {
            // Hides the network layout with GONE, so it gives up its space in the layout while
            // hidden.
            netWorkLayout.setVisibility(seat_shown ? VISIBLE : GONE);
        }
    }

    /**
     * Switches the frame background and top icon as a pair, so the two always show the same
     * selection state.
     */
    public final void setGiftSelected(boolean isSelected) {

        if (isSelected) {
            rootView.setBackgroundResource(R.drawable.bg_ninebeam_host_select_bg_frame);
            topIcon.setImageResource(R.drawable.nine_host_top_select_icon);
        } else {
            rootView.setBackgroundResource(R.drawable.bg_nine_host_border);
            topIcon.setImageResource(R.drawable.nine_host_top_icon);
        }
    }



    public final void setDiamondAndList(List<String> top3list){

        top3Image = (RoundImageView) findViewById(R.id.vcall_union_top3);
        top2Image = (RoundImageView) findViewById(R.id.vcall_union_top2);
        top1Image = (RoundImageView) findViewById(R.id.vcall_union_top1);

        // Each avatar slot is shown only when the list has an entry for it, and entries past the
        // third are ignored. For example, a list of two URLs shows top1 and top2 and hides top3.
        // Each shown slot gets a 1-unit white border and falls back to default_icon.
        if(top3list == null || top3list.isEmpty())
        {
            top1Image.setVisibility(GONE);
            top2Image.setVisibility(GONE);
            top3Image.setVisibility(GONE);
        }
        else if(top3list.size() == 1)
        {
            top1Image.setVisibility(VISIBLE);
            top2Image.setVisibility(GONE);
            top3Image.setVisibility(GONE);
            top1Image.displayImage(top3list.get(0), R.drawable.default_icon);
            top1Image.setBorder(1, Color.parseColor("#FFFFFFFF"));
        }
        else if(top3list.size() == 2)
        {
            top1Image.setVisibility(VISIBLE);
            top2Image.setVisibility(VISIBLE);
            top3Image.setVisibility(GONE);
            top1Image.displayImage(top3list.get(0), R.drawable.default_icon);
            top1Image.setBorder(1, Color.parseColor("#FFFFFFFF"));
            top2Image.displayImage(top3list.get(1), R.drawable.default_icon);
            top2Image.setBorder(1, Color.parseColor("#FFFFFFFF"));
        }
        else if(top3list.size() > 2)
        {
            top1Image.setVisibility(VISIBLE);
            top2Image.setVisibility(VISIBLE);
            top3Image.setVisibility(VISIBLE);
            top1Image.displayImage(top3list.get(0), R.drawable.default_icon);
            top1Image.setBorder(1, Color.parseColor("#FFFFFFFF"));
            top2Image.displayImage(top3list.get(1), R.drawable.default_icon);
            top2Image.setBorder(1, Color.parseColor("#FFFFFFFF"));
            top3Image.displayImage(top3list.get(2), R.drawable.default_icon);
            top3Image.setBorder(1, Color.parseColor("#FFFFFFFF"));
        }

    }

}
