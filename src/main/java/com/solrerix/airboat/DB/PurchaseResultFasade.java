/*
 * Settles purchases against race results and builds display beans from stored purchases.
 * updateResult writes payouts to detail rows and, when a line paid, adds a positive balance entry
 * linked to the purchase. The list methods load purchase rows, then makeMainBeanList or
 * makeHighMainBeanList join each one with its race row and detail lines into a MainBean. Errors
 * inside their try blocks are printed and the result becomes null. Several methods replace the
 * shared _pdDao field, so later calls that read _pdDao see whichever DAO was left behind.
 */
package com.solrerix.airboat.DB;

import android.content.Context;

import com.solrerix.airboat.Beans.IBean;
import com.solrerix.airboat.Beans.MainBeamComparator;
import com.solrerix.airboat.Beans.MainBean;
import com.solrerix.airboat.Beans.ResultBean;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.StringTable;

import java.util.ArrayList;
import java.util.Collections;

public class PurchaseResultFasade extends PurchaseFasadeBase {

	
	public PurchaseResultFasade(Context context,PurchaseDao pDao,BalanceDao dDao,PurchaseDetailDao pdDao,RaceInfoDao rDao){
		super(context,pDao,dDao,pdDao,rDao);
		
	}
	
	/**
	 * detailResults runs parallel to the bean's per-line lists (ways, numbers, stakes), so it must
	 * not be longer than they are; an entry of 0 means that line did not pay. _pDao and _rDao must
	 * already hold the purchase id, race id and winning way to save.
	 */
	public void updateResult(MainBean mb , ArrayList<Integer> detailResults){
		
		_pDao.updateCounted();
		_rDao.updateWinningWay();
		boolean isInsertBalance = false;
		int winMoney = 0;
		for(int i=0;i<detailResults.size();i++){
			if(detailResults.get(i) != 0){
				PurchaseDetailDao pdDao = new PurchaseDetailDao(_context);
				pdDao._purchaseId = _pDao._purchaseId ;
				pdDao._got = detailResults.get(i);
				// Payouts are only summed while mb._won is 0, that is, when no winnings were
				// recorded before, so a repeated update adds no second balance entry.
				if(mb._won == 0){
					// The payout is treated as a rate per 100 of stake; 150 on a stake of 200
					// gives 300. The stakes are longs, so the product cannot overflow int before
					// the division.
					winMoney +=((detailResults.get(i) * mb._moneyDetail.get(i)) / 100);
				}
				pdDao._way = mb._ways.get(i);
				pdDao._number1 = mb._number1.get(i);
				pdDao._number2 = mb._number2.get(i);
				pdDao._number3 = mb._number3.get(i);
				pdDao.updateGot();
				isInsertBalance = true;
			}
		}
		// The balance is left alone when no line paid or when the purchase already had winnings.
		if(isInsertBalance == true && mb._won == 0){
			_dDao._balanceId = _currentData._currentBalanceID;
			_dDao._commitType = StringTable.COMMIT_WIN;
			_dDao._money = winMoney;
			_dDao._timeStampUpper = mb._date;
			_dDao._timeStampLower = _currentData._timeStampLower;
			_dDao.insert();

			BalanceRelationDao dRDao = new BalanceRelationDao(_context);
			dRDao._balanceId = _currentData._currentBalanceID;
			dRDao._purchaseId =_pDao._purchaseId;
			dRDao.insert();

		}
	}
	
	/**
	 * marks filter the detail rows by their memo; null loads all of them.
	 */
	private void makeMainBeanList(ArrayList<IBean> ibeans , ArrayList<PurchaseDao> pDaoList, String[] marks ){
		
		// Builds one bean per purchase, in list order. Counts and sums use the same marks filter
		// as the loaded detail lines, so the totals match the lists.
		MainBean mb = null;
		for(int i=0;i<pDaoList.size() ; i++){
			mb = new MainBean();
			
			RaceInfoDao rDao = new RaceInfoDao(_context);
			rDao._raceId = pDaoList.get(i)._raceId;
			rDao.load();
			mb._place = AppUtility.getPlace(rDao.getPlaceId());
			mb._round = rDao._round;
			mb._date = rDao._date;
			mb._deadLine = rDao._deadLine;
			mb._link = rDao._link;
			mb._purchaseID = pDaoList.get(i)._purchaseId;
			mb._counted = pDaoList.get(i)._counted;
			mb._timeUpper = pDaoList.get(i)._timeStampUpper;
			mb._timeLower = pDaoList.get(i)._timeStampLower;
			mb._memo = pDaoList.get(i)._memo;
			mb._memo2 = pDaoList.get(i)._memo2;

			// Replaces the shared detail DAO, so after the loop _pdDao holds the last purchase's
			// lines.
			_pdDao = new PurchaseDetailDao(_context);

			_pdDao._purchaseId = pDaoList.get(i)._purchaseId;
			_pdDao.load(marks);
			mb._buyNum = _pdDao.getCount(marks);
			mb._money = _pdDao.getMoneySum(marks);
			mb._won = _pdDao.getGotSum(marks);
			mb._wonNum = _pdDao.getGotCount(marks);

			for(int j=0 ; j < _pdDao._these.size() ; j++){
				mb._ways.add(_pdDao._these.get(j)._way);
				mb._number1.add(_pdDao._these.get(j)._number1);
				mb._number2.add(_pdDao._these.get(j)._number2);
				mb._number3.add(_pdDao._these.get(j)._number3);
				mb._moneyDetail.add(_pdDao._these.get(j)._money);
				mb._memos.add(_pdDao._these.get(j)._memo);
			}
			ibeans.add(mb);	
		}
	}
	
	private void makeMainBeanList(ArrayList<IBean> ibeans , ArrayList<PurchaseDao> pDaoList){
		makeMainBeanList(ibeans,pDaoList,null);
	}
	
	/**
	 * Builds one bean per row that loadHigh put in pdDao; each row supplies the purchase id,
	 * count, stake and payout. The purchase row, all of that purchase's lines and its race row are
	 * loaded separately. The first loaded purchase row is used, so an id with no row throws and
	 * the caller returns null.
	 */
	private void makeHighMainBeanList(ArrayList<IBean> ibeans , PurchaseDetailDao pdDao ){
		
		MainBean mb = null;
		for(int i=0;i < pdDao._these.size();i++){
			mb = new MainBean();

			PurchaseDao pDao = new PurchaseDao(_context);
			pDao._purchaseId = pdDao._these.get(i)._purchaseId;
			pDao.load();
			mb._purchaseID = pDao._purchaseId;
			mb._counted = pDao._these.get(0)._counted;
			mb._timeUpper = pDao._these.get(0)._timeStampUpper;
			mb._timeLower = pDao._these.get(0)._timeStampLower;
			mb._memo = pDao._these.get(0)._memo;
			mb._memo2 = pDao._these.get(0)._memo2;
			mb._buyNum = pdDao._these.get(i)._moneyNum;
			mb._money = _pdDao._these.get(i)._money;
			mb._won = _pdDao._these.get(i)._got;
			mb._wonNum = _pdDao._these.get(i)._gotNum;
			
			// The detail lines of this purchase alone.
			PurchaseDetailDao detailDao = new PurchaseDetailDao(_context);
			detailDao._purchaseId = pDao._purchaseId;
			detailDao.load(null);
			for(int j=0;j<detailDao._these.size();j++){
				mb._ways.add(detailDao._these.get(j)._way);
				mb._number1.add(detailDao._these.get(j)._number1);
				mb._number2.add(detailDao._these.get(j)._number2);
				mb._number3.add(detailDao._these.get(j)._number3);
				mb._moneyDetail.add(detailDao._these.get(j)._money);
			}
			RaceInfoDao rDao = new RaceInfoDao(_context);
			rDao._raceId = pDao._these.get(0)._raceId;
			rDao.load();
			mb._place = AppUtility.getPlace(rDao.getPlaceId());
			mb._round = rDao._round;
			mb._date = rDao._date;
			mb._deadLine = rDao._deadLine;
			mb._link = rDao._link;
			
			ibeans.add(mb);
			
		}
	}
	
	//============================================
	// method
	//============================================
	public MainBean getResult(String link , int round){
		MainBean mb = null;
		// Every purchase on the race is read into one bean. The way and number lists gather the
		// lines of all of them, while the scalar fields end with the last purchase. If no race
		// matches, _raceId keeps its earlier value.
		_rDao.load(link,round);
		
		try{
			ArrayList<PurchaseDao> pDaoList = null;
			mb = new MainBean();
			_pDao.loadByRaceId(_rDao._raceId);
			pDaoList = _pDao._these;
			for(int i=0 ; i < pDaoList.size() ; i++){
				mb._place = AppUtility.getPlace(_rDao.getPlaceId());
				mb._round = _rDao._round;
				mb._date = _rDao._date;
				mb._deadLine = _rDao._deadLine;
				mb._link = _rDao._link;
				mb._purchaseID = pDaoList.get(i)._purchaseId;
				mb._counted = pDaoList.get(i)._counted;
				mb._timeUpper = pDaoList.get(i)._timeStampUpper;
				mb._timeLower = pDaoList.get(i)._timeStampLower;
				mb._memo = pDaoList.get(i)._memo;
				mb._memo2 = pDaoList.get(i)._memo2;

				_pdDao = new PurchaseDetailDao(_context);

				_pdDao._purchaseId = pDaoList.get(i)._purchaseId;
				_pdDao.load(null);
				mb._buyNum = _pdDao.getCount();
				mb._money = _pdDao.getMoneySum();
				mb._won = _pdDao.getGotSum();

				for(int j=0 ; j < _pdDao._these.size() ; j++){
					mb._ways.add(_pdDao._these.get(j)._way);
					mb._number1.add(_pdDao._these.get(j)._number1);
					mb._number2.add(_pdDao._these.get(j)._number2);
					mb._number3.add(_pdDao._these.get(j)._number3);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			mb = null;
		}
		return mb;
	}
	
	public ArrayList<IBean> getResultList(int status){
		return getResultList(status,false);
	}
	/**
	 * Status 0 lists purchases without a result, topped up with unchecked ones. Any other status
	 * is passed to loadNoResult, and that list is sorted only for ascending order. Exceptions are
	 * caught only on the status 0 path.
	 */
	public ArrayList<IBean> getResultList(int status , boolean isASC){
		
		ArrayList<IBean> mbList = new ArrayList<IBean>();
		
		if(status == 0){
			_pDao.loadNoResult();
			// fill up to 20 entries with unchecked purchases
			int size = 20 - _pDao._these.size();
			
			try{
				
				makeMainBeanList(mbList,_pDao._these);
				// With 5 unresolved purchases, size is 15 and up to 15 unchecked ones are added
				// before the whole list is sorted. With 25, size is -5: nothing is added, and the
				// load order stays unless isASC is set. A size of 0 still runs the query and the
				// sort.
				if(size >= 0){
					PurchaseDao pDao = new PurchaseDao(_context);
					pDao.loadNotCheck(size);
				
					makeMainBeanList(mbList,pDao._these);
					Collections.sort(mbList, new MainBeamComparator(isASC));
				}else if(isASC){
					Collections.sort(mbList, new MainBeamComparator(isASC));
				}
				
			}catch(Exception e){
				e.printStackTrace();
				mbList = null;
			}
			return mbList;
		}else{
			_pDao.loadNoResult(status);
			makeMainBeanList(mbList,_pDao._these);
			if(isASC){
				Collections.sort(mbList, new MainBeamComparator(isASC));
			}
			return mbList;
		}
	}
	
	
	public ArrayList<IBean> getRecentResultList(int size){
		
		ArrayList<IBean> mbList = new ArrayList<IBean>();
		
		try{
			PurchaseDao pDao = new PurchaseDao(_context);
			// The rows come back in the order loadFixed gives, and the comparator's default order
			// then sorts them.
			pDao.loadFixed(size);
			makeMainBeanList(mbList,pDao._these);
			Collections.sort(mbList, new MainBeamComparator());
		}catch(Exception e){
			e.printStackTrace();
			mbList = null;
		}
		
		return mbList;
	}
	
	
	public ArrayList<IBean> getResultListByDate(int date,String[] marks ,String[] tags){
		
		ArrayList<IBean> mbList = new ArrayList<IBean>();
		
		// This load runs outside the try, so its exceptions reach the caller. Marks and tags
		// filter purchases here, and marks filter each purchase's lines again later.
		_pDao.loadByDateMark(date ,marks , tags);
		
		try{
			makeMainBeanList(mbList,_pDao._these,marks);
		}catch(Exception e){
			e.printStackTrace();
			mbList = null;
		}
		return mbList;
		
	}
	public ArrayList<IBean> getResultListByDate(int date){
		return getResultListByDate(date,null,null);
	}	
		
		
	public ArrayList<IBean> getHighResultList(){
		
		ArrayList<IBean> mbList = new ArrayList<IBean>();
		
		_pdDao.loadHigh();
		
		try{
			makeHighMainBeanList(mbList,_pdDao);
		}catch(Exception e){
			e.printStackTrace();
			mbList = null;
		}
		return mbList;
		
	}
	
	public ArrayList<ResultBean> getResultShowList(String[] marks ){
		
		ArrayList<ResultBean> result = new ArrayList<ResultBean>();
		ResultBean rb;
		// The rows depend on the shared _pdDao, including any purchase id left on it by an earlier
		// call. One ResultBean is made per loaded line.
		_pdDao.load(marks);
		for(int i=0;i<_pdDao._these.size();i++){
			rb = new ResultBean();
			rb._purchaseId = _pdDao._these.get(i)._purchaseId;
			rb._way = _pdDao._these.get(i)._way;
			rb._number1 = _pdDao._these.get(i)._number1;
			rb._number2 = _pdDao._these.get(i)._number2;
			rb._number3 = _pdDao._these.get(i)._number3;
			rb._money = _pdDao._these.get(i)._money;
			rb._got = _pdDao._these.get(i)._got;
			rb._memo = _pdDao._these.get(i)._memo;
			result.add(rb);
		}
		return result;
	}
	
}
