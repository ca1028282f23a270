/*
 * Shows summary figures for the most recent _loadNum results and lets the user delete a purchase
 * through dialogs. updateMain() runs the superclass update, then listviewset(), which reads the
 * recent results through PurchaseResultFasade and fills the purchase count, win count, highest and
 * lowest amounts and win rate. Dialog id 0 confirms a delete: deletePurchase() removes the
 * purchase, its details, its balance link and its balance, then inserts a reversing balance entry,
 * and updateMain() recalculates the figures.
 */
package com.solrerix.airboat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrerix.airboat.Beans.IBean;
import com.solrerix.airboat.Beans.MainBean;
import com.solrerix.airboat.Beans.MainListAdaptor;
import com.solrerix.airboat.DB.BalanceDao;
import com.solrerix.airboat.DB.BalanceRelationDao;
import com.solrerix.airboat.DB.PurchaseDao;
import com.solrerix.airboat.DB.PurchaseDetailDao;
import com.solrerix.airboat.DB.PurchaseResultFasade;
import com.solrerix.airboat.DB.RaceInfoDao;
import com.solrerix.utility.StringTable;

import java.text.NumberFormat;
import java.util.ArrayList;

public class RecentChartActivity extends ChartActivity {

	/**
	 * How many recent results to load, taken from the "loadNum" intent extra and defaulting to 0.
	 */
	int _loadNum = 0;
	
	MainListAdaptor _listAdapter;
	MainBean _mainBeanitem;
	View _layout;
	
	public RecentChartActivity(){
		_viewId = R.layout.chart_inquery;
	}
	
	
	@Override
	protected void updateMain(){
		// The superclass update runs first, and the summary figures are computed after it.
		super.updateMain();
		listviewset();
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//ヘッダのテキスト設定してるだけ
		setTitle(_title);
		
		_loadNum = getIntent().getIntExtra("loadNum", 0 );
	}	
	
	//リストビュー
	private void listviewset(){
	
	
		// A new facade and new DAOs are built on every update.
		PurchaseResultFasade fasade = 
				new PurchaseResultFasade(this, 
						new PurchaseDao(this), 
						new BalanceDao(this), 
						new PurchaseDetailDao(this),
						new RaceInfoDao(this));
		

		ArrayList<IBean> beans = fasade.getRecentResultList(_loadNum);
		// An empty result gets one placeholder bean, which the loop below reads as no data.
		if ( beans.size() == 0 )
			beans.add(new MainBean(true));
	
		// Starts at the list size; if the placeholder is found the count drops to 0, which also
		// makes the win rate 0.
		int howmanybuy = beans.size(); 
		int howmanywon = 0;
		
		for ( int i=0; i<beans.size(); i++ ){
		
			MainBean bean = (MainBean)beans.get(i);
			
			if ( bean._isNull ){
				howmanybuy = 0;
				break;
			}
			
			// Adds into the inherited _totalwon, which this method does not reset.
			_totalwon+=bean._won;
			
			if ( bean._won > 0 )
				 howmanywon++;
		}
		
		TextView howmanybuyText = (TextView)this.findViewById(R.id.howmanybuy);
		if ( howmanybuyText != null ) howmanybuyText.setText(String.valueOf(howmanybuy));
	
		//的中
		TextView howmanywonText = (TextView)this.findViewById(R.id.howmanywon);
		if ( howmanywonText != null ) howmanywonText.setText(Long.toString(howmanywon));
		
		//最高
		TextView maxmoneyText = (TextView)this.findViewById(R.id.maxmoney);
		if ( maxmoneyText != null ) maxmoneyText.setText(NumberFormat.getNumberInstance().format(_maxMoney) + "円");	
		
		//最低
		TextView minmoneyText = (TextView)this.findViewById(R.id.minmoney);
		if ( minmoneyText != null ) minmoneyText.setText(NumberFormat.getNumberInstance().format(_minMoney)+"円");

		TextView won_percent_Text = (TextView)this.findViewById(R.id.won_percent);
		// The rate is truncated to an int: 3 wins out of 8 purchases gives 37.5, shown as 37%, and
		// a zero purchase count shows 0% instead of dividing by zero.
		if ( won_percent_Text !=  null ) won_percent_Text.setText(String.valueOf((howmanybuy!=0)?(int)(((double)howmanywon/(double)howmanybuy)*100.0):0) + "%");
	}	

		
	/**
	 * Dialog id 0 is the delete confirmation built in onCreateDialog.
	 */
	private void createDelDialog(){
		showDialog(0);						
	}
	
	private void deletePurchase() {
		
		// PurchaseDelete
		PurchaseDetailDao purchaseDetailDao = new PurchaseDetailDao(this);
		purchaseDetailDao.delete( _mainBeanitem._purchaseID );

		PurchaseDao purchaseDao = new PurchaseDao(this);
		purchaseDao.delete(_mainBeanitem._purchaseID);
		
		BalanceRelationDao balanceRelationDao = new BalanceRelationDao(this);
		//バランスIDを取っといて
		int balanceID = balanceRelationDao.getBalanceId(_mainBeanitem._purchaseID);
		
		//リレーションデータを削除して
		balanceRelationDao.delete(_mainBeanitem._purchaseID);
		
		//バランスデータを削除して
		BalanceDao balanceDao = new BalanceDao(this);
		balanceDao.delete(balanceID);
		
		//新しいバランスIDで打ち消しのバランスデータをインサート
		balanceDao._balanceId = balanceDao.getBalanceID();
		// The reversing entry negates the purchase's _won: a _won of 1500 is inserted as -1500
		// under a newly issued balance ID.
		balanceDao._money = _mainBeanitem._won*-1L;
		balanceDao._commitType = StringTable.COMMIT_PURCHASE;
		balanceDao._timeStampUpper = _mainBeanitem._timeUpper;
		balanceDao.insert();
		
		//リストからも削除
		_listAdapter.remove( _mainBeanitem );
	}
	
	/**
	 * Any id other than 0 and 99 gets the OK-only dialog with ad_layout shown.
	 */
	private void createDialog2(){
		showDialog(1);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 99 is built entirely by the superclass.
		if ( id == 99 ){		
			return super.onCreateDialog(99);
		}
		else {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout is inflated again on each build, and removeDialog in the button handlers
			// discards the dialog so the next showDialog builds it anew.
			_layout = inflater.inflate(R.layout.del_dialog_in_inquery, null);
			
			if ( id == 0 ){
				dialogBuilder.setPositiveButton("削除", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
	
						// The delete runs before updateMain so the recalculated figures no longer
						// include the removed purchase.
						deletePurchase();
						updateMain();								
						removeDialog(0);
						Toast.makeText(getApplicationContext(), "削除完了", Toast.LENGTH_SHORT).show();
	
					}			
				});
				dialogBuilder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						removeDialog(0);
					}
				});		
			}
			else {
				// Other ids reuse the delete layout but show ad_layout and hide the confirm
				// section, leaving only an OK button.
				LinearLayout ad_layout = (LinearLayout)_layout.findViewById(R.id.ad_layout);
				ad_layout.setVisibility(View.VISIBLE);
				LinearLayout confirm_layout = (LinearLayout)_layout.findViewById(R.id.confirm_layout);
				confirm_layout.setVisibility(View.GONE);
				dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						removeDialog(1);
					}			
				});
			}
			
				dialogBuilder.setView(_layout);
			
			return dialogBuilder.create();
		
		}
		
	}
}
