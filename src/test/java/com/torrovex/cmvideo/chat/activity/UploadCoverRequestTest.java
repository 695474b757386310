/*
 * Builds the host's live page under Robolectric and places a fresh audio-live chat fragment in its
 * chat container. It then hands the fragment a live's video info, subscribes an IMStateMachine
 * built on the page and fragment to the default EventBus, and posts an upload-cover message. The
 * test passes when the newest dialog is a showing UploadCoverDialog whose title view holds the
 * posted title. The state machine is released in a finally block, so it is released even when an
 * assertion throws.
 */
package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.UploadCoverLiveMessage;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.dialog.UploadCoverDialog;
import com.cmcm.live.R;
import com.ralviria.recordlib.service.core.KsyRecordClient;

import de.greenrobot.event.EventBus;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The server asks the host of an audio live for a cover: the room's upload-cover dialog shows the ask. */
@RunWith(RobolectricTestRunner.class)
public class UploadCoverRequestTest {

    @Test
    public void aCoverRequestOpensTheUploadDialog() throws Exception {
        // setup() drives the activity through create, start and resume, so its support fragment
        // manager can take the transaction below.
        UpLiveActivity activity = Robolectric.buildActivity(UpLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpLiveActivity.class)).setup().get();
        // The fragment gets its callback and record client before it is committed, so both are set
        // by the time it attaches.
        ChatFraAudioUplive room = new ChatFraAudioUplive();
        room.setCallBack(activity);
        room.setRecordClient(new KsyRecordClient());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.chat_uplive_fragment_container, room).commitAllowingStateLoss();
        // The commit is only queued; idling the main looper for three seconds runs it and any
        // main-looper tasks posted within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        room.onVideoInfo(new VideoDataInfo("{\"vid\":\"v-3\",\"vtype\":10}"));
        // The state machine is built only after the fragment holds the video info.
        IMStateMachine chat = new IMStateMachine(activity, room, null, true, true, false);
        chat.registerEventBus();
        try {
            EventBus.getDefault().post(new UploadCoverLiveMessage(
                    "{\"title\":\"Add a cover\",\"content\":\"Lives with a cover get more viewers\",\"type\":0}"));
            // Runs the main-looper tasks the post queued, so the dialog is shown before the
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
            // The type check comes first, so the cast on the next line cannot throw.
            assertTrue(ShadowDialog.getLatestDialog() instanceof UploadCoverDialog);
            UploadCoverDialog dialog = (UploadCoverDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Add a cover", ((TextView) dialog.findViewById(R.id.upload_title)).getText().toString());
        } finally {
            chat.release();
        }
    }
}
