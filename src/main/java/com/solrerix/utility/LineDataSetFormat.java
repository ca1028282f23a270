/*
 * Holds the look of one chart line, starting from the defaults below. setupLineChart reads every
 * getter, multiplies the width and both radii by the display density, and uses a fresh instance
 * for any line with no format given.
 */
package com.solrerix.utility;

import android.graphics.Color;

/** How one line of a line chart looks. Widths and radii are in dp. */
public class LineDataSetFormat {
    private float lineWidth = 1f;
    /**
     * Colors are ARGB ints passed to the chart unchanged.
     */
    private int lineColor = Color.BLACK;
    private boolean drawCircles = true;
    private int circleColor = Color.BLACK;
    /**
     * At 4 dp, a screen of density 3 draws circles of radius 12 px.
     */
    private float circleRadius = 4f;
    private int circleHoleColor = Color.WHITE;
    private float circleHoleRadius = 0f;
    // A String.format pattern for the value labels, e.g. "%.0f"; null draws no labels.
    private String valueTextFormatter;

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public boolean getDrawCircles() {
        return drawCircles;
    }

    public void setDrawCircles(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    public int getCircleHoleColor() {
        return circleHoleColor;
    }

    public void setCircleHoleColor(int circleHoleColor) {
        this.circleHoleColor = circleHoleColor;
    }

    public float getCircleHoleRadius() {
        return circleHoleRadius;
    }

    public void setCircleHoleRadius(float circleHoleRadius) {
        this.circleHoleRadius = circleHoleRadius;
    }

    public String getValueTextFormatter() {
        return valueTextFormatter;
    }

    public void setValueTextFormatter(String valueTextFormatter) {
        this.valueTextFormatter = valueTextFormatter;
    }
}
