/*
 * Converts between a count of seconds and its hour, minute and second parts, producing a
 * clock-style string, parsing three text fields, or filling an HrMinSec.
 */
package com.taldator.GymLogCore.Misc;

import com.taldator.GymLogCore.View.Set.HrMinSec;

public class TimePeriod
{
    public String formatSeconds(int s)
    {
        int hours = s / 3600;
        int minutes = (s % 3600) / 60;
        int seconds = s % 60;
        // Hours appear only when nonzero: 3725 gives "01:02:05", and 125 gives "02:05".
        return hours>0?
                String.format("%02d:%02d:%02d", hours, minutes, seconds):
                String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * An empty field counts as zero; any other non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int toSeconds(String hr, String min, String sec)
    {
        int iHr = 0, iMin = 0, iSec = 0;
        if(!hr.equals(""))
            iHr = Integer.parseInt(hr);
        if(!min.equals(""))
            iMin = Integer.parseInt(min);
        if(!sec.equals(""))
            iSec = Integer.parseInt(sec);
        return (iHr * 3600) + (iMin * 60) + iSec;
    }

    public HrMinSec fromSeconds(int s)
    {
        HrMinSec hrMinSec = new HrMinSec();
        hrMinSec.hr = s / 3600;
        hrMinSec.min = (s % 3600) / 60;
        hrMinSec.sec = s % 60;
        return hrMinSec;
    }
}
