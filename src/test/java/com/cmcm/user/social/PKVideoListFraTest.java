package com.cmcm.user.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.social.fragment.PKVideoListFra;
import com.cmcm.user.social.fragment.SocialFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home's Social tab: its PK page shows each PK's two hosts with their scores on one card. */
@RunWith(RobolectricTestRunner.class)
public class PKVideoListFraTest {
    private final LocalHost host = new LocalHost(500).answer("/live/pklist", uri -> "{\"status\":200,\"data\":"
            + "{\"next_page\":0,\"pk_info\":[{\"left\":{\"vid\":\"k1\",\"userid\":\"u1\",\"uname\":\"rosa\"},"
            + "\"right\":{\"vid\":\"k2\",\"userid\":\"u2\",\"uname\":\"sam\"},\"left_score\":320,\"right_score\":150,"
            + "\"state\":1,\"winner_id\":\"\",\"left_avatars\":[],\"right_avatars\":[]}]}}");

    @Before
    public void startServer() throws Exception {
        AccountInfo me = new AccountInfo();
        me.uid = "5007";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
        AccountManager.getInstance().logout();
        HomePageDataMgr.getInstance().removeConfig("69");
    }

    @Test
    public void aPkCardShowsBothHostsAndTheirScores() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoListActivity.launch(caller, null);
        VideoListActivity home = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = home.findViewById(R.id.home_page_view_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (pager.getAdapter().instantiateItem(pager, i) instanceof SocialFragment) {
                pager.setCurrentItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        SocialFragment social = (SocialFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        ViewPager pages = social.getView().findViewById(R.id.social_view_pager);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            if (pages.getAdapter().instantiateItem(pages, i) instanceof PKVideoListFra) {
                pages.setCurrentItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        PKVideoListFra pk = (PKVideoListFra) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem());
        RecyclerView list = pk.getView().findViewById(R.id.pk_video_list);
        for (int i = 0; i < 100 && list.getLayoutManager().findViewByPosition(0) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View card = list.getLayoutManager().findViewByPosition(0);
        assertEquals("rosa", ((TextView) card.findViewById(R.id.text_title_left)).getText().toString());
        assertEquals("sam", ((TextView) card.findViewById(R.id.text_title_right)).getText().toString());
        assertEquals("320", ((TextView) card.findViewById(R.id.txt_left)).getText().toString());
        assertEquals("150", ((TextView) card.findViewById(R.id.txt_right)).getText().toString());
        // the two lives side by side, and a tap on the right one plays it
        View left = card.findViewById(R.id.img_video_left);
        View right = card.findViewById(R.id.img_video_right);
        assertTrue(right.getLeft() >= left.getRight() && right.getTop() == left.getTop());
        right.performClick();
        Intent played = shadowOf(home).getNextStartedActivity();
        assertEquals("k2", ((VideoDataInfo) played.getParcelableExtra("extra_video_info")).videoId);
    }
}
