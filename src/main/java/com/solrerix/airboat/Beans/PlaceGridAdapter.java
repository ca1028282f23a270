/*
 * Fills grid cells from PlaceBean items, inflating a cell only when no recycled view is given and
 * copying the race and place strings into its two TextViews. It keeps no holder, so each call
 * looks both views up again, and the two view fields only hold the latest lookup.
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

public class PlaceGridAdapter extends ArrayAdapter<PlaceBean> {
	private Context _context;
	private final LayoutInflater mInflater;
	private TextView _raceInfo;
	private TextView _placeInfo;

	public PlaceGridAdapter(Context context, List<PlaceBean> fixedItems) {
		super(context, 0, fixedItems);
		this._context = context;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bp_grid, null);
		}
		PlaceBean po = getItem(position);

		
		// A null item leaves a recycled cell showing its previous text.
		if (po != null) {
	        _raceInfo = (TextView) convertView.findViewById(R.id.race_info);
	        _raceInfo.setText(po._raceInfo);
	        _placeInfo = (TextView) convertView.findViewById(R.id.place_info);
	        _placeInfo.setText(po._placeInfo);
		}
		return convertView;
	}
}
