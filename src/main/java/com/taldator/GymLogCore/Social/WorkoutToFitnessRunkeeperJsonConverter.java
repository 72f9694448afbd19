/*
 * Builds the JSON body for one Runkeeper fitness activity from a single exercise and its sets. The
 * start time uses the strength converter's date helper, and the activity type is guessed from
 * keywords in the exercise name. The name, reduced to ASCII, becomes the secondary type, and
 * duration and distance are summed over the sets. A JSONException produces null instead of
 * propagating.
 */
package com.taldator.GymLogCore.Social;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutToFitnessRunkeeperJsonConverter {

    public String toJson(Exercise exercise, List<Set> sets, Date startTime) {

        JSONObject json = new JSONObject();
        // s stays null if any put fails before the string is built.
        String s = null;

        try {
            json.put("start_time", WorkoutToStrengthRunkeeperJsonConverter.formatDate(startTime));

            String type = guessType(exercise.getName());
            json.put("type", type);

            String secType = exercise.getName();
            // Names over 64 characters are cut to their first 63 before ASCII mapping, which can
            // lengthen (ß to ss) or shorten the result.
            if(secType.length() > 64)
                secType = secType.substring(0, 63);

            secType = WorkoutToStrengthRunkeeperJsonConverter.removeNonAsciiChars(WorkoutToStrengthRunkeeperJsonConverter
                    .mapUtf8ToAscii(secType));
            json.put("secondary_type", secType);
            setDurationAndDistance(sets, json);

            s =  json.toString();

        } catch (JSONException e) {
            return s;
        }

        return s;
    }

    /**
     * Matching ignores case, and the first keyword in check order wins. For example, "Mountain
     * run" gives "Running" because "run" is tested before "mountain". "Cross-country skiing" gives
     * "Cross-Country Skiing", and a name matching no keyword gives "Other".
     */
    private String guessType(String name) {

        name = name.toLowerCase();

        if (name.contains("run"))
            return "Running";

        if (name.contains("cycling"))
            return "Cycling";

        if (name.contains("mountain"))
            return "Mountain Biking";

        if (name.contains("walk"))
            return "Walking";

        if (name.contains("hiking"))
            return "Hiking";

        if (name.contains("skiing") && name.contains("downhill"))
            return "Downhill Skiing";

        if (name.contains("skiing") && name.contains("cross"))
            return "Cross-Country Skiing";

        if (name.contains("snowboard"))
            return "Snowboarding";

        if (name.contains("skating"))
            return "Skating";

        if (name.contains("swimming"))
            return "Swimming";

        if (name.contains("wheelchair"))
            return "Wheelchair";

        if (name.contains("rowing"))
            return "Rowing";

        if (name.contains("elliptical"))
            return "Elliptical";

        return "Other";
    }

    private void setDurationAndDistance(List<Set> sets, JSONObject json) throws JSONException {

        int dist = 0;
        int duration = 0;
        for (Set set : sets) {

            // Only distance/time and time-only sets contribute; the duration is always written,
            // even when it is 0.
            if (set.isDistTime() || set.isTime()) {
                dist += set.getDistance();
                duration += set.getTime();
            }
        }

        json.put("duration", duration);

        if (dist > 0)
            json.put("total_distance", dist / 1000); //millimeters to meters
    }

}
