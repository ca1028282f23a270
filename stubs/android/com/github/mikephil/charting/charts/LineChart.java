// Stand-in for MPAndroidChart, which no registry here serves: a plain View that draws polylines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Draws each line as a polyline of its points, x scaled between the smallest and largest x of
 * all points and y between the left axis min and max, with optional circles and value labels,
 * the left axis min and max as labels, an x axis line and a description text. No legend, no
 * tooltips, no touch or zoom. All sizes are in pixels; the background is the View's own.
 */
public class LineChart extends View {

    /** One line and how it looks. */
    public static class Line {
        public List<? extends Entry> entries = new ArrayList<>();
        public float lineWidth = 1f;
        public int lineColor = Color.BLACK;
        public boolean drawCircles = true;
        public int circleColor = Color.BLACK;
        public float circleRadius = 4f;
        /** Drawn inside the circle only when smaller than circleRadius. */
        public int circleHoleColor = Color.WHITE;
        public float circleHoleRadius = 0f;
        /** String.format pattern for a label above each point, e.g. "%.0f"; null draws none. */
        public String valueFormat;
        public float valueTextSize = 20f;
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Line> lines = new ArrayList<>();
    private boolean xAxisEnabled = true;
    private float yMin = Float.NaN;
    private float yMax = Float.NaN;
    private float yAxisTextSize = 0f;
    private String description;
    private float descriptionTextSize = 0f;
    private float descriptionYOffset = 0f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLines(List<Line> lines) {
        this.lines = new ArrayList<>(lines);
    }

    public void setXAxisEnabled(boolean enabled) {
        xAxisEnabled = enabled;
    }

    /** NaN for min or max takes it from the data; a text size of 0 draws no labels. */
    public void setYAxisLeft(float min, float max, float textSize) {
        yMin = min;
        yMax = max;
        yAxisTextSize = textSize;
    }

    /** Drawn at the bottom right; a positive yOffset moves it up, but never out of the view. */
    public void setDescription(String text, float textSize, float yOffset) {
        description = text;
        descriptionTextSize = textSize;
        descriptionYOffset = yOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float xLo = Float.MAX_VALUE, xHi = -Float.MAX_VALUE;
        float yLo = Float.MAX_VALUE, yHi = -Float.MAX_VALUE;
        for (Line line : lines) {
            for (Entry e : line.entries) {
                xLo = Math.min(xLo, e.getX());
                xHi = Math.max(xHi, e.getX());
                yLo = Math.min(yLo, e.getY());
                yHi = Math.max(yHi, e.getY());
            }
        }
        if (!Float.isNaN(yMin)) yLo = yMin;
        if (!Float.isNaN(yMax)) yHi = yMax;

        // Plot area: room on the left for the axis labels, at the bottom for the description.
        paint.setStyle(Paint.Style.FILL);
        float left = getPaddingLeft() + 8f;
        boolean hasData = xLo <= xHi && yLo <= yHi;
        if (hasData && yAxisTextSize > 0) {
            paint.setTextSize(yAxisTextSize);
            left += Math.max(paint.measureText(label(yLo)), paint.measureText(label(yHi))) + 8f;
        }
        float top = getPaddingTop() + 8f + yAxisTextSize / 2;
        float right = getWidth() - getPaddingRight() - 8f;
        float bottom = getHeight() - getPaddingBottom() - 8f - Math.max(yAxisTextSize / 2, descriptionTextSize);

        if (description != null && !description.isEmpty() && descriptionTextSize > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(descriptionTextSize);
            paint.setTextAlign(Paint.Align.RIGHT);
            float baseline = getHeight() - getPaddingBottom() - 4f;
            canvas.drawText(description, right, Math.min(baseline, baseline - descriptionYOffset), paint);
        }
        if (xAxisEnabled) {
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(1f);
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        // With no points only the description and the axis line are drawn; MPAndroidChart instead
        // draws its no-data text when the chart has no data.
        if (!hasData) return;
        if (yAxisTextSize > 0) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(yAxisTextSize);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(label(yHi), left - 8f, top + yAxisTextSize / 2, paint);
            canvas.drawText(label(yLo), left - 8f, bottom + yAxisTextSize / 2, paint);
        }

        float xSpan = xHi > xLo ? xHi - xLo : 1f;
        float ySpan = yHi > yLo ? yHi - yLo : 1f;
        for (Line line : lines) {
            int n = line.entries.size();
            float[] px = new float[n];
            float[] py = new float[n];
            for (int i = 0; i < n; i++) {
                Entry e = line.entries.get(i);
                // A single x value sits in the middle.
                px[i] = xHi > xLo ? left + (e.getX() - xLo) / xSpan * (right - left) : (left + right) / 2;
                py[i] = bottom - (e.getY() - yLo) / ySpan * (bottom - top);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line.lineColor);
            paint.setStrokeWidth(line.lineWidth);
            for (int i = 1; i < n; i++) {
                canvas.drawLine(px[i - 1], py[i - 1], px[i], py[i], paint);
            }
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < n; i++) {
                if (line.drawCircles && line.circleRadius > 0) {
                    paint.setColor(line.circleColor);
                    canvas.drawCircle(px[i], py[i], line.circleRadius, paint);
                    if (line.circleHoleRadius > 0 && line.circleHoleRadius < line.circleRadius) {
                        paint.setColor(line.circleHoleColor);
                        canvas.drawCircle(px[i], py[i], line.circleHoleRadius, paint);
                    }
                }
                if (line.valueFormat != null) {
                    paint.setColor(line.lineColor);
                    paint.setTextSize(line.valueTextSize);
                    paint.setTextAlign(Paint.Align.CENTER);
                    String text = String.format(Locale.ROOT, line.valueFormat, line.entries.get(i).getY());
                    canvas.drawText(text, px[i], py[i] - line.circleRadius - 4f, paint);
                }
            }
        }
    }

    private static String label(float value) {
        return String.format(Locale.ROOT, "%.0f", value);
    }
}
