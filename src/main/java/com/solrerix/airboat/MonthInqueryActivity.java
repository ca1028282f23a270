/*
 * Lists a month's results one row per calendar day. The user can jump to this month or last month,
 * open a day's detail screen, or show the month's chart. dbDataSet drives each load: it sets the
 * titles and starts two background tasks. One rebuilds _beanData, the list adapter and its click
 * handling; the other computes _baseMoney from totals loaded up to day 1 of the month. showGraph
 * passes _beanData, _baseMoney and the parent's totals to MonthChartActivity as those tasks have
 * last stored them.
 */
package com.solrerix.airboat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.solrerix.airboat.Beans.GeneralBean;
import com.solrerix.airboat.Beans.GeneralListAdaptor;
import com.solrerix.airboat.DB.PurchaseDetailDao;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.EasyAsyncTask;
import com.solrerix.utility.Sorter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MonthInqueryActivity extends GeneralInqueryActivity {

	public MonthInqueryActivity() {
		_viewId = R.layout.inquery_month;
		// Only year and month are formatted, and the day picker is listed for hiding.
		_dateFormat = "yyyy-M";

		_gonePickers.add("mDayPicker");
	}

	/**
	 * Has no body, so setDate calls here change nothing. The button handlers set _year and
	 * _monthOfYear directly before calling update().
	 */
	@Override
	protected void setDate(int year, int monthOfYear, int dayOfMonth) {

	}

	@Override
	protected void showGraph() {

		// _beanData holds one bean per day once a month has rows, and a single placeholder
		// otherwise. One entry or fewer therefore means there is nothing to chart.
		if (_beanData.size() <= 1) {
			Toast.makeText(getApplicationContext(), "データがありません",
					Toast.LENGTH_SHORT).show();

			return;
		}

		// 時系列でリストをソート
		Sorter sorter = new Sorter();
		sorter.sortByDate(_listAdapter, false);

		// A shallow copy lets future days be dropped for the chart while _beanData, which backs
		// the list adapter, keeps every day.
		ArrayList<GeneralBean> current = (ArrayList<GeneralBean>) _beanData
				.clone();

		for (int i = 0; i < current.size(); i++) {

			GeneralBean b = current.get(i);
			int upper = AppUtility.makeTimeStamp(_year, _monthOfYear + 1,
					b._date);
			if (AppUtility.IsFuture(upper)) {
				// Stepping i back after a removal keeps the next element, which has shifted into
				// slot i, from being skipped.
				current.remove(i);
				i--;
			}

		}

		// グラフを表示させる
		Intent intent = new Intent(this, MonthChartActivity.class);
		intent.putExtra("item",// 送る値オブジェクト
				current);

		intent.putExtra("xtitle",
				"収支グラフ");
		intent.putExtra("ytitle",
				"収支額");

		String totalMonth = String.valueOf(_year) + "/"
				+ String.valueOf(_monthOfYear + 1);
		intent.putExtra("title", (_place > 0 ? totalMonth + ":"
				+ AppUtility.getPlace(_place) : totalMonth) + " 収支グラフ");

		intent.putExtra("year", _year);
		intent.putExtra("monthOfYear", _monthOfYear);
		intent.putExtra("dayOfMonth", _dayOfMonth);
		intent.putExtra("place", _place);

		intent.putExtra("totalwon", _totalwon);
		intent.putExtra("howmuch", _howmuch);
		intent.putExtra("difference", _difference);
		intent.putExtra("wonSum", _wonSum);
		intent.putExtra("checkedItems", _checkedItems);

		// The chart starts from the balance carried in before the month plus this month's
		// difference.
		intent.putExtra("baseMoney", _baseMoney + _difference);
		intent.putExtra("tagItems", getTagFilter());

		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Button button = (Button) findViewById(R.id.today);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 今月の収支を表示する

				Calendar cal = Calendar.getInstance();

				_year = cal.get(Calendar.YEAR);
				_monthOfYear = cal.get(Calendar.MONTH);
				setDate(_year, _monthOfYear + 1, 1);

				update();
			}
		});
		
		button = (Button) findViewById(R.id.yesterday);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 先月の収支を表示する

				Calendar cal = Calendar.getInstance();

				// Calendar.add also rolls the year, so in January this gives December of the
				// previous year.
				cal.add(Calendar.MONTH, -1);
				
				_year = cal.get(Calendar.YEAR);
				_monthOfYear = cal.get(Calendar.MONTH);
				setDate(_year, _monthOfYear + 1, 1);

				update();
			}
		});

		RadioGroup rg = (RadioGroup) findViewById(R.id.RadioGroupB); // RadioGroupを取得。

		Calendar pick = new GregorianCalendar(_year, _monthOfYear, _dayOfMonth);
		Calendar today = new GregorianCalendar();
		today.setTime(new Date());
		
		// Counts whole months from the picked date to today. For example, picking December while
		// today is in January of the next year gives 1*12 + (0 - 11) = 1, which checks the
		// last-month button. Future picks give negative values and fall to the default.
		int month = (today.get(Calendar.YEAR) - pick.get(Calendar.YEAR))*12 + (today.get(Calendar.MONTH) - pick.get(Calendar.MONTH));

		switch (month)
		{
		case 0 :
			rg.check(R.id.today);
			break;
		case 1:
			rg.check(R.id.yesterday);
			break;
		default:
			rg.check(R.id.button_pickup_date);
		}

	}

	/**
	 * Sets both dates to day 1, then steps end forward a month at a time while it is before start,
	 * counting the steps. For example, start in March and end in January of the same year gives 2.
	 * When start is not later, the loop never runs, and the result is 1 if the month fields
	 * differ, else 0.
	 */
	public int differenceMonth(Date start, Date end) {
		Calendar work = Calendar.getInstance();
		work.setTime(start);
		work.set(Calendar.DAY_OF_MONTH, 1);

		Calendar end2 = Calendar.getInstance();
		end2.setTime(end);
		end2.set(Calendar.DAY_OF_MONTH, 1);
		int i = 0;
		while (end2.before(work)) {
			end2.add(Calendar.MONTH, 1);
			i++;
		}
		if (i == 0 && start.getMonth() != end.getMonth()) {
			i = i + 1;
		}
		return i;
	}

	@Override
	protected void dbDataSet() {

		setTitle("日別照会");
		setTitleText(String.valueOf(_year) + "年"
				+ String.valueOf(_monthOfYear + 1) + "月");

		// listviewmonthset and setBaseMoney each start their own background task and do not wait
		// for one another.
		listviewwayset();
		listviewmonthset();// リストビューに値を設定

		setBaseMoney();
	}

	void setBaseMoney() {
		EasyAsyncTask task = new EasyAsyncTask();
		task.setListener(new EasyAsyncTask.EasyAsyncTaskListener() {

			@Override
			public Object doInBackground(Object param) {
				PurchaseDetailDao baseMoneyDao = new PurchaseDetailDao(_this);

				if (_place > 0) {
					baseMoneyDao.loadByPlaceUntil(_year, _monthOfYear + 1, 1,
							_place, getMarkFilter(), getTagFilter());
				} else {
					baseMoneyDao.loadAllUntil(_year, _monthOfYear + 1, 1,
							getMarkFilter(), getTagFilter());
				}

				return baseMoneyDao;
			}

			@Override
			public void onSuccess(Object result) {
				PurchaseDetailDao baseMoneyDao = (PurchaseDetailDao) result;

				// Base money is the first row's winnings minus its spend, from totals loaded up to
				// day 1 of the month. This relies on the load returning at least one row, as
				// get(0) throws on an empty list.
				_baseMoney = baseMoneyDao._these.get(0)._got
						- baseMoneyDao._these.get(0)._money;
			}
		});

		task.execute();
	}

	void listviewmonthset() {
		EasyAsyncTask task = new EasyAsyncTask();
		task.setListener(new EasyAsyncTask.EasyAsyncTaskListener() {

			@Override
			public Object doInBackground(Object param) {
				PurchaseDetailDao dao = new PurchaseDetailDao(_this);
				if (0 < _place) {
					dao.loadByMonthAndPlace(_year, _monthOfYear + 1, _place,
							getMarkFilter(), getTagFilter());
				} else {
					dao.loadByMonth(_year, _monthOfYear + 1, getMarkFilter(),
							getTagFilter());
				}

				return dao;
			}

			@Override
			public void onSuccess(Object result) {
				PurchaseDetailDao dao = (PurchaseDetailDao) result;
				// Cleared as it is refilled, so two loads started together do not both append.
				_beanData.clear();

				if (dao._these.size() == 0) {
					_beanData.add(new GeneralBean(true));

				} else {
					Calendar calendar = Calendar.getInstance();
					// Same day-by-day merge as the chart screen. Rows must be in ascending day
					// order, and for days without a row the only field assigned here is _date.
					calendar.set(_year, _monthOfYear, 1);

					int i = 0;
					int day = 1;
					while (calendar.get(Calendar.MONTH) == _monthOfYear) {
						GeneralBean bean = new GeneralBean();

						bean._date = day;

						if (i < dao._these.size()
								&& dao._these.get(i)._timeStampUpper == AppUtility
										.makeTimeStamp(_year,
												_monthOfYear + 1, day)) {
							bean._howmanyRound = dao._these.get(i)._moneyNum;
							bean._howmanyWon = dao._these.get(i)._gotNum;
							bean._howmuch = dao._these.get(i)._money;
							bean._howmuchWon = dao._these.get(i)._got;
							bean._timeStampUpper = dao._these.get(i)._timeStampUpper;
							bean._howmanyWon_per = dao._these.get(i)._gotNumPerTicket;

							i++;

						}
						_beanData.add(bean);

						calendar.add(Calendar.DAY_OF_MONTH, 1);
						day++;
					}
				}

				_listAdapter = new GeneralListAdaptor(
						getApplicationContext(), _beanData, _this);

				ListView list = (ListView) findViewById(R.id.listView);
				list.setAdapter(_listAdapter);

				// Restores the scroll position saved by the click handler below, so the rebuilt
				// list reopens where it was.
				list.setSelectionFromTop(_position, _positionY);

				// 選択した時に処理
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						ListView list = (ListView) parent;

						_beanItem = (GeneralBean) list
								.getItemAtPosition(position);

						// The placeholder has no detail to open. Neither does any day whose
						// _timeStampUpper is 0, which the merge above never assigns for days
						// without a row.
						if (_beanItem._isNull || _beanItem._timeStampUpper == 0) {
							Toast.makeText(getApplicationContext(), "データがありません",
									Toast.LENGTH_SHORT).show();
							return;
						}

						// 現在のリスト位置を保存

						_position = list.getFirstVisiblePosition();
						_positionY = 0;
						if (list.getChildCount() > 0)
							_positionY = list.getChildAt(0).getTop();

						Intent intent = new Intent(MonthInqueryActivity.this,
								InqueryActivity.class);
						intent.putExtra("timeStampUpper",
								_beanItem._timeStampUpper);
						intent.putExtra("place", _place);
						intent.putExtra("checkedItems", _checkedItems);
						intent.putExtra("tagItems", _tagBeans);

						startActivity(intent);
					}
				});
				setUIdata();
			}
		});
		task.execute();
	}

	void listviewwayset() {
	}

}
