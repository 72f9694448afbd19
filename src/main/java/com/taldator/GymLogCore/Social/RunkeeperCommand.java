/*
 * Posts a workout to the Runkeeper API as separate activities. One strength-training activity
 * covers the whole workout, and one fitness activity follows for each exercise of a timed or
 * time/distance type. Sets are first grouped per exercise by the aggregator. Every post goes
 * through doRequest, which sends the JSON with a bearer token and throws unless the server answers
 * 201 Created. Posts run one after another, so a failure stops the remaining posts while earlier
 * ones stay sent.
 */
package com.taldator.GymLogCore.Social;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.FileUtils;
import com.taldator.GymLogCore.Misc.Workout;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class RunkeeperCommand implements IShareCommand {

    private Workout workout;
    private WorkoutToStrengthRunkeeperJsonConverter workoutToStrengthRunkeeperJsonConverter;
    private SetsToExercisesAndSetsAggregator setsToExercisesAndSetsAggregator;
    private WorkoutToFitnessRunkeeperJsonConverter workoutToFitnessRunkeeperJsonConverter;

    public RunkeeperCommand(Workout workout, WorkoutToStrengthRunkeeperJsonConverter workoutToStrengthRunkeeperJsonConverter,
                            SetsToExercisesAndSetsAggregator setsToExercisesAndSetsAggregator,
                            WorkoutToFitnessRunkeeperJsonConverter workoutToFitnessRunkeeperJsonConverter){

        this.workout = workout;
        this.workoutToStrengthRunkeeperJsonConverter = workoutToStrengthRunkeeperJsonConverter;
        this.setsToExercisesAndSetsAggregator = setsToExercisesAndSetsAggregator;
        this.workoutToFitnessRunkeeperJsonConverter = workoutToFitnessRunkeeperJsonConverter;
    }

    public void execute(String secret, String stringToShare, Workout workout) throws Exception {

        // Grouping by exercise id turns all sets of one timed exercise into a single activity.
        // HashMap iteration order is unspecified, so fitness activities are posted in no fixed
        // order.
        HashMap<Exercise, List<Set>> exercisesSets = setsToExercisesAndSetsAggregator.aggregateSetsToExercisesAndSets(workout.getSets());

        // The strength activity is sent first; if it throws, no fitness activity is posted.
        postStrengthTrainingActivity(secret, stringToShare);

        String action, contentType, json;
        for(Exercise exercise : exercisesSets.keySet()){

            // These are exactly the three types the strength converter leaves out, so each
            // exercise ends up in only one kind of activity.
            if(exercise.getType() == Exercise.ExerciseType.TimeDistanceLong ||
                    exercise.getType() == Exercise.ExerciseType.TimeDistanceShort ||
                    exercise.getType() == Exercise.ExerciseType.Time){

                action =  "fitnessActivities";
                contentType = "application/vnd.com.runkeeper.NewFitnessActivity+json";
                json = workoutToFitnessRunkeeperJsonConverter.toJson(exercise, exercisesSets.get(exercise), workout.getDate());

                doRequest(secret, json, action, contentType);
            }
        }
    }

    private void postStrengthTrainingActivity(String secret, String stringToShare) throws Exception {

        String action, contentType;
        // The converter returns null when the workout has no strength exercises, and then nothing
        // is sent.
        JSONObject jsonObject = workoutToStrengthRunkeeperJsonConverter.toJson(workout, stringToShare);
        if(jsonObject != null) {
            String json = jsonObject.toString();

            action = "strengthTrainingActivities";
            contentType = "application/vnd.com.runkeeper.NewStrengthTrainingActivity+json";

            doRequest(secret, json, action, contentType);
        }
    }

    /**
     * The action becomes the URL path under the API root, and contentType selects the Runkeeper
     * media type for the body.
     */
    private void doRequest(String secret, String json, String action, String contentType)
            throws Exception {

        URL url = new URL("https://api.runkeeper.com/" + action);
        HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
        con.setRequestProperty("Content-Type",contentType);
        con.setRequestProperty("Authorization", "Bearer " + secret);
        con.setRequestMethod("POST");

        // The body is written in the platform default charset; the converters reduce names and
        // notes to printable ASCII before this point.
        OutputStreamWriter wr= new OutputStreamWriter(con.getOutputStream());
        wr.write(json);
        wr.flush();
        wr.close();

        // Reading the status code completes the exchange, and its value decides which stream holds
        // the response body.
        int statusCode = con.getResponseCode();

        // An error status has its body on the error stream, which is null when there is none.
        InputStream in = statusCode < HttpURLConnection.HTTP_BAD_REQUEST ? con.getInputStream() : con.getErrorStream();
        String result = in == null ? "" : FileUtils.inputStreamToString(in).toString();
        con.disconnect();
        // Only 201 counts as success. A 200 or 204 still throws, with the response body text as
        // the message.
        if(statusCode != HttpURLConnection.HTTP_CREATED){
            throw new Exception(result);
        }
    }


    public void dispose(){
        //Noop
    }

}
