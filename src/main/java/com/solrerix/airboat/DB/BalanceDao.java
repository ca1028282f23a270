/*
 * Reads and writes the balance table. New rows get the next ID and a commit type, and are stamped
 * with the time the DAO was created. The caller sets _money before calling withDraw or deposit.
 * getBalance sums, for one day, the money in balance rows that are linked through balanceRelation
 * to purchases, leaving out deposit and withdrawal rows.
 */
package com.solrerix.airboat.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrerix.utility.AppUtility;
import com.solrerix.utility.StringTable;

import java.util.Calendar;

public class BalanceDao extends DaoBase {
	//constructor
	public BalanceDao(Context context) {
		super(context);
	}

	//methods
	public int getBalanceID(){
		return makeNewId(StringTable.TABLE_NAME_BALANCE, "BalanceID");
	}

	public boolean delete(int balanceid){
		return delete(StringTable.TABLE_NAME_BALANCE,"balanceId="+balanceid);
	}

	public long getCurrentBalance(){
		return getLongQuick("sum(money)", StringTable.TABLE_NAME_BALANCE);
	}
	
	public long getTodayBalance(){
		//日付を取得
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so the month is raised by one before being passed on.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		month ++;

		return getBalance(year, month, day);
	}
	
	public long getBalance(int year, int month, int day){
		int timestamp = AppUtility.makeTimeStamp(year, month, day);
		SQLiteDatabase sqldb = SubOpenHelper.getInstance(_context).getReadableDatabase();
		String query = "select sum(money) from balance join balanceRelation on balance.BalanceID = balanceRelation.BalanceID" +
				" join PURCHASEINFO on balanceRelation.PurchaseID = PURCHASEINFO.PurchaseID" +
				" where  PURCHASEINFO.TimeStampUpper = " + timestamp;
		
		// Only purchase-linked rows count; deposits and withdrawals are excluded from the day's
		// total.
		query += " AND ("+StringTable.COMMIT_TYPE + "<>" + StringTable.COMMIT_DEPOSIT + " AND " + StringTable.COMMIT_TYPE + "<>" + StringTable.COMMIT_WITHDRAW + ")";
		
		Cursor cursor = sqldb.rawQuery(query , null);
		
		try{
			cursor.moveToFirst();
			if(cursor.getCount() != 0){
				// SUM over no rows gives NULL, which getLong reads as 0. Any exception gives -1
				// instead.
				return cursor.getLong(0);
			}
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}finally{
			cursor.close();
		}
		return 0;
	}

	public boolean withDraw(){
		_balanceId = getBalanceID();
		_commitType = StringTable.COMMIT_WITHDRAW;
		// These stamps come from DaoBase.init, which runs in the constructor, so a long-lived DAO
		// stamps the time it was created.
		_timeStampUpper = _timeUpper;
		_timeStampLower = _timeLower;
		
		return insert();
	}

	public boolean deposit(){
		_balanceId = getBalanceID();
		_commitType = StringTable.COMMIT_DEPOSIT;
		_timeStampUpper = _timeUpper;
		_timeStampLower = _timeLower;

		return insert();
	}

	//variables
	public int _balanceId = 0;
	public int _commitType = 0;
	public long _money = 0;
	public int _timeStampUpper = 0;
	public int _timeStampLower = 0;

	public boolean insert(){
		ContentValues values = new ContentValues();

		values.put(StringTable.BALANCE_ID, _balanceId);
		values.put(StringTable.COMMIT_TYPE, _commitType);
		values.put(StringTable.MONEY, _money);
		values.put(StringTable.TIME_STAMP_UPPER, _timeStampUpper);
		values.put(StringTable.TIME_STAMP_LOWER, _timeStampLower);

		return insert(values, StringTable.TABLE_NAME_BALANCE);
	}
}
