package com.adsmogo.controller.count;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Counts that could not be sent, kept until SendOfflineData posts them. One row per app id,
 * network id, network type, ad type and country, with its requests, impressions, clicks and
 * breaks.
 */
public class DataBackup {

	private static final String TABLE = "backup";
	private static final String[] KEYS = { "aid", "nid", "type", "adtype", "cn" };
	private static final String[] COUNTS = { "req", "imp", "clk", "brk" };

	private SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public void open(Context context) {
		helper = new SQLiteOpenHelper(context, "adsmogo_backup", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (aid text, nid text, type text, adtype text, cn text,"
						+ " req integer, imp integer, clk integer, brk integer)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		db = helper.getWritableDatabase();
	}

	/**
	 * values: aid, nid, type, adtype, cn, then the four counts, added to the row of those keys.
	 */
	public void insertData(Object[] values) {
		String[] keys = new String[KEYS.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = String.valueOf(values[i]);
		}
		Object[] args = new Object[COUNTS.length + KEYS.length];
		for (int i = 0; i < COUNTS.length; i++) {
			args[i] = values[KEYS.length + i];
		}
		System.arraycopy(keys, 0, args, COUNTS.length, KEYS.length);
		String where = " WHERE aid=? AND nid=? AND type=? AND adtype=? AND cn=?";
		Cursor cursor = db.rawQuery("SELECT count(*) FROM " + TABLE + where, keys);
		cursor.moveToFirst();
		boolean exists = cursor.getInt(0) > 0;
		cursor.close();
		if (exists) {
			db.execSQL("UPDATE " + TABLE + " SET req=req+?, imp=imp+?, clk=clk+?, brk=brk+?" + where, args);
		} else {
			db.execSQL("INSERT INTO " + TABLE + " (req, imp, clk, brk, aid, nid, type, adtype, cn)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", args);
		}
	}

	/**
	 * All rows as one text: rows split by ";", fields by "|" in the order of insertData.
	 */
	public String getDataList() {
		StringBuilder sb = new StringBuilder();
		Cursor cursor = db.rawQuery("SELECT aid, nid, type, adtype, cn, req, imp, clk, brk FROM " + TABLE, null);
		while (cursor.moveToNext()) {
			if (sb.length() > 0) {
				sb.append(';');
			}
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				sb.append(i == 0 ? "" : "|").append(cursor.getString(i));
			}
		}
		cursor.close();
		return sb.toString();
	}

	/**
	 * Deletes every row; true when any was deleted.
	 */
	public boolean clearData() {
		return db.delete(TABLE, null, null) > 0;
	}

	public void close() {
		helper.close();
	}
}
