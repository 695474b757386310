package com.cmcm.letter.view.BO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cmcm.letter.Presenter.MsgPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsgDataTest {

    /**
     * The moments entry that the notice counts hand to the conversation list replaces the one
     * shown before (found by its role and uid), and the fixed entries are told apart by theirs.
     */
    @Test
    public void newMomentCountsReplaceTheShownEntry() {
        MsgPresenter presenter = MsgPresenter.getInstance();
        MomentEntryMsgBO first = new MomentEntryMsgBO();
        first.likeCount = 1;
        MomentEntryMsgBO second = new MomentEntryMsgBO();
        second.likeCount = 3;

        presenter.update(null, first);
        presenter.update(null, second);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(second, presenter.majorData.getMsg(-1, "-1"));
        int entries = 0;
        for (MsgBO msg : presenter.majorData.msgs) {
            if (msg instanceof MomentEntryMsgBO) {
                entries++;
            }
        }
        assertEquals(1, entries);

        MsgData data = new MsgData();
        data.addSorted(new SysEntryMsgBO());
        data.addSorted(new UnFolEntryMsgBO());
        assertEquals(2, data.getCount());
        assertTrue(MsgData.isType9(data.getMsg(9, "00000000")));
    }

    /** A conversation that now ranks after every other one moves to the end when it is resorted. */
    @Test
    public void resortedLastRankedEntryMovesToTheEnd() {
        MsgData data = new MsgData();
        for (int time = 3; time >= 1; time--) {
            MsgBO msg = new MsgBO();
            msg.convInfo.uid = "u" + time;
            msg.convInfo.time = time;
            data.addSorted(msg);
        }
        MsgBO newest = data.msgs.get(0);
        newest.convInfo.time = 0;

        assertTrue(data.resortMsg(newest));
        assertSame(newest, data.msgs.get(2));
    }
}
