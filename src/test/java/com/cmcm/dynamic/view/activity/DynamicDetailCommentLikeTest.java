/*
 * A Robolectric test drives the post detail screen against a local host that answers the comment
 * and like routes, with an account stored before the test and logged out after it. The test
 * launches the screen through its own launch helper and waits for the adapter's comment list to
 * fill from the hot list. It then sends a comment from the bottom bar and likes the post, checking
 * each request's decoded query and the counts the screen updates. idleUntil and asked let it wait
 * on conditions and read the request log.
 */
package com.cmcm.dynamic.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.common.http.LocalHost;
import com.cmcm.dynamic.presenter.bo.CommentBO;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.dynamic.view.adapter.ShortVideoCommentAdapter;
import com.cmcm.dynamic.view.widget.DynamicBottomLayout;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A post's page: the user comments on it once and likes it once, from the bar under its comments. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailCommentLikeTest {
    /**
     * Unknown paths get 500. The hot list brings one comment and the plain list none, so exactly
     * one row is expected after loading; comment/add answers with id 901, which the sent comment
     * must take.
     */
    private final LocalHost host = new LocalHost(500)
            .answer("/comment/hotlist", uri -> "{\"status\":200,\"data\":{\"total\":1,\"list\":[{\"id\":\"900\",\"content\":\"first!\",\"uid\":\"6006\",\"nickname\":\"bo\"}]}}")
            .answer("/comment/list", uri -> "{\"status\":200,\"data\":{\"total\":1,\"list\":[]}}")
            .answer("/comment/add", uri -> "{\"status\":200,\"data\":{\"id\":\"901\"}}")
            .answer("/like/add", uri -> "{\"status\":200,\"data\":{}}");

    @Before
    public void signIn() throws Exception {
        host.start();
        // This account is stored as the current one before each test, and logout in signOut
        // removes it so the next test does not start with it.
        AccountInfo me = new AccountInfo();
        me.uid = "5005";
        me.nickname = "anna";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
    }

    @After
    public void signOut() {
        host.stop();
        AccountManager.getInstance().logout();
    }

    /**
     * Polls at most 100 times, 50 ms apart (about five seconds), draining the main looper between
     * checks and stopping as soon as the condition holds; on timeout it returns quietly, leaving
     * the following assertions to report the failure.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the first logged request starting with path, URL-decoded so a check can match
     * "content=nice one" as typed; returns null when no such request was made.
     */
    private String asked(String path) {
        for (String request : host.asked) {
            if (request.startsWith(path)) {
                return URLDecoder.decode(request, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    @Test
    public void aCommentAndALikeFromThePostsPage() throws Exception {
        FeedBO feed = new FeedBO();
        feed.feedId = "f1";
        feed.authorUid = "7001";
        feed.type = FeedBO.FeedType.SHORT_VIDEO;
        feed.commentCount = 1;
        feed.likeCount = 3;
        Application app = RuntimeEnvironment.getApplication();
        DynamicDetailActivity.launch(app, feed, 3);
        // launch records its intent on the application, and that intent is replayed into the real
        // activity.
        DynamicDetailActivity page = Robolectric.buildActivity(DynamicDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.comment_list)).getRefreshableView();
        List<CommentBO> rows = ((ShortVideoCommentAdapter) list.getAdapter()).comments;
        // Waits for the hot list's single comment to reach the adapter, so the send below starts
        // from a known count of one.
        idleUntil(() -> rows.size() == 1);

        DynamicBottomLayout bar = page.findViewById(R.id.layout_bottom);
        bar.inputView.setText("nice one");
        bar.sendView.performClick();
        idleUntil(() -> rows.size() > 1);
        // a second answer to the same comment would come right after the first
        Thread.sleep(200);
        // Draining again after the 200 ms wait lets a duplicate insertion appear as a third row,
        // which would fail the size check of 2.
        shadowOf(Looper.getMainLooper()).idle();
        String add = asked("/comment/add");
        assertTrue(add, add.contains("feed_id=f1") && add.contains("content=nice one") && add.contains("reply_id=0"));
        assertEquals(2, rows.size());
        // The new comment goes ahead of the hot one at index 0, takes the server's id 901 and is
        // marked sent, while the post's count rises from 1 to 2.
        assertEquals("901", rows.get(0).id);
        assertTrue(rows.get(0).sent);
        assertEquals(2, page.feed.commentCount);

        bar.likeIcon.performClick();
        // Waits both for the like request and for the info row's third child to read 4, the
        // starting likeCount of 3 plus one.
        idleUntil(() -> asked("/like/add") != null && "4".equals(((TextView) page.feedInfoView.getChildAt(2)).getText().toString()));
        assertTrue(page.feed.liked);
        assertEquals("4", ((TextView) page.feedInfoView.getChildAt(2)).getText().toString());
    }
}
