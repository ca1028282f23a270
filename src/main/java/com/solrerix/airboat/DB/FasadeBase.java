/*
 * Base helper holding a context. It inserts ContentValues into a named table through the
 * SubOpenHelper singleton and returns false only when insert reports -1.
 */
package com.solrerix.airboat.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class FasadeBase {
	Context _context;
	public FasadeBase(Context context){
		_context = context;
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

		if (rowId != -1) {
			result = true;
		}
		
		return result;
	}

}
