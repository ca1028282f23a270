/*
 * Reads and writes rows of the purchase table through the readable database shared by
 * SubOpenHelper. Each load variant builds an SQL tail (join, where, group, order, limit) and
 * appends one new PurchaseDao per result row to _these, so an instance acts both as a single row
 * in its fields and as a holder for query results. Loads never clear _these, so repeated calls add
 * to the rows already there. Updates, the race-id lookup and the row-level reads are keyed on
 * _purchaseId, so it must be set first. insert copies the fields into ContentValues.
 */
package com.solrerix.airboat.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrerix.utility.StringTable;

import java.util.ArrayList;

public class PurchaseDao extends DaoBase {
	
	public int		_purchaseId;
	public	int		_raceId;
	/**
	 * Defaults apply to rows built for insert; loaded rows overwrite every field from the cursor.
	 */
	public int		_userId					= 1;
	/**
	 * Starts as empty text, so an insert without a memo stores an empty string rather than null.
	 */
	public String	_memo					= ""; 
	public String	_memo2					= ""; 
	public int		_timeStampUpper			= 0;
	public int		_timeStampLower			= 0;
	public int		_counted				= 0;

	/**
	 * Result rows from the load methods, each a separate instance holding the same context.
	 */
	public	ArrayList<PurchaseDao>	_these	= new ArrayList<PurchaseDao>();
	public PurchaseDao(Context context) {
		super(context);
	}

	/**
	 * The tail is appended directly after the table name, so it must begin with a space, for
	 * example " where raceId = 5". Read errors are printed, and any rows read before the failure
	 * stay in _these. The cursor is closed in every case.
	 */
	public void load(String where){
		SQLiteDatabase	_rdb	= SubOpenHelper.getInstance(_context).getReadableDatabase();
		Cursor cur;
		cur = _rdb.rawQuery("select " +
				"PurchaseID, "
				+ "RaceId, "
				+ "UserId, "
				+ "Memo, "
				+ "Memo2, "
				+ "TimeStampUpper, "
				+ "TimeStampLower, "
				+ "Counted"
				+ " from "+StringTable.TABLE_NAME_PURCHASE+where, null);

		try {
			while(cur.moveToNext()) {
				PurchaseDao	one	= new PurchaseDao(_context);
				one._purchaseId	= cur.getInt(0);
				one._raceId		= cur.getInt(1);
				one._userId		= cur.getInt(2);
				one._memo		= cur.getString(3);
				one._memo2		= cur.getString(4);
				one._timeStampUpper	= cur.getInt(5);
				one._timeStampLower	= cur.getInt(6);
				one._counted	= cur.getInt(7);
				_these.add(one);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cur.close();
		}
		
	}
	public void load(){
		// Loads only the row whose id matches _purchaseId, so set that field before calling.
		load(" where purchaseid = " + _purchaseId);
	}
	public void loadByDate(int yyyymmdd) {
		
	}

	public void loadByRaceId(int raceId) {
		load(" where raceId = "+raceId);		
	}

	public void loadNoResult() {
		loadNoResult(0);		
	}
	/**
	 * The join yields one row per detail entry, and the group by folds them back to one per
	 * purchase. A nonzero timeStamp also includes rows whose TimeStampUpper equals it, counted or
	 * not. Zero keeps only Counted 0. Ordering by upper and then lower, both descending, puts the
	 * newest first, with lower breaking ties within the same upper.
	 */
	public void loadNoResult( int timeStamp ) {
		// The qualified column names assume the purchase table constant names purchaseInfo.
		String	where	= " join purchaseInfoDetail on purchaseInfo.PurchaseID = purchaseInfoDetail.PurchaseID";
		if(timeStamp != 0) {
			where	+= " where Counted = '0' or purchaseInfo.TimeStampUpper="+timeStamp; 
		} else {
			where	+= " where Counted = '0'";			
		}
		
		where	+=" group by purchaseInfoDetail.PurchaseID"	+" order by purchaseInfoDetail.timestampupper DESC, purchaseInfoDetail.timeStampLower DESC";

		SQLiteDatabase	_rdb	= SubOpenHelper.getInstance(_context).getReadableDatabase();
		Cursor cur;
		cur = _rdb.rawQuery("select " +
				"purchaseInfo.PurchaseID, "
				+ "purchaseInfo.RaceId, "
				+ "purchaseInfo.UserId, "
				+ "purchaseInfo.Memo, "
				+ "purchaseInfo.Memo2, "
				+ "purchaseInfoDetail.TimeStampUpper, "
				+ "purchaseInfo.TimeStampLower, "
				+ "purchaseInfo.Counted"
				+ " from "+StringTable.TABLE_NAME_PURCHASE+where, null);

		try {
			while(cur.moveToNext()) {
				PurchaseDao	one	= new PurchaseDao(_context);
				one._purchaseId	= cur.getInt(0);
				one._raceId		= cur.getInt(1);
				one._userId		= cur.getInt(2);
				one._memo		= cur.getString(3);
				one._memo2		= cur.getString(4);
				one._timeStampUpper	= cur.getInt(5);
				one._timeStampLower	= cur.getInt(6);
				one._counted	= cur.getInt(7);
				_these.add(one);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cur.close();
		}
		
	}
	/**
	 * Selects purchases whose Counted is 1 or 2, newest first, capped at limit rows after
	 * grouping.
	 */
	public void loadNotCheck( int limit ) {
		String	where	= " join purchaseInfoDetail on purchaseInfo.PurchaseID = purchaseInfoDetail.PurchaseID"
				+" where Counted = '1' or counted = '2'"
				+" group by purchaseInfoDetail.PurchaseID"		
				+" order by purchaseInfoDetail.timestampupper DESC, purchaseInfoDetail.timeStampLower DESC limit "+limit;

		SQLiteDatabase	_rdb	= SubOpenHelper.getInstance(_context).getReadableDatabase();
		Cursor cur;
		cur = _rdb.rawQuery("select " +
				"purchaseInfo.PurchaseID, "
				+ "purchaseInfo.RaceId, "
				+ "purchaseInfo.UserId, "
				+ "purchaseInfo.Memo, "
				+ "purchaseInfo.Memo2, "
				+ "purchaseInfoDetail.TimeStampUpper, "
				+ "purchaseInfo.TimeStampLower, "
				+ "purchaseInfo.Counted"
				+ " from "+StringTable.TABLE_NAME_PURCHASE+where, null);

		try {
			while(cur.moveToNext()) {
				PurchaseDao	one	= new PurchaseDao(_context);
				one._purchaseId	= cur.getInt(0);
				one._raceId		= cur.getInt(1);
				one._userId		= cur.getInt(2);
				one._memo		= cur.getString(3);
				one._memo2		= cur.getString(4);
				one._timeStampUpper	= cur.getInt(5);
				one._timeStampLower	= cur.getInt(6);
				one._counted	= cur.getInt(7);
				_these.add(one);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cur.close();
		}
		
	}
	/**
	 * Applies no Counted filter. Returns the newest purchases that have at least one detail row,
	 * up to limit.
	 */
	public void loadFixed( int limit ) {
		String	where	= " join purchaseInfoDetail on purchaseInfo.PurchaseID = purchaseInfoDetail.PurchaseID "
				+" group by purchaseInfoDetail.PurchaseID"		
				+" order by purchaseInfoDetail.timestampupper DESC, purchaseInfoDetail.timeStampLower DESC limit "+limit;

		SQLiteDatabase	_rdb	= SubOpenHelper.getInstance(_context).getReadableDatabase();
		Cursor cur;
		cur = _rdb.rawQuery("select " +
				"purchaseInfo.PurchaseID, "
				+ "purchaseInfo.RaceId, "
				+ "purchaseInfo.UserId, "
				+ "purchaseInfo.Memo, "
				+ "purchaseInfo.Memo2, "
				+ "purchaseInfoDetail.TimeStampUpper, "
				+ "purchaseInfo.TimeStampLower, "
				+ "purchaseInfo.Counted"
				+ " from "+StringTable.TABLE_NAME_PURCHASE+where, null);

		try {
			while(cur.moveToNext()) {
				PurchaseDao	one	= new PurchaseDao(_context);
				one._purchaseId	= cur.getInt(0);
				one._raceId		= cur.getInt(1);
				one._userId		= cur.getInt(2);
				one._memo		= cur.getString(3);
				one._memo2		= cur.getString(4);
				one._timeStampUpper	= cur.getInt(5);
				one._timeStampLower	= cur.getInt(6);
				one._counted	= cur.getInt(7);
				_these.add(one);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cur.close();
		}
		
	}
	/**
	 * Works on the purchase table alone, so purchases without detail rows are included.
	 */
	public void loadCheck(int limit ) {
		load(" where Counted > 0"+" order by timestampupper DESC, timeStampLower DESC limit " + limit);
	}
	/**
	 * Returns the newest limit rows. Calling it with 0 yields no rows.
	 */
	public void load(int limit){
		load(" order by timestampupper DESC, timeStampLower DESC limit "+limit);
	}
	/**
	 * TimeStampUpper must equal yyyymmdd exactly. Within each array the conditions are joined with
	 * or, and the two groups are joined with and. A null or empty array drops its filter. With
	 * mark2 {"A","B"}, the clause becomes memo2 like '%[A]%' or memo2 like '%[B]%'. SQLite LIKE
	 * treats the brackets as literal characters. Each mark entry must equal a detail memo exactly.
	 */
	public void loadByDateMark(int yyyymmdd, String[] mark, String[] mark2 ) {
		String	where	= " join purchaseInfoDetail on purchaseInfo.PurchaseID = purchaseInfoDetail.PurchaseID"
				+ " where purchaseInfo.TimeStampUpper="+yyyymmdd ;
		
		if(mark2 != null && mark2.length != 0) {
			where	+= " and (";		
			for(int idx = 0; idx < mark2.length; idx++) {
				if(idx != 0) {
					where	+= " or ";
				}
				where += " purchaseInfo.memo2 like '%[" + escapeQuote(mark2[idx], "'") + "]%'";			
			}
			where	+= ")";
		}

		if(mark != null && mark.length != 0) {
			where	+= " and (";
			for(int idx = 0; idx < mark.length; idx++) {
				if(idx != 0) {
					where	+= " or ";
				}
				where += " purchaseInfoDetail.memo='" + escapeQuote(mark[idx], "'")+"'";
			}
			where	+= ")";
		}
		
		where	+=" group by purchaseInfoDetail.PurchaseID"	+" order by purchaseInfoDetail.timestampupper DESC, purchaseInfoDetail.timeStampLower DESC";

		SQLiteDatabase	_rdb	= SubOpenHelper.getInstance(_context).getReadableDatabase();

		Cursor cur;
		cur = _rdb.rawQuery("select " +
				"purchaseInfo.PurchaseID, "
				+ "purchaseInfo.RaceId, "
				+ "purchaseInfo.UserId, "
				+ "purchaseInfo.Memo, "
				+ "purchaseInfo.Memo2, "
				+ "purchaseInfo.TimeStampUpper, "
				+ "purchaseInfo.TimeStampLower, "
				+ "purchaseInfo.Counted"
				+ " from "+StringTable.TABLE_NAME_PURCHASE+where, null);
		try {
			while(cur.moveToNext()) {
				PurchaseDao	one	= new PurchaseDao(_context);
				one._purchaseId	= cur.getInt(0);
				one._raceId		= cur.getInt(1);
				one._userId		= cur.getInt(2);
				one._memo		= cur.getString(3);
				one._memo2		= cur.getString(4);
				one._timeStampUpper	= cur.getInt(5);
				one._timeStampLower	= cur.getInt(6);
				one._counted	= cur.getInt(7);
				_these.add(one);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cur.close();
		}
		
	}

	// Doubles the quote character so the value stays inside its SQL literal; null passes through.
	private static String escapeQuote(String value, String quote) {
		return value == null ? null : value.replace(quote, quote + quote);
	}
	
	/**
	 * The count is written into the SQL as an integer and is not bound as a parameter.
	 */
	public int updateCount() {
		return update("counted="+ _counted);
	}
	public int updateMemo() {
		// The value is bound as a parameter, so any text, a null included, is stored as it is.
		return update("memo=?", _memo);
	}

	public int updateMemo2() {
		return update("memo2=?", _memo2);
	}
	/**
	 * Every update is limited to the row with _purchaseId. The args fill the ? placeholders in
	 * set, in order.
	 */
	private int update(String set, Object... args) {
		return	execSql("update "
		+ StringTable.TABLE_NAME_PURCHASE
		+ " set " + set + " where purchaseid="+_purchaseId, args);	}

	public int	getPurchaseID() {
		// Uses the base-class helper on the PurchaseID column. The returned id is not stored in
		// _purchaseId.
		return makeNewId(StringTable.TABLE_NAME_PURCHASE,	"PurchaseID");
	}
	public boolean delete(int purchaseId) {
		return delete(StringTable.TABLE_NAME_PURCHASE,	"purchaseId="+purchaseId);
	}

	public int	getRaceID() {
		return getIntQuick("raceId",StringTable.TABLE_NAME_PURCHASE, "purchaseid="+_purchaseId);
	}

	public int	getPurchaseNonCheckCount() {
		// Counts the rows whose Counted matches StringTable.COUNT_NONE.
		return getIntQuick("count(*)",StringTable.TABLE_NAME_PURCHASE, " Counted =" + StringTable.COUNT_NONE);
	}

	public String	getMemo(int purchaseID) {
		return getStringQuick("memo",StringTable.TABLE_NAME_PURCHASE, "purchaseId ="+String.valueOf(purchaseID));
	}

	/**
	 * Has the same effect as updateCount, but names the table literally and discards the result.
	 */
	public void updateCounted() {
		execSql("update purchaseinfo set counted="+String.valueOf(_counted)+" where purchaseid="+_purchaseId);
	}

	/**
	 * The field order does not matter, because ContentValues maps each column name to its value.
	 */
	public boolean insert() {
		ContentValues cv = new ContentValues();
		
		cv.put(StringTable.PURCHASE_ID,			_purchaseId);
		cv.put(StringTable.RACEINFO_ID,			_raceId);
		cv.put(StringTable.USER_Id,				_userId);
		cv.put(StringTable.MEMO,				_memo);
		cv.put(StringTable.MEMO2,				_memo2);	
		cv.put(StringTable.TIME_STAMP_UPPER,	_timeStampUpper);
		cv.put(StringTable.TIME_STAMP_LOWER,	_timeStampLower);
		cv.put(StringTable.COUNTED,				_counted);
		return insert(cv,StringTable.TABLE_NAME_PURCHASE);
	}
	
	/**
	 * Sorts in ascending order with limit 1, so at most the single earliest row is appended.
	 */
	public void loadOldestPurchase() {
		load(" order by timestampupper, timeStampLower limit 1");
	}

	/**
	 * Returns a prefix to which the caller appends a parenthesised list of race ids.
	 */
	public String getSlctInRaceIdStr() {
		return	"select purchaseid from purchaseinfo where raceid in ";
	}

	/**
	 * Returns a prefix to which the caller appends a single race id.
	 */
	public String getSlctRaceIdStr() {
		return	"select purchaseid from purchaseinfo where raceid=";
	}
}
