/*
 * Wraps ContentResolver calls on tables addressed as baseUri plus a table name, so callers get
 * sentinel results instead of exceptions. Each public method builds the table URI through buildUri
 * and calls the resolver. If that throws a RuntimeException (any Exception for bulkInsert), the
 * method prints the trace and files a bug report with code 2000. The report carries the arguments,
 * the DatabaseHelper table list, its open state and the account login and logout times. On certain
 * API levels buildUri also fills a process-wide cache of provider clients, guarded by a static
 * lock.
 */
package com.cmcm.letter.data.database;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.letter.data.DatabaseHelper;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.BugReportUtil;

import java.util.Arrays;
import java.util.HashMap;

public class WrapperDatabase {
	/**
	 * Static, so all instances share this one lock and the one client map.
	 */
	private static Object lock = new Object();
	/**
	 * Keyed by URI authority and created lazily inside the lock; it only holds the clients, since
	 * every query and write still goes through resolver.
	 */
	private static HashMap<String, ContentProviderClient> clientCache = null;

	private Uri baseUri = null;
	private Context context = null;
	private ContentResolver resolver = null;

	public WrapperDatabase(Context context, Uri uri) {
		baseUri = uri;
		this.context = context;
		resolver = this.context.getContentResolver();
	}

	/**
	 * Appends tableName as a last path segment, e.g. a base of .../msgrecord plus "abc" gives
	 * .../msgrecord/abc. That is the two-segment path DatabaseProvider.resolveTable accepts when
	 * baseUri is one of its URI constants.
	 */
	private Uri buildUri(String tableName) {
		Uri uri = baseUri.buildUpon().appendPath(tableName).build();
		// On these API levels a provider client is acquired and held per authority
		if (((Build.VERSION.SDK_INT >= 16) && (Build.VERSION.SDK_INT <= 18))
				|| ((Build.VERSION.SDK_INT >= 9)
						&& (Build.VERSION.SDK_INT <= 10))) {
			if (uri != null) {
				String authority = uri.getAuthority();
				if (!TextUtils.isEmpty(authority)) {
					// Check and put happen inside the lock, so concurrent callers store at most
					// one client per authority; a null client is not cached, so a later call tries
					// again.
					synchronized (lock) {
						if (clientCache == null) {
							clientCache = new HashMap<String, ContentProviderClient>();
						}
						ContentProviderClient client = clientCache.get(authority);
						if (client == null) {
							client = ApplicationDelegate
									.getContext()
									.getContentResolver()
									.acquireContentProviderClient(uri);
							if (client != null) {
								clientCache.put(authority, client);
							}
						}
					}
				}
			}
		}
		return uri;
	}

	public final Cursor query(String tableName, String projection[],
			String selection, String args[], String order) {
		Cursor c = null;
		try {
			c = resolver.query(buildUri(tableName), projection, selection,
					args, order);
		} catch (RuntimeException e) {
			e.printStackTrace();
			// Sub-code 1 marks a failed query; update, delete, insert and bulkInsert use 3, 4, 5
			// and 6. buildUri runs again here only to print the URI.
			BugReportUtil.reportBug(2000,1,"letter Exception : " + e.getMessage()
						+ ", param : " + buildUri(tableName)
						+ ((projection != null) ? Arrays.toString(projection) : "")
						+ selection + ((args != null) ? Arrays.toString(args) : "")
						+ order + ", all tables : " + DatabaseHelper.getInstance(context).tableNames.toString()
						+ ", isDbOpen : " + DatabaseHelper.isDatabaseOpen()
						+ ", currentTs : " + System.currentTimeMillis() + ", loginTs : "
						+ AccountManager.loginTime
						+ ", logoutTs : " + AccountManager.lastUpdateTime);
		}
		return c;
	}

	public final int update(String tableName, ContentValues values,
			String where, String selArgs[]) {
		// -1 comes back only when the resolver throws; otherwise the result is the resolver's row
		// count, which may be 0.
		int ret = -1;
		try {
			ret = resolver.update(buildUri(tableName), values, where, selArgs);
		} catch (RuntimeException e) {
			e.printStackTrace();
			BugReportUtil.reportBug(2000,3,"letter Exception : " + e.getMessage()
					+ ", param : " + buildUri(tableName)
					+ ((values != null) ? values.toString() : "")
					+ where + ((selArgs != null) ? Arrays.toString(selArgs) : "")
					+ ", all tables : " + DatabaseHelper.getInstance(context).tableNames.toString()
					+ ", isDbOpen : " + DatabaseHelper.isDatabaseOpen()
					+ ", currentTs : " + System.currentTimeMillis() + ", loginTs : "
					+ AccountManager.loginTime
					+ ", logoutTs : " + AccountManager.lastUpdateTime);
		}
		return ret;
	}

	public final int delete(String tableName, String where, String whereArgs[]) {
		int ret = -1;
		try {
			ret = resolver.delete(buildUri(tableName), where, whereArgs);
		} catch (RuntimeException e) {
			e.printStackTrace();
			BugReportUtil.reportBug(2000,4,"letter Exception : " + e.getMessage()
					+ ", param : " + buildUri(tableName)
					+ where + ((whereArgs != null) ? Arrays.toString(whereArgs) : "")
					+ ", all tables : " + DatabaseHelper.getInstance(context).tableNames.toString()
					+ ", isDbOpen : " + DatabaseHelper.isDatabaseOpen()
					+ ", currentTs : " + System.currentTimeMillis() + ", loginTs : "
					+ AccountManager.loginTime
					+ ", logoutTs : " + AccountManager.lastUpdateTime);
		}
		return ret;
	}

	public final long insert(String tableName, ContentValues values) {
		// Not a real row id: 1 when the provider returned a URI, -1 when it returned null or
		// threw. DatabaseProvider.insert returns the request URI only for a positive SQLite row
		// id.
		long rowId = -1;
		try {
			Uri uri = resolver.insert(buildUri(tableName), values);
			if (uri != null) {
				rowId = 1;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			BugReportUtil.reportBug(2000,5,"letter Exception : " + e.getMessage()
					+ ", param : " + buildUri(tableName)
					+ ((values != null) ? values.toString() : "")
					+ ", all tables : " + DatabaseHelper.getInstance(context).tableNames.toString()
					+ ", isDbOpen : " + DatabaseHelper.isDatabaseOpen()
					+ ", currentTs : " + System.currentTimeMillis() + ", loginTs : "
					+ AccountManager.loginTime
					+ ", logoutTs : " + AccountManager.lastUpdateTime);
		}
		return rowId;
	}

	/**
	 * Catches Exception rather than RuntimeException and ignores the inserted count, so true only
	 * means no exception escaped.
	 */
	public final boolean bulkInsert(String tableName, ContentValues[] rows) {
		try {
			resolver.bulkInsert(buildUri(tableName), rows);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			BugReportUtil.reportBug(2000,6,"letter Exception : " + e.getMessage()
					+ ", param : " + buildUri(tableName)
					+ ((rows != null) ? Arrays.toString(rows) : "")
					+ ", all tables : " + DatabaseHelper.getInstance(context).tableNames.toString()
					+ ", isDbOpen : " + DatabaseHelper.isDatabaseOpen()
					+ ", currentTs : " + System.currentTimeMillis() + ", loginTs : "
					+ AccountManager.loginTime
					+ ", logoutTs : " + AccountManager.lastUpdateTime);
		}
		return false;
	}
}
