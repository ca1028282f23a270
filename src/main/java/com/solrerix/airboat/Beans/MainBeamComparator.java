/*
 * Orders MainBean items newest first by _date descending. Within one date it orders by _timeUpper
 * then _timeLower descending, or, when constructed with true, by _deadLine descending. Null items
 * sort before all others.
 */
package com.solrerix.airboat.Beans;

import java.util.Comparator;

public class MainBeamComparator implements Comparator<IBean> {
	public MainBeamComparator(){}
	public MainBeamComparator( boolean orderDeadline )	{_orderDeadline = orderDeadline;}
	
	boolean _orderDeadline = false;
	
    @Override
    public int compare(IBean a, IBean b) {
    	// Items must be MainBean instances; these casts throw ClassCastException for any other
    	// IBean.
    	MainBean beanA = (MainBean) a;
    	MainBean beanB = (MainBean) b;
        // high to low
        if( beanA == null && beanB == null ) return 0;
        if( beanA == null ) return -1;
        if( beanB == null ) return 1;
        
        final int diffDate = beanB._date-beanA._date;
        
        int diff;
        
        if( diffDate == 0 )
        {
        	if( !_orderDeadline )
        	{
	        	diff = beanB._timeUpper-beanA._timeUpper;
	        	if( diff == 0 )
	        	{
	        		diff = beanB._timeLower-beanA._timeLower;
	        	}
	            return diff;
        	}
        	else
        	{
        		return beanB._deadLine-beanA._deadLine;
        	}
        }
        
        return diffDate;
    }
}
