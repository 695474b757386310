/*
 * Registers the test itself on the default EventBus with two main-thread handlers, one for
 * KCoinInfo and one for String. It then asks the request manager for the live setting of v1 by
 * host h1, and checks that exactly one event arrived. That event must be a KCoinInfo carrying the
 * reply's coin count and multiple, plus the host id passed in the call.
 */
package com.torrovex.cmvideo.chat.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cm.common.http.LocalHost;
import com.torrovex.money.util.KCoinInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live setting reply reaches the room's bus as its coin info, never as chat text. */
@RunWith(RobolectricTestRunner.class)
public class ChatRequestManagerLiveSettingTest {
    /**
     * The reply gives coin_count 12 and multiple 3.
     */
    private final LocalHost host = new LocalHost(404).answer("/chat/liveSetting", uri -> "{\"status\":200,\"data\":{\"coin_count\":12,\"multiple\":3}}");
    private final List<Object> received = new ArrayList<>();

    public void onEventMainThread(KCoinInfo info) {
        received.add(info);
    }

    /**
     * Records any text posted on the bus, so a text post would show up as a wrong or extra event.
     */
    public void onEventMainThread(String text) {
        received.add(text);
    }

    @Before
    public void startServer() throws Exception {
        host.start();
        // Registration comes after the server starts and is undone in stop(), so no event handler
        // outlives the test.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        host.stop();
    }

    @Test
    public void theLiveSettingReplyIsPostedAsTheLiveCoinInfo() throws Exception {
        ChatRequestManager.getInstance().requestLiveSetting("v1", "h1", null);
        // Polls for up to about ten seconds and stops as soon as any event arrives.
        for (int i = 0; i < 100 && received.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly one event: the reply must not also be posted as text.
        assertEquals(1, received.size());
        assertTrue(received.get(0) instanceof KCoinInfo);
        KCoinInfo info = (KCoinInfo) received.get(0);
        assertEquals(12, info.coinCount);
        assertEquals(3, info.multiple);
        // hostId h1 is not in the reply; it comes from the call's argument.
        assertEquals("h1", info.hostId);
    }
}
