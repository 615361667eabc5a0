/*
 * Opens the app's SQLite file mobilepatrol.sqlite at schema version 2 and creates its tables. The
 * framework calls onCreate for a new file and onUpgrade when the stored version is lower. Both run
 * the same CREATE TABLE IF NOT EXISTS statements, so an upgrade only adds tables that are absent
 * and leaves existing tables, with their columns and data, as they are.
 */
package com.obnobex.mobilepatrol.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class MobilePatrolDataBaseHelper extends SQLiteOpenHelper
{
	
	public static String DB_NAME="mobilepatrol.sqlite";
	String NIEGHBERHOOD="CREATE TABLE IF NOT EXISTS neighberhood_table (neighberhood_name VARCHAR(250),zipcode  VARCHAR(50),zone_id  VARCHAR(50),entity_id  VARCHAR(50),entity_description_1 VARCHAR(250),entity_description_2 VARCHAR(250));";
	String LAW_ENFORCEMENT="CREATE TABLE IF NOT EXISTS law_enforcement (entity_id VARCHAR(50) PRIMARY KEY NOT NULL,description_name VARCHAR(250),code  VARCHAR(50),zipcode_home,zipcode_work);";
	String DISMISSED_ALERTS="CREATE TABLE IF NOT EXISTS dismissed_alerts (_id INTEGER PRIMARY KEY AUTOINCREMENT ,newsid text,timestamp TEXT,header TEXT,subheader text,username text);";
	String ABUSED_NEWS="CREATE TABLE IF NOT EXISTS abuse_newsitems (_id INTEGER PRIMARY KEY AUTOINCREMENT ,newsid text,timestamp TEXT,header TEXT,subheader text,username text);";
	String LIKES="CREATE TABLE IF NOT EXISTS likes (_id INTEGER PRIMARY KEY AUTOINCREMENT ,newsid text,username text);";
	String FILTER_ALERT="CREATE TABLE IF NOT EXISTS blockingagencyAlert (_id INTEGER PRIMARY KEY AUTOINCREMENT ,entity_id text,agency_name text);";
	String FILTER_NEWS="CREATE TABLE IF NOT EXISTS blockingagencyNews (_id INTEGER PRIMARY KEY AUTOINCREMENT ,entity_id VARCHAR(200),agency_name VARCHAR(200));";
	String DILIKES="CREATE TABLE IF NOT EXISTS dislikes (_id INTEGER PRIMARY KEY AUTOINCREMENT ,newsid text,username text);";
	/**
	 * LikesAndDislike writes to this table, so its newsid, like, dislike and username columns must
	 * keep the names that class uses.
	 */
	String LIKE_DISLIKE="CREATE TABLE IF NOT EXISTS likesanddislikes (_id INTEGER PRIMARY KEY AUTOINCREMENT ,newsid text,like text,dislike text,username text);";

	//method to create a database object
	public MobilePatrolDataBaseHelper(Context context)
	{ 
	    // name of database file
		super(context, DB_NAME, null, 2);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		try
		{
			// For any non-null db the instanceof test holds, so each statement goes through the
			// agent's SQLiteInstrumentation.execSQL rather than db.execSQL.
			if(!(db instanceof SQLiteDatabase))
				db.execSQL(NIEGHBERHOOD); 
			else
				SQLiteInstrumentation.execSQL((SQLiteDatabase) db, NIEGHBERHOOD);
			if(!(db instanceof SQLiteDatabase))
				db.execSQL(LAW_ENFORCEMENT);
			else
				SQLiteInstrumentation.execSQL((SQLiteDatabase) db, LAW_ENFORCEMENT);
			if(!(db instanceof SQLiteDatabase))
				db.execSQL(DISMISSED_ALERTS);
			else
				SQLiteInstrumentation.execSQL((SQLiteDatabase) db, DISMISSED_ALERTS);
			if(!(db instanceof SQLiteDatabase))
				db.execSQL(ABUSED_NEWS);
			else
				SQLiteInstrumentation.execSQL((SQLiteDatabase) db, ABUSED_NEWS);
			if(!(db instanceof SQLiteDatabase))
				db.execSQL(FILTER_ALERT);
			else
				SQLiteInstrumentation.execSQL((SQLiteDatabase) db, FILTER_ALERT);
			if(!(db instanceof SQLiteDatabase))
				db.execSQL(FILTER_NEWS);
			else
				SQLiteInstrumentation.execSQL((SQLiteDatabase) db, FILTER_NEWS);
			if(!(db instanceof SQLiteDatabase))
				db.execSQL(LIKE_DISLIKE);
			else
				SQLiteInstrumentation.execSQL((SQLiteDatabase) db, LIKE_DISLIKE);
		}
		catch (Exception e)
		{
				// If one statement throws, the statements after it in the try block are skipped
				// and the error is only printed. onCreate still returns normally, so some tables
				// may be absent.
				e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Rerunning onCreate is enough here because every statement it executes is guarded by IF
		// NOT EXISTS.
		onCreate(db);
	}

}
