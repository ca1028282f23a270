/*
 * Reads and writes the favorite-racer table, with one row per racer ID and name. load and
 * loadLatest append new FavoriteRacerDao objects to _these. insert, exists and delete act on this
 * object's _racerId and _racerName fields.
 */
package com.solrerix.airboat.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrerix.utility.StringTable;

import java.util.ArrayList;

public class FavoriteRacerDao extends DaoBase {
	//constructor
	public FavoriteRacerDao(Context context) {
		super(context);
	}

public ArrayList<FavoriteRacerDao> _these = new ArrayList<FavoriteRacerDao>();

public int _racerId;
public String _racerName;

public void load() {
	//format select query
	String query = "select RacerId";
	query += ", RacerName";
	query += " from " + StringTable.TABLE_NAME_FAVORITE_RACER;
	
	SQLiteDatabase sqlDB = SubOpenHelper.getInstance(_context).getReadableDatabase();
	
	Cursor cursor = sqlDB.rawQuery(query , null);
	
	try{		
		int cnt = 0;
		while (cursor.moveToNext()) {
			FavoriteRacerDao data = new FavoriteRacerDao(_context);
			data._racerId = cursor.getInt(cnt++);
			data._racerName = cursor.getString(cnt++);
			cnt = 0;
			// cnt is reset so that each row's ID and name are read from columns 0 and 1.
			_these.add(data);
		}
		
	}catch(Exception e){
		e.printStackTrace();
	}finally{
		cursor.close();
	}
}

public boolean insert(){
	ContentValues values = new ContentValues();
	
	values.put(StringTable.RACER_ID, _racerId);
	values.put(StringTable.RACER_NAME, _racerName);	

	return insert(values, StringTable.TABLE_NAME_FAVORITE_RACER);
}

public boolean exists(){
	// With no matching row getIntQuick returns -1, so exists gives false.
	int count =  getIntQuick("*", StringTable.TABLE_NAME_FAVORITE_RACER ,"racerid="+_racerId);
	return count > 0;
}

public void loadLatest() {
	//format select query
	String query = "select " + "MAX(RacerId)";
	query += " from " + StringTable.TABLE_NAME_FAVORITE_RACER;
	
	SQLiteDatabase sqlDB = SubOpenHelper.getInstance(_context).getReadableDatabase();
	
	Cursor cursor = sqlDB.rawQuery(query , null);
	
	try{		
		int cnt = 0;
		while (cursor.moveToNext()) {
			FavoriteRacerDao data = new FavoriteRacerDao(_context);
			data._racerId = cursor.getInt(cnt++);
			cnt = 0;
			_these.add(data);
		}
		
	}catch(Exception e){
		e.printStackTrace();
	}finally{
		cursor.close();
	}
}

public void delete(){
	SQLiteDatabase sqldb = SubOpenHelper.getInstance(_context).getWritableDatabase();
	sqldb.delete(StringTable.TABLE_NAME_FAVORITE_RACER, "racerid="+_racerId, null);
}

public void deleteall() {
	SQLiteDatabase sqldb = SubOpenHelper.getInstance(_context).getWritableDatabase();
	// An empty where clause makes SQLiteDatabase.delete remove every row in the table.
	sqldb.delete(StringTable.TABLE_NAME_FAVORITE_RACER, "", null);
}

}
