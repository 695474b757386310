package com.cmcm.cmim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CMIMMessageDispatcherTest {

    /** A dispatcher that stopped starts again, and the chat system is in use once more. */
    @Test
    public void stoppedDispatcherStartsAgain() {
        CMIMMessageDispatcher dispatcher = CMIMMessageDispatcher.getInstance();
        assertEquals(0, dispatcher.startDispatchThread());
        assertEquals(0, dispatcher.stopDispatchThread(2000));

        assertEquals(0, dispatcher.startDispatchThread());
        assertTrue(CMIMSDK.getInstance().isNewChatSystem());
        dispatcher.stopDispatchThread(2000);
    }
}
