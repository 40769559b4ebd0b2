// Stand-in for MPAndroidChart v2 com.github.mikephil.charting.highlight.Highlight: which value is
// highlighted (the stand-in charts highlight nothing).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
