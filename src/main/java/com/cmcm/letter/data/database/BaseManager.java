package com.cmcm.letter.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.letter.data.BaseMessage;
import com.cmcm.letter.data.DatabaseHelper;
import com.cmcm.letter.data.MessageRecord;
import com.cmcm.letter.data.UnReadMsgInfo;
import com.ralviria.recordlib.service.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The base of the letter stores: each reads and writes its tables in "msg.db" through the
 * DatabaseProvider at its content URI (getDatabase), creates them on the helper's database
 * (getWritableDatabase), and keeps per conversation the time of its last shown record (the time
 * mark), loaded from its table the first time it is asked for.
 */
public abstract class BaseManager {
    private static final String TAG = "DB:MANAGER";
    private static final ArrayList<BaseManager> sManagers = new ArrayList<>();

    private final Uri uri;
    private WrapperDatabase database;
    private final HashMap<String, Long> timeMarks = new HashMap<>();

    protected BaseManager(String uri) {
        this.uri = Uri.parse(uri);
    }

    protected void init() {
        synchronized (sManagers) {
            if (!sManagers.contains(this)) {
                sManagers.add(this);
            }
        }
    }

    /** The store's tables through the content provider; null when there is no context yet. */
    public WrapperDatabase getDatabase() {
        synchronized (this) {
            if (database == null && ApplicationDelegate.getContext() != null) {
                database = new WrapperDatabase(ApplicationDelegate.getContext(), uri);
            }
            return database;
        }
    }

    /** The helper's open database, as the provider and the table upkeep use it. */
    public static SQLiteDatabase getWritableDatabase() {
        if (ApplicationDelegate.getContext() == null) {
            return null;
        }
        return DatabaseHelper.getInstance(ApplicationDelegate.getContext()).getWritableDatabase();
    }

    protected static void log(String msg) {
        LogHelper.d(TAG, msg);
    }

    /**
     * {1, time} when the mark of this conversation is known, {0, time} when it was read from the
     * table now (0 when the conversation has no record).
     */
    public final long[] getTimeMark(String id) {
        synchronized (timeMarks) {
            Long mark = timeMarks.get(id);
            if (mark != null) {
                return new long[]{1L, mark};
            }
        }
        return new long[]{0L, queryLastTime(id)};
    }

    public final void setTimeMark(String id, long time) {
        synchronized (timeMarks) {
            timeMarks.put(id, time);
        }
    }

    /** The time of the newest stored record of the conversation, 0 when there is none. */
    protected long queryLastTime(String id) {
        return 0L;
    }

    /** The columns of a stored message, after the ids of its table. */
    protected static final String MESSAGE_COLUMNS = "msg TEXT, extra TEXT, extra1 TEXT, "
            + "type integer DEFAULT 0, send_or_receive integer DEFAULT 0, msg_status integer DEFAULT 0, "
            + "local_time integer DEFAULT 0, online_time integer DEFAULT 0, send_status integer DEFAULT 0, "
            + "need_display_time integer DEFAULT 0, version integer DEFAULT 0, mini_version integer DEFAULT 0, "
            + "reserved TEXT, flags integer DEFAULT 0";

    /** The message's columns; its ids are put by the store that keeps it. */
    protected static ContentValues messageValues(BaseMessage message) {
        ContentValues values = new ContentValues();
        values.put("msg", message.msgText);
        values.put("extra", message.extra);
        values.put("extra1", message.extra1);
        values.put("type", message.type);
        values.put("send_or_receive", message.sendOrReceive);
        values.put("msg_status", message.msgStatus);
        values.put("local_time", message.msgLocalTime);
        values.put("online_time", message.msgOnlineTime);
        values.put("send_status", message.sendStatus);
        values.put("need_display_time", message.needDisplayTime);
        values.put("version", message.version);
        values.put("mini_version", message.miniVersion);
        values.put("reserved", message.reserved);
        values.put("flags", message.flags);
        return values;
    }

    /** A message of the cursor's row; friendId comes from idColumn, groupId from gid if any. */
    protected static BaseMessage readMessage(Cursor cursor, String idColumn) {
        BaseMessage message = new BaseMessage();
        message.friendId = getString(cursor, idColumn);
        message.groupId = getString(cursor, "gid");
        message.msgText = getString(cursor, "msg");
        message.extra = getString(cursor, "extra");
        message.extra1 = getString(cursor, "extra1");
        message.type = cursor.getInt(cursor.getColumnIndex("type"));
        message.sendOrReceive = cursor.getInt(cursor.getColumnIndex("send_or_receive"));
        message.msgStatus = cursor.getInt(cursor.getColumnIndex("msg_status"));
        message.msgLocalTime = cursor.getLong(cursor.getColumnIndex("local_time"));
        message.msgOnlineTime = cursor.getLong(cursor.getColumnIndex("online_time"));
        message.sendStatus = cursor.getInt(cursor.getColumnIndex("send_status"));
        message.needDisplayTime = cursor.getInt(cursor.getColumnIndex("need_display_time"));
        message.version = cursor.getInt(cursor.getColumnIndex("version"));
        message.miniVersion = cursor.getInt(cursor.getColumnIndex("mini_version"));
        message.reserved = getString(cursor, "reserved");
        message.flags = cursor.getInt(cursor.getColumnIndex("flags"));
        return message;
    }

    protected static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return "";
        }
        return cursor.getString(index);
    }

    /** The rows of a table that match, each read by reader; empty when the store can't be read. */
    protected final <T> ArrayList<T> queryRows(String table, String selection, String[] args, String order,
                                               RowReader<T> reader) {
        ArrayList<T> result = new ArrayList<>();
        WrapperDatabase db = getDatabase();
        if (db == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(table, null, selection, args, order);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    result.add(reader.read(cursor));
                }
            }
        } catch (Exception e) {
            log("Exception : " + e.getMessage() + ", query " + table + " where " + selection);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    protected interface RowReader<T> {
        T read(Cursor cursor);
    }

    /**
     * A page of the messages of one conversation (id in filterColumn; all when id is null), newest
     * first; mode 2 takes the unread ones only (msg_status other than 1, read). A negative page
     * size reads every row.
     */
    protected final MessageRecord queryMessagePage(String table, String filterColumn, String id,
                                                   final String idColumn, int mode, int pageSize, int offset) {
        StringBuilder where = new StringBuilder();
        ArrayList<String> args = new ArrayList<>();
        if (id != null) {
            where.append(filterColumn).append("=?");
            args.add(id);
        }
        if (mode == 2) {
            where.append(where.length() > 0 ? " AND " : "").append("msg_status<>1");
        }
        String order = "online_time DESC, local_time DESC";
        if (pageSize >= 0) {
            order += " LIMIT " + pageSize + " OFFSET " + Math.max(offset, 0);
        }
        return new MessageRecord(queryRows(table, where.length() > 0 ? where.toString() : null,
                args.toArray(new String[0]), order, new RowReader<BaseMessage>() {
                    @Override
                    public BaseMessage read(Cursor cursor) {
                        return readMessage(cursor, idColumn);
                    }
                }));
    }

    /**
     * The unread messages (msg_status other than 1) of each conversation named by column, the
     * conversation with the newest first; of every conversation when ids is null.
     */
    protected final ArrayList<UnReadMsgInfo> countUnread(String table, final String column, List<String> ids) {
        String in = inClause(column, ids);
        ArrayList<String> unread = queryRows(table, "msg_status<>1" + (in == null ? "" : " AND " + in), inArgs(ids),
                "online_time DESC", new RowReader<String>() {
                    @Override
                    public String read(Cursor cursor) {
                        return getString(cursor, column);
                    }
                });
        LinkedHashMap<String, UnReadMsgInfo> counts = new LinkedHashMap<>();
        for (String id : unread) {
            UnReadMsgInfo info = counts.get(id);
            if (info == null) {
                counts.put(id, new UnReadMsgInfo(id, 1));
            } else {
                info.unreadCount++;
            }
        }
        return new ArrayList<>(counts.values());
    }

    /** "column IN (?,?...)" over the ids, or null (every row) when there are none. */
    protected static String inClause(String column, List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        ArrayList<String> marks = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            marks.add("?");
        }
        return column + " IN (" + TextUtils.join(",", marks) + ")";
    }

    protected static String[] inArgs(List<String> ids) {
        return ids == null || ids.isEmpty() ? null : ids.toArray(new String[0]);
    }

    /**
     * Brings each table up to the current columns: a column that it lacks is added with its type,
     * as the upgrade of "msg.db" needs for tables made by an older version.
     */
    protected static void addMissingColumns(SQLiteDatabase db, List<String> tables, String columnDefs) {
        if (db == null || tables == null) {
            return;
        }
        for (String table : tables) {
            HashSet<String> existing = new HashSet<>();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            for (String def : columnDefs.split(",")) {
                String column = def.trim();
                String name = column.split(" ")[0];
                if (!existing.contains(name)) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
                    log("add column " + name + " to " + table);
                }
            }
        }
    }

    /** Forgets every store's marks and provider handle; the helper closed the database. */
    public static void releaseAll() {
        synchronized (sManagers) {
            for (BaseManager manager : sManagers) {
                synchronized (manager.timeMarks) {
                    manager.timeMarks.clear();
                }
                synchronized (manager) {
                    manager.database = null;
                }
            }
        }
    }
}
