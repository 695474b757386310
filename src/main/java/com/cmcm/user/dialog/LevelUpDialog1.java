/*
 * Builds a full-width level-up popup from a LevelUpMsgBean. That bean must be assigned to
 * levelUpMsg before the dialog is first shown, because onCreate reads it only once. onCreate binds
 * the views and fills the header and percentile line, then counts the rewards (gold plus current
 * and next-level rights) to pick a display state: nothing, a single-reward frame, or rows of items
 * built by addRightItems. The bottom button's label depends on the level; pressing it dismisses
 * the dialog and reports action 2 through the registered DialogActionInterF. With a null message
 * only the window sizing runs.
 */
package com.cmcm.user.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.view.LowMemImageView;
import com.keniu.security.util.MemoryDialog;
import com.torrovex.cmvideo.chat.activity.LevelUpMsgBean;

import java.util.ArrayList;

/**
 * 等级升级
 */
public class LevelUpDialog1 extends MemoryDialog {

    /**
     * Optional; when null, the button only dismisses the dialog.
     */
    DialogActionInterF actionListener;

    /**
     * Read only in onCreate, so changes made after the dialog is created are not shown.
     */
    LevelUpMsgBean levelUpMsg;
    private TextView levelText;
    private FrameLayout levelContainer;
    private LinearLayout levelUpLayout;
    private LinearLayout nextLevelUpContainer;
    private LinearLayout levelRightLayout;
    private FrameLayout onlyOneRightLayout;
    private TextView onlyOneDesText;
    private LowMemImageView onlyOneGoldImage;
    private TextView levelNumText;
    private TextView percentText;
    private TextView gotoButton;
    private TextView onlyOneGoldAddText;
    private TextView goldNumText;
    private LinearLayout nextLevelRightLayout;

    /**
     * Display states for the reward area, numbered 0 to 5 in declaration order. They are instance
     * fields rather than constants, so compare against these fields, not literals.
     */
    private int STATE_HIDDEN = 0;
    private int STATE_NONE = STATE_HIDDEN + 1;
    private int STATE_GOLD = STATE_NONE + 1;
    private int STATE_CURRENT_RIGHT = STATE_GOLD + 1;
    private int STATE_LOCKED_RIGHT = STATE_CURRENT_RIGHT + 1;
    private int STATE_RIGHT_LIST = STATE_LOCKED_RIGHT + 1;

    /**
     * Private; callers go through newInstance, which also makes a tap outside the dialog cancel
     * it.
     */
    private LevelUpDialog1(@NonNull Context context) {
        super(context, R.style.christmasRewardDialog);

    }

    /**
     * Returns a dialog with no message set; the caller assigns levelUpMsg before showing it.
     */
    public static LevelUpDialog1 newInstance(Context context) {
        LevelUpDialog1 dialog = new LevelUpDialog1(context);

        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Callback for the dialog's button; ActionListener passes action 2 to onLevelAction after
     * dismissing.
     */
    public interface DialogActionInterF {

        public void onLevelAction(int level);

        public void onLevelActionWithType(String exPars, int type);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_levelup_reward1);

        // Views are bound only when a message is present, and every later use sits behind the same
        // null check, so a null message never touches these fields.
        if (levelUpMsg != null) {
            levelNumText = (TextView) findViewById(R.id.levelNumTv);
            levelText = (TextView) findViewById(R.id.levelup_level);
            levelUpLayout = (LinearLayout) findViewById(R.id.levelup_layout);
            nextLevelUpContainer = (LinearLayout) findViewById(R.id.nextlevelup_container);
            levelRightLayout = (LinearLayout) findViewById(R.id.levelup_right);
            nextLevelRightLayout = (LinearLayout) findViewById(R.id.nextlevelup_right);
            levelContainer = (FrameLayout) findViewById(R.id.levelContainer2);
            gotoButton = (TextView) findViewById(R.id.goto_button);
            percentText = (TextView) findViewById(R.id.levelup_perence);
            onlyOneRightLayout = (FrameLayout) findViewById(R.id.levelup_onlyone_right);
            onlyOneDesText = (TextView) findViewById(R.id.levelup_onlyone_des);
            onlyOneGoldAddText = (TextView) findViewById(R.id.levelup_onlyone_gold_add);
            onlyOneGoldImage = (LowMemImageView) findViewById(R.id.levelup_onlyone_gold_img);
            goldNumText = (TextView) findViewById(R.id.levelup_gold_num);
        }

        if (levelUpMsg != null) {
            // Fills the level description with the new level; the level-1 branch below hides this
            // text again.
            levelText.setText(ApplicationDelegate.getContext().getString(R.string.levelup_dia0_up_des, String.valueOf(levelUpMsg.level)));
            // Every reward section starts hidden and is shown again only by the branch that uses
            // it.
            levelUpLayout.setVisibility(View.GONE);
            nextLevelUpContainer.setVisibility(View.GONE);
            onlyOneRightLayout.setVisibility(View.GONE);

            if (levelUpMsg != null) {

                // The percent line appears only from level 10 upward with a positive value. For
                // example, level 12 with percent 35 shows the text with "35%", while level 9 or
                // percent 0 hides it.
                if (levelUpMsg.level >= 10 && levelUpMsg.percent > 0) {
                    //10级之前不显示
                    percentText.setVisibility(View.VISIBLE);
                    percentText.setText(ApplicationDelegate.getContext().getString(R.string.levelup_dia1_perence, levelUpMsg.percent + "%"));
                } else {
                    percentText.setVisibility(View.GONE);
                }

                // Level 1 gets a welcome layout and skips the reward-count logic. The
                // setLevelVisible(true) call is undone by the two GONE calls below, so the header
                // ends hidden, and the single-reward frame shows a coin and the gold amount.
                if (levelUpMsg.level == 1) {
                    setLevelVisible(true);
                    levelNumText.setText(R.string.levelup_dia1_title_welcome);
                    levelContainer.setVisibility(View.GONE);
                    levelText.setVisibility(View.GONE);
                    levelUpLayout.setVisibility(View.GONE);
                    nextLevelUpContainer.setVisibility(View.GONE);
                    onlyOneRightLayout.setVisibility(View.VISIBLE);
                    onlyOneDesText.setVisibility(View.VISIBLE);
                    onlyOneGoldImage.setImageResource(R.drawable.com_coin);
                    onlyOneDesText.setText(ApplicationDelegate.getContext().getString(R.string.levelup_dia1_welcome_des, levelUpMsg.gold + ""));
                    goldNumText.setText(levelUpMsg.gold + "");
                } else {

                    // Every level other than 1 gets the generic title.
                    levelNumText.setText(ApplicationDelegate.getContext().getString(R.string.levelup_dia_title));

                    // The level header is hidden when gold is awarded and shown otherwise.
                    if (levelUpMsg.gold > 0) {
                        setLevelVisible(false);
                    } else {
                        setLevelVisible(true);
                    }

                    int rightType = 0;
                    if (levelUpMsg != null) {
                        // rightNum counts gold as one reward plus each current and next-level
                        // right. For example, gold 50, two current rights and no next rights gives
                        // 3.
                        int rightNum = 0;
                        if (levelUpMsg.gold > 0) {
                            rightNum += 1;
                        }
                        if (levelUpMsg.currentRights != null && levelUpMsg.currentRights.size() > 0) {
                            rightNum += levelUpMsg.currentRights.size();
                        }
                        if (levelUpMsg.nextRights != null && levelUpMsg.nextRights.size() > 0) {
                            rightNum += levelUpMsg.nextRights.size();
                        }
                        // Any count other than one picks the list (count above zero) or nothing
                        // (zero). For example, 3 gives STATE_RIGHT_LIST and 0 gives STATE_NONE.
                        if (rightNum != 1) {

                            if (rightNum > 0) {
                                rightType = STATE_RIGHT_LIST;
                            } else {
                                rightType = STATE_NONE;
                            }
                        } else {
                            // Exactly one reward: gold alone goes to the single-reward frame,
                            // while a lone current or next-level right is still shown as a
                            // one-item list.
                            if (levelUpMsg.gold > 0) {
                                //有金币
                                rightType = STATE_GOLD;
                            } else {
                                if (levelUpMsg.currentRights != null && levelUpMsg.currentRights.size() == 1) {
                                    //当前等级有一个特权
                                    rightType = STATE_RIGHT_LIST;

                                } else if (levelUpMsg.nextRights != null && levelUpMsg.nextRights.size() == 1) {
                                    //下一等级有一个特权
                                    rightType = STATE_RIGHT_LIST;

                                } else {
                                    rightType = STATE_NONE;
                                }
                            }
                        }
                    } else {
                        rightType = STATE_NONE;
                    }

                    // STATE_NONE hides all three reward containers.
                    if (rightType == STATE_NONE) {
                        levelUpLayout.setVisibility(View.GONE);
                        nextLevelUpContainer.setVisibility(View.GONE);
                        onlyOneRightLayout.setVisibility(View.GONE);
                    } else {

                        // Single-reward states use the single-reward frame and keep both list rows
                        // hidden.
                        if (rightType == STATE_GOLD || rightType == STATE_CURRENT_RIGHT || rightType == STATE_LOCKED_RIGHT) {
                            levelUpLayout.setVisibility(View.GONE);
                            nextLevelUpContainer.setVisibility(View.GONE);
                            onlyOneRightLayout.setVisibility(View.VISIBLE);

                            // Gold fills the description and the amount with the gold value and
                            // shows the coin image.
                            if (rightType == STATE_GOLD) {
                                onlyOneDesText.setText(ApplicationDelegate.getContext().getString(R.string.levelup_newuser_guid_havegold_des, levelUpMsg.gold + ""));
                                goldNumText.setText(levelUpMsg.gold + "");
                                onlyOneGoldImage.setImageResource(R.drawable.com_coin);
                            } else if (rightType == STATE_CURRENT_RIGHT || rightType == STATE_LOCKED_RIGHT) {
                                // A single right has no gold amount, so the amount and its add
                                // text are hidden; the first entry of the matching list supplies
                                // the icon and name.
                                goldNumText.setVisibility(View.GONE);
                                onlyOneGoldAddText.setVisibility(View.GONE);
                                LevelUpMsgBean.LevelRightBean levelRightBean = null;
                                if (rightType == STATE_CURRENT_RIGHT) {
                                    if (levelUpMsg.currentRights != null) {
                                        levelRightBean = levelUpMsg.currentRights.get(0);
                                        onlyOneDesText.setText(R.string.leveup_dia1_getcurrent_right);
                                    }
                                } else if (rightType == STATE_LOCKED_RIGHT) {
                                    if (levelUpMsg.nextRights != null) {
                                        levelRightBean = levelUpMsg.nextRights.get(0);
                                        onlyOneDesText.setText(R.string.leveup_dia1_get_right);
                                    }
                                }

                                // Nothing more is shown if the right is missing or has no icon
                                // URL. Any exception while loading the icon or filling the name is
                                // printed and swallowed, which can leave the frame partly filled.
                                if (levelRightBean != null && !TextUtils.isEmpty(levelRightBean.iconUrl)) {
                                    try {
                                        onlyOneGoldImage.displayImage(levelRightBean.iconUrl, R.drawable.gift);
                                        // For a locked right, the lock drawable is set straight
                                        // after the load request for the right's own icon.
                                        if (rightType == STATE_LOCKED_RIGHT) {
                                            onlyOneGoldImage.setImageResource(R.drawable.level_up_right_lock);
                                        }
                                        // The name view is looked up inside the single-reward
                                        // frame on each call rather than kept in a field.
                                        TextView rightDesText = (TextView) onlyOneRightLayout.findViewById(R.id.levelup_onlyone_right_des);
                                        rightDesText.setVisibility(View.VISIBLE);
                                        rightDesText.setText(levelRightBean.name);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        } else {

                            // List state. With gold, a gold item is inflated into the
                            // current-level row and only the next-level rights get their own row.
                            // Without gold, current and next-level rights each fill their row. A
                            // row stays hidden when its list is null or empty.
                            ArrayList<LevelUpMsgBean.LevelRightBean> rights = levelUpMsg.currentRights;
                            ArrayList<LevelUpMsgBean.LevelRightBean> nextRights = levelUpMsg.nextRights;
                            if (levelUpMsg.gold > 0) {

                                // 金币作为当前等级的一项奖励
                                if (levelUpMsg != null) {
                                    View goldView = View.inflate(ApplicationDelegate.getContext().getApplicationContext(),
                                            R.layout.level_up_right_gold_item, null);
                                    ((TextView) goldView.findViewById(R.id.gold_num)).setText("" + levelUpMsg.gold);
                                    levelRightLayout.addView(goldView);
                                }
                                levelUpLayout.setVisibility(View.VISIBLE);
                                if (nextRights != null && nextRights.size() > 0) {
                                    nextLevelUpContainer.setVisibility(View.VISIBLE);
                                    // Next-level rights are drawn with the lock badge.
                                    addRightItems(nextLevelRightLayout, nextRights, true);
                                }
                            } else {

                                if (rights != null && rights.size() > 0) {
                                    levelUpLayout.setVisibility(View.VISIBLE);
                                    // Current rights are already unlocked, so they get no lock
                                    // badge.
                                    addRightItems(levelRightLayout, rights, false);
                                }
                                if (nextRights != null && nextRights.size() > 0) {
                                    nextLevelUpContainer.setVisibility(View.VISIBLE);
                                    addRightItems(nextLevelRightLayout, nextRights, true);
                                }
                            }
                        }

                    }

                }
            }


            // Button label by level: 1 gives the send-gift text, 3, 5 and 9 the check text, 2 and
            // 4 the continue text, and any other level the OK text. The click action is the same
            // for all of them.
            if (levelUpMsg != null) {
                int level = levelUpMsg.level;
                if (level == 1) {
                    gotoButton.setText(R.string.levelup_dia1_bottom_sendgift);
                } else {
                    if (level == 3 || level == 5 || level == 9) {
                        gotoButton.setText(R.string.levelup_dia1_bottom_check);
                    } else {
                        if (level == 2 || level == 4) {
                            gotoButton.setText(R.string.levelup_dia1_bottom_continue);
                        } else {
                            gotoButton.setText(R.string.levelup_dia1_bottom_ok);
                        }
                    }
                }

                gotoButton.setOnClickListener(new ActionListener());
            }

        }

        // Runs even without a message. The window spans the screen width, and a height of -1 is
        // MATCH_PARENT, so it also fills the height.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = DimenUtils.getScreenWidth();
        p.height = -1;
        dialogWindow.setAttributes(p);

    }

    /**
     * Dismisses first, then reports action 2 to the listener if one is set, whatever label the
     * button shows.
     */
    private class ActionListener implements View.OnClickListener {
        private ActionListener() {
        }

        @Override
        public void onClick(View v) {
            dismiss();
            if (actionListener != null) {
                actionListener.onLevelAction(2);
            }

        }
    }

    /**
     * Inflates one item per right and appends it to targetLayout, keeping any children already
     * there. A null or empty list hides targetLayout instead.
     */
    private void addRightItems(LinearLayout targetLayout, ArrayList<LevelUpMsgBean.LevelRightBean> rightItems, boolean showLock) {
        if (rightItems == null || rightItems.size() < 1) {
            targetLayout.setVisibility(View.GONE);
            return;
        }

        int size = rightItems.size();

        for (int i = 0; i < size; i++) {
            View itemView = View.inflate(ApplicationDelegate.getContext().getApplicationContext(), R.layout.level_up_right_item, null);
            LowMemImageView rightIcon = (LowMemImageView) itemView.findViewById(R.id.right_icon);
            TextView rightText = (TextView) itemView.findViewById(R.id.right_tv);
            ImageView rightLock = (ImageView) itemView.findViewById(R.id.level_up_item_lock);
            // Each item gets weight 1, so the items share the layout's space equally along its
            // orientation.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            itemView.setLayoutParams(layoutParams);
            targetLayout.addView(itemView);
            // showLock marks next-level rights as not yet unlocked.
            if (showLock) {
                rightLock.setVisibility(View.VISIBLE);
            } else {
                rightLock.setVisibility(View.GONE);
            }

            LevelUpMsgBean.LevelRightBean rightBean = rightItems.get(i);
            // A null right, or one with an empty icon URL, still adds an item, left with the
            // layout's default icon and text.
            if (rightBean != null && !TextUtils.isEmpty(rightBean.iconUrl)) {
                String printMsg = "\u5f53\u524d\u7b49\u7ea7\u662f + " + levelUpMsg.level + "\u6b64\u7b49\u7ea7\u7279\u6743\u7684\u7b2c" + i + "\u4e2a\u7279\u6743\uff0c type = " + rightBean.type + "  effect = " + rightBean.effect;
                // The icon loads from iconUrl, with the gift drawable as the fallback.
                rightIcon.displayImage(rightBean.iconUrl, R.drawable.gift);
                rightText.setText(rightBean.name);
            }
        }

    }

    /**
     * Shows or hides the level header container and the level description together.
     */
    private void setLevelVisible(boolean visible) {
        if (visible) {
            levelContainer.setVisibility(View.VISIBLE);
            levelText.setVisibility(View.VISIBLE);
        } else {
            levelContainer.setVisibility(View.GONE);
            levelText.setVisibility(View.GONE);
        }
    }
}
