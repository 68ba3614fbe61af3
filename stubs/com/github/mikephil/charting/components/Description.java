// Stand-in for the MPAndroidChart library: the chart's description label.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
