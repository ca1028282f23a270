/*
 * Shared base for the DAOs. The constructor captures the current date and time as integers. The
 * class also gives insert, delete and raw-SQL helpers, plus single-value queries that read column
 * 0 of the first result row. Every helper gets its database from the SubOpenHelper singleton for
 * the stored context.
 */
package com.solrerix.airboat.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DaoBase {
	public int _nowDate;
	/**
	 * The day as a yyyyMMdd integer.
	 */
	public int _timeUpper;
	/**
	 * The time as an HHmmss integer; parseInt drops the leading zero, so 09:05:03 becomes 90503.
	 */
	public int _timeLower;
	protected Context _context;
	
	//constructor
	public DaoBase(Context context){
		_context = context;
		
		init();
	}

	protected void init(){

		Date date = new Date();
		SimpleDateFormat sdfUpper = new SimpleDateFormat("yyyyMMdd");
		_timeUpper = Integer.parseInt(sdfUpper.format(date));

		SimpleDateFormat sdfLower = new SimpleDateFormat("HHmmss");
		_timeLower = Integer.parseInt(sdfLower.format(date));
		
		SimpleDateFormat sdfNowDate = new SimpleDateFormat("yyyyMMdd");
		_nowDate = Integer.parseInt(sdfNowDate.format(date));
	}
	
	protected boolean delete(String tablename,String whereCause){
		boolean result = false;
		
		SQLiteDatabase sqldb = SubOpenHelper.getInstance(_context)
				.getWritableDatabase();
		
		try {
			sqldb.delete(tablename, whereCause, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		result = true;

		return result;		
	}
	
	protected boolean insert(ContentValues values, String tableName) {
		boolean result = false;
		long rowId = 0;
		
		SQLiteDatabase sqldb = SubOpenHelper.getInstance(_context)
				.getWritableDatabase();
		
		try {
			//記録
			rowId = sqldb.insert(tableName, null, values);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// SQLiteDatabase.insert returns -1 on failure; if it throws instead, rowId stays 0 and true
		// is returned.
		if (rowId != -1) {
			result = true;
		}
		
		return result;
	}
	
	protected int execSql(String query, Object... args){
		int result = -1;
		
		SQLiteDatabase sqldb = SubOpenHelper.getInstance(_context).getWritableDatabase();
		
		try{
			sqldb.execSQL(query, args);
			// Returns 0 on success and -1 if execSQL throws.
			result = 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}

	protected int makeNewId(String tablename, String columnname) {
		// On an empty table MAX gives NULL, which getInt reads as 0, so the first ID is 1.
		// Otherwise the result is one more than the highest existing ID.
		int count = getIntQuick("MAX(" + columnname + ")",tablename);

		return count+1;
	}

	protected long getLongQuick(String columnName, String tableName) {
		return getLongQuick(columnName, tableName, "");
	}
	
	protected int getIntQuick(String columnName, String tableName) {
		return getIntQuick(columnName, tableName, "");
	}

	protected long getLongQuick(String columnName, String tableName, String where) {
		SQLiteDatabase sqldb = SubOpenHelper.getInstance(_context)
				.getReadableDatabase();
		
		String query = "";
		query = "select " + columnName +" from " + tableName ;
	
		// An empty where string means no where clause. The string is appended as raw SQL.
		if(where.equals("")){		
		}else{
			query += " where " + where;
		}
		
		Cursor cursor = sqldb.rawQuery(query , null);
		
		try{
			cursor.moveToFirst();
			// Returns column 0 of the first row, or -1 when there are no rows or the query throws.
			if(cursor.getCount() != 0){
				return cursor.getLong(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		
		return -1;
	}
	
	protected int getIntQuick(String columnName, String tableName, String where) {
		SQLiteDatabase sqldb = SubOpenHelper.getInstance(_context)
				.getReadableDatabase();
		
		String query = "";
		query = "select " + columnName +" from " + tableName ;
	
		if(where.equals("")){		
		}else{
			query += " where " + where;
		}
		
		Cursor cursor = sqldb.rawQuery(query , null);
		
		try{
			cursor.moveToFirst();
			if(cursor.getCount() != 0){
				return cursor.getInt(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		
		return -1;
	}

	protected String getStringQuick(String columnName, String tableName, String where) {
		SQLiteDatabase sqldb = SubOpenHelper.getInstance(_context)
				.getReadableDatabase();
		
		String query = "";
		query = "select " + columnName +" from " + tableName ;
	
		if(where.equals("")){		
		}else{
			query += " where " + where;
		}
		String ret = "";
		Cursor cursor = sqldb.rawQuery(query , null);
		
		try{
			cursor.moveToFirst();
			// Returns "" if there is no row or the read throws.
			ret = cursor.getString(0);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return ret;
	}
}
