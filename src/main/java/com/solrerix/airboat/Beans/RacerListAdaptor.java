/*
 * Shows racers as rows of id and name, inflating a row only when no recycled view is supplied and
 * looking up both TextViews on every bind. An id of -1 marks a sentinel row, which replaces the id
 * with a fixed message and blanks the name.
 */
package com.solrerix.airboat.Beans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrerix.airboat.R;

import java.util.List;

public class RacerListAdaptor extends ArrayAdapter<RacerBean> {
    private LayoutInflater mInflater;
    private TextView _racerId;
    private TextView _racerName;
    
    public RacerListAdaptor(Context context, List<RacerBean> objects) {
        super(context, 0, objects);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if ( convertView == null ) {
            convertView = mInflater.inflate(R.layout.racer_row, null);

        }

        int colorPos = position % 2;

        RacerBean po = getItem(position);

        // A null item leaves a recycled row showing its previous text.
        if(po != null) {
            // Sentinel row: the id cell shows the message and the name cell is cleared, so a
            // recycled row keeps no old name.
            if(po._racerId == -1) {
	            _racerId = (TextView) convertView.findViewById(R.id.racer_num);
	            _racerId.setText("表示対象なし");
	            _racerName = (TextView) convertView.findViewById(R.id.racer_name);
	            _racerName.setText("");
            } else {
	            _racerId = (TextView) convertView.findViewById(R.id.racer_num);
	            // Ids are shown as plain decimal text; the name goes through String.valueOf, which
	            // turns a null name into "null".
	            _racerId.setText(String.valueOf(po._racerId));
	            _racerName = (TextView) convertView.findViewById(R.id.racer_name);
	            _racerName.setText(String.valueOf(po._racerName));
            }
        }
        return convertView;
    }

}
