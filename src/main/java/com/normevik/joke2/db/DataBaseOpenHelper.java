/*
 * Creates the joke schema: a question-and-answer table, a history table holding a joke id, and a
 * favourites table. SDCardDataBase calls onCreate directly on a new file.
 */
package com.normevik.joke2.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseOpenHelper extends SQLiteOpenHelper {
	public static final int DB_VERSION = 1;
	public static final String DB_NAME = "xiaohua";
	
	private Context context;
	
	public DataBaseOpenHelper(Context context){
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}


	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE xiaohua (id integer primary key autoincrement, question text, answer text)");
		db.execSQL("CREATE TABLE historyInfo (id integer primary key autoincrement, xid integer, info text)");
		
		db.execSQL("CREATE TABLE collection (id integer primary key autoincrement, question text, answer text)");
		// On the fresh table this row gets id 1, with xid 1 and info null.
		db.execSQL("insert into historyInfo(xid) values(1)");

	}


	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
