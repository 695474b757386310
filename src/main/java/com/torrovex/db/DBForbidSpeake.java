package com.torrovex.db;

import android.content.Context;

/** The local table of the users forbidden to speak, in the app's forbid database. */
public class DBForbidSpeake extends DBBase {
    public DBForbidSpeake(Context context) {
        super(context);
        openDatabase("forbidDB");
    }
}
