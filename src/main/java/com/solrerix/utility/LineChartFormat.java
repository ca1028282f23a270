package com.solrerix.utility;

import android.graphics.Color;

/**
 * How a whole line chart looks, filled in by ChartView and applied by
 * LineChartMethodsKt.setupLineChart. Text sizes and offsets are in dp. The legend, tooltip and
 * zoom settings are kept here, but the chart draws no legend or tooltips and has no zoom, so
 * setupLineChart reads none of them: a null legend format (no legend) and a null zoom direction
 * (zoom off) are what the chart does anyway.
 */
public class LineChartFormat {
    private String legendFormat;
    /**
     * Text sizes are in dp; setupLineChart multiplies them by the display density, so 10 dp is 30
     * px at density 3.
     */
    private float legendTextSize = 10f;
    private String description;
    private float descriptionTextSize = 10f;
    /**
     * Also dp and scaled by density in the same way.
     */
    private float descriptionYOffset = 0f;
    private boolean xAxisEnabled = true;
    // NaN takes the limit from the data.
    private float yAxisLeftMax = Float.NaN;
    /**
     * Setting both max and min fixes the axis; if either is NaN, that end still follows the data.
     */
    private float yAxisLeftMin = Float.NaN;
    private float yAxisLeftTextSize = 10f;
    private String toolTipDirection;
    private String toolTipUnitY;
    private String zoomDirection;
    /**
     * Applied by setupLineChart through setBackgroundColor.
     */
    private int bgColor = Color.WHITE;

    /** Where the legend would go; null means no legend. */
    public void setLegendFormat(String legendFormat) {
        this.legendFormat = legendFormat;
    }

    public void setLegendTextSize(float legendTextSize) {
        this.legendTextSize = legendTextSize;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getDescriptionTextSize() {
        return descriptionTextSize;
    }

    public void setDescriptionTextSize(float descriptionTextSize) {
        this.descriptionTextSize = descriptionTextSize;
    }

    /** Positive moves the description up. */
    public float getDescriptionYOffset() {
        return descriptionYOffset;
    }

    public void setDescriptionYOffset(float descriptionYOffset) {
        this.descriptionYOffset = descriptionYOffset;
    }

    public boolean getXAxisEnabled() {
        return xAxisEnabled;
    }

    public void setXAxisEnabled(boolean xAxisEnabled) {
        this.xAxisEnabled = xAxisEnabled;
    }

    public float getYAxisLeftMax() {
        return yAxisLeftMax;
    }

    public void setYAxisLeftMax(float yAxisLeftMax) {
        this.yAxisLeftMax = yAxisLeftMax;
    }

    public float getYAxisLeftMin() {
        return yAxisLeftMin;
    }

    public void setYAxisLeftMin(float yAxisLeftMin) {
        this.yAxisLeftMin = yAxisLeftMin;
    }

    public float getYAxisLeftTextSize() {
        return yAxisLeftTextSize;
    }

    public void setYAxisLeftTextSize(float yAxisLeftTextSize) {
        this.yAxisLeftTextSize = yAxisLeftTextSize;
    }

    /** Which value a tooltip would show, e.g. "y". */
    public void setToolTipDirection(String toolTipDirection) {
        this.toolTipDirection = toolTipDirection;
    }

    /** Unit after the tooltip's y value, e.g. "円". */
    public void setToolTipUnitY(String toolTipUnitY) {
        this.toolTipUnitY = toolTipUnitY;
    }

    /** Which way the chart could zoom; null means zoom off. */
    public void setZoomDirection(String zoomDirection) {
        this.zoomDirection = zoomDirection;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
}
