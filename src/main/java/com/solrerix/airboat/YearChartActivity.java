/*
 * Builds a twelve-month chart view for one year from purchase-detail totals and fills the summary
 * fields around it. The constructor picks the layout before the inherited setup runs. Each refresh
 * goes through updateMain, which runs the inherited update first and then listviewmonthset. That
 * method queries either by year and place or by year alone, turns the per-month rows into one bean
 * per calendar month, and writes the purchase count, win count, money range and hit percentage
 * into whichever views the layout has.
 */
package com.solrerix.airboat;

import android.os.Bundle;
import android.widget.TextView;

import com.solrerix.airboat.Beans.GeneralBean;
import com.solrerix.airboat.DB.PurchaseDetailDao;
import com.solrerix.utility.AppUtility;

import java.text.NumberFormat;
import java.util.ArrayList;

public class YearChartActivity extends ChartActivity{
	public YearChartActivity(){
		_viewId = R.layout.chart_year;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	    

	    setTitle("月別照会グラフ");
	    setTitleText(""+_year+"年");
		
	}	
	@Override
	protected void updateMain() {
		super.updateMain();
		listviewmonthset();
	}
	void listviewmonthset(){
		// Three separate DAO objects are used, one for the row load and one for each count query.
		PurchaseDetailDao purchaseDetail = new PurchaseDetailDao(this);
		PurchaseDetailDao purchaseDetailCount = new PurchaseDetailDao(this);
		PurchaseDetailDao purchaseDetailCountWon = new PurchaseDetailDao(this);
		int hmpur, hmwon;
		// A positive _place limits every query to that place; zero or below queries all places.
		if(_place >0){
			purchaseDetail.loadByYearAndPlace(_year, _place, getMarkFilter(), _tagItems);
			hmpur = purchaseDetailCount.getHowmanyPurchaseAndPlace(_year, _place, getMarkFilter(), _tagItems);
			hmwon = purchaseDetailCountWon.getHowmanyWonAndPlace(_year, _place, getMarkFilter(), _tagItems);
		}else{
			purchaseDetail.loadByYear(_year, getMarkFilter(), _tagItems);
			hmpur = purchaseDetailCount.getHowmanyPurchase(_year, getMarkFilter(), _tagItems);
			hmwon = purchaseDetailCountWon.getHowmanyWon(_year, getMarkFilter(), _tagItems);
		}
		ArrayList<GeneralBean> groupData;
		groupData = new ArrayList<GeneralBean>();		
		
		// With no rows a single empty marker bean stands for the whole year, and the summary views
		// below are left as they were.
		if(purchaseDetail._these.size() ==0){
			GeneralBean bean = new GeneralBean(true);
			groupData.add(bean);
		}else{
			// idx_tmp points at the next unused row and moves on only when that row's month equals
			// idx. Rows must be in ascending month order, at most one per month, to all be used.
			// For rows for months 3 and 7, all twelve beans are made but only those for months 3
			// and 7 carry totals.
			int idx_tmp =0;
			for(int idx = 1; idx <=12; idx++){
				GeneralBean bean = new GeneralBean();
				bean._date = idx;//プロパティの流用　月
				if(idx_tmp < purchaseDetail._these.size() && 
						AppUtility.getMonthOfTimeStampUpper(purchaseDetail._these.get(idx_tmp)._timeStampUpper)==idx){
					bean._howmanyRound = purchaseDetail._these.get(idx_tmp)._moneyNum;
					bean._howmanyWon = purchaseDetail._these.get(idx_tmp)._gotNum;
					bean._howmuch = purchaseDetail._these.get(idx_tmp)._money;
					bean._howmuchWon = purchaseDetail._these.get(idx_tmp)._got;
					bean._timeStampUpper = purchaseDetail._these.get(idx_tmp)._timeStampUpper;
					bean._howmanyWon_per = purchaseDetail._these.get(idx_tmp)._gotNumPerTicket;
					idx_tmp++;
				}
				bean._isYear = true;
				groupData.add(bean);
			}
			//UI表示
			
	        TextView howmanybuy = ((TextView)findViewById(R.id.howmanybuy));
	        // Each view is looked up by id and written only if found, so a layout without one of
	        // these ids is still accepted.
	        if(howmanybuy != null) {
	        	howmanybuy.setText(String.valueOf(hmpur));
	        }
	        TextView howmanywon = ((TextView)findViewById(R.id.howmanywon));
	        if(howmanywon != null) {
	        	howmanywon.setText(Long.toString(hmwon));
	        }
	        TextView maxmoney = ((TextView)findViewById(R.id.maxmoney));
	        if(maxmoney != null) {
	        	maxmoney.setText(NumberFormat.getNumberInstance().format(_maxMoney)+"円");
	        }
	        
	        TextView minmoney = ((TextView)findViewById(R.id.minmoney));
	        if(minmoney != null) {
	        	minmoney.setText(NumberFormat.getNumberInstance().format(_minMoney)+"円");
	        }
	        
	        TextView result_percent = ((TextView)findViewById(R.id.won_percent));
	        if(result_percent != null) {
	        	int took_percent	;
	        	// The zero check guards the division. For example, 3 wins out of 8 purchases gives
	        	// 0.375 * 100 = 37.5, which the int cast cuts to 37.
	        	if(hmpur != 0){
	        		took_percent	=(int) (((double) hmwon / (double) hmpur)*100);
	        	}else{
	        		took_percent = 0;
	        	}
	            result_percent.setText(String.valueOf(took_percent) +"%");
	        }
		}
	}
}
