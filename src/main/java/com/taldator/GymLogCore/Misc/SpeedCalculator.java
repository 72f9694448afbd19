/*
 * Turns a time in seconds and a distance in millimetres into pace (time per unit) or speed (units
 * per hour), as formatted text or as a number. The unit system comes from a stored setting, which
 * ensureUnit reads on first use and caches, so a later change of the setting is not seen by the
 * same instance. A value of "0" selects kilometres, and any other value selects miles.
 */
package com.taldator.GymLogCore.Misc;

import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;

public class SpeedCalculator
{
    private ISettingRepository settingRepository;
    private String unit;

    public SpeedCalculator(ISettingRepository settingRepository)
    {
        this.settingRepository = settingRepository;
    }

    public String calculatePaceWithUnit(int timeInSec, int distInMm)
    {
        ensureUnit();
        String s;
        if(unit.equals("0"))
        {
            // Example: 1500 s over 5000000 mm is 5 km, giving 300 s/km and "5:00 min/km". The
            // %3600 drops whole hours from the minutes shown, and a zero distance makes the
            // quotient infinite, so Math.round returns Integer.MAX_VALUE.
            float distInKm = distInMm / 1000000f;
            int secPerKm = Math.round(timeInSec/distInKm);
            s = secPerKm%3600/60 + ":" + String.format("%02d", secPerKm%60) +" min/km";
        }
        else
        {
            float distInmi = distInMm / DistanceConverter.MM_PER_MILE;
            int secPerMi = Math.round(timeInSec/distInmi);
            s = secPerMi%3600/60 + ":" + String.format("%02d",secPerMi%60) + " min/mi";
        }
        return s;
    }

    /**
     * Same arithmetic as calculatePaceWithUnit, but returns the raw seconds per km or mile.
     */
    public int calculatePaceSecPerUnit(int timeInSec, int distInMm)
    {
        ensureUnit();
        int secPerUnit;
        if(unit.equals("0"))
        {
            float distInKm = distInMm / 1000000f;
            secPerUnit = Math.round(timeInSec/distInKm);
        }
        else
        {
            float distInmi = distInMm / DistanceConverter.MM_PER_MILE;
            secPerUnit = Math.round(timeInSec/distInmi);
        }
        return secPerUnit;
    }

    public String calculateSpeedWithUnit(int timeInSec, int distInMm)
    {
        ensureUnit();
        // Example: 1800 s is 0.5 h, so 5000000 mm (5 km) gives 10 km/h; a time of zero divides by
        // zero hours.
        float hours = (float)timeInSec/3600;
        String s;
        if(unit.equals("0"))
        {
            float distInKm = (float)distInMm/1000000;
            s = DistanceConverter.formatDist(distInKm/hours) + " km/h";
        }
        else
        {
            s = DistanceConverter.formatDist(((float) distInMm /DistanceConverter.MM_PER_MILE)/hours) + " mph";
        }
        return s;
    }

    /**
     * Double-precision version of calculateSpeedWithUnit that returns the number without a unit
     * label.
     */
    public double calculateSpeedUnitPerHour(int timeInSec, int distInMm)
    {
        ensureUnit();
        double hours = (double)timeInSec/3600;
        double d;
        if(unit.equals("0"))
        {
            double distInKm = (double)distInMm/1000000;
            d = distInKm/hours;
        }
        else
        {
            d = (distInMm / DistanceConverter.MM_PER_MILE)/hours;
        }
        return d;
    }

    /**
     * Reads the setting only while unit is null, so it costs one repository call per instance.
     */
    private void ensureUnit()
    {
        if(unit==null)
        {
            unit = settingRepository.getSetting("weight_unit").getValue();
        }
    }
}
