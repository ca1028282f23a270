/*
 * Negates the MainBeamComparator time ordering, so MainBean items run oldest first by _date,
 * _timeUpper and _timeLower, with nulls placed last; it has no deadline mode.
 */
package com.solrerix.airboat.Beans;

import java.util.Comparator;

public class MainBeamReverseComparator implements Comparator<MainBean> {
    @Override
    public int compare(MainBean a, MainBean b) {
        // MainBeamComparatorと同じ比較、ただし結果をマイナスの値を返すようにする
        if( a == null && b == null ) return 0;
        
        if( a == null ) return 1;
        if( b == null ) return -1;
        
        final int diffDate = b._date-a._date;
        
        if( diffDate == 0 )
        {
        	int diff = b._timeUpper-a._timeUpper;
        	if( diff == 0 )
        	{
        		diff = b._timeLower-a._timeLower;
        	}
            return diff * -1;
        }
        
        return diffDate*-1;
    }
}
