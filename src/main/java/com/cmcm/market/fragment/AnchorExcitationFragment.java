/*
 * Shows an anchor reward activity page. Once the view exists it fetches the page data and stores
 * the numbers in fields. It then binds them into a banner, two claim rows (live time and
 * diamonds), a coupon balance and a three-column grid of rewards. Every network reply comes back
 * through a CommonActivityListerner callback and is posted to handler before any field or view is
 * touched. Claiming a coupon or a reward sends a request, rewrites the affected fields from the
 * reply, redraws that row or grid item, and ends with notifyState, which tells stateListener
 * whether anything is still claimable.
 */
package com.cmcm.market.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.live.utils.CenteredImageSpan;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.market.CommonActivityListerner;
import com.cmcm.market.MainActivityManager;
import com.cmcm.market.bean.ActivityBannerItem;
import com.cmcm.market.bean.AnchorRewardItem;
import com.cmcm.market.model.AnchorGetCouponMessage;
import com.cmcm.market.model.AnchorGetRewardMessage;
import com.cmcm.market.view.AnchorRewardAdapter;
import com.cmcm.market.view.GridDivider;
import com.cmcm.view.LowMemImageView;

import java.util.ArrayList;
import java.util.List;

public class AnchorExcitationFragment extends ActivityFragmentBase {
    /**
     * Set both by newInstance and again from the arguments in onViewCreated, so the value still
     * arrives when the fragment is re-created from its arguments rather than through newInstance.
     */
    private String templateId;

    // Main body view
    ViewGroup contentLayout;
    LowMemImageView topImage;
    TextView liveTitle, liveTip;
    Button liveButton, diamondButton;
    private LowMemImageView liveIcon, liveRewardIcon;
    private TextView liveNum, liveRewardNum;
    TextView diamondTitle;
    private TextView diamondNum;
    private LowMemImageView diamondRewardIcon;
    private TextView diamondRewardNum;
    TextView couponTitle;

    LowMemImageView couponIcon;
    TextView couponNum;
    AnchorRewardAdapter rewardAdapter;
    RecyclerView exchangeList;
    ProgressBar loadingBar;
    String actId;

    List<ActivityBannerItem> bannerItems;

    /**
     * Divisor for live-time exchanges: the claimable count is liveTimeProgress / totalLiveTime,
     * and 0 here means nothing can be claimed, with no division done.
     */
    int totalLiveTime;

    String imageUrl, unitName;
    int tipCount;
    /**
     * Same rule as the live pair: claimable count is diamondProgress / diamondTotal, or 0 when
     * diamondTotal is 0.
     */
    int diamondTotal, diamondProgress;
    int liveTimeProgress;
    int couponCount;

    /**
     * The same list object is handed to the adapter in bindData, so notifyState scans exactly the
     * items the grid displays.
     */
    ArrayList<AnchorRewardItem> rewardItems;

    /**
     * The ids are kept in the argument Bundle as well as in fields, because onViewCreated reads
     * them back from the arguments.
     */
    public static AnchorExcitationFragment newInstance(String actType, String templateId) {
        AnchorExcitationFragment fragment = new AnchorExcitationFragment();
        fragment.actId = actType;
        fragment.templateId = templateId;
        Bundle b = new Bundle();
        b.putString("act_id", actType);
        b.putString("template_id", templateId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so a second call returns the same view instead of
        // inflating a new one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_act_center_anchor, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // When arguments exist they overwrite the fields set in newInstance.
        Bundle arg = getArguments();
        if (arg != null) {
            actId = arg.getString("act_id");
            templateId = arg.getString("template_id");
        }

        // Main body view
        contentLayout = (ViewGroup) view.findViewById(R.id.content_layout);
        topImage = (LowMemImageView) view.findViewById(R.id.actcenter_anchor_top);
        // The top image takes focus while the grid is made non-focusable further down, so initial
        // focus sits at the top image and not inside the list.
        topImage.setFocusable(true);
        topImage.setFocusableInTouchMode(true);
        topImage.requestFocus();
        liveTitle = (TextView)view.findViewById(R.id.actcenter_anchor_live_title);
        liveTip = (TextView)view.findViewById(R.id.actcenter_anchor_live_tip);
        ViewGroup liveContainer = (ViewGroup) view.findViewById(R.id.actcenter_anchor_live_receive);
        liveIcon = (LowMemImageView) liveContainer.findViewById(R.id.left_icon);
        liveNum = (TextView) liveContainer.findViewById(R.id.left_num);
        liveRewardIcon = (LowMemImageView) liveContainer.findViewById(R.id.right_icon);
        liveRewardNum = (TextView) liveContainer.findViewById(R.id.right_num);
        liveButton = (Button) liveContainer.findViewById(R.id.coupon_got);
        diamondTitle = (TextView) view.findViewById(R.id.actcenter_anchor_diamond_title);
        ViewGroup diamondContainer = (ViewGroup) view.findViewById(R.id.actcenter_anchor_diamond_receive);
        diamondNum = (TextView) diamondContainer.findViewById(R.id.left_num);
        diamondRewardIcon = (LowMemImageView) diamondContainer.findViewById(R.id.right_icon);
        diamondRewardNum = (TextView) diamondContainer.findViewById(R.id.right_num);
        diamondButton = (Button) diamondContainer.findViewById(R.id.coupon_got);
        couponTitle = (TextView) view.findViewById(R.id.mycoupon_title);
        couponIcon = (LowMemImageView) view.findViewById(R.id.coupon_icon);
        couponNum = (TextView) view.findViewById(R.id.coupon_num);
        exchangeList = (RecyclerView) view.findViewById(R.id.actcenter_anchor_exchange_listview);
        loadingBar = (ProgressBar) view.findViewById(R.id.actcenter_anchor_loading);

        // Content stays hidden behind the spinner until bindData has filled it; a failed or
        // rejected load only hides the spinner.
        contentLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);

        // The live button claims with type 1 and the diamond button with type 2; requestCoupon
        // uses the same numbers to choose which row to disable and redraw.
        liveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCoupon(1);
            }
        });

        diamondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCoupon(2);
            }
        });

        rewardAdapter = new AnchorRewardAdapter(getActivity(), new AnchorRewardAdapter.ItemClickListener() {
            @Override
            public void onClick(View v, AnchorRewardItem data) {
                requestReward(v, data);
            }
        });

        // Three columns here match the divide-by-3 row count that bindData uses to size the list.
        exchangeList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        exchangeList.addItemDecoration(new GridDivider(getActivity(), DimenUtils.dpToPx(1)));
        exchangeList.setItemAnimator(null);
        exchangeList.setAdapter(rewardAdapter);
        // Nested scrolling is off and bindData sets an explicit height covering every row, so the
        // grid is laid out at full length and does not scroll on its own.
        exchangeList.setHasFixedSize(true);
        exchangeList.setNestedScrollingEnabled(false);
        exchangeList.setFocusable(false);
        exchangeList.setFocusableInTouchMode(false);

        loadingBar.setVisibility(View.VISIBLE);
        MainActivityManager.getAnchorExcitationInfo(actId, templateId, new CommonActivityListerner() {
            @Override
            public void onSuccess(Object object) {
                final AnchorExcitationBean result = (AnchorExcitationBean) object;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(result == null || result.status != 1) {
                            loadingBar.setVisibility(View.GONE);
                            return;
                        }
                        bannerItems = result.banners;
                        totalLiveTime = result.totalLiveTime;
                        // Runs on the handler's thread, so all field writes and view updates below
                        // happen in one place; a null result or any status other than 1 hides the
                        // spinner and leaves the content hidden.
                        imageUrl = result.imgUrl;
                        unitName = result.unitName;
                        tipCount = result.tipCount;
                        diamondTotal = result.diamondTotal;
                        diamondProgress = result.diamondProgress;
                        liveTimeProgress = result.liveTimeProgress;
                        couponCount = result.couponCount;
                        // The gift list is copied into an ArrayList held by this fragment before
                        // bindData hands it to the adapter.
                        rewardItems = new ArrayList<AnchorRewardItem>(result.gifts);
                        bindData();
                    }
                });
            }

            @Override
            public void onFailure() {
                // On failure only the spinner is hidden, so the content area remains invisible.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingBar.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Writes "progress/total" and the claimable count, e.g. progress 250 and total 100 show
     * "250/100" and "2" plus the unit, which also enables the button.
     */
    final void updateDiamond() {
        diamondNum.setText(diamondProgress + "/" + diamondTotal);
        diamondRewardIcon.displayImage(imageUrl, 0);
        // Integer division drops the remainder; the zero check keeps a total of 0 from throwing
        // ArithmeticException.
        int diamondExchangeNum = diamondTotal == 0 ? 0 : diamondProgress / diamondTotal;
        diamondRewardNum.setText(diamondExchangeNum + " " + unitName);

        updateButtonState(diamondExchangeNum, diamondButton);
    }

    /**
     * Same calculation as updateDiamond, but the displayed numbers are both divided by 60.
     */
    final void updateLive() {
        liveIcon.displayImage(R.drawable.center_anchor_time);
        liveNum.setText((liveTimeProgress / 60) + "/" + totalLiveTime / 60);

        liveRewardIcon.displayImage(imageUrl, 0);
        int liveExchangeNum = totalLiveTime == 0 ? 0 : liveTimeProgress / totalLiveTime;
        liveRewardNum.setText(liveExchangeNum + " " + unitName);

        updateButtonState(liveExchangeNum, liveButton);
    }

    /**
     * A count of 0 or less disables the button and greys its text; any positive count enables it
     * with white text. Both colours are opaque ARGB values.
     */
    private static void updateButtonState(int exchangeNum, Button liveButton) {
        if(exchangeNum <= 0) {
            liveButton.setEnabled(false);
            liveButton.setTextColor(0xFFAFAFAF);
        } else {
            liveButton.setEnabled(true);
            liveButton.setTextColor(0xFFFFFFFF);
        }
    }

    @Override
    public final String getTitle() {
        return title;
    }

    /**
     * The matching button is disabled before the request goes out, so a second tap cannot send a
     * duplicate while the first is pending.
     */
    private void requestCoupon(final int type) {
        if(type == 1) {
            liveButton.setEnabled(false);
        } else if(type == 2) {
            diamondButton.setEnabled(false);
        }
        MainActivityManager.getAnchorCoupon(actId, type, new CommonActivityListerner() {
            @Override
            public void onSuccess(Object object) {
                final AnchorGetCouponMessage.Result result = (AnchorGetCouponMessage.Result) object;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(result == null) {
                            return;
                        }
                        // Only code 1 takes new progress and coupon values from the reply; any
                        // other code keeps the old fields, so the redraw below restores the
                        // previous button state.
                        if(result.code == 1) {
                            liveTimeProgress = result.liveTime;
                            diamondProgress = result.diamond;
                            couponCount = result.couponCount;
                            couponNum.setText("" + couponCount);
                            if(rewardAdapter != null) {
                                // Passes the new coupon count to the adapter together with the
                                // literal id "-1" and status 0.
                                rewardAdapter.updateItem("-1", 0, couponCount);
                            }
                            ToastUtils.showResource(getActivity(), R.string.center_anchor_get_success, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.showResource(getActivity(), R.string.center_anchor_get_failed, Toast.LENGTH_SHORT);
                        }
                        // Redrawing the row recalculates its claimable count from the updated
                        // progress, which decides whether the disabled button becomes enabled
                        // again.
                        if(type == 1) {
                            updateLive();
                        } else if (type == 2) {
                            updateDiamond();
                        }
                        // report whether anything can still be claimed
                        notifyState();
                    }
                });
            }

            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Fields are unchanged on failure, so this redraw re-enables the button
                        // only if the earlier count was still above zero.
                        if(type == 1) {
                            updateLive();
                        } else if (type == 2) {
                            updateDiamond();
                        }
                        ToastUtils.showResource(getActivity(), R.string.center_anchor_get_failed, Toast.LENGTH_SHORT);
                    }
                });
            }
        });
    }

    /**
     * A null view or item returns before anything is sent. Otherwise the tapped view is disabled
     * until a reply comes.
     */
    private void requestReward(final View v, final AnchorRewardItem data) {
        if(data == null || v == null) {
            return;
        }
        v.setEnabled(false);
        MainActivityManager.getAnchorReward(actId, data.id, new CommonActivityListerner() {
            @Override
            public void onSuccess(Object object) {
                final AnchorGetRewardMessage.Result result = (AnchorGetRewardMessage.Result) object;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(result == null) {
                            return;
                        }
                        if(result.code == 1) {
                            couponCount = result.couponCount;
                            couponNum.setText("" + couponCount);
                            if(rewardAdapter != null) {
                                // Status 1 marks the item with this rewardId; notifyState skips
                                // items whose status is 1.
                                rewardAdapter.updateItem(result.rewardId, 1, couponCount);
                            }
                            ToastUtils.showResource(getActivity(), R.string.center_anchor_get_success, Toast.LENGTH_SHORT);
                        } else {
                            // code 2 means already claimed
                            ToastUtils.showResource(getActivity(),
                                    result.code == 2? R.string.center_anchor_got : R.string.center_anchor_get_failed,
                                    Toast.LENGTH_SHORT);
                            if(rewardAdapter != null) {
                                // A code-2 reply sets status 1, the same as success, while any
                                // other code sets status 0. The coupon count passed is the
                                // unchanged one.
                                rewardAdapter.updateItem(result.rewardId, result.code == 2 ? 1 : 0, couponCount);
                            }
                        }
                        // report whether anything can still be claimed
                        notifyState();
                    }
                });
            }

            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the failure path re-enables the tapped view directly; after a reply
                        // the item's state comes from the adapter update.
                        v.setEnabled(true);
                        ToastUtils.showResource(getActivity(), R.string.center_anchor_get_failed, Toast.LENGTH_SHORT);
                    }
                });
            }
        });
    }

    /**
     * Fills every section from the fields set by the load, in order: banner, live row, diamond
     * row, coupon balance, then the grid. It reveals the content last.
     */
    private void bindData() {
        loadingBar.setVisibility(View.GONE);
        // The banner shows only when the first item exists and has an image URL; any other item in
        // bannerItems is ignored.
        if(bannerItems == null || bannerItems.size() <= 0 || bannerItems.get(0) == null || TextUtils.isEmpty(bannerItems.get(0).imageUrl)) {
            topImage.setVisibility(View.GONE);
        } else {
            final ActivityBannerItem item = bannerItems.get(0);
            final String webUrl = item.linkUrl;
            topImage.setVisibility(View.VISIBLE);
            topImage.displayImageWithFixW(item.imageUrl, 0, DimenUtils.getScreenWidth());

            topImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a banner with an empty link does nothing.
                    if (!TextUtils.isEmpty(webUrl)) {
                        Intent i = new Intent(getActivity(), ActBarWebViewActivity.class);
                        i.putExtra(ActBarWebViewActivity.EXTRA_TARGET_URL, webUrl);
                        i.putExtra(ActBarWebViewActivity.EXTRA_TITLE, getString(R.string.center_anchor_title));
                        startActivity(i);    
                    }
                }
            });
        }

        // The title uses totalLiveTime divided by 60, matching the divided figures shown in
        // updateLive.
        liveTitle.setText(BloodEyeApplication.getInstance().getString(R.string.center_anchor_live_title, (totalLiveTime / 60) + "", unitName));
        liveTip.setText(BloodEyeApplication.getInstance().getString(R.string.center_anchor_live_tip, tipCount + ""));

        updateLive();

        String diamondString = BloodEyeApplication.getInstance().getString(R.string.center_anchor_diamond_title, diamondTotal + "", unitName);
        SpannableStringBuilder builder = new SpannableStringBuilder(diamondString);
        // replace the "diamond_image" placeholder with the diamond icon
        String imageKey = "diamond_image";
        // The placeholder text is located in the formatted string; if it is missing, indexOf
        // returns -1 and the title is shown as plain text.
        final int keyStartIndex = builder.toString().indexOf(imageKey);
        final int keyEndIndex = keyStartIndex + imageKey.length();
        // The placeholder characters stay in the text, but the span draws the 15dp diamond bitmap
        // over them.
        if (keyStartIndex >= 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(BloodEyeApplication.getInstance().getResources(), R.drawable.k_diamond);
            bitmap = Bitmap.createScaledBitmap(bitmap, DimenUtils.dpToPx(15), DimenUtils.dpToPx(15), true);
            CenteredImageSpan imageSpan = new CenteredImageSpan(BloodEyeApplication.getInstance(), bitmap, 0);
            builder.setSpan(imageSpan, keyStartIndex, keyEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        diamondTitle.setText(builder);

        updateDiamond();

        couponTitle.setText(BloodEyeApplication.getInstance().getString(R.string.center_anchor_mycoupon_title, unitName));
        couponIcon.displayImage(imageUrl, 0);
        couponNum.setText("" + couponCount);

        // update list view
        ViewGroup.LayoutParams params = exchangeList.getLayoutParams();
        if(rewardItems != null && rewardItems.size() > 0) {
            // Rows are rounded up: 7 items give 7 / 3 = 2 plus 1 for the remainder, so 3 rows and
            // 465dp of height.
            int rows = rewardItems.size() / 3 + (rewardItems.size() % 3 == 0 ? 0 : 1);
            int heightOfPerRow = DimenUtils.dpToPx(155);
            params.height = heightOfPerRow * rows;
        } else {
            params.height = 0;
        }
        // The adapter's fields are assigned directly and then notifyDataSetChanged redraws every
        // item with them.
        rewardAdapter.imageUrl = imageUrl;
        rewardAdapter.couponCount = couponCount;
        rewardAdapter.items = rewardItems;
        rewardAdapter.notifyDataSetChanged();

        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reports true when any one of three things can be claimed: a live-time coupon, a diamond
     * coupon, or a grid item.
     */
    private void notifyState() {
        int exchangeLive = (totalLiveTime == 0 ? 0 : liveTimeProgress / totalLiveTime);
        int exchangeDiamond = (diamondTotal == 0 ? 0 : diamondProgress / diamondTotal);
        boolean hasGiftCouldGet = false;
        if(rewardItems != null && rewardItems.size() > 0 && couponCount > 0) {
            for(AnchorRewardItem item : rewardItems) {
                // An item counts when it is non-null, its status is not 1 and its price is at most
                // couponCount. With 3 coupons, a status-0 item priced 2 makes it true, and one
                // priced 5 does not.
                if(item != null && item.status != 1 && item.price <= couponCount) {
                    hasGiftCouldGet = true;
                    break;
                }
            }
        }
        // The result is sent together with this fragment's position, so the listener can tell
        // which page reported it.
        boolean b = exchangeLive > 0 || exchangeDiamond > 0 || hasGiftCouldGet ;
        if(stateListener != null) {
            stateListener.onStateChanged(b, this.position);
        }
    }
}
