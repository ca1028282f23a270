/*
 * Reads and writes bank entries. deposit and withdraw take the next bank ID and stamp the row with
 * the DAO's creation time before inserting; the caller sets _money first. The sum methods give the
 * current balance and the balance before a given day. loadByMonth and loadByYear each fill _these
 * with one new BankDao per matching row, in bankId order.
 */
package com.solrerix.airboat.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrerix.utility.AppUtility;
import com.solrerix.utility.StringTable;

import java.util.ArrayList;

public class BankDao  extends DaoBase {
	//constructor
	public BankDao(Context context) {
		super(context);
	}
	
	//methods
	/**
	 * get new bank id
	 * @return new bank id
	 */
	public int getBankID(){
		return makeNewId(StringTable.TABLE_NAME_BANK, "BankID");
	}
	
	/**
	 * get current bank balance
	 * @return current balance
	 */
	public long getCurrentBalance(){
		return getLongQuick("sum(money)", StringTable.TABLE_NAME_BANK);
	}
	
	/**
	 * get bank balance before a day
	 * @return sum of the money stamped before timeStampUpper
	 */
	public long getBalanceBefore(int timeStampUpper){
		SQLiteDatabase sqlDB = SubOpenHelper.getInstance(_context).getReadableDatabase();
		Cursor cursor = sqlDB.rawQuery("select sum(money) from " + StringTable.TABLE_NAME_BANK
				+ " where timestampupper<?", new String[] { String.valueOf(timeStampUpper) });
		try{
			cursor.moveToFirst();
			return cursor.getLong(0);
		}finally{
			cursor.close();
		}
	}
	
	/**
	 * load data from db by year and month
	 */
	public void loadByMonth(int year, int month) {
		// The bounds run from day 0 to day 31 and both ends are inclusive.
		int timeUpperLower = AppUtility.makeTimeStamp(year, month, 0);
		int timeUpperUpper = AppUtility.makeTimeStamp(year, month, 31);

		//format select query
		String query = "select bankId";
		query += ", commitType";
		query += ", money";
		query += ", timeStampUpper";
		query += ", timeStampLower";
		query += " from " + StringTable.TABLE_NAME_BANK;
		query += " where ";
		query += "timestampupper>=" + timeUpperLower;
		query += " and ";
		query += "timestampupper<=" + timeUpperUpper;
		query += " ORDER BY bankId asc ";
				
		SQLiteDatabase sqlDB = SubOpenHelper.getInstance(_context).getReadableDatabase();
		
		Cursor cursor = sqlDB.rawQuery(query , null);
		
		try{		
			int cnt = 0;
			// cnt walks columns 0 to 4 in the order of the select list and is reset for each row,
			// so the select order and these assignments must stay in step.
			while (cursor.moveToNext()) {
				BankDao data = new BankDao(_context);
			
				data._bankId = cursor.getInt(cnt++);
				data._commitType = cursor.getInt(cnt++);
				data._money = cursor.getInt(cnt++);
				data._timeStampUpper = cursor.getInt(cnt++);
				data._timeStampLower = cursor.getInt(cnt++);
				cnt = 0;
				// _these is appended to and never cleared, so repeated loads on one object add to
				// what earlier loads left there.
				_these.add(data);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			cursor.close();
		}
	}
		
	/**
	 * load data from db by year
	 */
	public void loadByYear(int year) {
		// The bounds span 1 January to 31 December and both are inclusive.
		int timeUpperLower = AppUtility.makeTimeStamp(year, 1, 1);
		int timeUpperUpper = AppUtility.makeTimeStamp(year, 12, 31);

		//format select query
		String query = "select bankId";
		query += ", commitType";
		query += ", money";
		query += ", timeStampUpper";
		query += ", timeStampLower";
		query += " from " + StringTable.TABLE_NAME_BANK;
		query += " where ";
		query += "timestampupper>=" + timeUpperLower;
		query += " and ";
		query += "timestampupper<=" + timeUpperUpper;
		query += " ORDER BY bankId asc ";
				
		SQLiteDatabase sqlDB = SubOpenHelper.getInstance(_context).getReadableDatabase();
		
		Cursor cursor = sqlDB.rawQuery(query , null);
		
		try{		
			int cnt = 0;
			while (cursor.moveToNext()) {
				BankDao data = new BankDao(_context);
			
				data._bankId = cursor.getInt(cnt++);
				data._commitType = cursor.getInt(cnt++);
				data._money = cursor.getInt(cnt++);
				data._timeStampUpper = cursor.getInt(cnt++);
				data._timeStampLower = cursor.getInt(cnt++);
				cnt = 0;
				_these.add(data);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			cursor.close();
		}
	}

	//commit deposit
	public boolean deposit(){
		_bankId = getBankID();
		_commitType = StringTable.COMMIT_DEPOSIT;
		_timeStampUpper = _timeUpper;
		_timeStampLower = _timeLower;
		
		return insert();
	}
	
	//commit withdraw
	public boolean withdraw(){
		_bankId = getBankID();
		_commitType = StringTable.COMMIT_WITHDRAW;	
		_timeStampUpper = _timeUpper;
		_timeStampLower = _timeLower;

		return insert();
	}
	
	//variables
	public int _bankId = 0;
	public int _commitType = 0;
	public long _money = 0;
	public int _timeStampUpper = 0;
	public int _timeStampLower = 0;
	
	/**
	 * Holds the rows read by loadByMonth or loadByYear.
	 */
	public ArrayList<BankDao> _these = new ArrayList<BankDao>();
	
	//commit to db
	public boolean insert() {
		ContentValues values = new ContentValues();
		
		values.put(StringTable.BANK_ID, _bankId);
		values.put(StringTable.COMMIT_TYPE, _commitType);
		values.put(StringTable.MONEY, _money);
		values.put(StringTable.TIME_STAMP_UPPER, _timeStampUpper);
		values.put(StringTable.TIME_STAMP_LOWER, _timeStampLower);

		return insert(values, StringTable.TABLE_NAME_BANK);
	}
}
