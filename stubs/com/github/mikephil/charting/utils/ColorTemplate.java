// Stand-in for MPAndroidChart v2 com.github.mikephil.charting.utils.ColorTemplate: the palettes
// the pie chart colours its slices with.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    // Our own palettes: five distinct hues each, so neighbouring slices tell apart.
    public static final int[] LIBERTY_COLORS = {
            0xFF26A69A, 0xFF80CBC4, 0xFF00695C, 0xFF4DB6AC, 0xFF004D40
    };
    public static final int[] JOYFUL_COLORS = {
            0xFFE91E63, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF00BCD4
    };
    public static final int[] PASTEL_COLORS = {
            0xFF5C6BC0, 0xFFAED581, 0xFFFFCC80, 0xFFCE93D8, 0xFFEF9A9A
    };
    public static final int[] VORDIPLOM_COLORS = {
            0xFFC5E1A5, 0xFFFFF59D, 0xFFFFCC80, 0xFF81D4FA, 0xFFF48FB1
    };

    public static int getHoloBlue() {
        return 0xFF2196F3;
    }
}
