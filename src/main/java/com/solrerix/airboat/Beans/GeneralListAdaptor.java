/*
 * Binds GeneralBean aggregates into month_result_row rows: a label, amounts bought and won, a
 * colored balance and a hits-over-rounds count. getView inflates a row only when no recycled one
 * is given, and caches its views in a holder stored as the row's tag. It alternates the background
 * by position parity and casts each IBean item to GeneralBean. Placeholder beans show a single
 * message and hide the other result views; normal beans make those views visible again.
 */
package com.solrerix.airboat.Beans;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrerix.airboat.R;
import com.solrerix.utility.AppUtility;

import java.text.NumberFormat;
import java.util.List;

public class GeneralListAdaptor extends ArrayAdapter<IBean>{
    Context _context;

    public GeneralListAdaptor(Context context, List<IBean> items, Activity ac ) {
         super(context, 0, items);
         _ac = ac;
         _context = context;
         mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
	class GeneralListViewHolder {
		public TextView _howmanybuy;
		public TextView _howmanywon;
		public TextView _date;
		public TextView _howmuchwon;
		public TextView _howmuchbuy;
		public TextView _buy_hit;
		public TextView _balance;
	}

	/**
	 * Resolves the row's text views once per inflated row, so later getView calls only read the
	 * tag.
	 */
	private GeneralListViewHolder createViewHolder(View row) {
		GeneralListViewHolder holder = new GeneralListViewHolder();
		holder._howmanybuy	= (TextView) row.findViewById(R.id.howmuchbuy);
		holder._date = (TextView) row.findViewById(R.id.date);
		holder._howmuchwon = (TextView) row.findViewById(R.id.howmuchwon);
		holder._howmuchbuy = (TextView) row.findViewById(R.id.howmuchbuy);
		holder._balance = (TextView) row.findViewById(R.id.balance);
		holder._buy_hit = (TextView) row.findViewById(R.id.buy_hit);
		
		return (holder);
	}

    @Override
    public View getView( final int position, View convertView, ViewGroup parent )
    {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.month_result_row, null);
			convertView.setTag(createViewHolder(convertView));
		}

		GeneralListViewHolder holder = (GeneralListViewHolder) convertView.getTag();
		
		if( position % 2 == 0 )
		{
			convertView.setBackgroundColor( _context.getResources().getColor(R.color.white) );
		}
		else{
			convertView.setBackgroundColor( _context.getResources().getColor(R.color.whitewhitewhitegray) );
		}
	    
	    // Every item must be a GeneralBean; any other IBean subtype makes this cast throw
	    // ClassCastException.
	    GeneralBean b = (GeneralBean) getItem(position);
	    
	    if( b != null )
	    {
			if( b._isNull == true ) {
				// The placeholder message goes into the purchase-amount view, which stays visible
				// while the date and result views are hidden.
				holder._howmuchbuy.setText("表示対象無し");
				holder._date.setVisibility(View.GONE);
				holder._howmuchwon.setVisibility(View.GONE);
				holder._balance.setVisibility(View.GONE);
				holder._buy_hit.setVisibility(View.GONE);
			} else {
				// Label precedence: a nonzero _way wins, then a nonempty _name, then a nonempty
				// _place, and only then the numeric _date.
				if( b._way != 0 )
					holder._date.setText( AppUtility.getWay(b._way) );
				else if( !b._name.equals("") )
					holder._date.setText( b._name );
				else if( !b._place.equals("") )
					holder._date.setText( b._place );
				else {
					String date = String.valueOf(b._date);
					holder._date.setText(date);
				}
				
				holder._howmuchbuy.setText( NumberFormat.getNumberInstance().format(b._howmuch) + "円" );
				holder._howmuchwon.setText( NumberFormat.getNumberInstance().format(b._howmuchWon) + "円" );

				// Balance is won minus bought; for example, 3,000 won on 5,000 bought shows
				// -2,000円, and setMoneyColor colors the view from the same difference.
				holder._balance.setText( NumberFormat.getNumberInstance().format(b._howmuchWon - b._howmuch) + "円" );	
				AppUtility.setMoneyColor(holder._balance, b._howmuchWon - b._howmuch);
			
				// 的中数/購入数
				holder._buy_hit.setText( b._howmanyWon + "/" + b._howmanyRound );				

				// A placeholder row that used this recycled view may have hidden these.
				holder._date.setVisibility(View.VISIBLE);
				holder._howmuchwon.setVisibility(View.VISIBLE);
				holder._balance.setVisibility(View.VISIBLE);
				holder._buy_hit.setVisibility(View.VISIBLE);
			}
	    }
	    
        return convertView;
    }

	private Activity _ac;
    
    /// インフレイター
    private LayoutInflater mInflater;
}
