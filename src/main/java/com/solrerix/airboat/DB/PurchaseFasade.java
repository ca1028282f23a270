/*
 * Records one purchase as a set of linked rows. It finds or creates the race row, then writes the
 * purchase, its detail lines, a negative balance entry for the total stake, and a row tying that
 * balance to the purchase. All steps share the ids and timestamps fixed in CurrentData when the
 * facade was built. The race fields on _rDao and the detail list on _pdDao must be filled before
 * insert is called.
 */
package com.solrerix.airboat.DB;

import android.content.Context;

import com.solrerix.utility.StringTable;

public class PurchaseFasade extends PurchaseFasadeBase {

	
	public PurchaseFasade(Context context,PurchaseDao pDao,BalanceDao dDao,PurchaseDetailDao pdDao,RaceInfoDao rDao){
		super(context,pDao,dDao,pdDao,rDao);
	}
	
	
	
	public boolean insert(){
		// The race is looked up by place, round and race date. A result of -1 means no match, and
		// only then is a race row created, so its id exists before the purchase row refers to it.
		_rDao._raceId = _rDao.getRaceID(_rDao._placeId, _rDao._round, _currentData._date);
		_currentData._currentRaceInfoID = _rDao._raceId;
		if(_currentData._currentRaceInfoID == -1){
			insertRaceInfo();
		}
		insertPurchaseInfo();
		insertPurchaseInfoDetail();
		insertBalance();
		
		//再執行關聯
		BalanceRelationDao dRDao = new BalanceRelationDao(_context);
		dRDao._balanceId = _currentData._currentBalanceID;
		dRDao._purchaseId =_currentData._currentPurchaseID;
		dRDao.insert();
		return true;
	}
	private boolean insertRaceInfo(){
		// The new id comes from the RaceId column; place, round, racers and link stay as the
		// caller set them on _rDao.
		_currentData._currentRaceInfoID = _rDao.getRaceID();
		_rDao._raceId = _currentData._currentRaceInfoID;
		_rDao._date = _currentData._date;
		return _rDao.insert();
	}
	private boolean insertPurchaseInfo(){
		_pDao._purchaseId = _currentData._currentPurchaseID;
		_pDao._raceId = _currentData._currentRaceInfoID;
		// The purchase's upper timestamp is the race date, while detail and balance rows take the
		// day the facade was built.
		_pDao._timeStampUpper = _currentData._date;
		_pDao._timeStampLower = _currentData._timeStampLower;
		
		return _pDao.insert();
	}
	private boolean insertPurchaseInfoDetail(){
		
		for(int i=0 ; i < _pdDao._these.size(); i++){
			_pdDao._these.get(i)._purchaseId = _currentData._currentPurchaseID;
			_pdDao._these.get(i)._timeStampUpper = _currentData._timeStampUpper;
			_pdDao._these.get(i)._timeStampLower = _currentData._timeStampLower;
		}
		return _pdDao.insert();
	}
	private boolean insertBalance(){
		_dDao._balanceId = _currentData._currentBalanceID;
		_dDao._commitType = StringTable.COMMIT_PURCHASE;
		calcCurrentPay();
		// The stake total is stored negated, so details of 100 and 200 give a balance entry of
		// -300.
		_dDao._money = 0 - _currentData._currentPay;
		_dDao._timeStampUpper = _currentData._timeStampUpper;
		_dDao._timeStampLower = _currentData._timeStampLower;
		return _dDao.insert();
	}
	private void calcCurrentPay(){
		_currentData._currentPay = 0;
		for(int i=0 ; i < _pdDao._these.size(); i++){
			_currentData._currentPay += _pdDao._these.get(i)._money;
		}
		return ;
	}
}
