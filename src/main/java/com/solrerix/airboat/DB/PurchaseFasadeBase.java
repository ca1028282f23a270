/*
 * Holds the four DAOs shared by the purchase facades. Once, at construction, it snapshots the
 * purchase and balance ids, the current date and time, and the race date into a CurrentData object
 * that the subclasses read and update.
 */
package com.solrerix.airboat.DB;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PurchaseFasadeBase extends FasadeBase{

    protected PurchaseDao _pDao;
    protected BalanceDao _dDao;
    protected PurchaseDetailDao _pdDao;
    protected RaceInfoDao _rDao;
    protected CurrentData _currentData;
	
	public PurchaseFasadeBase(Context context , PurchaseDao pDao,BalanceDao dDao,PurchaseDetailDao pdDao,RaceInfoDao rDao) {
		super(context);
		_pDao = pDao;
		_dDao = dDao;
		_pdDao = pdDao;
		_rDao = rDao;
		init();
		
	}
	protected void init(){
		
		Date date = new Date();
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmss");
		// Both parts become plain ints, so 14:05:09 gives 140509. A time before 10 o'clock loses
		// its leading zero, so 09:05:00 gives 90500.
		int timeStampUpper = Integer.parseInt(sdf1.format(date));
		int timeStampLower = Integer.parseInt(sdf2.format(date));
		sdf1 = new SimpleDateFormat("yyyyMMdd");
		// _rDao._date is copied now, so the race date must be set on the DAO before construction;
		// later changes to it are not seen here.
		_currentData = new CurrentData(_pDao.getPurchaseID(),_dDao.getBalanceID(),0,timeStampUpper,timeStampLower,_rDao._date);
	}
	
	//============================================
	// class
	//============================================
	protected class CurrentData{
		
		public int _currentPurchaseID = 0;
		public int _currentRaceInfoID = 0;
		public int _currentBalanceID = 0;
		/**
		 * Recomputed by calcCurrentPay before each balance insert.
		 */
		public int _currentPay = 0;
		public int _timeStampUpper = 0;
		public int _timeStampLower = 0;
		public int _date = 0;
		
		public CurrentData(int currentPurchaseID ,int currentBalanceID ,int currentPay , int timeStampUpper , int timeStampLower , int date){
			_currentPurchaseID = currentPurchaseID;
			_currentBalanceID = currentBalanceID;
			_currentPay = currentPay;
			_timeStampUpper = timeStampUpper;
			_timeStampLower = timeStampLower;
			_date = date;
		}
	}
	
}
