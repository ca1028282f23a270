/*
 * Turns a list of chart beans into one line series of running balances and passes it, with fixed
 * styling, to setupLineChart. The inverse flag chooses between a forward pass and a backward pass.
 * Each pass creates ChartEntry points, writes each bean's balance back through setBaseMoney, and
 * records the highest and lowest balances in _maxMoney and _minMoney. initialize reads those two
 * fields for the y-axis range, so the pass has to run first, and the map initializer makes sure it
 * does.
 */
package com.solrerix.utility;

import android.content.Context;
import android.graphics.Color;

import com.solrerix.airboat.Beans.IChartBean;
import com.solrerix.airboat.Beans.MainBean;
import com.solrerix.airboat.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.HashMap;

public class ChartView {
    /**
     * Extremes of the balances from the most recent pass; they are only meaningful after
     * makeLineChartData or makeLineChartDataInverse has run.
     */
    protected long _maxMoney = 0;
    protected long _minMoney =0;
    protected long _baseMoney = 0;
    boolean _inverse = false;
    Context _context;
    int _count = 0;

    public ChartView (Context context, boolean inverse, long baseMoney) {
        _context = context;
        _inverse = inverse;
        _baseMoney = baseMoney;
    }

    public ChartView (Context context) {
        this(context, false, 0);
    }

    public void setLabelCount(int count){
        _count = count;
    }

    /**
     * The anonymous HashMap initializer runs the data pass immediately, so the extremes are
     * already up to date on the next statement.
     */
    public void initialize(LineChart chart, String label, final ArrayList<IChartBean> beanData) {
        HashMap data = new HashMap() {
            {
                if (!_inverse) {
                    put("linear", makeLineChartData(beanData));
                } else {
                    put("linear", makeLineChartDataInverse(beanData));
                }
            }
        };


        long base = Math.abs(_maxMoney);
        base = Math.abs(_minMoney);
        // Padding added above the max and below the min: 1000, or 10000 when the spread is over
        // 10000. For example, balances from 2000 to 15000 give an axis from -8000 to 25000.
        float marginCoef = 1000;

        if (_maxMoney-_minMoney > 10000) {
            marginCoef = 10000;
        }

        LineChartFormat format = new LineChartFormat();
        format.setLegendFormat(null);
        format.setDescription(label);
        format.setDescriptionTextSize(12f);
        format.setDescriptionYOffset(-12f);
        format.setXAxisEnabled(false);
        format.setYAxisLeftMax(_maxMoney + marginCoef);
        format.setYAxisLeftMin(_minMoney - marginCoef);
        format.setToolTipDirection("y");
        format.setYAxisLeftTextSize(12f);
        format.setDescriptionTextSize(12f);
        format.setLegendTextSize(12f);
        format.setToolTipUnitY("\u5186");
        format.setZoomDirection(null);
        format.setBgColor(_context.getResources().getColor(R.color.lightlightblue));

        LineDataSetFormat defFormat = new LineDataSetFormat();
        defFormat.setLineWidth(3f);
        defFormat.setLineColor(_context.getResources().getColor(R.color.blue));
        if (beanData.size() == 1) {
            defFormat.setDrawCircles(true);
        } else {
            defFormat.setDrawCircles(true);
        }

        defFormat.setCircleColor(_context.getResources().getColor(R.color.blue));
        defFormat.setCircleRadius(2f);
        defFormat.setCircleHoleColor(Color.WHITE);
        defFormat.setCircleHoleRadius(2f);
        defFormat.setValueTextFormatter("%.0f");

        HashMap<String, LineDataSetFormat> each = new HashMap<String, LineDataSetFormat>() {
            {
                put("linear", defFormat);
            }
        };

        LineChartMethodsKt.setupLineChart(data, chart, format, each, _context);
    }

    private ArrayList<Entry> makeLineChartData(ArrayList<IChartBean> beanData) {
        ArrayList<Entry> entries = new ArrayList<Entry>();
        // An origin point at x 0, built from a MainBean(true) with base 0, goes in first and is
        // not counted in the extremes.
        ChartEntry base = new ChartEntry(new MainBean(true), 0, 0f);
        entries.add(base);

        // The running total is an int, so each y is truncated before it is carried forward to the
        // next bean.
        int baseMoney = 0;
        int x = 1;
        long money = 0;
        for (int i = 0; i < beanData.size(); i++) {
            // Beans with y values 500, -200 and 300 produce points (1,500), (2,300) and (3,600),
            // with max 600 and min 300.
            ChartEntry newEntry = new ChartEntry(beanData.get(i), baseMoney, x);
            baseMoney = (int)newEntry.getY();
            money = baseMoney;
            beanData.get(i).setBaseMoney(money);
            entries.add(newEntry);
            ++x;

            // The first bean seeds the extremes; with an empty list they keep whatever values they
            // held before.
            if (i == 0) {
                _maxMoney = money;
                _minMoney = money;
            } else {
                if (_maxMoney < money) {
                    _maxMoney = money;
                }
                if (money < _minMoney) {
                    _minMoney = money;
                }
            }
        }

        return entries;
    }

    // Walks backwards from the current balance, so entries are prepended and x counts down
    private ArrayList<Entry> makeLineChartDataInverse(ArrayList<IChartBean> beanData) {
        ArrayList<Entry> entries = new ArrayList<Entry>();

        long baseMoney = _baseMoney;
        long money = baseMoney;
        // The extremes start at the current balance, so it is always inside the axis range.
        _maxMoney = money;
        _minMoney = money;
        int x = beanData.size();

        // Each point sits at the balance before its own bean is undone. For example, base 1000
        // with beans of y 200 and then 300 gives points (1,800) and (2,1000), while min becomes
        // 500 from the balance left after both.
        for (int i = 0; i < beanData.size(); i++) {
            ChartEntry newEntry = new ChartEntry(beanData.get(i), baseMoney, x, true);
            beanData.get(i).setBaseMoney(baseMoney);
            baseMoney -=  (int)beanData.get(i).getY();
            money = baseMoney;
            entries.add(0, newEntry);
            --x;

            if (_maxMoney < money) {
                _maxMoney = money;
            }
            if (money < _minMoney) {
                _minMoney = money;
            }
        }

        return entries;
    }
}
