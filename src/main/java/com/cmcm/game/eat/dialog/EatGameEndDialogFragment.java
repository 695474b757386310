/*
 * Shows the eat-game result dialog with a game screenshot, a save-to-local checkbox, and buttons
 * to share, play again, view the rank list or close. Each tap is reported through reportStep with
 * a step code and then forwarded to the OnDialogListener. Every button except the rank one then
 * dismisses the dialog. The first of dismiss or onDestroy calls onDismissed and
 * checkNeedDeleteVideo2, which passes the saveToLocal choice to EatGameManager.handleGameVideo
 * unless a share tap has already turned that off. saveToLocal starts from the host activity's
 * saved state and then follows the checkbox.
 */
package com.cmcm.game.eat.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.game.eat.EatDataController;
import com.cmcm.game.eat.EatGameManager;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.notification.TransparentActivityAct;
import com.cmcm.shortvideo.presenter.VidInfo;
import com.cmcm.user.account.AccountActionSdkUtil;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.CloudConfigDefine;
import com.ralviria.recordlib.service.util.LogHelper;

import java.io.File;

public class EatGameEndDialogFragment extends BaseGameEndDialogFragment implements View.OnClickListener {

    private View rootView;
    private int score;
    public int bestScore;
    public String highlightText;

    private View closeIv;
    private TextView scoreTv;
    private TextView descTv;
    private ImageView screenshotIv;
    private TextView shareTv;
    private ImageView againIv;
    private ImageView gameRankIv;
    private CheckBox saveCb;

    /**
     * When null, every button does nothing and no reports are sent.
     */
    private VideoDataInfo videoInfo;
    private VidInfo vidInfo;
    private EatGameManager gameManager;
    /**
     * Read by reportStep, copied to EatDataController on share, and passed to handleGameVideo on
     * dismiss.
     */
    boolean saveToLocal = false;
    /**
     * Cleared by a share tap so that dismissing afterwards leaves the game video to the share
     * flow.
     */
    private boolean mCanOperateWhenDismiss = true;
    /**
     * Set once the dismissed callback and the game-video handling have run for this dialog.
     */
    private boolean mDismissHandled = false;

    /**
     * 弹窗事件监听器
     */
    public OnDialogListener dialogListener;

    /**
     * 创建实例
     * @param videoInfo 直播记录
     * @param score 得分
     * @param bestScore 历史最高分
     * @param highlightText 描述高亮文字
     * @return 新的实例
     */
    public static EatGameEndDialogFragment newInstance(VideoDataInfo videoInfo, int score, String highlightText, int bestScore, VidInfo vidInfo, EatGameManager gameManager){
        EatGameEndDialogFragment fragment = new EatGameEndDialogFragment();
        fragment.videoInfo = videoInfo;
        fragment.score = score;
        fragment.highlightText = highlightText;
        fragment.bestScore = bestScore;
        fragment.vidInfo = vidInfo;
        fragment.gameManager = gameManager;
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
        getDialog().setCanceledOnTouchOutside(false);
        rootView = inflater.inflate(R.layout.dialog_eat_game_end, container, false);
        closeIv = rootView.findViewById(R.id.dialog_close_iv);
        closeIv.setOnClickListener(this);
        scoreTv = (TextView) rootView.findViewById(R.id.score_tv);
        descTv = (TextView) rootView.findViewById(R.id.dialog_desc_tv);

        //check box
        saveCb = (CheckBox) rootView.findViewById(R.id.game_save_cb);
        // The listener is set before the saved state is applied below, so setChecked triggers it
        // and writes the same value again.
        saveCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveToLocal = isChecked;
            }
        });

        if (isActivityAlive()) {
            // Assumes the host activity is an UpLiveActivity; any other host would throw
            // ClassCastException here.
            saveToLocal = ((UpLiveActivity)getActivity()).savedState;
            saveCb.setChecked(saveToLocal);
        }

        screenshotIv = (ImageView) rootView.findViewById(R.id.dialog_screenshot_iv);
        screenshotIv.setOnClickListener(this);
        shareTv = (TextView) rootView.findViewById(R.id.game_share_tv);
        shareTv.setOnClickListener(this);
        againIv = (ImageView) rootView.findViewById(R.id.game_again_iv);
        againIv.setOnClickListener(this);
        gameRankIv = (ImageView) rootView.findViewById(R.id.game_rank_iv);
        gameRankIv.setOnClickListener(this);

        // A cloud setting decides whether the rank button is shown at all.
        if (CloudConfigDefine.isGameRankListEnabled()) {
            gameRankIv.setVisibility(View.VISIBLE);
        } else {
            gameRankIv.setVisibility(View.GONE);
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
        String tmpText1 = ApplicationDelegate.getContext().getString(R.string.eatgame_score, String.valueOf(score));
        // A trailing space is added after the formatted score.
        String tmpText2 = tmpText1.concat(" ");
        scoreTv.setText(tmpText2);

        // Desc Text
        if(score == 0){
            descTv.setText(R.string.eatgame_score_equals_0);
        } else {
            if(bestScore == -1){
                String tmpText3 = ApplicationDelegate.getContext().getString(R.string.eatgame_score_between_0_200, highlightText);
                SpannableString tmpText4 = new SpannableString(tmpText3);

                int pos1 = tmpText3.indexOf(highlightText);
                tmpText4.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCE00")), pos1, pos1 + highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                descTv.setText(tmpText4);
            }else{
                String tmpText3 = ApplicationDelegate.getContext().getString(R.string.eatgame_score_more_than_200, String.valueOf(bestScore), highlightText);
                SpannableString tmpText4 = new SpannableString(tmpText3);

                // For example, with bestScore 350 the span covers the three characters of the
                // first "350" in the text.
                int pos1 = tmpText3.indexOf(String.valueOf(bestScore));
                tmpText4.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCE00")), pos1, pos1 + String.valueOf(bestScore).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                int pos2 = tmpText3.indexOf(highlightText);
                tmpText4.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCE00")), pos2, pos2 + highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                descTv.setText(tmpText4);
            }
        }

        LogHelper.d("EatGame", "EatGameEndDialogFragment :: initData() mVidInfo.coverLocPath = " + (vidInfo != null ? vidInfo.coverLocPath : "mVidInfo = null"));
        // The screenshot is loaded only when a cover path exists. If BitmapFactory cannot decode
        // the file it returns null, and the image view is left empty.
        if(vidInfo != null && !TextUtils.isEmpty(vidInfo.coverLocPath)){
            File coverFile = new File(vidInfo.coverLocPath);
            LogHelper.d("EatGame", "EatGameEndDialogFragment :: initData() cover exist = " + coverFile.exists() + " file length = " + coverFile.length());

            Bitmap image = BitmapFactory.decodeFile(vidInfo.coverLocPath);
            screenshotIv.setImageBitmap(image);
        }

        // Step 1 records that the dialog was shown.
        this.reportStep(1);
        return rootView;
    }


    @Override
    public final boolean isActivityAlive() {
        return getActivity() != null && isAdded() && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }


    @Override
    public void onClick(View v) {
        // Unlike the default dialog, even the close button needs videoInfo; without it no tap does
        // anything, and that includes dismissing.
        if (v == null || !isActivityAlive() || videoInfo == null) {
            return;
        }
        if (v == closeIv) {
            this.reportStep(5);
        } else if (v == gameRankIv) {
            String url = AccountActionSdkUtil.buildGameListUrl(videoInfo.ownerId);
            TransparentActivityAct.startWithUrl(getActivity(), url);
            this.reportStep(2);
        }else if (v == againIv){
            if (null != dialogListener) {
                dialogListener.onPlayAgain();
            }
            this.reportStep(3);
        }else if (v == shareTv || v == screenshotIv) {
            // Both share controls take this branch. Clearing the flag makes the dismiss at the end
            // of this method skip handleGameVideo.
            mCanOperateWhenDismiss = false;
            // The checkbox choice is stored in the shared controller so that the share flow can
            // read it after this dialog is gone.
            EatDataController.getInstance().saveVideoToLocal = saveToLocal;
            if(dialogListener != null){
                // onShare runs before dismiss below, so the listener gets onShare first and
                // onDismissed second.
                dialogListener.onShare();
            }
            if (v == shareTv) {
                this.reportStep(6); // shareTv被点击
            } else {
                this.reportStep(4); // screenshotIv被点击
            }
        }

        // The rank page opens over the dialog and leaves it showing. Every other handled tap
        // closes it here, after its listener call and report.
        if (v != gameRankIv){
            if (!isAdded() || getFragmentManager() == null) return;
            dismiss();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上报弹窗上的操作
     * 0，销毁
     * 1，弹窗显示
     * 2，积分榜
     * 3，再来一次
     * 4，截图
     * 5，关闭按钮
     * 6，分享按钮
     * @param step 操作类型
     */
    private void reportStep(int step) {
        // Reports need a live id, so without videoInfo nothing is sent.
        if (videoInfo == null) {
            return;
        }
        BaseTracer tracer = new BaseTracerImpl("kewl_cdyq_card").putString("userid2", AccountManager.getInstance().getAccountId()).putString("liveid2", videoInfo.liveId);
        tracer.putInt("logs", step);
        // The save field is "1" when the checkbox is ticked and "2" when it is not, as of the
        // moment of the report.
        tracer.putString("save", saveToLocal ? "1" : "2").report();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dismiss also runs this listener call and checkNeedDeleteVideo2; mDismissHandled keeps
        // them to once per dialog. Step 0 is reported only here.
        if (!mDismissHandled) {
            mDismissHandled = true;
            if(dialogListener != null){
                dialogListener.onDismissed();
            }
            checkNeedDeleteVideo2();
        }
        // Runs on every destroy, whether or not dismiss ran first.
        this.reportStep(0);
    }

    @Override
    public void dismiss() {
        // The dialog closes first; the guard then keeps the listener call and the video handling
        // to a single run.
        super.dismiss();
        if (mDismissHandled) {
            return;
        }
        mDismissHandled = true;
        if(dialogListener != null){
            dialogListener.onDismissed();
        }
        checkNeedDeleteVideo2();
    }

    private void checkNeedDeleteVideo2() {
        // After a share tap the video is left alone here.
        if(!mCanOperateWhenDismiss){
            return;
        }

        if(gameManager != null){
            // Passes the current checkbox choice so the manager can keep or discard the recorded
            // game video.
            gameManager.handleGameVideo(saveToLocal);
        }
    }


    /**
     * 弹窗状态的监听器接口
     */
    public interface OnDialogListener{

        /**
         * 再来一轮
         */
        void onPlayAgain();

        /**
         * 分享
         */
        void onShare();

        /**
         * 取消的回调
         */
        void onDismissed();
    }
}
