/*
 * Keeps the system accounts' messages in one table keyed by the sender's sid. Incoming letters go
 * through saveChatMessage, which builds a BaseMessage and hands it to saveMessage. saveMessage
 * rewrites a stored row with the same sid, time and text, and otherwise falls back to
 * insertMessage, which skips duplicates. Reads go through queryMessages, queryRows and
 * countUnread, with messageReader turning rows into messages. The constructor is private, so every
 * caller shares the one instance that getInstance makes on first use.
 */
package com.cmcm.letter.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.letter.data.BaseMessage;
import com.cmcm.letter.data.DataDef;
import com.cmcm.letter.data.MessageRecord;
import com.cmcm.letter.data.UnReadMsgInfo;
import com.cmcm.letter.data.provider.DatabaseProvider;
import com.cmcm.letter.message.rong.LetterSysMsgContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the system accounts (table type 2, "sys_msg_" + account), one row a message
 * under the sending account's sid; read when msg_status is 1.
 */
public class SysMsgManager extends BaseManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile SysMsgManager sInstance = null;

    private SysMsgManager() {
        super(DatabaseProvider.SYS_MSG_URI);
        init();
    }

    public static SysMsgManager getInstance() {
        if (sInstance == null) {
            synchronized (SysMsgManager.class) {
                if (sInstance == null) {
                    sInstance = new SysMsgManager();
                }
            }
        }
        return sInstance;
    }

    private static String table() {
        return DataDef.getTableName(2);
    }

    /**
     * Creates the table and index only when they are absent, so running it on every open is
     * harmless. The sid index serves the sid=? lookups of insertMessage, saveMessage and
     * getMessagesOf.
     */
    public static void createTables(SQLiteDatabase db) {
        String table = table();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                + "(_id integer primary key autoincrement, sid TEXT, " + MESSAGE_COLUMNS + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_" + table + "_sid ON " + table + "(sid)");
    }

    /**
     * Acts only on a real upgrade, where newVersion is above oldVersion. It passes
     * addMissingColumns the same column list that createTables uses.
     */
    public static void upgradeTables(ArrayList<String> tables, SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            addMissingColumns(db, tables, "sid TEXT, " + MESSAGE_COLUMNS);
        }
    }

    /** The time of the last record of the account's conversation, loaded once. */
    public final long findOrInsertUri(String sid) {
        // The first slot of mark is compared with 1 and the second holds the time. When the first
        // is not 1, the time is written back through setTimeMark; the time is returned either way.
        long[] mark = getTimeMark(sid);
        if (mark[0] != 1L) {
            setTimeMark(sid, mark[1]);
        }
        return mark[1];
    }

    @Override
    protected long queryLastTime(String sid) {
        // Reads a page of one row for the account and takes that row's online time; an account
        // with no messages gives 0.
        MessageRecord record = queryMessages(sid, -1, 1, 0);
        return record.messages.isEmpty() ? 0L : record.messages.get(0).msgOnlineTime;
    }

    private static RowReader<BaseMessage> messageReader() {
        return new RowReader<BaseMessage>() {
            @Override
            public BaseMessage read(Cursor cursor) {
                return readMessage(cursor, "sid");
            }
        };
    }

    /** Stores a system message; false when the same one is stored already. */
    public final boolean insertMessage(BaseMessage message) {
        WrapperDatabase db = getDatabase();
        // A null message, or one without a sender id, is refused before any query.
        if (db == null || message == null || TextUtils.isEmpty(message.friendId)) {
            return false;
        }
        // The duplicate test matches sid, online time and text together. The same text sent at
        // 1000 and again at 2000 makes two rows.
        if (!queryRows(table(), "sid=? AND online_time=? AND msg=?", new String[]{message.friendId,
                String.valueOf(message.msgOnlineTime), message.msgText}, null, messageReader()).isEmpty()) {
            return false;
        }
        ContentValues values = messageValues(message);
        values.put("sid", message.friendId);
        return db.insert(table(), values) > 0;
    }

    /** Stores a system message, updating the stored one with the same time and text. */
    public final boolean saveMessage(BaseMessage message) {
        WrapperDatabase db = getDatabase();
        if (db == null || message == null) {
            return false;
        }
        // The update comes first, so a message already stored is rewritten with the new values.
        // Only when no row changed does insertMessage add it, and that step still refuses
        // duplicates and an empty sid.
        ContentValues values = messageValues(message);
        values.put("sid", message.friendId);
        if (db.update(table(), values, "sid=? AND online_time=? AND msg=?", new String[]{message.friendId,
                String.valueOf(message.msgOnlineTime), message.msgText}) > 0) {
            return true;
        }
        return insertMessage(message);
    }

    /** Stores a system letter shown in the chat screen. */
    public final boolean saveChatMessage(Parcelable parcelable) {
        if (!(parcelable instanceof LetterSysMsgContent)) {
            return false;
        }
        LetterSysMsgContent content = (LetterSysMsgContent) parcelable;
        BaseMessage message = new BaseMessage();
        message.friendId = content.sid;
        message.msgText = content.content;
        message.extra = content.extra;
        message.extra1 = content.extra1;
        message.type = content.type;
        // System letters are stored as received (2).
        message.sendOrReceive = 2;
        // A time that is null or not numeric, e.g. "abc", makes parseLong throw; the current clock
        // is used instead.
        try {
            message.msgOnlineTime = Long.parseLong(content.time);
        } catch (NumberFormatException e) {
            message.msgOnlineTime = System.currentTimeMillis();
        }
        // Local time copies the online time, so the two match for every message saved here.
        message.msgLocalTime = message.msgOnlineTime;
        message.version = content.version;
        message.miniVersion = content.miniversion;
        return saveMessage(message);
    }

    public final MessageRecord queryMessages(String sid, int mode, int pageSize, int offset) {
        return queryMessagePage(table(), "sid", sid, "sid", mode, pageSize, offset);
    }

    /** The messages of the accounts, newest first; every message when there are none. */
    public final ArrayList<BaseMessage> getMessagesByIds(List<String> sids) {
        return queryRows(table(), inClause("sid", sids), inArgs(sids), "online_time DESC", messageReader());
    }

    public final ArrayList<BaseMessage> getMessagesOf(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return new ArrayList<>();
        }
        return queryRows(table(), "sid=?", new String[]{sid}, "online_time DESC", messageReader());
    }

    public final long getLastMsgTime() {
        // Passes no sid and a page of one row; the result is that row's online time, or 0 when no
        // row comes back.
        MessageRecord record = queryMessages(null, -1, 1, 0);
        return record.messages.isEmpty() ? 0L : record.messages.get(0).msgOnlineTime;
    }

    public final ArrayList<UnReadMsgInfo> getUnreadInfosByIds(List<String> sids) {
        // A null or empty list returns an empty list without touching the database, unlike
        // getMessagesByIds.
        if (sids == null || sids.isEmpty()) {
            return new ArrayList<>();
        }
        return countUnread(table(), "sid", sids);
    }

    /** Deletes the message with this time and text; the count of deleted rows. */
    public final int deleteMessage(long onlineTime, String msg) {
        WrapperDatabase db = getDatabase();
        if (db == null) {
            return 0;
        }
        // A null text is bound as an empty string, since Android's SQLite rejects null bind
        // arguments. Math.max keeps a negative result at 0. The match ignores sid, so the same
        // time and text under two accounts removes both rows.
        return Math.max(db.delete(table(), "online_time=? AND msg=?",
                new String[]{String.valueOf(onlineTime), msg == null ? "" : msg}), 0);
    }

    /**
     * Marks the messages of the accounts (all of them when there are none) read: the unread state is
     * cleared.
     */
    public final boolean clearMessages(ArrayList<String> sids) {
        WrapperDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("msg_status", 1);
        // Returns true for any result that is not negative, so matching no rows still counts as
        // success.
        return db.update(table(), values, inClause("sid", sids), inArgs(sids)) >= 0;
    }
}
