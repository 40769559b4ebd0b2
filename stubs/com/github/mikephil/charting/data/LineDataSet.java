// Stand-in for MPAndroidChart v2 com.github.mikephil.charting.data.LineDataSet: one line series
// with its line, circle and fill style.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    private float[] dash;
    private int circleColor;
    private float lineWidth;
    private float circleSize;
    private boolean drawCircleHole = true;
    private int fillAlpha;
    private int fillColor;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dash = new float[]{lineLength, spaceLength, phase};
    }

    public void disableDashedLine() {
        dash = null;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    /**
     * Stored as given, unlike MPAndroidChart, which clamps the width to 0.2 through 10 and
     * converts it from dp.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }
}
