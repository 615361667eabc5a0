package com.obnobex.mobilepatrol.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class DismissedAlerts {
    MobilePatrolDataBaseHelper dbHelper;
    Context mContext;

    // Table name
    public String TABLE_DISMISSED_ALERTS = "dismissed_alerts";


    // Table column names

    public String KEY_ID = "newsid";
    public String KEY_TIMESTAMP = "timestamp";
    public String KEY_HEADER = "header";
    public String KEY_USER = "username";

    public String Id;
    public String TimeStamp;
    public String Header;
    public String UserName;


    public DismissedAlerts() {
        dbHelper = new MobilePatrolDataBaseHelper(mContext);
    }

    /**
     * Constructor
     */
    public DismissedAlerts(Context context) {
        dbHelper = new MobilePatrolDataBaseHelper(context);
        mContext = context;
    }


    /**
     * This inserts the current field values as one new row without checking for an existing
     * newsid, so one id can be stored more than once. Null fields are stored as NULL.
     */
    public void addAlert() {

        // Gets the data repository in write mode

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = this.createContentValues();
        // Insert the new row

        if (db instanceof SQLiteDatabase) {
            SQLiteInstrumentation.insert((SQLiteDatabase) db, TABLE_DISMISSED_ALERTS, null, values);
        } else {
            db.insert(TABLE_DISMISSED_ALERTS, null, values);
        }

        db.close();

    }

    /**
     * This returns every stored row in table order, or an empty list when the table is empty.
     */
    public List<DismissedAlerts> getAllAlerts() {

        List<DismissedAlerts> alertList = new ArrayList<DismissedAlerts>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_DISMISSED_ALERTS;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor;

        if (db instanceof SQLiteDatabase) {
            cursor = SQLiteInstrumentation.rawQuery((SQLiteDatabase) db, selectQuery, null);
        } else {
            cursor = db.rawQuery(selectQuery, null);
        }

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {

            do {
                // Each row object gets the same context so it can itself call addAlert or
                // checkAlert.
                DismissedAlerts alert = new DismissedAlerts(mContext);

                // Columns are read by position, so the table must keep the order _id, newsid,
                // timestamp, header, subheader, username.
                alert.Id = cursor.getString(1);

                alert.TimeStamp = cursor.getString(2);

                alert.Header = cursor.getString(3);
                alert.UserName = cursor.getString(5);


                // Adding alert to list
                alertList.add(alert);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        // return alert list
        return alertList;
    }

    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();

        values.put(KEY_ID, Id);
        values.put(KEY_TIMESTAMP, TimeStamp);
        values.put(KEY_HEADER, Header);
        values.put(KEY_USER, UserName);

        return values;
    }

    public int checkAlert(String id, String userName) {

        String selectQuery = "SELECT  * FROM " + TABLE_DISMISSED_ALERTS + " where newsid=? and username=?";

        if (dbHelper == null) {
            dbHelper = new MobilePatrolDataBaseHelper(mContext);
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;

        if (db instanceof SQLiteDatabase) {
            cursor = SQLiteInstrumentation.rawQuery((SQLiteDatabase) db, selectQuery, new String[]{String.valueOf(id), String.valueOf(userName)});
        } else {
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(userName)});
        }
        // This counts every row of this user with this newsid. Repeated addAlert calls for one id
        // give counts above one, so callers should test for a positive count.
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }
}
