/*
 * Shows bank entries for one year or one month, with the running balance after each entry. The
 * radio group switches _isYear, relabels the date and reloads. dbDataSet picks loadByYear or
 * loadByMonth, starts from the balance before the period, and turns each entry into a BankBean
 * with its deposit or withdrawal and its date text. A period with no entries gets a single
 * placeholder bean.
 */
package com.solrerix.airboat;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrerix.airboat.Beans.BankBean;
import com.solrerix.airboat.Beans.BankListAdaptor;
import com.solrerix.airboat.DB.BankDao;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.StringTable;

import java.util.ArrayList;

public class BankInqueryActivity extends GeneralInqueryActivity {
	/**
	 * Hides the same-named inherited adapter and bean list; the methods of this class use these
	 * bank-specific ones.
	 */
	BankListAdaptor _listAdapter;
	ArrayList<BankBean> _beanData = new ArrayList<BankBean>();
	boolean _isYear = true;
	
	public BankInqueryActivity() {
		super();
		_viewId = R.layout.inquery_bank;
		_dateFormat = "yyyy-M";
		// The day picker is hidden and dates format as year-month, so selection goes down to the
		// month at most.
		_gonePickers.add("mDayPicker");
		_isYear = true;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Removes the update, site and graph actions after the inherited menu is built, since they
		// do not apply to the bank list.
		menu.removeItem(R.id.menu_update);
		menu.removeItem(R.id.menu_site);
		menu.removeItem(MENU_TO_SITE);
		menu.removeItem(MENU_GRAPH);
		menu.removeItem(MENU_GRAPH2);
		initProgressBar();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("エア銀行お借入れ明細");
		RadioGroup rg = (RadioGroup) findViewById(R.id.radiogroup);
		rg.check(R.id.radiobutton_year);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radiobutton_year) {
					_isYear = true;
					// _monthOfYear is zero-based, so adding 1 gives the calendar month for the
					// label, the same as in dbDataSet.
					setDate(_year, _monthOfYear + 1, _dayOfMonth);
					update();
				} else {
					_isYear = false;
					update();
					setDate(_year, _monthOfYear + 1, _dayOfMonth);
				}
			}
		});

	}

	@Override
	protected void setDate(int year, int monthOfYear, int dayOfMonth) {
		TextView tv = (TextView) findViewById(R.id.text_date);
		if (_isYear) tv.setText(String.valueOf(year) + "年");
		else tv.setText(String.valueOf(year) + "年" + String.valueOf(monthOfYear) + "月");
	}

	protected void updateMain() {
		dbDataSet();
	}

	@Override
	protected void dbDataSet() {
		_beanData.clear();

		BankDao bd = new BankDao(this);
		if (_isYear) bd.loadByYear(_year);
		else bd.loadByMonth(_year, _monthOfYear + 1);
		
		// Starts from the balance before the period, so adding each entry in order gives the
		// running balance after it.
		long current = bd.getBalanceBefore(_isYear ? AppUtility.makeTimeStamp(_year, 1, 1)
				: AppUtility.makeTimeStamp(_year, _monthOfYear + 1, 1));

		for (int i = 0; i < bd._these.size(); i++) {
			BankBean bb = new BankBean();
			// Any commit type other than deposit is treated as a withdrawal: a stored amount of
			// -3000 shows as a withdrawal of 3000 and lowers current by 3000.
			if (bd._these.get(i)._commitType != StringTable.COMMIT_DEPOSIT) {
				bb._howmuchWithDraw = bd._these.get(i)._money * -1;
				current -= bb._howmuchWithDraw;
			} else {
				bb._howmuchDeposit = bd._these.get(i)._money;
				current += bb._howmuchDeposit;
			}
			bb._date =
					AppUtility.getYearOfTimeStampUpper(bd._these.get(i)._timeStampUpper) + "-" +
					AppUtility.getMonthOfTimeStampUpper(bd._these.get(i)._timeStampUpper) + "-" + 
					AppUtility.getDayOfTimeStampUpper(bd._these.get(i)._timeStampUpper);
			
			// Adds the running balance after this entry, so each row shows the balance at that
			// point.
			bb._money += current;
			_beanData.add(bb);
		}

		// The placeholder row keeps the list from being empty when the period has no entries.
		if (_beanData.size() == 0) {
			BankBean bb = new BankBean(true);
			_beanData.add(bb);
		}

		_listAdapter = new BankListAdaptor(getApplicationContext(), _beanData, this);
		ListView lv = (ListView) findViewById(R.id.listView);
		lv.setAdapter(_listAdapter);
	}

}
