/*
 * Shows the purchases recorded for one chosen day, optionally narrowed to one place and by mark
 * and tag filters, with totals for amount bought, amount won, difference, return rate and hit
 * rate. updateMain sets the title and calls dbDataSet, which starts two background loads: one for
 * the base money before _date and one for the day's result list. When the list load finishes, on
 * the UI thread, it builds a new adapter, wires the row click and long-click handlers and then
 * calls setUIdata to fill the totals. The header cells re-sort the shown adapter in place and
 * record the order in _sort, and showGraph hands a reversed copy of the list plus the totals to
 * the chart screen. A long press stores the row in _mainBeanitem and opens dialog 0, whose delete
 * button removes that purchase's rows, writes a balance row for minus its won amount and reloads.
 */
package com.solrerix.airboat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solrerix.airboat.Beans.IBean;
import com.solrerix.airboat.Beans.MainBeamReverseComparator;
import com.solrerix.airboat.Beans.MainBean;
import com.solrerix.airboat.Beans.MainListAdaptor;
import com.solrerix.airboat.DB.BalanceDao;
import com.solrerix.airboat.DB.BalanceRelationDao;
import com.solrerix.airboat.DB.PurchaseDao;
import com.solrerix.airboat.DB.PurchaseDetailDao;
import com.solrerix.airboat.DB.PurchaseResultFasade;
import com.solrerix.airboat.DB.RaceInfoDao;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.EasyAsyncTask;
import com.solrerix.utility.Sorter;
import com.solrerix.utility.StringTable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class InqueryActivity extends GeneralInqueryActivity {

	/**
	 * Last view inflated by onCreateDialog; the notice branch there reads its parts through this
	 * field.
	 */
	View _layout;
	/**
	 * Row last clicked or long-pressed; deletePurchase acts on it, and it is saved with the
	 * instance state so a restored delete dialog still has its purchase.
	 */
	private MainBean _mainBeanitem;
	/**
	 * Rows for the shown day; when nothing matches, it holds a single MainBean(true) placeholder
	 * with _isNull set, so callers test for that instead of for an empty list.
	 */
	private ArrayList<IBean> _mainBeanData = null;
	/**
	 * A new adapter is built by each finished load, so sorting and removal act on the current one.
	 */
	MainListAdaptor _listAdapter = null;

	/**
	 * Current order of the shown list; a header click flips its own column between ascending and
	 * descending, and a click on another column starts at ascending.
	 */
	Sorter.eSort _sort = Sorter.eSort.none;

	/**
	 * Fills inherited settings before onCreate runs: the layout id and the two graph values.
	 */
	public InqueryActivity()
	{
		_viewId = R.layout.inquery;

		_graphW = 80;
		_graphMax = 500;
	}

	@Override
	protected void showGraph()
	{

		// A lone placeholder row means the day has no data, so no chart is opened.
		if( _mainBeanData.size() == 1 && ((MainBean)_mainBeanData.get(0))._isNull )
		{
			Toast.makeText(getApplicationContext(), "データがありません", Toast.LENGTH_SHORT).show();
			return;
		}

		// The list on screen is put back in date order, and the header's sort state says so. The
		// graph works on a clone, so the reverse sort below changes only the copy passed to the chart.
		new Sorter().sortByDate(_listAdapter,false);
		_sort = Sorter.eSort.dateAsc;

		Intent intent = new Intent(this, InqueryChartActivity.class);
		// ArrayList.clone copies the list but shares the beans, so only the order of the copy is
		// changed by the sort.
		ArrayList<IBean> inqueryData = (ArrayList<IBean>)_mainBeanData.clone();
		Collections.sort((ArrayList)inqueryData,new MainBeamReverseComparator());
		intent.putExtra("item", inqueryData);
		intent.putExtra("xtitle", "収支グラフ");
		intent.putExtra("ytitle", "収支額");
		// _monthOfYear is zero-based as in Calendar.MONTH, so month index 0 is shown as 1月.
		String title = String.valueOf(_year)+"年"+String.valueOf(_monthOfYear+1)
				+"月"+String.valueOf(_dayOfMonth)+"日";
		// A place of zero or below means all places, and the title gets no place suffix.
		if( 0 < _place )
		{
			title += (":" + AppUtility.getPlace(_place));
		}
		title+=" 収支グラフ";
		intent.putExtra("title", title);

		intent.putExtra("year", _year);
		intent.putExtra("monthOfYear", _monthOfYear);
		intent.putExtra("dayOfMonth", _dayOfMonth);
		intent.putExtra("place", _place);
		intent.putExtra("totalwon", _totalwon);
		intent.putExtra("howmuch", _howmuch);
		intent.putExtra("difference", _difference);
		intent.putExtra("wonSum", _wonSum);

		intent.putExtra("date", _date);

		intent.putExtra("checkedItems", _checkedItems);
		intent.putExtra("tagItems", getTagFilter());
		// The chart starts from the base money plus the day's difference, e.g. base 10,000 and
		// difference -2,000 give 8,000.
		intent.putExtra("baseMoney", _baseMoney+_difference);

		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A delete dialog that the system restores after the screen is rebuilt still needs its purchase.
		if( null != savedInstanceState )
		{
			_mainBeanitem = (MainBean) savedInstanceState.getSerializable("item");
		}

		final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.RadioGroupB);

		Button today_btn = (Button)findViewById(R.id.today);
		today_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Takes today's fields, passes the month as 1-based to setDate and reloads.
				Calendar calendar = Calendar.getInstance();
				_year = calendar.get(Calendar.YEAR);
				_monthOfYear = calendar.get(Calendar.MONTH);
				_dayOfMonth = calendar.get(Calendar.DATE);
				setDate(_year,_monthOfYear+1,_dayOfMonth);
				update();
			}
		});
		Button yesterday_btn = (Button)findViewById(R.id.yesterday);
		yesterday_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Calendar calendar = Calendar.getInstance();
				// Stepping back one day through Calendar rolls over month and year ends correctly.
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				_year = calendar.get(Calendar.YEAR);
				_monthOfYear = calendar.get(Calendar.MONTH);
				_dayOfMonth = calendar.get(Calendar.DATE);
				setDate(_year,_monthOfYear+1,_dayOfMonth);
				update();
			}
		});

		// getInstance keeps the current time of day, so the chosen date at this time gives a gap
		// of about zero whole days for today and one for yesterday; the conversion truncates, and
		// a future date gives a negative count and falls to the default.
		Calendar geneTime = Calendar.getInstance();
		geneTime.set(_year, _monthOfYear, _dayOfMonth);

		TextView date_title = (TextView) findViewById(R.id.date_title);
		if( null != date_title )
		{
			date_title.setVisibility(View.GONE);
		}

		Date geneDay = geneTime.getTime();
		Date currentDay = new Date();
		long diffTimeMillis = currentDay.getTime() - geneDay.getTime();
		int diffDays = (int)TimeUnit.DAYS.convert(diffTimeMillis, TimeUnit.MILLISECONDS);

		switch( diffDays )
		{
		case 0:
			radioGroup.check(R.id.today);
			break;
		case 1:
			radioGroup.check(R.id.yesterday);
			break;
		default:
			radioGroup.check(R.id.button_pickup_date);
			break;
		}

		// The date title is hidden above but still gets the date-sort handler; its first click
		// sorts ascending unless the list is already ascending by date.
		TextView date_title_btn = (TextView) findViewById(R.id.date_title);
		date_title_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if( isLoading() )
				{
					return;
				}
				// Same toggle as the other headers: descending only when this column is currently
				// ascending.
				Sorter sorter = new Sorter();
				if( _sort == Sorter.eSort.dateAsc )
				{
					sorter.sortByDate(_listAdapter, true);
					_sort = Sorter.eSort.dateDsc;
				}
				else
				{
					sorter.sortByDate(_listAdapter, false);
					_sort = Sorter.eSort.dateAsc;
				}
		    }
		});
		TextView row_bar_buymoney = (TextView) findViewById(R.id.rowbar_buymoney);
		row_bar_buymoney.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(final View v) {
				if( isLoading() )
				{
					return;
				}
				Sorter sorter = new Sorter();
				if( _sort == Sorter.eSort.moneyAsc )
				{
					sorter.sortByMoney(_listAdapter, true);
					_sort = Sorter.eSort.moneyDsc;
				}
				else
				{
					sorter.sortByMoney(_listAdapter, false);
					_sort = Sorter.eSort.moneyAsc;
				}
		    }
		});
		TextView row_bar_wonmoney = (TextView) findViewById(R.id.rowbar_wonmoney);
		row_bar_wonmoney.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(final View v) {
				if( isLoading() )
				{
					return;
				}
				Sorter sorter = new Sorter();
				if( _sort == Sorter.eSort.wonAsc )
				{
					sorter.sortByWon(_listAdapter, true);
					_sort = Sorter.eSort.wonDsc;
				}
				else
				{
					sorter.sortByWon(_listAdapter, false);
					_sort = Sorter.eSort.wonAsc;
				}
		    }
		});
		final TextView row_bar_balance = (TextView) findViewById(R.id.rowbar_balance);
		row_bar_balance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if( isLoading() )
				{
					return;
				}
				Sorter sorter = new Sorter();
				if( _sort == Sorter.eSort.balanceAsc )
				{
					sorter.sortByBalance(_listAdapter, true);
					_sort = Sorter.eSort.balanceDsc;
				}
				else
				{
					sorter.sortByBalance(_listAdapter, false);
					_sort = Sorter.eSort.balanceAsc;
				}
			}
		});
		TextView place_round = (TextView) findViewById(R.id.rowbar_place_round);
		place_round.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(final View v) {
				if( isLoading() )
				{
					return;
				}
				Sorter sorter = new Sorter();
				if( _sort == Sorter.eSort.placeAsc )
				{
					sorter.sortByPlace(_listAdapter, true);
					_sort = Sorter.eSort.placeDsc;
				}
				else
				{
					sorter.sortByPlace(_listAdapter, false);
					_sort = Sorter.eSort.placeAsc;
				}
		    }
		});

	}

	/**
	 * Keeps the selected row across a rebuild of the screen, read back in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("item", _mainBeanitem);
	}
	
	/**
	 * month here is 1-based; both buttons pass _monthOfYear+1.
	 */
	protected void setDate(int year,int month,int day)
	{
		_date = AppUtility.makeTimeStamp(year, month, day);
	}

	/**
	 * Reload entry point, also called after a delete.
	 */
	protected void updateMain() {

		// タイトル変更
		setTitle("投票照会");
		setTitleText(String.valueOf(_year)+"/"+String.valueOf(_monthOfYear+1)+"/"+String.valueOf(_dayOfMonth));
		dbDataSet();
	}

	/**
	 * Sums the loaded rows into the total fields and writes them to the screen; the placeholder
	 * row makes every count zero.
	 */
	protected void setUIdata()
	{
		_totalwon = 0;
		_howmuch = 0;
		_hitNum = 0;

		// Each row counts as one purchase, unless the loop meets the placeholder and resets this
		// to zero.
		_buyNum = _mainBeanData.size();

		for( int i=0 ; i<_mainBeanData.size() ; i++ )
		{
			MainBean mainColumItem = (MainBean)_mainBeanData.get(i);
			if( mainColumItem._isNull )
			{
				_buyNum = 0;
				break;
			}

			_totalwon += mainColumItem._won;
			// A row counts as a hit only when it won more than zero.
			if( 0 < mainColumItem._won )
			{
				_hitNum++;
			}
			_howmuch += mainColumItem._money;
		}

		TextView totalwonTextView = (TextView)findViewById(R.id.totalwon);
		totalwonTextView.setText(NumberFormat.getNumberInstance().format(_totalwon)+"円");

		TextView howmuchTextView = (TextView)findViewById(R.id.howmuch);
		howmuchTextView.setText(NumberFormat.getNumberInstance().format(_howmuch)+"円");


		TextView differenceTextView = (TextView)findViewById(R.id.difference);
		_difference = _totalwon - _howmuch;
		differenceTextView.setText(NumberFormat.getNumberInstance().format( _difference) +"円");

		_wonSum = 0;
		// Return rate in whole percent, truncated: won 1,250 on 1,000 bought gives 125; nothing
		// bought leaves 0 and avoids dividing by zero.
		if( 0 != _howmuch )
		{
			_wonSum = (long)(((double)_totalwon/(double)_howmuch)*100);
		}
		TextView moneyPercentTextView = (TextView) findViewById(R.id.money_percent);
		moneyPercentTextView.setText(_wonSum+"%");

		TextView buyNumTextView = (TextView)findViewById(R.id.buy_num);
		buyNumTextView.setText(String.valueOf(_buyNum));

		TextView hitNumTextView = (TextView)findViewById(R.id.hit);
		hitNumTextView.setText(String.valueOf(_hitNum));

		TextView hitPerTextView = (TextView)findViewById(R.id.hit_per);
		if( 0 == _buyNum )
		{
			hitPerTextView.setText("0%");
		}
		else
		{
			// Hit rate in whole percent, truncated: 2 hits of 3 purchases gives 66.
			_hitPer = (int)(((double)_hitNum/(double)_buyNum)*100);

			hitPerTextView.setText(_hitPer+"%");
		}

	}

	/**
	 * Loads the detail rows before _date, filtered by place when one is chosen, and takes the base
	 * money from the first row as _got minus _money.
	 */
	void setBaseMoney()
	{
		EasyAsyncTask task = new EasyAsyncTask();

		class PurchaseDetailNumEasyAsyncTask implements EasyAsyncTask.EasyAsyncTaskListener
		{
			public Object doInBackground(Object obj)
			{
				PurchaseDetailDao purchaseDetailDao = new PurchaseDetailDao( _this );
				// With a place chosen, only that place's rows before _date are loaded.
				if( 0 < _place )
				{
					purchaseDetailDao.loadByPlaceUntil(_date, _place, getMarkFilter(),getTagFilter());
				}
				else
				{
					purchaseDetailDao.loadAllUntil(_date,getMarkFilter(),getTagFilter());
				}
				return purchaseDetailDao;
			}
			public void onSuccess(Object obj)
			{
				PurchaseDetailDao purchaseDetailDao = (PurchaseDetailDao)obj;

				_baseMoney = purchaseDetailDao._these.get(0)._got-purchaseDetailDao._these.get(0)._money;

			}
		}


		task.setListener(new PurchaseDetailNumEasyAsyncTask());

		task.execute();

	}
	@Override
	protected void dbDataSet() {

		// Started before the list load, as its own task; nothing here waits for it to finish.
		setBaseMoney();

		EasyAsyncTask task = new EasyAsyncTask();

		class DbAccessEasyAsyncTask implements EasyAsyncTask.EasyAsyncTaskListener
		{
			public Object doInBackground(Object obj)
			{
				PurchaseResultFasade facade = new PurchaseResultFasade(
						_this
						,new PurchaseDao(_this)
						,new BalanceDao(_this)
						,new PurchaseDetailDao(_this)
						,new RaceInfoDao(_this));

				// A new list is made each time, so the list that the shown adapter holds is never
				// changed from this thread.
				_mainBeanData = new ArrayList<IBean>();

				// The filtered query is used only when a mark or tag filter is set.
				if( isMarkFilterExist() || isTagFilterExist() )
				{
					return facade.getResultListByDate(_date,getMarkFilter(),getTagFilter());
				}
				else
				{
					return facade.getResultListByDate(_date);
				}
			}

			public void onSuccess(Object obj)
			{
				ArrayList<IBean> results = (ArrayList<IBean>)obj;

				// An empty result becomes the single placeholder row so the list still shows one
				// entry.
				if( 0 == results.size() )
				{
					_mainBeanData.add(new MainBean(true));
				}
				else
				{

					// The place filter is applied here by comparing each row's place name with the
					// name for _place; no match leaves the placeholder.
					if( 0 < _place )
					{
						boolean existPlace = false;
						for (IBean resultItem : results )
						{
							if( ((MainBean)resultItem)._place.equals(AppUtility.getPlace(_place)) )
							{
								_mainBeanData.add(resultItem);
								existPlace = true;
							}
						}
						if( !existPlace )
						{
							_mainBeanData.add(new MainBean(true));
						}
					}
					else
					{
						// Without a place filter, the result list is shown as it came.
						_mainBeanData = results;
					}

				}

				_listAdapter = new MainListAdaptor(getApplicationContext(), _mainBeanData );
				_listAdapter.setGoneDate(true);

				ListView listView = (ListView) findViewById(R.id.listView);
				listView.setAdapter(_listAdapter);
				// Restores the scroll position saved by the last row click before the detail
				// screen opened.
				listView.setSelectionFromTop(_position, _positionY);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// クリックされたアイテムを取得します
						ListView listView = (ListView) parent;
						_mainBeanitem = (MainBean) listView.getItemAtPosition(position);
						if( _mainBeanitem._isNull )
						{
							Toast.makeText(getApplicationContext(), "データがありません", Toast.LENGTH_SHORT).show();
							return;
						}

						// Saves the first visible row and its pixel offset so the next load
						// returns to the same spot.
						_position = listView.getFirstVisiblePosition();
						_positionY = 0;
						if( 0 < listView.getChildCount() )
						{
						        _positionY = listView.getChildAt(0).getTop();
						}

						Intent intent = new Intent(InqueryActivity.this, ResultShowActivity.class);
						 intent.putExtra("item", _mainBeanitem);
						intent.putExtra("checkedItems", _checkedItems);

						startActivity(intent);
					}
				});

				listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view,
							int position, long id) {

						// クリックされたアイテムを取得します
						ListView listView = (ListView) parent;
						_mainBeanitem = (MainBean) listView.getItemAtPosition(position);
						if( _mainBeanitem._isNull )
						{
							// Returning true consumes the long press, so the placeholder opens
							// neither the delete dialog nor the detail screen.
							return true;
						}

						createDelDialog();
						return true;
					}
				});

				// Totals are computed only after _mainBeanData holds its final rows.
				setUIdata();
			}

		}

		task.setListener(new DbAccessEasyAsyncTask());

		task.execute();
	}

	//
	// 削除
	//
	private void createDelDialog()
	{
		// Dialog id 0 is the delete confirmation built in onCreateDialog.
		showDialog(0);
	}
	/**
	 * Runs on the UI thread from the dialog's delete button, against _mainBeanitem.
	 */
	private void deletePurchase()
	{
	//
	// 各種削除
	//
		PurchaseDetailDao purchaseDetailDao = new PurchaseDetailDao(InqueryActivity.this);
		purchaseDetailDao.delete(_mainBeanitem._purchaseID);

		PurchaseDao purchaseDao = new PurchaseDao(InqueryActivity.this);
		purchaseDao.delete(_mainBeanitem._purchaseID);

		// 収支－購入関連テーブルから削除
		BalanceRelationDao balanceRelationDao = new BalanceRelationDao(InqueryActivity.this);
		// The balance id must be read before the relation row below is deleted, since it is looked
		// up through that row.
		int balanceID = balanceRelationDao.getBalanceId(_mainBeanitem._purchaseID);

		balanceRelationDao.delete(_mainBeanitem._purchaseID);

		BalanceDao balanceDao = new BalanceDao(InqueryActivity.this);
		balanceDao.delete(balanceID);

		// Writes a balance row for minus the won amount, e.g. won 3,000 gives -3,000, at the
		// purchase's upper time stamp.
		balanceDao._balanceId = balanceDao.getBalanceID();
		balanceDao._money = _mainBeanitem._won * -1;
		balanceDao._commitType = StringTable.COMMIT_PURCHASE;
		balanceDao._timeStampUpper =_mainBeanitem._timeUpper;
		balanceDao.insert();

		// Drops the row from the shown adapter; the caller then reloads anyway.
		_listAdapter.remove(_mainBeanitem);
	}

	/**
	 * Dialog id 1 is the notice variant with only an OK button.
	 */
	private void createDialog2()
	{
		showDialog(1);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 99 and 256 are left to the base class's dialogs.
		if( 99 == id )
		{
			return super.onCreateDialog(id);
		}
		else if(  256 == id )
		{
			return super.onCreateDialog(id);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// レイアウトを指定
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate( R.layout.del_dialog_in_inquery, null );
		// Stored so the notice branch below can reach its views.
		_layout = layout;
		if( 0 == id )
		{
			// Delete, then reload; removeDialog discards the cached dialog so the next long press
			// builds it again.
			builder.setPositiveButton("削除", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					deletePurchase();

					updateMain();

					removeDialog(0);

					Toast.makeText(getApplicationContext(), "削除完了", Toast.LENGTH_SHORT).show();
				}
			});
			builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					removeDialog(0);
				}
			});
		}
		else
		{
			((LinearLayout) layout.findViewById(R.id.ad_layout)).setVisibility(View.VISIBLE);

			LinearLayout m_ad_board = (LinearLayout)_layout.findViewById(R.id.nend);

			LinearLayout m_layout = (LinearLayout)_layout.findViewById(R.id.confirm_layout);
			// The notice variant hides the confirmation text and shows the ad area instead.
			m_layout.setVisibility(View.GONE);

			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					removeDialog(1);
				}
			});

		}
		// Both variants share the same inflated layout; only the buttons and visible parts differ.
		builder.setView(layout);

		return builder.create();

	}
}
