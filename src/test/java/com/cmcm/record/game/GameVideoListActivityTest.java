/*
 * A Robolectric test opens the game video list with game types already held by the
 * GameTypeListManager singleton and a "gtype" extra. It checks the pager's page count and the page
 * selected. The After method clears the singleton's list so the kept types do not reach other
 * tests.
 */
package com.cmcm.record.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.cmcm.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The game video list opened on a game: with the game types already kept from an earlier list, it
 * shows that game's tab.
 */
@RunWith(RobolectricTestRunner.class)
public class GameVideoListActivityTest {

    @After
    public void forgetTypes() {
        // The type list is a field of a singleton, so it would otherwise outlive this test.
        GameTypeListManager.getInstance().gameTypes = null;
    }

    /**
     * A game type with the given name and numeric type id.
     */
    private static GameType type(int id, String name) {
        GameType type = new GameType(name);
        type.type = id;
        return type;
    }

    @Test
    public void aListOpenedOnAKeptGameShowsThatGamesTab() {
        ArrayList<GameType> kept = new ArrayList<>();
        kept.add(type(3, "Racing"));
        kept.add(type(7, "Puzzle"));
        GameTypeListManager.getInstance().gameTypes = kept;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameVideoListActivity.class);
        intent.putExtra("source", 4);
        intent.putExtra("gtype", 7);
        GameVideoListActivity list = Robolectric.buildActivity(GameVideoListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = list.findViewById(R.id.game_view_pager);
        // Two kept types give three pages, so the pager holds one page before the types.
        assertEquals(3, pager.getAdapter().getCount());
        // Type 7 is the second kept type, which with the first page counted is pager index 2; its
        // title must be "Puzzle".
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Puzzle", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }
}
