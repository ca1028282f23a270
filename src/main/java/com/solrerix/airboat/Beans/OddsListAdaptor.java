/*
 * Turns a list of PurchaseBean items, held as IBean, into odds rows. Each row has a popularity
 * text, an odds text and up to three colored boat-number boxes joined by connector lines. getView
 * reuses a recycled row when given one and caches its seven TextViews in a holder stored as the
 * view tag. It then sets the row background through setRowColor before filling the texts. Boat
 * numbers come from single characters of the buy number, and a zero number hides its box along
 * with the line leading to it.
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

import java.util.List;

public class OddsListAdaptor extends ArrayAdapter<IBean> {
    private Context _context;
    private LayoutInflater mInflater;
    
    public OddsListAdaptor(Context context, List<IBean> objects) {
        super(context, 0, objects);
        this._context = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Looks each cell up once per inflated row; getView keeps the result as the view tag, so later
     * binds of a recycled row skip the lookups.
     */
    private OddsListViewHolder createViewHolder(View oddRow) {
    	OddsListViewHolder viewHolder = new OddsListViewHolder();
    	viewHolder._pop = (TextView) oddRow.findViewById(R.id.popularity);
    	viewHolder._oddz = (TextView) oddRow.findViewById(R.id.buy_ozzu);
    	viewHolder._num1 = (TextView) oddRow.findViewById(R.id.buy_num1);
    	viewHolder._num2 = (TextView) oddRow.findViewById(R.id.buy_num2);
    	viewHolder._num_12_line = (TextView) oddRow.findViewById(R.id.buy_num_12_line);
    	viewHolder._num3 = (TextView) oddRow.findViewById(R.id.buy_num3);
    	viewHolder._num_23_line = (TextView) oddRow.findViewById(R.id.buy_num_23_line);
        return viewHolder;
    }
    
    /**
     * A selected bean always gets the highlight color; otherwise rows stripe by position, so index
     * 4 is white and index 3 the gray shade. The bean must be non-null, since its flag is read
     * directly.
     */
    public void setRowColor(View v, int index, PurchaseBean bean) {
        if (bean._selected) {
            v.setBackgroundColor(_context.getResources().getColor(R.color.littlelightblue));
        } else {
            if (index % 2 == 0) {
                v.setBackgroundColor(_context.getResources().getColor(R.color.white));
            } else {
                v.setBackgroundColor(_context.getResources().getColor(R.color.whitewhitewhitegray));
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if ( convertView == null ) {
            convertView = mInflater.inflate(R.layout.odds_list, null);
            convertView.setTag(createViewHolder(convertView));
        }
        
        OddsListViewHolder holder = (OddsListViewHolder) convertView.getTag();
        // The cast assumes every item is a PurchaseBean; any other IBean subtype throws
        // ClassCastException here.
        PurchaseBean po = (PurchaseBean) getItem(position);
        
        setRowColor(convertView, position, po);
        
        if(po != null && !po._isNull) {
        	holder._pop.setText(po._popur);
        	holder._oddz.setText(po._ozzu);

            int num1 = 0;
            int num2 = 0;
            int num3 = 0;
            // each digit of the buy number is a boat number; a failed digit hides the ones after it
    		try {
    			num1 = Integer.parseInt(po._buyNum.substring(0, 1));
    			num2 = Integer.parseInt(po._buyNum.substring(1, 2));
    		} catch (Exception ex) {} 
    		try { num3 = Integer.parseInt(po._buyNum.substring(2, 3));} catch (Exception ex) {} 
        
    		// The first box is always filled with its value, even 0; only the second and third
    		// boxes depend on being non-zero.
    		AppUtility.setColorBackground(_context, holder._num1, num1);
            holder._num1.setText(String.valueOf(num1));
            if(num2 != 0) {
            	AppUtility.setColorBackground(_context, holder._num2, num2);
                holder._num2.setText(String.valueOf(num2));
                holder._num2.setVisibility(View.VISIBLE);
                holder._num_12_line.setVisibility(View.VISIBLE);
                // The third number is checked only inside the second's branch, so a third box
                // never shows without the second.
                if(num3 != 0) {
                	AppUtility.setColorBackground(_context, holder._num3, num3);
                    holder._num3.setText(String.valueOf(num3));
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
        }
        return convertView;
    }
    
    class OddsListViewHolder {
        public TextView _pop;
        public TextView _oddz;
        public TextView _num1;
        public TextView _num2;
        public TextView _num_12_line;
        public TextView _num3;
        public TextView _num_23_line;
    }
}
