/*
 * Builds a Dailymile-style JSON body: the notes as a top-level message, and a nested workout
 * object of type fitness with its duration in seconds and completion time in UTC.
 */
package com.taldator.GymLogCore.Social;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutToDailymileJsonConverter {

    public JSONObject toJson(int durationInSeconds, Date dateCompleted, String notes) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("message", notes);

        JSONObject workoutJson = new JSONObject();
        workoutJson.put("activity_type", "fitness");
        workoutJson.put("duration", durationInSeconds);
        workoutJson.put("completed_at", formatDate(dateCompleted));

        json.put("workout", workoutJson);

        return json;
    }

    private String formatDate(Date date) {
        final String iso8601Pattern = "yyyy-MM-dd'T'HH:mm'Z'"; //Pattern per Dailymile
        SimpleDateFormat dateFormat = new SimpleDateFormat(iso8601Pattern, Locale.ENGLISH);
        // The 'Z' in the pattern is literal text, so the zone must be set to UTC for the suffix to
        // be accurate; seconds are left out.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        return dateFormat.format(date);
    }

}
