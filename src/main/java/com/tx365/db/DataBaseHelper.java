package com.tx365.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	private String DbCreateSql;
	private String DbTable;

	/**
	 * @param context 上下文
	 * @param DbName 数据库名字
	 * @param DbCreateSql 创建数据表的sql语句
	 * @param DbTable 数据库表名
	 * @param DbVersion 数据库版本
	 */
	public DataBaseHelper(Context context, String DbName,String DbCreateSql,String DbTable,int DbVersion) {
		super(context, DbName, null, DbVersion);
		this.DbCreateSql=DbCreateSql;
		this.DbTable=DbTable;
	}

	/**
	 * Runs only when the database file does not exist yet. Later version bumps go through
	 * onUpgrade instead.
	 */
	@Override
	// 数据库第一次被创建时调用
	public void onCreate(SQLiteDatabase db) {
		// 创建数据表
		db.execSQL(DbCreateSql);
	}

	/** 
     * 当数据库升级时调用：删除原有表，再重新建表
     */  
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // An upgrade discards every row of DbTable. Only this one table is dropped before
	    // DbCreateSql recreates it.
	    db.execSQL("DROP TABLE IF EXISTS " + DbTable);
	    onCreate(db);
	}

}
