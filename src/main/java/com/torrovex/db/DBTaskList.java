package com.torrovex.db;

import android.content.Context;

/** The local table of the live tasks, in the app's forbid database. */
public class DBTaskList extends DBBase {
    public DBTaskList(Context context) {
        super(context);
        openDatabase("forbidDB");
    }
}
