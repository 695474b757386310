package com.cmcm.game.constellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvatra.immsgmodel.BaseLayerMsgContent;
import com.cmcm.game.monsterfighting.InfoManager;
import com.cmcm.game.monsterfighting.InfoResult;
import com.cmcm.game.monsterfighting.MonsterPrepareDialog;
import com.torrovex.cmvideo.chat.activity.ChatFraWatchLive;
import com.torrovex.cmvideo.chat.activity.WatchRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The open watching room keeps its live's monster fight: a received refresh sets the monster's
 * volume left, and a received defeat closes the weapon dialog of the fight.
 */
@RunWith(RobolectricTestRunner.class)
public class MonsterManagerTest {

    @Test
    public void receivedMonsterMessagesReachTheRoomsFight() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        InfoResult info = new InfoResult();
        info.actId = "a1";
        info.status = 1;
        info.level = 2;
        info.volumeTotal = 100;
        info.volumeLeft = 100;
        // the fight as the room's manager holds it once the live's fight is known
        room.monsterManager.getInfoManagers$live().add(new InfoManager(info, room.monsterManager));

        WatchRoom.receive(new BaseLayerMsgContent("calvatra:monsterrefreshmsgcontent",
                "{\"act_id\":\"a1\",\"m_status\":1,\"level\":2,\"volume_left\":40,\"volume_total\":100}"));
        assertEquals(40, info.volumeLeft);

        room.restartMonsterFight();
        MonsterPrepareDialog prepare = room.monsterPrepareDialog;
        assertTrue(prepare.isShowing());
        // a lower level's message is ignored
        WatchRoom.receive(new BaseLayerMsgContent("calvatra:monsterstatuschangemsgcontent",
                "{\"act_id\":\"a1\",\"m_status\":3,\"level\":1}"));
        assertTrue(prepare.isShowing());
        WatchRoom.receive(new BaseLayerMsgContent("calvatra:monsterstatuschangemsgcontent",
                "{\"act_id\":\"a1\",\"m_id\":\"m9\",\"m_status\":3,\"level\":2,\"volume_left\":0,\"volume_total\":100}"));
        assertFalse(prepare.isShowing());
        assertNull(room.monsterPrepareDialog);
        assertEquals(2, info.status);
        assertEquals("m9", info.monsterId);
    }
}
