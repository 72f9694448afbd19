/*
 * Chart marker popup that shows the label and value of the highlighted entry. refreshContent
 * stores the entry's x index, and getXOffset reads it to place the popup right of the point or
 * shift it left by its own width; getYOffset always lifts it above the point.
 */
package com.taldator.GymLogCore.View.Set;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.redyApps.redyGymLog.R;

import java.util.List;

public class CustomMarkerView extends MarkerView {
    private final TextView dateView;
    private final TextView value;
    private List<String> xValues;
    private int chosenXIndex;

    public CustomMarkerView(Context context, int layoutResource, List<String> xValues) {
        super(context, layoutResource);
        this.xValues = xValues;
        this.dateView = findViewById(R.id.date);
        this.value = findViewById(R.id.value);
        // -1 means no entry has been shown yet.
        this.chosenXIndex = -1;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        chosenXIndex = e.getXIndex();
        dateView.setText(xValues.get(e.getXIndex()));
        // Whole values drop the decimal part, so 80.0 shows as 80 while 82.5 stays 82.5.
        if (e.getVal()%1 == 0) {
            value.setText("" + Math.round(e.getVal()));
        } else {
            value.setText("" + e.getVal());
        }
    }

    @Override
    public int getXOffset(float xpos) {
        int offset = 0;
        if (xValues.size() < 3){
            if (chosenXIndex != 0) {
                offset = -(getWidth());
            }
        } else {
            // With five labels, size / 2 is 2, so indexes 2 to 4 shift left and indexes 0 and 1
            // stay to the right.
            if (chosenXIndex >= xValues.size() / 2) {
                offset = -(getWidth());
            }
        }
        return offset;
    }

    @Override
    public int getYOffset(float ypos) {
        return -getHeight();
    }

    public int getChosenXIndex() { return chosenXIndex; }
}
