// Stand-in for MPAndroidChart 2.x's LineData (not served by the registry): holds one data set; the
// x labels are not drawn.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets;

    public LineData(List<String> xVals, LineDataSet dataSet) {
        this.dataSets = Collections.singletonList(dataSet);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
