/*
 * Shows one topic: a header with the title, live count, image, description and subscribe, share
 * and live buttons, above a pager with two video-list fragments. The topic id and name come from
 * intent extras, and the activity finishes at once if either is empty. onTopicVideoResult fills
 * the header and stores topicInfo, and the click handlers do nothing until then. The subscribe
 * icon and state are updated by the TopicSubscribeEvent handler. The state and success dialog or
 * toast are updated by TopicDetailActivitySubscribeResultRunnable, which applies the subscribe
 * request result on the UI thread. EventBus registration in onCreate is paired with unregistration
 * in onDestroy.
 */
package com.cmcm.user.topic.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.ShareDialogFragment;
import com.cmcm.live.R;
import com.cmcm.record.game.smarttablayout.SmartTabLayout;
import com.cmcm.search.manager.SearchDataReporter;
import com.cmcm.user.topic.bean.TopicVideoInfo;
import com.cmcm.user.topic.controller.TopicDataController;
import com.cmcm.user.topic.dialog.TopicSubscribeSuccessDialog;
import com.cmcm.user.topic.event.TopicSubscribeEvent;
import com.cmcm.user.topic.fragment.TopicDetailVideoListFragment;
import com.cmcm.user.topic.listener.OnTopicDetailResultListener;
import com.cmcm.user.topic.util.TopicUtil;
import com.cmcm.view.ServerFrescoImage;
import com.google.android.material.appbar.AppBarLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener,
       OnTopicDetailResultListener {

    @SuppressWarnings("unused")
    private TextView titleContent;

    private ImageView subscribeStatusIv;
    private ImageView shareIv;

    @SuppressWarnings("unused")
    private TextView topicTitle;
    private TextView topicContent;
    private TextView livingNum;
    private ServerFrescoImage topicImage;
    private ImageView liveButton;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;

    /**
     * pageTitles and pageFragments are parallel lists, with index 0 for hot and 1 for new. The
     * adapter reads both by position, so they must stay the same length. Both stay empty when the
     * network is not ready in onCreate.
     */
    private List<String> pageTitles = new ArrayList<>();
    private List<TopicDetailVideoListFragment> pageFragments = new ArrayList<>();

    private String topicId;
    private String topicName;
    /**
     * Null until a non-null result reaches onTopicVideoResult. Package-private so that
     * TopicDetailActivitySubscribeResultRunnable can write isFollow.
     */
    TopicVideoInfo topicInfo;

    /**
     * Reset on every onResume. onStop measures stay time from this value.
     */
    private long resumeTime = System.currentTimeMillis();
    /**
     * Non-null only while the dialog is showing, because its dismiss listener clears it. This lets
     * showSubscribeSuccessDialog avoid stacking a second dialog.
     */
    TopicSubscribeSuccessDialog subscribeSuccessDialog;
    private ShareDialogFragment shareDialogFragment;

    private AppBarLayout appBarLayout;
    private TopicDetailVideoListFragment hotVideoListFragment;
    private TopicDetailVideoListFragment newVideoListFragment;

    /**
     * Swipe refresh is enabled only at offset 0, when the app bar is fully expanded. A bar
     * collapsed by 120 px reports -120 and disables refresh. The null checks cover the offline
     * path, where no fragments are created.
     */
    AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public  void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (hotVideoListFragment != null) {
                hotVideoListFragment.setSwipeRefreshEnabled( (verticalOffset == 0) ? true :false);
            }
            if (newVideoListFragment != null) {
                newVideoListFragment.setSwipeRefreshEnabled((verticalOffset == 0) ? true :false);
            }
        }
    };


    /**
     * Uses mode byte 1 and passes pageFrom as the "lm_view_start_page" extra.
     */
    public static void start(Context pContext, String pTopicId, String pTopicName, byte pageFrom) {
        Intent intent = BaseActivity.createIntent(pContext,TopicDetailActivity.class,(byte) 1);
        intent.putExtra("extra_topic_id", pTopicId);
        intent.putExtra("extra_topic_name", pTopicName);
        intent.putExtra("lm_view_start_page", pageFrom);
        pContext.startActivity(intent);
    }

    /**
     * Lets the caller choose the mode and sets no start-page extra.
     */
    public static void startWithMode(Context pContext, String pTopicId, String pTopicName, byte mode) {
        Intent intent = BaseActivity.createIntent(pContext,TopicDetailActivity.class,mode);
        intent.putExtra("extra_topic_id", pTopicId);
        intent.putExtra("extra_topic_name", pTopicName);
        pContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registration happens before the early finish below, so the unregister in onDestroy still
        // has a matching register on that path.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_topic_detail);
        // Must run before the empty check, because it fills topicId and topicName.
        readPageFromIntent();

        if (TextUtils.isEmpty(topicId) || TextUtils.isEmpty(topicName)) {
            finishWithTransition();
            return;
        }

        findViewById(R.id.title_back_iv).setOnClickListener(new TopicDetailActivityBackListener(this));


        titleContent = findViewById(R.id.title_content);
        titleContent.setText(TopicUtil.formatTopicName(topicName));
        subscribeStatusIv = findViewById(R.id.topic_subscribe_status_iv);
        subscribeStatusIv.setOnClickListener(this);
        shareIv = findViewById(R.id.topic_share_iv);
        shareIv.setOnClickListener(this);

        topicTitle = findViewById(R.id.topic_title);
        livingNum = findViewById(R.id.topic_living_num);
        topicContent = findViewById(R.id.topic_content);
        topicImage = findViewById(R.id.topic_img);
        liveButton = findViewById(R.id.live_btn);
        liveButton.setOnClickListener(this);

        appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(offsetListener);
        tabLayout = findViewById(R.id.topic_tabs);
        viewPager = findViewById(R.id.topic_view_pager);

        // When offline, no fragments or adapter are created and the pager stays empty. The view
        // report below is still sent.
        if (checkNetworkReady())
        {
            // The loading view shown here is hidden in onTopicVideoResult.
            showLoading2();
            pageTitles.add(BloodEyeApplication.getContext().getString(R.string.topic_detail_hot_title));
            pageTitles.add(BloodEyeApplication.getContext().getString(R.string.topic_detail_new_title));
            // List type 1 is the hot tab and 2 is the new tab. Both receive the same topic and
            // pageFrom.
            hotVideoListFragment = TopicDetailVideoListFragment.newInstance(1, topicId, topicName, pageFrom);
            newVideoListFragment = TopicDetailVideoListFragment.newInstance(2, topicId, topicName, pageFrom);
            pageFragments.add(hotVideoListFragment);
            pageFragments.add(newVideoListFragment);
            pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager);
        }

        TopicUtil.reportTopicAction(101,topicId,"0",0,0,"0", pageFrom);
        SearchDataReporter.reportAction(1, topicName, "","");
    }

    @Override
    public final boolean readPageFromIntent() {
        Intent intent = getIntent();
        if (intent != null)
        {
            topicId = intent.getStringExtra("extra_topic_id");
            topicName = intent.getStringExtra("extra_topic_name");
        }
        return super.readPageFromIntent();
    }

    @Override
    public void onClick(View v) {


        // Every click is ignored while offline or before topicInfo has loaded.
        if (!checkNetworkReady() || topicInfo == null || v == null)
        {
            return;
        }

        switch (v.getId())
        {
            case R.id.live_btn:
            {
                if (topicInfo != null)
                {
                    // The live screen receives the topic id first, then the name.
                    ArrayList<String> flags = new ArrayList<>();
                    flags.add(topicInfo.topicId);
                    flags.add(topicInfo.topicName);
                    UpLiveActivity.startUpLive(this, flags, 2);
                }
                TopicUtil.reportTopicAction(206,topicId,"0",0,0,"0", pageFrom);
                break;
            }
            case  R.id.topic_share_iv:
                // Reuses one fragment and shows it only if it is not already added, so repeated
                // taps never show it twice. The 204 report is still sent on every tap.
                if (shareDialogFragment == null || !shareDialogFragment.isAdded()) {
                    if (shareDialogFragment == null) {
                        shareDialogFragment = ShareDialogFragment.newInstance(535,
                                null, 20, 0);
                    }

                    shareDialogFragment.setShareTitle(topicName);
                    shareDialogFragment.shareType = 535;
                    shareDialogFragment.shareFlag = 0;
                    VideoDataInfo videoDataInfo = new VideoDataInfo("");
                    // The share URL comes from the loaded topicInfo, so sharing depends on
                    // onTopicVideoResult having run.
                    videoDataInfo.shareInfo.access_shareurl(topicInfo.shareUrl, 2);
                    shareDialogFragment.videoDataInfo = videoDataInfo;
                    shareDialogFragment.show(getSupportFragmentManager(), "ShareDialog");
                }
                TopicUtil.reportTopicAction(204, topicId, "0", 0, 0, "0", pageFrom);

                break;
            case R.id.topic_subscribe_status_iv:
            {
                // Hidden again by TopicDetailActivitySubscribeResultRunnable when the request
                // answers.
                showLoading2();
                // Toggles the state: isFollow 1 sends 0, and any other value sends 1. For example,
                // isFollow 0 sends 1 and is reported as 202.
                final int isSubscribe = topicInfo.isFollow == 1 ? 0 : 1;
                TopicDataController.setTopicSubscribe(topicInfo.topicId, isSubscribe,
                new AsyncActionCallback() {
                    @Override
                    public void onResult(int result, Object object) {
                        // runOnUiThread runs the view and topicInfo updates on the UI thread,
                        // whatever thread calls onResult.
                        runOnUiThread(new TopicDetailActivitySubscribeResultRunnable(TopicDetailActivity.this,
                                result, isSubscribe));
                    }
                });
                // Reported as soon as the request is sent, before its result is known.
                TopicUtil.reportTopicAction(isSubscribe == 1 ? 202 : 203,
                        topicId,"0",0,0,"0", pageFrom);
                break;
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to the share fragment only while its dialog exists.
        if (shareDialogFragment != null && shareDialogFragment.getDialog() != null) {
            shareDialogFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onTopicVideoResult(TopicVideoInfo info) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        hideLoading2();
        if (info == null) {
            return;
        }
        topicInfo = info;
        topicTitle.setText(TopicUtil.formatTopicName(info.topicName));
        // A count of 0 clears the text instead of showing "0".
        if (info.num != 0) {
            livingNum.setText(BloodEyeApplication.getContext().getString(R.string.topic_live_num, info.num));
        } else {
            livingNum.setText("");
        }
        // The default drawable is used while the image loads or when it cannot be shown.
        topicImage.displayImage(info.img,R.drawable.topic_logo_default);
        if (TextUtils.isEmpty(info.desc)) {
            topicContent.setVisibility(View.GONE);
        } else {
            topicContent.setVisibility(View.VISIBLE);
            topicContent.setText(info.desc);
        }

        if (topicInfo.isFollow == 1) {
            subscribeStatusIv.setImageResource(R.drawable.topic_collected_icon);
        } else {
            subscribeStatusIv.setImageResource(R.drawable.topic_uncollect_icon);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stay time is reported only for pageFrom 1, and only when positive, so a clock that moves
        // backward reports nothing.
        if(pageFrom == 1) {
            long stayTime = System.currentTimeMillis() - resumeTime;
            if(stayTime > 0) {
                SearchDataReporter.reportStayTime(8, stayTime);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (appBarLayout != null) {
            // Detaches the offset listener, which refers to the fragments.
            appBarLayout.removeOnOffsetChangedListener(offsetListener);
        }

        // The share dialog is dismissed only when stateSaved is false and the fragment is still
        // attached to a fragment manager. The reference is then dropped.
        if (!stateSaved) {
            if (shareDialogFragment != null && shareDialogFragment.isAdded() && shareDialogFragment.getFragmentManager() != null) {
                shareDialogFragment.dismissAllowingStateLoss();
                shareDialogFragment = null;
            }
        }
    }

    /**
     * Static and given the activity explicitly. Does nothing while a success dialog already
     * exists.
     */
    static void showSubscribeSuccessDialog(final TopicDetailActivity activity) {
        if (activity.subscribeSuccessDialog == null) {
            activity.subscribeSuccessDialog = new TopicSubscribeSuccessDialog(activity);
            activity.subscribeSuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    activity.subscribeSuccessDialog = null;
                }
            });
            activity.subscribeSuccessDialog.show();
        }
    }

    /**
     * Serves pages from pageFragments, using the title at the same position in pageTitles.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        @Override
        public int getCount() {
            return pageFragments.size();

        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TopicSubscribeEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if(event != null && topicInfo != null) {
            String topicId = event.topicId;
            if (TextUtils.isEmpty(topicId))
                return;

            int isSubscribe = event.subscribeStatus;
            if (TextUtils.equals(topicInfo.topicId, topicId)) {
                // Keeps topicInfo in step, so the next subscribe tap toggles from the new state.
                topicInfo.isFollow = isSubscribe;
                if (isSubscribe == 1) { //已收藏
                    subscribeStatusIv.setImageResource(R.drawable.topic_collected_icon);
                } else { //未收藏
                    subscribeStatusIv.setImageResource(R.drawable.topic_uncollect_icon);
                }
            }
        }
    }

}
