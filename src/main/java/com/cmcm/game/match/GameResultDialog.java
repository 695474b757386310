/*
 * Shows the end-of-match result sheet. It sets an icon, text and radial colour from the result
 * code, shows both players' cards and scores, and wires the replay, leaderboard and close controls
 * to one click listener. newInstance stores the result, match info and listener, and setResultData
 * may then add scores and the replay button state. onCreateView reads all of these once when it
 * inflates the view. onCreateDialog builds a bottom-anchored transparent window, and
 * onActivityCreated later stretches it to fill the screen.
 */
package com.cmcm.game.match;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import androidx.fragment.app.FragmentManager;

import com.cmcm.cmlive.activity.fragment.BaseDialogFra;
import com.cmcm.game.match.message.GameMatchConstants;
import com.cmcm.game.match.widget.RadialView;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.account.AccountManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.keniu.security.util.MemoryDialog;

public class GameResultDialog extends BaseDialogFra {
    /**
     * Indexed by result + 1, so result must be -1, 0 or 1: -1 picks match_dlg_result_win, 0 the
     * tie text and 1 the fail text.
     */
    private static final int[] RESULT_TEXT_IDS = {
        R.string.match_dlg_result_win,
            R.string.match_dlg_result_tie, R.string.match_dlg_result_fail
    };

    /**
     * Index 0 is used only when result is 1; every other result uses index 1.
     */
    private static final int[] RESULT_COLORS = {
            0xFF333333, 0xFFF4BB00
    };

    /**
     * Parallel to RESULT_TEXT_IDS and indexed the same way.
     */
    private static final int[] RESULT_ICONS = {
            R.drawable.game_result_win,
            R.drawable.game_result_tie,
            R.drawable.game_result_fail
    };
    private ImageView resultIcon;
    private TextView resultText;
    private RadialView radialView;
    TextView replayButton;

    private TextView ownScoreText;
    private TextView rivalScoreText;

    private int result;
    private int ownScore;
    private int rivalScore;
    private GameMatchConstants.MatchSuccessBean matchInfo;
    private int buttonTextRes;
    private int buttonBackgroundRes;
    private boolean replayEnabled = false;
    /**
     * Set only by setResultData; until then onCreateView leaves the replay button as the layout
     * defines it.
     */
    private boolean dataReady = false;
    private View.OnClickListener clickListener;

    /**
     * matchInfo must be non-null with both players set before the view is created, because
     * onCreateView reads firstPlayer and secondPlayer. Scores stay 0 unless setResultData is
     * called.
     */
    public static GameResultDialog newInstance(
            int result, GameMatchConstants.MatchSuccessBean matchInfo,
            View.OnClickListener listener
    ) {
        GameResultDialog dialog = new GameResultDialog();
        dialog.result = result;
        dialog.matchInfo = matchInfo;
        dialog.clickListener = listener;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Call before the view is created, since onCreateView applies these values once. The text and
     * background resources are applied whether buttonEnabled is true or false.
     */
    public final void setResultData(int result, int ownScore, int rivalScore,
            int buttonBackgroundRes, int buttonTextRes, boolean buttonEnabled) {
        this.result = result;
        this.ownScore = ownScore;
        this.rivalScore = rivalScore;
        this.buttonBackgroundRes = buttonBackgroundRes;
        this.buttonTextRes = buttonTextRes;
        this.replayEnabled = buttonEnabled;
        dataReady = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialog_game_match_result, container, false);
        resultIcon = contentView.findViewById(R.id.game_result_iv);
        resultText = contentView.findViewById(R.id.result_tv);
        radialView = contentView.findViewById(R.id.radial_view);
        replayButton = contentView.findViewById(R.id.replay);
        ownScoreText = contentView.findViewById(R.id.own_score);
        rivalScoreText = contentView.findViewById(R.id.vs_score);
        // The replay, leaderboard and close views share clickListener, so the listener has to tell
        // them apart by view id.
        replayButton.setOnClickListener(clickListener);
        contentView.findViewById(R.id.leaderboard).setOnClickListener(clickListener);
        contentView.findViewById(R.id.close_result_dialog).setOnClickListener(clickListener);

        if (dataReady) {
            if (replayEnabled) {
                replayButton.setText(buttonTextRes);
                replayButton.setBackgroundResource(buttonBackgroundRes);
                replayButton.setEnabled(true);
                // Cleared after use, so if this instance inflates its view again, the else branch
                // runs and the button comes back disabled with the same text and background.
                replayEnabled = false;
            } else {
                replayButton.setText(buttonTextRes);
                replayButton.setBackgroundResource(buttonBackgroundRes);
                replayButton.setEnabled(false);
            }
        }

        // With result 1: text index 2, colour RESULT_COLORS[0], icon index 2 and radial
        // defaultColors[0]. With -1 or 0, the colour and radial take index 1. A value outside
        // -1..1 throws ArrayIndexOutOfBoundsException here.
        resultText.setText(RESULT_TEXT_IDS[result + 1]);
        resultText.setTextColor(result == 1 ? RESULT_COLORS[0] : RESULT_COLORS[1]);
        resultIcon.setImageResource(RESULT_ICONS[result + 1]);
        radialView.setRadialColor(result == 1 ? RadialView.defaultColors[0] : RadialView.defaultColors[1]);
        String uid = AccountManager.getInstance().getCurrentInfo().uid;
        // The own and rival cards always show firstPlayer and secondPlayer. So ownScore goes into
        // own_score only when the signed-in user is the first player; otherwise the two scores are
        // swapped. The current account's uid must be non-null.
        if (uid.equals(matchInfo.firstPlayer.uid)) {
            ownScoreText.setText(String.valueOf(ownScore));
            rivalScoreText.setText(String.valueOf(rivalScore));
        } else {
            rivalScoreText.setText(String.valueOf(ownScore));
            ownScoreText.setText(String.valueOf(rivalScore));
        }
        // Ring colours are fixed per seat, not per user.
        bindPlayer(contentView.findViewById(R.id.own), matchInfo.firstPlayer, 0xFF009EFF);
        bindPlayer(contentView.findViewById(R.id.rival), matchInfo.secondPlayer, 0xFFFF4EFF);

        return contentView;
    }

    interface ShowErrorListener {
        void onShowError();
    }

    ShowErrorListener errorListener;

    /**
     * Any exception from showing is swallowed. errorListener, if set, is the only sign that the
     * dialog did not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            if (errorListener != null) {
                errorListener.onShowError();
            }
        }
    }

    /**
     * The age and sex badge appears only when age > 0, sex >= 0 and the current account's
     * isAgeHidden flag is false, so that flag hides both cards' badges together. Sex 1 and 0 pick
     * male and female art; sex 2 or more shows the age but keeps the layout's default background
     * and icon. SRC_IN keeps the circle background's shape and replaces its colour with
     * circleColor.
     */
    private void bindPlayer(View itemView, GameMatchConstants.User user, int circleColor) {

        SimpleDraweeView avatar = itemView.findViewById(R.id.avatar);
        avatar.setImageURI(user.face);
        boolean isIndia = AccountManager.getInstance().getCurrentInfo().isAgeHidden;
        if (user.age > 0 && user.sex >= 0 && !isIndia) {
            ((TextView) itemView.findViewById(R.id.age)).setText(String.valueOf(user.age));
            if (user.sex == 1) {
                itemView.findViewById(R.id.info).setBackgroundResource(R.drawable.bg_game_match_male);
                ((ImageView) itemView.findViewById(R.id.sex)).setImageResource(
                        R.drawable.ic_game_male);
            } else if (user.sex == 0) {
                itemView.findViewById(R.id.info).setBackgroundResource(R.drawable.bg_game_match_female);
                ((ImageView) itemView.findViewById(R.id.sex)).setImageResource(
                        R.drawable.ic_game_female);
            }
        } else {
            itemView.findViewById(R.id.info).setVisibility(View.GONE);
        }

        itemView.findViewById(R.id.circle).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.circle).getBackground()
                .setColorFilter(new PorterDuffColorFilter(circleColor, PorterDuff.Mode.SRC_IN));
        ((TextView) itemView.findViewById(R.id.name)).setTextColor(
                getResources().getColor(R.color.black));

        ((TextView) itemView.findViewById(R.id.name)).setText(user.nickname);
        ((TextView) itemView.findViewById(R.id.location)).setTextColor(0xFF999999);

        ((TextView) itemView.findViewById(R.id.location)).setText(user.area);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back is forwarded to the host activity's onBackPressed instead of the dialog's default
        // handling, so the activity decides what back does while this sheet is up.
        final MemoryDialog dialog = new MemoryDialog(getActivity(), R.style.recordShareDialog) {

            @Override
            public final void onBackPressed() {
                GameResultDialog.this.getActivity().onBackPressed();
            }
        };
        dialog.prepare();
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Screen width, zero decor padding and bottom gravity shape a bottom sheet;
            // onActivityCreated later replaces this width with MATCH_PARENT.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = DimenUtils.getScreenWidth(); // 设置宽度
            dialogWindow.setAttributes(lp);
            dialogWindow.getDecorView().setPaddingRelative(0, 0, 0, 0);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setWindowAnimations(R.style.bonus_dialog_anim);
        }
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs after onCreateDialog, so this MATCH_PARENT layout overrides the screen-width
        // setting made there.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Does nothing before onCreateView has run. It leaves the enabled state and the stored
     * resources untouched, so a re-inflated view falls back to the values from setResultData.
     */
    public final void setReplayButton(int buttonTextRes, int buttonBackgroundRes) {
        if (replayButton != null) {
            replayButton.setText(buttonTextRes);
            replayButton.setBackgroundResource(buttonBackgroundRes);
        }
    }
}
