// Stand-in for MPAndroidChart v2 com.github.mikephil.charting.components.AxisBase: the grid and
// axis-line switches the two axes share.
package com.github.mikephil.charting.components;

public abstract class AxisBase {

    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }
}
