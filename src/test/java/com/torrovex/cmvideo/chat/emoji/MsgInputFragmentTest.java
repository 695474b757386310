/*
 * Attaches a MsgInputFragment to a bare activity and checks that its fans board view starts gone
 * and shows once the input mode is set to 2. commitNow adds the fragment synchronously, so its
 * view exists when the board is looked up.
 */
package com.torrovex.cmvideo.chat.emoji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cmcm.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsgInputFragmentTest {

    /** The room's input bar shows its input line; the fans board above it opens only in its mode. */
    @Test
    public void fansBoardOpensOnlyInItsMode() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        MsgInputFragment input = new MsgInputFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, input).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View board = input.getView().findViewById(R.id.fans_board_view);
        assertEquals(View.GONE, board.getVisibility());
        // Visibility is read right after this call, with no looper idle, so the mode change must
        // reach the board synchronously.
        input.setInputMode(2);
        assertEquals(View.VISIBLE, board.getVisibility());
    }
}
