/*
 * Shows two blacklist lists as tabbed pages of a ViewPager, backed by two BlacklistFragment
 * instances with type 1 and type 3. The first fragment is flagged to set itself up at creation.
 * Any fragment whose page is later selected has initViews called from the page-change listener.
 * The back button closes the screen through finishWithTransition, and each click is also handed to
 * the click-tracking aspect.
 */
package com.cmcm.letter.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.letter.view.adapter.BlackListPagerAdapter;
import com.cmcm.letter.view.fragment.BlacklistFragment;
import com.cmcm.live.R;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;


public class BlacklistActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView backButton;
    private BlackListPagerAdapter pagerAdapter;
    List<BlacklistFragment> fragments;
    public static void start(Context context) {
        // A null context makes start return without doing anything, so no intent is built.
        if (context == null) {
            return;
        }
        // createIntent comes from BaseActivity; the byte argument is passed through as 0.
        Intent intent = createIntent(context, BlacklistActivity.class, (byte) 0);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);

        viewPager = (ViewPager)findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        backButton = (ImageView)findViewById(R.id.qr_act_back);
        backButton.setOnClickListener(new BackClickListener(this));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The listener is registered before fragments is assigned, so this guard covers
                // any selection callback that fires while the list is still null.
                if(fragments != null){
                    // An out-of-range position, or an exception thrown by initViews, is printed
                    // and swallowed so the pager keeps working.
                    try {
                        fragments.get(position).initViews();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        fragments = new ArrayList<>();
        BlacklistFragment fragment = new BlacklistFragment();
        fragment.type = 1;
        BlacklistFragment fragment2 = new BlacklistFragment();
        fragment2.type = 3;
        fragments.add(fragment);
        fragments.add(fragment2);
        // Only the first fragment is flagged here; the second page gets its views set up through
        // onPageSelected once it is selected.
        fragments.get(0).shouldInit = true;
        pagerAdapter = new BlackListPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // setupWithViewPager builds one tab per adapter page and keeps tab selection and page
        // position in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    static final class BackClickListener implements View.OnClickListener {

        private static final JoinPoint.StaticPart clickPointcut;

        final BlacklistActivity activity;

        static {
            Factory factory = new Factory("BlacklistActivity.java", BackClickListener.class);
            clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.activity.BlacklistActivity$BackClickListener", "android.view.View", "v", "", "void"), 52);
        }

        BackClickListener(BlacklistActivity blacklistAct) {
            this.activity = blacklistAct;
        }

        @Override
        public void onClick(View view) {
            try {
                // The join point is built before the click runs so that the finally block can
                // report it even when finishWithTransition throws.
                JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, view);
                try {
                    activity.finishWithTransition();
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
                }
            } catch (Throwable throwable) {
                // Any throwable, checked or not, leaves onClick unchanged rather than wrapped.
                throw rethrow(throwable);
            }
        }

        // Rethrows any throwable without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the original throwable is thrown as-is; the
            // RuntimeException return type only lets callers write throw rethrow(...).
            throw (T) thrown;
        }
    }
}
