package com.cmcm.user.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.social.fragment.MultiBeamListFra;
import com.cmcm.user.social.fragment.SocialFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home's Social tab: its Party page shows each multi-seat live's title and host on its card. */
@RunWith(RobolectricTestRunner.class)
public class MultiBeamListFraTest {
    private final LocalHost host = new LocalHost(500).answer("/live/ninelist", uri -> "{\"status\":200,\"data\":"
            + "{\"next_page\":0,\"video_info\":[{\"vid\":\"p1\",\"userid\":\"u1\",\"uname\":\"rosa\",\"title\":\"party room\"},"
            + "{\"vid\":\"p2\",\"userid\":\"u2\",\"uname\":\"sam\",\"title\":\"nine seats\"}]}}");

    @Before
    public void startServer() throws Exception {
        AccountInfo me = new AccountInfo();
        me.uid = "5006";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
        AccountManager.getInstance().logout();
        HomePageDataMgr.getInstance().removeConfig("70");
    }

    @Test
    public void thePartyCardsReadTheTitleAboveTheHost() throws Exception {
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
            if (pages.getAdapter().instantiateItem(pages, i) instanceof MultiBeamListFra) {
                pages.setCurrentItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        MultiBeamListFra party = (MultiBeamListFra) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem());
        RecyclerView list = party.getView().findViewById(R.id.pk_video_list);
        for (int i = 0; i < 100 && list.getLayoutManager().findViewByPosition(1) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View card = list.getLayoutManager().findViewByPosition(1);
        TextView name = card.findViewById(R.id.user_name_tv);
        TextView title = card.findViewById(R.id.video_desc_tv);
        assertEquals("sam", name.getText().toString());
        assertEquals("nine seats", title.getText().toString());
        // both shown, the title above the name, the name inside the card
        assertTrue(name.isShown() && name.getHeight() > 0 && title.getHeight() > 0);
        int[] nameAt = new int[2];
        int[] titleAt = new int[2];
        int[] cardAt = new int[2];
        name.getLocationInWindow(nameAt);
        title.getLocationInWindow(titleAt);
        card.getLocationInWindow(cardAt);
        assertTrue(titleAt[1] + title.getHeight() <= nameAt[1]);
        assertTrue(nameAt[1] + name.getHeight() <= cardAt[1] + card.getHeight());
    }
}
