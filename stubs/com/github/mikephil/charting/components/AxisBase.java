// Stand-in for MPAndroidChart 2.x's axis settings (not served by the registry): accepted, not drawn.
package com.github.mikephil.charting.components;

public class AxisBase {
    public void setEnabled(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setAxisLineColor(int color) {
    }

    public void setGridColor(int color) {
    }

    public void setTextColor(int color) {
    }
}
