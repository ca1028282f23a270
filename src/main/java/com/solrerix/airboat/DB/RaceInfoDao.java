/*
 * Maps one row of the race-info table onto public fields. The load methods fill the fields from
 * the database, insert writes them back, and small helpers look up ids or build SQL fragments.
 * _raceId is the key that load(), getPlaceId and updateWinningWay read, so it must be set first.
 * loadByRacerId instead collects matching races into _these, as separate DAOs that hold only their
 * id.
 */
package com.solrerix.airboat.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrerix.utility.StringTable;

import java.util.ArrayList;

public class RaceInfoDao extends DaoBase {
	
    public int _raceId;
    public int _placeId;
    public int _round;
    public int _racer1;
    public int _racer2;
    public int _racer3;
    public int _racer4;
    public int _racer5;
    public int _racer6;
    public int _date;
    public int _deadLine;
    public String _link;
    /**
     * Filled only by loadByRacerId and not cleared here, so repeated calls append duplicates.
     */
    public ArrayList<RaceInfoDao> _these = new ArrayList<RaceInfoDao>();
	public String _winningWay;
	public int _tmp_racerId;

	public RaceInfoDao(Context context){
        super(context);
    }
    //============================================
    // method
    //============================================
    public void load(String link ,int round){
        // The link is bound as a parameter, and String.valueOf turns a null link into the text
        // "null". The round is an int put straight into the SQL.
        SQLiteDatabase db = SubOpenHelper.getInstance(_context).getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select ");
        sql.append("RaceId, ");
        sql.append("PlaceID, ");
        sql.append("Round, ");
        sql.append("Date, ");
        sql.append("deadline, ");
        sql.append("Link, ");
        sql.append("Racer1, ");
        sql.append("Racer2, ");
        sql.append("Racer3, ");
        sql.append("Racer4, ");
        sql.append("Racer5, ");
        sql.append("Racer6, ");
        sql.append("winningWay");
        sql.append(" from ");
        sql.append(StringTable.TABLE_NAME_RACEINFO);
        sql.append(" where ");
        sql.append("link=? and ");
        sql.append("round="  + round );
        
        Cursor c = db.rawQuery(sql.toString(),new String[]{String.valueOf(link)});
		try{
			// Columns are read by position, so the indices must follow the select list. With
			// several matches the last row wins; with none, every field keeps its old value.
			while(c.moveToNext()){

				_raceId = c.getInt(0);
				_placeId = c.getInt(1);
				_round = c.getInt(2);
				_date = c.getInt(3);
				_deadLine = c.getInt(4);
				_link = c.getString(5);
				_racer1 = c.getInt(6);
				_racer2 = c.getInt(7);
				_racer3 = c.getInt(8);
				_racer4 = c.getInt(9);
				_racer5 = c.getInt(10);
				_racer6 = c.getInt(11);
				_winningWay = c.getString(12);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			c.close();
		}
        return;
    }
    public void load(){
        // Reads the race whose id is already in _raceId, with the same column order and overwrite
        // rules as the link lookup.
        SQLiteDatabase db = SubOpenHelper.getInstance(_context).getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select ");
        sql.append("RaceId, ");
        sql.append("PlaceID, ");
        sql.append("Round, ");
        sql.append("Date, ");
        sql.append("deadline, ");
        sql.append("Link, ");
        sql.append("Racer1, ");
        sql.append("Racer2, ");
        sql.append("Racer3, ");
        sql.append("Racer4, ");
        sql.append("Racer5, ");
        sql.append("Racer6, ");
        sql.append("winningWay");
        sql.append(" from ");
        sql.append(StringTable.TABLE_NAME_RACEINFO);
        sql.append(" where ");
        sql.append("RaceId=" + _raceId);
        
        Cursor c = db.rawQuery(sql.toString(),null);
		try{
			while(c.moveToNext()){

				_raceId = c.getInt(0);
				_placeId = c.getInt(1);
				_round = c.getInt(2);
				_date = c.getInt(3);
				_deadLine = c.getInt(4);
				_link = c.getString(5);
				_racer1 = c.getInt(6);
				_racer2 = c.getInt(7);
				_racer3 = c.getInt(8);
				_racer4 = c.getInt(9);
				_racer5 = c.getInt(10);
				_racer6 = c.getInt(11);
				_winningWay = c.getString(12);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			c.close();
		}
        return;
    }
    public int getPlaceId(){
    	// Reads the place from the stored row rather than from _placeId.
    	String slctHowTo = "raceId=" + _raceId;
    	return getIntQuick("PlaceID",StringTable.TABLE_NAME_RACEINFO,slctHowTo);
    }
    public int getRaceID(){
    	return makeNewId(StringTable.TABLE_NAME_RACEINFO , "RaceId");
    }
    public int getRaceID(int place , int round , int date){
    	// PurchaseFasade treats a result of -1 as no matching race.
    	String slctHowTo = "placeId=" + place + " and round=" + round + " and date=" + date;
    	return getIntQuick("raceid",StringTable.TABLE_NAME_RACEINFO,slctHowTo);	
	}
    
    public void updateWinningWay( ){
    	// Only _winningWay is bound; _raceId picks the row.
    	String sql = "update " + StringTable.TABLE_NAME_RACEINFO + " set winningWay=? where raceid=" + _raceId;
    	SQLiteDatabase db = SubOpenHelper.getInstance(_context).getWritableDatabase();
    	db.execSQL(sql, new Object[]{String.valueOf(_winningWay)});
        return;
    }
    
    
	

    public boolean insert(){
        ContentValues values = new ContentValues();
        // winningWay is left out of the insert and set later by updateWinningWay.
        values.put(StringTable.RACEINFO_ID,_raceId);
        values.put(StringTable.PLACE_ID,_placeId);
        values.put(StringTable.ROUND,_round);
        values.put(StringTable.DATE,_date);
        values.put(StringTable.DEADLINE,_deadLine);
        values.put(StringTable.LINK,_link);
        values.put(StringTable.RACER1,_racer1);
        values.put(StringTable.RACER2,_racer2);
        values.put(StringTable.RACER3,_racer3);
        values.put(StringTable.RACER4,_racer4);
        values.put(StringTable.RACER5,_racer5);
        values.put(StringTable.RACER6,_racer6);
        return insert(values,StringTable.TABLE_NAME_RACEINFO);
    }
    public String getSlctRacerId(){
    	// The clause starts with a space and the where keyword, so it can be appended directly
    	// after the table name. It matches the racer in any of the six slots.
    	return " where racer1="+_tmp_racerId +" or racer2="+_tmp_racerId +" or racer3="+_tmp_racerId+
    			" or racer4="+_tmp_racerId+ " or racer5="+_tmp_racerId+" or racer6="+_tmp_racerId;
    }
    public String getSlctAllRacerIdByPlaceId(){
    	// A parenthesised subquery giving one race id per place. Grouping does not fix which race
    	// SQLite picks for each place.
    	return "( select raceid from "+StringTable.TABLE_NAME_RACEINFO+ " ra group by placeid order by placeid)";
    	
    }
    public void loadByRacerId( ){
        SQLiteDatabase db = SubOpenHelper.getInstance(_context).getReadableDatabase();

        Cursor c = db.rawQuery("select RaceId from " + StringTable.TABLE_NAME_RACEINFO + getSlctRacerId(),null);
        try{
            while(c.moveToNext()){
                RaceInfoDao rDao = new RaceInfoDao(_context);
                rDao._raceId = c.getInt(0);
                _these.add(rDao);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            c.close();
        }
        return;
    }

}
