/*
 * Converts a workout into the JSON body for a Runkeeper strength-training activity. The body holds
 * the start time, notes trimmed and reduced to ASCII, and one entry per non-timed exercise. Each
 * entry has a primary type, a muscle group and its sets with weight in kilograms and repetitions.
 * Sets are grouped per exercise by the aggregator. The static text and date helpers are shared
 * with the fitness converter, which handles the timed exercise types skipped here.
 */
package com.taldator.GymLogCore.Social;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.Misc.Workout;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutToStrengthRunkeeperJsonConverter {

    private WeightRepsConverter weightRepsConverter;
    /**
     * Multiplier applied to the gram weight of every set when the user's weight unit is LB.
     */
    private double LBS_WEIGHT_CONST = 1.001307;
    private SetsToExercisesAndSetsAggregator setsToExercisesAndSetsAggregator;
    /**
     * Names that Runkeeper accepts as primary types. Matching against them is exact and
     * case-sensitive.
     */
    private List<String> PRIMARY_EXERCISES;

    public WorkoutToStrengthRunkeeperJsonConverter(WeightRepsConverter weightRepsConverter, SetsToExercisesAndSetsAggregator setsToExercisesAndSetsAggregator){

        this.weightRepsConverter = weightRepsConverter;
        this.setsToExercisesAndSetsAggregator = setsToExercisesAndSetsAggregator;

        String[] exercises = new String[]{ "Barbell Curl", "Dumbbell Curl", "Barbell Tricep Press",
                "Dumbbell Tricep Press", "Overhead Press", "Wrist Curl", "Tricep Kickback", "Bench Press", "Cable Crossover",
                "Dumbbell Fly", "Incline Bench", "Dips", "Pushup", "Pullup", "Back Raise", "Bent-Over Row", "Seated Row",
                "Chinup", "Lat Pulldown", "Seated Reverse Fly", "Military Press", "Upright Row", "Front Raise", "Side Lateral Raise",
                "Snatch", "Push Press", "Shrug", "Crunch Machine", "Crunch", "Ab Twist", "Bicycle Kick", "Hanging Leg Raise",
                "Hanging Knee Raise", "Reverse Crunch", "V Up", "Situp", "Squat", "Lunge", "Dead Lift", "Hamstring Curl",
                "Good Morning", "Clean", "Leg Press", "Leg Extension", "Other" };

        PRIMARY_EXERCISES = Arrays.asList(exercises);
    }

    /**
     * Returns null when the workout has no strength exercises, so callers must check for null
     * before sending.
     */
    public JSONObject toJson(Workout workout, String notes) throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("start_time", formatDate(workout.getDate()));

        // Truncation happens before mapping, so the final notes can differ from 1024 characters: ß
        // to ss adds characters, and dropped non-ASCII characters remove them.
        if(notes.length() > 1024)
            notes = notes.substring(0, 1024);

        notes = removeNonAsciiChars(mapUtf8ToAscii(notes));
        json.put("notes", notes);

        JSONArray exerciseArray = convertExercises(workout.getSets());

        if(exerciseArray.length() == 0){//Not included if no strength training exercises

            json = null;
        }
        else{
            json.put("exercises", exerciseArray);
        }

        return json;
    }

    private JSONArray convertExercises(List<Set> sets) throws JSONException {

        JSONArray exerciseArray = new JSONArray();
        HashMap<Exercise, List<Set>> exerciseSets = setsToExercisesAndSetsAggregator.aggregateSetsToExercisesAndSets(sets);
        for(Exercise exercise : exerciseSets.keySet()){
            // Timed and time/distance exercises are skipped here and posted separately as fitness
            // activities.
            if(exercise.getType() != Exercise.ExerciseType.TimeDistanceShort &&
                    exercise.getType() != Exercise.ExerciseType.TimeDistanceLong &&
                    exercise.getType() != Exercise.ExerciseType.Time) {
                
                JSONObject exerciseJson = new JSONObject();

                // "Bench Press" matches and becomes the primary type. "bench press" does not
                // match, so it is sent as "Other" with its name as the secondary type.
                if(PRIMARY_EXERCISES.contains(exercise.getName())) {
                    String primaryExercise = exercise.getName();
                    primaryExercise = removeNonAsciiChars(mapUtf8ToAscii(primaryExercise));
                    exerciseJson.put("primary_type", primaryExercise);
                }else{
                    exerciseJson.put("primary_type", "Other");

                    String secType = exercise.getName();
                    if(secType.length() > 64)
                        secType = secType.substring(0, 63);

                    secType = removeNonAsciiChars(mapUtf8ToAscii(secType));
                    exerciseJson.put("secondary_type", secType);
                }

                MuscleGroupResolver muscleGroupResolver = new MuscleGroupResolver();
                int muscleGroupId = muscleGroupResolver.resolveMuscleGroup(exercise.getName());
                exerciseJson.put("primary_muscle_group", muscleGroupResolver.idToString(muscleGroupId));

                JSONArray setsArray = convertSets(exerciseSets.get(exercise));
                exerciseJson.put("sets", setsArray);

                exerciseArray.put(exerciseJson);
            }
        }

        return exerciseArray;
    }

    public static String removeNonAsciiChars(String s) {
        // Keeps only printable ASCII 0x20 to 0x7E, so tabs and newlines are dropped too.
        return s.replaceAll("[^\\x20-\\x7e]", "");
    }

    /**
     * The explicit replacements come first because NFD does not decompose ß, ø, å-as-aa or æ into
     * these forms. After that, decomposition strips the accents that remain. For example, "Ærø
     * Café" becomes "Aeroe Cafe".
     */
    public static String mapUtf8ToAscii(String name){

        String replaced = name.replace("ß", "ss")
                .replace("ø", "oe")
                .replace("Ø", "Oe")
                .replace("å", "aa")
                .replace("Å", "AA")
                .replace("æ", "ae")
                .replace("Æ", "Ae");

        try {
            replaced = Normalizer.normalize(replaced, Normalizer.Form.NFD)
                    .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        }
        catch(NoClassDefFoundError e){}

        return replaced;
    }

    private JSONArray convertSets(List<Set> sets) throws JSONException{

        JSONArray setsJson = new JSONArray();

        JSONObject setJson;

        for(Set set : sets){

            setJson = new JSONObject();

            double weightInGrams = set.getWeightGramsDisplay();
            if(weightRepsConverter.getWeightUnit() == WeightRepsConverter.WeightUnit.LB){
                weightInGrams *= LBS_WEIGHT_CONST;
            }
            // Converts grams to kilograms, so 60000 g becomes 60.0.
            double weight = weightInGrams / 1000.0;

            // Zero or negative weights are sent as 0, and negative repetitions likewise become 0
            // below.
            if(weight > 0)
                setJson.put("weight", weight);
            else
                setJson.put("weight", 0);

            if(set.getRepetitions() >= 0)
                setJson.put("repetitions", set.getRepetitions());
            else
                setJson.put("repetitions", 0);

            String note = set.getNote();
            // Notes are added only when non-empty.
            if(note != null && note.length() > 0){
                note = removeNonAsciiChars(mapUtf8ToAscii(note));
                setJson.put("notes", note);
            }

            setsJson.put(setJson);
        }

        return setsJson;
    }

    public static String formatDate(Date date) {

        // The pattern has no zone and no zone is set, so the time is rendered in the JVM default
        // zone with no zone marker in the text.
        final String RFC1123_DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(RFC1123_DATE_PATTERN, Locale.ENGLISH);

        return dateFormat.format(date);
    }
}
