/*
 * Lazily creates shared database helpers on the application context and hands out one instance of
 * each. Every getter locks on the same string literal, so creation is serialized across all
 * getters and each helper is built at most once, on first request.
 */
package com.torrovex.db;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.user.account.social.model.db.DBSnsAcManager;

public class DBInstanceController {

    private static DBTaskList taskListDb;
    private static DBMuteUser muteUserDb;
    private static DBForbidSpeake forbidSpeakDb;
    private static DBSnsAcManager snsAcManager;

    public static DBTaskList getTaskList() {

        // String literals are interned, so this lock is the same object in all three getters and
        // in any other code that synchronizes on this literal.
        synchronized ("dbmanager") {
            if(taskListDb == null) {
                taskListDb = new DBTaskList(ApplicationDelegate.getContext().getApplicationContext());
            }
            return taskListDb;
        }

    }

    public static DBMuteUser getMuteUser() {
        synchronized ("dbmanager") {
            if (muteUserDb == null) {
                muteUserDb = new DBMuteUser(ApplicationDelegate.getContext().getApplicationContext());
            }
            return muteUserDb;
        }
    }



    public static DBSnsAcManager getSnsAcManager() {
        synchronized ("dbmanager") {
            if (snsAcManager == null) {
                snsAcManager = new DBSnsAcManager(ApplicationDelegate.getContext().getApplicationContext());
            }
            return snsAcManager;
        }
    }
}
