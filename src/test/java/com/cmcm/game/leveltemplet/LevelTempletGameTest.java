/*
 * Robolectric tests feed level-game messages to a watching room and a video host room and check
 * the step dialog each one shows. setUp releases every IMStateMachine still subscribed on the
 * default EventBus and sets the settings singleton's config by reflection, so each test starts
 * with three levels and a known active video id. receive hands a message to the IM client's static
 * receive listener as a chatroom message from host-1, then drains the main looper. shownStep
 * asserts that the latest dialog is a showing step dialog and returns its title.
 */
package com.cmcm.game.leveltemplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.game.leveltemplet.dialog.LevelTempletStepDialog;
import com.cmcm.live.R;
import com.ralviria.recordlib.service.core.KsyRecordClient;
import com.torrovex.cmvideo.chat.activity.ChatFraUplive;
import com.torrovex.cmvideo.chat.activity.IMStateMachine;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletStarRefreshMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LevelTempletStartMsgContent;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A level game's messages that the watching room receives reach its level game: a start offers the
 * viewer the step's dialog, a step once offered is not offered again, and the host's stars reaching
 * the next step offer that one; in the video host room of a programme's live a start offers the host
 * the step's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelTempletGameTest {

    @Before
    public void setUp() throws Exception {
        // EventBus keeps its subscribers in a private map; the keys are copied to a list before
        // the loop because releasing a machine may change that map while it is being walked.
        Field subscribers = EventBus.class.getDeclaredField("subscribers");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (subscriber instanceof IMStateMachine) {
                ((IMStateMachine) subscriber).release();
            }
        }
        // the activity's settings, as the cloud config gives them
        Field config = LevelTempletSrcManager.class.getDeclaredField("config");
        config.setAccessible(true);
        // activevid is a1 here; the host-room test sets h1 instead.
        config.set(LevelTempletSrcManager.getInstance(), new JSONObject("{\"levels\":3,\"activevid\":\"a1\"}"));
    }

    private static void receive(MessageContent content) throws Exception {
        // The listener is a static field, so get(null) reads it; a room must have registered one
        // before receive is called, or onReceived is invoked on null.
        Field listener = RongIMClient.class.getDeclaredField("receiveListener");
        listener.setAccessible(true);
        // Conversation v1 and sender host-1 match the vid and userid of the video that the
        // watching-room test opens.
        Message message = Message.obtain("v1", Conversation.ConversationType.CHATROOM, content);
        message.setSenderUserId("host-1");
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        ((RongIMClient.OnReceiveMessageListener) listener.get(null)).onReceived(message, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shownStep() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Besides being the latest and showing, the dialog must carry the expected send-button
        // text.
        assertTrue(dialog instanceof LevelTempletStepDialog && dialog.isShowing());
        assertEquals("Send a gift", ((TextView) dialog.findViewById(R.id.level_templet_step_send)).getText().toString());
        return ((TextView) dialog.findViewById(R.id.level_templet_step_title)).getText().toString();
    }

    @Test
    public void aStartAndTheNextStepOfferTheirDialogsInTheWatchingRoom() throws Exception {
        // startPlayer records its intent on the application, which is replayed into a player
        // activity; three seconds of looper time let the room set itself up before any message is
        // handed in.
        CMVideoPlayerFragment.startPlayer(RuntimeEnvironment.getApplication(),
                new VideoDataInfo("{\"vid\":\"v1\",\"userid\":\"host-1\",\"uname\":\"Host\",\"status\":0,\"vtype\":1}"), null, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(CMVideoPlayerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        receive(new LevelTempletStartMsgContent("{\"mode\":1,\"step\":1,\"state\":0,\"max\":3}".getBytes("UTF-8")));
        // Step 1 of max 3 shows as 1/3.
        assertEquals("1/3", shownStep());
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.level_templet_step_close).performClick();

        receive(new LevelTempletStartMsgContent("{\"mode\":1,\"step\":1,\"state\":0,\"max\":3}".getBytes("UTF-8")));
        // The same start again brings no new dialog: the latest is still the closed first one,
        // because step 1 was already offered.
        assertSame(first, ShadowDialog.getLatestDialog());

        receive(new LevelTempletStarRefreshMsgContent("{\"step\":2}".getBytes("UTF-8")));
        // A star refresh to step 2 opens a new dialog titled 2/3.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertEquals("2/3", shownStep());
    }

    /** In the video host room of a programme's live, the level game's start offers the host the step's dialog. */
    @Test
    public void aStartOffersTheStepInTheVideoHostRoom() throws Exception {
        // another activity than the watching room's test, whose offered steps the settings keep
        Field config = LevelTempletSrcManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(LevelTempletSrcManager.getInstance(), new JSONObject("{\"levels\":3,\"activevid\":\"h1\"}"));
        UpLiveActivity activity = Robolectric.buildActivity(UpLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpLiveActivity.class)).setup().get();
        // The room fragment is built by hand with its activity callback and record client and
        // committed into the container; the looper is then drained so its view exists before the
        // calls below.
        ChatFraUplive room = new ChatFraUplive();
        room.setCallBack(activity);
        room.setRecordClient(new KsyRecordClient());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.chat_uplive_fragment_container, room).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        // Call status 0, then video info with vtype 0 and programme_id 7, set up the programme's
        // live before the start is handed straight to the room rather than through the IM
        // listener.
        room.onVCallStatus(0);
        room.onVideoInfo(new VideoDataInfo("{\"vid\":\"v1\",\"vtype\":0,\"programme_id\":7}"));

        // as the live's IM state machine hands the room its messages
        room.onLevelTempletStart(new LevelTempletStartMsgContent("{\"mode\":1,\"step\":1,\"state\":0,\"max\":3}".getBytes("UTF-8")));
        assertEquals("1/3", shownStep());
    }
}
