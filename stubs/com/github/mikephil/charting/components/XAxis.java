// Stand-in for MPAndroidChart 2.x's XAxis (not served by the registry): settings accepted, not drawn.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public void setPosition(XAxisPosition position) {
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
    }

    public enum XAxisPosition { BOTTOM }
}
