/*
 * Shows the monthly chart screen. After the parent's updateMain, listviewmonthset loads per-day
 * totals and the purchase and win counts for _year and _monthOfYear, limited to _place when it is
 * positive. It then lays out one bean per calendar day and fills the summary labels. The labels
 * are written only when the month has at least one row.
 */
package com.solrerix.airboat;

import android.os.Bundle;
import android.widget.TextView;

import com.solrerix.airboat.Beans.GeneralBean;
import com.solrerix.airboat.DB.PurchaseDetailDao;
import com.solrerix.utility.AppUtility;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MonthChartActivity extends ChartActivity {

	public MonthChartActivity() {
		_viewId = R.layout.chart_month;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("日別照会グラフ");
		setTitleText(_year + "年" + (_monthOfYear + 1) + "月");

	}

	@Override
	protected void updateMain() {
		super.updateMain();
		listviewmonthset();

	}

	void listviewmonthset() {

		int howmanybuy = 0;
		int howmanywon = 0;

		PurchaseDetailDao moneyDao = new PurchaseDetailDao(this);
		PurchaseDetailDao howmanyBuyDao = new PurchaseDetailDao(this);
		PurchaseDetailDao howmanyWonDao = new PurchaseDetailDao(this);

		// A positive _place selects the place-filtered queries; zero or less queries across all
		// places. Each query runs on its own DAO instance.
		if (_place > 0) {
			moneyDao.loadByMonthAndPlace(_year, _monthOfYear + 1, _place,
					getMarkFilter(), _tagItems);
			howmanybuy = howmanyBuyDao.getHowmanyPurchaseAndPlace(_year,
					_monthOfYear + 1, _place, getMarkFilter(), _tagItems);
			howmanywon = howmanyWonDao.getHowmanyWonAndPlace(_year,
					_monthOfYear + 1, _place, getMarkFilter(), _tagItems);
		} else {
			moneyDao.loadByMonth(_year, _monthOfYear + 1, getMarkFilter(), _tagItems);
			howmanybuy = howmanyBuyDao.getHowmanyPurchase(_year,
					_monthOfYear + 1, getMarkFilter(), _tagItems);
			howmanywon = howmanyWonDao.getHowmanyWon(_year,
					_monthOfYear + 1, getMarkFilter(), _tagItems);
		}

		ArrayList<GeneralBean> beanData = new ArrayList<GeneralBean>();
		if (moneyDao._these.size() == 0) {
			beanData.add(new GeneralBean(true));

		} else {

			Calendar calendar = Calendar.getInstance();
			// Calendar takes the zero-based month, while the DAO calls and makeTimeStamp take it
			// plus one.
			calendar.set(_year, _monthOfYear, 1);

			int i = 0;
			int day = 1;
			// Walks every day of the month and advances i only when row i's day timestamp equals
			// this day's. Rows must therefore come in ascending day order, with at most one per
			// day. With rows for days 3 and 10, days 1 and 2 get empty beans, day 3 takes row 0,
			// and day 10 takes row 1.
			while (calendar.get(Calendar.MONTH) == _monthOfYear) {
				GeneralBean bean = new GeneralBean();

				bean._date = day;

				if (i < moneyDao._these.size()
						&& moneyDao._these.get(i)._timeStampUpper == AppUtility
								.makeTimeStamp(_year, _monthOfYear + 1, day)) {
					bean._howmanyRound = moneyDao._these.get(i)._moneyNum;
					bean._howmanyWon = moneyDao._these.get(i)._gotNum;
					bean._howmuch = moneyDao._these.get(i)._money;
					bean._howmuchWon = moneyDao._these.get(i)._got;
					bean._timeStampUpper = moneyDao._these.get(i)._timeStampUpper;
					bean._howmanyWon_per = moneyDao._these.get(i)._gotNumPerTicket;

					i++;

				}
				beanData.add(bean);

				calendar.add(Calendar.DAY_OF_MONTH, 1);
				day++;
			}

			TextView v = (TextView) findViewById(R.id.howmanybuy);
			if (v != null)
				v.setText(String.valueOf(howmanybuy));

			v = (TextView) findViewById(R.id.howmanywon);
			if (v != null)
				v.setText(Long.toString(howmanywon));

			v = (TextView) findViewById(R.id.won_percent);
			if (v != null)
				v.setText(String.valueOf(howmanybuy != 0
						? (int) (howmanywon / howmanybuy * 100.0) : 0));

			v = (TextView) findViewById(R.id.maxmoney);
			if (v != null)
				v.setText(NumberFormat.getNumberInstance().format(_maxMoney)
						+ "円");

			v = (TextView) findViewById(R.id.minmoney);
			if (v != null)
				v.setText(NumberFormat.getNumberInstance().format(_minMoney)
						+ "円");

			// Win rate as a truncated whole percent with a % sign, or 0% when there are no
			// purchases.
			v = (TextView) findViewById(R.id.won_percent);
			if (v != null) {
				if (howmanybuy != 0) {
					v.setText(String.valueOf((int) ((double) howmanywon
							/ howmanybuy * 100.0)) + "%");
				} else {
					v.setText("0%");
				}

			}

		}
	}
}
