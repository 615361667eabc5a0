/*
 * Stores and reads like and dislike rows in the likesanddislikes table, opening the database
 * through MobilePatrolDataBaseHelper. Callers first set the public row fields (NewsId, UserName,
 * like, dislike) and then call an add or update method, which turns those fields into
 * ContentValues through createContentValues. checkLikeNew works the other way, copying the first
 * matching row into a new instance.
 */
package com.obnobex.mobilepatrol.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class LikesAndDislike {
	/**
	 * The KEY_, USER_ and TABLE_ fields hold column and table names set by the constructors; Id,
	 * NewsId, UserName, like and dislike hold one row's values.
	 */
	public String KEY_ID, KEY_USER,KEY_NEWSID,Id,NewsId,UserName,USER_LIKE,USER_DISLIKE,like,dislike,TABLE_LIKES;	
	Context mContext;
	MobilePatrolDataBaseHelper dbHelper;

	public LikesAndDislike() {
		KEY_ID = "newsid";
		KEY_NEWSID="newsid";
		KEY_USER = "username";
		USER_LIKE = "like";
		USER_DISLIKE = "dislike";
		TABLE_LIKES="likesanddislikes";
		dbHelper = new MobilePatrolDataBaseHelper(mContext);
	}

	public LikesAndDislike(Context context) {
		KEY_ID = "newsid";
		KEY_NEWSID="newsid";
		KEY_USER = "username";
		USER_LIKE = "like";
		USER_DISLIKE = "dislike";
		TABLE_LIKES="likesanddislikes";
		dbHelper = new MobilePatrolDataBaseHelper(context);
		mContext = context;
	}

	/**
	 * Inserts a new row from the current field values. addDislike runs the same insert, so whether
	 * a row counts as a like or a dislike depends only on the like and dislike fields.
	 */
	public void addLike() 
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = createContentValues();
		db.insert(TABLE_LIKES, null, values);
		db.close();

	}

	public void addDislike() 
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = createContentValues();
		db.insert(TABLE_LIKES, null, values);
		db.close();

	}

	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		// KEY_ID and KEY_NEWSID are both "newsid", so the next put replaces this one and the
		// stored newsid comes from NewsId; with Id "7" and NewsId "42", the row gets newsid 42.
		values.put(KEY_ID, Id);
		values.put(KEY_NEWSID, NewsId);
		values.put(KEY_USER, UserName);
		values.put(USER_LIKE, like);
		values.put(USER_DISLIKE, dislike);
		return values;
	}

	public int updateLike() 
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = createContentValues();
		// Updates every row whose newsid equals NewsId and returns how many rows changed, which is
		// 0 when none match.
		int noOfRow = db.update(TABLE_LIKES, values, KEY_NEWSID + " = ?",
				new String[] { NewsId });
		return noOfRow;
	}
	
	public int updateDisLike() 
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = createContentValues();
		int noOfRow = db.update(TABLE_LIKES, values, KEY_NEWSID + " = ?",
				new String[] { NewsId });
		return noOfRow;
	}

	public int deleteLike(String deleteId)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// KEY_ID names the newsid column, so deleteId is matched against news ids and every row
		// for that news item is removed.
		int delete=db.delete(TABLE_LIKES, KEY_ID + " = ?",
				new String[] { deleteId });
		db.close();
		return delete;
	}

	public int checkLike(String checkNewsId,String checkUsername) 
	{	
		int count = 0;
		String countQuery = "SELECT  * FROM " + TABLE_LIKES+" where newsid=?";
		if (dbHelper == null) {
			dbHelper = new MobilePatrolDataBaseHelper(mContext);
		}
		SQLiteDatabase database = dbHelper.getWritableDatabase();

		Cursor cursor = database.rawQuery(countQuery, new String[] { String.valueOf(checkNewsId) });

		// The result is the number of stored rows for checkNewsId, 0 when there are none.
		count = cursor.getCount();

		cursor.close();

		database.close();

		return count;
	}
	public LikesAndDislike checkLikeNew(String checkNewsId) 
	{
		LikesAndDislike likedata=null;
		String countQuery = "SELECT  * FROM " + TABLE_LIKES+" where newsid=?";
		if (dbHelper == null) {
			dbHelper = new MobilePatrolDataBaseHelper(mContext);
		}
		SQLiteDatabase database = dbHelper.getWritableDatabase();

		Cursor cursor = database.rawQuery(countQuery, new String[] { String.valueOf(checkNewsId) });
		// When no row matches, likedata stays null and is returned. Otherwise only the first
		// matching row is copied, and Id is left unset.
		if(cursor!=null&&cursor.getCount()>0)
		{
			likedata=new LikesAndDislike(mContext);
			cursor.getCount();
			cursor.moveToFirst();
			
			likedata.NewsId=cursor.getString(cursor.getColumnIndex(KEY_NEWSID));
			likedata.like=cursor.getString(cursor.getColumnIndex(USER_LIKE));
			likedata.dislike=cursor.getString(cursor.getColumnIndex(USER_DISLIKE));
			likedata.UserName=cursor.getString(cursor.getColumnIndex(KEY_USER));
			
		}
		cursor.close();

		database.close();

		return likedata;
	}

}
