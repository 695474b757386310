package com.cmcm.letter.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cmcm.letter.data.BaseMessage;
import com.cmcm.letter.data.DataDef;
import com.cmcm.letter.data.MessageRecord;
import com.cmcm.letter.data.UnReadMsgInfo;
import com.cmcm.letter.data.provider.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices of the groups (table type 7, "group_notice_" + account): one row a notice of a group
 * (gid) about a user (user_id) of a kind (notice_type); read when msg_status is 1.
 */
public class GroupNoticeManager extends BaseManager {

    private static volatile GroupNoticeManager sInstance = null;

    private GroupNoticeManager() {
        super(DatabaseProvider.GROUP_NOTICE_URI);
        init();
    }

    public static GroupNoticeManager getInstance() {
        if (sInstance == null) {
            synchronized (GroupNoticeManager.class) {
                if (sInstance == null) {
                    sInstance = new GroupNoticeManager();
                }
            }
        }
        return sInstance;
    }

    private static String table() {
        return DataDef.getTableName(7);
    }

    public static void createTables(SQLiteDatabase db) {
        String table = table();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + "(_id integer primary key autoincrement, gid TEXT, "
                + "user_id TEXT, notice_type integer DEFAULT 0, " + MESSAGE_COLUMNS + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_" + table + "_gid ON " + table + "(gid)");
    }

    private static RowReader<BaseMessage> noticeReader() {
        return new RowReader<BaseMessage>() {
            @Override
            public BaseMessage read(Cursor cursor) {
                return readMessage(cursor, "user_id");
            }
        };
    }

    private boolean insert(ContentValues values) {
        WrapperDatabase db = getDatabase();
        return db != null && db.insert(table(), values) > 0;
    }

    /** Stores a notice that arrived; false when the same one is stored already. */
    public final boolean insertMessage(BaseMessage message) {
        if (message == null || TextUtils.isEmpty(message.groupId)) {
            return false;
        }
        if (!queryRows(table(), "gid=? AND user_id=? AND online_time=? AND msg=?", new String[]{message.groupId,
                message.friendId, String.valueOf(message.msgOnlineTime), message.msgText}, null, noticeReader()).isEmpty()) {
            return false;
        }
        ContentValues values = messageValues(message);
        values.put("gid", message.groupId);
        values.put("user_id", message.friendId);
        values.put("notice_type", message.type);
        return insert(values);
    }

    /** Stores a notice, updating the stored one of the same group, user and time. */
    public final boolean saveMessage(BaseMessage message) {
        WrapperDatabase db = getDatabase();
        if (db == null || message == null) {
            return false;
        }
        ContentValues values = messageValues(message);
        if (db.update(table(), values, "gid=? AND user_id=? AND online_time=?", new String[]{message.groupId,
                message.friendId, String.valueOf(message.msgOnlineTime)}) > 0) {
            return true;
        }
        return insertMessage(message);
    }

    /** Stores a notice of the group about userId: its kind, text, category, extra and time. */
    public final boolean saveNotice(String gid, String userId, int noticeType, String content, int msgCategory,
                                    String extra, long time) {
        if (TextUtils.isEmpty(gid)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("gid", gid);
        values.put("user_id", userId);
        values.put("notice_type", noticeType);
        values.put("msg", content);
        values.put("type", msgCategory);
        values.put("extra", extra);
        values.put("send_or_receive", 2);
        values.put("online_time", time);
        values.put("local_time", time);
        return insert(values);
    }

    /** Deletes the notices of the group. */
    public final void removeNotice(String gid) {
        WrapperDatabase db = getDatabase();
        if (db != null && !TextUtils.isEmpty(gid)) {
            db.delete(table(), "gid=?", new String[]{gid});
        }
    }

    public final MessageRecord queryNotices(int pageSize, int offset) {
        return queryMessagePage(table(), "gid", null, "user_id", -1, pageSize, offset);
    }

    public final MessageRecord getLatestNotice() {
        return queryNotices(1, 0);
    }

    public final ArrayList<BaseMessage> getMessagesByIds(ArrayList<String> gids) {
        if (gids == null || gids.isEmpty()) {
            return new ArrayList<>();
        }
        return queryRows(table(), inClause("gid", gids), inArgs(gids), "online_time DESC", noticeReader());
    }

    public final int getUnreadCount() {
        return queryRows(table(), "msg_status<>1", null, null, noticeReader()).size();
    }

    public final ArrayList<UnReadMsgInfo> getUnreadInfosByIds(ArrayList<String> gids) {
        if (gids == null || gids.isEmpty()) {
            return new ArrayList<>();
        }
        return countUnread(table(), "gid", gids);
    }

    /**
     * Marks the notices of the groups (all of them when there are none) read: the unread state is
     * cleared.
     */
    public final boolean clearMessages(List<String> gids) {
        WrapperDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("msg_status", 1);
        return db.update(table(), values, inClause("gid", gids), inArgs(gids)) >= 0;
    }
}
