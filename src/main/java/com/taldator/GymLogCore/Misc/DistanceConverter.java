/*
 * Converts distances between stored millimetres and the user's display unit. The unit is read
 * lazily from the "weight_unit" setting and cached: "0" means metric, and any other value means
 * imperial. The exercise type picks the scale: TimeDistanceLong uses km or mi, and any other type
 * uses m or ft. Every public instance method calls ensureUnit first, so the setting is read at
 * most once per instance.
 */
package com.taldator.GymLogCore.Misc;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;

import java.text.DecimalFormat;

public class DistanceConverter {
    /**
     * Millimetres per mile and per foot, used in both directions of conversion.
     */
    public static float MM_PER_MILE = 1609340;
    public static int MM_PER_FEET = 305;

    private ISettingRepository settingRepository;
    private String unit;

    public DistanceConverter(ISettingRepository settingRepository) {
        this.settingRepository = settingRepository;
    }

    public int toMiliMeters(String distance, Exercise.ExerciseType exerciseType) {
        // Returns -1 for an empty string or a value of zero. Text that is not a number makes
        // parseFloat throw NumberFormatException.
        int distInMm = -1;
        if (!distance.equals("")) {
            float dist = Float.parseFloat(distance);
            if (dist != 0) {
                ensureUnit();
                if (unit.equals("0")) {  //meters/km
                    // For example, "2.5" on the long metric scale gives 2,500,000 mm, and "10" on
                    // the short imperial scale gives 3050 mm.
                    if (exerciseType == Exercise.ExerciseType.TimeDistanceLong)
                        distInMm = (int) (dist * 1000000);
                    else
                        distInMm = (int) (dist * 1000);
                } else {  //miles/feets
                    if (exerciseType == Exercise.ExerciseType.TimeDistanceLong)
                        distInMm = (int) (dist * MM_PER_MILE);
                    else
                        distInMm = (int) (dist * MM_PER_FEET);
                }
            }
        }
        return distInMm;
    }

    public String formatWithUnit(int distInMm, Exercise.ExerciseType exerciseType) {
        ensureUnit();
        String ret = null;
        if (unit.equals("0")) {
            if (exerciseType == Exercise.ExerciseType.TimeDistanceLong) {
                float converted = (float) distInMm / 1000000;
                ret = formatDist(converted) + " km";
            } else {
                // Integer division truncates, so 1999 mm shows as "1 m".
                ret = distInMm / 1000 + " m";
            }
        } else {
            if (exerciseType == Exercise.ExerciseType.TimeDistanceLong) {
                float converted = distInMm / MM_PER_MILE;
                ret = formatDist(converted) + " mi";
            } else {
                ret = formatDist((float) distInMm / MM_PER_FEET) + " ft";
            }
        }

        return ret;
    }

    public float format(int distInMm, Exercise.ExerciseType exerciseType) {
        ensureUnit();
        float ret;
        if (unit.equals("0")) {
            if (exerciseType == Exercise.ExerciseType.TimeDistanceLong) {
                ret = (float) distInMm / 1000000;
            } else {
                // Integer division happens before the widening to float, so 1500 mm returns 1.0.
                ret = distInMm / 1000;
            }
        } else {
            if (exerciseType == Exercise.ExerciseType.TimeDistanceLong) {
                ret = distInMm / MM_PER_MILE;
            } else {
                // Both operands are int, so this also truncates: 5500 mm gives 18.0 feet.
                ret = distInMm / MM_PER_FEET;
            }
        }

        return ret;
    }

    public String getDistanceUnit(Exercise.ExerciseType exerciseType) {
        ensureUnit();
        String ret = null;
        if (unit.equals("0")) {
            if (exerciseType == Exercise.ExerciseType.TimeDistanceLong)
                ret = "km";
            else
                ret = "m";
        } else {
            if (exerciseType == Exercise.ExerciseType.TimeDistanceLong)
                ret = "mi";
            else
                ret = "ft";
        }
        return ret;
    }

    /**
     * Returns only the long-scale unit, km or mi.
     */
    public String getDistanceUnitLong() {
        ensureUnit();
        String ret = null;
        if (unit.equals("0")) {
            ret = "km";
        } else {
            ret = "mi";

        }
        return ret;
    }

    private void ensureUnit() {
        if (unit == null) {
            // Cached after the first read, so a later change to the setting is not seen by this
            // instance.
            unit = settingRepository.getSetting("weight_unit").getValue();
        }
    }

    public static String formatDist(float distance) {
        // Shows at most two decimals and drops trailing zeros, so 2.50 prints "2.5" and 3.0 prints
        // "3". The decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(distance);
    }
}
