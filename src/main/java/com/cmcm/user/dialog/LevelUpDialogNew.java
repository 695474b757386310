/*
 * Shows a bottom-anchored level-up sheet for a LevelUpMsgBean passed at construction. It holds a
 * level badge chosen per ten levels, a horizontal list of current or upcoming rights, and an
 * optional gift button. onCreate binds the views and, when a message is present, starts two
 * animators: a continuous rotation of the flash image, and a delayed bouncing scale of the level
 * head that loads a particle image when it ends. The dialog registers itself as its own platform
 * dismiss listener so it can cancel both animators, then forwards the event to the listener
 * callers set through setOnDismissListener.
 */
package com.cmcm.user.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.event.OpenGiftInLevelEvent;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.LevelActivity;
import com.cmcm.view.FrescoImageWarpper;
import com.cmcm.view.LowMemImageView;
import com.cmcm.view.ServerFrescoImage;
import com.keniu.security.util.MemoryDialog;
import com.torrovex.cmvideo.chat.activity.LevelUpMsgBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 等级升级
 */
public class LevelUpDialogNew extends MemoryDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * Read by the animator listeners HeadScaleListener and ScaleEndListener, so these fields are
     * package-visible.
     */
    View levelHead;
    /**
     * Loaded with the particle drawable by ScaleEndListener once the head scale animation ends.
     */
    FrescoImageWarpper particalImage;
    /**
     * Given at construction. When null, onCreate binds views and wires clicks but fills nothing
     * and starts no animation.
     */
    LevelUpMsgBean levelUpMsg;
    /**
     * Set only when the gift button is shown with a gift id (send mode), not when it only offers a
     * check.
     */
    boolean sendGiftFlag = false;
    /**
     * Set when the user pressed the gift button; the manager then reports the action on dismiss.
     */
    boolean actionClicked = false;
    /**
     * Rotated by FlashRotateListener on each frame of rotateAnimator.
     */
    LowMemImageView flashImage;

    private TextView levelText;
    private TextView levelDesText;
    private TextView positiveButton;
    private ServerFrescoImage levelIcon;
    private RightsAdapter rightsAdapter;

    private RecyclerView rightsList;

    /**
     * Receives the dismiss events forwarded by onDismiss, because the platform dismiss slot holds
     * this dialog itself.
     */
    private DialogInterface.OnDismissListener dismissListener;

    private ValueAnimator rotateAnimator;

    private ValueAnimator scaleAnimator;

    /**
     * Kept to test whether the host is CMVideoPlayerActivity, which the gift button requires.
     */
    private Context context;

    private LevelUpDialogNew(@NonNull Context context, LevelUpMsgBean bean) {
        super(context, R.style.anchorDialognew);
        this.context = context;
        this.levelUpMsg = bean;
    }

    /**
     * requestWindowFeature has to run before content is set, so it happens here, ahead of the
     * setContentView in onCreate.
     */
    public static LevelUpDialogNew newInstance(Context context, LevelUpMsgBean bean) {
        LevelUpDialogNew dialog = new LevelUpDialogNew(context, bean);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /** The button opens the gift panel, action 2 as in LevelUpDialog1. */
    public static int getActionType() {
        return 2;
    }

    /**
     * Fixed height of 127 dp, converted to pixels.
     */
    public static int getPanelHeight() {
        return DimenUtils.dpToPx(127.0F);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super is called directly so that this dialog becomes the platform listener. The
        // overridden setOnDismissListener would only store the value in dismissListener.
        super.setOnDismissListener(this);
        setContentView(R.layout.dialog_levelup_new);
        Window window = getWindow();
        window.setWindowAnimations(R.style.share_dialog_anim);
        // Anchors the sheet to the bottom edge; the attributes below ask for full width and
        // content height.
        window.setGravity(Gravity.BOTTOM);//底部显示
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ImageView closeButton = (ImageView) findViewById(R.id.levelup_close);
        ImageView questionButton = (ImageView) findViewById(R.id.levelup_question);
        closeButton.setOnClickListener(this);
        questionButton.setOnClickListener(this);
        flashImage = (LowMemImageView) findViewById(R.id.levelup_flash);
        levelHead = findViewById(R.id.level_head);
        levelIcon = (ServerFrescoImage) findViewById(R.id.level_iv);
        levelText = (TextView) findViewById(R.id.level_tv);
        particalImage = (FrescoImageWarpper) findViewById(R.id.partical_iv);
        levelDesText = (TextView) findViewById(R.id.levelup_des);
        rightsList = (RecyclerView) findViewById(R.id.levelup_list);
        positiveButton = (TextView) findViewById(R.id.check_positive);
        positiveButton.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rightsList.setLayoutManager(linearLayoutManager);
        // SpaceDecoration centres one or two items and spaces out longer lists; see its
        // getItemOffsets.
        rightsList.addItemDecoration(new SpaceDecoration());


        if (levelUpMsg != null) {

            if (flashImage != null) {
                // Any previous animator is cancelled first, so a repeated onCreate cannot leave
                // two running.
                cancelRotateAnimator();
                // Rotates from 0 to 360 degrees over 5000 ms, linear and restarting, which is one
                // full turn every 5 seconds for up to 5001 runs.
                rotateAnimator = ValueAnimator.ofInt(0, 360);
                rotateAnimator.setDuration(5000);
                rotateAnimator.setRepeatCount(5000);
                rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.addUpdateListener(new FlashRotateListener(this));
                rotateAnimator.start();
            }
            if (levelHead != null) {

                cancelScaleAnimator();
                // Scale keyframes 0, 1.3, 0.8, 1.2, 1.0 run over 500 ms after a 500 ms delay. The
                // head pops in, bounces, and settles at normal size about one second after start.
                scaleAnimator = ValueAnimator.ofFloat(0.0F, 1.3F, 0.8F, 1.2F, 1.0F);
                scaleAnimator.setDuration(500);
                scaleAnimator.setInterpolator(new AccelerateInterpolator());
                scaleAnimator.addUpdateListener(new HeadScaleListener(this));
                scaleAnimator.addListener(new ScaleEndListener(this));
                scaleAnimator.setStartDelay(500);
                scaleAnimator.start();
            }

            // The badge is chosen by level / 10. For example, level 27 gives 2 and the level 20
            // icon, and level 9 gives 0 and the level 1 icon. Quotients above 20, such as 21 for
            // level 215, match no case and leave the icon as the layout set it.
            switch (levelUpMsg.level / 10) {
                case 0:
                    levelIcon.displayImageByTag("level_1_icon.png");
                    break;
                case 1:
                    levelIcon.displayImageByTag("level_10_icon.png");
                    break;
                case 2:
                    levelIcon.displayImageByTag("level_20_icon.png");
                    break;
                case 3:
                    levelIcon.displayImageByTag("level_30_icon.webp");
                    break;
                case 4:
                    levelIcon.displayImageByTag("level_40_icon.png");
                    break;
                case 5:
                    levelIcon.displayImageByTag("level_50_icon.png");
                    break;
                case 6:
                    levelIcon.displayImageByTag("level_60_icon.png");
                    break;
                case 7:
                    levelIcon.displayImageByTag("level_70_icon.webp");
                    break;
                case 8:
                    levelIcon.displayImageByTag("level_80_icon.webp");
                    break;
                case 9:
                    levelIcon.displayImageByTag("level_90_icon.webp");
                    break;
                case 10:
                    levelIcon.displayImageByTag("level_100_icon.webp");
                    break;
                case 11:
                    levelIcon.displayImageByTag("level_110_icon.webp");
                    break;
                case 12:
                    levelIcon.displayImageByTag("level_120_icon.webp");
                    break;
                case 13:
                    levelIcon.displayImageByTag("level_130_icon.webp");
                    break;
                case 14:
                    levelIcon.displayImageByTag("level_140_icon.webp");
                    break;
                case 15:
                    levelIcon.displayImageByTag("level_150_icon.webp");
                    break;
                case 16:
                    levelIcon.displayImageByTag("level_160_icon.webp");
                    break;
                case 17:
                    levelIcon.displayImageByTag("level_170_icon.webp");
                    break;
                case 18:
                    levelIcon.displayImageByTag("level_180_icon.webp");
                    break;
                case 19:
                    levelIcon.displayImageByTag("level_190_icon.webp");
                    break;
                case 20:
                    levelIcon.displayImageByTag("level_200_icon.webp");
                    break;
            }


            // The level text is filled in for every message, whichever rights are listed.
            levelText.setText(ApplicationDelegate.getContext().getString(R.string.level_info, levelUpMsg.level + ""));
            // With no current rights, the list shows upcoming rights with lock badges and the
            // description names nextRightsLevel; otherwise current rights are listed without
            // locks.
            boolean currentFlag = true;
            if (levelUpMsg.currentRights != null && levelUpMsg.currentRights.size() > 0) {
                currentFlag = false;
            }

            if (currentFlag) {
                //没有当前等级特权，展示下一等级特权
                levelDesText.setText(ApplicationDelegate.getContext().getString(R.string.levelup_next_rights, levelUpMsg.nextRightsLevel + ""));
                rightsAdapter = new RightsAdapter(true, levelUpMsg.upcomingRights);
            } else {
                //有当前特权，展示
                levelDesText.setText(ApplicationDelegate.getContext().getString(R.string.levelup_current_rights));
                rightsAdapter = new RightsAdapter(false, levelUpMsg.currentRights);
            }
            rightsList.setAdapter(rightsAdapter);

            // The gift button appears only when rewardType is "bag" and the host is
            // CMVideoPlayerActivity. With a non-empty giftId it reads as send and sets
            // sendGiftFlag; without one it reads as check. Both cases override the description and
            // report event 1721, and any other case hides the button.
            if (!TextUtils.isEmpty(levelUpMsg.rewardType) && levelUpMsg.rewardType.equals("bag") && !TextUtils.isEmpty(levelUpMsg.giftId)
                    && context instanceof CMVideoPlayerActivity) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(R.string.new_user_level_send);
                levelDesText.setText(R.string.new_user_level_2_new);
                PostALGDataUtil.report(1721);
                sendGiftFlag = true;
            } else if (!TextUtils.isEmpty(levelUpMsg.rewardType) && levelUpMsg.rewardType.equals("bag") && context instanceof CMVideoPlayerActivity) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(R.string.new_user_level_check);
                levelDesText.setText(R.string.new_user_level_2_new);
                PostALGDataUtil.report(1721);
            } else {
                positiveButton.setVisibility(View.GONE);
            }

            // Level 3 text is set last, so it replaces any description chosen above.
            if (levelUpMsg.level == 3) {
                levelDesText.setText(R.string.new_user_level_3);
            }
        }


    }

    /**
     * Stores the listener instead of registering it with the platform; onDismiss forwards to it
     * after stopping the animators.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Runs on every dismiss path, including close, question, the gift button, an outside tap or
     * back, since the dialog is its own platform listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        cancelRotateAnimator();
        cancelScaleAnimator();
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Sets horizontal gaps that depend on the item count. One item gets a left offset of (screen
     * width - 184 dp) / 2; for example, a 1080 px screen at density 3 gives (1080 - 552) / 2 = 264
     * px. With two items, the first gets (screen width - 324 dp) / 2 on the left and 20 dp on the
     * right, and the second gets none. With three or more, each item but the last gets a 20 dp
     * right gap.
     */
    final class SpaceDecoration extends RecyclerView.ItemDecoration {
        private SpaceDecoration() {
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Offsets stay at zero when the adapter is missing or empty.
            if (parent != null && view != null && parent.getAdapter() != null && parent.getAdapter().getItemCount() > 0) {
                int count = parent.getAdapter().getItemCount();
                if (count == 1) {
                    outRect.left = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(184.0F)) / 2;
                } else if (count == 2) {
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.left = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(324.0F)) / 2;
                        outRect.right = DimenUtils.dpToPx(20.0F);
                    } else {
                        outRect.left = 0;
                    }
                } else {
                    if (parent.getChildLayoutPosition(view) != count - 1) {
                        outRect.right = DimenUtils.dpToPx(20.0F);
                    }
                }
            }
        }
    }

    /**
     * Binds rights into levelup_right_item views; showLock puts the same lock badge on every row.
     */
    static final class RightsAdapter extends RecyclerView.Adapter {
        private ArrayList<LevelUpMsgBean.LevelRightBean> rights;
        private boolean showLock = false;

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RightViewHolder viewHolder = (RightViewHolder) holder;
            // Positions at or beyond the list size are ignored.
            if (!(viewHolder instanceof RightViewHolder) || getItemCount() <= position) {
                return;
            }

            LevelUpMsgBean.LevelRightBean levelRightBean = rights.get(position);
            int totalSize = getItemCount();
            boolean showLockInThis = showLock;
            if (levelRightBean != null) {
                // The icon loads from imageUrl with the gift drawable as fallback. A lone item
                // gets no background, while two or more get levelup_right_bg. A null entry leaves
                // the recycled view's previous content in place.
                viewHolder.rightIcon.displayImage(levelRightBean.imageUrl, R.drawable.gift);
                viewHolder.nameText.setText(levelRightBean.name);
                viewHolder.bgLayout.setBackgroundResource(totalSize == 1 ? 0 : R.drawable.levelup_right_bg);
                viewHolder.lockImage.setVisibility(showLockInThis ? View.VISIBLE : View.GONE);
            }
        }

        public RightsAdapter(boolean showLock, ArrayList<LevelUpMsgBean.LevelRightBean> rights) {
            this.showLock = showLock;
            this.rights = rights;
        }

        @Override
        public final int getItemCount() {
            // A null list counts as empty, which also stops SpaceDecoration from applying offsets.
            return rights == null ? 0 : rights.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the item takes its layout params
            // from its XML.
            return new RightViewHolder((LayoutInflater.from(parent.getContext())).inflate(R.layout.levelup_right_item, parent, false));
        }

        static final class RightViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            FrescoImageWarpper rightIcon;
            FrameLayout bgLayout;
            TextView nameText;
            LowMemImageView lockImage;

            public RightViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                bgLayout = (FrameLayout) itemView.findViewById(R.id.right_bg);
                rightIcon = (FrescoImageWarpper) itemView.findViewById(R.id.right_iv);
                lockImage = (LowMemImageView) itemView.findViewById(R.id.right_lock);
                nameText = (TextView) itemView.findViewById(R.id.right_name);
            }
        }
    }

    /**
     * Close only dismisses, and question dismisses and opens LevelActivity. The gift button sets
     * actionClicked before dismiss(), so the flag is already true when the forwarded listener
     * runs. It then posts OpenGiftInLevelEvent with giftId, which can be empty in check mode, and
     * reports event 1721 again.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.levelup_close) {
            dismiss();
        } else if (id == R.id.levelup_question) {
            dismiss();
            LevelActivity.launch(getContext());
        } else if (id == R.id.check_positive) {
            actionClicked = true;
            dismiss();
            EventBus.getDefault().post(new OpenGiftInLevelEvent(levelUpMsg.giftId));
            PostALGDataUtil.report(1721);
        }
    }

    /**
     * Cancels the animator, drops its update listeners and clears the field, so repeated calls do
     * nothing.
     */
    private void cancelRotateAnimator() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator = null;
        }
    }

    /**
     * Works like cancelRotateAnimator. removeAllUpdateListeners does not remove ScaleEndListener,
     * which was added with addListener.
     */
    private void cancelScaleAnimator() {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator.removeAllUpdateListeners();
            scaleAnimator = null;
        }
    }

    /**
     * Reads the dialog's flashImage on each frame; the animator's Integer value is the rotation in
     * degrees.
     */
    static final class FlashRotateListener implements ValueAnimator.AnimatorUpdateListener {
        final LevelUpDialogNew dialog;

        FlashRotateListener(LevelUpDialogNew dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            if (dialog.flashImage != null) {
                int progress = (Integer) animation.getAnimatedValue();
                dialog.flashImage.setRotation(progress);
            }
        }
    }

    /**
     * Makes the head visible on the first frame, then applies the same animated factor to both
     * axes.
     */
    static final class HeadScaleListener implements ValueAnimator.AnimatorUpdateListener {
        final LevelUpDialogNew dialog;

        HeadScaleListener(LevelUpDialogNew dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animator) {
            if (dialog.levelHead != null) {
                dialog.levelHead.setVisibility(View.VISIBLE);
                dialog.levelHead.setScaleX((Float) animator.getAnimatedValue());
                dialog.levelHead.setScaleY((Float) animator.getAnimatedValue());
            }
        }
    }

    /**
     * Loads the particle drawable into particalImage once the scale animation ends.
     */
    static final class ScaleEndListener extends AnimatorListenerAdapter {
        final LevelUpDialogNew dialog;

        ScaleEndListener(LevelUpDialogNew dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            if (dialog.particalImage != null) {
                dialog.particalImage.displayImage(R.drawable.level_up_partical);
            }
        }
    }
}
