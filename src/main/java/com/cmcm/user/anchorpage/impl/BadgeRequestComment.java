/*
 * Fetches the badge list of a target user and reports it to a profile listener on the thread of
 * the supplied Handler. request starts the badge request, and its callback posts a Runnable to
 * that handler, so the listener runs there and not on the callback's thread. parseBadges turns the
 * JSON array text in the callback data into a list of strings. Code 1 with data delivers the
 * parsed list, any other code delivers an empty list, and each delivery carries the tag 3.
 */
package com.cmcm.user.anchorpage.impl;

import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.anchorpage.ProfileRequestCommand;
import com.cmcm.user.anchorpage.ProfileRequestListenr;
import com.cmcm.user.badge.msg.BadgeMsgs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BadgeRequestComment implements ProfileRequestCommand<List<String>> {
    /**
     * Uid whose badges are fetched; the requestUid argument of request plays no part in this
     * request.
     */
    private String targetUid;

    public BadgeRequestComment(String targetUId) {
        this.targetUid = targetUId;
    }

    @Override // com.cmcm.user.anchorpage.ProfileRequestCommand
    public final void request(final String requestUid, final Handler handler, final ProfileRequestListenr<List<String>> listenr) {
        new BadgeMsgs().requestBadges(this.targetUid, new AsyncActionCallback() { // from class: com.cmcm.user.anchorpage.impl.BadgeRequestComment.1
            @Override // com.cm.common.common.AsyncActionCallback
            public final void onResult(final int resultCode, final Object data) {
                handler.post(new Runnable() { // from class: com.cmcm.user.anchorpage.impl.BadgeRequestComment.1.1
                    @Override // java.lang.Runnable
                    public final void run() {
                        // Code 1 with null data returns here without calling the listener at all.
                        if (resultCode == 1) {
                            if (data != null) {
                                List<String> badgeList = BadgeRequestComment.parseBadges(resultCode, data);
                                if (listenr != null) {
                                    listenr.onResult(true, badgeList, 3);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        if (listenr != null) {
                            listenr.onResult(true, new ArrayList(), 3);
                        }
                    }
                });
            }
        });
    }

    /**
     * Repeats the code and null checks so it can be called on its own. For example, data whose
     * string form is ["a","b"] yields [a, b], while text that is not a JSON array fails in the
     * constructor and is printed, leaving an empty list.
     */
    public static List<String> parseBadges(int resultCode, Object data) {
        List<String> badgeList = new ArrayList<>();
        if (resultCode == 1 && data != null) {
            try {
                JSONArray bagdeArray = new JSONArray(data.toString());
                for (int i = 0; i < bagdeArray.length(); i++) {
                    String bagdeItem = bagdeArray.optString(i);
                    badgeList.add(bagdeItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return badgeList;
    }
}
