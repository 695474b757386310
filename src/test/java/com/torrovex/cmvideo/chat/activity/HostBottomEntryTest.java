package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.R;
import com.cmcm.notification.H5DialogFragment;
import com.cmcm.user.config.ConfigManager;
import com.ralviria.recordlib.service.core.KsyRecordClient;
import com.torrovex.cmvideo.chat.livedetails.NewUpLiveDetailsDialog;
import com.torrovex.cmvideo.chat.msgcontent.EatGameStatusMsgContent;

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

    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The eat game's start line in the room's chat is white on the room's dark message ground, not the letters' light bubble. */
    @Test
    public void theEatGamesChatLineReadsWhiteOnTheDarkMessageGround() {
        ChatFraUplive room = openRoom();
        EatGameStatusMsgContent start = new EatGameStatusMsgContent("{\"status\":1,\"score\":0}".getBytes());
        start.setIsMine(true);
        room.onRongMessage(start); // as the room's message machine hands on the host's own start
        shadowOf(Looper.getMainLooper()).idle();
        View list = room.getView().findViewById(R.id.rlistview);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 400);
        TextView line = withText(list, room.getString(R.string.eatgame_start_msg_broadcaster));
        assertEquals(0xFFFFFFFF, line.getCurrentTextColor());
        assertEquals(R.drawable.bg_message_list_normal, shadowOf(line.getBackground()).getCreatedFromResId());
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
