/*
 * Binds a home-page operation card whose extra is a BannerItemData: an animated image, an optional
 * official border and an optional title bar. bindViewHolder checks the position, the holder tag
 * and the extra type, then fills the views and reports an impression. It also installs a click
 * handler that notifies operationClickListener, opens the operation through the host and reports
 * the click. storeCardData runs on every path that passes the position check.
 */
package com.cmcm.homepage.view.card;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.adapter.OperationGotoAdapter;
import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.report.AppActivityReport;
import com.cmcm.user.account.AccountManager;
import com.cmcm.view.FrescoImageWarpper;
import com.torrovex.tasksystem.banner.BannerItemData;

/**
 * 首页2列单列营运卡片
 *
 */
public class VideoFeatureOperationCard extends BaseCard {
    /**
     * Returns no view; this card is built only through onCreateViewHolder2.
     */
    @Override
    public final View createView(int i, View view, String str, Context context) {
        return null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context context, String key) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_operation_feature, parent, false);
        itemView.setTag(R.id.card_id, this);
        return new VideoFeatureOperationCardHolder(itemView);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, final int position, final Context context, final String key) {
        if (holder == null || holder.itemView == null || context == null) {
            return;
        }
        int size = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, key).size();
        // An out-of-range position returns before anything is bound or stored.
        if (position < 0 || position > size -1) {
            return;
        }
        CardDataBO cardInfo = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, key).get(position);
        View itemView = holder.itemView;
        Object tagObj = itemView.getTag();
        // The card data is still stored when the holder or the extra has the wrong type, even
        // though no view is bound.
        if (tagObj == null || !(tagObj instanceof VideoFeatureOperationCardHolder)) {
            storeCardData(key, cardInfo, position);
            return;
        }
        VideoFeatureOperationCardHolder holderObj = (VideoFeatureOperationCardHolder) tagObj;
        this.data = cardInfo;
        Object tmpExtra = cardInfo.extra;
        if (tmpExtra == null || !(tmpExtra instanceof BannerItemData)){
            storeCardData(key, cardInfo, position);
            return ;
        }
        final BannerItemData data = (BannerItemData) tmpExtra;
        String tmpImg = data.img;
        // Without an img value the image view is left untouched.
        if (!TextUtils.isEmpty(tmpImg)) {
            holderObj.videoShotImage.setIsVisibleToUser(isPageShown());
            holderObj.videoShotImage.setAnimationController(Uri.parse(tmpImg), null);
        }
        //设置官方视频背景
        if (!TextUtils.isEmpty(data.officialLiveBorder)){
            holderObj.officialBgImage.setVisibility(View.VISIBLE);
            holderObj.officialBgImage.displayImage(data.officialLiveBorder, 0);
        }else {
            holderObj.officialBgImage.setVisibility(View.GONE);
        }

        //如果没有title,则底部布局不显示
        if (!TextUtils.isEmpty(data.officialLiveTitle)) {
            holderObj.bottomLayout.setVisibility(View.VISIBLE);
            holderObj.userNameText.setText(data.officialLiveTitle);
        } else {
            holderObj.bottomLayout.setVisibility(View.GONE);
        }
        // Each bind with a non-empty id sends an impression event with logs 1, the account id and
        // the group id.
        if (!TextUtils.isEmpty(data.id))     {
            BaseTracer tracer = new BaseTracerImpl("kewl_operation_homepage");
            tracer.putInt("logs",1);
            tracer.putString("userid2",AccountManager.getInstance().getAccountId()).putString("groupid",data.id).report();
        }
        // Fallback position is position - 1 above 1, else 1, e.g. 5 gives 4 and 0 or 1 give 1; a
        // parsable order replaces it, so order "7" gives 7 while a null or non-numeric order keeps
        // the fallback.
        int tempPosition = position > 1 ? position - 1 : 1;
        try {
            tempPosition =Integer.parseInt(data.order);
        } catch (Exception e) {
        }
        // Action code 1 is sent here on bind and 2 on click, each with the goto type derived from
        // the banner.
        AppActivityReport.reportOperation(data.url, data.title,tempPosition, 1,data.id,data.img,new OperationGotoAdapter(data).getGotoType());
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks do nothing unless the context is an Activity, because gotoOperation is
                // given the context cast to Activity.
                if (context instanceof Activity) {
                    if (operationClickListener != null) {
                        // The banner is converted into a VideoDataInfo before the listener
                        // receives it along with the adapter position.
                        VideoDataInfo videoDataInfo = BannerItemData.castToVideoDataInfo(data);
                        operationClickListener.onOperation(videoDataInfo, position);
                    }
                    ApplicationDelegate.getHost().gotoOperation((Activity) context, new OperationGotoAdapter(data), data); //点跳内容页

                    // Click reporting mirrors the bind report with action 2 and logs 2,
                    // recomputing the same position fallback.
                    if (!TextUtils.isEmpty(data.id))     {
                        int tempPos = position > 1 ? position - 1 : 1;
                        try {
                            tempPos =Integer.parseInt(data.order);
                        } catch (Exception e) {
                        }
                        AppActivityReport.reportOperation(data.url,data.title,tempPos,2,data.id,data.img,new OperationGotoAdapter(data).getGotoType());
                        BaseTracer tracer = new BaseTracerImpl("kewl_operation_homepage");
                        tracer.putInt("logs",2);
                        tracer.putString("userid2",AccountManager.getInstance().getAccountId()).putString("groupid",data.id).report();
                    }
                }
            }
        });
        storeCardData(key, cardInfo, position);
    }

    public static class VideoFeatureOperationCardHolder extends RecyclerView.ViewHolder {
        private final FrescoImageWarpper videoShotImage;
        private FrescoImageWarpper officialBgImage;
        private View bottomLayout;
        private TextView userNameText;

        public VideoFeatureOperationCardHolder(View v) {
            super(v);
            videoShotImage = v.findViewById(R.id.img_video_shot);
            officialBgImage = v.findViewById(R.id.img_official_bg);
            bottomLayout = v.findViewById(R.id.bottom_layout);
            userNameText = v.findViewById(R.id.user_name_tv);
            // If the view has no layout params, MATCH_PARENT width and WRAP_CONTENT height params
            // are created; the height is then forced to twoColumnCardWidth either way.
            ViewGroup.LayoutParams params = v.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(-1, -2);
            }
            params.height = twoColumnCardWidth;
            v.setLayoutParams(params);
            v.setTag(this);

        }
    }

    /**
     * Optional; when it is null, clicks still navigate and report.
     */
    public OnOperationClick operationClickListener;

    /**
     * Receives the converted video info and the adapter position when an operation card is
     * clicked.
     */
    public interface OnOperationClick {
        public void onOperation(VideoDataInfo info, int position);
    }
}
