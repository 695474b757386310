/*
 * Opens live v1's watching room through WatchRoom and drives it by clicks and touches on its
 * views. After each step it idles Robolectric's main looper, then checks the host's user card, the
 * official channel popup's timed close, and the viewers list. Network tests start a LocalHost
 * before opening the room and stop it in finally. They poll in short sleeps, bounded at 50 rounds
 * of 50 ms (about 2.5 s), for a recorded request, a laid-out row or a toast. Follow tests sign a
 * viewer in first and log out in finally, so the account does not outlive the test.
 */
package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.audience.model.bean.AudienceBeanDetail;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.dialog.AnchorDialog;
import com.torrovex.cmvideo.chat.official.live.bo.OfficialChannelListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import org.json.JSONObject;

/**
 * A viewer taps the host's face in the watching room: the app's user card opens on the host (an
 * official live's channel list instead); the viewers' count opens the list of viewers.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCardTest {

    @Test
    public void aTappedHostFaceOpensTheUserCard() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        room.getView().findViewById(R.id.img_user_head).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The type check also fails when no dialog was created, since null is not an instance of
        // AnchorDialog.
        assertTrue(room.anchorDialog instanceof AnchorDialog);
        assertTrue(room.anchorDialog.isDialogShowing());
    }

    /** An official live's channel list opens over the room and closes 5 s after the viewer last touched it. */
    @Test
    public void theChannelListClosesFiveSecondsAfterItsLastTouch() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        // The room's anchorView is set to its title view before the channel info arrives.
        room.anchorView = room.getView().findViewById(R.id.user_title);
        room.onOfficialChannelInfo(OfficialChannelListInfo.fromJson(new JSONObject(
                "{\"current\":\"c1\",\"list\":[{\"channelId\":\"c1\",\"name\":\"News\"}]}")), false);
        assertTrue(room.popupWindow.isShowing());
        // A single ACTION_DOWN at coordinates (1, 1) counts as the viewer's last touch on the
        // list.
        room.channelRecycler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Four seconds after the touch is still under five, so the popup must still show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(room.popupWindow.isShowing());
        // Two more seconds makes six after the touch, past five. The popup may then be dismissed
        // or cleared to null, and the next check accepts either.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(room.popupWindow == null || !room.popupWindow.isShowing());
    }

    /** The list asks for the live's viewers by the live's id (it sent the live's title). */
    @Test
    public void theViewersCountOpensTheViewersList() throws Exception {
        LocalHost host = new LocalHost(404).start();
        try {
            // The live carries a title as well as vid v1, so the request check can tell which of
            // the two was sent.
            ChatFraWatchLive room = WatchRoom.open("{\"vid\":\"v1\",\"userid\":\"host-1\",\"uname\":\"Host\",\"title\":\"Morning songs\",\"status\":0,\"vtype\":1}");
            room.getView().findViewById(R.id.live_audience).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            // The viewers list is a child fragment tagged "LiveAudienceDialog"; its own first
            // child fragment holds the list view.
            Fragment list = room.getChildFragmentManager().findFragmentByTag("LiveAudienceDialog");
            assertNotNull(list.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.normal_list));
            // Only sleeps, without idling the looper, until the local server has recorded the
            // rank-list path.
            for (int i = 0; i < 50 && !host.askedFor("/contribution/getranklist"); i++) {
                Thread.sleep(50);
            }
            // The trailing "&" pins the value: "vid=v10&" would not match. The message lists every
            // recorded request if the check fails.
            assertTrue(host.asked.toString(), host.asked.stream().anyMatch(r -> r.startsWith("/contribution/getranklist") && r.contains("vid=v1&")));
        } finally {
            host.stop();
        }
    }

    /** A viewer follows someone in the viewers list and the server refuses it: the row stays unfollowed. */
    @Test
    public void aRefusedFollowInTheViewersListLeavesTheViewerUnfollowed() throws Exception {
        // The rank list answers one unfollowed viewer, u9 (relation 0); the follow call answers
        // status 200 with follow_status 4.
        LocalHost host = new LocalHost(404)
                .answer("/contribution/getranklist", q -> "{\"status\":200,\"data\":{\"list\":[{\"uid\":\"u9\",\"uname\":\"Rita\",\"relation\":0}]}}")
                .answer("/follow/follow", q -> "{\"status\":200,\"data\":{\"follow_status\":4}}").start();
        try {
            // Signing in before the room opens lets the follow button act for a signed-in viewer.
            WatchRoom.signIn("6007", "Gus");
            ChatFraWatchLive room = WatchRoom.open();
            room.getView().findViewById(R.id.live_audience).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Fragment list = room.getChildFragmentManager().findFragmentByTag("LiveAudienceDialog");
            View page = list.getChildFragmentManager().getFragments().get(0).getView();
            // Idles the looper as well as sleeping, so the row built from the server's answer gets
            // bound and its follow button found.
            for (int i = 0; i < 50 && page.findViewById(R.id.audience_follow) == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View follow = page.findViewById(R.id.audience_follow);
            follow.performClick();
            String refused = room.getString(R.string.follow_failed_to_follow);
            // Waits until the newest toast equals the refusal text.
            for (int i = 0; i < 50 && !refused.equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
            // The follow button's tag is the row's AudienceBeanDetail, which must still read as
            // not mutual.
            assertFalse(((AudienceBeanDetail) follow.getTag()).isMutual());
        } finally {
            host.stop();
            AccountManager.getInstance().logout();
        }
    }

    /** The server fails a follow in the viewers list without a follow status: the row goes back to unfollowed. */
    @Test
    public void aFailedFollowInTheViewersListLeavesTheViewerUnfollowed() throws Exception {
        // The follow call fails with status 500 and an empty data object, so no follow_status
        // comes back.
        LocalHost host = new LocalHost(404)
                .answer("/contribution/getranklist", q -> "{\"status\":200,\"data\":{\"list\":[{\"uid\":\"u9\",\"uname\":\"Rita\",\"relation\":0}]}}")
                .answer("/follow/follow", q -> "{\"status\":500,\"data\":{}}").start();
        try {
            WatchRoom.signIn("6007", "Gus");
            ChatFraWatchLive room = WatchRoom.open();
            room.getView().findViewById(R.id.live_audience).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Fragment list = room.getChildFragmentManager().findFragmentByTag("LiveAudienceDialog");
            View page = list.getChildFragmentManager().getFragments().get(0).getView();
            for (int i = 0; i < 50 && page.findViewById(R.id.audience_follow) == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View follow = page.findViewById(R.id.audience_follow);
            follow.performClick();
            // The row's bean is read right after the click, so the loop can watch it change.
            AudienceBeanDetail viewer = (AudienceBeanDetail) follow.getTag();
            // Keeps waiting while the follow request is unrecorded or the viewer still reads as
            // mutual.
            for (int i = 0; i < 50 && (!host.askedFor("/follow/follow") || viewer.isMutual()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(host.askedFor("/follow/follow"));
            assertFalse(viewer.isMutual());
        } finally {
            host.stop();
            AccountManager.getInstance().logout();
        }
    }
}
