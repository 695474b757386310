/*
 * Checks that PrivacyUserItemInfo.fromJsonArray turns a server array into user items, keeping only
 * object entries and mapping their fields.
 */
package com.cmcm.cmlive.activity.privacy.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

/** The privacy list as the server sends it: who is hidden, and under which ids the list reads them. */
public class PrivacyUserItemInfoTest {

    @Test
    public void parsesTheListTheScreenShows() throws Exception {
        JSONArray users = new JSONArray("[{\"uid\":\"u1\",\"nickname\":\"Ann\",\"face\":\"http://f/1\",\"invisible\":1,"
                + "\"anchor_level\":3,\"level\":12},\"not a user\",{\"uid\":\"u2\",\"invisible\":0}]");

        PrivacyUserItemInfo info = PrivacyUserItemInfo.fromJsonArray(users);

        // Three entries go in, but the bare string is not an object, so only u1 and u2 come out,
        // in their order.
        assertEquals(2, info.userItems.size());
        UserItemInfo hidden = info.userItems.get(0);
        // invisible 1 reads as hidden, and u2's invisible 0 as not hidden.
        assertTrue(hidden.isHidden());
        assertEquals("u1", hidden.targetUid);
        assertEquals("u1", hidden.userId);
        assertEquals("http://f/1", hidden.avatarUrl);
        // anchor_level lands in classLevel and level in userLevel.
        assertEquals(3, hidden.classLevel);
        assertEquals(12, hidden.userLevel);
        assertFalse(info.userItems.get(1).isHidden());
    }
}
