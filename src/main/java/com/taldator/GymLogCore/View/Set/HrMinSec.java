/*
 * Holds hours, minutes and seconds; each getter pads its part to two digits, so 5 becomes "05", or
 * returns an empty string when the part is below 1.
 */
package com.taldator.GymLogCore.View.Set;

public class HrMinSec {
    public int hr;
    public int min;
    public int sec;

    public String getHr() {
        return hr < 1 ? "" : String.format("%02d", hr);
    }

    public String getMin() {
        return min < 1 ? "" : String.format("%02d", min);
    }

    public String getSec() {
        return sec < 1 ? "" : String.format("%02d", sec);
    }
}
