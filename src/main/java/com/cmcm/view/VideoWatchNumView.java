/*
 * Shows a video's heat or viewer count in one of two forms: a plain icon-and-number row, or a
 * trapezoid tag with gradient and text joined to a count piece. initView inflates the layout and
 * caches its child views. Callers set the source with setFrom and then pass data to
 * setVideoDataInfo. That method first runs initTagInfo, which picks the form and stores the tag
 * text and two gradient colors in fields, then fills the chosen form and hides the other. Because
 * these fields persist between calls, a later label whose colors string does not split into two
 * parts keeps the previous colors.
 */
package com.cmcm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.ralviria.recordlib.service.util.LogHelper;

/**
 * 视频房观看人数自定义view
 */
public class VideoWatchNumView extends LinearLayout {
    private static final String TAG = "VideoWatchNumView";
    private LowMemImageView mIcon;
    private TextView mNum;
    private LinearLayout mWatchView;
    private LinearLayout mTrapezoidLayout;
    private TrapezoidDrawable mTagViewLeft;
    private ImageView mTrapezoidIcon;
    private TextView mTrapezoidNumTv;
    private TextView mTrapezoidTv;
    private TrapezoidDrawable mTagViewRight;
    private RelativeLayout view;
    /**
     * Set by initTagInfo on each setVideoDataInfo call, and true only for the feature-page source
     * with a type-4 label.
     */
    private boolean isShowTagAndNumView = false;
    /**
     * Gradient ends for the left tag. They are replaced only when a label's colors string splits
     * into exactly two parsable parts, or reset to a fixed fallback when parsing throws.
     */
    private int mStartColor = 0x80000000;
    private int mEndColor = 0x80000000;
    private String mTagText = "";
    private int mFrom;
    public static final int FROM_FEATURE_PAGE = 1;

    public VideoWatchNumView(Context context) {
        super(context);
        initView(context);
    }

    public VideoWatchNumView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoWatchNumView(Context context, @Nullable AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_view_num, this);
        mIcon = view.findViewById(R.id.eye_icon);
        mNum = view.findViewById(R.id.video_review_num_tv);
        mWatchView = view.findViewById(R.id.watch_layout);
        mTrapezoidLayout = view.findViewById(R.id.trapezoid_layout);
        mTagViewLeft = view.findViewById(R.id.trapezoid_view_left);
        mTagViewRight = view.findViewById(R.id.trapezoid_view_right);
        mTrapezoidTv = view.findViewById(R.id.trapezoid_view_left_tv);
        mTrapezoidIcon = view.findViewById(R.id.trapezoid_eye_icon);
        mTrapezoidNumTv = view.findViewById(R.id.trapezoid_video_num_tv);
        this.view = view.findViewById(R.id.right_view);

        // When the inflated layout starts with the trapezoid section shown, the plain row is
        // hidden. The right piece then gets its slanted edge on the left and a flat translucent
        // fill, matching what setVideoDataInfo applies in tag mode.
        if (mTrapezoidLayout.getVisibility() == VISIBLE) {
            mWatchView.setVisibility(GONE);
            mTagViewRight.setHypotenuseInLeft();
            mTagViewRight.setShaderColor(new int[]{0x80000000, 0x80000000});
        }
    }

    public void setFrom(int from) {
        mFrom = from;
    }

    public void setVideoDataInfo(VideoDataInfo videoData) {
        // Null data or any missing view leaves the display untouched. initTagInfo does not run in
        // that case, so the tag fields keep their last values.
        if (videoData == null || mNum == null || mIcon == null || mTrapezoidLayout == null || mWatchView == null) {
            return;
        }

        // Must run before the branch below because it sets isShowTagAndNumView. It reads mFrom, so
        // setFrom has to be called first, or the plain row is always used.
        initTagInfo(videoData);

        if (isShowTagAndNumView) {
            if (mTrapezoidNumTv == null || mTrapezoidIcon == null || mTagViewRight == null) {
                return;
            }

            mTrapezoidLayout.setVisibility(View.VISIBLE);
            mWatchView.setVisibility(View.GONE);
            mTagViewRight.setHypotenuseInLeft();
            mTagViewRight.setShaderColor(new int[]{0x80000000, 0x80000000});
            setTagColor(mStartColor, mEndColor);
            setTagText(mTagText);

            // Heat-type data shows heatCount with the heat icon; other data shows watchCount with
            // the viewer icon. The number is concatenated into a string, so 0 shows as "0".
            if (videoData.isHeatType()) {
                mTrapezoidNumTv.setText(videoData.heatCount + "");
                mTrapezoidIcon.setImageResource(R.drawable.video_heat_icon);
            } else {
                mTrapezoidNumTv.setText(videoData.watchCount + "");
                mTrapezoidIcon.setImageResource(R.drawable.video_heat_viewer_icon);
            }

            // Measuring with UNSPECIFIED specs gives the number text's natural width regardless of
            // what its parent allows. That width is needed before the right piece can be sized.
            int mTextWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int mTextHeigthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mTrapezoidNumTv.measure(mTextWidthMeasureSpec, mTextHeigthMeasureSpec);

            // 动态设置眼睛和数字的宽度，不用固定宽度
            int width = mTrapezoidNumTv.getMeasuredWidth();
            int iconWidth = DimenUtils.dpToPx(18 + 9);
            int headHeight = DimenUtils.dpToPx(20);

            // Width is the fixed 27 dp icon area plus the measured text. For example, if 27 dp
            // converts to 54 px and the text measures 30 px, the piece is 84 px wide and 20 dp
            // tall.
            LinearLayout.LayoutParams rightViewParams = new LinearLayout.LayoutParams(iconWidth + width, headHeight);
            // 调整眼睛的位置
            int marginStart = -DimenUtils.dpToPx(3);
            // A negative start margin of 3 dp pulls the count piece left so it overlaps the tag's
            // edge.
            rightViewParams.setMarginStart(marginStart);
            view.setLayoutParams(rightViewParams);
        } else {
            // Plain mode hides the tag section. Its heat icon is the shadowed variant, unlike the
            // one in tag mode.
            mTrapezoidLayout.setVisibility(View.GONE);
            mWatchView.setVisibility(View.VISIBLE);
            if (videoData.isHeatType()) {
                mNum.setText(videoData.heatCount + "");
                mIcon.setImageResource(R.drawable.video_heat_shadow_icon);
            } else {
                mNum.setText(videoData.watchCount + "");
                mIcon.setImageResource(R.drawable.video_heat_viewer_icon);
            }
        }

    }

    private void initTagInfo(VideoDataInfo videoData) {
        if (videoData == null) {
            return;
        }
        VideoDataInfo.LabelInfo labelInfo = videoData.getLabelInfo();
        // Tag mode needs all three conditions: the feature-page source, a non-null label, and
        // label type 4.
        isShowTagAndNumView = mFrom == FROM_FEATURE_PAGE && labelInfo != null && labelInfo.type == 4;
        if (isShowTagAndNumView) {
            String colors = labelInfo.colors; //渐变色两个
            mTagText = labelInfo.text; //标签文案
            try {
                // For example, "#FF5500, #FFAA00" splits into two parts whose trimmed values
                // parse. A string with one or three parts leaves both colors unchanged. A null
                // colors string throws here and lands in the catch, as does a value
                // Color.parseColor cannot read.
                String[] split = colors.split(",");
                if (split.length == 2) {
                    mStartColor = Color.parseColor(split[0].trim());
                    mEndColor = Color.parseColor(split[1].trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure both ends fall back to one fixed color, so the gradient becomes
                // flat. This holds even when the first part parsed before the second threw.
                mStartColor = 0x99000000;
                mEndColor = 0x99000000;
                LogHelper.d(TAG, "initTagInfo Exception = " + e);
            }
        }
    }

    /**
     * Applies the colors to the left trapezoid only. The right piece keeps the flat fill set in
     * setVideoDataInfo.
     */
    private void setTagColor(int start, int end) {
        if (mTagViewLeft != null) {
            mTagViewLeft.setShaderColor(start, end);
        }
    }

    private void setTagText(String text) {
        if (mTrapezoidTv != null) {
            mTrapezoidTv.setText(text);
        }
    }

}
