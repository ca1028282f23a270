/*
 * Shows the list returned by PurchaseResultFasade.getHighResultList, with a year or year-and-month
 * label and an optional filter by place. dbDataSet loads the rows in an EasyAsyncTask and, once
 * loading succeeds, binds them to a MainListAdaptor and attaches the tap and long-press listeners.
 * A tap opens ResultShowActivity for the row. A long press opens dialog 0, whose delete button
 * calls deletePurchase. _mainBeanitem carries the chosen row between the listeners, the dialog and
 * the saved-instance bundle.
 */
package com.solrerix.airboat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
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
import com.solrerix.utility.EasyAsyncTask;
import com.solrerix.utility.StringTable;

import java.util.ArrayList;
import java.util.Comparator;

public class HighInqueryActivity extends GeneralInqueryActivity {
	/**
	 * Rows handed to the adapter: either a filtered copy, the facade's own list, or a single
	 * placeholder bean.
	 */
	private ArrayList<IBean> _mainBeanData = null;
	MainListAdaptor _listAdapter = null;
	/**
	 * Picks the label format in setDate; it starts true to match the year button that onCreate
	 * checks.
	 */
	boolean _isYear = true;

	public HighInqueryActivity(){
		_viewId = R.layout.inquery_high;
		_dateFormat = "yyyy";
		_gonePickers.add("mDayPicker");
		_gonePickers.add("mMonthPicker");
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// The inherited menu must be built first so its items exist to be removed; Menu.removeItem
		// ignores an id that is not present.
		super.onCreateOptionsMenu(menu);
		menu.removeItem(R.id.menu_update);
		menu.removeItem(R.id.menu_site);
		menu.removeItem(MENU_TO_SITE);
		menu.removeItem(MENU_GRAPH);
		menu.removeItem(MENU_GRAPH2);
		
		initProgressBar();
		
		return true;
	}
	private MainBean _mainBeanitem;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("高収支一覧");
		// A delete dialog that the system restores after the screen is rebuilt still needs its purchase.
		if (savedInstanceState != null) {
			_mainBeanitem = (MainBean) savedInstanceState.getSerializable("item");
		}
		
		final RadioGroup group = (RadioGroup) findViewById(R.id.radiogroup);
		if (group != null) {
			group.check(R.id.radiobutton_year);
			// Both branches set _isYear before setDate, so the label always uses the newly chosen
			// format; only the order of update and setDate differs between them.
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.radiobutton_year) {
						_isYear = true;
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
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("item", _mainBeanitem);
	}

	/**
	 * Orders MainBean rows by _timeUpper, falling back to _timeLower when the upper parts tie; any
	 * exception while reading the fields makes the pair compare equal.
	 */
	class ComparableTimeStamp implements Comparator {
		@Override
		public int compare(Object first, final Object second) {
			final MainBean one = (MainBean) first;
			final MainBean other = (MainBean) second;

			int oneTime;
			int otherTime;
			try {
				oneTime = one._timeUpper;
				otherTime = other._timeUpper;
				if(oneTime == otherTime)
				{
					oneTime = one._timeLower;
					otherTime = other._timeLower;
				}
			}catch(Exception e){
				return 0;
			}
			// For example, _timeUpper 10 against 12 returns -2, so the first bean sorts earlier.
			return oneTime - otherTime;
		}
	}
	
	@Override
	protected void setDate(final int year, final int month , final int day) {
		final TextView text = (TextView) findViewById(R.id.text_date);
		if (text != null) {
			if (_isYear) {
				text.setText(String.valueOf(year) + "年");
			} else {
				text.setText(String.valueOf(year) + "年"
						+ String.valueOf(month) + "月");
			}
		}
	}
	
	@Override
	protected void dbDataSet() {
		final EasyAsyncTask task = new EasyAsyncTask();
		task.setListener(new EasyAsyncTask.EasyAsyncTaskListener() {
			@Override
			public Object doInBackground(final Object obj) {
				final PurchaseResultFasade dao = new PurchaseResultFasade(
						_this,new PurchaseDao(_this),new BalanceDao(_this),
						new PurchaseDetailDao(_this),new RaceInfoDao(_this));
						_mainBeanData = new ArrayList<IBean>();

						ArrayList<IBean> results = dao.getHighResultList();
						// An empty result still yields one row, so the list shows a placeholder;
						// the listeners test _isNull before acting on a row.
						if (results.size() == 0) {
							_mainBeanData.add(new MainBean(true));
						} else {
							// A positive _place keeps only beans whose _place string equals
							// AppUtility.getPlace(_place), e.g. _place 3 keeps rows for
							// getPlace(3); if none match, the placeholder row is added instead.
							if (_place > 0) {
								boolean dataFlag = false;
								for (final IBean setitem : results) {
									final MainBean resultItem = (MainBean) setitem;
									if (resultItem._place.equals(AppUtility.getPlace(_place))) {
										dataFlag = true;
										_mainBeanData.add(resultItem);
									}
								}
								if (!dataFlag) {
									_mainBeanData.add(new MainBean(true));
								}
							} else {
								// With no place filter, the facade's list is used directly rather
								// than copied.
								_mainBeanData = results;
							}
						}
						return null;
			}
			@Override
			public void onSuccess(final Object obj) {
				_listAdapter = new MainListAdaptor(
						getApplicationContext(), _mainBeanData);
				_listAdapter.setShowDateFull(true);
				_listAdapter.setGoneHit(true);
				final TextView text = (TextView) findViewById(R.id.row_bar_hit);
				if(text != null){
					text.setVisibility(View.GONE);
				}
				final ListView resultList = (ListView) findViewById(R.id.listView);
				resultList.setAdapter(_listAdapter);

				// Reopens the list at the row and pixel offset saved by the last tap, so a reload
				// keeps the user's place.
				resultList.setSelectionFromTop(_position, _positionY);

				//Listenerの登録
				resultList
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(final AdapterView<?> parent,
									final View view, final int position,
									final long id) {
								final ListView list =  ((ListView) parent);
								_mainBeanitem = (MainBean) list.getItemAtPosition(position);
								if(_mainBeanitem._isNull){
									Toast.makeText(getApplicationContext(), "データがありません", Toast.LENGTH_SHORT).show();																		
								}else {
									// Remembers the first visible row and its top offset before
									// leaving; the offset stays 0 when the list has no children.
									_position = list.getFirstVisiblePosition();
									_positionY = 0;
									if(list.getChildCount() > 0){
										_positionY = list.getChildAt(0).getTop();
									}
									final Intent intent = new Intent(
											HighInqueryActivity.this,
											ResultShowActivity.class);
									intent.putExtra("item", _mainBeanitem);
									startActivity(intent);
								}
							}
						});
				resultList
						.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(
									final AdapterView<?> parent,
									final View view, final int position,
									final long id) {
								final ListView list = (ListView) parent;
								_mainBeanitem = (MainBean) list
										.getItemAtPosition(position);
								
								// Placeholder rows get no delete dialog; returning true consumes
								// the long press so the tap listener does not also fire.
								if(!_mainBeanitem._isNull){
									createDelDialog();
								}
								return true;
							}
						});
			}
		});
		task.execute();
	}

	
	private void createDelDialog() {
		showDialog(0);
	}

	/**
	 * Removes the purchase's detail rows and purchase row, drops its balance link and balance row,
	 * then records a new balance entry of the negated winnings.
	 */
	private void deletePurchase(){
		final PurchaseDetailDao dao = new PurchaseDetailDao(this);
		dao.delete(_mainBeanitem._purchaseID);
		final PurchaseDao purd = new PurchaseDao(this);
		purd.delete(_mainBeanitem._purchaseID);
		
		final BalanceRelationDao relationDao = new BalanceRelationDao(this);
		// The balance id must be read through the relation before the relation row is deleted, or
		// it could no longer be found.
		final int balanceID = relationDao.getBalanceId(_mainBeanitem._purchaseID);	
		relationDao.delete(_mainBeanitem._purchaseID);
		
		final BalanceDao balanceDao = new BalanceDao(this);
		balanceDao.delete(balanceID);
		balanceDao._balanceId = balanceDao.getBalanceID();
		// Negates _won, e.g. 1500 becomes -1500, and stamps the entry with the purchase's
		// _timeUpper.
		balanceDao._money = _mainBeanitem._won * -1L;
		balanceDao._commitType = StringTable.COMMIT_PURCHASE;
		balanceDao._timeStampUpper = _mainBeanitem._timeUpper;
		balanceDao.insert();
		
		// Takes the row out of the adapter so the list drops it without waiting for a reload.
		_listAdapter.remove(_mainBeanitem);		
	}
	
	private void createDialog2() {
		showDialog(1);
	}

	View _layout;
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;

		// Dialog 99 is built by the parent activity; every other id gets the delete-dialog layout
		// built here.
		if (id == 99) {
			return super.onCreateDialog(id);
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			// A fresh layout is inflated on each build; removeDialog in the button handlers
			// discards the cached dialog, so the next showDialog builds it again.
			_layout = inflater.inflate(
					R.layout.del_dialog_in_inquery, null);

			if(id == 0){
				// ボタン
				builder
						.setPositiveButton("削除",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											final DialogInterface dialog,
											final int which) {
										// The purchase is deleted before updateMain runs, and
										// removeDialog(0) releases the dialog so a later long
										// press rebuilds it.
										deletePurchase();
										updateMain();
										removeDialog(0);
										Toast.makeText(
												getApplicationContext(), "削除完了",
												Toast.LENGTH_SHORT).show();
									}
								});

				builder.setNegativeButton("キャンセル",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								removeDialog(0);
							}
						});
			}else{
				// Any id other than 0 and 99 hides the confirm section and offers only an OK
				// button that closes the dialog.
				final LinearLayout confirm = (LinearLayout) _layout.findViewById(R.id.confirm_layout);  
				confirm.setVisibility(View.GONE);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									final DialogInterface dialog,
									final int which) {
								removeDialog(1);
							}
						});
			}
			builder.setView(_layout);
			dialog = builder.create();
		}
		return dialog;
	}

}
