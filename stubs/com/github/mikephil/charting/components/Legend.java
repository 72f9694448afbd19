// Stand-in for MPAndroidChart 2.x's Legend (not served by the registry): accepted, not drawn.
package com.github.mikephil.charting.components;

public class Legend {
    public void setEnabled(boolean enabled) {
    }
}
