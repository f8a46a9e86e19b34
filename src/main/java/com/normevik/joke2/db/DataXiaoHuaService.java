/*
 * Reads and writes the joke database that SDCardDataBase opens on storage, held in db and used by
 * every method. Jokes are paged through one cursor kept in mCurSor: GetXiaoHua must run first to
 * open it, and GetNextXiaoHua and GetPrevXiaoHua then step from where it was left. A history table
 * keeps a joke id per row, and a favourites table offers counts, a duplicate check, insert,
 * listing and delete by id.
 */
package com.normevik.joke2.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 小花内容实例服务
 */
public class DataXiaoHuaService {

	private Context context;
	
	private SQLiteDatabase db;
	private DataBaseOpenHelper dbOpenHelper;
	
	
	/**
	 * Cursor over all jokes shared by GetXiaoHua, GetNextXiaoHua and GetPrevXiaoHua; its position
	 * is the browsing state between calls.
	 */
	private Cursor mCurSor = null;
	
	/**
	 * 连接数据库助手
	 * @param context
	 */
	public DataXiaoHuaService(Context context){
		this.context = context;
		this.dbOpenHelper = new DataBaseOpenHelper(context);
		
		// The database used is the file on storage that SDCardDataBase opens, which builds the
		// schema the first time.
		SDCardDataBase sd = new SDCardDataBase(context);
        db = sd.openDatabase();
	}
	
	/**
	 * 关闭数据库
	 */
	public void closedDb(){
		if(db != null){
			db.close();
		}
	}
	
    
	/**取小花库总数
	 * @return 总数目
	 */
	public int countXiaoHua(){
		Cursor cursor = db.rawQuery("select count(*) from xiaohua", null);  // 取数据库 总数目
		int count = 0;  
		if(cursor.moveToNext()){
			count = cursor.getInt(0);
		}
		cursor.close();
		
		return count;
	}
	
	/**
	 * 查询全部小花内容，游标留作上下翻页使用
	 * @param id 当前id（未使用）
	 * @return 最后一条小花内容
	 */
	public XiaoHua GetXiaoHua(int id){
		XiaoHua xiaoHua = null;
		// Each call closes mCurSor and replaces it with a fresh query over all rows.
		if(mCurSor != null){
			mCurSor.close();
		}
		mCurSor = db.rawQuery("select * from xiaohua", null);
		// Walks every row, so the result is the last one read and the cursor ends past the end;
		// with rows 1, 2, 3 it returns row 3. An empty table gives null.
		while(mCurSor.moveToNext()){
			int id1 = mCurSor.getColumnIndex("id");
			int _id1 = mCurSor.getInt(id1);
			int question1 = mCurSor.getColumnIndex("question");
			String _question1 = mCurSor.getString(question1);
			int answer1 = mCurSor.getColumnIndex("answer");
			String _answer1 = mCurSor.getString(answer1);
			xiaoHua = new XiaoHua(_id1, _question1, _answer1);
		}
		
		return xiaoHua;
	}
	
	/**
	 * 取下一个id
	 * @return 下一个小花句子
	 */
	public XiaoHua GetNextXiaoHua(){
		XiaoHua xiaoHua = null;
		// Directly after GetXiaoHua the cursor is past the end, so this returns null until
		// GetPrevXiaoHua has moved it back.
		if(mCurSor.moveToNext()){
			int id1 = mCurSor.getColumnIndex("id");
			int _id1 = mCurSor.getInt(id1);
			int question1 = mCurSor.getColumnIndex("question");
			String _question1 = mCurSor.getString(question1);
			int answer1 = mCurSor.getColumnIndex("answer");
			String _answer1 = mCurSor.getString(answer1);
			xiaoHua = new XiaoHua(_id1, _question1, _answer1);
		}
		return xiaoHua;
	}
	/**
	 * 取上一个id
	 * @return 上一个小花句子
	 */
	public XiaoHua GetPrevXiaoHua(){
		XiaoHua xiaoHua = null;
		// From the past-the-end position GetXiaoHua leaves, the first call returns the last row
		// again; at the first row it returns null and the cursor sits before the start.
		if(mCurSor.moveToPrevious()){
			int id1 = mCurSor.getColumnIndex("id");
			int _id1 = mCurSor.getInt(id1);
			int question1 = mCurSor.getColumnIndex("question");
			String _question1 = mCurSor.getString(question1);
			int answer1 = mCurSor.getColumnIndex("answer");
			String _answer1 = mCurSor.getString(answer1);
			xiaoHua = new XiaoHua(_id1, _question1, _answer1);
		}
		return xiaoHua;
	}
	/**
	 * 获取指定id的小花内容
	 * @param id
	 * @return
	 */
	public XiaoHua getXiaoHuaId(int id){
		XiaoHua xiaoHua = null;
		Cursor cursor = db.rawQuery("select * from xiaohua where id=?", new String[]{String.valueOf(id)});
		// id is the primary key, so at most one row matches; no match returns null.
		while(cursor.moveToNext()){
			int _id = cursor.getColumnIndex("id");
			int id1 = cursor.getInt(_id);
			int _question = cursor.getColumnIndex("question");
			String question = cursor.getString(_question);
			int _answer = cursor.getColumnIndex("answer");
			String answer = cursor.getString(_answer);
			
			xiaoHua = new XiaoHua(id1, question, answer);
		}
		cursor.close();
		
		return xiaoHua;
	}
	
	/**
	 * 保存小花句子
	 * @param xiaoHua
	 */
	public void saveXiaoHua(XiaoHua xiaoHua){
		// id is left to autoincrement, so any id set on the XiaoHua is ignored.
		db.execSQL("insert into xiaohua(question, answer) values(?, ?)", new Object[]{xiaoHua.getQuestion(), xiaoHua.getAnswer()});
	}
	
	/**
	 * 取历史信息表
	 * @param id 句子历史表id
	 * @return 返回历史信息
	 */
	public HistoryInfo getHistoryInfoById(int id){
		// Starts as an empty object, so an unknown id returns id 0, xid 0 and null info rather
		// than null.
		HistoryInfo hisInfo = new HistoryInfo();
		String _id = String.valueOf(id);
		Cursor cursor = db.rawQuery("select * from historyInfo where id=?", new String[]{_id});
		while(cursor.moveToNext()){
			int mId = cursor.getColumnIndex("id");
			int xid = cursor.getColumnIndex("xid");
			int _xid = cursor.getInt(xid);
			int info = cursor.getColumnIndex("info");
			String _info = cursor.getString(info);
			hisInfo = new HistoryInfo(cursor.getInt(mId),_xid, _info);
		}
		cursor.close();
		
		return hisInfo;
	}
	
	/**
	 * 更新历史表id
	 * @param xid 小花id
	 * @param id 历史信息表id
	 */
	public void updateHistoryInfoById(int xid, int id){
		db.execSQL("UPDATE historyInfo SET xid=? WHERE id=?", new Object[]{xid, id});
	}
	
	
	
	/**取收藏表总数
	 * @return 总数目
	 */
	public int countCollection(){
		Cursor cursor = db.rawQuery("select count(*) from collection", null);  // 取数据库 总数目
		int count = 0;  
		if(cursor.moveToNext()){
			count = cursor.getInt(0);
		}
		cursor.close();
		
		return count;
	}
	
	/**取收藏表中相同内容的数目
	 * @param coll 值比对，如果相同则不收藏
	 * @return 总数目
	 */
	public int countCollByAll(Collection coll){
		// Matches on both question and answer exactly; a result above zero means the same
		// favourite is already stored.
		Cursor cursor = db.rawQuery("select count(*) from collection where question=? and answer=?", new String[]{coll.getQuestion(), coll.getAnswer()});
		int count = 0;  
		if(cursor.moveToNext()){
			count = cursor.getInt(0);
		}
		cursor.close();
		
		return count;
	}
	
	/**保存收藏表
	 * @param coll 数据库的收藏表结构
	 */
	public void saveCollection(Collection coll){
		// Stores question and answer only; id comes from autoincrement and nothing here checks for
		// duplicates, which countCollByAll can do first.
		db.execSQL("insert into collection(question, answer) values(?, ?)", new Object[]{coll.getQuestion(), coll.getAnswer()});
	}
	
	/**收藏表
	 * @return 返回所有收藏表内容
	 */
	public List findCollection(){
		// Returns a new list with one Collection per row, in the order the query yields; an empty
		// table gives an empty list.
		List mCollList = new ArrayList();
		Cursor cursor = db.rawQuery("select * from collection", null);
		Collection coll;
		while(cursor.moveToNext()){
			int _id = cursor.getInt(cursor.getColumnIndex("id"));
			String question = cursor.getString(cursor.getColumnIndex("question"));
			String answer = cursor.getString(cursor.getColumnIndex("answer"));
			coll = new Collection(_id, question, answer);
			mCollList.add(coll);
		}
		cursor.close();
		return mCollList;
	}
	
	/** 根据收藏表id号删除条目
	 * @param id 对应收藏表的id号
	 */
	public void delCollectionByID(int id){
		db.execSQL("DELETE FROM collection WHERE id=?", new Object[]{id});
	}
	
}
