/*
 * Shows tag rows, each with a check mark, a name and an "up" button, and lets the user reorder
 * them. getView reuses row views through a view holder. The up button swaps its row's tag with the
 * one above in the list the adapter shows, redraws the list, and saves the new order of tag names
 * through AppUtility.setTaglist.
 */
package com.solrerix.airboat.Beans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solrerix.airboat.R;
import com.solrerix.utility.AppUtility;

import java.util.ArrayList;
import java.util.List;

public class TagListAdaptor extends ArrayAdapter<TagBean> {

	private LayoutInflater mInflater;
	private MainListAdaptor.MainListAdaptorListener _listener = null;
	
	private Context _context;
	/**
	 * The same list given to the ArrayAdapter superclass, so swapping entries here reorders what
	 * the adapter displays.
	 */
	List<TagBean> _objects;
	
	public TagListAdaptor(Context context, List<TagBean> objects) {
		super(context, 0, objects);
		_context = context;
		_objects = objects;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * collect the child views of a tag row into a holder
	 * @param convertView inflated row view
	 */
	private TagListViewHolder createViewHolder(View convertView){
		TagListViewHolder holder = new TagListViewHolder();

		holder._checked = (TextView) convertView.findViewById(R.id.check);
		holder._tagName = (TextView) convertView.findViewById(R.id.tagname);
		holder._up = (Button) convertView.findViewById(R.id.button_up);
		
		return holder;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TagListViewHolder holder = null;
		
		// A recycled row already carries its holder as its view tag, so findViewById runs only
		// when a row is first inflated.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.tag_list, null);
			holder = createViewHolder(convertView);

			convertView.setTag(holder);
		}else{
			holder = (TagListViewHolder)convertView.getTag();
		}
		
		TagBean data = getItem(position);
		
		// Null or _isNull items return the view without setting text or a click handler.
		if(data==null) return convertView;
		if(data._isNull) return convertView;
		
		holder._tagName.setText(data._tagName);
		if( data._check){
			holder._checked.setText("✔");
		}else{
			holder._checked.setText("");
		}

		final Button btn = holder._up;
		// Rows are recycled, so the position is stored on the button at each bind and read back at
		// click time instead of being fixed when the row was first created.
		holder._up.setTag(position);
		holder._up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer)btn.getTag();
				// The top row has no row above it to swap with.
				if(pos == 0) return;
				
				TagBean temp;
				temp = _objects.get(pos);
				_objects.set(pos,  _objects.get(pos-1));
				_objects.set(pos-1, temp);

				notifyDataSetChanged();

				//reset order preference
				ArrayList<String> tagarray = new ArrayList<String>();
				// The whole list is saved after every move, so the stored order always matches the
				// order on screen.
				for(int i=0; i<_objects.size(); i++){
					tagarray.add(_objects.get(i)._tagName);
				}

				String[] saveasarray = tagarray.toArray(new String[tagarray.size()]);

				AppUtility.setTaglist(_context, saveasarray);
			}
		});

		return convertView;
	}

	class TagListViewHolder {
		public TextView _checked;
		public TextView _tagName;
		public Button _up;
	}
}
