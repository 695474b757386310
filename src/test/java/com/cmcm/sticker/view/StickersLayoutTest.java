package com.cmcm.sticker.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The sticker panel's row shows an item for each sticker it is given: the "no sticker" item ready,
 * a sticker not downloaded yet waiting for its download.
 */
@RunWith(RobolectricTestRunner.class)
public class StickersLayoutTest {

    @Test
    public void aStickerListShowsAnItemForEachSticker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickersLayout layout = new StickersLayout(activity, null);
        StickersItem none = new StickersItem();
        none.id = "0";
        StickersItem hat = new StickersItem();
        hat.id = "12";
        hat.url = "http://127.0.0.1/sticker/hat.zip";

        layout.setStickersList(Arrays.asList(none, hat));

        assertEquals(2, layout.getChildCount());
        assertEquals(1, ((StickersItemView) layout.getChildAt(0)).getStatus());
        assertEquals(2, ((StickersItemView) layout.getChildAt(1)).getStatus());
        assertEquals("12", ((StickersItemView) layout.getChildAt(1)).getData().id);
    }
}
