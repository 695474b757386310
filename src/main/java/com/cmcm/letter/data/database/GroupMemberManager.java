package com.cmcm.letter.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cmcm.letter.data.DataDef;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.data.provider.DatabaseProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The members of the groups (table type 6, "group_member_" + account): one row a member (uid) of
 * a group (gid) with how it is shown there.
 */
public class GroupMemberManager extends BaseManager {

    private static volatile GroupMemberManager sInstance = null;

    private GroupMemberManager() {
        super(DatabaseProvider.GROUP_MEMBER_URI);
        init();
    }

    public static GroupMemberManager getInstance() {
        if (sInstance == null) {
            synchronized (GroupMemberManager.class) {
                if (sInstance == null) {
                    sInstance = new GroupMemberManager();
                }
            }
        }
        return sInstance;
    }

    private static String table() {
        return DataDef.getTableName(6);
    }

    public static void createTables(SQLiteDatabase db) {
        String table = table();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + "(_id integer primary key autoincrement, gid TEXT, uid TEXT, "
                + "nick TEXT, icon TEXT, sex integer DEFAULT 0, level integer DEFAULT 0, verify integer DEFAULT 0, "
                + "role integer DEFAULT 0, worn_badge TEXT, join_time integer DEFAULT 0);");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_" + table + "_gid ON " + table + "(gid)");
    }

    private static RowReader<UserInfo> memberReader() {
        return new RowReader<UserInfo>() {
            @Override
            public UserInfo read(Cursor cursor) {
                UserInfo member = new UserInfo();
                member.groupId = getString(cursor, "gid");
                member.uid = getString(cursor, "uid");
                member.name = getString(cursor, "nick");
                member.avatar = getString(cursor, "icon");
                member.sex = cursor.getInt(cursor.getColumnIndex("sex"));
                member.level = cursor.getInt(cursor.getColumnIndex("level"));
                member.verify = cursor.getInt(cursor.getColumnIndex("verify"));
                member.role = cursor.getInt(cursor.getColumnIndex("role"));
                member.wornBadge = getString(cursor, "worn_badge");
                member.time = cursor.getLong(cursor.getColumnIndex("join_time"));
                return member;
            }
        };
    }

    /** Stores the members, each under its group, replacing what was stored for them. */
    public final void saveMembers(ArrayList<UserInfo> members) {
        WrapperDatabase db = getDatabase();
        if (db == null || members == null) {
            return;
        }
        for (UserInfo member : members) {
            String gid = member.groupId;
            String uid = member.uid;
            if (TextUtils.isEmpty(gid) || TextUtils.isEmpty(uid)) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("gid", gid);
            values.put("uid", uid);
            values.put("nick", member.name);
            values.put("icon", member.avatar);
            values.put("sex", member.sex);
            values.put("level", member.level);
            values.put("verify", member.verify);
            values.put("role", member.role);
            values.put("worn_badge", member.wornBadge);
            values.put("join_time", member.time);
            if (db.update(table(), values, "gid=? AND uid=?", new String[]{gid, uid}) <= 0) {
                db.insert(table(), values);
            }
        }
    }

    /** Removes a member of the group, or every member when uid is null. */
    public final void removeMember(String gid, String uid) {
        WrapperDatabase db = getDatabase();
        if (db == null || TextUtils.isEmpty(gid)) {
            return;
        }
        if (uid == null) {
            db.delete(table(), "gid=?", new String[]{gid});
        } else {
            db.delete(table(), "gid=? AND uid=?", new String[]{gid, uid});
        }
    }

    public final ArrayList<UserInfo> getMemberList(String gid) {
        if (TextUtils.isEmpty(gid)) {
            return new ArrayList<>();
        }
        return queryRows(table(), "gid=?", new String[]{gid}, "role DESC, join_time ASC", memberReader());
    }

    /** The stored members among uids of the group, by uid. */
    public final HashMap<String, UserInfo> getMembers(String gid, List<String> uids) {
        HashMap<String, UserInfo> result = new HashMap<>();
        if (TextUtils.isEmpty(gid) || uids == null || uids.isEmpty()) {
            return result;
        }
        ArrayList<String> args = new ArrayList<>();
        args.add(gid);
        args.addAll(uids);
        for (UserInfo member : queryRows(table(), "gid=? AND " + inClause("uid", uids),
                args.toArray(new String[0]), null, memberReader())) {
            result.put(member.uid, member);
        }
        return result;
    }
}
