package com.cmcm.user.account;

/**
 * Receives the account of a profile query, or null when the query failed.
 */
public interface GetCmAccountCallback {
    void onResult(Object account);
}
