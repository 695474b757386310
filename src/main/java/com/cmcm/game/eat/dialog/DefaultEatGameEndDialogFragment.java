/*
 * Builds and shows the eat-game result dialog: the score line, a description with parts drawn in a
 * highlight colour, up to three share buttons and an optional rank link. All views are set up in
 * onCreateView. ShareMgr supplies an icon array and a share-type array, and each is read by the
 * same index as the share views. A share tap packs videoInfo, imageSize and that index's type into
 * a LiveShareData for ShareMgr.share, and activity results go back to the same ShareMgr. Closing
 * calls dismiss, which tells the OnDismissListener and then drops it.
 */
package com.cmcm.game.eat.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.BaseShareModule;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.ShareMgr;
import com.cmcm.livesdk.R;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.account.AccountActionSdkUtil;
import com.cmcm.util.CloudConfigDefine;

public class DefaultEatGameEndDialogFragment extends BaseGameEndDialogFragment implements View.OnClickListener {

    /**
     * 弹窗消失的监听器
     */
    public OnDismissListener dismissListener;

    /**
     * When null, share taps and the rank link do nothing, but the close button still works.
     */
    VideoDataInfo videoInfo;
    private View rootView;
    private int score;
    /**
     * The value -1 selects the description that has no best score in it; any other value is
     * printed and highlighted.
     */
    public int bestScore;
    /**
     * Must occur in the formatted description text, since its span starts at the first place
     * indexOf finds it.
     */
    public String highlightText;
    /**
     * Set in onCreateView before ShareMgr is built, and passed to both the manager and each share
     * request.
     */
    int imageSize;


    private View closeIv;
    private TextView scoreTv;
    private TextView descTv;
    private TextView gameRankTv;
    private ImageView shareFirstIv, shareSecondIv, shareThirdIv;

    ShareMgr shareMgr = null;

    /**
     * Slot i is paired with icon i and share type i from ShareMgr.
     */
    private ImageView[] shareViews = new ImageView[3];


    /**
     * 创建实例
     * @param videoInfo 直播记录
     * @param score 得分
     * @param bestScore 历史最高分
     * @param highlightText 描述高亮文字
     * @return 新的实例
     */
    public static DefaultEatGameEndDialogFragment newInstance(VideoDataInfo videoInfo, int score, String highlightText, int bestScore){
        DefaultEatGameEndDialogFragment fragment = new DefaultEatGameEndDialogFragment();
        fragment.videoInfo = videoInfo;
        fragment.score = score;
        fragment.highlightText = highlightText;
        fragment.bestScore = bestScore;
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.recordShareDialog);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // Taps outside the dialog do not close it, so the close button is the visible way out.
        getDialog().setCanceledOnTouchOutside(false);
        rootView = inflater.inflate(R.layout.dialog_eat_game_end_default, container, false);
        imageSize = 512;
        // An existing manager is kept, so views rebuilt later reuse it and its pending
        // activity-result handling.
        if (shareMgr == null) {
            shareMgr = new ShareMgr(this, imageSize);
        }

        final int[] shareImages = shareMgr.getShareIcons();
        final int[] shareTypes = shareMgr.getShareTypes();

        shareFirstIv = (ImageView) rootView.findViewById(R.id.dialog_share_first_iv);
        shareSecondIv = (ImageView) rootView.findViewById(R.id.dialog_share_second_iv);
        shareThirdIv = (ImageView) rootView.findViewById(R.id.dialog_share_third_iv);

        shareViews[0] = shareFirstIv;
        shareViews[1] = shareSecondIv;
        shareViews[2] = shareThirdIv;

        // For example, if getShareIcons returns two ids, slots 0 and 1 get icons and listeners and
        // slot 2 is hidden; a null icon array hides all three.
        for (int i = 0; i < shareViews.length; i++) {
            if(shareViews[i] != null) {
                if (shareImages != null && i < shareImages.length) {
                    shareViews[i].setImageResource(shareImages[i]);
                    // The loop index is copied into a final local so the anonymous listener can
                    // read it later.
                    final int position = i;
                    shareViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The icon array can be longer than the type array, so a slot with an
                            // icon but no type does nothing when tapped.
                            if (videoInfo != null && position < shareTypes.length) {
                                VideoDataInfo info = videoInfo;
                                int shareType = shareTypes[position];
                                int size = imageSize;
                                if (info != null) {
                                    // The manager may be gone by the time of the tap, so it is
                                    // rebuilt with the same image size.
                                    if (shareMgr == null) {
                                        shareMgr = new ShareMgr(DefaultEatGameEndDialogFragment.this, size);
                                    }
                                    BaseShareModule.LiveShareData shareData = new BaseShareModule.LiveShareData();
                                    shareData.videoInfo = info;
                                    shareData.imageSize = size;
                                    shareData.shareType = shareType;
                                    // The share is started by the user's tap, so it is marked as
                                    // not automatic.
                                    shareData.autoShare = false;
                                    shareMgr.share(shareData);
                                }
                            }
                        }
                    });
                } else {
                    shareViews[i].setVisibility(View.GONE);
                }
            }
        }

        closeIv = rootView.findViewById(R.id.dialog_close_iv);
        closeIv.setOnClickListener(this);
        scoreTv = (TextView) rootView.findViewById(R.id.score_tv);
        descTv = rootView.findViewById(R.id.dialog_desc_tv);
        gameRankTv = (TextView) rootView.findViewById(R.id.dialog_game_rank_tv);
        // setFlags replaces every paint flag with the underline, so anti-aliasing has to be turned
        // back on in the next line.
        gameRankTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        gameRankTv.getPaint().setAntiAlias(true);
        gameRankTv.setOnClickListener(this);

        // A cloud setting decides whether the rank link is shown at all.
        if (CloudConfigDefine.isGameRankListEnabled()) {
            gameRankTv.setVisibility(View.VISIBLE);
        } else {
            gameRankTv.setVisibility(View.GONE);
        }

        // Clears the window background and sizes the dialog to 288 dp wide, centred, with its
        // height following the content.
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;

            lp.width = DimenUtils.dpToPx(288.0F);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(lp);
        }

        // Score Text
        String formatScore1 = ApplicationDelegate.getContext().getString(R.string.eatgame_score, String.valueOf(score));
        // A trailing space is added after the formatted score.
        String formatScore2 = formatScore1.concat(" ");
        scoreTv.setText(formatScore2);

        // Desc Text
        if(score == 0){
            descTv.setText(R.string.eatgame_score_equals_0);
        } else {
            if(bestScore == -1){
                String tmpText1 = ApplicationDelegate.getContext().getString(R.string.eatgame_score_between_0_200, highlightText);
                SpannableString tmpText2 = new SpannableString(tmpText1);

                int pos1 = tmpText1.indexOf(highlightText);
                tmpText2.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCE00")), pos1, pos1 + highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                descTv.setText(tmpText2);
            }else{
                String tmpText1 = ApplicationDelegate.getContext().getString(R.string.eatgame_score_more_than_200, String.valueOf(bestScore), highlightText);
                SpannableString tmpText2 = new SpannableString(tmpText1);

                // For example, with bestScore 350 the span covers the three characters of the
                // first "350" in the text.
                int pos1 = tmpText1.indexOf(String.valueOf(bestScore));
                tmpText2.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCE00")), pos1, pos1 + String.valueOf(bestScore).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                int pos2 = tmpText1.indexOf(highlightText);
                tmpText2.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCE00")), pos2, pos2 + highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                descTv.setText(tmpText2);
            }
        }

        return rootView;
    }

    @Override
    public final boolean isActivityAlive() {
        // True only while the fragment is attached and its activity is neither finishing nor
        // destroyed; clicks that arrive after teardown are ignored.
        return getActivity() != null && isAdded() && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }


    @Override
    public void onClick(View v) {
        // The close button works without videoInfo; the rank link needs it.
        if (v == null || !isActivityAlive()) {
            return;
        }
        if (v == closeIv) {
            // dismiss needs a fragment manager, so a detached fragment skips it.
            if (!isAdded() || getFragmentManager() == null) return;
            dismiss();
        } else if (v == gameRankTv && videoInfo != null) {
            String url = AccountActionSdkUtil.buildGameListUrl(videoInfo.ownerId);
            ActivityAct.launch(getActivity(), url, true);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share flows that start other activities get their results through this fragment, so the
        // results are passed on to the manager.
        if (shareMgr != null) {
            shareMgr.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onDestroy() {
        // After dismiss, which calls the listener and drops it, this does not call it again.
        super.onDestroy();
        if(dismissListener != null){
            dismissListener.onDismiss();
        }
    }


    @Override
    public void dismiss() {
        // The listener runs only after the dialog has begun closing. Clearing it afterwards is
        // what stops onDestroy from calling it a second time.
        super.dismiss();
        if(dismissListener != null){
            dismissListener.onDismiss();
            dismissListener = null;
        }
    }


    /**
     * 弹窗消失的监听器接口
     */
    public interface OnDismissListener{
        void onDismiss();
    }
}
