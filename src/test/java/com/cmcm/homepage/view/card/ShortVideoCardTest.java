package com.cmcm.homepage.view.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.dynamic.model.MessageUtil;
import com.cmcm.dynamic.view.activity.DynamicDetailActivity;
import com.cmcm.dynamic.view.fragment.ShortVideoCommentFragment;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.user.VideoListDownloadWrapperImpl;
import com.cmcm.user.anchorpage.adapter.MomontAdapter;
import com.torrovex.cmvideo.chat.activity.ChatFraShortVideo;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A tap on a feed's short video card opens it in the player's short-video room, which loads the
 * post and shows its comments; a tap on its comment count opens the post's detail at its comments.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoCardTest {
    private static final String POST = "{\"user\":{\"uid\":\"8001\",\"nickname\":\"bo\"},"
            + "\"video\":{\"vid\":\"sv1\",\"feed_id\":\"f1\",\"title\":\"hello\",\"video_url\":\"http://127.0.0.1/sv1.mp4\",\"comment_num\":2}}";
    // The host answers the post's detail with the post; every other request fails.
    private final LocalHost host = new LocalHost(500).answer("/feed/detail", uri -> "{\"status\":200,\"data\":{\"list\":[" + POST + "]}}");

    @Before
    public void startServer() throws Exception {
        // A viewer as the app starts: no account left signed in by another test (a guest is sent to login).
        com.cmcm.user.account.AccountManager.getInstance().logout();
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    private ShortVideoCard.ShortVideoCardHolder bindCard(Activity home) throws Exception {
        CardDataBO card = new CardDataBO();
        card.type = 4;
        card.extra = MessageUtil.parseFeed(new JSONObject(POST));
        HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, "short").add(card);
        return (ShortVideoCard.ShortVideoCardHolder) new ShortVideoCard().createView(0, null, "short", home).getTag();
    }

    /** A replay's feed card binds (its layout had no replay count, which the card fills). */
    @Test
    public void aReplayCardShowsItsPoster() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CardDataBO card = new CardDataBO();
        card.extra = MessageUtil.parseFeed(new JSONObject(POST));
        HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, "replay").add(card);
        View row = new FeedReplayCard().createView(0, null, "replay", home);
        assertEquals("bo", ((TextView) row.findViewById(com.cmcm.livesdk.R.id.name_tv)).getText().toString());
    }

    @Test
    public void aTapOnTheCommentCountOpensThePostsDetailWithItsComments() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        bindCard(home).insCommentsNum.performClick();

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("extra_mode", -1));
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.getSupportFragmentManager().findFragmentById(com.cmcm.livesdk.R.id.dynamic_comment_container) instanceof ShortVideoCommentFragment);
    }

    @Test
    public void aTapOnTheCardOpensThePostWithItsComments() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        View video = bindCard(home).insVideoParent;
        long now = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CMVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("extra_dynamic_comment_like", -1));
        CMVideoPlayerActivity player = Robolectric.buildActivity(CMVideoPlayerActivity.class, intent).setup().get();
        assertTrue(player.currentFragment.contentFragment instanceof ChatFraShortVideo);
        ChatFraShortVideo room = (ChatFraShortVideo) player.currentFragment.contentFragment;
        for (int i = 0; i < 100 && room.feed == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(host.asked.toString(), host.asked.stream().anyMatch(r -> r.startsWith("/feed/detail") && r.contains("feedid=f1")));
        assertEquals("f1", room.feed.feedId);
        // the room's head names the post's author
        assertEquals("bo", ((TextView) room.getView().findViewById(com.cmcm.livesdk.R.id.anchor_nickname)).getText().toString());
        // and shows the post's title
        assertEquals("hello", ((TextView) room.getView().findViewById(com.cmcm.livesdk.R.id.short_title_tv)).getText().toString());

        room.getView().findViewById(com.cmcm.livesdk.R.id.comment_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShortVideoCommentFragment comments = (ShortVideoCommentFragment) room.getChildFragmentManager().findFragmentById(com.cmcm.livesdk.R.id.fl_comment_like_container);
        assertNotNull(comments);
        assertTrue(comments.isAdded());
        assertNotNull(comments.getView().findViewById(com.cmcm.livesdk.R.id.comment_list));
        // The first comments come from the post's hot list; the host fails it, which is told.
        String failure = player.getString(com.cmcm.livesdk.R.string.connect_failure);
        for (int i = 0; i < 100 && !failure.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(host.asked.toString(), host.askedFor("/comment/hotlist?feed_id=f1 "));
        assertEquals(failure, ShadowToast.getTextOfLatestToast());
        // closed by its close button, the comments give the like, comment and share buttons back
        room.getView().findViewById(com.cmcm.livesdk.R.id.iv_comments_close).performClick();
        assertEquals(View.VISIBLE, room.getView().findViewById(com.cmcm.livesdk.R.id.comment_like_share_group).getVisibility());
    }

    /**
     * A tap on the first of a profile's two moments opens that post in the short-video room; a
     * swipe up plays the second in place, a swipe down the first again, and back leaves the player.
     */
    @Test
    public void aTapOnAMomentOpensThatPostAndSwipesPlayTheOthersInPlace() throws Exception {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        String key = HomePageDataMgr.buildAnchorPageKey("8001", 32);
        HomePageDataMgr.getInstance().addFeedCardIfAbsent(key, MessageUtil.parseFeed(new JSONObject(POST)));
        HomePageDataMgr.getInstance().addFeedCardIfAbsent(key, MessageUtil.parseFeed(new JSONObject(POST.replace("1\"", "2\""))));
        MomontAdapter moments = new MomontAdapter(profile, new VideoListDownloadWrapperImpl(), 32, "8001");
        RecyclerView.ViewHolder tile = moments.onCreateViewHolder(new FrameLayout(profile), moments.getItemViewType(0));
        moments.onBindViewHolder(tile, 0);
        tile.itemView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        tile.itemView.layout(0, 0, 300, 400);
        View picture = tile.itemView.findViewById(com.cmcm.homepage.R.id.feed_content_picture);
        picture.performClick();

        Intent intent = shadowOf(profile).getNextStartedActivity();
        CMVideoPlayerActivity player = Robolectric.buildActivity(CMVideoPlayerActivity.class, intent).setup().get();
        ChatFraShortVideo room = (ChatFraShortVideo) player.currentFragment.contentFragment;
        for (int i = 0; i < 100 && room.feed == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(host.asked.toString(), host.asked.stream().anyMatch(r -> r.startsWith("/feed/detail") && r.contains("feedid=f1")));
        assertEquals("f1", room.feed.feedId);
        // the tile's picture is the player's cover, which stays when the list refreshes and frees it
        assertNotNull(player.currentFragment.getScreenshot());
        picture.destroyDrawingCache();
        assertFalse(player.currentFragment.getScreenshot().isRecycled());

        // at the list's end the player asks for the host's recommended lives; none come
        host.answer("/live/recommendlist", uri -> "{\"status\":200,\"data\":{}}");
        swipe(player, -0.8f);
        assertEquals(1, player.currentPage);
        for (int i = 0; i < 100 && !host.askedFor("/feed/detail?author=&feedid=f2"); i++) {
            Thread.sleep(100);
        }
        assertTrue(host.asked.toString(), host.askedFor("/feed/detail?author=&feedid=f2"));
        assertNull(shadowOf(player).getNextStartedActivity());
        swipe(player, 0.8f);
        assertEquals(0, player.currentPage);
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    /** A finger's swipe along the player's pager by dy of its height; the pager then settles as frames are drawn. */
    private static void swipe(CMVideoPlayerActivity player, float dy) {
        View pager = player.viewPager;
        float x = pager.getWidth() / 2f;
        float y = pager.getHeight() * (0.5f - dy / 2);
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + pager.getHeight() * dy * i / 10, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + pager.getHeight() * dy, 0));
        for (int i = 0; i < 100 && player.viewPager.scrolling; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
