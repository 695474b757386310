/*
 * Fragment with four seek bars (buffing, eye, face, white) that edit a BeautyData and report each
 * change to a callback. newInstance puts the data, the four default values and the callback
 * straight into fields rather than the argument bundle. onCreateView sets the bars from the data
 * and places a marker beside each bar at its default value. The one shared listener tells bars
 * apart by identity, writes the new progress through the matching setter, then passes the same
 * BeautyData object to onBeautyChanged. Releasing any bar posts a daily-task event on EventBus.
 */
package com.cmcm.filter.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.fra.BaseFra;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.dailytask.DailyTaskEvent;

import de.greenrobot.event.EventBus;

import org.jetbrains.annotations.Nullable;

public class BeautyFragment extends BaseFra {

    private BaseActivity activity;
    public BeautyFraInterface callback = null;
    private BeautyData beautyData;
    private SeekBar buffingSeekBar = null;
    private SeekBar eyeSeekBar = null;
    private SeekBar faceSeekBar = null;
    private SeekBar whiteSeekBar = null;
    private View buffingDefView = null;
    private View eyeDefView = null;
    private View faceDefView = null;
    private View whiteDefView = null;
    private int buffValue = 0;
    private int eyeValue = 0;
    private int faceValue = 0;
    private int whiteValue = 0;

    public static BeautyFragment newInstance(BeautyData data, int buffValue, int eyeValue, int
                                             faceValue, int whiteValue, BeautyFraInterface ls) {
        BeautyFragment frag = new BeautyFragment();
        frag.callback = ls;
        frag.beautyData = data;

        frag.buffValue = buffValue;
        frag.eyeValue = eyeValue;
        frag.faceValue = faceValue;
        frag.whiteValue = whiteValue;

        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a BaseActivity, otherwise the cast throws.
        activity = (BaseActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.beauty_dialog_fragment, container, false);
        buffingSeekBar = (SeekBar) rootView.findViewById(R.id.seebar_beauty_buffing);
        eyeSeekBar = (SeekBar) rootView.findViewById(R.id.seebar_beauty_eye);
        faceSeekBar = (SeekBar) rootView.findViewById(R.id.seebar_beauty_face);
        whiteSeekBar = (SeekBar) rootView.findViewById(R.id.seebar_beauty_white);
        buffingDefView = rootView.findViewById(R.id.buffing_def_view);
        eyeDefView = rootView.findViewById(R.id.eye_def_view);
        faceDefView = rootView.findViewById(R.id.face_def_view);
        whiteDefView = rootView.findViewById(R.id.white_def_view);

        // The listeners are attached before setProgress below, so those calls can already fire
        // onProgressChanged and pass the initial values to the callback. beautyData is non-null by
        // then because of the check that follows.
        buffingSeekBar.setOnSeekBarChangeListener(seekBarListener);
        eyeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        faceSeekBar.setOnSeekBarChangeListener(seekBarListener);
        whiteSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // A default BeautyData is created when none was passed, so the listener never writes into
        // null.
        if (beautyData == null) {
            beautyData = new BeautyData();
        }
        buffingSeekBar.setProgress(beautyData.buff);
        eyeSeekBar.setProgress(beautyData.eye);
        faceSeekBar.setProgress(beautyData.face);
        whiteSeekBar.setProgress(beautyData.white);

        //根据默认值计算各默认标记的起始边距(dp)
        float buffMargin = (buffValue / 100f * 114f) + 31f;
        // The mapping is linear from 0–100 onto 31–145 dp; for example, a default of 50 gives 50 /
        // 100 × 114 + 31 = 88 dp.
        float whiteMargin = (whiteValue / 100f * 114f) + 31f;
        float faceMargin = (faceValue / 100f * 114f) + 31f;
        float eyeMargin = (eyeValue / 100f * 114f) + 31f;
        KewlLiveLogger.log("BeautyFragment", "initData:" +
                "[ mBuffMargin: " + buffMargin + " mDefBeaty: " + buffValue + "]" +
                " [mWhiteMargin: " + whiteMargin + "  mDefWhite: " + whiteValue + "]" +
                " [mEyeMargin: " + eyeMargin + "  mDefEye: " + eyeValue + "]" +
                " [mFaceMargin:  " + faceMargin + "  mDefFace: " + faceValue);

        //把dp margin值转换为px
        FrameLayout.LayoutParams buffLayoutParams = (FrameLayout.LayoutParams) buffingDefView
                .getLayoutParams();
        // setMarginStart measures from the start edge, so markers mirror in right-to-left layouts.
        // The cast requires each marker's parent to be a FrameLayout, and setLayoutParams is what
        // applies the new margin.
        buffLayoutParams.setMarginStart(DimenUtils.dpToPx(buffMargin));
        buffingDefView.setLayoutParams(buffLayoutParams);

        FrameLayout.LayoutParams whiteLayoutParams = (FrameLayout.LayoutParams) whiteDefView
                .getLayoutParams();
        whiteLayoutParams.setMarginStart(DimenUtils.dpToPx(whiteMargin));
        whiteDefView.setLayoutParams(whiteLayoutParams);

        FrameLayout.LayoutParams faceLayoutParams = (FrameLayout.LayoutParams) faceDefView
                .getLayoutParams();
        faceLayoutParams.setMarginStart(DimenUtils.dpToPx(faceMargin));
        faceDefView.setLayoutParams(faceLayoutParams);

        FrameLayout.LayoutParams eyeLayoutParams = (FrameLayout.LayoutParams) eyeDefView
                .getLayoutParams();
        eyeLayoutParams.setMarginStart(DimenUtils.dpToPx(eyeMargin));
        eyeDefView.setLayoutParams(eyeLayoutParams);

        return rootView;
    }

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The checks are independent, but a bar matches only one field, so exactly one setter
            // runs per event.
            if (seekBar == buffingSeekBar) {
                beautyData.setBuff(progress);
            }

            if (seekBar == eyeSeekBar) {
                beautyData.setEye(progress);
            }

            if (seekBar == faceSeekBar) {
                beautyData.setFace(progress);
            }

            if (seekBar == whiteSeekBar) {
                beautyData.setWhite(progress);
            }

            // The same mutable BeautyData instance is passed each time, so a receiver that keeps
            // it will also see later edits.
            if (callback != null) {
                callback.onBeautyChanged(beautyData);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            new StringBuilder("onStopTrackingTouch :  ").append(beautyData);
            // The event is posted once per release of any bar, not per progress step.
            EventBus.getDefault().post(new DailyTaskEvent("beauty", "1"));
        }
    };

    public interface BeautyFraInterface {
        void onBeautyChanged(BeautyData newData);
    }
}
