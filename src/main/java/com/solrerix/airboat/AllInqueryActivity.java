/*
 * Lists purchase totals grouped by year for the selected place, marks and tags. The totals load in
 * EasyAsyncTask's doInBackground, and the inherited bean list and adapter are filled when the load
 * succeeds. Tapping a year row saves the scroll position and opens YearInqueryActivity for that
 * year. showGraph sends the same beans and the screen's totals to AllChartActivity, and date
 * selection is ignored.
 */
package com.solrerix.airboat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solrerix.airboat.Beans.GeneralBean;
import com.solrerix.airboat.Beans.GeneralListAdaptor;
import com.solrerix.airboat.DB.PurchaseDetailDao;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.EasyAsyncTask;
import com.solrerix.utility.Sorter;

public class AllInqueryActivity extends GeneralInqueryActivity {

	public AllInqueryActivity() {
		super();
		_viewId = R.layout.inquery_all;
	}

	@Override
	protected void showGraph() {
		// A single bean with the null flag is the placeholder for no data, so the graph is skipped
		// and a toast is shown instead.
		if (_beanData.size() == 1 && ((GeneralBean) _beanData.get(0))._isNull == true) Toast.makeText(getApplicationContext(), "データがありません", Toast.LENGTH_SHORT).show();
		else {
			Sorter s = new Sorter();
			// The adapter is sorted by date before the bean list is placed in the intent.
			s.sortByDate(_listAdapter, false);

			Intent intent = new Intent(this, AllChartActivity.class);
			intent.putExtra("item", _beanData);
			intent.putExtra("xtitle", "収支グラフ");
			intent.putExtra("ytitle", "収支額");
			String place = "";
			// A place of 0 or below adds no name prefix, which leaves the title as the graph label
			// alone.
			if(_place > 0) place = AppUtility.getPlace(_place);
			
			intent.putExtra("title", place + " 収支グラフ");
			
			intent.putExtra("year", _year);
			intent.putExtra("monthOfYear", _monthOfYear);
			intent.putExtra("dayOfMonth", _dayOfMonth);
			intent.putExtra("place", _place);
			intent.putExtra("totalwon", _totalwon);
			intent.putExtra("howmuch", _howmuch);
			intent.putExtra("difference", _difference);
			intent.putExtra("wonSum", _wonSum);
			intent.putExtra("checkedItems", _checkedItems);
			// Because setBaseMoney sets _baseMoney to 0 in this class, the chart's base money is
			// _difference alone.
			intent.putExtra("baseMoney", _baseMoney + _difference);
			intent.putExtra("tagItems", getTagFilter());
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void dbDataSet() {
		setTitle("年別照会");
		setTitleText("");
		listviewYearset();
		setBaseMoney();
	}

	void setBaseMoney() {
		_baseMoney = 0;
	}

	void listviewYearset() {
		EasyAsyncTask.EasyAsyncTaskListener listener = new EasyAsyncTask.EasyAsyncTaskListener() {
			@Override
			public Object doInBackground(Object params) {
				PurchaseDetailDao pdd = new PurchaseDetailDao(_this);
				// Only the loaded DAO is passed on from here; all list and view work waits for
				// onSuccess.
				pdd.loadForYearAndPlace(0, 20991231, _place, getMarkFilter(), "/10000", getTagFilter());
				return pdd;
			}

			@Override
			public void onSuccess(Object pddObject) {
				PurchaseDetailDao pdd = (PurchaseDetailDao) pddObject;
				// Cleared as it is refilled, so two loads started together do not both append.
				_beanData.clear();

				if (pdd._these.size() == 0) {
					_beanData.add(new GeneralBean(true));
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
						_beanData.add(gb);
					}
				}
				_listAdapter = new GeneralListAdaptor(getApplicationContext(), _beanData, _this);

				ListView lv = (ListView) findViewById(R.id.listView);
				lv.setAdapter(_listAdapter);
				// Restores the scroll position saved by the last row tap, so returning from a year
				// view shows the same rows.
				lv.setSelectionFromTop(_position, _positionY);

				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ListView lv = (ListView) parent;
						_beanItem = (GeneralBean) lv.getItemAtPosition(position);

						// A year row is opened only when its timeStampUpper is nonzero; the
						// placeholder bean and zero rows show a toast instead.
						if (_beanItem._isNull || _beanItem._timeStampUpper == 0) Toast.makeText(getApplicationContext(), "データがありません", Toast.LENGTH_SHORT).show();
						else {
							_position = lv.getFirstVisiblePosition();
							_positionY = 0;
							// Stores the pixel offset of the first visible row so that a partly
							// scrolled row is restored exactly; the offset stays 0 when the list
							// has no children.
							if (lv.getChildCount() > 0) _positionY = lv.getChildAt(0).getTop();
							Intent intent = new Intent(AllInqueryActivity.this, YearInqueryActivity.class);
							intent.putExtra("timeStampUpper", _beanItem._timeStampUpper);
							intent.putExtra("place", _place);
							intent.putExtra("checkedItems", _checkedItems);
							intent.putExtra("tagItems", _tagBeans);
							startActivity(intent);
						}
					}
				});
				setUIdata();
			}
		};

		EasyAsyncTask pt = new EasyAsyncTask();
		pt.setListener(listener);
		pt.execute();
	}

	/**
	 * Left empty because this view covers every year and shows no selected date.
	 */
	@Override
	protected void setDate(int year, int monthOfYear, int dayOfMonth) {
	}

}
