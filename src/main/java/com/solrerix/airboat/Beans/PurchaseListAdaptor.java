/*
 * Renders purchase rows: the bet type, up to three colored boat boxes split from a
 * hyphen-separated buy number, odds, the expected return and the stake as grouped yen amounts, and
 * a mark. getView inflates a row only when no recycled view is passed and caches its cells in a
 * holder set as the tag. It then colors the background with setRowColor and either fills the cells
 * for a real bean or blanks them for a placeholder. Because views are recycled, the branches set
 * visibility and text color explicitly, so boxes and colors from a previous row don't linger.
 */
package com.solrerix.airboat.Beans;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrerix.airboat.R;
import com.solrerix.utility.AppUtility;

import java.text.NumberFormat;
import java.util.List;

public class PurchaseListAdaptor extends ArrayAdapter<IBean> {
    private Context _context;
    private LayoutInflater mInflater;
    
    public PurchaseListAdaptor(Context context, List<IBean> objects) {
        super(context, 0, objects);
        this._context = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Runs once per inflated row; the holder lives in the view tag and is reused on each later
     * bind of that view.
     */
    private PurchaseListViewHolder createViewHolder(View purchaseRow) {
    	PurchaseListViewHolder viewHolder = new PurchaseListViewHolder();
    	viewHolder._way = (TextView) purchaseRow.findViewById(R.id.buy_type);
    	viewHolder._num1 = (TextView) purchaseRow.findViewById(R.id.buy_num1);
    	viewHolder._num2 = (TextView) purchaseRow.findViewById(R.id.buy_num2);
    	viewHolder._num12_line = (TextView) purchaseRow.findViewById(R.id.buy_num_12_line);
    	viewHolder._num3 = (TextView) purchaseRow.findViewById(R.id.buy_num3);
    	viewHolder._num23_line = (TextView) purchaseRow.findViewById(R.id.buy_num_23_line);
    	viewHolder._num3 = (TextView) purchaseRow.findViewById(R.id.buy_num3);
    	viewHolder._ozzu = (TextView) purchaseRow.findViewById(R.id.buy_ozzu);
    	viewHolder._expect = (TextView) purchaseRow.findViewById(R.id.buy_expect);
    	viewHolder._money = (TextView) purchaseRow.findViewById(R.id.money);
    	viewHolder._mark = (TextView) purchaseRow.findViewById(R.id.mark);
        return viewHolder;
    }

    /**
     * Selection wins; otherwise even positions are white and odd ones gray. For example, position
     * 5 unselected gets the gray shade.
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
            convertView = mInflater.inflate(R.layout.purchase_row, null);
            convertView.setTag(createViewHolder(convertView));
        }
        
        PurchaseListViewHolder holder = (PurchaseListViewHolder) convertView.getTag();
        // Every item must be a PurchaseBean, and it must be non-null, because setRowColor on the
        // next line reads its flag.
        PurchaseBean po = (PurchaseBean) getItem(position);
        
        setRowColor(convertView, position, po);
        
        if(po != null && !po._isNull) {
        	holder._way.setText(AppUtility.getWay(po._way));
            // Example: "3-1-5" splits into three parts and shows boxes 3, 1 and 5 with both lines;
            // "3-1" hides the third box and its line; "3" hides everything after the first box.
            // Each shown part must parse as an int for the color lookup, or getView throws
            // NumberFormatException.
            String[] strNumbers = po._buyNum.split("-");
            if(strNumbers.length != 0) {
                AppUtility.setColorBackground(_context, holder._num1, Integer.parseInt(strNumbers[0]));
                holder._num1.setText(strNumbers[0]);
                holder._num1.setVisibility(View.VISIBLE);
                if(strNumbers.length >= 2) {
                	AppUtility.setColorBackground(_context, holder._num2, Integer.parseInt(strNumbers[1]));
                    holder._num2.setText(strNumbers[1]);
                    holder._num2.setVisibility(View.VISIBLE);
                    holder._num12_line.setVisibility(View.VISIBLE);
                    
                    // The test is for exactly three parts, so "1-2-3-4" fails it and shows only
                    // the first two boxes.
                    if(strNumbers.length == 3) {
                    	AppUtility.setColorBackground(_context, holder._num3, Integer.parseInt(strNumbers[2]));
                        holder._num3.setText(strNumbers[2]);
                        holder._num3.setVisibility(View.VISIBLE);
                        holder._num23_line.setVisibility(View.VISIBLE);
                    } else {
                        holder._num3.setVisibility(View.GONE);
                        holder._num23_line.setVisibility(View.GONE);
                    }
                } else {
                    holder._num2.setVisibility(View.GONE);
                    holder._num12_line.setVisibility(View.GONE);
                    holder._num3.setVisibility(View.GONE);
                    holder._num23_line.setVisibility(View.GONE);
                }
            }
            holder._ozzu.setText(po._ozzu);
            // _expect is parsed as a long and grouped with the default locale's separators, e.g.
            // "12000" becomes "12,000円" where commas group thousands; a non-integer string throws
            // NumberFormatException.
            holder._expect.setText(NumberFormat.getNumberInstance().format(Long.parseLong(po._expect))+"円");
            // Negative expected returns turn red and all others black; the color is set in both
            // cases because a recycled row keeps its previous text color.
            if(Long.parseLong(po._expect) < 0) {
            	holder._expect.setTextColor(Color.RED);
            } else {
            	holder._expect.setTextColor(Color.BLACK);
            }
            // _money uses the same parse-and-group format as the expected return and needs the
            // same plain integer string.
            holder._money.setText(NumberFormat.getNumberInstance().format(Long.parseLong(po._money))+"円");
            holder._mark.setText(String.valueOf(po._mark));
        } else if(po != null) {
            // A placeholder renders empty, whatever the recycled row showed.
            holder._way.setText("");
            holder._num1.setVisibility(View.GONE);
            holder._num2.setVisibility(View.GONE);
            holder._num12_line.setVisibility(View.GONE);
            holder._num3.setVisibility(View.GONE);
            holder._num23_line.setVisibility(View.GONE);
            holder._ozzu.setText("");
            holder._expect.setText("");
            holder._money.setText("");
            holder._mark.setText("");
        }
        return convertView;
    }
    
    class PurchaseListViewHolder {
        public TextView _way;
        public TextView _num1;
        public TextView _num2;
        public TextView _num12_line;
        public TextView _num3;
        public TextView _num23_line;
        public TextView _ozzu_popularity;
        public TextView _ozzu;
        public TextView _expect;
        public TextView _money;
        public TextView _mark;
    }
}
