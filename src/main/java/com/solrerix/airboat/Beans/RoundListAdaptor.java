/*
 * Lists rounds with their number, name and deadline, striping backgrounds by position. When
 * highlighting is switched on through setNeedToHighlight, the deadline text is colored by
 * comparing that hour and minute today with the current time. Rows are inflated only when no
 * recycled view is given, with their three cells cached in a holder kept as the tag.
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

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RoundListAdaptor extends ArrayAdapter<RoundBean> {
    private LayoutInflater mInflater;
    private Context _context;
    private boolean _needToHighlight = false;
    
    
    public RoundListAdaptor(Context context, List<RoundBean> objects) {
        super(context, 0, objects);
        this._context = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The flag is read on each getView, so it affects rows bound after the call; a null argument
     * throws NullPointerException on unboxing.
     */
    public void setNeedToHighlight(Boolean need) {
    	_needToHighlight = need;
    }
    
    private RoundListViewHolder createViewHolder(View roundRow) {
    	RoundListViewHolder viewHolder = new RoundListViewHolder();
    	viewHolder._round = (TextView) roundRow.findViewById(R.id.round);
    	viewHolder._roundName = (TextView) roundRow.findViewById(R.id.round_name);
    	viewHolder._roundDeadline = (TextView) roundRow.findViewById(R.id.round_deadline);
        return viewHolder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if ( convertView == null ) {
            convertView = mInflater.inflate(R.layout.round_row, null);
            convertView.setTag(createViewHolder(convertView));
        }
        
        RoundListViewHolder holder = (RoundListViewHolder) convertView.getTag();
        
        int colorPos = position % 2;
        if (colorPos == 0) {
            convertView.setBackgroundColor(_context.getResources().getColor(R.color.white));
        } else {
            convertView.setBackgroundColor(_context.getResources().getColor(R.color.whitewhitewhitegray));
        }
        
        RoundBean po = getItem(position);

        if(po != null && !po._isNull) {
        	// For example, round 7 shows "7R".
        	holder._round.setText(String.valueOf(po._round)+"R");
        	holder._roundName.setText(po._roundName);
        	holder._roundDeadline.setText(po._roundDeadline);
        	
        	if(_needToHighlight) {
	        	try {
	        		Calendar cal = Calendar.getInstance();
	        		// Expects hour and minute separated by one colon. Any other number of parts
	        		// skips coloring, and a non-numeric part throws into the empty catch, leaving
	        		// the text color as it was.
	        		String[] strDates = po._roundDeadline.split(":");
	        		if(strDates.length == 2) {
	            		// Only the hour and minute are replaced, so the deadline keeps today's
	            		// date and the current seconds and milliseconds.
	            		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(strDates[0]));
	            		cal.set(Calendar.MINUTE, Integer.parseInt((strDates[1])));
	            		Date deadlineDate = cal.getTime();
	            		Date currentTime = Calendar.getInstance().getTime();
	
	            		// past deadline: black, within 11 minutes before it: red, otherwise blue
	            		if(deadlineDate.before(currentTime)) {
	            			holder._roundDeadline.setTextColor(Color.BLACK);
	            		} else {
		            		// Example with a 14:30 deadline: at 14:35 it is past, so black; at
		            		// 14:25 the shifted time 14:19 is before now, so red; at 14:10 it is
		            		// not, so blue.
		            		cal.add(Calendar.MINUTE, -11);
		            		if(cal.getTime().before(currentTime)) {
		            			holder._roundDeadline.setTextColor(Color.RED);
		            		} else {
		            			holder._roundDeadline.setTextColor(Color.BLUE);
		            		}
	            		}
	        		}
	        	} catch(Exception ex) {
	        		
	        	}
        	}
        }
        return convertView;
    }
    
    class RoundListViewHolder {
        public TextView _round;
        public TextView _roundName;
        public TextView _roundDeadline;
    }
}
