/*
 * Reads and writes rows of the purchase detail table through SQLite and aggregates them, joined
 * with purchase and race rows, into totals by day, month, year, place or cutoff time. An instance
 * serves two roles: it is a key (purchase, way, three numbers, memo) for single-row operations,
 * and it is a container. Every load method appends new PurchaseDetailDao rows to _these without
 * clearing it, and insert writes that list back. The date-based wrappers turn year, month and day
 * into timestamps with AppUtility.makeTimeStamp and pass them to loadForYearAndPlace,
 * loadForGroupByPlace or loadByPlaceUntil, which build SQL text with memo filters from the
 * makeMemo helpers. The count methods call a loader and sum only the rows it just appended.
 */
package com.solrerix.airboat.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrerix.utility.AppUtility;
import com.solrerix.utility.StringTable;

import java.util.ArrayList;

public class PurchaseDetailDao extends DaoBase {
	/**
	 * _purchaseId, _way and _number1 to _number3 form the key that delete, update and loadByAll
	 * use to find one detail row; delete and loadByAll also require _memo to match.
	 */
	public int _purchaseId = 0;
	public int _way = 0;
	public int _number1 = 0;
	public int _number2 = 0;
	public int _number3 = 0;
	public long _money = 0;
	public int _raceId = 0;
	public int _counted = 0;
	public String _memo2 = "";
	public String _link= "";
	
	public int _date=0;
	public int _deadline=0;
	
	/**
	 * In stored and loaded detail rows this is the payout; updateGot instead reads it as a rate
	 * per 100 of money.
	 */
	public long _got = 0;
	public String _memo = "";
	/**
	 * Result rows filled by the load methods. The Core count methods sum only the rows they load
	 * into it.
	 */
	public ArrayList<PurchaseDetailDao> _these = new ArrayList<PurchaseDetailDao>();
	
	//以下、DBのカラムにあるものでない普通のメンバ
	public int _moneyNum=0;
	/**
	 * Its meaning depends on the loader: purchases with a winning line in loadForYearAndPlace and
	 * loadForGroupByPlace, but winning detail lines in loadByPlaceUntil and loadHigh.
	 */
	public int _gotNum=0;
	/**
	 * Filled only by loadForYearAndPlace and loadForGroupByPlace, as the total number of winning
	 * detail lines in each result row.
	 */
	public int _gotNumPerTicket=0;
	/**
	 * insert stores _timeStampUpper and _timeStampLower as columns; loadForYearAndPlace and
	 * loadHigh put the purchase timestamp in _timeStampUpper.
	 */
	public int _timeStampUpper=0;
	public int _timeStampLower=0;
	/**
	 * loadForYearAndPlace and loadForGroupByPlace store the placeid column here.
	 */
	public int _tmp=0;
	/**
	 * Only loadHigh sets this, as got minus money for one purchase.
	 */
	public long _won=0;
	
	public PurchaseDetailDao(Context context) {
		super(context);
	}	
	
	/**
	 * Counts the detail rows of _purchaseId; a null or empty memos array adds no memo filter.
	 */
	public int getCount(){return getCount(null);}
	public int getCount(String[] memos){
		String where = "PurchaseID=" + _purchaseId + makeMemoWhere(memos);
		return getIntQuick("count(*)", StringTable.TABLE_NAME_PURCHASE_DETAIL, where);
	}
	
	public boolean delete(){
		// Unlike update, the match here also includes MEMO, so rows that differ only in memo are
		// left alone.
		String where = "purchaseId=" + _purchaseId + " and wayid=" + _way + " and number1=" + _number1 + " and number2=" + _number2 + " and number3=" + _number3 + " and MEMO='" + escapeQuote(_memo) + "'";
		return delete(StringTable.TABLE_NAME_PURCHASE_DETAIL, where);
	}
	public int updateGot(){
		// The new got is computed in SQL from each matching row's own money: with _got 350 and
		// money 200 the row gets 350 * 200 / 100 = 700.
		String set = "got=( " + _got + " * money) / 100 ";
		return update(set);
	}
	/**
	 * Removes every detail row of the given purchase, whatever its way, numbers or memo.
	 */
	public boolean delete(int purchaseID){
		String where = "purchaseId=" + purchaseID; 
		return delete(StringTable.TABLE_NAME_PURCHASE_DETAIL, where);
	}
	/**
	 * Runs set on the rows matching this object's key, without the memo condition that delete
	 * uses, and returns execSql's result; set is placed into the statement verbatim.
	 */
	private int update(String set){
		StringBuilder sb = new StringBuilder();
		sb.append("update ");
		sb.append(StringTable.TABLE_NAME_PURCHASE_DETAIL);
		sb.append(" set ");
		sb.append(set);
		sb.append(" where purchaseid=");
		sb.append(_purchaseId);
		sb.append(" and wayid=");
		sb.append(_way);
		sb.append(" and number1=");
		sb.append(_number1);
		sb.append(" and number2=");
		sb.append(_number2);
		sb.append(" and number3=");
		sb.append(_number3);
		return execSql(sb.toString());
	}
	
	public boolean insert(){
		return insert(0);
	}
  	/**
  	 * Writes rows from _these, not this object's own fields, starting at index offset; _raceId and
  	 * _memo2 are not written. It stops and returns false at the first failed insert, and rows
  	 * written before that stay in the table. An offset at or past the list size inserts nothing
  	 * and returns true.
  	 */
  	public boolean insert(int offset){
	  	for(int i=offset; i<_these.size(); i++){
	  		ContentValues insert_values = new ContentValues();
	  		insert_values.put(StringTable.PURCHASE_ID, _these.get(i)._purchaseId);
	        insert_values.put(StringTable.WAY_ID, _these.get(i)._way);
	        insert_values.put(StringTable.NUMBER1, _these.get(i)._number1);
	        insert_values.put(StringTable.NUMBER2, _these.get(i)._number2);
	        insert_values.put(StringTable.NUMBER3, _these.get(i)._number3);
	        insert_values.put(StringTable.MONEY, _these.get(i)._money);
	        insert_values.put(StringTable.GOT, _these.get(i)._got);
	        insert_values.put(StringTable.MEMO, _these.get(i)._memo);

	        insert_values.put(StringTable.TIME_STAMP_UPPER, _these.get(i)._timeStampUpper);
	        insert_values.put(StringTable.TIME_STAMP_LOWER, _these.get(i)._timeStampLower);
	        
	        if(!insert(insert_values, StringTable.TABLE_NAME_PURCHASE_DETAIL)){
	  			return false;
	  		}
  		}
	  	return true;
  	}

	/**
	 * Appends one object per detail row of _purchaseId, narrowing money and got with getInt.
	 * Errors while reading are printed and swallowed, so rows read before a failure remain in
	 * _these; the cursor is closed in every case.
	 */
	public void load(String[] memos){
		String sql = "select wayID, number1, number2,number3, money, got, memo from purchaseInfodetail where purchaseId =" + String.valueOf(_purchaseId) + makeMemoWhere(memos);
		SQLiteDatabase db = SubOpenHelper.getInstance(_context).getReadableDatabase();  
		Cursor c1 = db.rawQuery(sql , null);	 		 	 
		try {
			while (c1.moveToNext()) {
				PurchaseDetailDao pd = new PurchaseDetailDao(_context);
				pd._way = c1.getInt(0);
				pd._number1 = c1.getInt(1);
				pd._number2 = c1.getInt(2);
				pd._number3 = c1.getInt(3);
				pd._money = c1.getInt(4);
				pd._got = c1.getInt(5);
				pd._purchaseId = _purchaseId;
				pd._memo = c1.getString(6);
				_these.add(pd);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			c1.close();
		}
	}
	/**
	 * Uses the same key as delete; it also copies the two timestamp columns and reads got as a
	 * long.
	 */
	public void loadByAll(){
		String sql = "select wayID, number1, number2,number3, money, got, memo, timestampupper, timestamplower from purchaseInfodetail where purchaseId="
				   + _purchaseId
				   + " and wayid=" + _way
				   + " and number1=" + _number1
				   + " and number2=" + _number2
				   + " and number3=" + _number3
				   + " and MEMO='" + escapeQuote(_memo) + "'";
		SQLiteDatabase db = SubOpenHelper.getInstance(_context).getReadableDatabase();  
		Cursor c1 = db.rawQuery(sql , null);	 		 	 
		try {
			while (c1.moveToNext()) {
				PurchaseDetailDao pd = new PurchaseDetailDao(_context);
				pd._way = c1.getInt(0);
				pd._number1 = c1.getInt(1);
				pd._number2 = c1.getInt(2);
				pd._number3 = c1.getInt(3);
				pd._money = c1.getInt(4);
				pd._got = c1.getLong(5);
				pd._purchaseId = _purchaseId;
				pd._memo = c1.getString(6);
				pd._timeStampUpper = c1.getInt(7);
				pd._timeStampLower = c1.getInt(8);
				_these.add(pd);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			c1.close();
		}
	}
	public int getHowmanyPurchase(int year, int month, String[] memos, String[] memo2s){
		return getHowmanyPurchaseAndPlace(year, month, 0, memos, memo2s);
	}
	public int getHowmanyWon(int year, int month, String[] memos, String[] memo2s){
		return getHowmanyWonAndPlace(year, month, 0, memos, memo2s);
	}
	/**
	 * Passes the same timestamp as both bounds, so only purchases whose TimeStampUpper equals it
	 * are loaded, and group "" gives one row per distinct timestamp.
	 */
	public void loadByDate(int year, int month, int day, String[] memos, String[] memo2s){
		loadForYearAndPlace(	AppUtility.makeTimeStamp( year,  month, day),
								AppUtility.makeTimeStamp( year,  month, day),
								0,
								memos,
								"",
								memo2s);
	}
	/**
	 * Day 0 and day 31 are passed as the month's bounds; group "" yields one row per distinct
	 * purchase timestamp, in time order.
	 */
	public void loadByMonth(int year, int month, String[] memos, String[] memo2s){
		loadForYearAndPlace(	AppUtility.makeTimeStamp( year,  month,  0),
								AppUtility.makeTimeStamp( year,  month,  31),
								0,
								memos,
								"",
								memo2s);
	}	
	public void loadForGroupByPlaceByMonth(int year, int month, String[] memos, String[] memo2s){
		loadForGroupByPlace(AppUtility.makeTimeStamp(year, month, 0), AppUtility.makeTimeStamp(year, month, 31), memos, memo2s);
	}		
	public void loadByMonthAndPlace(int year, int month, int place, String[] memos, String[] memo2s){
		loadForYearAndPlace(AppUtility.makeTimeStamp(year, month, 0), AppUtility.makeTimeStamp(year, month, 31), place, memos, "", memo2s);
	}

	public int getHowmanyPurchaseAndPlace(int year, int month, int placeID, String[] memos, String[] memo2s){
		return getHowmanyPurchaseAndPlaceCore(AppUtility.makeTimeStamp( year,  month,  0), AppUtility.makeTimeStamp( year,  month,  31), placeID, memos, memo2s);
	}
	
	public int getHowmanyPurchaseAndPlace(int year, int month, int day, int placeID, String[] memos, String[] memo2s){
		return getHowmanyPurchaseAndPlaceCore(AppUtility.makeTimeStamp( year,  month,  day), AppUtility.makeTimeStamp( year,  month,  day), placeID, memos, memo2s);
	}
	/**
	 * Sums _moneyNum, the per-row purchase count, over the rows this call loads through
	 * loadForYearAndPlace. It reports how many purchases fall in the range, not an amount. The
	 * total is narrowed to int.
	 */
	public int getHowmanyPurchaseAndPlaceCore(int timeStampFrom, int timeStampUpto, int placeID, String[] memos, String[] memo2s){
		// Remembering the size first lets the sum skip rows left in _these by earlier calls.
		// Example: with 4 rows already present and two new rows whose _moneyNum is 3 and 5, the
		// result is 8.
		int start = _these.size();
		loadForYearAndPlace(timeStampFrom, timeStampUpto, placeID, memos, "", memo2s);
		long totalPurchase=0;
		if(_these !=null){
			for( PurchaseDetailDao pd : _these.subList(start, _these.size()) ){
				totalPurchase += pd._moneyNum;
			}
		}
		return (int) totalPurchase;
	}

	public int getHowmanyWonAndPlace(int year, int month, int placeID, String[] memos, String[] memo2s){
		return getHowmanyWonAndPlaceCore(AppUtility.makeTimeStamp( year,  month,  0), AppUtility.makeTimeStamp( year,  month,  31), placeID, memos, memo2s);
	}
	public int getHowmanyWonAndPlace(int year, int month, int day, int placeID, String[] memos, String[] memo2s){
		return getHowmanyWonAndPlaceCore(AppUtility.makeTimeStamp( year,  month,  day), AppUtility.makeTimeStamp( year,  month,  day), placeID, memos, memo2s);
	}
	/**
	 * Sums _gotNum, the number of purchases with at least one winning line, over the rows this
	 * call loads, narrowed to int.
	 */
	public int getHowmanyWonAndPlaceCore(int timeStampFrom, int timeStampUpto, int placeID, String[] memos, String[] memo2s){
		int start = _these.size();
		loadForYearAndPlace(timeStampFrom, timeStampUpto, placeID, memos, "", memo2s);
		long totalGot=0;
		if(_these !=null){
			for( PurchaseDetailDao pd : _these.subList(start, _these.size()) ){
				totalGot += pd._gotNum;
			}
		}
		return (int) totalGot;
	}
	
	public void loadAllUntil(int year, int month, int day, String[] memos, String[] memo2s){
		loadByPlaceUntil(AppUtility.makeTimeStamp(year, month, day), 0, memos, memo2s);
	}

	public void loadAllUntil(int timeStampUpto, String[] memos, String[] memo2s){
		loadByPlaceUntil(timeStampUpto, 0, memos, memo2s);
	}
	public void loadByPlaceUntil(int year, int month, int day, int place,  String[] memos, String[] memo2s){
		loadByPlaceUntil(AppUtility.makeTimeStamp( year, month, day), place, memos, memo2s);
	}
	/**
	 * Produces cumulative totals before timeStampUpto. Column 3 counts distinct purchases
	 * and column 2 counts winning detail lines. A place of 0 means all places.
	 */
	public void loadByPlaceUntil(int timeStampUpto, int place,  String[] memos, String[] memo2s){		
		SQLiteDatabase db = SubOpenHelper.getInstance(_context).getReadableDatabase();
		// No group by follows, so the query yields one aggregate row; the wayid in it comes from a
		// single matched row rather than from a group.
		String sql="select sum( money), sum(got) , SUM(CASE WHEN got >0 THEN 1 ELSE 0 END) ";
		sql+=" , count(distinct pi) , wayid from purchaseinfodetail dt inner join ";

		// place が 0 のときは全場が対象
		String placeStr="";
		if(place!=0){
			placeStr = " where placeid = " + place;
		}
		// The subquery maps each purchase to its race's placeid, its timestamp (pt) and its memo2
		// (pm2); the inner joins drop detail rows whose purchase or race is missing.
		sql+=" (select placeid, b.TimeStampUpper as pt, b.PurchaseID as pi" ;
		sql+=", b.memo2 as pm2 from purchaseinfo b inner join"
				+ " ( select * from raceinfo"
				+ placeStr +
				" ) c on b.raceid = c.raceid )";


		sql+= " pc on dt.purchaseId = pi ";
		// The comparison is strict, so purchases stamped exactly timeStampUpto are excluded.
		sql+=" where pt<" + timeStampUpto;

		// pm2 has no dot, so it is used as the column name itself; the helper's leading and fits
		// because the where clause already exists.
		sql += makeMemo2Where(memo2s, "pm2");
		
		// Memo values are exact matches on the detail row's memo, joined by OR.
		sql += makeMemoWhere(memos, "dt.");
		
		Cursor c1 = db.rawQuery(sql, null);
		try{
			while(c1.moveToNext()){
				PurchaseDetailDao pd = new PurchaseDetailDao(_context);
				pd._money = c1.getLong(0);
				pd._got = c1.getLong(1);
				pd._gotNum = c1.getInt(2);
				pd._moneyNum = c1.getInt(3);
				pd._way = c1.getInt(4);
				_these.add(pd);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			c1.close();
		}
	}	
 
	/**
	 * Both bounds 0 disable the time filter and a null group omits the outer group by, so this
	 * appends a single row totalling all purchases.
	 */
	public void loadAll(){
		loadForYearAndPlace(0, 0, 0, null, null, null);
	}

	
	/**
	 * Year totals bound the range by January 1 and December 31 of that year, over all places.
	 */
	public int getHowmanyPurchase(int year, String[] memos, String[] memo2s){
		return getHowmanyPurchaseAndPlaceCore(AppUtility.makeTimeStamp(year, 1, 1), AppUtility.makeTimeStamp(year, 12, 31), 0, memos, memo2s);
	}
	public int getHowmanyWon(int year, String[] memos, String[] memo2s){
		return getHowmanyWonAndPlaceCore(AppUtility.makeTimeStamp(year, 1, 1), AppUtility.makeTimeStamp(year, 12, 31), 0, memos, memo2s);
	}
	public void loadByYear(int year, String[] memos, String[] memo2s){
		// The "/100" group merges purchases whose TimeStampUpper has the same quotient by 100; for
		// integer timestamps, 12345 and 12399 both fall in group 123.
		loadForYearAndPlace(AppUtility.makeTimeStamp(year, 1, 1), AppUtility.makeTimeStamp(year, 12, 31), 0, memos, "/100", memo2s);
	}
	public void loadForGroupByPlaceByYear(int year, String[] memos, String[] memo2s){

		loadForGroupByPlace(AppUtility.makeTimeStamp(year, 1, 1), AppUtility.makeTimeStamp(year, 12, 31), memos, memo2s);
	}
	
	/**
	 * Produces one row per placeid over purchases stamped from timeStampFrom to timeStampUpto
	 * inclusive; unlike loadForYearAndPlace, the time bounds apply even when they are 0.
	 */
	public void loadForGroupByPlace(int timeStampFrom, int timeStampUpto, String[] memos, String[] memo2s){
		
		SQLiteDatabase db = SubOpenHelper.getInstance(_context).getReadableDatabase();

 	    // The inner query makes one row per purchase: sm and sg are its money and payout, sc is 1,
 	    // and sd counts its winning lines. The outer query then gives total money, total payout,
 	    // purchase count, purchases with a win and total winning lines.
 	    String sql = "select sum(sm), sum(sg), count(sc), SUM(CASE WHEN sd>0 THEN 1 ELSE 0 END ), sum(sd), placeid from ("
 	    		+ "select sum( money) sm, sum(got) sg, count(distinct b.PurchaseID) sc, SUM(CASE WHEN got >0 THEN 1 ELSE 0 END )sd, raceid, b.TimeStampUpper"
 	    		+ " from purchaseinfo b left  join purchaseInfoDetail dt on b.PurchaseID=dt.PurchaseID";
		
		String memo2Where = makeMemo2WhereWithoutAnd(memo2s, "b.");
		// memo2 values are matched as substrings with LIKE, joined by OR.
		if( !(memo2Where.equals(""))) sql += " where " + memo2Where;
		String memoWhere = makeMemoWhereWithoutAnd(memos, "dt.");
		// The memo condition starts the where clause only when no memo2 condition came first;
		// otherwise it is joined with and. Because it tests dt.memo, purchases without a matching
		// detail row drop out despite the left join.
		if( !(memoWhere.equals(""))){
			if(memo2Where.equals("")){
				sql += " where " + memoWhere;
			}else{
				sql += " and " + memoWhere;
			}
		}
		sql += " group by b.PurchaseID) g ";
		sql += " join raceinfo c on g.raceid = c.raceid ";
		sql += " where g.TimeStampUpper>=" + timeStampFrom + " and ";
		sql += " g.TimeStampUpper<=" + timeStampUpto;
		sql += "  group by placeid order by placeid";
		Cursor c1 = db.rawQuery(sql, null);
		try{
			while(c1.moveToNext()){
				PurchaseDetailDao pd = new PurchaseDetailDao(_context);
				pd._money = c1.getLong(0);
				pd._got = c1.getLong(1);
				pd._moneyNum = c1.getInt(2);
				pd._gotNum = c1.getInt(3);
				pd._gotNumPerTicket = c1.getInt(4);
				pd._tmp = c1.getInt(5);
				
				_these.add(pd);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			c1.close();
		}
		
	}	

	
	/**
	 * Ranks purchases by payout minus stake and keeps the top 50; _moneyNum here counts detail
	 * lines with a non-null money, not purchases.
	 */
	public void loadHigh(){
		SQLiteDatabase db = SubOpenHelper.getInstance(_context).getReadableDatabase();
		// The outer join keeps detail rows whose purchase or race row is missing; their timestamp
		// column is then null.
		String purchaseWithRace="select * from purchaseinfo b left outer join raceinfo c on b.raceid = c.raceid ";
		
		String sql="select sum( money) as summoney, sum(got) as sumgot, (sum(got)-sum( money)) as won , count(money), SUM(CASE WHEN got >0 THEN 1 ELSE 0 END), dt.purchaseId, pc.timestampupper from purchaseinfodetail dt ";
		sql+=" left outer join  (" + purchaseWithRace + ") pc on dt.purchaseId = pc.purchaseId";
		sql+=" group by dt.purchaseId order by won DESC limit 50";
		
		Cursor c1 = db.rawQuery(sql, null);
		try{
			while(c1.moveToNext()){
				PurchaseDetailDao pd = new PurchaseDetailDao(_context);
				pd._money = c1.getLong(0);
				pd._got = c1.getLong(1);
				pd._won = c1.getLong(2);
				pd._moneyNum = c1.getInt(3);
				pd._gotNum = c1.getInt(4);
				pd._purchaseId = c1.getInt(5);
				pd._timeStampUpper = c1.getInt(6);
				
				_these.add(pd);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			c1.close();
		}
	}
	
	public void loadByYearAndPlace(int year, int placeID, String[] memos, String[] memo2s){
		loadForYearAndPlace(AppUtility.makeTimeStamp(year,  1, 1), AppUtility.makeTimeStamp(year, 12,  31), placeID, memos, "/100", memo2s);
	}
	
	/**
	 * group selects the outer grouping: null for one total row, "" for one row per distinct
	 * timestamp, or an expression suffix such as "/100" appended to g.TimeStampUpper.
	 */
	public void loadForYearAndPlace(int timeStampFrom, int timeStampUpto, int placeID, String[] memos, String group, String[] memo2s){

		SQLiteDatabase db = SubOpenHelper.getInstance(_context).getReadableDatabase();
		
 	    String sql = "select sum(sm), sum(sg), count(sc), SUM(CASE WHEN sd>0 THEN 1 ELSE 0 END ), sum(sd), placeid, g.TimeStampUpper from ("
 	    		+ "select sum( money) sm, sum(got) sg, count(distinct b.PurchaseID) sc, SUM(CASE WHEN got >0 THEN 1 ELSE 0 END )sd, raceid, b.TimeStampUpper"
 	    		+ " from purchaseinfo b left  join purchaseInfoDetail dt on b.PurchaseID=dt.PurchaseID";

		
		String memo2Where = makeMemo2WhereWithoutAnd(memo2s, "b.");
		if( !(memo2Where.equals(""))) sql += " where " + memo2Where;
		String memoWhere = makeMemoWhereWithoutAnd(memos, "dt.");
		if( !(memoWhere.equals(""))){
			if(memo2Where.equals("")){
				sql += " where " + memoWhere;
			}else{
				sql += " and " + memoWhere;
			}
		}
		sql += " group by b.PurchaseID) g ";
		sql += " join raceinfo c on g.raceid = c.raceid";
		// A 0 for either bound removes the time filter entirely.
		if( !(timeStampFrom == 0 || timeStampUpto==0)){		
			sql += " where g.TimeStampUpper>=" + timeStampFrom + " and g.TimeStampUpper<=" + timeStampUpto;
		}
		
		
	
		// Only positive place IDs filter; the condition is appended with and after the time
		// clause.
		if( placeID > 0){
			sql += " and placeid=" + placeID;
		}
		if( group != null){
			sql+=" group by g.TimeStampUpper" + group;
		}
		// Rows are ordered by timestamp, also when one place is selected.
		sql+= " order by g.TimeStampUpper";
		Cursor c1 = db.rawQuery(sql, null);
		try{
			while(c1.moveToNext()){
				PurchaseDetailDao pd = new PurchaseDetailDao(_context);
				// Column meanings match loadForGroupByPlace, with the purchase timestamp added for
				// time-ordered rows.
				pd._money = c1.getLong(0);
				pd._got = c1.getLong(1);
				pd._moneyNum = c1.getInt(2);
				pd._gotNum = c1.getInt(3);
				pd._gotNumPerTicket = c1.getInt(4);
				pd._tmp = c1.getInt(5);
				pd._timeStampUpper = c1.getInt(6);
				
				_these.add(pd);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			c1.close();
		}
	}

	public int getHowmanyWonAndPlace(int year, int placeID, String[] memos, String[] memo2s){
		return getHowmanyWonAndPlaceCore(AppUtility.makeTimeStamp(year,  1, 1), AppUtility.makeTimeStamp(year, 12,  31), placeID, memos, memo2s);
	}
	public int getHowmanyPurchaseAndPlace(int year, int placeID, String[] memos, String[] memo2s){
		return getHowmanyPurchaseAndPlaceCore(AppUtility.makeTimeStamp(year,  1, 1), AppUtility.makeTimeStamp(year, 12,  31), placeID, memos, memo2s);
	}

	public long getGotSum(){		return getGotSum(null);	}
	/**
	 * Sums got over the detail rows of _purchaseId, optionally restricted to the given memos.
	 */
	public long getGotSum(String[] memos){
		String where = "purchaseid=" + _purchaseId + makeMemoWhere(memos);
		return getLongQuick("sum(got)", StringTable.TABLE_NAME_PURCHASE_DETAIL, where);
	}
	public int getGotCount(String[] memos){
		String where = "purchaseid=" + _purchaseId + makeMemoWhere(memos);
		// Counts detail lines with a positive got, not purchases.
		return getIntQuick("SUM(CASE WHEN got >0 THEN 1 ELSE 0 END)", StringTable.TABLE_NAME_PURCHASE_DETAIL, where);
	}
		
	public long getMoneySum(){		return getMoneySum(null);	}
	public long getMoneySum(String[] memos){
		String where = "purchaseid=" + _purchaseId + makeMemoWhere(memos);
		return getLongQuick("sum(Money)", StringTable.TABLE_NAME_PURCHASE_DETAIL, where);
	}	
	/**
	 * This form has no column prefix and is used in queries on the detail table alone; its result
	 * starts with and.
	 */
	private String makeMemoWhere(String[] memos){
		return makeMemoWhereCore(memos, "", false);
	}
	
	
	private String makeMemo2WhereWithoutAnd(String[] memo2s, String tablePrefix){
		return makeMemo2WhereCore(memo2s, tablePrefix, true);
	}
	private String makeMemo2Where(String[] memo2s, String tablePrefix){
		return makeMemo2WhereCore(memo2s, tablePrefix, false);
	}
	//tablePrefix に "." を含めばテーブル接頭辞として memo2 列に付け、含まなければ列名そのものとして使う
	private String makeMemo2WhereCore(String[] memo2s, String tablePrefix, boolean isWithoutAnd){
		// Returns an empty string for null or empty input. Otherwise the ORed LIKE terms are
		// wrapped in parentheses so that they combine correctly with other and conditions.
		// Example: {"x"} with "b." and isWithoutAnd true gives " (  b.memo2 like '%x%')".
		String ret = "";
		if( ! (memo2s==null || memo2s.length == 0)){
			ret += ( isWithoutAnd ? "" : " and");
			ret +=" ( ";
			for(int i=0; i< memo2s.length; i++){
				if(i!=0)ret += " or ";

				if(tablePrefix.contains(".")){
					ret +=" " + tablePrefix + "memo2 like '%" + escapeQuote(memo2s[i]) + "%'";
				}else{
					ret +=" " + tablePrefix + " like '%" + escapeQuote(memo2s[i]) + "%'";
				}
				
			}
			ret +=")";
		}
		return ret;
	}
	
	private String makeMemoWhereWithoutAnd(String[] memos, String tablePrefix){
		return makeMemoWhereCore(memos, tablePrefix, true);
	} 

	private String makeMemoWhere(String[] memos, String tablePrefix){
		return makeMemoWhereCore(memos, tablePrefix, false);
	} 
		
	private String makeMemoWhereCore(String[] memos, String tablePrefix, boolean isWithoutAnd){
		// Builds an exact-match OR list; e.g. {"a","b"} with "dt." and isWithoutAnd false gives "
		// and (  dt.memo='a' or  dt.memo='b')".
		String ret = "";
		if( ! (memos==null || memos.length == 0)){
			ret += ( isWithoutAnd ? "" : " and");
			ret +=" ( ";
			for(int i=0; i< memos.length; i++){
				if(i!=0)ret += " or ";
				
				ret +=  " " +tablePrefix + "memo='" + escapeQuote(memos[i]) + "'";
			}
			ret +=")";
		}
		return ret;
	}

	//SQL 文字列リテラル用にシングルクォートを二重化する
	private static String escapeQuote(String value){
		// For example, it's becomes it''s; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
}
