/*
 * Checks both sides of a followed user's new short videos on the follow page head. A tap on a head
 * marked new must reach the host's unread-flag path with that user's uid and reset the flag to
 * "0". Parsing a host list whose unread is "1" must mark the user new. The tap test adds a row to
 * HomePageDataMgr's follow list before binding the card at position 0, then lays the card out so
 * its inner RecyclerView creates head views. Before and After start and stop the host and log a
 * user in and out around each test.
 */
package com.cmcm.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.http.LocalHost;
import com.cmcm.dynamic.model.FeedMessage;
import com.cmcm.dynamic.presenter.bo.UserBO;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.homepage.view.card.FollowHeadCard;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The follow page's head: tapping a followed user whose short videos are new tells the host they
 * were seen (ShortVideoUpdateUnreadMessage, sent by the download wrapper's markRead).
 */
@RunWith(RobolectricTestRunner.class)
public class FollowHeadMarkReadTest {
    private final LocalHost host = new LocalHost(404)
            .answer("/video/updateUnreadFlag", uri -> "{\"status\":200,\"data\":{}}");

    @Before
    public void startServer() throws Exception {
        host.start();
        AccountInfo me = new AccountInfo();
        me.uid = "5005";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
    }

    @After
    public void stopServer() {
        host.stop();
        AccountManager.getInstance().logout();
    }

    @Test
    public void tappingANewHeadTellsTheHostItWasSeen() throws Exception {
        UserBO user = new UserBO();
        user.uid = "u7";
        user.nickname = "Ann";
        user.status = 1;
        user.newFlag = "1";
        user.link = "https://example.invalid/u7";
        FeedMessage.Result result = new FeedMessage.Result();
        result.users.add(user);
        CardDataBO row = new CardDataBO();
        row.extra = result;
        HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, "follow").add(row);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        FollowHeadCard card = new FollowHeadCard();
        RecyclerView.ViewHolder holder = card.createViewHolder(parent, activity, "follow");
        parent.addView(holder.itemView);
        card.bindViewHolder(holder, 0, activity, "follow");
        // Measuring and laying out at 1080x400 lets the inner RecyclerView create children, and
        // idling runs work posted during layout, so getChildAt(0) has a head to tap.
        parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1080, 400);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView heads = findHeads((ViewGroup) holder.itemView);
        heads.getChildAt(0).performClick();
        // Polls up to 20 times, 100 ms apart, stopping as soon as any request has reached the
        // host.
        for (int i = 0; i < 20 && host.asked.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(host.asked.toString(), host.asked.stream().anyMatch(r -> r.startsWith("/video/updateUnreadFlag ") && r.contains("followUid=u7")));
        // The flag is checked on the same object that was put into the card list, so the tap must
        // change it in place.
        assertEquals("0", user.newFlag);
    }

    @Test
    public void theHostsUnreadFlagMarksAHeadNew() throws Exception {
        FeedMessage.Result result = FollowShortVideoHeadMessage.parseResult(new org.json.JSONObject(
                "{\"status\":200,\"data\":{\"list\":[{\"unread\":\"1\",\"user\":{\"uid\":\"u7\"}}]}}"), "9");
        assertEquals("1", result.users.get(0).newFlag);
    }

    /**
     * Only direct children of the card's root are searched; the first RecyclerView is returned, or
     * null if there is none.
     */
    private static RecyclerView findHeads(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) group.getChildAt(i);
            }
        }
        return null;
    }
}
