package com.cmcm.game.pkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.game.pkgame.message.PKGameInviteContent;
import com.cmcm.game.pkgame.message.PKGameSuccessMsgContent;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.ralviria.recordlib.service.core.KsyRecordClient;
import com.torrovex.cmvideo.chat.activity.ChatFraUplive;
import com.torrovex.cmvideo.chat.activity.IMStateMachine;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PKHostInviteTest {

    /**
     * A PK invite to this host, as the host's chat machine receives it, reaches the room's PK
     * control: the inviter is looked up and shown in the invite dialog, accepting it answers the
     * server, once the PK is set up its view shows in the room, and it stops when the room ends.
     */
    @Test
    public void anAcceptedInviteStartsThePkInTheHostRoom() throws Exception {
        LocalHost server = new LocalHost(404).answer("/home/getprofile", q -> "{\"status\":200,\"data\":"
                + "{\"user\":{\"user_info\":{\"uid\":\"host-2\",\"nickname\":\"Rival\"},"
                + "\"count_info\":{\"follower_count\":0,\"following_count\":0}}}}").start();
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        // a host who gave a birthday: the live page asks one without it in its own dialog when it shows
        me.birthday = "1990-01-01";
        AccountManager.getInstance().updateAccount(me);
        ActivityController<UpLiveActivity> live = Robolectric.buildActivity(UpLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpLiveActivity.class)).setup();
        UpLiveActivity activity = live.get();
        ChatFraUplive room = new ChatFraUplive();
        room.setCallBack(activity);
        room.setRecordClient(new KsyRecordClient());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.chat_uplive_fragment_container, room).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        room.onVideoInfo(new VideoDataInfo("{\"vid\":\"v-1\"}"));
        IMStateMachine chat = new IMStateMachine(activity, room, null, true, true, false);
        chat.registerEventBus();
        try {
            EventBus.getDefault().post(new PKGameInviteContent("{\"touid\":\"1001\",\"uid\":\"host-2\",\"vid\":\"v-2\"}"));
            Dialog dialog = null;
            // the invite's dialog (its answer), which shows once the inviter's profile came
            for (int i = 0; i < 50 && (dialog == null || dialog.findViewById(R.id.agree) == null); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                dialog = ShadowDialog.getLatestDialog();
            }
            assertTrue(dialog != null && dialog.isShowing());
            assertEquals("Rival", ((TextView) dialog.findViewById(R.id.nickname)).getText().toString());

            dialog.findViewById(R.id.agree).performClick();
            for (int i = 0; i < 50 && !server.askedFor("/pkgame/accept"); i++) {
                Thread.sleep(100);
            }
            assertTrue(server.askedFor("/pkgame/accept"));

            // The PK is set up: the host's PK view takes the room's call holder.
            EventBus.getDefault().post(new PKGameSuccessMsgContent(("{\"pkid\":\"pk-1\",\"pktime\":180,\"score\":[{\"uid\":\"1001\","
                    + "\"winstreakcount\":3},{\"uid\":\"host-2\",\"winstreakcount\":5}],\"tqavinfo\":"
                    + "\"{\\\"userinfo\\\":[{\\\"uid\\\":\\\"1001\\\",\\\"vid\\\":\\\"v-1\\\"},"
                    + "{\\\"uid\\\":\\\"host-2\\\",\\\"name\\\":\\\"Rival\\\",\\\"vid\\\":\\\"v-2\\\"}]}\"}").getBytes("UTF-8")));
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup holder = room.getView().findViewById(R.id.vcall_union_viewstub);
            assertEquals(1, holder.getChildCount());
            assertEquals(View.VISIBLE, holder.getVisibility());
            // each host's badge shows that host's own win streak
            assertEquals("3", ((TextView) holder.findViewById(R.id.pk_winnumber_my_tv)).getText().toString());
            assertEquals("5", ((TextView) holder.findViewById(R.id.pk_winnumber_other_tv)).getText().toString());

            // The live ends: the room stops the PK, and its view leaves the call area.
            live.pause().stop().destroy();
            assertEquals(0, holder.getChildCount());
        } finally {
            chat.release();
            server.stop();
        }
    }
}
