/*
 * Base activity for a screen that lists GeneralBean results for a chosen date and totals them,
 * with mark and tag filters and sortable column headers. A subclass supplies the layout id in
 * _viewId, implements setDate and dbDataSet, and fills _beanData and _listAdapter. onCreate reads
 * the intent extras (date, place, checked marks, tag beans), then wires the date picker, the mark
 * filter dialog, the tag dialog (id 256) and the header sort toggles. Filter changes call
 * setMarkBtnColor or setTagBtnColor and then update(); updateMain delegates to dbDataSet.
 * setUIdata turns _beanData into the summary fields and texts. Date fields keep the month 0-based,
 * as Calendar does, and add one only when calling setDate.
 */
package com.solrerix.airboat;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrerix.airboat.Beans.GeneralBean;
import com.solrerix.airboat.Beans.GeneralListAdaptor;
import com.solrerix.airboat.Beans.GeneralWayListAdaptor;
import com.solrerix.airboat.Beans.IBean;
import com.solrerix.airboat.Beans.TagBean;
import com.solrerix.airboat.Beans.TagListAdaptor;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.MonthYearPickerDialog;
import com.solrerix.utility.Sorter;
import com.solrerix.utility.Sorter.eSort;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Subclasses must have set _viewId to a layout id by the time this onCreate runs, because it is
 * passed straight to setContentView.
 */
public abstract class GeneralInqueryActivity extends ActivityBase {

	/**
	 * Used as the SimpleDateFormat pattern for the date dialog title. Because it is static, one
	 * value is shared by every instance, and the static nested GeneralPickerDialog can read it.
	 */
	static protected String _dateFormat = "";

	// 存在しないDatePickerの列
	protected ArrayList<String> _gonePickers = new ArrayList<String>();

	protected GeneralBean _beanItem;
	/**
	 * setUIdata casts every element to GeneralBean, so a subclass must store only GeneralBean
	 * instances here.
	 */
	protected ArrayList<IBean> _beanData = new ArrayList<IBean>();
	/**
	 * The sort handlers pass this adapter to Sorter, so it must be assigned before a header is
	 * tapped.
	 */
	protected GeneralListAdaptor _listAdapter = null;
	protected ArrayList<GeneralBean> _wayData = new ArrayList<GeneralBean>();
	protected GeneralWayListAdaptor _waylistAdapter = null;

	// 自分自身
	protected GeneralInqueryActivity _this = this;

	/**
	 * Holds the 0-based Calendar month. For example, March is stored as 2 and passed to setDate as
	 * 3.
	 */
	protected int _year = 0;
	protected int _monthOfYear = 0;
	protected int _dayOfMonth = 0;
	protected int _date = 0;

	protected int _viewId = 0;
	/**
	 * Comes from the "place" extra, which defaults to -1. Only values above 0 add a place name to
	 * the titles.
	 */
	protected int _place = 0;
	protected int _position = 0;
	protected int _positionY = 0;

	protected long _baseMoney = 0;

	/**
	 * Remembers the last header sort so the next tap on the same header flips it. A first tap
	 * calls the sorter with false and records the Asc value. A second tap sees Asc, calls with
	 * true and records Dsc. A third tap no longer matches Asc, so it starts over with false.
	 */
	private Sorter.eSort _sort = Sorter.eSort.none;

	/**
	 * Indexed in parallel with _markTexts. Entry i being true means mark text i is part of the
	 * filter.
	 */
	boolean[] _checkedItems;
	String[] _markTexts;
	protected ArrayList<TagBean> _tagBeans = new ArrayList<TagBean>();
	/**
	 * Rebuilt each time the tag dialog is created, over the same _tagBeans list.
	 */
	TagListAdaptor _tagListAdaptor;
	
    /**
     * Both graph ids are routed to showGraph in onOptionsItemSelected.
     */
    protected final int MENU_GRAPH = 400;
    protected final int MENU_GRAPH2 = 500;
    protected final int MENU_SHARE = 600;
	protected int _graphW = 80;
	protected int _graphMax = 200;

	/**
	 * These summary values are written only by setUIdata.
	 */
	protected long _totalwon = 0;
	protected long _howmuch = 0;
	protected long _difference = 0;
	protected long _wonSum = 0;
	protected int _buyNum = 0;
	protected int _hitNum = 0;
	/**
	 * Set only when _buyNum is nonzero, so it keeps its previous value when nothing was bought.
	 */
	protected int _hitPer = 0;

	/** タイトル用表示文字列を組み立てる */
	protected void setTitleText(String title) {
		TextView text = findViewById(R.id.inquery_title);
		// With a place set, an empty title becomes just the place name; otherwise ":" and the
		// place name are appended.
		if (_place > 0) {
			if (title.isEmpty()) {
				title = AppUtility.getPlace(_place);
			} else {
				title += ":" + AppUtility.getPlace(_place);
			}
		}

		String[] marks = getMarkFilter();
		// getMarkFilter returns null when no mark is checked, so both tests are needed. In that
		// case nothing is appended.
		if (marks == null || marks.length == 0) {
		} else {
			// Checked marks A and B produce " マーク:A,B", with a comma only between entries.
			title += " マーク:";
			for (int i=0; i<marks.length; ++i) {
				title += marks[i];
				if (i+1 != marks.length) {
					title += ",";
				}
			}
		}

		String[] tags = getTagFilter();
		// getTagFilter returns an empty array rather than null when no tag is checked, which the
		// length test covers.
		if (tags == null || tags.length == 0) {
		} else {
			title += " タグ:";
			for (int i=0; i<tags.length; ++i) {
				title += tags[i];
				if (i+1 != tags.length) {
					title += ",";
				}
			}
		}

		text.setText(title);
		// The title view is hidden only when the final string is empty, meaning no base title, no
		// place and no filters.
		if (!title.isEmpty()) {
			text.setVisibility(View.VISIBLE);
		} else {
			text.setVisibility(View.GONE);
		}
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inherited menu is built first so that its update and site items exist before they
		// are removed.
		super.onCreateOptionsMenu(menu);

		// Inherited update and site items, plus MENU_TO_SITE, are removed from this
		// screen's menu.
		menu.removeItem(R.id.menu_update);
		menu.removeItem(R.id.menu_site);
		menu.removeItem(MENU_TO_SITE);

		// The first graph entry is plain text in the overflow menu. The share and second graph
		// entries are shown as icons always.
		menu.add(0, MENU_GRAPH, 0, "スランプグラフ表示");

		{
			MenuItem item = menu.add(0, MENU_SHARE, 2, "");
			item.setIcon(R.drawable.ic_baseline_ios_share_24);
			item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
		{
			MenuItem item = menu.add(0, MENU_GRAPH2, 4, "");
			item.setIcon(R.drawable.ic_baseline_timeline_24);
			item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		initProgressBar();

        return true;
	}

	/**
	 * Dialog 256 is the tag editor. Its close button calls removeDialog(256), so the next
	 * showDialog(256) builds it again from the current stored tag list.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// タグ編集ダイアログ
		if (id == 256) {
			return showTagEditDialog();
		}

		return super.onCreateDialog(id);
	}

	/**
	 * Merges the stored tag list into _tagBeans. A name not already present is appended unchecked,
	 * and existing beans keep their check state. For example, stored [a, b] with beans
	 * [b(checked)] gives [b(checked), a]. Beans whose names are no longer stored are not removed
	 * here.
	 */
	private void makeTagBeans() {
		String[] taglist = AppUtility.getTaglist(this);
		if (taglist == null) {
			return;
		}

		for (int i=0; i<taglist.length; ++i) {
			boolean is = false;
			for (int j=0; j<_tagBeans.size(); ++j) {
				TagBean b = _tagBeans.get(j);
				if (b._tagName.equals(taglist[i])) {
					is = true;
					break;
				}
			}

			if (!is) {
				TagBean b = new TagBean(false);
				b._tagName = taglist[i];
				_tagBeans.add(b);
			}
		}
	}

	/**
	 * Builds the tag editor. Tapping a row toggles its check state, a long press offers to delete
	 * the tag from the stored list, and the add button validates and stores a new tag. Changes to
	 * check states reach the filter only through the close button.
	 */
	private Dialog showTagEditDialog() {
		dismiss();

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(
		  R.layout.tag_edit_dialog,
		  null);

		{
			EditText text = new EditText(this);
			((LinearLayout)layout.findViewById(R.id.focusGabage)).addView(text, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			text.setVisibility(View.GONE);
		}

		EditText newTag = (EditText) layout.findViewById(R.id.new_tag);
		newTag.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		ImageButton close = (ImageButton)layout.findViewById(R.id.button_close);
		if (close != null) {
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing recolors the tag button from the check states, discards the dialog
					// so it is rebuilt next time, and then calls update().
					setTagBtnColor();
					removeDialog(256);
					update();
				}
			});
		}

		builder.setView(layout);

		// Must run before the adapter is built, so that tags stored since the last build appear in
		// the list.
		makeTagBeans();

		_tagListAdaptor = new TagListAdaptor(_this, _tagBeans);
		ListView list = (ListView) layout.findViewById(R.id.listView_dg);
		list.setAdapter(_tagListAdaptor);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView list = (ListView)parent;
				TagBean item = (TagBean)list.getItemAtPosition(position);
				// Placeholder rows are not toggled.
				if (item._isNull) {
					return;
				}
				if (item._check==false) {
					item._check = true;
				} else {
					item._check = false;
				}
				synchronized(_tagListAdaptor) {
					_tagListAdaptor.notifyDataSetChanged();
				}
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				ListView list = (ListView)parent;
				final TagBean item = (TagBean)list.getItemAtPosition(position);
				AlertDialog.Builder builder = new AlertDialog.Builder(_this);
				builder.setTitle("削除確認");
				builder.setMessage("タグ " + item._tagName + " を削除しますか？" + "過去にこのタグをご利用されている場合、そちらには反映されませんのでご注意ください");

				builder.setPositiveButton("削除する", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reloads the stored list, removes the first entry that exactly equals the
						// tag name, and writes the list back. The dialog text warns that earlier
						// uses of the tag are not changed.
						String[] taglist = AppUtility.getTaglist(_this);
						ArrayList<String> arry = new ArrayList<String>();
						if (taglist != null) {
							for (int i=0; i<taglist.length; ++i) {
								arry.add(taglist[i]);
							}
						}

						for (int i=0; i<arry.size(); ++i) {
							String t = arry.get(i);
							if (t.equals(item._tagName)) {
								arry.remove(i);
								break;
							}
						}

						taglist = arry.toArray(new String[arry.size()]);
						AppUtility.setTaglist(_this, taglist);

						_tagListAdaptor.remove(item);
						synchronized(_tagListAdaptor) {
							_tagListAdaptor.notifyDataSetChanged();
						}
					}
				});
				builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();

				return true;
			}
		});

		Button add = (Button) layout.findViewById(R.id.button_add_tag);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText newTag = (EditText) layout.findViewById(R.id.new_tag);
				String tag = newTag.getText().toString();
				// The checks run in order: empty text, then any of the characters , " ' = \ [ ],
				// then more than 40 characters, then a duplicate name. For example, "a,b" is
				// rejected at the second check.
				if (tag.isEmpty()) {
					Toast.makeText(getApplicationContext(), "入力してください", Toast.LENGTH_SHORT). show();
					return;
				}

				if (tag.contains(",") || tag.contains("\"") || tag.contains("'") || tag.contains("=") || tag.contains("\\") || tag.contains("[") || tag.contains("]")) {
					Toast.makeText(getApplicationContext(), "半角記号は入力できません", Toast.LENGTH_SHORT). show();
					return;
				}

				if (tag.length() > 40) {
					Toast.makeText(getApplicationContext(), "文字数が多すぎます", Toast.LENGTH_SHORT). show();
					return;
				}

				{
					boolean is = false;
					// Duplicates are checked against _tagBeans, which makeTagBeans has already
					// merged with the stored list.
					for (int i=0; i<_tagBeans.size(); ++i) {
						TagBean b = _tagBeans.get(i);
						if (b._tagName.equals(tag)) {
							is = true;
							break;
						}
					}

					if (is) {
						Toast.makeText(getApplicationContext(), "既にタグが存在します", Toast.LENGTH_SHORT). show();
						return;
					}
				}

				// The new tag is appended to the stored list and added to _tagBeans unchecked. The
				// input is then cleared so the next tag can be typed.
				String[] taglist = AppUtility.getTaglist(_this);
				ArrayList<String> arry = new ArrayList<String>();
				if (taglist != null) {
					for (int i=0; i<taglist.length; ++i) {
						arry.add(taglist[i]);
					}
				}

				arry.add(tag);

				taglist = arry.toArray(new String[arry.size()]);
				AppUtility.setTaglist(_this, taglist);

				TagBean b = new TagBean(false);
				b._tagName = tag;
				_tagBeans.add(b);

				synchronized(_tagListAdaptor) {
					_tagListAdaptor.notifyDataSetChanged();
				}

				newTag.setText("");
			}
		});

		final Dialog dlg = builder.create();
		// A touch outside does not close the dialog, which leaves the close button, with its
		// recolor and update, as the on-screen way out.
		dlg.setCanceledOnTouchOutside(false);

        return dlg;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {
        switch (menu.getItemId()) {
        case MENU_SHARE:
        	share();
			return true;

        case MENU_GRAPH:
        case MENU_GRAPH2:
        	// showGraph does nothing in this class, so unless a subclass overrides it, both graph
        	// items only consume the click.
        	showGraph();
			return true;
        }
		return super.onOptionsItemSelected(menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(_viewId);

		// A missing extra (-1) or 0 means today. Any other value is decoded by AppUtility, and one
		// is subtracted from its month to keep the field 0-based.
		int timeStampUpper = getIntent().getIntExtra("timeStampUpper", -1);
		if (timeStampUpper==-1 || timeStampUpper==0) {
			Calendar c = Calendar.getInstance();
			_year = c.get(Calendar.YEAR);
			_monthOfYear = c.get(Calendar.MONTH);
			_dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		} else {
			try {
				_year = AppUtility.getYearOfTimeStampUpper(timeStampUpper);
				_monthOfYear = AppUtility.getMonthOfTimeStampUpper(timeStampUpper)-1;
				_dayOfMonth = AppUtility.getDayOfTimeStampUpper(timeStampUpper);
			} catch (Exception e) {
				// If decoding throws, the day falls back to 1. The year and month keep whatever
				// was set before the failure.
				_dayOfMonth = 1;
				e.printStackTrace();
			}
		}

		_place = getIntent().getIntExtra("place", -1);
		if (_place > 0) {
			setTitle(getTitle()+":"+AppUtility.getPlace(_place));
		}

		// setDate expects a 1-based month, so one is added back here.
		setDate(_year, _monthOfYear+1, _dayOfMonth);

		Button b = (Button) findViewById(R.id.button_pickup_date);
		if (b != null) {
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickUpDate();
				}
			});
		}

		// マークデータ選択用
		DialogInterface.OnMultiChoiceClickListener listener =
		      new DialogInterface.OnMultiChoiceClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Writes into the same array that the dialog shows, so toggles stay in
                // _checkedItems even after Cancel. Only OK recolors the button and calls update().
                _checkedItems[which] = isChecked;
            }
		};

		DialogInterface.OnClickListener listenerOK =
		        new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int which) {
		        // OKボタン押下
		        if (which == DialogInterface.BUTTON_POSITIVE) {
		        	setMarkBtnColor();
		        	update();
		        }
		    }
		};

		_markTexts = getResources().getStringArray(R.array.mark_memo);
		// A missing extra is replaced by an all-false array, one entry per mark text.
		_checkedItems = (boolean[]) getIntent().getSerializableExtra("checkedItems"); // Serializable型
		if (_checkedItems == null) {
			_checkedItems = new boolean[_markTexts.length];
		}

		_tagBeans = (ArrayList<TagBean>) getIntent().getSerializableExtra("tagItems");
		if (_tagBeans == null) {
			_tagBeans = new ArrayList<TagBean>();
		}

		// Both buttons are colored after the marks and tags have been loaded, so they reflect any
		// filters passed in by the intent.
		setMarkBtnColor();
		setTagBtnColor();

		Button mark = (Button) findViewById(R.id.mark);
		if (mark != null) {
			mark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is built on every click from the current _checkedItems, so it
					// always shows the present selection.
					AlertDialog dialog = new AlertDialog.Builder(_this)
							.setTitle("フィルター")
							.setMultiChoiceItems(_markTexts, _checkedItems, listener)
							.setPositiveButton("OK", listenerOK)
							.setNegativeButton("キャンセル", null)
							.show();
				}
			});
		}

		Button tag = (Button) findViewById(R.id.tag);
		if (tag != null) {
			tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(256);
				}
			});
		}

		TextView dateTitle = (TextView) findViewById(R.id.date_title);
		if (dateTitle != null) {
			dateTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Header taps are ignored while loading is in progress.
					if (isLoading()) {
						return;
					}
					Sorter sorter = new Sorter();
					if (_sort==eSort.dateAsc) {
						sorter.sortByDate(_listAdapter, true);
						_sort = eSort.dateDsc;
					} else {
						sorter.sortByDate(_listAdapter, false);
						_sort = eSort.dateAsc;
					}
				}
			});
		}

		TextView buyMoney = (TextView) findViewById(R.id.rowbar_buymoney);
		if (buyMoney != null) {
			buyMoney.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLoading()) {
						return;
					}
					Sorter sorter = new Sorter();
					if (_sort==eSort.moneyAsc) {
						sorter.sortByMoney(_listAdapter, true);
						_sort = eSort.moneyDsc;
					} else {
						sorter.sortByMoney(_listAdapter, false);
						_sort = eSort.moneyAsc;
					}					
				}
			});
		}

		TextView wonMoney = (TextView) findViewById(R.id.rowbar_wonmoney);
		if (wonMoney != null) {
			wonMoney.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLoading()) {
						return;
					}
					Sorter sorter = new Sorter();
					if (_sort==eSort.wonAsc) {
						sorter.sortByWon(_listAdapter, true);
						_sort = eSort.wonDsc;
					} else {
						sorter.sortByWon(_listAdapter, false);
						_sort = eSort.wonAsc;
					}
				}
			});
		}

		TextView balance = (TextView) findViewById(R.id.rowbar_balance);
		if (balance != null) {
			balance.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLoading()) {
						return;
					}
					Sorter sorter = new Sorter();
					if (_sort==eSort.balanceAsc) {
						sorter.sortByBalance(_listAdapter, true);
						_sort = eSort.balanceDsc;
					} else {
						sorter.sortByBalance(_listAdapter, false);
						_sort = eSort.balanceAsc;
					}
				}
			});
		}

		TextView hitNum = (TextView) findViewById(R.id.rowbar_hitnum);
		if (hitNum != null) {
			hitNum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLoading()) {
						return;
					}
					Sorter sorter = new Sorter();
					if (_sort==eSort.hitAsc) {
						sorter.sortByHitNum(_listAdapter, true);
						_sort = eSort.hitDsc;
					} else {
						sorter.sortByHitNum(_listAdapter, false);
						_sort = eSort.hitAsc;
					}
				}
			});
		}

		TextView place = (TextView) findViewById(R.id.rowbar_place_round);
		if (place != null) {
			place.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLoading()) {
						return;
					}
					Sorter sorter = new Sorter();
					if (_sort==eSort.placeAsc) {
						sorter.sortByPlace(_listAdapter, true);
						_sort = eSort.placeDsc;
					} else {
						sorter.sortByPlace(_listAdapter, false);
						_sort = eSort.placeAsc;
					}
				}
			});
		}
	}

	/**
	 * A button with any mark checked gets the filled style with white text; otherwise it gets the
	 * outlined style with blue text. A missing button or array leaves it unchanged.
	 */
	private void setMarkBtnColor() {
		Button mark = (Button) findViewById(R.id.mark);
		if (mark != null) {
			if (_checkedItems == null) {
				return;
			}

			boolean is = false;
			int size = _checkedItems.length;
			for (int i=0; i<size; ++i) {
				if (_checkedItems[i]) {
					is = true;
					break;
				}
			}

			if (is) {
	        	mark.setBackground(getResources().getDrawable(R.drawable.button_design_enterable));
	        	mark.setTextColor(getResources().getColor(R.color.white));
			} else {
	    		mark.setBackground(getResources().getDrawable(R.drawable.button_design_enterable_betting));
	    		mark.setTextColor(getResources().getColor(R.color.blue));
			}
		}
	}

	/**
	 * Same coloring rule as the mark button, driven by whether any TagBean is checked.
	 */
	private void setTagBtnColor() {
		Button tag = (Button) findViewById(R.id.tag);
		if (tag != null) {
			if (_tagBeans == null) {
				return;
			}

			boolean is = false;
			for (TagBean b : _tagBeans) {
				if (b._check) {
					is = true;
					break;
				}
			}

			if (is) {
				tag.setBackground(getResources().getDrawable(R.drawable.button_design_enterable));
				tag.setTextColor(getResources().getColor(R.color.white));
			} else {
				tag.setBackground(getResources().getDrawable(R.drawable.button_design_enterable_betting));
				tag.setTextColor(getResources().getColor(R.color.blue));
			}
		}
	}

	/** フィルター設定があるか */
	protected boolean isMarkFilterExist() {
		// Returns true as soon as one entry is checked. A null array counts as no filter.
		if (_checkedItems==null) {
			return false;
		}

		for (int i=0; i<_checkedItems.length; ++i) {
			if (_checkedItems[i]) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the names of the checked tags in list order. The result is null only when _tagBeans
	 * is null; with nothing checked it is an empty array.
	 */
	protected String[] getTagFilter() {
		if (_tagBeans==null) {
			return null;
		}

		ArrayList<String> tags = new ArrayList<String>();
		for (int i=0; i<_tagBeans.size(); ++i) {
			if (_tagBeans.get(i)._check) {
				tags.add(_tagBeans.get(i)._tagName);
			}
		}

		String[] ary = new String[tags.size()];
		tags.toArray(ary);

		return ary;
	}

	protected boolean isTagFilterExist() {
		if (_tagBeans==null) {
			return false;
		}

		String[] ary = getTagFilter();
		if (ary==null || ary.length==0) {
			return false;
		}

		return true;
	}

	/**
	 * Returns the checked mark texts in index order, or null when no mark is checked.
	 */
	protected String[] getMarkFilter() {
		if (!isMarkFilterExist()) {
			return null;
		}

		ArrayList<String> marks = new ArrayList<String>();
		for (int i=0; i<_checkedItems.length; ++i) {
			if (_checkedItems[i]) {
				marks.add(_markTexts[i]);
			}
		}

		String[] ary = new String[marks.size()];
		marks.toArray(ary);

		return ary;
	}

	/**
	 * With no mark filter, every name passes. Otherwise the name must equal a checked mark text:
	 * if only mark 2 is checked, only _markTexts[2] returns true.
	 */
	protected boolean isMarkFilter(String name) {
		if (!isMarkFilterExist()) {
			return true;
		}

		for (int i=0; i<_checkedItems.length; ++i) {
			if (_checkedItems[i]) {
				if (_markTexts[i].equals(name)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Date dialog whose title shows the chosen month.
	 */
	static class GeneralPickerDialog extends DatePickerDialog {
		public GeneralPickerDialog (Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		public GeneralPickerDialog (Context context, int theme, OnDateSetListener listener, int year, int month, int day) {
			super(context, theme, listener, year, month, day);
		}

		@Override 
		public void onDateChanged(DatePicker view, int year, int month, int day)
		{
			// The title is formatted from the first day of the chosen month, so the day the user
			// picks never affects it.
			Calendar c = Calendar.getInstance();
			c.set(year, month, 1);

		    // 日付が変更されるたびにDialogのタイトルを変更する。
			SimpleDateFormat date = new SimpleDateFormat( _dateFormat );
		    setTitle( date.format( c.getTime() ) );
		}
	}

	protected void pickUpDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(_year, _monthOfYear, _dayOfMonth);
		try {
			// A non-empty _gonePickers selects MonthYearPickerDialog instead. Two entries also
			// disable the month column.
			if (_gonePickers.size() > 0) {
				MonthYearPickerDialog dialog = new MonthYearPickerDialog();
				dialog._year = _year;
				dialog._monthOfYear = _monthOfYear;
				dialog._dayOfMonth = _dayOfMonth;
				
				dialog.setListener(new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Both dialogs store the 0-based month and pass month+1 to setDate before
						// calling update().
						_year = year;
						_monthOfYear = monthOfYear;
						_dayOfMonth = dayOfMonth;

						setDate(year, monthOfYear+1, dayOfMonth);
						update();
					}
				});
				if (_gonePickers.size() == 2) {
					dialog.disableMonth();
				}

				dialog.show(getFragmentManager(), "MonthYearPickerDialog");
			} else {

				DatePickerDialog dialog = new GeneralPickerDialog(_this,
						new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						_year = year;
						_monthOfYear = monthOfYear;
						_dayOfMonth = dayOfMonth;

						setDate(year, monthOfYear+1, dayOfMonth);
						update();
					}
				},
				_year,
				_monthOfYear,
				_dayOfMonth);

				// ないRowを削除
	            Field[] fields = dialog.getClass().getSuperclass().getDeclaredFields();
	            for (Field f : fields) {
					for (int i=0; i<_gonePickers.size(); ++i) {
		                if (f.getName().equals(_gonePickers.get(i))) {
				            f.setAccessible(true);
				            DatePicker datePicker = (DatePicker) f.get(dialog);
		
				            Field[] pickerFields = f.getType().getDeclaredFields();
				            try {
					            for (Field pickerField : pickerFields) {
					            	if (pickerField.getName().contains(_gonePickers.get(i))) {
						                pickerField.setAccessible(true);
						                Object o = pickerField.get(datePicker);
						                {
						                	((View) o).setVisibility(View.GONE);
								            ((ViewGroup)((View) o).getParent()).setVisibility(View.GONE);
						                }
					            	}
					            }
				            } catch (Exception e) {
				            }
		                }
		            }
	            }

	            {
	    			// Sets the same first-of-month title that onDateChanged produces, so the
	    			// dialog opens with it.
	    			Calendar c = Calendar.getInstance();
	    			c.set(_year, _monthOfYear, 1);

	    		    // Dialogの初期タイトルを設定する。
	    			SimpleDateFormat date = new SimpleDateFormat( _dateFormat );
	    			dialog.setTitle( date.format( c.getTime() ) );
	            }

				dialog.show();
			}
		} catch (Exception e) {
			// Any failure is only printed, and no dialog is shown.
			e.printStackTrace();
		}
	}

	/**
	 * Receives a 1-based month. dbDataSet is the reload step that updateMain delegates to.
	 */
	protected abstract void setDate(int year, int monthOfYear, int dayOfMonth);
	protected abstract void dbDataSet();

	/**
	 * Sums won amount, stake, rounds bought and hits over _beanData. It then writes the totals,
	 * the balance, the return percentage and the hit rate into the fields and the views.
	 */
	protected void setUIdata() {
		long totalwon = 0;
		long howmuch = 0;
		_hitNum = 0;
		_buyNum = 0;

		for (int i=0; i<_beanData.size(); ++i) {
			GeneralBean b = (GeneralBean) _beanData.get(i);
			// A placeholder bean stops the loop and sets _buyNum to 0. Sums gathered before it are
			// kept, and if it comes first, every total stays 0.
			if (b._isNull) {
				_buyNum = 0;
				break;
			}
			totalwon += b._howmuchWon;
			howmuch += b._howmuch;
			_buyNum += b._howmanyRound;
			_hitNum += b._howmanyWon;
		}

		_totalwon = totalwon;
		TextView totalWonText = (TextView) findViewById(R.id.totalwon);
		// Amounts use the default locale's digit grouping with a yen suffix.
		totalWonText.setText(NumberFormat.getNumberInstance().format(totalwon)+"円");

		_howmuch = howmuch;
		TextView howmuchText = (TextView) findViewById(R.id.howmuch);
		howmuchText.setText(NumberFormat.getNumberInstance().format(howmuch)+"円");

		_difference = totalwon-howmuch;
		TextView difference = (TextView) findViewById(R.id.difference);
		difference.setText(NumberFormat.getNumberInstance().format(totalwon-howmuch)+"円");

		// The return percentage is truncated. For example, 1500 won on 1000 staked gives 150. With
		// no stake it is 0, which avoids division by zero.
		_wonSum = (int)(howmuch!=0 ? (double)totalwon/(double)howmuch*100d : 0);
		TextView wonPer = (TextView) findViewById(R.id.money_percent);
		if (wonPer != null) {
			wonPer.setText(_wonSum + "%");
		}
		TextView buyNum = (TextView) findViewById(R.id.buy_num);
		buyNum.setText(String.valueOf(_buyNum));
		TextView hit = (TextView) findViewById(R.id.hit);
		hit.setText(String.valueOf(_hitNum));
		TextView hitPer = (TextView) findViewById(R.id.hit_per);
		if (_buyNum==0) {
			hitPer.setText("0"+"%");
		} else {
			// Truncated as well: 3 hits in 8 rounds gives 37.
			_hitPer = (int)((double)_hitNum/(double)_buyNum*100d);
			hitPer.setText(_hitPer+"%");
		}
	}

	@Override
	protected void updateMain() {
		dbDataSet();
	}

	/**
	 * Has no body here; subclasses provide the graph view if they need one.
	 */
	protected void showGraph() {
	}
}
