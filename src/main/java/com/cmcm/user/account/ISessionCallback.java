/*
 * Contract for session handling: supplying the user id and session key, updating or clearing the
 * session, and reacting to session results.
 */
package com.cmcm.user.account;

public abstract interface ISessionCallback {

    public abstract String getUserId();

    public abstract void updateSession(String newSession, boolean show);

    public abstract boolean onSessionResult(String from, int code, String message);

    public abstract String getSessionKey();

    public abstract void clearSession();
}
