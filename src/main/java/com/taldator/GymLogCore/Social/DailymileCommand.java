/*
 * Posts a workout as a JSON entry to the service's entries endpoint over HTTPS, passing the secret
 * as the OAuth token in the query string. The converter builds the JSON from the share text plus
 * the duration and completion date fixed in the constructor. The workout argument is not read.
 * Only a 201 Created response counts as success; any other status throws an Exception whose
 * message is the response body.
 */
package com.taldator.GymLogCore.Social;

import com.taldator.GymLogCore.Misc.FileUtils;
import com.taldator.GymLogCore.Misc.Workout;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class DailymileCommand implements IShareCommand {

    private WorkoutToDailymileJsonConverter workoutToDailymileJsonConverter;
    private int durationInSeconds;
    private Date dateCompleted;

    public DailymileCommand(WorkoutToDailymileJsonConverter workoutToDailymileJsonConverter, int durationInSeconds, Date dateCompleted)
    {
        this.workoutToDailymileJsonConverter = workoutToDailymileJsonConverter;
        this.durationInSeconds = durationInSeconds;
        this.dateCompleted = dateCompleted;
    }

    @Override
    public void execute(String secret, String stringToShare, Workout workout) throws Exception {
        JSONObject jsonObject = workoutToDailymileJsonConverter.toJson(durationInSeconds, dateCompleted, stringToShare);

        URL url = new URL("https://api.dailymile.com/entries.json?oauth_token=" + secret);

        HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
        httpsConnection.setRequestProperty("Content-Type", "application/json");
        httpsConnection.setRequestMethod("POST");

        OutputStreamWriter out = new OutputStreamWriter(httpsConnection.getOutputStream());
        out.write(jsonObject.toString());
        out.flush();
        // Closing the writer sends the request body before the response code is read.
        out.close();
        int code = httpsConnection.getResponseCode();
        // An error status has its body on the error stream, which is null when there is none.
        InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? httpsConnection.getInputStream() : httpsConnection.getErrorStream();
        String message = in == null ? "" : FileUtils.inputStreamToString(in).toString();
        httpsConnection.disconnect();

        // Example: a 200 reply has its body read from the input stream, because 200 is below 400,
        // but it still throws, because only 201 passes.
        if(code != HttpURLConnection.HTTP_CREATED)
        {
            throw new Exception(message);
        }
    }

    @Override
    public void dispose() {

    }
}
