/*
 * Records news items reported as abuse in a SQLite table and checks whether an item is already
 * recorded. Callers set the public fields, then call addAbuse, which turns them into a row through
 * createContentValues. checkAbuse counts the rows with a given news id. Each call opens a database
 * from the helper and closes it before returning.
 */
package com.obnobex.mobilepatrol.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class AbusedNewsItems {

	public String Id;
	public String TimeStamp;
	public String Header;
	public String UserName;

	/**
	 * These column names serve the insert. The query in checkAbuse hard-codes newsid, so KEY_ID
	 * must keep that value.
	 */
	public String KEY_ID = "newsid";
	public String KEY_TIMESTAMP = "timestamp";
	public String KEY_HEADER = "header";
	public String KEY_USER = "username";
	MobilePatrolDataBaseHelper dbHelper;
	public String TABLE_ABUSED_NEWS = "abuse_newsitems";
	Context mContext;

	public AbusedNewsItems() {
		dbHelper = new MobilePatrolDataBaseHelper(mContext);
	}

	public AbusedNewsItems(Context context) {
		dbHelper = new MobilePatrolDataBaseHelper(context);
		mContext = context;
	}

	public void addAbuse() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues initialValues = createContentValues();
		if (db instanceof SQLiteDatabase) {
			SQLiteInstrumentation.insert((SQLiteDatabase) db, TABLE_ABUSED_NEWS, null, initialValues);
		} else {
			db.insert(TABLE_ABUSED_NEWS, null, initialValues);
		}
		db.close();
	}

	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		values.put(KEY_ID, Id);
		values.put(KEY_TIMESTAMP, TimeStamp);
		values.put(KEY_HEADER, Header);
		values.put(KEY_USER, UserName);
		return values;
	}

	/**
	 * Returns the number of rows with this news id, so 0 means the item was not yet reported. The
	 * id is bound as a query argument, not joined into the SQL.
	 */
	public int checkAbuse(String id, String username) {
		String selectQuery = "SELECT  * FROM " + TABLE_ABUSED_NEWS
				+ " where newsid=?";
		String[] selectionArgs = new String[] { id };
		// Builds the helper again from the stored context when none is set.
		if(dbHelper==null){
			dbHelper = new MobilePatrolDataBaseHelper(mContext);
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = (db instanceof SQLiteDatabase) ? SQLiteInstrumentation.rawQuery((SQLiteDatabase) db, selectQuery, selectionArgs)
				: db.rawQuery(selectQuery, selectionArgs);
		// The count is read before the cursor and database are closed, because a closed cursor can
		// no longer be read.
		int n = cursor.getCount();
		cursor.close();
		db.close();
		return n;
	}

}
