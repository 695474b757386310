package com.torrovex.db;

import android.content.Context;

/** The local table of the users muted in rooms, in the app's forbid database. */
public class DBMuteUser extends DBBase {
    public DBMuteUser(Context context) {
        super(context);
        openDatabase("forbidDB");
    }
}
