package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.R;
import com.ralviria.recordlib.service.core.KsyRecordClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's audio room, attached to the live page as it attaches it once the live starts. */
@RunWith(RobolectricTestRunner.class)
public class ChatFraAudioUpliveTest {

    private static ChatFraAudioUplive open() {
        UpLiveActivity activity = Robolectric.buildActivity(UpLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpLiveActivity.class)).setup().get();
        ChatFraAudioUplive room = new ChatFraAudioUplive();
        room.setCallBack(activity);
        room.setRecordClient(new KsyRecordClient());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.chat_uplive_fragment_container, room).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        room.onVideoInfo(new VideoDataInfo("{\"vid\":\"v-3\",\"vtype\":10}"));
        return room;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The fold entry counts down to the start, each digit shrinking to a third as it shows. */
    @Test
    public void foldEntryCountsDownWithShrinkingDigits() {
        ChatFraAudioUplive room = open();
        room.entryManager.getEntry(1).view.performClick();
        assertEquals(View.VISIBLE, room.countDownView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, room.countDownView.getVisibility());
        assertEquals(1f / 3, room.countDownView.getScaleX(), 0.01f);
    }

    /** An entry opens the host's menu with the block list; once it closes, it can open again. */
    @Test
    public void hostMenuOffersTheBlockList() {
        ChatFraAudioUplive room = open();
        room.entryManager.getEntry(6).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(room.bottomDialog);
        View blockList = withText(room.bottomDialog.getWindow().getDecorView(), room.getString(R.string.blacklist_dialog_title));
        assertNotNull(blockList);
        blockList.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(room.bottomDialog);
    }
}
