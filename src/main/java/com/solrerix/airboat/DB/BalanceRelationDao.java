/*
 * Stores the link between a purchase and a balance row, so a purchase's balance entry can be found
 * or removed. insert writes the _purchaseId and _balanceId fields.
 */
package com.solrerix.airboat.DB;

import android.content.ContentValues;
import android.content.Context;

import com.solrerix.utility.StringTable;

public class BalanceRelationDao extends DaoBase {
	//constructor
	public BalanceRelationDao(Context context) {
		super(context);
	}

	public boolean insert(){
		ContentValues values = new ContentValues();
		
		values.put(StringTable.PURCHASE_ID, _purchaseId);
		values.put(StringTable.BALANCE_ID, _balanceId);

		return insert(values, StringTable.TABLE_NAME_BALANCE_RELATION);
	}

	public boolean delete(int purchaseid){
		return delete(StringTable.TABLE_NAME_BALANCE_RELATION,"purchaseId="+purchaseid);
	}
	
	public int getBalanceId(int purchaseid){
		// Returns -1 when the purchase has no linked row.
		return getIntQuick("balanceId", StringTable.TABLE_NAME_BALANCE_RELATION, "purchaseid="+purchaseid);
	}

	public int _purchaseId = 0;
	public int _balanceId = 0;
}
