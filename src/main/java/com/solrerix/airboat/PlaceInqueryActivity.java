/*
 * Shows per-place betting totals for one of three ranges (all-time, the selected year or the
 * selected month), chosen by a radio group that sets _mode and calls update(). dbDataSet() reads
 * _mode to set the header text and start the matching loader. Each loader queries
 * PurchaseDetailDao on an EasyAsyncTask, then in onSuccess rebuilds the shared _beanData as one
 * row per place from 1 to 24, adding a place-name-only row for each place without data. Tapping a
 * row with data opens the all-time, year or month detail activity for that place, passing the
 * place number, a timestamp, _checkedItems and _tagBeans.
 */
package com.solrerix.airboat;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.solrerix.airboat.Beans.GeneralBean;
import com.solrerix.airboat.Beans.GeneralListAdaptor;
import com.solrerix.airboat.DB.PurchaseDetailDao;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.EasyAsyncTask;

public class PlaceInqueryActivity extends GeneralInqueryActivity {

	//０：通
	//１：年
	//２：月
	int _mode;
	
	/**
	 * Only year and month matter on this screen, so the date format has no day field and
	 * "mDayPicker" is put on _gonePickers.
	 */
	public PlaceInqueryActivity(){
		_viewId = R.layout.inquery_place;
		_dateFormat = "yyyy-M";
		_gonePickers.add("mDayPicker");
		_mode = 0;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		super.onCreateOptionsMenu(menu);		
		
		// Drops the two graph menu items after the superclass has built the menu.
		menu.removeItem(MENU_GRAPH); 
		menu.removeItem(MENU_GRAPH2); 
		
		initProgressBar();
		
		// Returning true lets the trimmed menu be shown.
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RadioGroup group = (RadioGroup) findViewById(R.id.RadioGroupB);
	
		//デフォルトボタンを設定
		group.check(R.id.radiobutton_all);

		// The listener is attached after the default check, so that first check does not trigger
		// an update.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// Radioの選択によって処理を変える.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// _mode is set before update() so that dbDataSet() picks the list matching the
				// new mode. setDate() is empty in this class, so these calls change nothing.
				if ( checkedId == R.id.radiobutton_year ){
					_mode = 1;
					setDate(_year,_monthOfYear+1,_dayOfMonth);	
					update();
				}
				else if ( checkedId == R.id.radiobutton_all ){
					_mode = 0;
					setDate(_year,_monthOfYear+1,_dayOfMonth);	
					update();
				}
				else {
					_mode = 2;
					update();
					setDate(_year,_monthOfYear+1,_dayOfMonth);	
				}

			}

		});		
	}
	
	/**
	 * Sets the header text and starts the list load for the current _mode: 1 is year, 0 is
	 * all-time, anything else is month.
	 */
	@Override
	protected void dbDataSet(){

		// The window title stays fixed; only the header text changes with _mode.
		setTitle("場別照会");			
		
		if ( _mode == 1 ){
			setTitleText(String.valueOf(_year) + "年");
			listviewYearset();
		}
		else
			if ( _mode == 0 ){
				setTitleText("通算");
				listviewTotalset();
			}
			else {
				// _monthOfYear is zero-based, so 0 shows as 1月 and 11 as 12月.
				setTitleText(String.valueOf(_year) + "年" + String.valueOf(_monthOfYear + 1) + "月");
				listviewmonthset();
			}	
	}
	
	void listviewTotalset(){	
		// Builds the all-time list; its click handler passes each bean's own _timeStampUpper
		// rather than one built from the selected date.
		EasyAsyncTask tasker = new EasyAsyncTask();
		tasker.setListener(new EasyAsyncTask.EasyAsyncTaskListener(){

			@Override
			public Object doInBackground(Object params) {
				
				PurchaseDetailDao dao = new PurchaseDetailDao(_this);
				dao.loadForGroupByPlace(0, 20991231, getMarkFilter(), getTagFilter());
				// onSuccess casts results back to PurchaseDetailDao, so the DAO itself is returned
				// with its loaded _these rows.
				return dao;
			}

			@Override
			public void onSuccess(Object results) {
				
				PurchaseDetailDao dao = (PurchaseDetailDao) results;
				// Cleared first so each reload replaces the rows instead of adding to them.
				_beanData.clear();
				
				int i;
				int placeNum=0;
				// 場番号は1から24まで、データのない場は空のBeanで埋める
				int j=1;
				// j carries over between rows, so rows must arrive in ascending place order within
				// 1 to 24 for the list to hold exactly 24 entries; for rows of places 3 and 5,
				// places 1 and 2 get empty rows, 3 gets data, 4 gets an empty row, 5 gets data,
				// and the trailing loop fills 6 to 24.
				for ( i=0;i<dao._these.size();i++){
					
					placeNum = dao._these.get(i)._tmp;
					GeneralBean bean;
					// Emits empty rows until j reaches this row's place, then steps j past it so
					// the next row's search starts at the following place.
					for ( ;j<=24;j++){
						if ( placeNum == j ){
							j++;
							break;
						}				
						
						bean = new GeneralBean();
						bean._place = AppUtility.getPlace(j);	
						_beanData.add(bean);
						
					}
					
					// The data row is added after the padding, keeping the list in place-number
					// order.
					GeneralBean bean2 = new GeneralBean();
					// １回数
					bean2._howmanyRound = dao._these.get(i)._moneyNum;
					// 投資金額
					bean2._howmuch = dao._these.get(i)._money;
					// 獲得金額
					bean2._howmuchWon = dao._these.get(i)._got;
					// 的中点数
					bean2._howmanyWon_per = dao._these.get(i)._gotNumPerTicket;
					//場の設定
					bean2._place = AppUtility.getPlace(dao._these.get(i)._tmp);
					bean2._placeNum = dao._these.get(i)._tmp;
					bean2._howmanyWon = dao._these.get(i)._gotNum;
					_beanData.add(bean2);				
					
				}
				

				GeneralBean bean;
				// Pads every place after the last row that has data; with no rows at all this
				// alone produces the 24 empty rows.
				for ( ;j<=24;j++){
					bean = new GeneralBean();
					bean._place = AppUtility.getPlace(j);	
					_beanData.add(bean);
				}


				// A new adapter is built on each load, and setSelectionFromTop restores the scroll
				// saved by the last click, so returning from a detail screen keeps the list where
				// it was.
				_listAdapter = new GeneralListAdaptor(getApplicationContext(), _beanData, _this);
				ListView listView = (ListView) findViewById(R.id.listView);
				listView.setAdapter(_listAdapter);
				listView.setSelectionFromTop(_position, _positionY);
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						//場を選択したアクティビティへ遷移する
						
						// クリックされたアイテムを取得します
						ListView listView = (ListView) parent;
						_beanItem = (GeneralBean) listView.getItemAtPosition(position);
						
						// Padding rows never get _placeNum set, so this check is what keeps them
						// from opening a detail screen.
						if ( _beanItem._isNull == true || _beanItem._placeNum == 0){
							Toast.makeText(getApplicationContext(), "データがありません", Toast.LENGTH_SHORT).show(); 
							return;
						}
						
						// Saves the first visible row and its pixel offset before leaving, for
						// setSelectionFromTop to use on the next load.
						_position = listView.getFirstVisiblePosition();
						_positionY = 0;
						if ( listView.getChildCount() > 0 )
							_positionY = listView.getChildAt(0).getTop();
						
						Intent it = new Intent(PlaceInqueryActivity.this, AllInqueryActivity.class);
						
						it.putExtra("place", _beanItem._placeNum);
						it.putExtra("timeStampUpper", _beanItem._timeStampUpper);
						it.putExtra("checkedItems", _checkedItems);
						it.putExtra("tagItems", _tagBeans);
						PlaceInqueryActivity.this.startActivity(it);

					}
				});
	
				setUIdata();				
			}
			
		});
		
		tasker.execute();
	}

	/**
	 * Builds the year list; unlike the other two loaders it neither saves nor restores the scroll
	 * position.
	 */
	void listviewYearset(){	
		EasyAsyncTask tasker = new EasyAsyncTask();
		tasker.setListener(new EasyAsyncTask.EasyAsyncTaskListener(){

			@Override
			public Object doInBackground(Object params) {
				
				PurchaseDetailDao dao = new PurchaseDetailDao(_this);
				dao.loadForGroupByPlaceByYear(_year, getMarkFilter(), getTagFilter());
				return dao;
			}

			@Override
			public void onSuccess(Object results) {
				
				PurchaseDetailDao dao = (PurchaseDetailDao) results;
				_beanData.clear();
				
				GeneralBean bean;
				int i;
				int j = 1;
				int placeNum = 0;
				for ( i=0;i<dao._these.size();i++){
					placeNum = dao._these.get(i)._tmp;
					
					for ( ;j<=24;j++){
						if ( placeNum == j ){
							j++;
							break;
						}				
						
						bean = new GeneralBean();
						bean._place = AppUtility.getPlace(j);	
						_beanData.add(bean);
					}
					
					GeneralBean bean2 = new GeneralBean();
					// １回数
					bean2._howmanyRound = dao._these.get(i)._moneyNum;
					// 投資金額
					bean2._howmuch = dao._these.get(i)._money;
					// 獲得金額
					bean2._howmuchWon = dao._these.get(i)._got;
					// 的中点数
					bean2._howmanyWon_per = dao._these.get(i)._gotNumPerTicket;
					//場の設定
					bean2._place = AppUtility.getPlace(dao._these.get(i)._tmp);
					bean2._placeNum = dao._these.get(i)._tmp;
					bean2._howmanyWon = dao._these.get(i)._gotNum;
					_beanData.add(bean2);	
					
				}
				
				for ( ;j<=24;j++){
					
					bean = new GeneralBean();
					//場の設定
					bean._place = AppUtility.getPlace(j);	
					_beanData.add(bean);
					
				}

				_listAdapter = new GeneralListAdaptor(getApplicationContext(), _beanData, _this);
				ListView listView = (ListView) findViewById(R.id.listView);
				listView.setAdapter(_listAdapter);
				
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						//場を選択したアクティビティへ遷移する
						
						// クリックされたアイテムを取得します
						ListView listView = (ListView) parent;
						_beanItem = (GeneralBean) listView.getItemAtPosition(position);
						
						if ( _beanItem._isNull == true || _beanItem._placeNum == 0){
							Toast.makeText(getApplicationContext(), "データがありません",
							Toast.LENGTH_SHORT).show(); 
							return;
						}

						Intent it = new Intent(PlaceInqueryActivity.this, YearInqueryActivity.class);
						
						it.putExtra("place", _beanItem._placeNum);
						// The timestamp comes from the selected date, not from the tapped bean.
						it.putExtra("timeStampUpper", AppUtility.makeTimeStamp(_year, _monthOfYear+1, _dayOfMonth));
						it.putExtra("checkedItems", _checkedItems);
						it.putExtra("tagItems", _tagBeans);
						PlaceInqueryActivity.this.startActivity(it);
							
					}
				});
				
				setUIdata();
			}
		});
		
		tasker.execute();
	}
	
	void listviewmonthset(){	
		EasyAsyncTask tasker = new EasyAsyncTask();
		tasker.setListener(new EasyAsyncTask.EasyAsyncTaskListener(){

			@Override
			public Object doInBackground(Object params) {
				
				PurchaseDetailDao dao = new PurchaseDetailDao(_this);
				// The month is passed one-based, matching the header text.
				dao.loadForGroupByPlaceByMonth(_year, (_monthOfYear+1), getMarkFilter(), getTagFilter());
				return dao;
			}

			@Override
			public void onSuccess(Object results) {
				
				PurchaseDetailDao dao = (PurchaseDetailDao) results;
				_beanData.clear();
				
				GeneralBean bean;
				int j = 1;
				int placeNum;
				for ( int i=0;i<dao._these.size();i++ ){
					placeNum = dao._these.get(i)._tmp;
					
					for ( ;j<=24;j++){
						if ( placeNum == j ){
							j++;
							break;
						}				
						
						bean = new GeneralBean();
						bean._place = AppUtility.getPlace(j);	
						_beanData.add(bean);
						
					}
					
					bean = new GeneralBean();
					bean._howmanyRound = dao._these.get(i)._moneyNum;
					bean._howmanyWon = dao._these.get(i)._gotNum;
					bean._howmuch = dao._these.get(i)._money;
					bean._howmuchWon = dao._these.get(i)._got;		
					bean._howmanyWon_per = dao._these.get(i)._gotNumPerTicket;
				
					//場の設定
					bean._place = AppUtility.getPlace(dao._these.get(i)._tmp);
					bean._placeNum = dao._these.get(i)._tmp;
					// Only the month loader copies the row's timestamp into the bean, though its
					// click handler builds a timestamp from the selected date instead.
					bean._timeStampUpper = dao._these.get(i)._timeStampUpper;
					_beanData.add(bean);
				}
				
				for ( ;j<=24;j++){
					
					bean = new GeneralBean();
					//場の設定
					bean._place = AppUtility.getPlace(j);	
					_beanData.add(bean);
					
				}

				_listAdapter = new GeneralListAdaptor(getApplicationContext(), _beanData, _this);
				ListView listView = (ListView) findViewById(R.id.listView);
				listView.setAdapter(_listAdapter);
				listView.setSelectionFromTop(_position, _positionY);
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						//場を選択したアクティビティへ遷移する
						
						// クリックされたアイテムを取得します
						ListView listView = (ListView) parent;
						_beanItem = (GeneralBean) listView.getItemAtPosition(position);
						
						if ( _beanItem._isNull == true || _beanItem._placeNum == 0){
							Toast.makeText(getApplicationContext(), "データがありません",
							Toast.LENGTH_SHORT).show(); 
							return;
						}
						
						_position = listView.getFirstVisiblePosition();
						_positionY = 0;
						if ( listView.getChildCount() > 0 )
							_positionY = listView.getChildAt(0).getTop();
						
						Intent it = new Intent(PlaceInqueryActivity.this, MonthInqueryActivity.class);
						
						it.putExtra("place", _beanItem._placeNum);
						it.putExtra("timeStampUpper", AppUtility.makeTimeStamp(_year, _monthOfYear+1, _dayOfMonth));
						
						it.putExtra("checkedItems", _checkedItems);
						it.putExtra("tagItems", _tagBeans);
						PlaceInqueryActivity.this.startActivity(it);
						
					}
				});
	
				setUIdata();
			}
			
		});
		
		tasker.execute();
	}

	/**
	 * Left empty, so the setDate calls in the radio handler have no effect on this screen.
	 */
	@Override
	protected void setDate(int year, int month, int date) { }

}
