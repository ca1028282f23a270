/*
 * Binds GeneralBean aggregates into month_way_result_row rows showing a label, amounts bought and
 * won, and the return rate. It keeps no view holder. Every getView call looks the text views up
 * again and stores them in instance fields, so those fields refer to whichever row was bound last.
 * Placeholder beans only overwrite the date view with a message.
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

public class GeneralWayListAdaptor extends ArrayAdapter<GeneralBean>{
    public GeneralWayListAdaptor(Context context, List<GeneralBean> items, Activity ac ) {
         super(context, 0, items);
         _ac = ac;
         mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
        
    @Override
    public View getView( final int position, View convertView, ViewGroup parent )
    {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.month_way_result_row, null);
		}

		final int pos = position % 2;
	    
	    GeneralBean b = getItem(position);
	    
	    if( b != null )
	    {
			if( b._isNull == true ) {
				((TextView) convertView.findViewById(R.id.date) ).setText("表示対象無し");
			} else {
				_date = ((TextView) convertView.findViewById(R.id.date));
		 		// Same label precedence as the general list: way code, then name, then place, then
		 		// the numeric date.
		 		if( b._way != 0 )
					_date.setText( AppUtility.getWay(b._way) );
				else if( !b._name.equals("") )
					_date.setText( b._name );
				else if( !b._place.equals("") )
					_date.setText( b._place );
				else {
					String date = String.valueOf(b._date);
					_date.setText(date);
				}
		 				 		
				_howmuchbuy	= ((TextView) convertView.findViewById(R.id.howmuchbuy));
				_howmuchbuy.setText( NumberFormat.getNumberInstance().format(b._howmuch) + "円" );
				
				_howmuchwon = ((TextView) convertView.findViewById(R.id.howmuchwon));
				_howmuchwon.setText( NumberFormat.getNumberInstance().format(b._howmuchWon) + "円" );
				
				// 回収率
				int per = 0;
				if( b._howmuch != 0 )
				{
					// Return rate is won over bought as a truncated percentage: 3,000 won on 2,000
					// bought gives 150. When nothing was bought the rate stays 0 rather than
					// dividing by zero.
					per = (int)( (double)(b._howmuchWon)/(double)(b._howmuch)*100 );
				}
				
				_return_per = ((TextView) convertView.findViewById(R.id.return_per));
				_return_per.setText(NumberFormat.getNumberInstance().format(per) + "%" );
			}
	    }
	    
        return convertView;
    }

	private Activity _ac;
	
	/// 表示用オブジェクト
	private TextView _howmanybuy;
	private TextView _howmanywon;
	private TextView _date;
	private TextView _howmuchwon;
	private TextView _howmuchbuy;
	private TextView _return_per;
	
    /// インフレイター
    private LayoutInflater mInflater;
    
}
