/*
 * Immutable pair of chart line data and a type string, handed to the set details screen as one
 * card model.
 */
package com.taldator.GymLogCore.View.Set;

import com.github.mikephil.charting.data.LineData;

public class ChartCardViewModel implements ISetDetailsViewModel {
    private LineData lineData;

    public LineData getLineData() {
        return lineData;
    }

    public String getType() {
        return type;
    }

    private String type;

    public ChartCardViewModel(LineData lineData, String type) {
        this.lineData = lineData;
        this.type = type;
    }
}
