/*
 * Shows the audience list as a bottom-sheet dialog with one swipeable tab per list. A VIP tab
 * comes first but appears only for VIP accounts; the normal tab always appears. The dialog opens
 * only when its shared ExclusiveDialogLock grants it, and it releases the lock on dismiss. Tapping
 * a head image in either tab dismisses the dialog and passes the user's uid, name and face to the
 * AudienceClickListener. While alive, the dialog is registered on EventBus, so follow changes
 * refresh the matching tab's adapter. Page switches swap the background and post an event through
 * PostALGDataUtil.
 */
package com.cmcm.cmlive.activity.audience.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.util.PostALGDataUtil;
import com.cmcm.cmlive.activity.audience.AudienceFollowEvent;
import com.cmcm.cmlive.activity.audience.model.bean.AudienceBeanDetail;
import com.cmcm.cmlive.activity.audience.view.fragment.NormalAudienceFragment;
import com.cmcm.cmlive.activity.audience.view.fragment.VipAudienceFragment;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.record.game.smarttablayout.SmartTabLayout;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.AudienceBaseDialog;
import com.keniu.security.util.MemoryDialog;
import com.torrovex.cmvideo.chat.util.ExclusiveDialogBaseManager;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 直播-观众列表
 */

public class LiveAudienceDialog extends AudienceBaseDialog implements View.OnClickListener {

    // join point describing onClick, handed to the click-tracking aspect
    private static final JoinPoint.StaticPart ON_CLICK_STATIC_PART;
    /**
     * Shared with other exclusive dialogs; show proceeds only when acquire succeeds, and onDismiss
     * releases the lock.
     */
    ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock;
    private String videoId;
    /**
     * The context given to newInstance; onCreateDialog builds the dialog with it.
     */
    private Context context;
    /**
     * Inflated once and then reused, so the tab and pager lookups happen only on the first
     * onCreateView.
     */
    View rootView;
    private SmartTabLayout tabLayout;
    ViewPager viewPager;
    private VipAudienceFragment vipFragment;
    private NormalAudienceFragment normalFragment;
    /**
     * Set in onCreateDialog; isDialogShowing reads it and reports false until then.
     */
    private Dialog dialog;
    AudienceClickListener clickListener;

    static {
        // Built once when the class loads, so each click only has to create its own per-call join
        // point.
        Factory factory = new Factory("LiveAudienceDialog.java", LiveAudienceDialog.class);
        ON_CLICK_STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cmcm.cmlive.activity.audience.view.LiveAudienceDialog",
                        "android.view.View", "view", "", "void"), 212);
    }

    public static LiveAudienceDialog newInstance(Context context, String videoId,
                                                 ExclusiveDialogBaseManager.ExclusiveDialogLock dialogLock,
                                                 AudienceClickListener listener) {
        // The arguments go straight into fields rather than a Bundle, so they are not saved with
        // the fragment state.
        LiveAudienceDialog dialog = new LiveAudienceDialog();
        dialog.videoId = videoId;
        dialog.context = context;
        dialog.clickListener = listener;
        dialog.dialogLock = dialogLock;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; between the two calls, onEventMainThread
        // receives follow events.
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog can be cancelled by the back key or by a touch outside it. The window is
        // pinned to the bottom at full width and 382 dp tall, on a transparent background with no
        // padding.
        dialog = new MemoryDialog(context, R.style.popularDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = DimenUtils.dpToPx(382.0f);
            window.setAttributes(layoutParams);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_live_audience, container, false);
            tabLayout = rootView.findViewById(R.id.audience_tabs_layout);
            viewPager = rootView.findViewById(R.id.viewpager);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both fragments are always created and given listeners, but the VIP one joins the pager
        // only for VIP accounts.
        vipFragment = VipAudienceFragment.newInstance(videoId);
        normalFragment = NormalAudienceFragment.newInstance(videoId);
        // mFragments and titles are filled in step, so a pager position indexes both lists and
        // onPageSelected can look up the page's fragment by position.
        ArrayList<Fragment> mFragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        if (AccountManager.getInstance().getCurrentInfo().isVip()) {
            mFragments.add(vipFragment);
            titles.add(ApplicationDelegate.getContext().getString(R.string.live_audience_vip));
            // When present, the VIP tab is page 0, so the dialog opens on it with the VIP
            // background.
            rootView.setBackgroundResource(R.drawable.bg_vip_audience);
        }
        mFragments.add(normalFragment);
        titles.add(ApplicationDelegate.getContext().getString(R.string.live_audience_normal));
        AudiencePagerAdapter pagerAdapter = new AudiencePagerAdapter(getChildFragmentManager(), mFragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages attached, so neither tab's fragment is torn down when the
        // user swipes away from it.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int
                    positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Each page posts its own event id through PostALGDataUtil and sets the matching
                // background.
                Fragment fragment = mFragments.get(position);
                if (fragment instanceof VipAudienceFragment) {
                    PostALGDataUtil.postEvent(5023);
                    if (rootView != null) {
                        rootView.setBackgroundResource(R.drawable.bg_vip_audience);
                    }
                } else if (fragment instanceof NormalAudienceFragment) {
                    PostALGDataUtil.postEvent(5024);
                    if (rootView != null) {
                        rootView.setBackgroundResource(R.drawable.bg_normal_audience);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });

        vipFragment.headImageListener = new VipAudienceFragment.onHeadImageClickListener() {
            @Override
            public void onHeadImageClick(AudienceBeanDetail audienceBean) {
                // The dialog closes before the listener is told which user was tapped; with a null
                // listener it just closes.
                LiveAudienceDialog.this.dismiss();
                if (clickListener != null) {
                    clickListener.onAudienceClick(audienceBean.uid, audienceBean.uname, audienceBean.face);
                }
            }

            @Override
            public void onAudienceEmpty() {
                // With the VIP tab at page 0, item 1 is the normal tab, so an empty VIP list moves
                // the user there.
                PostALGDataUtil.postEvent(5023);
                viewPager.setCurrentItem(1);
            }
        };

        normalFragment.headImageListener = new NormalAudienceFragment.onHeadImageClickListener() {
            @Override
            public void onHeadImageClick(AudienceBeanDetail audienceBean) {
                LiveAudienceDialog.this.dismiss();
                if (clickListener != null) {
                    clickListener.onAudienceClick(audienceBean.uid, audienceBean.uname, audienceBean.face);
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(final View v) {
        try {
            // Hands the click to the aspect, with this dialog as the target and the clicked view
            // as the argument.
            JoinPoint joinPoint = Factory.makeJP(ON_CLICK_STATIC_PART, this, this, v);
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw only ends the branch, and it lets checked
            // throwables from the aspect escape onClick without being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void show(final FragmentManager manager, String tag) {
        boolean can;
        if (dialogLock != null) {
            // Without a lock the dialog never shows; with one, it shows and posts its event only
            // if acquire grants the lock.
            can = dialogLock.acquire(this);
        } else {
            can = false;
        }
        if (can) {
            super.show(manager, tag);
            PostALGDataUtil.postEvent(5022);
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogLock != null) {
            // Releases the lock taken in show, so other exclusive dialogs can open.
            dialogLock.release(this);
        }
    }

    /**
     * Vip或普通用户操作关注操作
     */
    public void onEventMainThread(AudienceFollowEvent event) {
        // pageType 1 updates the normal tab and 0 the VIP tab. Other values and events without a
        // detail are ignored, and so are tabs whose adapter is not yet set.
        if (event.detail == null) {
            return;
        }
        if (event.pageType == 1) {
            if (normalFragment != null) {
                if (normalFragment.adapter != null) {
                    normalFragment.adapter.updateFollowState(event.detail);
                    normalFragment.adapter.notifyDataSetChanged();
                }
            }
        } else if (event.pageType == 0) {
            if (vipFragment != null) {
                if (vipFragment.adapter != null) {
                    vipFragment.adapter.updateFollowState(event.detail);
                    vipFragment.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Serves the given lists directly through the child fragment manager; titles must be at least
     * as long as fragments.
     */
    final class AudiencePagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;
        private ArrayList<String> titles;

        public AudiencePagerAdapter(final FragmentManager fm, final ArrayList<Fragment> fragments,
                                    final ArrayList<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public final Fragment getItem(final int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        @Override
        public final CharSequence getPageTitle(final int position) {
            return titles.get(position);
        }
    }

    @Override
    public final boolean isDialogShowing() {
        // Returns false before onCreateDialog has run and whenever the dialog is not showing.
        return dialog != null && dialog.isShowing();
    }
}
