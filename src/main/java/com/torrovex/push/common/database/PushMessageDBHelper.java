/*
 * Records handled pushes in one SQLite table so that a later push can be matched by push id.
 * insert stores a message's push id, message id, type and arrival time. querySameMessages reads
 * back every stored row with the same push id as minimal PushMessage objects. One instance is
 * shared through getInstance.
 */
package com.torrovex.push.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.torrovex.push.common.bean.PushMessage;
import com.torrovex.push.common.utils.PushDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * The pushes already shown (push id, message id, arrival), to drop a push that comes again.
 */
public class PushMessageDBHelper extends SQLiteOpenHelper {
    private static PushMessageDBHelper instance;

    private PushMessageDBHelper(Context context) {
        super(context, "push_message.db", null, 1);
    }

    public static synchronized PushMessageDBHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the shared helper does not hold on to the
            // caller's activity or service.
            instance = new PushMessageDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE push_message (push_id TEXT, msg_id TEXT, type INTEGER, receive_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all stored pushes and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS push_message");
        onCreate(db);
    }

    public void insert(PushMessage msg) {
        String pushId = msg.getValue(PushDefine.MessageKey.PUSH_ID);
        // A push without a push id is not stored, since lookups match on that id alone.
        if (TextUtils.isEmpty(pushId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("push_id", pushId);
        values.put("msg_id", msg.getValue(PushDefine.MessageKey.MSG_ID));
        values.put("type", msg.type);
        values.put("receive_time", msg.receiveTime);
        getWritableDatabase().insert("push_message", null, values);
    }

    /** The stored pushes with the message's push id. */
    public List<PushMessage> querySameMessages(PushMessage msg) {
        List<PushMessage> same = new ArrayList<>();
        String pushId = msg.getValue(PushDefine.MessageKey.PUSH_ID);
        if (TextUtils.isEmpty(pushId)) {
            return same;
        }
        // Columns are read by index in the order of this projection: 0 push id, 1 message id, 2
        // type, 3 receive time.
        Cursor c = getReadableDatabase().query("push_message", new String[]{"push_id", "msg_id", "type", "receive_time"},
                "push_id = ?", new String[]{pushId}, null, null, null);
        try {
            while (c.moveToNext()) {
                PushMessage stored = new PushMessage();
                stored.putValue(PushDefine.MessageKey.PUSH_ID, c.getString(0));
                stored.putValue(PushDefine.MessageKey.MSG_ID, c.getString(1));
                stored.type = c.getInt(2);
                stored.receiveTime = c.getLong(3);
                same.add(stored);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            c.close();
        }
        return same;
    }
}
