/*
 * Renders result rows: the bet type, colored boat boxes from three numeric fields, the stake, the
 * won or expected amount, a hit marker and a memo. getView inflates and caches a holder only for
 * new rows and stripes the background by position alone. It then fills a real bean or hides most
 * cells for a placeholder. The real-bean branch makes visible again the cells the placeholder
 * branch hides, which lets a recycled view switch between the two kinds of row.
 */
package com.solrerix.airboat.Beans;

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

public class ResultListAdaptor extends ArrayAdapter<IBean> {
    private Context _context;
    private LayoutInflater mInflater;
    
    public ResultListAdaptor(Context context, List<IBean> objects) {
        super(context, 0, objects);
        this._context = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Called once per inflated row; the holder is kept as the view's tag.
     */
    private ResultListViewHolder createViewHolder(View purchaseRow) {
    	ResultListViewHolder viewHolder = new ResultListViewHolder();
    	viewHolder._kind = (TextView) purchaseRow.findViewById(R.id.kind);
    	viewHolder._howmuch = (TextView) purchaseRow.findViewById(R.id.howmuch);
    	viewHolder._howmuchWon = (TextView) purchaseRow.findViewById(R.id.howmuch_won);
    	viewHolder._mark = (TextView) purchaseRow.findViewById(R.id.mark);
    	viewHolder._num1 = (TextView) purchaseRow.findViewById(R.id.buy_num1);
    	viewHolder._num2 = (TextView) purchaseRow.findViewById(R.id.buy_num2);
    	viewHolder._num3 = (TextView) purchaseRow.findViewById(R.id.buy_num3);
    	viewHolder._num_12_line = (TextView) purchaseRow.findViewById(R.id.buy_num_12_line);
    	viewHolder._num_23_line = (TextView) purchaseRow.findViewById(R.id.buy_num_23_line);
        viewHolder._hit = (TextView) purchaseRow.findViewById(R.id.hit);
    	
        return viewHolder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if ( convertView == null ) {
            convertView = mInflater.inflate(R.layout.purchase_row_show, null);
            convertView.setTag(createViewHolder(convertView));
        }
        
        ResultListViewHolder holder = (ResultListViewHolder) convertView.getTag();
        
        // Selection plays no part here: even positions are white and odd ones gray, so position 2
        // is white.
        int colorPos = position % 2;
        if (colorPos == 0) {
            convertView.setBackgroundColor(_context.getResources().getColor(R.color.white));
        } else {
            convertView.setBackgroundColor(_context.getResources().getColor(R.color.whitewhitewhitegray));
        }

        // Every item must be a ResultBean, or the cast throws ClassCastException.
        ResultBean rb = (ResultBean) getItem(position);
        
        if(rb != null) {
        	// The placeholder hides the amount, the mark and the boat boxes, and clears the hit
        	// marker, whatever the recycled row showed.
        	if(rb._isNull) {
        		holder._kind.setText("表示対象無し");
        		holder._howmuch.setVisibility(View.GONE);
        		holder._howmuchWon.setVisibility(View.GONE);
        		holder._mark.setVisibility(View.GONE);
        		holder._num1.setVisibility(View.GONE);
        		holder._num2.setVisibility(View.GONE);
        		holder._num_12_line.setVisibility(View.GONE);
        		holder._num3.setVisibility(View.GONE);
        		holder._num_23_line.setVisibility(View.GONE);
        		holder._hit.setText("");
        	} else {
	        	holder._kind.setText(AppUtility.getWay(rb._way));
	    		// The first box is always filled, even with 0. A zero second number hides both
	    		// later boxes whatever the third holds, so 4, 0, 6 shows only box 4.
	    		AppUtility.setColorBackground(_context, holder._num1, rb._number1);
	            holder._num1.setText(String.valueOf(rb._number1));
	            holder._num1.setVisibility(View.VISIBLE);
	            if(rb._number2 != 0) {
	            	AppUtility.setColorBackground(_context, holder._num2, rb._number2);
	                holder._num2.setText(String.valueOf(rb._number2));
	                holder._num2.setVisibility(View.VISIBLE);
                    holder._num_12_line.setVisibility(View.VISIBLE);

	                if(rb._number3 != 0) {
	                	AppUtility.setColorBackground(_context, holder._num3, rb._number3);
	                    holder._num3.setText(String.valueOf(rb._number3));
	                    holder._num3.setVisibility(View.VISIBLE);
                        holder._num_23_line.setVisibility(View.VISIBLE);
	                } else {
	                    holder._num3.setVisibility(View.GONE);
                        holder._num_23_line.setVisibility(View.GONE);
	                }
	            } else {
	                holder._num2.setVisibility(View.GONE);
                    holder._num_12_line.setVisibility(View.GONE);
	                holder._num3.setVisibility(View.GONE);
                    holder._num_23_line.setVisibility(View.GONE);
	            }
	            
	            // The stake is grouped with the default locale's separators and suffixed with yen.
	            holder._howmuch.setText(NumberFormat.getNumberInstance().format(rb._money)+"円");

                // The marker is cleared first, so a recycled row that showed a hit doesn't keep
                // it.
                holder._hit.setText("");
                // An expected amount is shown in parentheses and never gets the hit marker. An
                // actual amount gets the marker only when it is non-zero, so a won amount of 0
                // shows "0円" with no marker.
                if(rb._isExpect) {
                    holder._howmuchWon.setText("("+NumberFormat.getNumberInstance().format(rb._got)+"円)");
                } else {
                    holder._howmuchWon.setText(NumberFormat.getNumberInstance().format(rb._got)+"円");

                    if(rb._got != 0) {
                        holder._kind.setText(AppUtility.getWay(rb._way));
                        holder._hit.setText("\uD83C\uDFAF");
                    }
                }
                holder._mark.setText(String.valueOf(rb._memo));
	            // These three cells are made visible again because a placeholder bound earlier to
	            // this view may have hidden them.
	            holder._howmuch.setVisibility(View.VISIBLE);
	            holder._howmuchWon.setVisibility(View.VISIBLE);
	            holder._mark.setVisibility(View.VISIBLE);
        	}
        }
        return convertView;
    }
    
    class ResultListViewHolder {
        public TextView _kind;
        public TextView _num1;
        public TextView _num2;
        public TextView _num_12_line;
        public TextView _num3;
        public TextView _num_23_line;
        public TextView _hit;
        public TextView _howmuch;
        public TextView _howmuchWon;
        public TextView _mark;
    }
}
