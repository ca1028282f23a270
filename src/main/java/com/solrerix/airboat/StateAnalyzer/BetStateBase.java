/*
 * Sets the look and state of buttons in the activity's layout, looked up by resource id. Each
 * setter finds the button, chooses a background drawable and a text colour, then sets enabled and
 * visibility. Devices on Jelly Bean or later get setBackground, and older ones get
 * setBackgroundDrawable. Every lookup searches the layout of the activity given to the
 * constructor, so that layout must already be set before any setter runs.
 */
package com.solrerix.airboat.StateAnalyzer;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrerix.airboat.R;

public class BetStateBase {
    /**
     * Activity whose current layout is searched by every lookup; it is set once by the
     * constructor.
     */
    protected Activity _activity;
	public BetStateBase(Activity activity) {
		_activity = activity;
	}
	
	/**
	 * Shows and enables the button with the tab-style enterable background and blue text.
	 */
	protected void setEnterable(int id){

		Button btn = getButton(id);
            // setBackground exists only from API 16, so the else branch keeps older devices on the
            // older call instead of failing with NoSuchMethodError.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn.setBackground(_activity.getResources().getDrawable(R.drawable.button_design_enterable_betting_tab));
                btn.setTextColor(_activity.getResources().getColor(R.color.blue_button));
            } else {
    		  btn.setBackgroundDrawable(_activity.getResources().getDrawable(R.drawable.button_design_enterable_betting_tab));
    		  btn.setTextColor(_activity.getResources().getColor(R.color.blue_button));
            }
		btn.setEnabled(true);
		btn.setVisibility(Button.VISIBLE);
	}
	
	/**
	 * Shows and enables the button with the buyable background and deep green text.
	 */
	protected void setEnterableGreen(int id){
		
		Button btn = getButton(id);        
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        		btn.setBackground(_activity.getResources().getDrawable(R.drawable.button_design_buyable));
        		btn.setTextColor(_activity.getResources().getColor(R.color.deepgreen));
            } else {
        		btn.setBackgroundDrawable(_activity.getResources().getDrawable(R.drawable.button_design_buyable));
        		btn.setTextColor(_activity.getResources().getColor(R.color.deepgreen));
            }
		btn.setEnabled(true);
		btn.setVisibility(Button.VISIBLE);
	}
    	
	/**
	 * Same steps as setEnterable but with the non-tab enterable drawable; unlike the other
	 * setters, it is public.
	 */
	public void setEnterableWhite(int id){
		
		Button btn = getButton(id);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn.setBackground(_activity.getResources().getDrawable(R.drawable.button_design_enterable_betting));
                btn.setTextColor(_activity.getResources().getColor(R.color.blue_button));
            } else {
    		  btn.setBackgroundDrawable(_activity.getResources().getDrawable(R.drawable.button_design_enterable_betting));
    		  btn.setTextColor(_activity.getResources().getColor(R.color.blue_button));
            }
		btn.setEnabled(true);
		btn.setVisibility(Button.VISIBLE);
	}    	
	/**
	 * Shows and enables the button with the entered background and white text; on older SDKs the
	 * drawable is button_design_enter rather than button_design_enter_betting.
	 */
	protected void setEnter(int id){

		Button btn = getButton(id);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn.setBackground(_activity.getResources().getDrawable(R.drawable.button_design_enter_betting));
                btn.setTextColor(_activity.getResources().getColor(R.color.white));
            } else {
    		  btn.setBackgroundDrawable(_activity.getResources().getDrawable(R.drawable.button_design_enter));
    		  btn.setTextColor(_activity.getResources().getColor(R.color.white));
            }
		btn.setEnabled(true);
		btn.setVisibility(Button.VISIBLE);
	}
	/**
	 * Disables the button and sets it GONE, so it takes no layout space as well as being hidden.
	 */
	protected void setInvisible(int id){

		Button btn = getButton(id);        
           if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
               btn.setBackground(_activity.getResources().getDrawable(R.drawable.button_design_disable));
               btn.setTextColor(_activity.getResources().getColor(R.color.white));
           } else {
    		  btn.setBackgroundDrawable(_activity.getResources().getDrawable(R.drawable.button_design_disable));
    		  btn.setTextColor(_activity.getResources().getColor(R.color.white));
           }
		btn.setEnabled(false);
		btn.setVisibility(Button.GONE);
	}    	
	/**
	 * The button ends disabled but VISIBLE because of the last line, so it stays on screen with
	 * the disabled look; the GONE set first does not last.
	 */
	public void setDisable(int id){
		Button btn = getButton(id);
		btn.setVisibility(Button.GONE);
		btn.setEnabled(false);
		
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn.setBackground(_activity.getResources().getDrawable(R.drawable.button_design_disable));
            btn.setTextColor(_activity.getResources().getColor(R.color.white));
        } else {
  		  btn.setBackgroundDrawable(_activity.getResources().getDrawable(R.drawable.button_design_disable));
  		  btn.setTextColor(_activity.getResources().getColor(R.color.white));
        }
		btn.setVisibility(Button.VISIBLE);
	}
	
	/**
	 * findViewById searches only the activity's current content view and returns null when the id
	 * is not found there.
	 */
	private View getView(int id) {
		return _activity.findViewById(id);
	}	
	/**
	 * The cast throws ClassCastException if the id belongs to a view that is not a Button.
	 */
	protected Button getButton(int id) {
		return (Button)getView(id);
	}	
	protected TextView getTextView(int id) {
		return (TextView)getView(id);
	}	
	protected EditText getEditText(int id) {
		return (EditText)getView(id);
	}
}
