// Stand-in for the MPAndroidChart library: the data sets of a line chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;
import java.util.function.ToDoubleFunction;

public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /**
     * Out of range throws here; the library returns null.
     */
    public ILineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /**
     * Recomputed per call; the library caches bounds until notifyDataChanged.
     */
    private float bound(ToDoubleFunction<ILineDataSet> value, boolean max) {
        float bound = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (ILineDataSet set : dataSets) {
            float v = (float) value.applyAsDouble(set);
            bound = max ? Math.max(bound, v) : Math.min(bound, v);
        }
        return bound;
    }

    public float getXMin() {
        return bound(ILineDataSet::getXMin, false);
    }

    public float getXMax() {
        return bound(ILineDataSet::getXMax, true);
    }

    public float getYMin() {
        return bound(ILineDataSet::getYMin, false);
    }

    public float getYMax() {
        return bound(ILineDataSet::getYMax, true);
    }
}
