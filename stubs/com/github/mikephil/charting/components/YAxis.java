// Stand-in for MPAndroidChart v2 com.github.mikephil.charting.components.YAxis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private int labelCount = 6;
    private boolean forceLabels;
    private float spaceTop = 10f;
    private float spaceBottom = 10f;
    private boolean startAtZero = true;

    /**
     * Stored unclamped, unlike MPAndroidChart, which limits the count to 2 through 25.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    public void setStartAtZero(boolean enabled) {
        startAtZero = enabled;
    }
}
