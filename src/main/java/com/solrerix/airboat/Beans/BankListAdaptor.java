/*
 * Binds BankBean entries into rows inflated from bank_row for a list view. getView reuses a
 * recycled row when one is given. Otherwise it inflates a row and attaches a view holder from
 * createViewHolder, so later calls skip the view lookups. Each call colors the row by position
 * parity. It then either shows a single placeholder message for an _isNull bean or fills in the
 * date, amount and balance text.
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

import java.text.NumberFormat;
import java.util.List;

public class BankListAdaptor extends ArrayAdapter<BankBean>{
    Context _context;

    public BankListAdaptor(Context context, List<BankBean> items, Activity ac /*未使用*/ ) {
         super(context, 0, items);
         _context = context;
         mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
	class BankListViewHolder {
		public TextView _howmuchWithdraw;
		public TextView _howmuchDeposit;
		public TextView _date;
		public TextView _money;
	}
	
	/**
	 * Looks up the four text views once per inflated row; getView reads them back through the
	 * row's tag.
	 */
	private BankListViewHolder createViewHolder(View row) {
		BankListViewHolder holder = new BankListViewHolder();
		holder._date = (TextView) row.findViewById(R.id.date);
		holder._howmuchDeposit = (TextView) row.findViewById(R.id.howmuchDeposit);
		holder._howmuchWithdraw = (TextView) row.findViewById(R.id.howmuchWithdraw);
		holder._money = (TextView) row.findViewById(R.id.money);

		return (holder);
	}

    @Override
    public View getView( final int position, View convertView, ViewGroup parent )
    {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bank_row, null);
			convertView.setTag(createViewHolder(convertView));
		}
		
		// Even positions get white and odd ones the grey shade, so rows alternate; for example,
		// position 3 is grey.
		if( position % 2 == 0 )
		{
			convertView.setBackgroundColor( _context.getResources().getColor(R.color.white) );
		}
		else{
			convertView.setBackgroundColor( _context.getResources().getColor(R.color.whitewhitewhitegray) );
		}

		// ViewHolder方式
		BankListViewHolder holder = (BankListViewHolder) convertView.getTag();
				
	    BankBean b = getItem(position);
	    
	    if( b != null ){
			// A placeholder bean reuses the date view for its message and hides the amount and
			// balance views.
			if( b._isNull == true )
			{
				holder._date.setText("表示対象無し");
				holder._howmuchDeposit.setVisibility(View.GONE);
				holder._howmuchWithdraw.setVisibility(View.GONE);
				holder._money.setVisibility(View.GONE);
			}
			else
			{
				String date = String.valueOf(b._date);
				holder._date.setText(date);
				
				// プラス絶対値かマイナス絶対値か。
				if( b._howmuchDeposit != 0 )
				{
					// Only one amount column is filled: a nonzero deposit shows the deposit,
					// otherwise the withdrawal is shown. The other column is blanked so a recycled
					// row keeps no earlier amount.
					holder._howmuchDeposit.setText( NumberFormat.getNumberInstance().format(b._howmuchDeposit) );
					holder._howmuchWithdraw.setText("");
				}
				else
				{
					holder._howmuchDeposit.setText("");
					holder._howmuchWithdraw.setText( NumberFormat.getNumberInstance().format(b._howmuchWithDraw) );			
				}

				holder._money.setText( NumberFormat.getNumberInstance().format(b._money) );
				
				// 以前の表示に戻す
				holder._howmuchDeposit.setVisibility(View.VISIBLE);
				holder._howmuchWithdraw.setVisibility(View.VISIBLE);
				holder._money.setVisibility(View.VISIBLE);
			}
	    }
	    
        return convertView;
    }
    
    /// インフレイター
    private LayoutInflater mInflater;
    
}
