/*
 * Records a finished workout as a weightlifting session in Google Fit. execute releases any
 * earlier client, builds a new one with the sessions API and the activity-write scope, stores the
 * workout and text, and then connects synchronously. When the connection succeeds, a session is
 * built from the workout's start date and its last set and then inserted; a failed insert throws.
 * When the connection fails, control goes to onConnectionFailed. That method throws if no
 * resolution exists; otherwise it starts the resolution activity and returns, and execute ends
 * without posting.
 */
package com.taldator.GymLogCore.Social;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.Workout;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class GoogleFitCommand implements IShareCommand, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code used by this class's own onConnectionFailed. The listener built in
     * buildFitnessClient passes REQUEST_OAUTH_FIT instead.
     */
    private static final int REQUEST_OAUTH = 1;
    
    /**
     * Rebuilt on every execute; dispose disconnects it.
     */
    private GoogleApiClient mClient;

    private Workout workout;
    private String stringToShare;

    private Activity activity;
    public static final int REQUEST_OAUTH_FIT = 1;
    private static final String TAG = "GoogleFitCommand";

    public GoogleFitCommand(Context context)
    {
        this.activity = (Activity)context;
    }

    @Override
    public void execute(String secret, String stringToShare, Workout workout) throws Exception {
        // A new client is built on every call, after the one from an earlier call is released.
        // Workout and text are stored before connecting because postStrengthTrainingActivity
        // reads them from fields.
        dispose();
        buildFitnessClient();
        this.workout = workout;
        this.stringToShare = stringToShare;

        // Blocks the calling thread until the connection succeeds or fails. Play services does not
        // allow this call on the main thread, so execute has to run on a worker thread.
        ConnectionResult connectionResult = mClient.blockingConnect();

        if(connectionResult.isSuccess())
        {
            postStrengthTrainingActivity();
        }
        else
        {
            // A failed connection is passed to the same handler used as a listener, which either
            // throws or starts a resolution activity.
            onConnectionFailed(connectionResult);
        }
    }

    private void buildFitnessClient() {
        // Callbacks go to the anonymous listeners below, not to this object, so this client does
        // not trigger the class's own onConnected. Posting happens in execute after
        // blockingConnect.
        mClient = new GoogleApiClient.Builder(activity)
                .addApi(Fitness.SESSIONS_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .addConnectionCallbacks(
                                new GoogleApiClient.ConnectionCallbacks() {
                                    @Override
                                    public void onConnected(Bundle bundle) {
                                        Log.i(TAG, "Connected!!!");
                                    }

                                    @Override
                                    public void onConnectionSuspended(int i) {
                                        // If your connection to the sensor gets lost at some point,
                                        // you'll be able to determine the reason and react to it here.
                                        if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                                            Log.i(TAG, "Connection lost.  Cause: Network Lost.");
                                        } else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                                            Log.i(TAG, "Connection lost.  Reason: Service Disconnected");
                                        }
                                    }
                                }
                )
                .addOnConnectionFailedListener(
                                new GoogleApiClient.OnConnectionFailedListener() {

                                    // With no resolution, the Play services error dialog is shown
                                    // with request code 0. With a resolution, the resolution
                                    // activity is started under REQUEST_OAUTH_FIT, and its result
                                    // goes to the activity.
                                    @Override
                                    public void onConnectionFailed(ConnectionResult result) {
                                        Log.i(TAG, "Connection failed. Cause: " + result.toString());

                                        if (!result.hasResolution()) {
                                            // Show the localized error dialog
                                            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), activity,
                                                    0).show();
                                            return;
                                        }
                                        // The failure has a resolution. Resolve it.
                                        // Called typically when the app is not yet authorized, and an
                                        // authorization
                                        // dialog is displayed to the user.
                                        try {

                                            Log.i(TAG, "Attempting to resolve failed connection");
                                            result.startResolutionForResult(activity,
                                                    REQUEST_OAUTH_FIT);

                                        } catch (IntentSender.SendIntentException e) {
                                            Log.e(TAG,
                                                    "Exception while starting resolution activity",
                                                    e);
                                        }
                                    }
                                }
                )
                .build();
    }

    /**
     * Needs at least one set: with an empty list, index becomes -1 and get throws. The session
     * runs from the workout date to the date of the last set.
     */
    private void postStrengthTrainingActivity() {
        int index = workout.getSets().size() - 1;
        Set set = workout.getSets().get(index);

        Date endTime = set.getDate();

        //if we only have one set, leave at least 1 minute for doing it
        if(workout.getSets().size() == 1)
            endTime = new DateTime(endTime).plusMinutes(1).toDate();

        // Example: a workout started at 10:00 with one set logged at 10:00 gives a session from
        // 10:00 to 10:01 instead of one with zero length. The random identifier makes each insert
        // a new session.
        Session session = new Session.Builder()
                .setDescription(stringToShare)
                .setIdentifier(UUID.randomUUID().toString())
                .setActivity("weightlifting")
                .setStartTime(workout.getDate().getTime(), TimeUnit.MILLISECONDS)
                .setEndTime(endTime.getTime(), TimeUnit.MILLISECONDS)
                .build();

        doShareRequest(session);
    }

    private void doShareRequest(Session session) {
        SessionInsertRequest request = new SessionInsertRequest.Builder()
                .setSession(session)
                .build();

        PendingResult<Status> pendingResult =
                Fitness.SessionsApi.insertSession(mClient, request);

        // Waits at most 20 seconds. If the insert has not finished by then, the returned status is
        // not a success and the method throws.
        Status status = pendingResult.await(20, TimeUnit.SECONDS);
        String description = status.getStatusMessage();

        if (status.isSuccess()) {
            Log.i(GoogleFitCommand.class.toString(), "Session inserted.");
        } else {
            // This RuntimeException propagates out of execute to its caller.
            throw new RuntimeException("There was a problem inserting the session: " + description);
        }
    }

    @Override
    public void dispose() {
        // Only a connected client is disconnected; a client that was never built or is not
        // connected is left alone.
        if(mClient != null && mClient.isConnected())
            mClient.disconnect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(GoogleFitCommand.class.toString(), "Connection failed: " + result.toString());
        if (!result.hasResolution()) {
            throw new RuntimeException("Error connection to Google Fit: " + result.getErrorCode());
        }
        try {
            Log.i(GoogleFitCommand.class.toString(), "Attempting to resolve failed connection");
            result.startResolutionForResult(activity, REQUEST_OAUTH);
        } catch (IntentSender.SendIntentException e) {
            Log.e(GoogleFitCommand.class.toString(), "Exception while starting resolution activity", e);
        }

        Log.i(GoogleFitCommand.class.toString(), "failed connect: " + result.toString());
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(GoogleFitCommand.class.toString(), "connected.");
        postStrengthTrainingActivity();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(GoogleFitCommand.class.toString(), "connection suspended");
    }
}
