// Stand-in for MPAndroidChart 2.x's Highlight (not served by the registry): a type only.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
