/*
 * Shows sitting rewards as a grid of icons with counts or day lengths. If there is nothing to
 * show, it displays a single empty image instead. Callers get an untitled dialog from create,
 * which can be closed by an outside touch. Before showing it, they set rewardContent, content or
 * reward. onCreate sizes the window and binds the views. onShow then picks the first non-null
 * content, toggles the list against the empty image, and attaches a fresh adapter and grid. The
 * close and check buttons both dismiss.
 */
package com.cmcm.cmlive.activity.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.view.LowMemImageView;
import com.keniu.security.util.MemoryDialog;
import com.torrovex.cmvideo.chat.msgcontent.SittingRewardMsgContent;

import java.util.List;

public class SittingResultDialog extends MemoryDialog implements DialogInterface.OnShowListener, View.OnClickListener {

    /**
     * Takes priority in onShow. When null, it is filled there from content, else reward, and keeps
     * that value for later shows.
     */
    public SittingRewardMsgContent rewardContent;
    /** The rewards as the rooms set them (an audio host's room, a guest's room). */
    public SittingRewardMsgContent content;
    /**
     * The last fallback, used only when rewardContent and content are both null.
     */
    public SittingRewardMsgContent reward;
    private RecyclerView resultList;
    private ImageView emptyImage;
    private Context context;
    private TextView titleView;

    private class RewardItemHolder extends RecyclerView.ViewHolder {

        public LowMemImageView image;
        public TextView text;
        public View view;

        public RewardItemHolder(View itemView) {
            super(itemView);
            this.view=itemView;
            image = (LowMemImageView) itemView.findViewById(R.id.item_img);
            text = (TextView) itemView.findViewById(R.id.item_text);
        }
    }

    private class RewardAdapter extends RecyclerView.Adapter {

        /**
         * Filled by onShow before the adapter is attached. While it is null, getItemCount reports
         * 0.
         */
        List<SittingRewardMsgContent.RewardBean> rewards;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the application context and no parent, so layout_ attributes on the
            // item's root view are not applied.
            View view = View.inflate(ApplicationDelegate.getAppContext(),R.layout.item_reward_result,null);
            return new RewardItemHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // A null entry leaves the holder showing whatever it held before.
            if(holder==null||rewards==null||rewards.get(position)==null) return;
            final SittingRewardMsgContent.RewardBean rewardBean=rewards.get(position);
            if(rewardBean==null||holder==null||!(holder instanceof RewardItemHolder)) return ;
           final RewardItemHolder itemHolder=(RewardItemHolder)holder;
            // -100 marks a coin reward; anything else is a gift with a validity period
            if(rewardBean.rewardId==-100){
                itemHolder.image.displayImage(R.drawable.coin);
                // Coins show only the count, for example "200".
                itemHolder.text.setText(""+ rewardBean.count);
            }else{
                itemHolder.image.displayImage(rewardBean.iconUrl, R.drawable.gift);
                // Converts seconds to whole days by dividing by 86400, truncating. 129600 gives 1,
                // and anything under 86400 gives 0, which the next line raises to 1.
                int days= (int) ((rewardBean.duration)/86400);
                days=days>0?days:1;
                itemHolder.text.setText(context.getResources().getString(R.string.first_recharge_day,days));
            }
        }

        @Override
        public int getItemCount() {
            if(rewards!=null){
                return rewards.size();
            }
            return 0;
        }
    }


    /**
     * Private, so instances come only from create, which adds the untitled and outside-touch
     * settings.
     */
    private SittingResultDialog(Context context) {
        super(context, R.style.christmasResultDialog);
        setOnShowListener(this);
        this.context = context;
    }

    public static SittingResultDialog create(Context context) {
        SittingResultDialog dialog = new SittingResultDialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sitting_result_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = DimenUtils.dpToPx(268);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.anchor_dialog_anim);
        window.setAttributes(layoutParams);
        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.tv_check).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        emptyImage = (ImageView) findViewById(R.id.result_novalue_image);
        resultList = (RecyclerView) findViewById(R.id.result_rv);
    }

    private void updateViews(boolean isNoValue) {
        // Each view is null-checked because this can run before onCreate has bound them. true
        // shows only the empty image; false shows the list and the title.
        if (resultList != null) {
            resultList.setVisibility(isNoValue ? View.GONE : View.VISIBLE);
        }
        if (emptyImage != null) {
            emptyImage.setVisibility(isNoValue ? View.VISIBLE : View.GONE);
        }
        if (titleView != null) {
            titleView.setVisibility(isNoValue ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.close_btn:
            case R.id.tv_check:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Fallback order is rewardContent, then content, then reward.
        if (rewardContent == null) {
            rewardContent = content != null ? content : reward;
        }
        // Null content, a null list or an empty list all show the empty state and build no
        // adapter.
        if(rewardContent==null||rewardContent.getRewardBeanList()==null||rewardContent.getRewardBeanList().isEmpty()){
            updateViews(true);
            return;
        }
        updateViews(false);
        // Reward type 3 selects the luck title; every other type selects the normal title.
        titleView.setText(rewardContent.getRewardType()==3?R.string.sitting_title_luck:R.string.sitting_title_normal);
        RewardAdapter adapter=new RewardAdapter();
        adapter.rewards=rewardContent.getRewardBeanList();
        RecyclerView.LayoutManager layoutManager;
        // A single reward gets a one-column grid and any other count gets three columns, so 5
        // rewards fill rows of 3 and 2. Vertical scrolling is turned off in both, so the list
        // never scrolls inside the dialog.
        if (rewardContent.getRewardBeanList().size() != 1) {
            layoutManager = new GridLayoutManager(getContext(), 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
        } else {
            layoutManager = new GridLayoutManager(getContext(), 1) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
        }
        resultList.setAdapter(adapter);
        resultList.setLayoutManager(layoutManager);

    }
}
