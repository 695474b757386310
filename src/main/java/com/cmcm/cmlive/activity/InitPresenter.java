/*
 * Keeps one Runnable per action code and runs them according to login state. initOnce runs the
 * init action and then the logged-in action if logged in. reInitAfterSwitchAccount runs only the
 * logged-in action, and onResume runs it when the account has become logged in since the last
 * recorded state. All three update loggedInAtInit, and onResume acts only after initOnce or
 * reInitAfterSwitchAccount has set it.
 */
package com.cmcm.cmlive.activity;

import android.util.SparseArray;

import com.cmcm.user.account.AccountManager;
import com.ralviria.recordlib.service.util.LogHelper;

public class InitPresenter {
    public static int ACTION_LOGGED_IN = 1;
    public static int ACTION_INIT_ONCE = 2;
    public static int ACTION_ACCOUNT_READY = 3;
    public static int ACTION_VISITOR_READY = 4;

    /**
     * Keys are the ACTION_ codes; a second putAction with the same code replaces the earlier
     * Runnable, and runAction on an unregistered code does nothing.
     */
    private SparseArray<Runnable> actions = new SparseArray<>();

    public final void putAction(int act, Runnable run) {
        actions.put(act, run);
    }

    public final void runAction(int act) {
        Runnable runnable = actions.get(act);
        if (runnable != null) {
            runnable.run();
        }
    }

    /** Whether the account was logged in at the last init; null before the first. */
    private Boolean loggedInAtInit;

    public final void initOnce() {
        boolean isAccountLogIn = isAccountLogIn();
        loggedInAtInit = isAccountLogIn;
        LogHelper.d("InitPresenter",
                "initOnce isAccountLogIn = " + isAccountLogIn +
                        ", isVisitorMode = " + isVisitorMode());
        // The order is fixed: the init action first, then the logged-in action.
        runAction(ACTION_INIT_ONCE);
        if (isAccountLogIn) {
            runAction(ACTION_LOGGED_IN);
        }
    }

    public final void reInitAfterSwitchAccount() {
        boolean isAccountLogIn = isAccountLogIn();
        loggedInAtInit = isAccountLogIn;
        LogHelper.d("InitPresenter",
                "reInitAfterSwitchAccount isAccountLogIn = " + isAccountLogIn +
                        ", isVisitorMode = " + isVisitorMode());
        if (isAccountLogIn) {
            runAction(ACTION_LOGGED_IN);
        }
    }

    /**
     * Back on the page: a visitor who logged in on another page gets the logged-in action now.
     * Nothing runs before initOnce or when the login state is unchanged.
     */
    public final void onResume() {
        if (loggedInAtInit == null) {
            return;
        }
        boolean isAccountLogIn = isAccountLogIn();
        if (isAccountLogIn && !loggedInAtInit) {
            LogHelper.d("InitPresenter", "onResume: logged in since init");
            runAction(ACTION_LOGGED_IN);
        }
        // Recording the current state also covers logout: after a logout is seen here, a later
        // login on another page runs the logged-in action again on the next resume.
        loggedInAtInit = isAccountLogIn;
    }

    static boolean isAccountLogIn() {
        return AccountManager.getInstance().isLoggedIn();
    }

    static boolean isVisitorMode() {
        return AccountManager.getInstance().hasPrivilege();
    }
}
