package com.solrerix.utility;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Hands chart data and formats to a LineChart. Named like the class of a Kotlin file's top-level functions. */
public class LineChartMethodsKt {
    /**
     * Every line gets this value-label size; LineDataSetFormat has no setting for it.
     */
    private static final float VALUE_TEXT_SIZE_DP = 9f;

    private LineChartMethodsKt() {
    }

    /**
     * Sets one line per name in data, styled by each.get(name) (the defaults when missing),
     * applies format and redraws. Sizes in the formats are dp and become pixels here. A null
     * chart does nothing.
     */
    public static void setupLineChart(Map<String, ? extends List<? extends Entry>> data, LineChart chart,
                                      LineChartFormat format, Map<String, LineDataSetFormat> each,
                                      Context context) {
        // format and each may be null; context must not be, because its density is read.
        if (chart == null) return;
        // A null format draws with the defaults.
        if (format == null) format = new LineChartFormat();
        // dp times density gives px: a 1 dp line is 2.75 px at density 2.75.
        float dp = context.getResources().getDisplayMetrics().density;

        List<LineChart.Line> lines = new ArrayList<>();
        // Lines are added in the map's iteration order.
        for (Map.Entry<String, ? extends List<? extends Entry>> named : data.entrySet()) {
            // A null map or a name with no entry gets the default look.
            LineDataSetFormat f = each == null ? null : each.get(named.getKey());
            if (f == null) f = new LineDataSetFormat();
            LineChart.Line line = new LineChart.Line();
            // The chart gets its own list, so later changes to the caller's list don't reach it.
            // The Entry objects themselves are shared.
            line.entries = new ArrayList<>(named.getValue());
            line.lineWidth = f.getLineWidth() * dp;
            line.lineColor = f.getLineColor();
            line.drawCircles = f.getDrawCircles();
            line.circleColor = f.getCircleColor();
            line.circleRadius = f.getCircleRadius() * dp;
            line.circleHoleColor = f.getCircleHoleColor();
            line.circleHoleRadius = f.getCircleHoleRadius() * dp;
            line.valueFormat = f.getValueTextFormatter();
            line.valueTextSize = VALUE_TEXT_SIZE_DP * dp;
            lines.add(line);
        }
        chart.setLines(lines);

        chart.setDescription(format.getDescription(), format.getDescriptionTextSize() * dp,
                format.getDescriptionYOffset() * dp);
        chart.setXAxisEnabled(format.getXAxisEnabled());
        chart.setYAxisLeft(format.getYAxisLeftMin(), format.getYAxisLeftMax(),
                format.getYAxisLeftTextSize() * dp);
        chart.setBackgroundColor(format.getBgColor());
        // Redraws with the new lines and settings.
        chart.invalidate();
    }
}
