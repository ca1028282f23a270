/*
 * A chart point that keeps the bean it came from, with a y value equal to the bean's own y plus a
 * base amount, or the base alone in direct mode; getTooltip passes through the bean's text.
 */
package com.solrerix.utility;

import com.solrerix.airboat.Beans.IChartBean;
import com.github.mikephil.charting.data.Entry;

public class ChartEntry extends Entry {

    IChartBean _bean;
    float _x;
    long _baseMoney;

    public ChartEntry (IChartBean bean, long baseMoney, float x){
        _bean = bean;
        _x = x;
        _baseMoney = baseMoney;
        init();
    }

    /**
     * With direct set to true, y is baseMoney exactly as given and the bean's y is ignored.
     */
    public ChartEntry (IChartBean bean, long baseMoney, float x, boolean direct){
        _bean = bean;
        _x = x;
        _baseMoney = baseMoney;
        if (!direct) {
            init();
        } else {
            super.setX(x);
            super.setY(_baseMoney);
        }
    }

    public void init(){
        super.setX(_x);
        super.setY(_bean.getY() + _baseMoney);
    }

    public String getTooltip(){
        return _bean.getTooltip();
    }
}
