/*
 * Builds one inflated bar-graph view for a value (height) measured against a scale (max). The
 * value sets the bar's width in dp, capped at maxheight and converted to pixels, and picks the
 * bar's colour. The constructor also labels the scale at max and max/2 and places the title in one
 * of two text views. getBar returns the finished layout.
 */
package com.solrerix.airboat.Component;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrerix.airboat.R;

public class BarGraph {
	Activity _activity;
	LinearLayout _layout;
	
	public BarGraph(Activity activity, String title, int maxheight, int max, int height) {
		_activity = activity;
		_layout = (LinearLayout)_activity.getLayoutInflater().inflate(R.layout.bargraph, null);

		// The multiplication comes before the division to keep integer precision; for example
		// height 30, max 100 and maxheight 200 give 60 dp. A max of 0 throws ArithmeticException.
		int barHeight = height * maxheight / (max);
		if(barHeight > maxheight) barHeight = maxheight ;

		float scale =_activity.getResources().getDisplayMetrics().density;
		// Converts dp to pixels, rounding to nearest: 60 dp at density 2.0 gives 120 px.
		int val = (int)(barHeight*scale+0.5f);
		
		TextView mid = (TextView)_layout.findViewById(R.id.mid);
		// Integer division, so a max of 150 labels the midpoint "75%".
		mid.setText(String.valueOf(max/2) + "%");
		TextView toptxt = (TextView)_layout.findViewById(R.id.max);
		toptxt.setText(String.valueOf(max) + "%");

		// A zero-pixel bar is widened to 1 px so that it still shows.
		if(val == 0) val = 1;
		LinearLayout layout = (LinearLayout ) _layout.findViewById(R.id.bar);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(val, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lp);

		TextView textview;
		
		// Colour thresholds test the raw height, not its ratio to max.
		if( height<=0 ){
			layout.setBackgroundColor(android.graphics.Color.BLACK);
		}else if( height<20 ){
			layout.setBackgroundColor(android.graphics.Color.RED);
		}else if( height<50 ){
			layout.setBackgroundColor(android.graphics.Color.rgb(231, 144, 0));
		}else if( height<75 ){
			layout.setBackgroundColor(android.graphics.Color.rgb(231, 180, 0));
		}else if( height<100 ){
			layout.setBackgroundColor(android.graphics.Color.rgb(231, 200, 0));
		}else if(height<150 ){
			layout.setBackgroundColor(android.graphics.Color.rgb(231, 230, 0));
		}else{
			layout.setBackgroundColor(android.graphics.Color.GREEN);
		}

		// short bars show their caption in the alternate text view
		if( height<(max/5) ){
			textview =  (TextView)_layout.findViewById(R.id.txt_content2);
		}else{
			textview =  (TextView)_layout.findViewById(R.id.txt_content);
		}

		textview.setText(title);
	}
	
	public LinearLayout getBar(){
		return _layout;
	}

}
