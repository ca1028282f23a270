/*
 * Shows the chart screen for one day's purchases. On each refresh the parent's updateMain runs
 * first, then listviewset reloads the day's results and fills the purchase count, win count,
 * highest and lowest amount, and win-rate labels. Deleting a purchase goes through the dialog with
 * id 0. On confirm, deletePurchase removes the purchase and its balance link, books a reversing
 * balance entry, and updateMain redraws the screen. _mainBeanitem and _listAdapter must be set
 * before that dialog is confirmed.
 */
package com.solrerix.airboat;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.StringTable;

import java.text.NumberFormat;
import java.util.ArrayList;

public class InqueryChartActivity extends ChartActivity {

	public InqueryChartActivity() {
		_viewId = R.layout.chart_inquery;
	}

	@Override
	protected void updateMain() {
		super.updateMain();
		listviewset();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("投票照会グラフ");
		// _monthOfYear is zero-based, so one is added for display: a month index of 0 shows as 1.
		setTitleText(_year + "/" + (_monthOfYear + 1) + "/" + _dayOfMonth);

	}

	@SuppressWarnings("null")
	private void listviewset() {

		ArrayList<IBean> beanData = new ArrayList<IBean>();

		PurchaseResultFasade fasade = new PurchaseResultFasade(this,
				new PurchaseDao(this), new BalanceDao(this),
				new PurchaseDetailDao(this), new RaceInfoDao(this));

		ArrayList<IBean> resultList = fasade.getResultListByDate(_date, getMarkFilter(), _tagItems);

		// An empty result gets a single placeholder bean built with true instead of real rows.
		if (0 == resultList.size()) {
			beanData.add(new MainBean(true));

		} else if (_place > 0) {

			// With a place selected, only rows whose _place equals the name AppUtility.getPlace
			// gives for _place are kept. If none match, the placeholder is added.
			boolean hasData = false;
			for (IBean b : resultList) {
				MainBean mainBeanitem = (MainBean) b;

				if (mainBeanitem._place.equals(AppUtility.getPlace(_place))) {
					beanData.add(mainBeanitem);
					hasData = true;
				}
			}

			if (!hasData) {
				beanData.add(new MainBean(true));
			}
		}

		// Both counts take the same year, one-based month, upper day timestamp, place, mark filter
		// and tag items, so the win rate below compares matching sets.
		int howmanybuy = new PurchaseDetailDao(_this).getHowmanyPurchaseAndPlace(
				_year, _monthOfYear + 1,
				AppUtility.getDayOfTimeStampUpper(_date), _place, getMarkFilter(), _tagItems);

		int howmanywon = new PurchaseDetailDao(_this).getHowmanyWonAndPlace(_year,
				_monthOfYear + 1, AppUtility.getDayOfTimeStampUpper(_date),
				_place, getMarkFilter(), _tagItems);

		TextView v = (TextView) findViewById(R.id.howmanybuy);
		if (v != null)
			v.setText(String.valueOf(howmanybuy));

		v = (TextView) findViewById(R.id.howmanywon);
		if (v != null)
			v.setText(Long.toString(howmanywon));

		v = (TextView) findViewById(R.id.maxmoney);
		if (v != null)
			v.setText(NumberFormat.getNumberInstance().format(_maxMoney) + "円");

		v = (TextView) findViewById(R.id.minmoney);
		if (v != null)
			v.setText(NumberFormat.getNumberInstance().format(_minMoney) + "円");

		v = (TextView) findViewById(R.id.won_percent);
		if (v != null) {
			// Casting to double avoids integer division, and the cast back truncates. For example,
			// 3 wins out of 8 purchases gives 37.5, shown as 37%. A purchase count of zero shows
			// 0% instead of dividing by zero.
			if (howmanybuy != 0) {
				v.setText(String.valueOf((int) ((double) howmanywon / howmanybuy * 100.0))
						+ "%");
			} else {
				v.setText("0%");
			}

		}
	}

	private void createDelDialog() {
		showDialog(0);
	}

	/**
	 * Detail rows and the purchase row are deleted by purchase id before the balance side is
	 * handled.
	 */
	private void deletePurchase() {
		PurchaseDetailDao detailDao = new PurchaseDetailDao(this);
		detailDao.delete(_mainBeanitem._purchaseID);
		
		PurchaseDao purchaseDao = new PurchaseDao(this);
		purchaseDao.delete(_mainBeanitem._purchaseID);

		BalanceRelationDao relationDao = new BalanceRelationDao(this);
		// The balance id is read through the relation row before that row is deleted, because the
		// lookup depends on it.
		int balanceId = relationDao.getBalanceId(_mainBeanitem._purchaseID);
		relationDao.delete(_mainBeanitem._purchaseID);
		
		BalanceDao balanceDao = new BalanceDao(this);
		balanceDao.delete(balanceId);
		
		// After the old balance row is gone, a new one is inserted with the winnings negated under
		// COMMIT_PURCHASE at the purchase's day timestamp. For example, a _won of 1500 is booked
		// as -1500.
		balanceDao._balanceId = balanceDao.getBalanceID();
		balanceDao._money = _mainBeanitem._won * -1l;
		balanceDao._commitType = StringTable.COMMIT_PURCHASE;
		balanceDao._timeStampUpper = _mainBeanitem._timeUpper;
		
		balanceDao.insert();
		
		// The bean leaves the adapter here; the dialog's confirm handler then runs updateMain to
		// refresh the counts.
		_listAdapter.remove(_mainBeanitem);		
	}

	/**
	 * Holds the view inflated by onCreateDialog and is replaced each time a dialog is built.
	 */
	View _layout;
	MainListAdaptor _listAdapter;
	MainBean _mainBeanitem;

	private void createDialog2() {
		showDialog(1);
	}

	/**
	 * Id 99 goes to the parent's dialog creation. Id 0 builds the delete confirmation. Any other
	 * id shows the ad section, hides the confirm section and offers only OK. removeDialog in each
	 * handler discards the dialog, so the next showDialog builds it again with a fresh layout.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		if(id == 99){
			return super.onCreateDialog(id);
		}
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		_layout = inflater.inflate(R.layout.del_dialog_in_inquery, null);

		if (id == 0) {

			alert.setPositiveButton("削除", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {

					deletePurchase();
					
					updateMain();

					removeDialog(0);

					Toast.makeText(getApplicationContext(), "削除完了",
							Toast.LENGTH_SHORT).show();
				}
			});

			alert.setNegativeButton("キャンセル",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							removeDialog(0);
						}
					});
		} else {
			LinearLayout layoutAd = (LinearLayout) _layout
					.findViewById(R.id.ad_layout);
			layoutAd.setVisibility(View.VISIBLE);
			LinearLayout layoutConf = (LinearLayout) _layout
					.findViewById(R.id.confirm_layout);
			layoutConf.setVisibility(View.GONE);

			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {

					removeDialog(1);

				}
			});

		}

		alert.setView(_layout);

		return alert.create();

	}

}
