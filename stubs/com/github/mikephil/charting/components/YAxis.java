// Stand-in for MPAndroidChart 2.x's YAxis (not served by the registry): settings accepted, not drawn.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
    public void setStartAtZero(boolean startAtZero) {
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
    }

    public enum AxisDependency { LEFT }
}
