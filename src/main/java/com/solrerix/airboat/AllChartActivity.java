/*
 * Builds the year-by-year chart screen. After the inherited update, it loads purchase totals over
 * the date range 0 to 20991231 for the selected place, mark filter and tags. From these it fills
 * the summary fields: purchase count, win count, highest and lowest money, and win rate. Each
 * loaded row also becomes a GeneralBean marked as all-years, with a placeholder bean when no rows
 * exist.
 */
package com.solrerix.airboat;

import android.os.Bundle;
import android.widget.TextView;

import com.solrerix.airboat.Beans.GeneralBean;
import com.solrerix.airboat.DB.PurchaseDetailDao;
import com.solrerix.utility.AppUtility;

import java.text.NumberFormat;
import java.util.ArrayList;

public class AllChartActivity extends ChartActivity {

	public AllChartActivity() {
		super();
		_viewId = R.layout.chart_year;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("年別照会グラフ");
		setTitleText("");
	}
	
	protected void updateMain() {
		super.updateMain();
		listviewmonthset();
	}

	void listviewmonthset() {
		PurchaseDetailDao pdd = new PurchaseDetailDao(this);
		PurchaseDetailDao howmanyBuyDao = new PurchaseDetailDao(this);
		PurchaseDetailDao howmanyWonDao = new PurchaseDetailDao(this);
		pdd.loadForYearAndPlace(0, 20991231, _place, getMarkFilter(), "/10000", _tagItems);
		int howmanyPurchase = howmanyBuyDao.getHowmanyPurchaseAndPlaceCore(0, 20991231, _place, getMarkFilter(), _tagItems);
		long howmanyWon = howmanyWonDao.getHowmanyWonAndPlaceCore(0, 20991231, _place, getMarkFilter(), _tagItems);

		ArrayList<GeneralBean> beans = new ArrayList<GeneralBean>();

		// When nothing is loaded, the summary views are not touched and keep whatever text they
		// had before.
		if (pdd._these.size() == 0) {
			beans.add(new GeneralBean(true));
		} else {
			for (int i = 0; i < pdd._these.size(); i++) {
				GeneralBean gb = new GeneralBean();
				gb._date = Integer.parseInt(AppUtility.getYearOfDate(String.valueOf(pdd._these.get(i)._timeStampUpper)));
				gb._howmanyRound = pdd._these.get(i)._moneyNum;
				gb._howmanyWon = pdd._these.get(i)._gotNum;
				gb._howmuch = pdd._these.get(i)._money;
				gb._howmuchWon = pdd._these.get(i)._got;
				gb._timeStampUpper = pdd._these.get(i)._timeStampUpper;
				gb._howmanyWon_per = pdd._these.get(i)._gotNumPerTicket;
				gb._isAll = true;
				beans.add(gb);
			}

			{
				TextView tv = (TextView) this.findViewById(R.id.howmanybuy);
				if (tv != null) {
					tv.setText(String.valueOf(howmanyPurchase));
				}
			}

			{
				TextView tv = (TextView) this.findViewById(R.id.howmanywon);
				if (tv != null) tv.setText(Long.toString(howmanyWon));
			}

			{
				TextView tv = (TextView) this.findViewById(R.id.maxmoney);
				// _maxMoney and _minMoney are inherited fields and are not set in this method.
				if (tv != null) tv.setText(NumberFormat.getNumberInstance().format(_maxMoney) + "円");
			}

			{
				TextView tv = (TextView) this.findViewById(R.id.minmoney);
				if (tv != null)
					tv.setText(NumberFormat.getNumberInstance().format(_minMoney) + "円");
			}

			{
				TextView tv = (TextView) this.findViewById(R.id.won_percent);
				if (tv != null) {
					// The cast truncates, so 7 wins out of 20 purchases gives 35% and 1 out of 3
					// gives 33%; zero purchases shows 0% instead of dividing by zero.
					int percent = (howmanyPurchase != 0) ? (int) ((double) howmanyWon / (double) howmanyPurchase * (double) 100) : 0;
					tv.setText(String.valueOf(percent) + "%");
				}
			}
		}
	}

}
