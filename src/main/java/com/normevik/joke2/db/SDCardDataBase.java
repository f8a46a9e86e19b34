/*
 * Picks a storage directory, external storage when mounted and the app's files directory
 * otherwise, makes normevik/joke2 under it, and opens the database file jokes there. openDatabase
 * caches the opened database on the instance and, when the file did not exist before, builds the
 * schema through DataBaseOpenHelper.onCreate. Any failure while opening is caught and printed, and
 * null is returned.
 */
package com.normevik.joke2.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

/**
 * SD卡中创建目录、文件 sdcard / normevik / joke2 / jokes
                       files / normevik / joke2 / jokes (当sd卡不可用时，采用备用方案)
 */
public class SDCardDataBase {

    private final String DATABASE_PATH;
    private final String DATABASE_FILENAME;
    
    private Context context;
    
    private SQLiteDatabase database;
    
    public SDCardDataBase(Context context){
    	
    	String current_dir = "";
		String state = Environment.getExternalStorageState();  // 检查SD卡目录
		// Any other state, read-only included, falls back to the app's files directory.
		if(state.equals(Environment.MEDIA_MOUNTED)){ // 如果sd卡可用，采用sd卡
			current_dir = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			current_dir = context.getFilesDir().getAbsolutePath(); // 取得绝对路径
		}
		
		String normevik = current_dir + "/normevik";
		String joke2 = normevik + "/joke2";
		// mkdir makes one level only, so normevik must exist before joke2 is made. Results are not
		// checked.
		File dbFile = new File(normevik);
		if(!dbFile.exists()){
			dbFile.mkdir();
		}
		File file = new File(joke2);
		if(!file.exists()){
			file.mkdir();
		}
		
		DATABASE_PATH = joke2;
		DATABASE_FILENAME = "jokes";
		this.context = context;

    }
    /**
     * 打开数据库
     * @return
     */
    public SQLiteDatabase openDatabase(){
    	SQLiteDatabase localDatabase = null;
    	try {
            	
            // For example, with storage at /sdcard this gives /sdcard/normevik/joke2/jokes.
            String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
            File dir = new File(DATABASE_PATH);
            if(!dir.exists()){
            	dir.mkdir();
            }
            // Checked before opening, because openOrCreateDatabase creates the file and would make
            // a later check always true.
            boolean isNew = !new File(databaseFilename).exists();

            localDatabase = database;
            // The field is null on a new instance, so each SDCardDataBase opens its own handle;
            // later calls on the same instance return the cached one.
            if (localDatabase == null) {
                localDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
                database = localDatabase;
                if (isNew) {
                    new DataBaseOpenHelper(context).onCreate(localDatabase);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return localDatabase;
    }
    
}
