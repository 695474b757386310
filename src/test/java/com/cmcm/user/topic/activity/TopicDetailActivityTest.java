/*
 * Opens the topic page through CalvaTraImpl.openTopicDetail and the country list through
 * GlobalVideoListActivity.launch under Robolectric, building each from the intent its caller
 * started. A local host answers both list paths with the same body. Each test polls the main
 * looper until the list's cards carry names. It then checks the requests the host recorded in
 * host.asked, what the cards show, and that a tap starts the player with the tapped live. The
 * subscribe test also subscribes through TopicDataController from outside the page and checks the
 * request the page's icon sends afterwards.
 */
package com.cmcm.user.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.global.presenter.bo.CountryBo;
import com.cmcm.user.global.view.GlobalVideoListActivity;
import com.cmcm.user.topic.controller.TopicDataController;
import com.cmcm.util.CalvaTraImpl;
import com.cmcm.view.FlashNameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A topic tag opens the topic page, and a country the world list: each asks the host for its videos and shows them; a tap opens the player. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {
    // The host answers the topic's videos (both tabs) with two lives, a country's with one; all else fails.
    private static final String VIDEOS = "{\"status\":200,\"data\":{\"next_page\":0,\"uinfo\":[],\"video_info\":["
            + "{\"vid\":\"w1\",\"videosource\":\"http://127.0.0.1/w1.m3u8\",\"userid\":\"u3\",\"uname\":\"cy\",\"title\":\"fjord\"}],"
            + "\"topicInfo\":{\"topicid\":\"t1\",\"topicname\":\"dance\",\"desc\":\"all steps\"},\"videos\":["
            + "{\"vid\":\"v1\",\"userid\":\"u1\",\"uname\":\"anna\",\"title\":\"salsa\"},"
            + "{\"vid\":\"v2\",\"userid\":\"u2\",\"uname\":\"bo\",\"title\":\"tango\"}]}}";
    /**
     * One body serves both paths: the topic tests expect v1 and v2 from its videos array plus the
     * topic's desc, and the country test expects w1 from video_info.
     */
    private final LocalHost host = new LocalHost(500).answer("/topic/videos", uri -> VIDEOS).answer("/live/countrylist", uri -> VIDEOS);

    @Before
    public void startServer() throws Exception {
        // Every test here runs with no signed-in user, whatever an earlier test left in the
        // AccountManager singleton.
        AccountManager.getInstance().logout();
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
        // The world list's key outlives the test (a singleton).
        com.cmcm.homepage.presenter.HomePageDataMgr.getInstance().clearCardList("16");
    }

    /**
     * Reads the name on the card at position, or null while that card is not laid out or has no
     * name view; the tests poll on it until it is non-null. The name view is a FlashNameLayout, so
     * its text comes from the TextView it holds.
     */
    private static String name(RecyclerView list, int position) {
        View card = list.getLayoutManager().findViewByPosition(position);
        FlashNameLayout name = card == null ? null : card.findViewById(R.id.user_name_tv);
        return name == null ? null : name.getTextView().getText().toString();
    }

    @Test
    public void theTopicsVideosShowAndATapOpensThePlayer() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the topic page for id t1 from the caller; the page is then built from that
        // intent, so t1 reaches it through the extras.
        new CalvaTraImpl().openTopicDetail(caller, "t1", "dance", (byte) 1);
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = topic.findViewById(R.id.topic_recylerview);
        // Polls for up to about 10 s until the second card has a name, which requires the host's
        // reply to be shown.
        for (int i = 0; i < 100 && name(list, 1) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The assertion message lists every request, so a failure shows what was asked instead;
        // the topic id passed above must appear in the query.
        assertTrue(host.asked.toString(), host.asked.stream().anyMatch(r -> r.startsWith("/topic/videos?") && r.contains("topicid=t1")));
        assertEquals("anna", name(list, 0));
        assertEquals("bo", name(list, 1));
        // This text comes from topicInfo.desc in the reply.
        assertEquals("all steps", ((TextView) topic.findViewById(R.id.topic_content)).getText().toString());

        // Taps the second card, live v2.
        list.getLayoutManager().findViewByPosition(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(topic).getNextStartedActivity();
        assertEquals(CMVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("v2", ((VideoDataInfo) intent.getParcelableExtra("extra_video_info")).videoId);
    }

    /** An entry of the topic's videos that is no video is passed over; the others show. */
    @Test
    public void anEntryThatIsNoVideoIsPassedOver() throws Exception {
        // Puts a null first in the videos array so it reads [null, v1, v2]. The first two cards
        // must still be v1's and v2's, so the null takes no card.
        host.answer("/topic/videos", uri -> VIDEOS.replace("\"videos\":[", "\"videos\":[null,"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new CalvaTraImpl().openTopicDetail(caller, "t1", "dance", (byte) 1);
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = topic.findViewById(R.id.topic_recylerview);
        for (int i = 0; i < 100 && name(list, 1) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("anna", name(list, 0));
        assertEquals("bo", name(list, 1));
    }

    /** The topic subscribed to on another screen: a tap on the page's icon then leaves it. */
    @Test
    public void aTopicSubscribedElsewhereIsLeftByATap() throws Exception {
        // Subscribe requests are answered with success; they are counted below through host.asked.
        host.answer("/topic/subscribe", uri -> "{\"status\":200,\"data\":{}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new CalvaTraImpl().openTopicDetail(caller, "t1", "dance", (byte) 1);
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Both tabs' videos are in (each reply sets the page's topic) before the topic is subscribed to elsewhere.
        for (int i = 0; i < 100 && topic.getSupportFragmentManager().getFragments().stream().filter(f -> f.getView() != null
                && name(f.getView().findViewById(R.id.topic_recylerview), 0) != null).count() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Subscribes to t1 from outside the page. The wait after the tap expects two subscribe
        // requests in all, this call's and the tap's.
        TopicDataController.setTopicSubscribe("t1", 1, null);
        android.widget.ImageView icon = topic.findViewById(R.id.topic_subscribe_status_iv);
        // Waits until the icon shows the collected drawable, meaning the page has taken in the
        // outside subscription, before tapping.
        for (int i = 0; i < 100 && (icon.getDrawable() == null
                || shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.topic_collected_icon); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        icon.performClick();
        // Waits for the second subscribe request, the one the tap sends.
        for (int i = 0; i < 100 && host.asked.stream().filter(r -> r.startsWith("/topic/subscribe")).count() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // reduce((a, b) -> b) keeps the last matching request, which is the tap's; status=0 in it
        // is the leave.
        String tap = host.asked.stream().filter(r -> r.startsWith("/topic/subscribe")).reduce((a, b) -> b).get();
        assertTrue(host.asked.toString(), tap.contains("status=0"));
    }

    @Test
    public void aCountrysLivesShowAndATapOpensThePlayer() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Country NO; its code must reach the host as countryCode=NO.
        CountryBo country = new CountryBo();
        country.code = "NO";
        country.name = "Norway";
        GlobalVideoListActivity.launch(caller, country);
        Activity world = Robolectric.buildActivity(GlobalVideoListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = world.findViewById(com.aaalive.live.R.id.recycler_view);
        for (int i = 0; i < 100 && name(list, 1) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(host.asked.toString(), host.asked.stream().anyMatch(r -> r.startsWith("/live/countrylist?") && r.contains("countryCode=NO")));
        assertEquals("cy", name(list, 1)); // after the head card

        // Taps the card of live w1.
        list.getLayoutManager().findViewByPosition(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // on a mobile network (Robolectric's) the page first asks; going on opens the player
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        // Runs what the confirm posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(world).getNextStartedActivity();
        assertEquals(CMVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("w1", ((VideoDataInfo) intent.getParcelableExtra("extra_video_info")).videoId);
    }
}
