/*
 * Lists the stored purchases and settles those whose race results have come out. When updateMain
 * gets an empty link it loads the list with fetchResults set. onSuccess then files each purchase
 * whose _counted is COUNT_NONE under its race's result link in _resultBeans, queues each link once
 * with addlink, and calls update when any link is queued. For each answered link, updateMain
 * builds a ResultAnalyzer and settles the waiting purchases, or puts their ids in _laterIds while
 * no result exists. processBeforeNetworkEnd then clears the links and reloads without fetching, so
 * rows still waiting get SHOW_STATE_LATER.
 */
package com.solrerix.airboat;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrerix.airboat.Beans.IBean;
import com.solrerix.airboat.Beans.MainBean;
import com.solrerix.airboat.Beans.MainListAdaptor;
import com.solrerix.airboat.DB.BalanceDao;
import com.solrerix.airboat.DB.PurchaseDao;
import com.solrerix.airboat.DB.PurchaseDetailDao;
import com.solrerix.airboat.DB.PurchaseResultFasade;
import com.solrerix.airboat.DB.RaceInfoDao;
import com.solrerix.boatanalyzer.ResultAnalyzer;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.EasyAsyncTask;
import com.solrerix.utility.StringTable;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The top page: purchases not yet settled or not yet checked. Each unsettled purchase's race
 * result is fetched and, once it is out, the purchase is settled and the list reloaded.
 */
public class MainActivity extends ActivityNetworkBase {

	static final String PRIVACY_POLICY_URL = "https://privacy-policy.example/airboat";

	/**
	 * Ids of the items added in onCreateOptionsMenu; onOptionsItemSelected hands any other id to
	 * the base class.
	 */
	private final int MENU_PRIVACY_POLICY = 1000;
	private final int MENU_BETTING_PLACE = 1001;
	private final int MENU_PLACE_INQUERY = 1002;
	private final int MENU_RECENT_INQUERY = 1003;
	private final int MENU_HIGH_INQUERY = 1004;
	private final int MENU_BANK_INQUERY = 1005;
	private final int MENU_CONFIG = 1006;

	/**
	 * Rows in list order; showResult indexes it by the tapped position, and onSuccess replaces it
	 * only together with the adapter, so positions always match the list shown.
	 */
	private ArrayList<IBean> _mainBeanData = new ArrayList<IBean>();
	MainListAdaptor _listAdapter = null;
	/** The purchases waiting for each queued result link. */
	private HashMap<String, ArrayList<MainBean>> _resultBeans = new HashMap<String, ArrayList<MainBean>>();
	/** Purchases whose race has no result yet; their rows show the 結果確認 button. */
	private HashSet<Integer> _laterIds = new HashSet<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		_noBackbutton = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row tap and a row's button both open ResultShowActivity for that position.
				showResult(position);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The base menu is built first, so its site item exists here to be removed.
		menu.removeItem(R.id.menu_site);
		menu.add(Menu.NONE, MENU_BETTING_PLACE, Menu.NONE, "投票");
		menu.add(Menu.NONE, MENU_PLACE_INQUERY, Menu.NONE, "場別照会");
		menu.add(Menu.NONE, MENU_RECENT_INQUERY, Menu.NONE, "直近照会");
		menu.add(Menu.NONE, MENU_HIGH_INQUERY, Menu.NONE, "高配当照会");
		menu.add(Menu.NONE, MENU_BANK_INQUERY, Menu.NONE, "エア銀行明細");
		menu.add(Menu.NONE, MENU_CONFIG, Menu.NONE, "設定");
		menu.add(Menu.NONE, MENU_PRIVACY_POLICY, Menu.NONE, "Privacy Policy");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Class<?> screen = null;
		switch (item.getItemId()) {
		case MENU_PRIVACY_POLICY:
			// toHp takes no argument, so the address is set on _hpLink before the call.
			_hpLink = PRIVACY_POLICY_URL;
			toHp();
			return true;
		case MENU_BETTING_PLACE: screen = BettingPlaceActivity.class; break;
		case MENU_PLACE_INQUERY: screen = PlaceInqueryActivity.class; break;
		case MENU_RECENT_INQUERY: screen = RecentInqueryActivity.class; break;
		case MENU_HIGH_INQUERY: screen = HighInqueryActivity.class; break;
		case MENU_BANK_INQUERY: screen = BankInqueryActivity.class; break;
		case MENU_CONFIG: screen = ConfigActivity.class; break;
		default:
			return super.onOptionsItemSelected(item);
		}
		startActivity(new Intent(this, screen));
		return true;
	}

	private void showResult(int position) {
		// Every row is a MainBean, as onSuccess also casts each one.
		MainBean mb = (MainBean) _mainBeanData.get(position);
		Intent intent = new Intent(this, ResultShowActivity.class);
		intent.putExtra("item", mb);
		startActivity(intent);
	}

	/**
	 * Called with an empty link when no result is queued: the list is loaded and the results of
	 * its unsettled purchases are queued.
	 */
	@Override
	protected void updateMain(String link, JSONObject json) {
		if (link.isEmpty()) {
			loadList(true);
			return;
		}
		// A failed fetch gives null json. A link missing from _resultBeans belongs to no purchase
		// of the latest load, because each load clears the map before filling it.
		if (json == null || !_resultBeans.containsKey(link))
			return;
		ResultAnalyzer result = new ResultAnalyzer(link, json);
		// init must run before Exist and getWinMoney are read.
		result.init();
		for (MainBean mb : _resultBeans.get(link)) {
			// When the result is out, the purchase is settled and its id leaves _laterIds so the
			// reloaded row drops the later state; otherwise the id is kept for the reload.
			if (result.Exist()) {
				settle(mb, result);
				_laterIds.remove(mb._purchaseID);
			} else {
				_laterIds.add(mb._purchaseID);
			}
		}
	}

	@Override
	protected void processBeforeNetworkEnd() {
		clearlink();
		loadList(false);
	}

	/**
	 * Writes the payout of each line, the purchase's counted state and the race's winning way;
	 * updateResult credits the win to the balance.
	 */
	void settle(MainBean mb, ResultAnalyzer result) {
		// rates holds one payout per line, with index i matching _ways, _number1, _number2 and
		// _number3. For example, lines paying 0 and 1500 give [0, 1500], so won is true and
		// _counted becomes COUNT_NOT_CHECKED_WON.
		ArrayList<Integer> rates = new ArrayList<Integer>();
		boolean won = false;
		for (int i = 0; i < mb._ways.size(); i++) {
			int rate = result.getWinMoney(mb._ways.get(i), mb._number1.get(i), mb._number2.get(i), mb._number3.get(i));
			rates.add(rate);
			won |= rate != 0;
		}
		PurchaseDao pDao = new PurchaseDao(this);
		pDao._purchaseId = mb._purchaseID;
		// load fills _these for _purchaseId; the race id comes from its first row, so the purchase
		// must load at least one row.
		pDao.load();
		pDao._counted = won ? StringTable.COUNT_NOT_CHECKED_WON : StringTable.COUNT_NOT_CHECKED_LOST;
		RaceInfoDao rDao = new RaceInfoDao(this);
		rDao._raceId = pDao._these.get(0)._raceId;
		rDao._winningWay = result.getWinningWay();
		// Only _raceId and _winningWay are set on rDao before the facade writes the result.
		new PurchaseResultFasade(this, pDao, new BalanceDao(this), new PurchaseDetailDao(this), rDao).updateResult(mb, rates);
	}

	private void loadList(final boolean fetchResults) {
		EasyAsyncTask task = new EasyAsyncTask();
		task.setListener(new EasyAsyncTask.EasyAsyncTaskListener() {
			public Object doInBackground(Object obj) {
				PurchaseResultFasade facade = new PurchaseResultFasade(_this, new PurchaseDao(_this),
						new BalanceDao(_this), new PurchaseDetailDao(_this), new RaceInfoDao(_this));
				// Runs off the main thread; onSuccess receives the returned list on the main
				// thread.
				return facade.getResultList(0);
			}

			public void onSuccess(Object obj) {
				// A null result becomes an empty list, so the loop and the adapter still work.
				_mainBeanData = obj == null ? new ArrayList<IBean>() : (ArrayList<IBean>) obj;
				_resultBeans.clear();
				for (IBean b : _mainBeanData) {
					MainBean mb = (MainBean) b;
					// _laterIds outlives reloads, so rows of races still without a result keep
					// SHOW_STATE_LATER.
					if (_laterIds.contains(mb._purchaseID))
						mb._showState = StringTable.SHOW_STATE_LATER;
					// Only a fetching load queues links, and only for purchases not yet counted.
					// The link is built from the date, the numeric place id and the round, so
					// purchases of one race share one link; a new link gets a fresh list, and
					// later purchases of that race join it, so one answer settles them all.
					if (fetchResults && mb._counted == StringTable.COUNT_NONE) {
						String link = String.format(StringTable.MBRACE_URL_RACE_RSLT, String.valueOf(mb._date),
								Integer.parseInt(AppUtility.getPlaceIdStr(mb._place)), mb._round);
						if (addlink(link))
							_resultBeans.put(link, new ArrayList<MainBean>());
						_resultBeans.get(link).add(mb);
					}
				}
				_listAdapter = new MainListAdaptor(_this, _mainBeanData);
				_listAdapter.setShowDateFull(true);
				_listAdapter.addListener(new MainListAdaptor.MainListAdaptorListener() {
					public void btnEvent(int index) {
						showResult(index);
					}
				});
				((ListView) findViewById(R.id.listView)).setAdapter(_listAdapter);
				// After clearlink a non-fetching reload adds no link, so the count is zero and no
				// new round of fetches starts.
				if (getlinkcnt() > 0)
					update();
			}
		});
		task.execute();
	}
}
