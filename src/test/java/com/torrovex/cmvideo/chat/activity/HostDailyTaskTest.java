package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.live.R;
import com.ralviria.recordlib.service.core.KsyRecordClient;
import com.torrovex.cmvideo.chat.dailytask.DailyTaskEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A host's daily task step (the beauty slider let go, as the beauty panel posts it) reaches the
 * host's room, which asks the server to mark that task ready; a step of another status asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HostDailyTaskTest {
    private final LocalHost host = new LocalHost(404)
            .answer("/liverTask/doReady", uri -> "{\"status\":\"200\",\"msg\":\"\"}");

    @Before
    public void startServer() throws Exception {
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    @Test
    public void aDoneStepMarksTheHostsTaskReady() throws Exception {
        UpLiveActivity activity = Robolectric.buildActivity(UpLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpLiveActivity.class)).setup().get();
        ChatFraUplive room = new ChatFraUplive();
        room.setCallBack(activity);
        room.setRecordClient(new KsyRecordClient());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.chat_uplive_fragment_container, room).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();

        EventBus.getDefault().post(new DailyTaskEvent("camera", "2"));
        EventBus.getDefault().post(new DailyTaskEvent("beauty", "1"));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> asked = host.asked.stream().filter(r -> r.startsWith("/liverTask/doReady")).collect(Collectors.toList());
        // Host rooms that earlier tests in this process left open hear it too.
        assertFalse(host.asked.toString(), asked.isEmpty());
        assertTrue(asked.toString(), asked.stream().allMatch(r -> r.contains("taskname=beauty")));
    }
}
