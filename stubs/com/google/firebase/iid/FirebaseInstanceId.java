// Stand-in for Firebase's instance id (com.google.firebase.iid.FirebaseInstanceId). The messaging
// service that issues push tokens can't be had, so there is no token: getToken answers null.
package com.google.firebase.iid;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
