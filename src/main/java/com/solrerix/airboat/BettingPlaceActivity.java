/*
 * Shows one button per boat race venue for a selected day and relabels the buttons from downloaded
 * race data. The chosen day lives in static fields, so it is shared across instances and kept when
 * the screen is recreated; onCreate falls back to today only while _date is still 0. Every day
 * change, from the arrows or the date dialog, goes through updateDate, which swaps the requested
 * link and calls update. updateMain receives the fetched JSON, builds a RaceDetailAnalyzer and
 * restyles each button. Tapping an enabled venue opens BettingPlaceMenuActivity for that venue and
 * day.
 */
package com.solrerix.airboat;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.solrerix.boatanalyzer.RaceDetailAnalyzer;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.StringTable;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class BettingPlaceActivity  extends ActivityNetworkBase {
	
	/**
	 * Names of DatePicker fields that pickupDate hides; matching uses contains, so a short entry
	 * can match several fields.
	 */
	protected ArrayList<String> _gonePickers =  new ArrayList<String>() ;
	/**
	 * Outer reference handed to the dialog constructor inside pickupDate's anonymous listener.
	 */
	BettingPlaceActivity _this = this;
	
	/**
	 * Static, so the chosen day and the dialog title format are shared by every instance.
	 */
	static String _dateFormat = "";
	/**
	 * Value from AppUtility.makeTimeStamp for the selected day; 0 means no day chosen yet. It
	 * feeds the detail link and is sent to the venue screen.
	 */
	static int _date = 0;
	static int _year = 0;
	/**
	 * Zero-based like Calendar.MONTH; setDate is always given this value plus one.
	 */
	static int _monthOfYear = 0;
	static int _dayOfMonth = 0;
	
	/**
	 * While true, the date menu items do nothing; processBeforeNetworkEnd sets it back to false.
	 */
	boolean _disablePickUpdate = false;
	
	/**
	 * MENU_DATE_SELECT2 (text item) and MENU_DATE_SELECT (calendar icon) both open the same
	 * picker.
	 */
	final int MENU_DATE_SELECT2 = 500;
	final int MENU_DATE_SELECT = 600;
	final int MENU_DATE_NEXT = 700;
	final int MENU_DATE_PREVIOUS = 800;
	final int MENU_LAST_PAGE = 900;
	
	private final int MENU_SNS = 18000;
	private final int MENU_YOUTUBE = 19000;
	private final int MENU_TWITTER_OFFICIAL = 20000;
	private final int MENU_INSTAGRAM = 21000;
	
	MenuItem _menu_date_next;
	
	/**
	 * Adds the text items and the SNS submenu, then three icon-only actions shown in the bar;
	 * their orders Menu.FIRST, +1 and +2 place previous, calendar and next in that sequence.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		MenuItem item ;
		
		//最後のページを開く
		item = menu.add( Menu.NONE, MENU_LAST_PAGE, Menu.NONE, "最後のページを開く" ) ;
		
		//日付変更2
		item = menu.add( Menu.NONE, MENU_DATE_SELECT2, Menu.NONE, "日付変更" );
		
		//SNS
		menu.addSubMenu( Menu.NONE, MENU_SNS, Menu.NONE, "公式SNS" );
		// The submenu is fetched again by its id so the three official links can be added to it.
		SubMenu subMenu = menu.findItem(MENU_SNS).getSubMenu();
		
		item = subMenu.add(Menu.NONE, MENU_YOUTUBE , Menu.NONE, "公式Youtube"  ) ;
    	item = subMenu.add(Menu.NONE, MENU_TWITTER_OFFICIAL , Menu.NONE, "公式Twitter"  ) ;
    	item = subMenu.add(Menu.NONE, MENU_INSTAGRAM , Menu.NONE, "公式Instagram"  ) ;
		
		item = menu.add( Menu.NONE, MENU_DATE_PREVIOUS, Menu.FIRST, "" );
		item.setIcon(R.drawable.ic_baseline_arrow_circle_left_24);
		item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		item = menu.add( Menu.NONE, MENU_DATE_SELECT, Menu.FIRST + 1, "" );
		item.setIcon(R.drawable.ic_baseline_calendar_month_24);
		item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		_menu_date_next = menu.add( Menu.NONE, MENU_DATE_NEXT, Menu.FIRST + 2, "" );
		_menu_date_next.setIcon(R.drawable.ic_baseline_arrow_circle_right_24);
		_menu_date_next.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		initProgressBar();
		
		return true;
	}

	/**
	 * Date actions are ignored while _disablePickUpdate is set; SNS items store their link on
	 * WebViewActivity before toHp, and unlisted ids go to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		switch( item.getItemId() ) {
		case MENU_LAST_PAGE:
			_openLastPage = true;
			toHp();
			break;
		case MENU_YOUTUBE :
			WebViewActivity.setLink(_hpLink7);
			toHp();
			return true;
		case MENU_TWITTER_OFFICIAL :
			WebViewActivity.setLink(_hpLink8);
			toHp();
			return true;
		case MENU_INSTAGRAM :
			WebViewActivity.setLink(_hpLink9);
			toHp();
			return true;
		case MENU_DATE_SELECT2:
		case MENU_DATE_SELECT:
			if(!_disablePickUpdate) pickupDate();
			break;
		case MENU_DATE_NEXT:
			if(!_disablePickUpdate) {
				// Forward stops once the shown day is today or later, matching the dialog's max
				// date of now.
				if(AppUtility.IsTodayOrFuture(_date)){
					Toast.makeText(getApplicationContext() , "これ以上進めません", Toast.LENGTH_SHORT).show();
				}
				else {
					// Calendar.add rolls month and year, so the last day of a month steps to day 1
					// of the next; the month is passed on zero-based, as updateDate expects.
					Calendar cal = Calendar.getInstance();
					cal.set(_year, _monthOfYear, _dayOfMonth);
					cal.add(Calendar.DATE, 1);
					updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				}
			}
			break;
		case MENU_DATE_PREVIOUS:
			if(!_disablePickUpdate) {
				Calendar cal = Calendar.getInstance();
				cal.set(_year, _monthOfYear, _dayOfMonth);
				cal.add(Calendar.DATE, -1);
				updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	/**
	 * Expects a zero-based month. setDate must run before the link is built because the link is
	 * formatted from the new _date. Picking is locked only when no analyzer has been loaded yet.
	 * Example: month 0, day 5 gives setDate(year, 1, 5) and the title year/1/5.
	 */
	void updateDate(int year, int month, int day){
		clearlink();
		_year = year;
		_monthOfYear = month;
		_dayOfMonth = day;
		setDate(year, month + 1, day); //CalendarはmonthOfYearが0始まりなので+1する
		addlink(_rdLink = String.format(StringTable.MBRACE_DETAIL_URL, _date));
		if(_rdAnalyzer == null){
			_disablePickUpdate = true;
		}
		update();
	}
	
	/**
	 * Opens the date dialog on the stored day; the listener passes Calendar's zero-based month
	 * straight to updateDate. Any failure while building or showing the dialog is only printed.
	 */
	void pickupDate(){
		Calendar cal = Calendar.getInstance();
		// 日付情報の作成
		cal.set(_year, _monthOfYear, _dayOfMonth);
		
		try{
			GeneralPickerDialog pick = new GeneralPickerDialog(_this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(
						DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					updateDate(year, monthOfYear, dayOfMonth);
				}
			}, _year, _monthOfYear, _dayOfMonth);

			// 指定された名前のピッカーを非表示にする
			Field[] datePickerDialogFields = (pick.getClass().getSuperclass()).getDeclaredFields();
			// Walks the declared fields of DatePickerDialog, the superclass of
			// GeneralPickerDialog, and in its DatePicker hides any part whose field name matches an
			// entry in _gonePickers. An empty _gonePickers hides nothing.
			for (Field datePickerDialogField : datePickerDialogFields) {
				for(int i = 0 ; i < _gonePickers.size() ; i++){
					if (datePickerDialogField.getName().equals("mDatePicker")) {
						datePickerDialogField.setAccessible(true);
						DatePicker datePicker = (DatePicker) datePickerDialogField.get(pick);
						Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
	
						try{
							for (Field datePickerField : datePickerFields) {
								// The part's parent layout is hidden as well as the part itself.
								if (datePickerField.getName().contains(_gonePickers.get(i))) {
									datePickerField.setAccessible(true);
									Object dayPicker = new Object();
									dayPicker = datePickerField.get(datePicker);
									((View)dayPicker).setVisibility(View.GONE);
									ViewGroup dayPickerLayout = (ViewGroup) ((View)dayPicker).getParent();
									dayPickerLayout.setVisibility(View.GONE);
								}
							}
						}catch(Exception e){
							//非表示にできなかった場合はそのまま表示する
						}
					}
				}
			}
			// The title shows the stored day's month, built from its first day and formatted with
			// _dateFormat; onDateChanged keeps it current while scrolling.
			cal= Calendar.getInstance();
			cal.set(_year, _monthOfYear,1);
			pick.setTitle(new SimpleDateFormat(_dateFormat).format(cal.getTime()));
			// Days after the current moment cannot be picked, the same limit the next-day arrow
			// enforces.
			pick.getDatePicker().setMaxDate(System.currentTimeMillis());
			
			pick.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Set by updateMain only after parsing and caching succeed; while null, updateDate locks date
	 * changes until the load ends.
	 */
	private RaceDetailAnalyzer _rdAnalyzer = null;
	
	/**
	 * Detail link for the current _date, rebuilt in onCreate and updateDate.
	 */
	private String _rdLink = "";
	
	/**
	 * DatePickerDialog that retitles itself on every date change, using the shared static
	 * _dateFormat.
	 */
	static class GeneralPickerDialog extends DatePickerDialog {
    	
		public GeneralPickerDialog(Context context,
				OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);

		}
		
		public GeneralPickerDialog(Context context, int theme, OnDateSetListener listener,
				int year, int monthOfYear, int dayOfMonth) {
			super(context, theme, listener, year, monthOfYear, dayOfMonth);

		}

		//日付変更時にタイトルを更新する
		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day){
			// The spinner's month is zero-based, as Calendar.set expects.
			Calendar cal= Calendar.getInstance();
			cal.set(year, month, day);
			this.setTitle(new SimpleDateFormat(_dateFormat).format(cal.getTime()));
		}
	}
	
    /**
     * Venue button ids in fixed order; onCreate and updateMain walk it, and getRString turns each
     * id into the venue name used both as label and as the key for every RaceDetailAnalyzer query.
     */
    private int[] _rMap = new int[]{R.id.button_kiryu, R.id.button_toda, R.id.button_edogawa, R.id.button_heiwajima, R.id.button_tamagawa, R.id.button_hamanako,
    		R.id.button_gamagoori, R.id.button_tokoname, R.id.button_tsu, R.id.button_mikuni, R.id.button_biwako, R.id.button_suminoe, R.id.button_amagasaki, R.id.button_naruto,
    		R.id.button_marugame, R.id.button_kojima, R.id.button_miyajima, R.id.button_tokuyama, R.id.button_simonoseki, R.id.button_wakamatsu, R.id.button_ashiya, R.id.button_fukuoka,
    		R.id.button_karatsu, R.id.button_oomura} ;
	
	/** このアクティビティ が最初に生成される時に呼び出されます。 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
        	setContentView(R.layout.betting_place);
        	
        	Date now = new Date();
        	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
        	// Only an unset _date takes today; otherwise the day chosen earlier is kept.
        	if(_date == 0){
        		Calendar cal = Calendar.getInstance();
        		_year = cal.get(Calendar.YEAR);
            	_monthOfYear = cal.get(Calendar.MONTH);
            	_dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        	}
        	setDate(_year, _monthOfYear + 1, _dayOfMonth); //CalendarはmonthOfYearが0始まりなので+1する
        	// Locks the date menu until the first load finishes.
        	_disablePickUpdate = true;
        	addlink(_rdLink = String.format(StringTable.MBRACE_DETAIL_URL, _date));
        	
        	_hpLink = StringTable.BOAT_RACE_URL_HP;
        	_hpLink7 = StringTable.BOAT_RACE_YOUTUBE;
        	_hpLink8 = StringTable.BOAT_RACE_TWITTER_OFFICIAL;
        	_hpLink9 = StringTable.BOAT_RACE_INSTAGRAM;
        	
        	for(int i = 0 ; i < _rMap.length; i++){
        		Button btn = (Button) findViewById(_rMap[i]);
        		// Buttons start disabled and become clickable only when updateMain finds the venue
        		// active.
        		btn.setEnabled(false);
        		btn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(BettingPlaceActivity.this, BettingPlaceMenuActivity.class);
						
						// Place name and id both come from the button's string; _date is read at
						// tap time, so it reflects later day changes.
						intent.putExtra("place", getRString(view.getId()));
						intent.putExtra("date", BettingPlaceActivity._date);
						intent.putExtra("id", AppUtility.getPlaceIdStr(getRString(view.getId())));
						
						BettingPlaceActivity.this.startActivity(intent);
						
					}
				});
        	}
        } catch(Exception e){
			// A setup failure is logged and toasted, and the activity stays open.
			e.printStackTrace();
			Log.e("error", e.toString());
			Toast.makeText(getApplicationContext() , "OnCreate Error", Toast.LENGTH_SHORT).show();
		}
        
    }
    
	/**
	 * Takes a one-based month, unlike updateDate. The title has no zero padding, so the third
	 * month shows as 3.
	 */
	protected void setDate(int year, int monthOfYear, int dayOfMonth) {
		_date = AppUtility.makeTimeStamp(year, monthOfYear , dayOfMonth);
		setTitle( String.valueOf( year ) + "/" + String.valueOf( monthOfYear ) + "/" + String.valueOf( dayOfMonth ) );
	}

	/**
	 * Returns an empty string for an id not listed, and that empty string would then be the
	 * analyzer key.
	 */
	private String getRString(int rid)
    {
		switch (rid)
		{
			case R.id.button_kiryu: return getString(R.string.kiryu);
			case R.id.button_toda: return getString(R.string.toda);
			case R.id.button_edogawa: return getString(R.string.edogawa);
			case R.id.button_heiwajima: return getString(R.string.heiwajima);
			case R.id.button_tamagawa: return getString(R.string.tamagawa);
			case R.id.button_hamanako: return getString(R.string.hamanako);
			case R.id.button_gamagoori: return getString(R.string.gamagoori);
			case R.id.button_tokoname: return getString(R.string.tokoname);
			case R.id.button_tsu: return getString(R.string.tsu);
			case R.id.button_mikuni: return getString(R.string.mikuni); 
			case R.id.button_biwako: return getString(R.string.biwako); 
			case R.id.button_suminoe: return getString(R.string.suminoe); 
			case R.id.button_amagasaki: return getString(R.string.amagasaki); 
			case R.id.button_naruto: return getString(R.string.naruto); 
			case R.id.button_marugame: return getString(R.string.marugame); 
			case R.id.button_kojima: return getString(R.string.kojima); 
			case R.id.button_miyajima: return getString(R.string.miyajima); 
			case R.id.button_tokuyama: return getString(R.string.tokuyama); 
			case R.id.button_simonoseki: return getString(R.string.simonoseki); 
			case R.id.button_wakamatsu: return getString(R.string.wakamatsu); 
			case R.id.button_ashiya: return getString(R.string.ashiya); 
			case R.id.button_fukuoka: return getString(R.string.fukuoka);
			case R.id.button_karatsu: return getString(R.string.karatsu); 
			case R.id.button_oomura: return getString(R.string.oomura);
			default: return "";
		}
    }
	
	/**
	 * Runs only with a non-empty URL and non-null JSON, otherwise shows the network error toast.
	 * The result is cached with the value from AppUtility.getDateAddMinAfterWithoutSec(1), kept in
	 * _rdAnalyzer, then each button is enabled or disabled and relabeled. Any exception stops the
	 * loop and is logged.
	 */
	@Override
	protected void updateMain(String currentUrl, JSONObject json) {
		if(!currentUrl.isEmpty() && json != null){
			try{
				RaceDetailAnalyzer rda = new RaceDetailAnalyzer(currentUrl , json);
				rda.init();
				
				setCache(currentUrl, json, AppUtility.getDateAddMinAfterWithoutSec(1));
				
				// Assigned only after init and setCache succeed, so a failed parse leaves it null
				// and later day changes keep locking picking.
				_rdAnalyzer = rda;
				
				for(int i = 0; i < _rMap.length; i++){
					Button btn = (Button) findViewById(_rMap[i]);
					boolean bactive = _rdAnalyzer.isActive(getRString(_rMap[i]));
					btn.setEnabled(bactive);
					if(bactive){
						String text = getRString(_rMap[i]);
						
						String womanText = _rdAnalyzer.getWomanIcon(getRString(_rMap[i]));
						String nightText = _rdAnalyzer.getNightIcon(getRString(_rMap[i]));
						
						// With only one icon, a full-width space stands in for the other so the
						// name is padded on both sides.
						if(womanText.isEmpty() && !nightText.isEmpty()) womanText = "　";
						if(!womanText.isEmpty() && nightText.isEmpty()) nightText = "　";
						
						text = womanText + text + nightText;
						
						// SG, G1, G2 and G3 get a colored badge; any other grade is shown as plain
						// text.
						String grade = (_rdAnalyzer.getGrade(getRString(_rMap[i])).isEmpty()) ? "" : _rdAnalyzer.getGrade(getRString(_rMap[i]));
						String gradeHtml = "";
						if(!grade.isEmpty()) {
							grade = _rdAnalyzer.getGrade(getRString(_rMap[i]));
							
							
							if(grade.equals("SG")) gradeHtml = "<span style=\"background-color:Red\">" + grade + "</span> ";
							else if(grade.equals("G1")) gradeHtml = "<span style=\"background-color:#F0BC15\">" + grade + "</span> ";
							else if(grade.equals("G2")) gradeHtml = "<span style=\"background-color:#7FB157\">" + grade + "</span> ";
							else if(grade.equals("G3")) gradeHtml = "<span style=\"background-color:Blue\">" + grade + "</span> ";
							else gradeHtml = grade;
						}
						
						// The grade appears only as a prefix to the schedule text, so a venue with
						// a grade but no schedule shows neither. Example: grade G1 and schedule S
						// give the G1 badge, a space, S and a space.
						String nittei = (_rdAnalyzer.getNittei(getRString(_rMap[i])).isEmpty()) ? "" : gradeHtml + _rdAnalyzer.getNittei(getRString(_rMap[i])) + " ";
						
						// The enterable background needs today or later and a non-zero round; past
						// days always get the not-buyable background.
						if(AppUtility.IsTodayOrFuture(_date)){
							if (_rdAnalyzer.getRound(getRString(_rMap[i])) != 0) {
				            	btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_design_enterable));
				            } else {
				            	btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_design_disbuyable));
				            }
						} else {
							btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_design_disbuyable));
						}
						
						text += "<br>" + nittei;
						
						String bottomtext = "";
						// A status time in HH:MM form is placed on the current day and moved 11
						// minutes earlier; once now is past that point, message 1 is shown with
						// the time in red on a light background. Example: 15:30 becomes 15:19, so
						// after 15:19 the time is highlighted.
						if(!_rdAnalyzer.getStatusMsg2(getRString(_rMap[i])).isEmpty() && !_rdAnalyzer.getStatusMsg2(getRString(_rMap[i])).equals("-")){
							try{
								String msg2 = _rdAnalyzer.getStatusMsg2(getRString(_rMap[i]));
								Calendar closeTime = Calendar.getInstance();
								
								String[] spDateTime = msg2.split(":");
								int hour = Integer.parseInt(spDateTime[0]);
								int min = Integer.parseInt(spDateTime[1]);
								closeTime.set(Calendar.HOUR_OF_DAY, hour);
								closeTime.set(Calendar.MINUTE, min);
								closeTime.add(Calendar.MINUTE, -11);
								Date closeTimeDate = closeTime.getTime();
								Calendar now = Calendar.getInstance();
								if(closeTimeDate.before(now.getTime()))
								{
									bottomtext = _rdAnalyzer.getStatusMsg1(getRString(_rMap[i])) + " <span style=\"background-color:#EBF2FE\"><font color=\"Red\">" + _rdAnalyzer.getStatusMsg2(getRString(_rMap[i])) + "</font></span>";
								}else {
									bottomtext = _rdAnalyzer.getStatusMsgsSpace(getRString(_rMap[i]));
								}
							}catch(Exception err){
								// A time that does not split and parse as two integers falls back
								// to the spaced messages, unless the combined message is "-".
								if(!_rdAnalyzer.getStatusMsgs(getRString(_rMap[i])).equals("-")) {
									bottomtext = _rdAnalyzer.getStatusMsgsSpace(getRString(_rMap[i]));
								}
							}
						}
						else {
							// With no usable time, the spaced messages show unless the combined
							// message is exactly "-", which leaves the bottom line blank.
							if(!_rdAnalyzer.getStatusMsgs(getRString(_rMap[i])).equals("-")) bottomtext = _rdAnalyzer.getStatusMsgsSpace(getRString(_rMap[i]));
						}
						text += "<br>" + bottomtext;
						
						// Html.fromHtml renders the br breaks and span badges built above.
						btn.setText(Html.fromHtml(text));
					}
					else 
						{
							// Inactive venues get a plain label and the disabled background and
							// stay unclickable.
							btn.setText(getRString(_rMap[i]) + "\n\n未開催");
							btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_design_disable));
						}
				}
				
			} catch(Exception e){
				e.printStackTrace();
				Log.e("error", e.toString());
			}
		}
		else {
			Toast.makeText(getApplicationContext() , StringTable.NETWORK_ERROR, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Clears the lock set in onCreate and updateDate, re-enabling the date menu actions.
	 */
	@Override
	protected void processBeforeNetworkEnd() {
		_disablePickUpdate = false;
		
	}

}
