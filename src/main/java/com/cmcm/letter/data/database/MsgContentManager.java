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
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.data.provider.DatabaseProvider;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.user.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the one-to-one letters (table type 1, "user_msg_" + account), one row a message
 * under the peer's uid. A message is sent (send_or_receive 1) or received (2), read when
 * msg_status is 1.
 */
public class MsgContentManager extends BaseManager {

    private static volatile MsgContentManager sInstance = null;
    /** A conversation keeps at most this many messages once the cleaner trims it. */
    private static final int MAX_CONVERSATION_MSGS = 1000;

    private MsgContentManager() {
        super(DatabaseProvider.MSG_RECORD_URI);
        init();
    }

    public static MsgContentManager getInstance() {
        if (sInstance == null) {
            synchronized (MsgContentManager.class) {
                if (sInstance == null) {
                    sInstance = new MsgContentManager();
                }
            }
        }
        return sInstance;
    }

    private static String table() {
        return DataDef.getTableName(1);
    }

    public static void createTables(SQLiteDatabase db) {
        String table = table();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                + "(_id integer primary key autoincrement, uid TEXT, " + MESSAGE_COLUMNS + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_" + table + "_uid ON " + table + "(uid)");
    }

    public static void upgradeTables(ArrayList<String> tables, SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            addMissingColumns(db, tables, "uid TEXT, " + MESSAGE_COLUMNS);
        }
    }

    /** {1, time} for a conversation whose last record time is known, else {0, its stored time}. */
    public final long[] findOrInsertUri(String uid) {
        return getTimeMark(uid);
    }

    public final void cacheUri(String uid, long time) {
        setTimeMark(uid, time);
    }

    @Override
    protected long queryLastTime(String uid) {
        MessageRecord record = queryMessages(uid, -1, 1, 0);
        return record.messages.isEmpty() ? 0L : record.messages.get(0).msgOnlineTime;
    }

    private static String peerOf(UserInfo userInfo, BaseMessage message) {
        if (!TextUtils.isEmpty(message.friendId)) {
            return message.friendId;
        }
        return userInfo == null ? "" : userInfo.uid;
    }

    private boolean exists(String where, String[] args) {
        return !queryRows(table(), where, args, null, new RowReader<Long>() {
            @Override
            public Long read(Cursor cursor) {
                return cursor.getLong(cursor.getColumnIndex("_id"));
            }
        }).isEmpty();
    }

    private boolean insert(String uid, BaseMessage message) {
        WrapperDatabase db = getDatabase();
        if (db == null || TextUtils.isEmpty(uid)) {
            return false;
        }
        ContentValues values = messageValues(message);
        values.put("uid", uid);
        return db.insert(table(), values) > 0;
    }

    /** Stores a message that arrived; false when the same one is stored already. */
    public final boolean insertMessage(UserInfo userInfo, BaseMessage message) {
        String uid = peerOf(userInfo, message);
        if (exists("uid=? AND online_time=? AND msg=? AND send_or_receive=?", new String[]{uid,
                String.valueOf(message.msgOnlineTime), message.msgText, String.valueOf(message.sendOrReceive)})) {
            return false;
        }
        if (!insert(uid, message)) {
            return false;
        }
        // A letter keeps its conversation and its user's profile, as a batch of letters does.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.uid)) {
            ConversationManager.getInstance().addConversation(userInfo);
            AccountDataManager.getInstance().saveUser(userInfo);
        }
        return true;
    }

    /** Stores a message, replacing the stored one with the same local time and text. */
    public final boolean saveMessage(UserInfo userInfo, BaseMessage message) {
        String uid = peerOf(userInfo, message);
        WrapperDatabase db = getDatabase();
        if (db == null || TextUtils.isEmpty(uid)) {
            return false;
        }
        if (message.msgLocalTime != 0) {
            ContentValues values = messageValues(message);
            int updated = db.update(table(), values, "uid=? AND local_time=? AND msg=?",
                    new String[]{uid, String.valueOf(message.msgLocalTime), message.msgText});
            if (updated > 0) {
                return true;
            }
        }
        return insertMessage(userInfo, message);
    }

    public final void saveMessageList(List<BaseMessage> messages) {
        if (messages == null) {
            return;
        }
        for (BaseMessage message : messages) {
            saveMessage(null, message);
        }
    }

    /** Stores a letter of the chat screen: sent when it is from this account, else received. */
    public final boolean saveChatMessage(Parcelable parcelable) {
        if (!(parcelable instanceof LetterMsg)) {
            return false;
        }
        LetterMsg letter = (LetterMsg) parcelable;
        boolean sent = TextUtils.equals(letter.sid, AccountManager.getInstance().getAccountId());
        BaseMessage message = new BaseMessage();
        message.friendId = sent ? letter.rid : letter.sid;
        message.msgText = letter.content;
        message.extra = letter.extra;
        message.extra1 = letter.extra1;
        message.type = letter.type;
        message.sendOrReceive = sent ? 1 : 2;
        message.msgStatus = sent ? 1 : letter.readState;
        message.msgLocalTime = letter.localTime;
        try {
            message.msgOnlineTime = Long.parseLong(letter.time);
        } catch (NumberFormatException e) {
            message.msgOnlineTime = letter.localTime;
        }
        message.version = letter.version;
        message.miniVersion = letter.miniversion;
        return saveMessage(null, message);
    }

    public final MessageRecord queryMessages(String uid, int mode, int pageSize, int offset) {
        return queryMessagePage(table(), "uid", uid, "uid", mode, pageSize, offset);
    }

    /** Every message of the conversations, newest first. */
    public final ArrayList<BaseMessage> getMessagesByIds(ArrayList<String> uids) {
        if (uids == null || uids.isEmpty()) {
            return new ArrayList<>();
        }
        return queryRows(table(), inClause("uid", uids), inArgs(uids), "online_time DESC", new RowReader<BaseMessage>() {
            @Override
            public BaseMessage read(Cursor cursor) {
                return readMessage(cursor, "uid");
            }
        });
    }

    public final int getMsgCount(String uid) {
        return queryMessages(uid, -1, -1, 0).messages.size();
    }

    /** Whether the conversation holds a message of this type. */
    public final boolean hasMessageType(String uid, int type) {
        return exists("uid=? AND type=?", new String[]{uid, String.valueOf(type)});
    }

    /**
     * The unread messages of the conversations whose follow state is follow (all when it is not
     * positive).
     */
    public final int getUnreadCount(int follow) {
        String where = "msg_status<>1";
        String[] args = null;
        if (follow > 0) {
            where += " AND uid IN (SELECT uid FROM " + DataDef.getTableName(3) + " WHERE follow=?)";
            args = new String[]{String.valueOf(follow)};
        }
        return queryRows(table(), where, args, null, new RowReader<Integer>() {
            @Override
            public Integer read(Cursor cursor) {
                return 1;
            }
        }).size();
    }

    public final ArrayList<UnReadMsgInfo> getUnreadInfosByIds(ArrayList<String> uids) {
        if (uids == null || uids.isEmpty()) {
            return new ArrayList<>();
        }
        return countUnread(table(), "uid", uids);
    }

    /** A page of the conversations that have unread messages, the newest first. */
    public final ArrayList<UnReadMsgInfo> getUnreadInfoPage(int pageSize, int offset) {
        ArrayList<UnReadMsgInfo> all = countUnread(table(), "uid", null);
        int from = Math.min(Math.max(offset, 0), all.size());
        int to = pageSize < 0 ? all.size() : Math.min(from + pageSize, all.size());
        return new ArrayList<>(all.subList(from, to));
    }

    /** Marks the messages of the conversations (all when there are none) read or unread. */
    public final int markRead(ArrayList<String> uids, boolean read) {
        WrapperDatabase db = getDatabase();
        if (db == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("msg_status", read ? 1 : 0);
        return Math.max(db.update(table(), values, inClause("uid", uids), inArgs(uids)), 0);
    }

    /**
     * Marks the messages of the conversations (all when there are none) read, as the unread state
     * is cleared; a conversation type limits it to the conversations of that user type.
     */
    public final boolean clearMessages(List<String> uids, Integer convType) {
        WrapperDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        String where = inClause("uid", uids);
        ArrayList<String> args = new ArrayList<>();
        if (uids != null) {
            args.addAll(uids);
        }
        if (convType != null) {
            where = (where == null ? "" : where + " AND ")
                    + "uid IN (SELECT uid FROM " + DataDef.getTableName(3) + " WHERE user_type=?)";
            args.add(String.valueOf(convType));
        }
        ContentValues values = new ContentValues();
        values.put("msg_status", 1);
        return db.update(table(), values, where, args.isEmpty() ? null : args.toArray(new String[0])) >= 0;
    }

    /** Keeps the newest MAX_CONVERSATION_MSGS messages of a conversation of count messages. */
    public final boolean trimRedunData(int count, String uid) {
        int extra = count - MAX_CONVERSATION_MSGS;
        if (extra <= 0) {
            return true;
        }
        WrapperDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        String table = table();
        int deleted = db.delete(table, "_id IN (SELECT _id FROM " + table
                + " WHERE uid=? ORDER BY online_time ASC LIMIT " + extra + ")", new String[]{uid});
        return deleted > 0;
    }
}
