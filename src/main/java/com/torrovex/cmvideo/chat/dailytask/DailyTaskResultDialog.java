/*
 * Shows a non-cancellable reward dialog in one of two content modes and one of two styles.
 * createWithImage sets up a single reward shown as an image and a "+" count, while
 * createWithPrizes sets up a horizontal list of rewards bound by PrizeAdapter. The isFinishLine
 * flag chooses the bonus or the normal title background, header image and confirm button. onCreate
 * inflates the shared layout and fixes the window size, and onShow, registered on the dialog
 * itself, fills the views from the fields set by the factory, so those fields must be set before
 * show().
 */
package com.torrovex.cmvideo.chat.dailytask;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.view.LowMemImageView;
import com.keniu.security.util.MemoryDialog;

import java.util.List;
import java.util.Locale;

/**
 * 描述:完成任务时 获取现金/礼物/积分 时弹出提示框
 */
public class DailyTaskResultDialog extends MemoryDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener {

    private String title;// 弹窗标题
    private boolean isBonus = false;// 是否是特殊红包奖励
    private RelativeLayout titleLayout; //  标题布局
    private ImageView titleImage; // 背景图片
    private TextView titleView;// 弹窗标题控件
    private View giftLayout; // 礼物控件布局

    private boolean isMultiPrize = false; // 是否以列表展示多个奖励
    private String imageUrl;// 图片地址
    private LowMemImageView giftImage;// 礼物图片控件
    private TextView numberView;// 积分/金币数量
    private Button confirmButton; //  确认按钮
    private List<DailyTasksBean.PrizesBean> prizes; // 奖励列表
    private RecyclerView giftRecycler;
    private String number;// 礼物数量：+20

    private DailyTaskResultDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * 完成任务获得奖励弹出框
     *
     * @param isFinishLine 是否是完成每日任务
     * @param title        标题
     * @param imageUrl     图片url
     * @param number       礼物数量 例：+20
     */
    public static DailyTaskResultDialog createWithImage(Context context, boolean isFinishLine, String title, String imageUrl, String number) {
        // Single-reward mode: onShow uses imageUrl and number and leaves prizes unused.
        DailyTaskResultDialog dialog = new DailyTaskResultDialog(context, R.style.DailyTaskStyle);
        dialog.setOnShowListener(dialog);
        dialog.setOnDismissListener(dialog);
        dialog.setCanceledOnTouchOutside(false);
        // With both cancel flags off, back presses and outside touches do not close the dialog.
        dialog.setCancelable(false);
        dialog.isMultiPrize = false;
        dialog.isBonus = isFinishLine;
        dialog.title = title;
        dialog.imageUrl = imageUrl;
        dialog.number = number;
        return dialog;
    }

    /**
     * 完成任务获得奖励弹出框
     *
     * @param isFinishLine 是否是完成每日任务
     * @param title        标题
     * @param prizes       奖励列表
     */
    public static DailyTaskResultDialog createWithPrizes(Context context, boolean isFinishLine, String title, List<DailyTasksBean.PrizesBean> prizes) {
        // List mode: onShow binds prizes into the recycler and ignores imageUrl and number.
        DailyTaskResultDialog dialog = new DailyTaskResultDialog(context, R.style.DailyTaskStyle);
        dialog.setOnShowListener(dialog);
        dialog.setOnDismissListener(dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.isMultiPrize = true;
        dialog.isBonus = isFinishLine;
        dialog.title = title;
        dialog.prizes = prizes;
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.daily_task_layout);
        titleImage = (ImageView) findViewById(R.id.tv_daily_task_result_title_img);
        titleLayout = (RelativeLayout) findViewById(R.id.daily_task_result_title_layout);
        titleView = (TextView) findViewById(R.id.tv_daily_task_result_title);
        giftRecycler = (RecyclerView) findViewById(R.id.daily_task_result_gift_multip_recycler_view);
        // The recycler needs a layout manager before an adapter can lay out items; horizontal
        // places the rewards side by side.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        giftRecycler.setLayoutManager(layoutManager);
        giftLayout = findViewById(R.id.daily_task_result_gift_layout);
        numberView = (TextView) findViewById(R.id.tv_daily_task_result_gift_number);
        giftImage = (LowMemImageView) findViewById(R.id.tv_daily_task_result_gift_img);
        confirmButton = (Button) findViewById(R.id.btn_daily_task_result_content_confirm);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.btn_daily_task_result_close).setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixes the window at 303 by 413 dp, converted to pixels for the current screen density.
        lp.width = DimenUtils.dp2px(303.0f);
        lp.height = DimenUtils.dp2px(413.0f);
        window.setAttributes(lp);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (title != null && titleView != null) {
            // The title is passed as a format argument to the string resource, so the resource
            // decides the surrounding text. A null title keeps the layout's text.
            titleView.setText(getContext().getString(R.string.tv_daily_task_result_title_text, title));
        }
        // Exactly one of the recycler and the single-reward layout is visible, chosen by
        // isMultiPrize.
        if (isMultiPrize) {
            giftRecycler.setVisibility(View.VISIBLE);
            giftLayout.setVisibility(View.GONE);
            // A new adapter is created from the prizes list on each show; a null list shows no
            // items.
            PrizeAdapter prizeAdapter = new PrizeAdapter(prizes);
            giftRecycler.setAdapter(prizeAdapter);
        } else {
            giftRecycler.setVisibility(View.GONE);
            giftLayout.setVisibility(View.VISIBLE);
            if (number != null && numberView != null) {
                // number is prefixed with a plus sign, so "20" shows as "+20".
                String textNumber = String.format(Locale.getDefault(), "+%s", number);
                numberView.setText(textNumber);
            }
            // In single mode each view is filled only when both its value and the view are
            // non-null.
            if (imageUrl != null && giftImage != null) {
                giftImage.displayImage(imageUrl, 0);
            }
        }

        // Both branches set the same three views, each only if it was found in the layout.
        if (isBonus) {
            if (titleLayout != null) {
                titleLayout.setBackgroundResource(R.drawable.shape_daily_task_bonus_dialog_title_background);
            }
            if(titleImage != null){
                titleImage.setImageResource(R.drawable.daily_task_background);
            }
            if (confirmButton != null) {
                confirmButton.setBackgroundResource(R.drawable.btn_daily_task_bonus_result_content_confirm_background);
            }
        } else {
            if (titleLayout != null) {
                titleLayout.setBackgroundResource(R.drawable.shape_daily_task_normal_dialog_title_background);
            }
            if (titleImage != null) {
                titleImage.setImageResource(R.drawable.task_regular_img);
            }
            if (confirmButton != null) {
                confirmButton.setBackgroundResource(R.drawable.btn_daily_task_normal_result_content_confirm_background);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The confirm button and the close view both just dismiss the dialog; no other view is
        // registered with this listener.
        if (v.getId() == R.id.btn_daily_task_result_content_confirm) {
            dismiss();
        } else if (v.getId() == R.id.btn_daily_task_result_close) {
            dismiss();
        }
    }

    /**
     * 奖励列表adapter
     */
    static final class PrizeAdapter extends RecyclerView.Adapter {

        /**
         * Holds the list passed in by reference; getItemCount treats null like empty and returns
         * 0.
         */
        private List<DailyTasksBean.PrizesBean> prizes;

        public PrizeAdapter(List<DailyTasksBean.PrizesBean> prizes) {
            this.prizes = prizes;
        }

        @Override
        public final int getItemCount() {
            if (prizes == null || prizes.isEmpty()) {
                return 0;
            }
            return prizes.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PrizeViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.daily_task_result_multi_gift_item, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PrizeViewHolder viewHolder = (PrizeViewHolder) holder;
            // position is below getItemCount, so prizes is non-null and non-empty here.
            DailyTasksBean.PrizesBean prizesBean = prizes.get(position);
            if (prizesBean != null) {
                viewHolder.iconView.displayImage(prizesBean.getIcon(), 0);
                // getNum is formatted with %s, so the count shows as its string form after a plus
                // sign, such as "+5".
                String textNumber = String.format(Locale.getDefault(), "+%s", prizesBean.getNum());
                viewHolder.numberView.setText(textNumber);
            }
        }

        /**
         * 奖励列表viewHolder
         */
        final class PrizeViewHolder extends RecyclerView.ViewHolder {
            private LowMemImageView iconView;

            private TextView numberView;

            /**
             * Looks up the icon and count views once per holder, so binding does not search the
             * item layout again.
             */
            public PrizeViewHolder(View view) {
                super(view);
                iconView = (LowMemImageView) view.findViewById(R.id.daily_task_result_multi_gift_icon);
                numberView = (TextView) view.findViewById(R.id.daily_task_result_multi_gift_number);
            }
        }
    }
}
