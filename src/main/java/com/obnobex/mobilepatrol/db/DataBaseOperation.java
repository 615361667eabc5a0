/*
 * Stores and reads neighbourhood rows and blocked alert and news agency ids in the app's SQLite
 * database, which is opened through MobilePatrolDataBaseHelper. Each public method builds a new
 * helper, opens a readable or writable database into the shared field mDatabase, runs one
 * statement and closes that database before returning. Because each call overwrites mDatabase, the
 * field only refers to the database of the most recent call. Writes and queries go through
 * SQLiteInstrumentation, which wraps the SQLiteDatabase call for the New Relic agent.
 * getBelowLineString also publishes the neighbourhood row count in the static COUNT_NEIBHOURHOOD.
 */
package com.obnobex.mobilepatrol.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obnobex.mobilepatrol.dao.NeighbourhoodInfo;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;

@Instrumented
public class DataBaseOperation {
    /**
     * Row count of neighberhood_table as a decimal string, set by getBelowLineString only when the
     * table has at least one row, so an empty table leaves the previous value in place.
     */
    public static String COUNT_NEIBHOURHOOD;
    Context context;
    /**
     * Log tag used for the row count logged by getBelowLineString.
     */
    String TAG = "DataBaseOperation";
    ArrayList<NeighbourhoodInfo> mArray_neibhorhood;
    SQLiteDatabase mDatabase;

    /**
     * Only keeps the context; no database is opened until one of the methods runs.
     */
    public DataBaseOperation(Context context) {
        mArray_neibhorhood = new ArrayList<NeighbourhoodInfo>();
        this.context = context;

    }


    /**
     * Neibherhood Insert Operation
     */
    public void insertNeibherhoodDataToTable(String entityID, String neibhourHoodName, String zipCode, String neighberhoodAid,
                                             String neibherhoodName, String mZoneId) {


        try {

            // A new helper is built on every call, and the database it opens is closed again at
            // the end of this method.
            MobilePatrolDataBaseHelper mHelper = new MobilePatrolDataBaseHelper(context);
            mDatabase = mHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("neighberhood_name", neibhourHoodName);
            cv.put("zipcode", zipCode);
            cv.put("entity_description_1", neighberhoodAid);
            cv.put("entity_description_2", neibherhoodName);
            cv.put("zone_id", mZoneId);


            // mDatabase is declared as SQLiteDatabase, so this test holds whenever
            // getWritableDatabase returned an object and the instrumented insert is the one that
            // runs.
            if (mDatabase instanceof SQLiteDatabase) {
                SQLiteInstrumentation.insert((SQLiteDatabase) mDatabase, "neighberhood_table", null, cv);
            } else {
                mDatabase.insert("neighberhood_table", null, cv);
            }

        } catch (SQLiteException ex) {
            closeConnection(mDatabase);
        }

        // On the SQLiteException path the database was already closed in the catch;
        // closeConnection checks isOpen, so this second call does nothing.
        closeConnection(mDatabase);
    }

    /**
     * Neibherhood Update Operation
     */
    public void updateNeibherhoodDataToTable(String neibhourHoodName, String zipCode, String neighberhoodAid,
                                             String neibherhoodName, String entityID, String mZoneId) {


        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        MobilePatrolDataBaseHelper mHelper = new MobilePatrolDataBaseHelper(context);
        // The database is opened before the try, so a SQLiteException raised while opening reaches
        // the caller instead of being caught below.
        mDatabase = mHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("neighberhood_name", neibhourHoodName);
        cv.put("zipcode", zipCode);
        cv.put("zone_id", mZoneId);

        try {

            String zoneId = pref.getString("newZone.Name", "");

            if (mDatabase instanceof SQLiteDatabase) {
                // Updates every row of the zone whose zone_id equals mZoneId, except the row named
                // 'Current Location'; zone_id is written back with the same value it was matched
                // on.
                SQLiteInstrumentation.update((SQLiteDatabase) mDatabase, "neighberhood_table", cv, "zone_id = ? AND neighberhood_name!='Current Location' ", new String[]{String.valueOf(mZoneId)});
            } else {
                mDatabase.update("neighberhood_table", cv, "zone_id = ? AND neighberhood_name!='Current Location' ", new String[]{String.valueOf(mZoneId)});
            }


        } catch (SQLiteException ex) {
            closeConnection(mDatabase);
        }

        closeConnection(mDatabase);
    }


    /**
     * Neibherhood Delete Operation
     */
    public boolean deleteRowIntoNeibherhoodDataToTable1(String mZipCode) {


        MobilePatrolDataBaseHelper mHelper = new MobilePatrolDataBaseHelper(context);
        mDatabase = mHelper.getWritableDatabase();
        try {
            if (mDatabase instanceof SQLiteDatabase) {
                // Removes all rows with this zip code but keeps any 'Current Location' row.
                SQLiteInstrumentation.delete((SQLiteDatabase) mDatabase, "neighberhood_table", "neighberhood_name!='Current Location' AND zipcode=?", new String[]{String.valueOf(mZipCode)});
            } else {
                mDatabase.delete("neighberhood_table", "neighberhood_name!='Current Location' AND zipcode=?", new String[]{String.valueOf(mZipCode)});
            }
        } catch (SQLiteException ex) {
            closeConnection(mDatabase);
            return false;
        }

        closeConnection(mDatabase);
        // True also when no row matched the zip code; false is returned only when the delete
        // throws SQLiteException.
        return true;
    }


    /**
     * Builds a short label from the neighbourhood names: null for an empty table, the first name
     * for one row, and "first,second....." for two or more. For rows Downtown, Harbor and Hill it
     * returns "Downtown,Harbor....." and sets COUNT_NEIBHOURHOOD to "3".
     */
    public String getBelowLineString() {

        MobilePatrolDataBaseHelper mHelper = new MobilePatrolDataBaseHelper(context);
        mDatabase = mHelper.getReadableDatabase();
        Cursor cs = null;
        String name = null;

        try {
            if (mDatabase instanceof SQLiteDatabase) {
                cs = SQLiteInstrumentation.rawQuery((SQLiteDatabase) mDatabase, "select  * from  neighberhood_table", null);
            } else {
                cs = mDatabase.rawQuery("select  * from  neighberhood_table", null);
            }
            if (cs != null) {
                if (cs != null && cs.getCount() < 1) {
                    cs.close();
                } else {
                    cs.moveToFirst();
                    COUNT_NEIBHOURHOOD = String.valueOf(cs.getCount());
                    Log.d(TAG, "count " + cs.getCount());
                    for (int position = 0; position < cs.getCount(); position++) {
                        // The loop reads the first name at position 0 and leaves on position 1, so
                        // at most two rows are ever read whatever the count.
                        if (position == 1) {
                            String name1 = cs.getString(cs.getColumnIndex("neighberhood_name"));
                            cs.close();

                            closeConnection(mDatabase);
                            // name already holds the row read at position 0, because the first
                            // pass through the loop always filled it.
                            return name + "," + name1 + ".....";
                        } else {

                            if (name == null) {
                                name = cs.getString(cs.getColumnIndex("neighberhood_name"));
                            }
                        }

                        // The guard keeps the cursor on the last row instead of moving past it, so
                        // with a single row the loop ends with the cursor still valid.
                        if (!cs.isLast()) {
                            cs.moveToNext();
                        }
                    }
                    cs.close();
                }
            }

            mDatabase.close();
        } catch (Exception ex) {
            // Any exception, including a missing neighberhood_name column, ends here and the
            // method returns whatever name had been read before it.
            closeConnection(mDatabase);
        }
        return name;
    }

    /**
     * Checks whether a neighbourhood with the given name or zip code already exists
     */
    public boolean getStatusExitName(String NeibhourhoodName, String mZipCode) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        MobilePatrolDataBaseHelper mHelper = new MobilePatrolDataBaseHelper(context);
        mDatabase = mHelper.getReadableDatabase();
        int mCountMatch = 0;
        Cursor cs = null;
        try {

            // The stored name is lowercased in SQL and the argument in Java, so the name match
            // ignores case; a row counts if either the name or the zip code matches.
            String query = "SELECT *  from neighberhood_table  where lower(neighberhood_name)=? OR zipcode=?";

            if (mDatabase instanceof SQLiteDatabase) {
                // A null NeibhourhoodName throws NullPointerException here, which the catch below
                // turns into a false result.
                cs = SQLiteInstrumentation.rawQuery((SQLiteDatabase) mDatabase, query, new String[]{NeibhourhoodName.toLowerCase(), mZipCode});
            } else {
                cs = mDatabase.rawQuery(query, new String[]{NeibhourhoodName.toLowerCase(), mZipCode});
            }


            mCountMatch = cs.getCount();
            cs.close();


            String zipCode = pref.getString("newZone.Zip", "");


            // When the zip code is the one saved under "newZone.Zip", one match is tolerated and a
            // duplicate needs two or more rows; for any other zip a single match is enough. With
            // saved zip 90210, checking 90210 with one matching row gives false and with two gives
            // true, while checking 10001 with one match gives true.
            if ((mZipCode.equalsIgnoreCase(zipCode) && mCountMatch > 1) || (!mZipCode.equalsIgnoreCase(zipCode) && mCountMatch > 0)) {
                mDatabase.close();
                return true;
            }

            mDatabase.close();
        } catch (Exception ex) {
            closeConnection(mDatabase);
        }

        return false;
    }

    /**
     * Checks whether a neighbourhood exists, matching by name, zip code or both depending on compareType
     */
    public boolean getStatusExitName(String NeibhourhoodName, String mZipCode, String compareType) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        MobilePatrolDataBaseHelper mHelper = new MobilePatrolDataBaseHelper(context);
        mDatabase = mHelper.getReadableDatabase();
        int mCountMatch = 0;
        Cursor cs = null;
        try {

            String query = "";
            // An empty compareType, or any value other than the three below, leaves cs null;
            // cs.getCount() then throws, the catch closes the database and the method returns
            // false.
            if (compareType.equalsIgnoreCase("")) {

            } else if (compareType.equalsIgnoreCase("Both")) {
                query = "SELECT *  from neighberhood_table  where lower(neighberhood_name)=? OR zipcode=?";

                if (mDatabase instanceof SQLiteDatabase) {
                    cs = SQLiteInstrumentation.rawQuery((SQLiteDatabase) mDatabase, query, new String[]{NeibhourhoodName.toLowerCase(), mZipCode});
                } else {
                    cs = mDatabase.rawQuery(query, new String[]{NeibhourhoodName.toLowerCase(), mZipCode});
                }
            } else if (compareType.equalsIgnoreCase("ZipName")) {
                // ZipName compares only the lowercased name and ignores the zip code in the query.
                query = "SELECT *  from neighberhood_table  where lower(neighberhood_name)=?";

                if (mDatabase instanceof SQLiteDatabase) {
                    cs = SQLiteInstrumentation.rawQuery((SQLiteDatabase) mDatabase, query, new String[]{NeibhourhoodName.toLowerCase()});
                } else {
                    cs = mDatabase.rawQuery(query, new String[]{NeibhourhoodName.toLowerCase()});
                }
            } else if (compareType.equalsIgnoreCase("ZipCode")) {
                // ZipCode compares only the zip code, exactly as stored.
                query = "SELECT *  from neighberhood_table  where  zipcode=?";

                if (mDatabase instanceof SQLiteDatabase) {
                    cs = SQLiteInstrumentation.rawQuery((SQLiteDatabase) mDatabase, query, new String[]{mZipCode});
                } else {
                    cs = mDatabase.rawQuery(query, new String[]{mZipCode});
                }
            }
            mCountMatch = cs.getCount();
            cs.close();

            String zipCode = pref.getString("newZone.Zip", "");

            // Same rule as the two-argument overload, plus one case: for ZipName with the saved
            // zone zip, a single name match already counts. With saved zip 90210, checking 90210
            // by ZipName with one matching row gives true, while Both or ZipCode would need two.
            if ((mZipCode.equalsIgnoreCase(zipCode) && mCountMatch > 1) ||
                    (mZipCode.equalsIgnoreCase(zipCode) && mCountMatch == 1 && compareType.equalsIgnoreCase("ZipName"))
                    || (!mZipCode.equalsIgnoreCase(zipCode) && mCountMatch > 0)) {
                mDatabase.close();
                return true;
            }

            mDatabase.close();
        } catch (Exception ex) {
            closeConnection(mDatabase);
        }

        return false;
    }


    /**
     * insert alert agency info
     */
    public void insertBlockedAlertAgencyInfo(String entity_id, String agency_name) {

        MobilePatrolDataBaseHelper mHelper = new MobilePatrolDataBaseHelper(context);
        mDatabase = mHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The id is stored trimmed, so deletes and lookups find the row only when given the
        // trimmed id; a null entity_id throws before the try and reaches the caller.
        cv.put("entity_id", entity_id.trim());
        cv.put("agency_name", agency_name);

        try {

            if (mDatabase instanceof SQLiteDatabase) {
                SQLiteInstrumentation.insert((SQLiteDatabase) mDatabase, "blockingagencyAlert", null, cv);
            } else {
                mDatabase.insert("blockingagencyAlert", null, cv);
            }
        } catch (SQLiteException ex) {
            closeConnection(mDatabase);

        }

        closeConnection(mDatabase);
    }

    /**
     * delete blocked data with agency id conditions
     */
    public boolean deleteBlockedAlertAgencyInfo(String mEntityId) {

        MobilePatrolDataBaseHelper mHelper = new MobilePatrolDataBaseHelper(context);
        mDatabase = mHelper.getWritableDatabase();

        try {
            if (mDatabase instanceof SQLiteDatabase) {
                // Deletes every row with this exact id, so duplicates inserted earlier are all
                // removed; returns true even when nothing matched.
                SQLiteInstrumentation.delete((SQLiteDatabase) mDatabase, "blockingagencyAlert", "entity_id =?", new String[]{String.valueOf(mEntityId)});
            } else {
                mDatabase.delete("blockingagencyAlert", "entity_id =?", new String[]{String.valueOf(mEntityId)});
            }

        } catch (SQLiteException ex) {
            closeConnection(mDatabase);
            return false;
        }

        closeConnection(mDatabase);
        return true;
    }

    /**
     * delete news agency
     */
    public boolean deleteBlockedNewsAgencyInfo(String mEntityId) {

        MobilePatrolDataBaseHelper mHelper = new MobilePatrolDataBaseHelper(context);
        mDatabase = mHelper.getWritableDatabase();

        try {

            if (mDatabase instanceof SQLiteDatabase) {
                SQLiteInstrumentation.delete((SQLiteDatabase) mDatabase, "blockingagencyNews", "entity_id =?", new String[]{String.valueOf(mEntityId)});
            } else {
                mDatabase.delete("blockingagencyNews", "entity_id =?", new String[]{String.valueOf(mEntityId)});
            }
        } catch (SQLiteException ex) {
            closeConnection(mDatabase);
            return false;
        }

        closeConnection(mDatabase);
        return true;
    }

    /**
     * get blocked alert data
     */
    public ArrayList<String> getAlertBlackedList() {
        // An empty list is returned when the table has no rows or when the query throws.
        ArrayList<String> mBlockingDetails = new ArrayList<String>();
        MobilePatrolDataBaseHelper mHelper = new MobilePatrolDataBaseHelper(context);
        mDatabase = mHelper.getReadableDatabase();

        Cursor cs = null;

        try {
            if (mDatabase instanceof SQLiteDatabase) {
                // The query selects entity_id twice, once by name and once through *, and both
                // copies hold the same value, so getColumnIndex may resolve to either.
                cs = SQLiteInstrumentation.rawQuery((SQLiteDatabase) mDatabase, "select entity_id, * from  blockingagencyAlert", null);
            } else {
                cs = mDatabase.rawQuery("select entity_id, * from  blockingagencyAlert", null);
            }

            if (cs != null) {
                if (cs != null && cs.getCount() < 1) {
                    cs.close();
                } else {
                    cs.moveToFirst();
                    // One id is added per row in table order, so an id inserted twice appears
                    // twice in the list.
                    for (int position = 0; position < cs.getCount(); position++) {
                        String entId = cs.getString(cs.getColumnIndex("entity_id"));

                        mBlockingDetails.add(entId);
                        if (!cs.isLast()) {
                            cs.moveToNext();
                        }
                    }

                    cs.close();
                }
            }

            mDatabase.close();
        } catch (Exception ex) {
            closeConnection(mDatabase);
        }

        return mBlockingDetails;
    }

    /***********************************************News Feed Block Data************************************************/
    public void insertBlockedNewsInfo(String entity_id, String agency_name) {

        MobilePatrolDataBaseHelper mHelper = new MobilePatrolDataBaseHelper(context);
        mDatabase = mHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Same trimming rule as the alert table, so news block lookups also need the trimmed id.
        cv.put("entity_id", entity_id.trim());
        cv.put("agency_name", agency_name);

        try {


            if (mDatabase instanceof SQLiteDatabase) {
                SQLiteInstrumentation.insert((SQLiteDatabase) mDatabase, "blockingagencyNews", null, cv);
            } else {
                mDatabase.insert("blockingagencyNews", null, cv);
            }

        } catch (SQLiteException ex) {
            closeConnection(mDatabase);
        }

        closeConnection(mDatabase);
    }

    /**
     * get blocked news data
     */
    public ArrayList<String> getNewsBlackedList() {
        ArrayList<String> mBlockingDetails = new ArrayList<String>();
        MobilePatrolDataBaseHelper mHelper = new MobilePatrolDataBaseHelper(context);
        mDatabase = mHelper.getReadableDatabase();

        Cursor cs = null;

        try {
            if (mDatabase instanceof SQLiteDatabase) {
                // Same duplicate entity_id column as the alert query; both copies carry the same
                // value.
                cs = SQLiteInstrumentation.rawQuery((SQLiteDatabase) mDatabase, "select entity_id, * from  blockingagencyNews", null);
            } else {
                cs = mDatabase.rawQuery("select entity_id, * from  blockingagencyNews", null);
            }

            System.out.println("NEWS CURSOR " + cs.getCount());

            if (cs != null) {
                if (cs != null && cs.getCount() < 1) {
                    cs.close();
                } else {
                    cs.moveToFirst();
                    for (int position = 0; position < cs.getCount(); position++) {
                        String entId = cs.getString(cs.getColumnIndex("entity_id"));

                        mBlockingDetails.add(entId);
                        System.out.println("getNewsBlackedList " + entId);
                        if (!cs.isLast()) {
                            cs.moveToNext();
                        }
                    }

                    cs.close();
                }
            }
            mDatabase.close();
        } catch (Exception ex) {
            closeConnection(mDatabase);
        }
        return mBlockingDetails;
    }

    /**
     * compare block entity exit status
     */
    public boolean getStatusOfExitAgency(String mEntityId, String mType) {

        MobilePatrolDataBaseHelper mHelper = new MobilePatrolDataBaseHelper(context);
        mDatabase = mHelper.getReadableDatabase();
        Cursor cs = null;

        try {


            // Only "alert", in any case, selects the alert table; every other mType, including an
            // empty one, checks the news table, and a null mType throws and leads to false.
            if (mType.equalsIgnoreCase("alert")) {
                String query = "select  * from  blockingagencyAlert where entity_id=?";

                if (mDatabase instanceof SQLiteDatabase) {
                    cs = SQLiteInstrumentation.rawQuery((SQLiteDatabase) mDatabase, query, new String[]{String.valueOf(mEntityId)});
                } else {
                    cs = mDatabase.rawQuery(query, new String[]{String.valueOf(mEntityId)});
                }
            } else {
                String query = "select  * from  blockingagencyNews where entity_id=?";

                if (mDatabase instanceof SQLiteDatabase) {
                    cs = SQLiteInstrumentation.rawQuery((SQLiteDatabase) mDatabase, query, new String[]{String.valueOf(mEntityId)});
                } else {
                    cs = mDatabase.rawQuery(query, new String[]{String.valueOf(mEntityId)});
                }


            }


            // Any matching row means the agency is blocked; the count is not checked for
            // duplicates.
            if (cs.getCount() > 0) {
                cs.close();
                mDatabase.close();
                return true;
            } else {

                cs.close();
                closeConnection(mDatabase);
                return false;
            }
        } catch (Exception ex) {
            if (cs != null) {
                cs.close();
            }
            closeConnection(mDatabase);
        }
        return false;
    }

    /**
     * Closes the given database if it is open
     */
    public void closeConnection(SQLiteDatabase mSQLiteDatabase) {
        // Safe to call repeatedly or with null: a database that is missing or already closed is
        // left alone, which is why the methods can call this both in a catch and after it.
        if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
            mSQLiteDatabase.close();
        }
    }

    /**
     * Delete all the neighbourhood data that is saved in the MobilePatrol database
     */
    public void clearDBCache() {
        try {
            MobilePatrolDataBaseHelper mHelper = new MobilePatrolDataBaseHelper(context);
            mDatabase = mHelper.getWritableDatabase();

            if (mDatabase instanceof SQLiteDatabase) {
                // A null where clause deletes every row, including the 'Current Location' row that
                // the zip code delete keeps.
                SQLiteInstrumentation.delete((SQLiteDatabase) mDatabase, "neighberhood_table", null, null);
            } else {
                mDatabase.delete("neighberhood_table", null, null);
            }
        } catch (SQLiteException ex) {
            closeConnection(mDatabase);

        }

        closeConnection(mDatabase);
    }


}
