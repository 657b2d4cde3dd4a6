/*
 * Inserts, updates, lists and deletes News rows in a table through a DbOpenHelper. Each public
 * method opens a writable database first and closes it before it returns, so no connection stays
 * open between calls. getMemory reads its rows through the shared cursor field and closes that
 * cursor itself before closing the database.
 */
package com.welrinor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welrinor.xlistview.News;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类说明:   操作数据库类
 */
public class DbTools {
    //获得数据库对象的引用
    SQLiteDatabase db = null;
    
    private DbOpenHelper dbOpenHelper;
    
    Cursor cursor = null;
    Context context;

    public DbTools(Context context) {
        this.context = context;
        //创建一个数据库对象
        dbOpenHelper = new DbOpenHelper(context);
    }

    /**
     * 打开数据库
     */
    public void openDatabase() {
        // Every method ends with closeDatabase, so this usually reopens. A db that is still open
        // is reused rather than asked for again.
        if (db == null || !db.isOpen()) {
            db = dbOpenHelper.getWritableDatabase();
        }
    }

    /**
     * 关闭数据库
     */
    public void closeDatabase() {
        if (db != null) db.close();
    }

    /**
     * 关闭Cursor
     */
    public void closeCursor() {
        if (!cursor.isClosed()) cursor.close();
    }
    /**
     * 添加一条数据
     */
  
    public long insertDataToMemory(String table, News news) {
        openDatabase();
        
        ContentValues contentValues = new ContentValues();
        // The category index is stored from the text flag, and getMemory reads it back with
        // getInt.
        contentValues.put("type", news.getFlag());
        contentValues.put("content", news.getContents());
        contentValues.put("date", news.getTimes());
       
        contentValues.put("icon", news.getIcon());
        contentValues.put("pic", news.getPic());
        contentValues.put("paths", news.getPaths());
        // insert returns the new row id, or -1 when the row is rejected. Callers count any value
        // above zero as success.
        long insertRow = db.insert(table, "_id", contentValues);
        closeDatabase();
        return insertRow;
    }
    /**
     * 更新一条数据
     */
  
    public long updataDataToMemory(String table, News news,String _id) {
        openDatabase();
        
        ContentValues contentValues = new ContentValues();
        contentValues.put("type", news.getFlag());
        contentValues.put("content", news.getContents());
        contentValues.put("date", news.getTimes());
       
        contentValues.put("icon", news.getIcon());
        contentValues.put("pic", news.getPic());
        contentValues.put("paths", news.getPaths());
        Log.i("TAG", "发表sd卡放假"+_id);
      
        // Returns the number of rows changed, so 0 means no row had that _id.
        long updateRow = db.update(table, contentValues, "_id=?", new String[]{_id});
        closeDatabase();
        return updateRow;
    }
    public synchronized List<News> getMemory( int type,String startNum) {
       
        openDatabase();
        List<News> list = new ArrayList<News>();
        // A type of -1 takes every category. startNum is the LIMIT count after offset 0, so "20"
        // returns the 20 rows with the highest _id.
        if(type==-1){
       	          cursor = db.rawQuery("select * from  memory order by _id desc limit 0,? ", new String[]{startNum});
       }else{
       	 cursor = db.rawQuery("select * from  memory where type=? order by _id desc limit 0,? ", new String[]{type+"",startNum});
       }
       while (cursor.moveToNext()) {
           News news = new News();
           // The id is turned into text because updataDataToMemory and deleteOneFromDbById take it
           // as a String.
           news.setID(cursor.getInt(cursor.getColumnIndex("_id"))+"");
           news.setContents(cursor.getString(cursor.getColumnIndex("content")));
         
           news.setFlag(cursor.getInt(cursor.getColumnIndex("type"))+"");
           news.setTimes(cursor.getString(cursor.getColumnIndex("date")));
           news.setPaths(cursor.getString(cursor.getColumnIndex("paths")));
           news.setIcon(cursor.getInt(cursor.getColumnIndex("icon")));
           news.setPic(cursor.getInt(cursor.getColumnIndex("pic")));
   	
   	 list.add(news);
   }
        
        // The cursor is closed before the database it reads from.
        closeCursor();
        closeDatabase();
        return list;
    }

    /**
     * 根据ID删除一条数据
     */
    public synchronized int deleteOneFromDbById(String table, String id) {
        openDatabase();
        // Returns the count of rows removed, so 0 when the id matches nothing.
        int delRow = db.delete(table, "_id=?",new String[]{id});
        closeDatabase();
        return delRow;
    }
}
