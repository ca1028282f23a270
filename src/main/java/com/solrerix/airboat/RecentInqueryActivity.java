/*
 * Shows the most recent purchase results as a list with totals, and lets the user pick how many to
 * load, sort by tapping column headers, chart the results or delete a purchase. dbDataSet loads
 * the list on a background task through PurchaseResultFasade.getRecentResultList(_loadNum). Its
 * success callback dbDataSetLater then builds the adapter and item handlers and calls setUIdata
 * for the totals and setBaseMoney for the balance figure. An empty result is stored as a single
 * MainBean(true) placeholder whose _isNull flag the click, long-click, totals and graph code
 * check. A long press stores the purchase in _mainBeanitem and opens dialog 0, whose delete button
 * runs deletePurchase and then updateMain.
 */
package com.solrerix.airboat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.solrerix.utility.EasyAsyncTask;
import com.solrerix.utility.Sorter;
import com.solrerix.utility.Sorter.eSort;
import com.solrerix.utility.StringTable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;

public class RecentInqueryActivity extends GeneralInqueryActivity 
{	
	/**
	 * Holds the view inflated by the latest onCreateDialog call; both dialog ids replace it.
	 */
	View _layout;
	/**
	 * Purchase last clicked or long-clicked; deletePurchase acts on it when the dialog button is
	 * pressed, so it is saved in onSaveInstanceState.
	 */
	private MainBean _mainBeanitem;
	/**
	 * Null until the first dbDataSet; after a load finishes it holds at least one entry, the
	 * placeholder when nothing was found.
	 */
	private ArrayList<IBean> _mainBeanData = null;
	MainListAdaptor _listAdapter = null;	
	/**
	 * Only the last header sort is kept, so tapping a different header starts that column over at
	 * its first order.
	 */
	eSort _sort = eSort.none;
	
	/**
	 * Configures the base class before onCreate runs: the inquery layout, a year-only date format
	 * and the day and month pickers listed in _gonePickers.
	 */
	public RecentInqueryActivity()
	{
		_viewId = R.layout.inquery;
		_dateFormat = "yyyy";
		_gonePickers.add("mDayPicker");
		_gonePickers.add("mMonthPicker");		
	}
	
	/**
	 * Builds the base menu, drops the update, site and filter items, and adds the load-count
	 * submenu shown as an always-visible action icon.
	 */
	@Override
    public boolean onCreateOptionsMenu (Menu menu)
    {	 
		super.onCreateOptionsMenu(menu);
		
    	menu.removeItem(R.id.menu_update);
    	menu.removeItem(R.id.menu_site);
    	menu.removeItem(MENU_TO_SITE);   // remove filter for this activity
    	
    	SubMenu subMenu_loadNum = menu.addSubMenu(0, MENU_LOADNUM_SUB, 1, "");
    	subMenu_loadNum.add(0, MENU_LOADNUM_1, 0, "10件");
    	subMenu_loadNum.add(0, MENU_LOADNUM_2, 0, "30件");
    	subMenu_loadNum.add(0, MENU_LOADNUM_3, 0, "100件");
    	subMenu_loadNum.add(0, MENU_LOADNUM_4, 0, "500件");
    	subMenu_loadNum.add(0, MENU_LOADNUM_5, 0, "全件");
        MenuItem subMenu_item = subMenu_loadNum.getItem();
        subMenu_item.setIcon(R.drawable.ic_baseline_123_24);
        subMenu_item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
    	
    	initProgressBar(); 	
       	return true;
    }
	
	/**
	 * Menu ids for the load-count submenu; the switch in onOptionsItemSelected relies on them
	 * differing from the ids the base class adds.
	 */
	final int MENU_LOADNUM = 30;
	final int MENU_LOADNUM_SUB = 35;
    final int MENU_LOADNUM_1 = 40;
    final int MENU_LOADNUM_2 = 50;
    final int MENU_LOADNUM_3 = 60;
    final int MENU_LOADNUM_4 = 70;
    final int MENU_LOADNUM_5 = 80;
    
    /**
     * Count of recent results requested from the facade; any value above 10000 is treated as "all"
     * by the title and graph code.
     */
    int _loadNum = 30;  // 直近30
	/**
	 * Each load-count item stores its count and calls update(); every other id is passed to the
	 * base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		//get selected menu id
		int itemId = item.getItemId();		
		
		switch (itemId)
		{			
		case MENU_LOADNUM_1:	
	        _loadNum = 10;
		    update(); 
			return true;
			
		case MENU_LOADNUM_2:	
	        _loadNum = 30;
		    update(); 
			return true;
			
		case MENU_LOADNUM_3:	
	        _loadNum = 100;
		    update(); 
			return true;
			
		case MENU_LOADNUM_4:	
	        _loadNum = 500;
		    update(); 
			return true;
			
		case MENU_LOADNUM_5:	
	        // 100000 marks "all"; because it is above 10000, onCreate, setUIdata and showGraph
	        // show the all-items title instead of a number.
	        _loadNum = 100000;
		    update(); 
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		// The saved purchase is read back so that a delete dialog restored with the screen still
		// has its target.
		super.onCreate(savedInstanceState);
		// A delete dialog that the system restores after the screen is rebuilt still needs its purchase.
		if (savedInstanceState != null)
			_mainBeanitem = (MainBean) savedInstanceState.getSerializable("item");

		LinearLayout filterLayout = (LinearLayout)findViewById(R.id.inquery_filter);
		if (filterLayout != null)
			filterLayout.setVisibility(View.GONE);
        
        // Uses the count in effect at creation, e.g. the default 30 gives (30件); setUIdata
        // refreshes the title after each load.
        String title = "直近照会(" + _loadNum + "件)"; 
        if (10000 < _loadNum)
        	title = "直近照会" + "(全件)";      
        setTitle(title);  
		
        // title bar click
        TextView dt = (TextView) findViewById(R.id.date_title);
        dt.setOnClickListener(new OnClickListener() {
            public void onClick(View v) 
            {
            	// _listAdapter is set only when a background load finishes, so header taps are
            	// ignored while loading.
            	if (isLoading())
            		return;            	    
            	
            	Sorter sorter = new Sorter();
            	// The first tap sorts with false and records Asc; the second sees Asc, sorts with
            	// true and records Dsc; the third sees Dsc, not Asc, so it sorts with false again.
            	if (_sort == eSort.dateAsc)
            	{
            		sorter.sortByDate(_listAdapter, true);
            		_sort = eSort.dateDsc;
            	}
            	else        		
            	{
            		sorter.sortByDate(_listAdapter, false);
            		_sort = eSort.dateAsc;
            	}        	
			}}
        );
        
        TextView mo = (TextView) findViewById(R.id.rowbar_buymoney);
        mo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) 
            {
            	if (isLoading())
            		return;            	    
            	
            	Sorter sorter = new Sorter();
            	// Same alternation as the date header, keyed on moneyAsc.
            	if (_sort == eSort.moneyAsc)
            	{
            		sorter.sortByMoney(_listAdapter, true);
            		_sort = eSort.moneyDsc;
            	}
            	else        		
            	{
            		sorter.sortByMoney(_listAdapter, false);
            		_sort = eSort.moneyAsc;
            	}        	
			}}
        );
        
        TextView mwo = (TextView) findViewById(R.id.rowbar_wonmoney);
        mwo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) 
            {
            	if (isLoading())
            		return;            	    
            	
            	Sorter sorter = new Sorter();
            	// Same alternation, keyed on wonAsc.
            	if (_sort == eSort.wonAsc)
            	{
            		sorter.sortByWon(_listAdapter, true);
            		_sort = eSort.wonDsc;
            	}
            	else        		
            	{
            		sorter.sortByWon(_listAdapter, false);
            		_sort = eSort.wonAsc;
            	}        	
			}}
        );
        
        TextView ba = (TextView) findViewById(R.id.rowbar_balance);
        ba.setOnClickListener(new OnClickListener() {
            public void onClick(View v) 
            {
            	if (isLoading())
            		return;            	    
            	
            	Sorter sorter = new Sorter();
            	// Same alternation, keyed on balanceAsc.
            	if (_sort == eSort.balanceAsc)
            	{
            		sorter.sortByBalance(_listAdapter, true);
            		_sort = eSort.balanceDsc;
            	}
            	else        		
            	{
            		sorter.sortByBalance(_listAdapter, false);
            		_sort = eSort.balanceAsc;
            	}        	
			}}
        );
        
        TextView pl = (TextView) findViewById(R.id.rowbar_place_round);
        pl.setOnClickListener(new OnClickListener() {
            public void onClick(View v) 
            {
            	if (isLoading())
            		return;            	    
            	
            	Sorter sorter = new Sorter();
            	// Same alternation, keyed on placeAsc.
            	if (_sort == eSort.placeAsc)
            	{
            		sorter.sortByPlace(_listAdapter, true);
            		_sort = eSort.placeDsc;
            	}
            	else        		
            	{
            		sorter.sortByPlace(_listAdapter, false);
            		_sort = eSort.placeAsc;
            	}        	
			}}
        );
	}    
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable("item", _mainBeanitem);
	}
	
	/**
	 * Refuses to chart the placeholder-only list; otherwise sorts the adapter by date, then passes
	 * the chart a shallow copy of _mainBeanData reordered by MainBeamReverseComparator, together
	 * with the totals setUIdata computed.
	 */
	@Override
	protected void showGraph()
	{
		if (_mainBeanData.size() == 1 && ((MainBean)_mainBeanData.get(0))._isNull)
		{
			Toast.makeText(getApplicationContext(), "データがありません", Toast.LENGTH_SHORT).show();
			return;
		}
		
		Sorter sorter = new Sorter();
		sorter.sortByDate(_listAdapter, false);
		
		// chart takes the list in reverse order
		Intent intent = new Intent(this, RecentChartActivity.class);
		// ArrayList.clone copies the list but shares its MainBean elements, so sorting the copy
		// does not reorder _mainBeanData itself.
		ArrayList list = (ArrayList) _mainBeanData.clone();
		Collections.sort(list, new MainBeamReverseComparator());
		intent.putExtra("item", list);
		intent.putExtra("xtitle", "収支グラフ");
		intent.putExtra("ytitle", "収支額");
		
		String title = "収支グラフ 直近" + _loadNum + "件";
		if (10000 < _loadNum)
			title = "収支グラフ (全件)";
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
		// setBaseMoney subtracts the list's net result from its starting figure, so adding
		// _difference back restores that figure: start 5000, net -2000 gives _baseMoney 7000 and
		// an extra of 5000.
		intent.putExtra("baseMoney", _baseMoney + _difference);
		intent.putExtra("loadNum", _loadNum);
		startActivity(intent);
	}
	
	/**
	 * Sums winnings, stakes and hits over the loaded list and writes every total to the screen; a
	 * placeholder entry stops the loop and sets the purchase count to 0.
	 */
	@Override
	protected void setUIdata()
	{
		_totalwon = 0;
		_howmuch = 0;				
		_hitNum = 0;
		
		_buyNum = _mainBeanData.size();    
		for(int i = 0; i < _mainBeanData.size(); ++i)
		{
			MainBean main = (MainBean)_mainBeanData.get(i);
			if (main._isNull)
			{
				_buyNum = 0;
				break;
			}
			_totalwon += main._won;
			if (0 < main._won)
				_hitNum++;
			
			_howmuch += main._money;
		}
		
		// show data		
		TextView to = (TextView) findViewById(R.id.totalwon);
		to.setText(NumberFormat.getNumberInstance().format(_totalwon) + "円");		
		
		TextView hw = (TextView) findViewById(R.id.howmuch);
		hw.setText(NumberFormat.getNumberInstance().format(_howmuch) + "円");		
		
		// difference
		TextView dif = (TextView) findViewById(R.id.difference);
		// Net result: winnings minus stakes, e.g. 15000 won on 10000 spent gives 5000.
		_difference = _totalwon - _howmuch;
		dif.setText(NumberFormat.getNumberInstance().format(_difference) + "円");
		
		
		// wonSum
		_wonSum = 0;
		if (_howmuch != 0)
			_wonSum = (long) ((double)_totalwon  / (double)_howmuch * 100);
		
		TextView MonP = (TextView) findViewById(R.id.money_percent);
		MonP.setText(_wonSum + "%");
		
		// count num
		TextView bn = (TextView) findViewById(R.id.buy_num);
		bn.setText(String.valueOf(_buyNum));
		
		// hit
		TextView hi = (TextView) findViewById(R.id.hit);
		hi.setText(String.valueOf(_hitNum));
		
		// hit per
		TextView hip = (TextView) findViewById(R.id.hit_per);
		if (_buyNum == 0)
			hip.setText("0%");
		else
		{
			// Hit rate truncated to an int, e.g. 3 hits in 8 purchases gives 37; the zero branch
			// above keeps an empty list from dividing by zero.
			_hitPer =(int) ((double)_hitNum / (double)_buyNum * 100);
			hip.setText(String.valueOf(_hitPer) + "%");
		}
		
		String title = "直近照会(" + _loadNum + "件)"; 
        if (10000 < _loadNum)
        	title = "直近照会" + "(全件)"; 		
        setTitle(title);      
	}
		
	/**
	 * Runs on the success callback after the background load has replaced _mainBeanData, so the
	 * list view, handlers and totals are built only from finished data.
	 */
	private void dbDataSetLater()
	{
        // The placeholder row keeps the list non-empty, and the size()==1 test in showGraph
        // depends on it.
        if (_mainBeanData.size() == 0)
        	_mainBeanData.add(new MainBean(true));
		
		_listAdapter
			= new MainListAdaptor(getApplicationContext(), _mainBeanData);
		_listAdapter.setShowDateFull(false);
	
		final ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(_listAdapter);
	
		// Restores the scroll position that the item click saved before opening the detail screen.
		listView.setSelectionFromTop(_position, _positionY);                
    
		// item click        
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				ListView listView = (ListView)parent;
				_mainBeanitem = (MainBean) listView.getItemAtPosition(position);
				if (_mainBeanitem._isNull)
				{
					Toast.makeText(getApplicationContext(), "データがありません", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// item position
				_position = listView.getFirstVisiblePosition();
				
				View v = listView.getChildAt(0);
				_positionY = (v == null) ? 0 : v.getTop();
			
				// intent
				Intent intent = new Intent(RecentInqueryActivity.this, ResultShowActivity.class);
				intent.putExtra("item", _mainBeanitem);
				startActivity(intent);	
			}
		});		
		
		// item long click
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
			{
				ListView listView = (ListView)parent;
				// The placeholder row cannot be deleted, so the long press is consumed without
				// opening the dialog.
				_mainBeanitem = (MainBean) listView.getItemAtPosition(position);
				if (_mainBeanitem._isNull)
					return true;

			    createDelDialog();        
			    
				return true;
			}
		});
		
		// Both steps read the freshly loaded _mainBeanData, so they must follow the adapter setup
		// here rather than run in dbDataSet.
		setUIdata();
        setBaseMoney();	
	}
	
	@Override
    protected void dbDataSet()
    {  
        // The existing list is reused when present, but the background step then assigns the
        // facade's own list to the field, replacing it.
        if (_mainBeanData != null)
        	_mainBeanData.clear();
        else
        	_mainBeanData = new ArrayList<IBean>();
        
        EasyAsyncTask task = new EasyAsyncTask(); 
        task.setListener(new EasyAsyncTask.EasyAsyncTaskListener() {		
			@Override
			public Object doInBackground(Object param) {
    			PurchaseResultFasade prf = new PurchaseResultFasade(_this,
    					new PurchaseDao(_this), new BalanceDao(_this),
    					new PurchaseDetailDao(_this),
    					new RaceInfoDao(_this));
                
    			// Runs off the UI thread; the UI is touched only later, in onSuccess through
    			// dbDataSetLater.
    			_mainBeanData = prf.getRecentResultList(_loadNum);

				return _mainBeanData;
			}

			@Override
			public void onSuccess(Object result) 
			{
				dbDataSetLater();
			}});        
        task.execute();
	}	

	
	@Override
	protected void setDate(int year, int monthOfYear, int dayOfMonth) 
	{
		// don't need set date, do nothing
	}
	
	/**
	 * Loads every purchase detail row in the background, takes the first row's _got minus _money
	 * as the starting figure, then subtracts each listed result's won minus money. With no rows,
	 * _baseMoney keeps its current value before the subtraction.
	 */
	void setBaseMoney()
	{
		EasyAsyncTask task = new EasyAsyncTask(); 
        task.setListener(new EasyAsyncTask.EasyAsyncTaskListener() {	

			@Override
			public Object doInBackground(Object param) {
	    		// get all setdata
	    		PurchaseDetailDao purchaseDetailDao = new PurchaseDetailDao(_this);
	    		purchaseDetailDao.loadAll();
				return purchaseDetailDao;
			}

			@Override
			public void onSuccess(Object result) 
			{
				PurchaseDetailDao purchaseDetailDao = (PurchaseDetailDao) result;
	    		if (purchaseDetailDao._these == null || purchaseDetailDao._these.size() == 0)
	    			;
	    		else
	    		{	    		
		    		_baseMoney = purchaseDetailDao._these.get(0)._got - purchaseDetailDao._these.get(0)._money;
	    		}
	    		
	    		// calc now
	    		for (int i = 0; i < _mainBeanData.size(); ++i)
	    		{
	    			MainBean main = (MainBean)_mainBeanData.get(i);
	    			 // E.g. start 5000 and results of (won 0, money 1000) and (won 3000, money
	    			 // 1000) give 5000 + 1000 - 2000 = 4000.
	    			 _baseMoney -= (main._won - main._money); 
	    		}
			}});
		task.execute();
	}
	
	private void createDelDialog()
	{
		// Dialog id 0 is the delete confirmation built in onCreateDialog.
		showDialog(0);
	}
	
	/**
	 * Removes the selected purchase from the database on the UI thread, then records a balance
	 * entry that reverses its winnings and drops the row from the adapter.
	 */
	private void deletePurchase()
	{		
		// purchase delete
		PurchaseDetailDao purchaseDetailDao = new PurchaseDetailDao(this);
		purchaseDetailDao.delete(_mainBeanitem._purchaseID);
		
		PurchaseDao purchaseDao = new PurchaseDao(this);
		purchaseDao.delete(_mainBeanitem._purchaseID);
		
		// delete relation
		BalanceRelationDao balanceRelationDao = new BalanceRelationDao(this);
		// The balance id must be read before the relation row is deleted, because the lookup goes
		// through that relation.
		int balanceId = balanceRelationDao.getBalanceId(_mainBeanitem._purchaseID);
		balanceRelationDao.delete(_mainBeanitem._purchaseID);
		
		// change balance
		BalanceDao balanceDao = new BalanceDao(this);
		balanceDao.delete(balanceId);
		
		balanceDao._balanceId = balanceDao.getBalanceID(); 
		// The new entry offsets the purchase's winnings, e.g. won 1200 records -1200, stamped with
		// the purchase's own time.
		balanceDao._money = -1 * _mainBeanitem._won;
		balanceDao._commitType = StringTable.COMMIT_PURCHASE;
		balanceDao._timeStampUpper = _mainBeanitem._timeUpper;
		balanceDao.insert();
		
		// adapter
		_listAdapter.remove(_mainBeanitem);
	}
	
	/**
	 * Dialog id 1 is the information-only variant with just an OK button.
	 */
	private void createDialog2()
	{
		//ダイアログ表示
		showDialog(1);				
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
    {
		// Id 99 is left to the base class; every other id builds a dialog from the
		// del_dialog_in_inquery layout.
		if (id == 99)
			return super.onCreateDialog(id);
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);  
		
		//create view
		LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		_layout = factory.inflate(R.layout.del_dialog_in_inquery, null);
		
		if (id == 0)
		{
			dialog.setPositiveButton("削除", new DialogInterface.OnClickListener() 
                                                                                                                                                      {
				@Override  
				public void onClick(DialogInterface arg0, int arg1) 
				{
					// delete
					deletePurchase();					
										
					// update main
					updateMain();
					
					// removeDialog discards the cached instance that showDialog would otherwise
					// reuse, so the next request rebuilds it through onCreateDialog.
					removeDialog(0);
					Toast.makeText(getApplicationContext(), "削除完了", Toast.LENGTH_SHORT).show();
					
					return;
				}  
			});  
			
			dialog.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() 
                                                {
				@Override  
				public void onClick(DialogInterface arg0, int arg1) {  
					removeDialog(0);
				}  
				}
			);
		}
		else
		{
	 		LinearLayout line = (LinearLayout)_layout.findViewById(R.id.confirm_layout);
	 		// The non-delete variant hides the confirmation section of the shared layout, leaving
	 		// only an OK button.
	 		line.setVisibility(View.GONE);
	 		
	 		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() 
                                                                                                                                              {
				@Override  
				public void onClick(DialogInterface arg0, int arg1) 
				{																	
					removeDialog(1);
					return;
				}  
			});  
		}

		dialog.setView(_layout);
		return dialog.create();		
    }
}
