package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;

import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.R;
import com.cmcm.notification.H5DialogFragment;
import com.cmcm.user.config.ConfigManager;
import com.ralviria.recordlib.service.core.KsyRecordClient;
import com.torrovex.cmvideo.chat.livedetails.NewUpLiveDetailsDialog;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HostBottomEntryTest {

    private static boolean inBar(View bar, View entry) {
        for (ViewParent p = entry == null ? null : entry.getParent(); p != null; p = p.getParent()) {
            if (p == bar) {
                return true;
            }
        }
        return false;
    }

    /**
     * The video host's bottom bar holds the host's entries (live data, whisper, fold, daily task,
     * sticker, nine-beam, eat game, call invite); a tap on the whisper opens the host's letters,
     * and a tap on the fold opens the panel of the rest, the fold's build leaving the bar as it was.
     */
    private static ChatFraUplive openRoom() {
        UpLiveActivity activity = Robolectric.buildActivity(UpLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpLiveActivity.class)).setup().get();
        ChatFraUplive room = new ChatFraUplive();
        room.setCallBack(activity);
        room.setRecordClient(new KsyRecordClient());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.chat_uplive_fragment_container, room).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        room.onVideoInfo(new VideoDataInfo("{\"vid\":\"v-1\",\"title\":\"Morning\"}"));
        return room;
    }

    @Test
    public void theHostsBarShowsItsEntriesAndTheirTapsAct() throws Exception {
        ChatFraUplive room = openRoom();

        View bar = room.getView().findViewById(R.id.layout_bottom_entry);
        for (int id : new int[]{22, 12, 1, 19, 7, 21, 14, 17}) {
            assertTrue("entry " + id, inBar(bar, room.entryManager.getEntry(id).view));
        }

        assertFalse(room.isWhisperShowing());
        room.entryManager.getEntry(12).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isWhisperShowing());

        Thread.sleep(600);
        room.entryManager.getEntry(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertTrue(inBar(bar, room.entryManager.getEntry(12).view));
    }

    /**
     * Each entry does what it shows (EntryFactory's layouts): the daily task opens the host's task
     * page, the live data the live's details, the mute (13) turns the microphone off.
     */
    @Test
    public void theDailyTaskLiveDataAndMuteEntriesDoWhatTheyShow() throws Exception {
        ConfigManager.setBooleanValue("config_live_details_test_ab", true);
        try {
            ChatFraUplive room = openRoom();
            room.entryManager.getEntry(19).view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Field url = H5DialogFragment.class.getDeclaredField("url");
            url.setAccessible(true);
            assertTrue(String.valueOf(url.get(room.h5DialogFragment)).contains("/app/anchortask/"));

            Thread.sleep(600);
            room.entryManager.getEntry(22).view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof NewUpLiveDetailsDialog);

            assertFalse(room.micMuted);
            new EntryOpCallback(room).onEntryShown(13);
            assertTrue(room.micMuted);
        } finally {
            ConfigManager.setBooleanValue("config_live_details_test_ab", false);
        }
    }
}
