/*
 * Robolectric tests drive the contribution ranking screen against a local HTTP host, which is
 * started before each test and stopped after it. The rankings helper launches the screen as
 * another activity would, replays the recorded intent into a real activity, and pumps the main
 * looper until the day-ranking request has been seen. It then returns the screen's first fragment,
 * and dayRanking reaches one level deeper into that fragment's children. The tests then check
 * views, the host's request log and the intents the screen starts.
 */
package com.cmcm.contribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.fragment.TopContributionFragment;
import com.cmcm.cmlive.activity.fragment.TopContributionFragmentNew;
import com.cmcm.live.R;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.fansTag.FansFragment;
import com.cmcm.view.FlashNameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A host's contribution rank, opened as the profile's top contributors open it, asks the host for
 * each ranking; the day's ranking shows its top contributor above the rows of the others, each
 * with the coins given, and a tap on a row opens that user's profile; the Fans tab's header counts
 * the host's fans.
 */
@RunWith(RobolectricTestRunner.class)
public class TopContributionActTest {
    /**
     * Unknown paths get 404. The ranking list is not in coin order (500, 900, 120), so the tests'
     * expectation of Ann (900) in the top slot and Bea (500) in the first row holds only if the
     * screen orders users by contribution.
     */
    private final LocalHost host = new LocalHost(404).answer("/fanstag/v1/fans/getMyFans", uri -> "{\"status\":200,\"data\":{"
            + "\"fansNum\":2,\"myRank\":0,\"createTag\":1,\"fansList\":["
            + "{\"user_info\":{\"uname\":\"Vera\"},\"tagUid\":\"h1\",\"tagTxt\":\"Hostess\",\"tagExpCur\":500},"
            + "{\"user_info\":{\"uname\":\"Cody\"},\"tagUid\":\"h1\",\"tagTxt\":\"Hostess\",\"tagExpCur\":120}]}}")
            .answer("/", uri -> "{\"status\":200,\"data\":{\"my_rank\":-1,\"list\":["
            + "{\"uid\":\"u2\",\"nickname\":\"Bea\",\"level\":\"3\",\"contribute\":500},"
            + "{\"uid\":\"u1\",\"nickname\":\"Ann\",\"level\":\"9\",\"contribute\":900},"
            + "{\"uid\":\"u3\",\"nickname\":\"Cal\",\"level\":\"1\",\"contribute\":120}]}}");

    @Before
    public void startServer() throws Exception {
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    /**
     * Each round sleeps 100 ms in real time so the host's answer can arrive, then drains the main
     * looper so posted callbacks run; 20 rounds give about two seconds.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private TopContributionFragmentNew rankings() throws Exception {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        // startWithDetails only records a started intent on the plain activity; that intent is
        // taken back and used to build the real screen, so the screen gets exactly the extras the
        // launcher wrote.
        TopContributionAct.startWithDetails(profile, "h1", "Hostess", "");
        Intent intent = shadowOf(profile).getNextStartedActivity();
        TopContributionAct act = Robolectric.buildActivity(TopContributionAct.class, intent).setup().get();
        idle(20);
        // Checks that the day ranking was requested before any view is read, so a missing request
        // fails here rather than as an empty layout.
        assertTrue(host.askedFor("/contribution/getTopDayContribute"));
        return (TopContributionFragmentNew) act.getSupportFragmentManager().getFragments().get(0);
    }

    private TopContributionFragment dayRanking() throws Exception {
        // Index 1 among the rankings' child fragments is taken as the day ranking, so this depends
        // on the order in which the pages are added.
        return (TopContributionFragment) rankings().getChildFragmentManager().getFragments().get(1);
    }

    @Test
    public void showsTheHostsContributorsByCoins() throws Exception {
        TopContributionFragment day = dayRanking();
        // the rankings' pager fills the screen below its tabs
        assertTrue(day.getActivity().findViewById(R.id.top_view_pager).getHeight() > 0);
        View page = day.getView();
        assertEquals("Ann", ((FlashNameLayout) page.findViewById(R.id.top_fan_no1_name)).getTextView().getText().toString());
        assertEquals("900", ((TextView) page.findViewById(R.id.top_fan_no1_contri_num)).getText().toString());
        ListView list = page.findViewById(R.id.top_fan_list).findViewById(android.R.id.list);
        // Robolectric runs no layout pass by itself; measuring and laying the list out in a 1000
        // by 2000 box creates its row views, so getChildAt can return them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The first row after the headers holds Bea, the second-best giver, because Ann is shown
        // in the separate top slot.
        View bea = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("Bea", ((FlashNameLayout) bea.findViewById(R.id.top_fan_item_name)).getTextView().getText().toString());
        assertEquals("500", ((TextView) bea.findViewById(R.id.top_fan_item_no1_contri_num)).getText().toString());
        // Rows minus headers and footers gives 2: the three answered users less the one shown in
        // the top slot.
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void theFansTabCountsTheHostsFans() throws Exception {
        TopContributionFragmentNew rank = rankings();
        assertTrue(host.askedFor("/fanstag/v1/fans/getMyFans"));
        View fans = rank.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FansFragment).findFirst().get().getView();
        // The fans answer's fansNum of 2 is the number shown, with a "fans" suffix.
        assertEquals("2 fans", ((TextView) fans.findViewById(R.id.fans_top_number)).getText().toString());
    }

    @Test
    public void aTapOnARowOpensThatUsersProfile() throws Exception {
        TopContributionFragment day = dayRanking();
        ListView list = day.getView().findViewById(R.id.top_fan_list).findViewById(android.R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Counting from the headers, Bea sits at headers + 0 and Cal at headers + 1, so the tapped
        // row is Cal's and the profile opened must carry u3.
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getChildAt(row), row, 0);

        Intent open = shadowOf(day.getActivity()).getNextStartedActivity();
        assertEquals(AnchorAct.class.getName(), open.getComponent().getClassName());
        assertEquals("u3", open.getStringExtra("uid"));
    }
}
