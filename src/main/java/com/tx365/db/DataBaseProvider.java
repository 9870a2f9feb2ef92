/*
 * Keeps a log of dialed calls in a local SQLite database. A private SQLiteOpenHelper creates the
 * CallLogs table from the CallLogs column names on first open. The public methods then insert one
 * row per call, list the rows newest first, or delete one row by id. insertItems stamps CallTime
 * itself from getFormateCreatedDate, so callers supply only the two phone numbers.
 */
package com.tx365.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;

/**
 * DataBaseProvider helper class. 数据库工具类
 */
public class DataBaseProvider {
	
	/**
	 * Leaves mOpenHelper null, so the query, insert and delete methods need an instance made with
	 * the Context constructor.
	 */
	public DataBaseProvider() {
	}

    /** 数据库名称 */
    private static final String DATABASE_NAME = "Tx365.db";
    /** 数据库使用的版本号 */
    private static final int DATABASE_VERSION = 1;

    private static final String TAG = "DataBaseProvider";

    private static UriMatcher mUriMatcher;

    private static HashMap<String, String> sRSSProjectionMap;

    /** 通话记录表名 */
    private static final String CONTACT_TABLE_NAME = "CallLogs";
    private static final String CREATE_TABLE = "";
    private DatabaseHelper mOpenHelper;
    /** 数据库帮助类 */
    private static class DatabaseHelper extends SQLiteOpenHelper {  
        public DatabaseHelper(Context context) {
            // Opening a database whose stored version is below DATABASE_VERSION runs onUpgrade,
            // which drops the table and every logged call.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            Log.i("jinyan", "DATABASE_VERSION="+DATABASE_VERSION);
            System.out.println("d1");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("jinyan", "onCreate(SQLiteDatabase db)");
            // _ID is an INTEGER PRIMARY KEY, so SQLite assigns it when insertItems leaves it out;
            // the other three columns are free text.
            String sql = "CREATE TABLE "+ CONTACT_TABLE_NAME+" ("
                    + CallLogs.CallLogColumns._ID + " INTEGER PRIMARY KEY,"
                    + CallLogs.CallLogColumns.CALLERTEL+ " TEXT,"
                    + CallLogs.CallLogColumns.CALLEDTEL+ " TEXT,"
                    + CallLogs.CallLogColumns.CALLTIME+ " TEXT"
                    
                    +");";
             System.out.println(sql);
            Log.i("jinyan", "sql="+sql);
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("jinyan", " onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)="+ newVersion);
            /** 删除数据表 */
            db.execSQL("DROP TABLE IF EXISTS "+CONTACT_TABLE_NAME);
            /** 创建数据表 */
            onCreate(db);
        }
 	 
    }

    /**
     * 构造函数:创建此帮助类新的实例 
     */
    public DataBaseProvider(Context context) {
        this.mOpenHelper = new DatabaseHelper(context);
    }

    // select
    public Cursor showItems() {
        // The caller owns the returned cursor and must close it; this method leaves the database
        // open for it.
        SQLiteDatabase db = this.mOpenHelper.getReadableDatabase();// 获取可读的数据库
        // CALLERTEL is not selected, so readers of this cursor see only the id, the called number
        // and the time.
        String[] col=new String[]{CallLogs.CallLogColumns._ID,
        		CallLogs.CallLogColumns.CALLEDTEL,
        		CallLogs.CallLogColumns.CALLTIME};

        // 查询CallLogs表中的内容
        Cursor cur = db.query(DataBaseProvider.CONTACT_TABLE_NAME, col, null, null, null, null,
        		CallLogs.CallLogColumns.DEFAULT_SORT_ORDER+" ");
        return cur;
    }

    // insert
    public void insertItems(ContentValues initialValues) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        try{
        	// The column order here must match the order of the bound values below: called number,
        	// time, caller number.
        	String sql1="insert into "+
        	CONTACT_TABLE_NAME+" ("+CallLogs.CallLogColumns.CALLEDTEL+", " +
        			CallLogs.CallLogColumns.CALLTIME+", "+CallLogs.CallLogColumns.CALLERTEL+
        			") values(?,?,?);"; 
        	// getAsString returns null for an absent key, and String.valueOf turns that into the
        	// text "null", so a missing number is stored as that string rather than SQL NULL. Any
        	// CALLTIME in initialValues is ignored in favor of the current clock.
        	db.execSQL(sql1, new Object[] {
        			String.valueOf(initialValues.getAsString(CallLogs.CallLogColumns.CALLEDTEL)),
        			getFormateCreatedDate(),
        			String.valueOf(initialValues.getAsString(CallLogs.CallLogColumns.CALLERTEL)) });
        	 
        	System.out.println(sql1);
        } catch(SQLException e){
        }
        // Later calls reopen the database through getWritableDatabase or getReadableDatabase.
        mOpenHelper.close();
    }

    // delete
    public void deleteItem(String strId) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        try{
        	String sql1="delete from "+
        		CONTACT_TABLE_NAME+ " where "+CallLogs.CallLogColumns._ID+" = ?"; 
        	// The id is bound as a parameter, so a non-numeric strId matches no row.
        	db.execSQL(sql1, new Object[] { strId });
        	 
        	System.out.println(sql1);
        } catch(SQLException e){
        }
    }
    /**
     * Calendar.MONTH is zero-based, so January (0) is written as 1. Every field after the year is
     * zero-padded to two digits, so that CallTime sorts as text in time order: "2026-03-05 09:07:02".
     */
    public static String getFormateCreatedDate() {
		Calendar calendar = Calendar.getInstance();

		String created = String.format("%d-%02d-%02d %02d:%02d:%02d", calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));

		return created;
	}
}
