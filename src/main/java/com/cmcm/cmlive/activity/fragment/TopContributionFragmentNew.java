/*
 * Shows a ranking panel: a title naming the user, and a ViewPager with one tab per TopType. Each
 * tab holds a TopContributionFragment, or a FansFragment for type 4. Arguments are stored in a
 * bundle by newInstance and re-read in onViewCreated. That method builds the tab list, picks the
 * opening page from fromType, and wires page changes to updateForType. Child pages report weekly
 * rewards through rewardListener, which fills the reward icon and the link used by onClick.
 * setContentVisible shows or hides the panel and tells the host activity to block or allow
 * sliding.
 */
package com.cmcm.cmlive.activity.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.contribution.TopContributionAct;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.R;
import com.cmcm.notification.H5DialogFragment;
import com.cmcm.record.game.smarttablayout.SmartTabLayout;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.GetCmAccountCallback;
import com.cmcm.user.fansTag.FansFragment;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.view.AutoRtlImageView;
import com.cmcm.view.LowMemImageView;

import java.util.ArrayList;

public class TopContributionFragmentNew extends BaseFra implements View.OnClickListener {
    /**
     * Also written to the arguments bundle in newInstance; onViewCreated reads them back from it.
     */
    private String userId;
    private String userName;
    private String url;
    /**
     * 1 or 2 stop the back arrow from being mirrored; 2 and 3 open the pager on index 3 and 4.
     */
    private int fromType;
    private boolean isVCall;

    TextView titleView;
    private Activity activity;
    private TextView typeText;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private View rootView;
    private View descView;
    private LowMemImageView rewardIcon;

    /**
     * Order fixes pager indices; the type numbers differ from the indices, e.g. index 1 is type 1
     * and index 0 is type 5.
     */
    ArrayList<TopType> topTypes;

    /**
     * Starts at 2 and is changed only in onPageSelected; rewardListener reads it.
     */
    int currentType = 2;

    /**
     * The last reward reported for type 2; read by updateForType and by onClick.
     */
    private RewardBean reward;

    /**
     * Values are set on the instance and also put in the arguments bundle under the keys read in
     * onViewCreated.
     */
    public static TopContributionFragmentNew newInstance(String rid, String userName,
                                                         String url, int fromType, boolean isVCall) {
        TopContributionFragmentNew instance = new TopContributionFragmentNew();
        instance.userId = rid;
        instance.userName = userName;
        instance.url = url;
        instance.fromType = fromType;
        instance.isVCall = isVCall;
        Bundle bundle = new Bundle();
        bundle.putString("fragment_userid", rid);
        bundle.putString("fragment_username", userName);
        bundle.putString("fragment_url", url);
        bundle.putInt("fragment_frome_type", fromType);
        bundle.putBoolean("fragment_isvcall", isVCall);
        instance.setArguments(bundle);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the view is recreated. The empty click
        // listener makes the root clickable, so taps on it are consumed and don't reach views
        // below.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_top_contribution, container, false);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes arguments are present, as newInstance always sets them.
        Bundle bundle = getArguments();
        userId = bundle.getString("fragment_userid");
        userName = bundle.getString("fragment_username");
        url = bundle.getString("fragment_url");
        fromType = bundle.getInt("fragment_frome_type", 0);
        isVCall = bundle.getBoolean("fragment_isvcall");

        rootView.findViewById(R.id.title).setBackgroundResource(R.color.transparent);

        // Closes the panel only when it is open and the fragment is attached.
        rootView.findViewById(R.id.left_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != activity && contentVisible) {
                    setContentVisible(false);
                }
            }
        });
        ((ImageView) rootView.findViewById(R.id.img_left)).setImageResource(R.drawable.new_anchor_back_white);
        TextView locTitle = (TextView) rootView.findViewById(R.id.title_left);
        TextView otherTitle = (TextView) rootView.findViewById(R.id.title_text);

        // Exactly one of the two title views is used; the other is hidden.
        if (CommonsSDK.isMatchProduct()) {
            titleView = otherTitle;
            locTitle.setVisibility(View.GONE);
        } else {
            titleView = locTitle;
            otherTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(userName)) {
            String topContributionContent = getString(R.string.top_contribution_title, userName);
            titleView.setText(topContributionContent);
            titleView.setTextColor(Color.WHITE);
        } else {
            titleView.setText("");
            // With no name given, the title stays empty until the account lookup returns. The
            // result is posted to the UI thread and dropped if the fragment is gone or the
            // nickname is empty.
            AccountActionUtil.queryAccountInfo(userId, 0, new GetCmAccountCallback() {

                @Override
                public void onResult(final Object account) {
                    ApplicationDelegate.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFragmentAlive()) {
                                return;
                            }
                            if (account != null && account instanceof AccountInfo) {
                                String name = ((AccountInfo) account).nickname;
                                if (titleView != null && !TextUtils.isEmpty(name)) {
                                    String topContributionContent = ApplicationDelegate.getAppContext()
                                            .getString(R.string.top_contribution_title, name);
                                    titleView.setText(topContributionContent);
                                }

                            }
                        }
                    });
                }
            });
        }

        titleView.setVisibility(View.VISIBLE);

        TextView rightText = (TextView) rootView.findViewById(R.id.title_right);
        rightText.setVisibility(View.GONE);
        // For fromType 1 or 2 the back arrow is not mirrored.
        if (fromType == 2
                || fromType == 1) {
            AutoRtlImageView autoRtlImageView = (AutoRtlImageView) rootView.findViewById(R.id.img_left);
           autoRtlImageView.setMirrored(false);
        }

        descView = rootView.findViewById(R.id.rl_top_desc);
        descView.setOnClickListener(this);
        typeText = (TextView) rootView.findViewById(R.id.tv_tops_type);
        rewardIcon = (LowMemImageView) rootView.findViewById(R.id.reward_icon);
        viewPager = (ViewPager) rootView.findViewById(R.id.top_view_pager);
        tabLayout = (SmartTabLayout) rootView.findViewById(R.id.top_tabs);
        // Opening the panel also blocks sliding and touch on the host activity.
        setContentVisible(true);


        // The tab order fixes the pager indices. The half-hour, day and week tabs are always
        // present at 0, 1 and 2. Total and fans, at 3 and 4, exist only in the CalvaTra product.
        topTypes = new ArrayList<>();
        topTypes.add(new TopType(5, ApplicationDelegate.getAppContext().getString(R.string.ranking_list_half_hour_tv_str)));
        topTypes.add(new TopType(1, ApplicationDelegate.getAppContext().getString(R.string.randing_list_day_tv_str)));
        topTypes.add(new TopType(2, ApplicationDelegate.getAppContext().getString(R.string.randing_list_week_tv_str)));

        if (CommonsSDK.isCalvaTraProduct()) {
            topTypes.add(new TopType(3, ApplicationDelegate.getAppContext().getString(R.string.randing_list_total_tv_str)));
            topTypes.add(new TopType(4, ApplicationDelegate.getAppContext().getString(R.string.randing_list_fans_tv_str)));

            // When enabled, this type 6 tab goes at index 5.
            if(CloudConfigDefine.isFansTagEnabled()) {
                topTypes.add(new TopType(6, ApplicationDelegate.getAppContext().getString(R.string.task_top_fans)));
            }
        }

        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // A limit equal to the tab count keeps every page alive, so each child is built once and
        // can report its reward.
        viewPager.setOffscreenPageLimit(topTypes.size());
        // The page listener is not attached yet, so updateForType is called directly for the day
        // tab (type 1), which hides descView; currentType keeps its initial 2.
        viewPager.setCurrentItem(1);
        updateForType(topTypes.get(1));


        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The type at the selected position becomes currentType and drives the header,
                // e.g. position 2 gives type 2 and shows the weekly reward.
                TopType topType = topTypes.get(position);
                currentType = topType.type;
                updateForType(topType);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Index 3 or 4 exists only when the CalvaTra-only tabs were added. Otherwise there are just
        // 3 pages.
        if (this.fromType == 2) {
            // fromType 2 opens index 3 (total) and fromType 3 opens index 4 (fans).
            viewPager.setCurrentItem(3, true);
        } else if (this.fromType == 3) {
            viewPager.setCurrentItem(4, true);
        }
    }

    MyPagerAdapter pagerAdapter;

    /**
     * Builds one page per entry in topTypes, in list order.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            TopType topType = topTypes.get(position);
            return topType.name;
        }

        @Override
        public int getCount() {
            return topTypes.size();
        }

        @Override
        public Fragment getItem(int position) {
            TopType topType = null;
            // Falls back to type 0 when the position is outside the list.
            if (topTypes != null && !topTypes.isEmpty() && topTypes.size() > position) {
                topType = topTypes.get(position);
            }
            int type = topType != null ? topType.type : 0;
            // The fans tab shows its own fragment
            if (type  == 4) {
                return FansFragment.newInstance(userId);
            }
            // The live flag is true when hosted in UpLiveActivity or CMVideoPlayerActivity.
            TopContributionFragment topFragment = TopContributionFragment.newInstance(userId, userName, url,
                    topTypes.get(position).type, activity instanceof UpLiveActivity || activity instanceof CMVideoPlayerActivity, isVCall);
            // Lets each ranking page report its reward back to this fragment.
            topFragment.listener = rewardListener;
            return topFragment;
        }

    }

    /** Whether the contribution list is shown over the page; a tap beside it hides it. */
    private boolean contentVisible;

    /** The list is up: shown by setContentVisible and the fragment visible. */
    public final boolean isViewVisible() {
        return contentVisible && isVisible();
    }

    /**
     * Showing the panel disables sliding on the host, and hiding it enables sliding again and
     * calls the host's close callback. In TopContributionAct the root is not hidden; the activity
     * gets a back press instead. contentVisible is updated last.
     */
    public final void setContentVisible(boolean visible) {
        if (rootView != null) {
            if (visible) {
                rootView.setVisibility(View.VISIBLE);
            } else {
                if (!(activity instanceof TopContributionAct)) {
                    rootView.setVisibility(View.GONE);
                }
            }
        }

        if (activity != null) {
            if (activity instanceof CMVideoPlayerActivity) {
                ((CMVideoPlayerActivity) activity).currentFragment.setSlideEnabled(!visible);
                ((CMVideoPlayerActivity) activity).currentFragment.setTouchEnabled(!visible);

                if (!visible) {
                    ((CMVideoPlayerActivity) activity).currentFragment.onTopContributionClosed();
                }
            } else if (activity instanceof UpLiveActivity) {
                ((UpLiveActivity) activity).setSlideEnabled(!visible);
                if (!visible) {
                    ((UpLiveActivity) activity).onTopContributionClosed();
                }
            } else if (activity instanceof TopContributionAct) {
                if (!visible) {
                    activity.onBackPressed();
                }
            }
        }

        contentVisible = visible;
    }

    @Override
    public void onClick(View v) {
        if (v == descView) {
            // Opens the reward link in an H5 dialog only while the activity is alive, the fragment
            // is visible and the link is not empty.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && isVisible()) {
                if (reward != null && !TextUtils.isEmpty(reward.jumpUrl)) {
                    H5DialogFragment f = new H5DialogFragment(null);
                    f.setUrl(reward.jumpUrl);
                    f.hideTitle = true;
                    f.showSafely(this.getChildFragmentManager(), "");
                }
            }
        }
    }

    /**
     * Only type 2 rewards are stored. The icon is refreshed at once only if the week tab is
     * current; otherwise updateForType shows it when that tab is selected.
     */
    private RewardListener rewardListener = new RewardListener() {
        @Override
        public void onRewardChanged(int type, RewardBean bean) {
            if (type == 2) {
                reward = bean;
                if (currentType == 2) {
                    if (rewardIcon != null && reward != null) {
                        rewardIcon.displayImage(reward.imageUrl, R.drawable.live_topfans_privilege_ico);
                    }
                }
            }
        }
    };

    /**
     * Type 2 shows the reward header, unless isMatchProduct() is true, and loads the reward image.
     * Types 1, 3, 4 and 6 hide the header. Type 5 leaves it as it was, so moving from the week tab
     * to the half-hour tab keeps the header shown.
     */
    private void updateForType(TopType topType) {
        switch (topType.type) {
            case 2:
                if (CommonsSDK.isMatchProduct()) {
                    descView.setVisibility(View.GONE);
                } else {
                    descView.setVisibility(View.VISIBLE);
                }

                rewardIcon.displayImage(reward != null ? reward.imageUrl : "", R.drawable.live_topfans_privilege_ico);
                typeText.setText(R.string.top_fans_rewards_for_weekly);
                break;
            case 3:
            case 4:
            case 6:
            case 1:
                descView.setVisibility(View.GONE);
                break;
            case 5:
                break;
        }
    }

    /**
     * type is the reporting tab's type number; only 2 is acted on.
     */
    interface RewardListener {
        void onRewardChanged(int type , RewardBean bean);
    }

    /**
     * imageUrl feeds the reward icon; jumpUrl is opened by onClick.
     */
    public static class RewardBean {
        public String imageUrl;
        public String jumpUrl;
    }

    /**
     * type is the ranking id sent to each page, and name is its tab title.
     */
    public static class TopType {
        public TopType(int type, String name) {
            this.type = type ;
            this.name = name ;
        }
        public int type ;
        public String name ;
    }
}
