// Stand-in for the MPAndroidChart library: one line's points, label and style.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> values;
    private final String label;
    private Mode mode = Mode.LINEAR;
    private float lineWidth = 2.5f;
    private float circleRadius = 8f;
    private boolean drawCircles = true;
    private int circleColor;
    private float cubicIntensity = 0.2f;
    private boolean drawFilled;
    private int fillAlpha = 85;
    private int fillColor;
    private int color;
    private boolean drawValues = true;

    public enum Mode {
        LINEAR, CUBIC_BEZIER
    }

    /**
     * A null list is kept as null here, so later calls throw; the library substitutes an empty
     * list.
     */
    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public List<Entry> getValues() {
        return values;
    }

    public boolean removeEntry(int index) {
        return values.remove(values.get(index));
    }

    public void clear() {
        values.clear();
    }

    private float bound(boolean y, boolean max) {
        float bound = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (Entry e : values) {
            float v = y ? e.getY() : e.getX();
            bound = max ? Math.max(bound, v) : Math.min(bound, v);
        }
        return bound;
    }

    @Override
    public float getXMin() {
        return bound(false, false);
    }

    @Override
    public float getXMax() {
        return bound(false, true);
    }

    @Override
    public float getYMin() {
        return bound(true, false);
    }

    @Override
    public float getYMax() {
        return bound(true, true);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Stored as given; the library clamps width to 0.2–10 dp and converts to pixels.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    /**
     * Unclamped here; the library keeps intensity within 0.05–1.
     */
    public void setCubicIntensity(float intensity) {
        cubicIntensity = intensity;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
