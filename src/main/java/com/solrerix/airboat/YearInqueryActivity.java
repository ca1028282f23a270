/*
 * Year-level inquiry screen that lists one row per month of _year and leads on to a month screen
 * or to the yearly chart. The constructor picks the layout, a year-only date format and hides the
 * day and month pickers. dbDataSet sets the titles and starts two background loads. One load
 * rebuilds the month list and its adapter. The other stores the balance carried in from before the
 * year. Tapping a month row opens MonthInqueryActivity. showGraph sends the rows, minus future
 * months, to YearChartActivity together with the current filters and totals.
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

public class YearInqueryActivity extends GeneralInqueryActivity{
	public YearInqueryActivity(){
		_viewId = R.layout.inquery_year;	
		
		_dateFormat = "yyyy";		
		_gonePickers.add("mDayPicker");
		_gonePickers.add("mMonthPicker");

	}
	@Override
	protected void setDate(int year, int monthOfYear, int dayOfMonth){

	}
	/**
	 * Only the year matters here, so this override ignores its arguments, though the year buttons
	 * still call it.
	 */
	@Override
	protected void showGraph(){
		//カレンダー月で整形
		if(_beanData.size() <= 1){
			//表が一行しか無かったら中止、月別グラフにする意味なし。
			Toast.makeText(getApplicationContext(), "データがありません", Toast.LENGTH_SHORT).show();
		}else{
			// Sorts through the adapter with the false flag before the bean list is copied.
			Sorter sorter = new Sorter();
			sorter.sortByDate(_listAdapter, false);
			// The clone is a new list holding the same beans, so removing months from it leaves
			// the list on screen unchanged.
			ArrayList<GeneralBean> tmpAry = (ArrayList<GeneralBean>) _beanData.clone();
			//未来の月のデータはグラフから除く
			for(int i=0; i < tmpAry.size(); i++){
				// Each month is tested by its first day. If month 5's first day lies in the
				// future, row 5 is removed, and i is stepped back so the row that slid into its
				// index is also checked.
				int timestamp = AppUtility.makeTimeStamp(_year, tmpAry.get(i)._date, 1);
				//早い話が、未来の月
				if(AppUtility.IsFuture(timestamp)){
					tmpAry.remove(i);
					i--;
				}
			}
			
			//次の画面へ
			Intent intent;
			intent = new Intent(this, YearChartActivity.class);
	    	
	    	intent.putExtra("item", tmpAry);
	    	
	    	//タイトル、縦横も用意
	    	intent.putExtra("xtitle", "収支グラフ");
	    	intent.putExtra("ytitle", "収支額");
	    	String caption = "";
	    	caption = String.valueOf(_year);
	    	//会場指定があればそれにする
	    	if(_place > 0) caption = caption + ":" + AppUtility.getPlace(_place);
	    	caption = caption + " 収支グラフ";
	    	intent.putExtra("title", caption);

	    	//その他のデータ
	    	intent.putExtra("year", _year);
	    	intent.putExtra("monthOfYear", _monthOfYear);
	    	intent.putExtra("dayOfMonth", _dayOfMonth);
	    	intent.putExtra("place", _place);
	    	intent.putExtra("totalwon", _totalwon);
	    	intent.putExtra("howmuch", _howmuch);
	    	intent.putExtra("difference", _difference);
	    	intent.putExtra("wonSum", _wonSum);
	    	intent.putExtra("checkedItems", _checkedItems);//的中条件
	    	// The chart gets the starting balance plus this period's difference, not the starting
	    	// balance alone.
	    	intent.putExtra("baseMoney", _baseMoney + _difference);//判定した所持金
	    	intent.putExtra("tagItems", getTagFilter());//タグ
	    	//遷移
	        startActivity(intent);  
		}
	}		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	    

		//ボタン今年 去年
		Button button_thisYear = ((Button)findViewById(R.id.thisyear));
		// Both year buttons set _year from the device clock and then reload through update.
		button_thisYear.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Calendar cal = Calendar.getInstance();
		    	_year = cal.get(Calendar.YEAR);	
		    	setDate(_year, 1, 1);
		        update();
		    }
		});

		Button button_lastYear = ((Button)findViewById(R.id.lastyear));
		button_lastYear.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Calendar cal = Calendar.getInstance();
		    	cal.add(Calendar.YEAR, -1);	
		    	_year = cal.get(Calendar.YEAR);	
		    	setDate(_year, 1, 1);
		        update();
		    }
		});	

		RadioGroup group = (RadioGroup) findViewById(R.id.RadioGroupB);
		Calendar cal = Calendar.getInstance();
		// The radio selection follows how far _year lies behind the current year: 0 selects this
		// year, 1 selects last year, and any other gap, including a future year, selects the date
		// picker button.
		switch(cal.get(Calendar.YEAR) - _year){
		case 1:
			//去年
			group.check(R.id.lastyear);
			break;
		case 0:
			//今年
			group.check(R.id.thisyear);
			break;
		default:
			group.check(R.id.button_pickup_date);
		}

	}			

	@Override
	protected void dbDataSet(){
		//年指定のときは
		//月別データ
			setTitle("月別照会");
	    	setTitleText(""+_year+"年");
		listviewwayset();//未使用
		listviewmonthset();
		// This is started after listviewmonthset, so the list can be shown before _baseMoney is
		// set.
		setBaseMoney();

	}	
	/**
	 * Loads totals before January 1 of _year in the background and stores got minus money as the
	 * starting balance; this runs in parallel with listviewmonthset, so the two may finish in
	 * either order.
	 */
	void setBaseMoney(){
		EasyAsyncTask asyncTask = new EasyAsyncTask();
		asyncTask.setListener(new EasyAsyncTask.EasyAsyncTaskListener() {
			@Override
			public Object doInBackground(Object i_param) {
				//合計計算用
				PurchaseDetailDao purchaseDetail = new PurchaseDetailDao(_this);
				// The total runs up to January 1 of _year, so it covers only earlier years. It is
				// limited to the chosen place when _place is positive.
				if(_place > 0){
					purchaseDetail.loadByPlaceUntil(_year, 1, 1, _place, getMarkFilter(), getTagFilter());
				}else{				
					purchaseDetail.loadAllUntil(_year, 1, 1, getMarkFilter(), getTagFilter());
				}
				return purchaseDetail;
			}	
			@Override
			public void onSuccess(Object i_result) {
				PurchaseDetailDao purchaseDetail = (PurchaseDetailDao) i_result;
				//差分の計算
				_baseMoney = purchaseDetail._these.get(0)._got - purchaseDetail._these.get(0)._money;
			}

		});
		asyncTask.execute();

	}	
		
	/**
	 * The list is cleared, refilled and the adapter rebuilt on the UI thread once the load
	 * finishes, so two loads started together do not both append.
	 */
	void listviewmonthset(){
		EasyAsyncTask asyncTask = new EasyAsyncTask();
		asyncTask.setListener(new EasyAsyncTask.EasyAsyncTaskListener() {
			@Override
			public Object doInBackground(Object i_param) {
				
				PurchaseDetailDao purchaseDetail = new PurchaseDetailDao(_this);
				if(_place >0){
					purchaseDetail.loadByYearAndPlace(_year, _place, getMarkFilter(), getTagFilter());
				}else{				
					purchaseDetail.loadByYear(_year, getMarkFilter(), getTagFilter());
				}
				return purchaseDetail;
			}	
			@Override
			public void onSuccess(Object i_result) {
				PurchaseDetailDao purchaseDetail = (PurchaseDetailDao) i_result;
				// Clearing runs in onSuccess on the list this adapter shows, so a reload replaces
				// the months rather than adding to them.
				_beanData.clear();
				if(purchaseDetail._these.size() ==0){
					GeneralBean bean = new GeneralBean(true);
					_beanData.add(bean);
				}else{
					int idx_tmp =0;
					// Uses the same month-matching walk as the chart screen: rows in ascending
					// month order fill months 1 to 12, and months with no row keep a zero
					// _timeStampUpper.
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
						bean._isYear = true;//呼び出し元で判別が必要
						_beanData.add(bean);
					}
				
				}
				// A new adapter is built on each load, and _listAdapter is what showGraph later
				// sorts.
				_listAdapter = new GeneralListAdaptor(getApplicationContext(), _beanData, _this);
				
				ListView listView = (ListView)findViewById(R.id.listView);
				listView.setAdapter(_listAdapter);		
				//前回ポジション
				listView.setSelectionFromTop(_position,  _positionY);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
	                        int position, long id) {
						ListView listView = (ListView) parent;        				
					
						_beanItem = (GeneralBean) listView.getItemAtPosition(position);
						// Both the empty-year marker and months without a row are caught here: the
						// month ones by their zero timestamp.
						if(_beanItem._isNull || _beanItem._timeStampUpper == 0){
							//選択された行にデータなし。何もしない。
							Toast.makeText(getApplicationContext(), "データがありません", Toast.LENGTH_SHORT).show();
						}else{
							//ポジション位置を保持
							_position = listView.getFirstVisiblePosition();
							//Y位置を保持
							_positionY = 0;
							// The offset is read only if a child is shown; with no children it
							// stays 0.
							if(listView.getChildCount() > 0) _positionY = listView.getChildAt(0).getTop();
							//次の画面へ
							Intent intent;
							intent = new Intent(YearInqueryActivity.this, MonthInqueryActivity.class);
							// The month screen gets the month's _timeStampUpper together with the
							// same place, check and tag filters.
							intent.putExtra("timeStampUpper", _beanItem._timeStampUpper);
					    	intent.putExtra("place", _place);
					    	intent.putExtra("checkedItems", _checkedItems);
					    	
							intent.putExtra("tagItems", _tagBeans);
							// 新しいActivityを起動
					        startActivity(intent);  
						}
	                }          
				});
				// Summary fields are refreshed only after the list has been rebuilt.
				setUIdata();
			}
	
		});
		asyncTask.execute();		
		
	}

	void listviewwayset(){
		//未使用
	}	
}
