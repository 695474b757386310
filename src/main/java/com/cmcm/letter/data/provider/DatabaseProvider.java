/*
 * Content provider that maps the first path segment of a URI to one of several SQLite databases
 * from the letter data managers, and runs the request on the table named by the last segment.
 * Every query and write goes resolveTable, then ensureOpen, then the SQLiteDatabase call. Writes
 * that affect rows then send a change notification on the same URI. resolveTable is synchronized
 * and stores the fetched database in its per-segment field on each call; the SQL calls themselves
 * run outside that lock.
 */
package com.cmcm.letter.data.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.cmcm.letter.data.database.AccountDataManager;
import com.cmcm.letter.data.database.ConversationManager;
import com.cmcm.letter.data.database.GroupMemberManager;
import com.cmcm.letter.data.database.GroupMsgManager;
import com.cmcm.letter.data.database.GroupNoticeManager;
import com.cmcm.letter.data.database.MsgContentManager;
import com.cmcm.letter.data.database.SysMsgManager;
import com.cmcm.live.utils.CommonsSDK;
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;

import java.util.List;

public class DatabaseProvider extends ContentProvider {
	/**
	 * Each constant is the base for one database; callers append a table name to form the
	 * two-segment path resolveTable accepts.
	 */
	public static final String USER_INFO_URI = "content://" + 
			authority() + "/userinfo";
	public static final String MSG_RECORD_URI = "content://" + 
			authority() + "/msgrecord";
	public static final String SYS_MSG_URI = "content://" + 
			authority() + "/sysmsg";
	public static final String GROUP_MSG_URI = "content://" + 
			authority() + "/groupmsg";
	public static final String ACCOUNT_DATA_URI = "content://" + 
			authority() + "/accountdata";
	public static final String GROUP_MEMBER_URI = "content://" +
			authority() + "/groupmember";
	public static final String GROUP_NOTICE_URI = "content://" +
			authority() + "/groupnotice";
	private SQLiteDatabase userInfoDb = null;
	private SQLiteDatabase msgRecordDb = null;
	private SQLiteDatabase sysMsgDb = null;
	private SQLiteDatabase accountDataDb = null;
	private SQLiteDatabase groupMsgDb = null;
	private SQLiteDatabase groupMemberDb = null;
	private SQLiteDatabase groupNoticeDb = null;

	/**
	 * Chooses between two authority strings using the package check in CommonsSDK; each URI
	 * constant above calls it once during class initialization.
	 */
	private static String authority() {
		if(CommonsSDK.isOriginalPackage()) {
			return "com.cmcm.letter.data.database";
		} else {
			return "com.aaalive.live.letter.data.database";
		}
	}

	/**
	 * Requires exactly two path segments, e.g. .../msgrecord/abc gives ["msgrecord", "abc"]. The
	 * first picks the manager whose writable database is used, and callers take the second as the
	 * table name. Any other shape or unknown first segment throws RuntimeException("uri error").
	 */
	private synchronized TableHandle resolveTable(Uri uri) {
		TableHandle handle = null;
		List<String> paths = uri.getPathSegments();
		if (paths.size() != 2) {
			throw new RuntimeException("uri error");
		}
		if (paths.get(0).equals("userinfo")) {
			userInfoDb = ConversationManager.getWritableDatabase();
			handle = new TableHandle(userInfoDb);
		} else if (paths.get(0).equals("msgrecord")) {
			msgRecordDb = MsgContentManager.getWritableDatabase();
			handle = new TableHandle(msgRecordDb);
		} else if (paths.get(0).equals("sysmsg")) {
			sysMsgDb = SysMsgManager.getWritableDatabase();
			handle = new TableHandle(sysMsgDb);
		} else if (paths.get(0).equals("accountdata")) {
			accountDataDb = AccountDataManager.getWritableDatabase();
			handle = new TableHandle(accountDataDb);
		} else if (paths.get(0).equals("groupmsg")) {
			groupMsgDb = GroupMsgManager.getWritableDatabase();
			handle = new TableHandle(groupMsgDb);
		} else if (paths.get(0).endsWith("groupmember")) {
			groupMemberDb = GroupMemberManager.getWritableDatabase();
			handle = new TableHandle(groupMemberDb);
		} else if(paths.get(0).endsWith("groupnotice")) {
			groupNoticeDb = GroupNoticeManager.getWritableDatabase();
			handle = new TableHandle(groupNoticeDb);
		} else {
			throw new RuntimeException("uri error");
		}
		return handle;
	}

	/**
	 * Pairs a database with whether writes notify observers; every handle is built with
	 * notifyOnChange true, so each write that affects rows notifies.
	 */
	final class TableHandle {
		public SQLiteDatabase database;
		public boolean notifyOnChange;

		public TableHandle(SQLiteDatabase database) {
			this.database = database;
			this.notifyOnChange = true;
		}
	}

	@Override
	public boolean onCreate() {
		// Returns false, marking the provider unusable, when the missing-splits check finds
		// required splits absent; if the check itself throws, the provider still reports true.
		try {
			boolean isNotMissingSplitsInstalled = (!MissingSplitsManagerFactory.create(getContext()).isMissingRequiredSplits());
			return isNotMissingSplitsInstalled;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		TableHandle handle = resolveTable(uri);
		ensureOpen(handle);
		String tableName = uri.getLastPathSegment();
		int count = handle.database.delete(tableName, selection, selectionArgs);
		// Observers hear about a delete only when at least one row was removed, and on the request
		// URI itself.
		if (count > 0) {
			if (handle.notifyOnChange) {
				notifyChange(uri);
			}
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues cv) {
		TableHandle handle = resolveTable(uri);
		ensureOpen(handle);
		String tableName = uri.getLastPathSegment();
		try {
			long rowId = handle.database.insert(tableName, null, cv);
			// SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts. The
			// request URI, not a per-row URI, is returned, and WrapperDatabase.insert only
			// null-checks it.
			if (rowId > 0) {
				if (handle.notifyOnChange) {
					notifyChange(uri);
				}
				return uri;
			}
		}catch (SQLiteCantOpenDatabaseException e) {
			// 此处捕获一下异常 防止崩溃
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Does nothing when the provider has no context yet or no resolver.
	 */
	private void notifyChange(Uri uri) {
		Context ctx = this.getContext();
		if (ctx != null) {
			ContentResolver cr = ctx.getContentResolver();
			if (cr!=null) {
				cr.notifyChange(uri, null);
			}
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		TableHandle handle = resolveTable(uri);
		ensureOpen(handle);
		String tableName = uri.getLastPathSegment();
		// No grouping or having is applied, and no notification URI is set on the returned cursor
		// here.
		return handle.database.query(tableName, projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		TableHandle handle = resolveTable(uri);
		ensureOpen(handle);
		String tableName = uri.getLastPathSegment();
		int count = handle.database.update(tableName,
				values, selection, selectionArgs);
		if (count > 0) {
			if (handle.notifyOnChange) {
				notifyChange(uri);
			}
		}
		return count;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// The base ContentProvider.bulkInsert calls insert once per row, so each row goes through
		// resolveTable separately and may notify on its own.
		return super.bulkInsert(uri, values);
	}

	/**
	 * Turns a null handle or database into RuntimeException("database open failed").
	 * WrapperDatabase wraps each resolver call in a catch of RuntimeException.
	 */
	private static void ensureOpen(TableHandle handle) {
		if ((handle == null) || (handle.database == null)) {
			throw new RuntimeException("database open failed");
		}
	}
}
