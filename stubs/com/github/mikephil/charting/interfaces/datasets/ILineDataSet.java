// Stand-in for the MPAndroidChart library: a line's data set.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();
}
