// Stand-in for MPAndroidChart v2 com.github.mikephil.charting.data.DataSet: the entries of one
// series with its label and value text style.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private List<T> yVals;
    private String label;
    /**
     * Starts empty, unlike MPAndroidChart, whose data sets start with one default colour.
     */
    private List<Integer> colors = new ArrayList<>();
    private float valueTextSize;
    private int valueTextColor;

    public DataSet(List<T> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<T>() : yVals;
        this.label = label;
    }

    public List<T> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }
}
