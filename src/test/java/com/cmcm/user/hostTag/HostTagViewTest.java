/*
 * Builds a user JSON whose impression field holds two tags as a JSON string and parses it with
 * AccountInfo.parseUser. The parsed tag list then goes to HostTagView.showTags with a bare
 * LinearLayout. The test checks that the layout got one TextView per tag, in the given order, each
 * showing its tag_name.
 */
package com.cmcm.user.hostTag;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.hostTag.model.TagModel;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A profile's impression tags, as the account parser reads them, are drawn as named chips. */
@RunWith(RobolectricTestRunner.class)
public class HostTagViewTest {

    @Test
    public void theParsedImpressionTagsShowTheirNames() throws Exception {
        // The impression value is a string that holds a JSON array, not a nested array, so the
        // parser has to read the tags from text.
        JSONObject user = new JSONObject()
                .put("uid", "u1")
                .put("nickname", "Ann")
                .put("impression", "[{\"tag_id\":\"7\",\"tag_name\":\"Funny\",\"tag_color\":\"#FF8800\","
                        + "\"font_color\":\"#FFFFFF\"},{\"tag_id\":\"9\",\"tag_name\":\"Singer\","
                        + "\"tag_color\":\"#0088FF\",\"font_color\":\"#FFFFFF\"}]");
        AccountInfo info = AccountInfo.parseUser(user, 0);

        Context context = RuntimeEnvironment.getApplication();
        LinearLayout layout = new LinearLayout(context);
        HostTagView.showTags((ArrayList<TagModel>) info.impressionTags, layout, context, 100000);

        assertEquals(2, layout.getChildCount());
        assertEquals("Funny", ((TextView) layout.getChildAt(0)).getText().toString());
        assertEquals("Singer", ((TextView) layout.getChildAt(1)).getText().toString());
    }
}
