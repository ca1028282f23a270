// Stand-in for MPAndroidChart, which no registry here serves: a chart point with x and y.
package com.github.mikephil.charting.data;

/** One point of a line. */
public class Entry {
    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
