package com.cmcm.letter.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.letter.data.BaseMessage;
import com.cmcm.letter.data.DataDef;
import com.cmcm.letter.data.MessageRecord;
import com.cmcm.letter.data.PureMsg;
import com.cmcm.letter.data.UnReadMsgInfo;
import com.cmcm.letter.data.provider.DatabaseProvider;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.user.account.AccountManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The messages of the groups (table type 4, "group_msg_" + account): one row a message under the
 * group's gid and its sender's uid; read when msg_status is 1.
 */
public class GroupMsgManager extends BaseManager {

    private static volatile GroupMsgManager sInstance = null;

    private GroupMsgManager() {
        super(DatabaseProvider.GROUP_MSG_URI);
        init();
    }

    public static GroupMsgManager getInstance() {
        if (sInstance == null) {
            synchronized (GroupMsgManager.class) {
                if (sInstance == null) {
                    sInstance = new GroupMsgManager();
                }
            }
        }
        return sInstance;
    }

    private static String table() {
        return DataDef.getTableName(4);
    }

    public static void createTables(SQLiteDatabase db) {
        String table = table();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                + "(_id integer primary key autoincrement, gid TEXT, uid TEXT, " + MESSAGE_COLUMNS + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_" + table + "_gid ON " + table + "(gid)");
    }

    public final long[] findOrInsertUri(String gid) {
        return getTimeMark(gid);
    }

    public final void cacheUri(String gid, long time) {
        setTimeMark(gid, time);
    }

    @Override
    protected long queryLastTime(String gid) {
        MessageRecord record = queryMessages(gid, -1, 1, 0);
        return record.messages.isEmpty() ? 0L : record.messages.get(0).msgOnlineTime;
    }

    private static RowReader<BaseMessage> messageReader() {
        return new RowReader<BaseMessage>() {
            @Override
            public BaseMessage read(Cursor cursor) {
                return readMessage(cursor, "uid");
            }
        };
    }

    private boolean write(BaseMessage message, boolean replace) {
        WrapperDatabase db = getDatabase();
        if (db == null || TextUtils.isEmpty(message.groupId)) {
            return false;
        }
        ContentValues values = messageValues(message);
        values.put("gid", message.groupId);
        values.put("uid", message.friendId);
        if (replace && message.msgLocalTime != 0 && db.update(table(), values, "gid=? AND local_time=? AND msg=?",
                new String[]{message.groupId, String.valueOf(message.msgLocalTime), message.msgText}) > 0) {
            return true;
        }
        boolean stored = !queryRows(table(), "gid=? AND uid=? AND online_time=? AND msg=?", new String[]{message.groupId,
                message.friendId, String.valueOf(message.msgOnlineTime), message.msgText}, null, messageReader()).isEmpty();
        return !stored && db.insert(table(), values) > 0;
    }

    /**
     * The start messages (type 1048616) of the group's activity actid become its end message (type
     * 1048617) with this extra1; the count of messages changed.
     */
    public final int endActivity(String gid, String actid, String extra1) {
        WrapperDatabase db = getDatabase();
        if (db == null || TextUtils.isEmpty(gid) || TextUtils.isEmpty(actid)) {
            return 0;
        }
        ArrayList<String[]> rows = queryRows(table(), "gid=? AND type=?", new String[]{gid, "1048616"}, null,
                new RowReader<String[]>() {
                    @Override
                    public String[] read(Cursor cursor) {
                        return new String[]{getString(cursor, "_id"), getString(cursor, "extra1")};
                    }
                });
        int changed = 0;
        for (String[] row : rows) {
            String rowActId = "";
            try {
                rowActId = new JSONObject(row[1]).optString("actid");
            } catch (JSONException e) {
                e.getMessage();
            }
            if (actid.equals(rowActId)) {
                ContentValues values = new ContentValues();
                values.put("type", 1048617);
                values.put("extra1", extra1);
                changed += Math.max(db.update(table(), values, "_id=?", new String[]{row[0]}), 0);
            }
        }
        return changed;
    }

    /** Stores a group message that arrived; false when the same one is stored already. */
    public final boolean insertMessage(PureMsg msg) {
        if (msg == null || !write(msg.baseMessage, false)) {
            return false;
        }
        // A group letter keeps its group's conversation and name, as a letter keeps its peer's.
        ConversationManager.getInstance().addConversation(msg.userInfo);
        AccountDataManager.getInstance().saveUser(msg.userInfo);
        return true;
    }

    /**
     * Stores a group message, replacing the stored one with the same local time and text; its group's
     * conversation takes it as its last line, as a sent letter's does.
     */
    public final boolean saveMessage(PureMsg msg) {
        if (msg == null || !write(msg.baseMessage, true)) {
            return false;
        }
        ConversationManager.getInstance().addConversation(msg.userInfo);
        return true;
    }

    /** Stores a message of the group chat screen: sent when it is from this account. */
    public final boolean saveChatMessage(Parcelable parcelable) {
        if (!(parcelable instanceof GroupMsg)) {
            return false;
        }
        GroupMsg groupMsg = (GroupMsg) parcelable;
        boolean sent = TextUtils.equals(groupMsg.sid, AccountManager.getInstance().getAccountId());
        BaseMessage message = new BaseMessage();
        message.groupId = groupMsg.gid;
        message.friendId = groupMsg.sid;
        message.msgText = groupMsg.content;
        message.extra = groupMsg.extra;
        message.extra1 = groupMsg.extra1;
        message.type = groupMsg.type;
        message.sendOrReceive = sent ? 1 : 2;
        message.msgStatus = sent ? 1 : groupMsg.readState;
        message.msgLocalTime = groupMsg.localTime;
        try {
            message.msgOnlineTime = Long.parseLong(groupMsg.time);
        } catch (NumberFormatException e) {
            message.msgOnlineTime = groupMsg.localTime;
        }
        message.version = groupMsg.version;
        message.miniVersion = groupMsg.miniversion;
        return write(message, true);
    }

    public final MessageRecord queryMessages(String gid, int mode, int pageSize, int offset) {
        return queryMessagePage(table(), "gid", gid, "uid", mode, pageSize, offset);
    }

    public final ArrayList<BaseMessage> getMessagesByIds(ArrayList<String> gids) {
        if (gids == null || gids.isEmpty()) {
            return new ArrayList<>();
        }
        return queryRows(table(), inClause("gid", gids), inArgs(gids), "online_time DESC", messageReader());
    }

    public final int getUnreadCount() {
        return queryRows(table(), "msg_status<>1", null, null, messageReader()).size();
    }

    public final ArrayList<UnReadMsgInfo> getUnreadInfosByIds(ArrayList<String> gids) {
        if (gids == null || gids.isEmpty()) {
            return new ArrayList<>();
        }
        return countUnread(table(), "gid", gids);
    }

    public final int markRead(ArrayList<String> gids, boolean read) {
        WrapperDatabase db = getDatabase();
        if (db == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("msg_status", read ? 1 : 0);
        return Math.max(db.update(table(), values, inClause("gid", gids), inArgs(gids)), 0);
    }

    /**
     * Marks the messages of the groups (all of them when there are none) read: the unread state is
     * cleared.
     */
    public final boolean clearMessages(ArrayList<String> gids) {
        WrapperDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("msg_status", 1);
        return db.update(table(), values, inClause("gid", gids), inArgs(gids)) >= 0;
    }
}
