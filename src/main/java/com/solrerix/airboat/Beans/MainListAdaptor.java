/*
 * Binds MainBean purchase records into result_row rows: date, place and round, amount bought,
 * payout, balance, a hit marker and a check-result button. Three setters decide how the date shows
 * and whether the date and hit views are hidden; getView reads them, so they affect rows bound
 * after the call. getView inflates a row and caches its view holder once, alternates backgrounds
 * by position, then fills the row from the bean's placeholder flag, show state and count state.
 * Button clicks go to the single registered MainListAdaptorListener along with the row position.
 */
package com.solrerix.airboat.Beans;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solrerix.airboat.R;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.StringTable;

import java.text.NumberFormat;
import java.util.EventListener;
import java.util.List;

public class MainListAdaptor extends ArrayAdapter<IBean>{
	
	/// 日付フル表示するかどうか。
	private boolean _showDateFull = false;
	
	/// 日付気にしないかどうか
	private boolean _goneDate = false;

	/// 的中表示しないかどうか
	private boolean _goneHit = false;
	
	public MainListAdaptor(Context context, List<IBean> items) {
         super(context, 0, items);
         _context = context;
         mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	
	public void setShowDateFull( boolean b )
	{
		_showDateFull = b;
	}
	
	public void setGoneDate( boolean b )
	{
		_goneDate = b;
	}
	
	public void setGoneHit( boolean b )
	{
		_goneHit = b;
	}
	
	// 外に出すリスナー
	public static interface MainListAdaptorListener extends EventListener {
		/**
		 * Receives the adapter position of the row whose check-result button was pressed.
		 */
		public void btnEvent( int index );
	}

	/**
	 * Stores one listener, replacing any earlier one; clicks are ignored while none is set.
	 */
	public void addListener( MainListAdaptorListener ml )
	{
		_listener = ml;
	}

	// Listener
	private MainListAdaptorListener _listener = null;
	
	Context _context;
    
	class MainListViewHolder {
		public TextView _place_round;
		public TextView _buy_money;
		public TextView _win;
		public TextView _date;
		public Button _check_result;
		public TextView _balance;
		public TextView _hit;
	}

	private MainListViewHolder createViewHolder(View row) {
		MainListViewHolder holder = new MainListViewHolder();
		holder._date		= (TextView) row.findViewById(R.id.date);
		holder._place_round = (TextView) row.findViewById(R.id.place_round);
		holder._buy_money = (TextView) row.findViewById(R.id.buy_money);
		holder._win = (TextView) row.findViewById(R.id.win);
		holder._balance = (TextView) row.findViewById(R.id.balance);
		holder._hit = (TextView) row.findViewById(R.id.hit);
		holder._check_result = (Button) row.findViewById(R.id.check_result);

		return (holder);
	}
	
    @Override
    public View getView( final int position, View convertView, ViewGroup parent )
    {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.result_row, null);
			convertView.setTag(createViewHolder(convertView));
		}
		
		MainListViewHolder holder = (MainListViewHolder) convertView.getTag();

		if( position % 2 == 0 ) {
			convertView.setBackgroundColor( _context.getResources().getColor(R.color.white) );
		} else {
			convertView.setBackgroundColor( _context.getResources().getColor(R.color.whitewhitewhitegray) );
		}
	
		// Any exception while binding, such as an item that is not a MainBean or a _date with
		// fewer than eight digits, is caught, and the row is returned with whatever was already
		// set.
		try
		{
		    MainBean b = (MainBean) getItem(position);
		    if( b != null )
		    {
				// A placeholder reuses the date view for its message and forces it visible even
				// when _goneDate is set, while every other view is hidden.
				if( b._isNull == true ) {
					holder._date.setText("表示対象無し");
					holder._date.setVisibility(View.VISIBLE);
					holder._place_round.setVisibility(View.GONE);
					holder._balance.setVisibility(View.GONE);
					holder._buy_money.setVisibility(View.GONE);
					holder._win.setVisibility(View.GONE);
					holder._hit.setVisibility(View.GONE);
					holder._check_result.setVisibility(View.GONE);
				} else {
					final String date = String.valueOf(b._date);

					if( _goneDate == true ) {
						holder._date.setVisibility(View.GONE);
					} else {
						holder._date.setVisibility(View.VISIBLE);		
					}
					
					// _date is read as eight digits split 4/2/2. parseInt drops leading zeros, so
					// a month of 03 and a day of 07 show as 3/7, with the year prefixed only when
					// full display is on.
					if( _showDateFull == true )
					{
					    String year = date.substring(0, 4) + "/";
					    String month = String.valueOf( Integer.parseInt(date.substring(4,6)) ) + "/";
					    String day =  String.valueOf( Integer.parseInt(date.substring(6,8)) );
					    holder._date.setText(year + month + day );	
					}
					else
					{
					    String month = String.valueOf( Integer.parseInt(date.substring(4,6)) ) + "/";
					    String day =  String.valueOf( Integer.parseInt(date.substring(6,8)) );
					    holder._date.setText(month + day );
					}
				    holder._place_round.setText(b._place + b._round + "R");
				 			 
					holder._buy_money.setText( NumberFormat.getNumberInstance().format(b._money) + "円" );
					// Reset to black because setMoneyColor only runs for counted rows, and a
					// recycled view may still carry an earlier row's color.
					holder._balance.setTextColor(Color.BLACK);
					// Cleared first because the marker is set only for counted rows with a payout,
					// and a recycled view may still show it.
					holder._hit.setText("");

					// Results to be checked later show the button instead of the balance; the win
					// view stays visible but empty.
					if( b._showState == StringTable.SHOW_STATE_LATER )
					{
						final Button btn = holder._check_result;
						holder._check_result.setVisibility(View.VISIBLE);
						// The position is stored on the button and read back at click time, so a
						// recycled button reports the row it is currently bound to. Each bind also
						// replaces the click listener.
						holder._check_result.setTag(position);
						holder._check_result.setOnClickListener(new View.OnClickListener(){
				            @Override
				            public void onClick(View view) {
						    	if( _listener != null )
						    	{
						    		_listener.btnEvent( (Integer)btn.getTag() );
						    	}
				            }
				         });
						
						holder._win.setText("");
						holder._win.setVisibility(View.VISIBLE);
						holder._balance.setVisibility(View.GONE);
					}
					else
					{
						// Uncounted records show 未確定 in place of a balance. Counted ones show the
						// payout and a balance of payout minus purchase, e.g. 0 won on 1,000
						// bought gives -1,000円, colored by setMoneyColor.
						if( b._counted == StringTable.COUNT_NONE )
						{
							holder._win.setText("");
							holder._balance.setText( "未確定" );
						}
						else
						{
							holder._win.setText( NumberFormat.getNumberInstance().format(b._won) + "円" );
							holder._balance.setText( NumberFormat.getNumberInstance().format(b._won - b._money) + "円" );
							// The hit marker is set only for a positive payout.
							if( b._won > 0 )
							{
								holder._hit.setText("\uD83C\uDFAF");
							}
							AppUtility.setMoneyColor(holder._balance, b._won - b._money);
						}

						holder._win.setVisibility(View.VISIBLE);
						holder._balance.setVisibility(View.VISIBLE);
						holder._check_result.setVisibility(View.GONE);	
					}
							
					holder._place_round.setVisibility(View.VISIBLE);
					holder._buy_money.setVisibility(View.VISIBLE);

					// _goneHit is applied after the content is set, so hiding overrides the payout
					// check above.
					if( _goneHit == true )
					{
						holder._hit.setVisibility(View.GONE);
					}
					else
					{
						holder._hit.setVisibility(View.VISIBLE);
					}
				}
		    }
		}
		catch(Exception e)
		{
		}

        return convertView;
    }
    
    /// インフレイター
    private LayoutInflater mInflater;
    
}
