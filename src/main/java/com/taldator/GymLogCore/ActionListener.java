/*
 * Handles the two taps on an exercise's action pages: logging a set and editing its values. A log
 * tap connects a Wearable API client. Once it connects, onConnected serializes the exercise to
 * JSON and sends it to every connected node under the path "MessageId". The send results then
 * drive a confirmation screen, the static SET_JUST_LOGGED flag that MainActivity reads on resume,
 * and the adapter's set counter. An edit tap instead packs the unit strings and the exercise as
 * JSON extras and starts InputActivity, whose result MainActivity handles under request code
 * SET_EDITED.
 */
package com.taldator.GymLogCore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.ConfirmationActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.taldator.GymLogCore.Input.InputActivity;

public class ActionListener implements ActionFragment.Listener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Null until the first log tap. After that the same client is connected again for each log.
     */
    private GoogleApiClient googleApiClient;

    private Activity activity;
    private WearExercise wearExercise;
    private WearUnitStrings wearUnitStrings;

    // this can be accessed by the main activity to handle layout and data adapter changes
    public static boolean SET_JUST_LOGGED = false;

    private GridPagerAdapter adapter;

    /**
     * GridPagerAdapter builds one listener for each action page, giving it that row's exercise and
     * itself. The adapter is needed so a successful send can bump the visible set count.
     */
    public ActionListener (Activity activity, WearExercise wearExercise, WearUnitStrings wearUnitStrings, GridPagerAdapter adapter) {
        this.activity = activity;
        this.wearExercise = wearExercise;
        this.wearUnitStrings = wearUnitStrings;
        this.adapter = adapter;
    }

    /**
     * Action codes passed to ActionFragment.create and compared in onActionPerformed: 0 sends the
     * set to the paired device, 1 opens the value editor.
     */
    public static int SET_LOGGED = 0;
    public static int SET_EDIT = 1;

    @Override
    public void onActionPerformed(int action) {
        Log.i(ActionListener.class.getName(), "action performed: " + action);

        if (action == SET_LOGGED) {
            // Built on the first log tap and reused by later taps. It is disconnected once a send
            // result arrives, or when no node is connected; a tap while it is still connecting or
            // sending joins that log.
            if (googleApiClient == null)
                googleApiClient = new GoogleApiClient.Builder(activity)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(Wearable.API)
                        .build();
            // Nothing is sent here; the send happens in onConnected, or onConnectionFailed shows
            // an error screen.
            googleApiClient.connect();
        } else
            if (action == SET_EDIT) {

                Intent intent = new Intent(activity, InputActivity.class);
                // Both objects travel as JSON strings, so InputActivity has to rebuild them with
                // Gson from the two extra keys.
                String unitStringJson = new Gson().toJson(wearUnitStrings);
                String wearExerciseJson = new Gson().toJson(wearExercise);
                intent.putExtra(MainActivity.EKSTRA_MESSAGE, unitStringJson);
                intent.putExtra(MainActivity.EKSTRA_MESSAGE_2, wearExerciseJson);
                // The edited values come back to MainActivity.onActivityResult, matched by the
                // SET_EDITED request code.
                activity.startActivityForResult(intent, MainActivity.SET_EDITED);
            }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Serialized once per connection, so every node receives the same bytes.
        final String json = new Gson().toJson(wearExercise);
        // The node query is asynchronous, so the sends happen inside this callback and not before
        // onConnected returns.
        Wearable.NodeApi.getConnectedNodes(googleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult result) {

                Log.i(ActionListener.class.getName(), "No of nodes: " + result.getNodes().size());

                // With no connected nodes nothing is sent and no confirmation screen is shown; the
                // client is disconnected.
                if (result.getNodes().isEmpty())
                    googleApiClient.disconnect();
                // Only the first successful send shows the confirmation and counts the set.
                final boolean[] logged = {false};
                // Each node gets its own send. The one-element logged array is shared by all their
                // callbacks because an anonymous class can only capture final locals. With two
                // nodes that both succeed, the set is counted and confirmed once.
                for (Node node : result.getNodes())
                {
                    // json.getBytes() uses the platform default charset, the same one new
                    // String(bytes) decodes with on the receiving side.
                    Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), "MessageId", json.getBytes()).setResultCallback(
                            new ResultCallback<MessageApi.SendMessageResult>() {
                                @Override
                                public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                                    // A failed send shows the failure animation with the status
                                    // text and leaves logged unset, so a later success on another
                                    // node can still count the set.
                                    if (!sendMessageResult.getStatus().isSuccess()) {
                                        Intent intent = new Intent(activity, ConfirmationActivity.class);
                                        intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.FAILURE_ANIMATION);
                                        intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, sendMessageResult.getStatus().getStatusMessage());
                                        activity.startActivity(intent);
                                        Log.i(ActionListener.class.getName(), "error: " + sendMessageResult.getStatus().getStatusMessage());
                                    } else if (!logged[0]) {
                                        logged[0] = true;
                                        Intent intent = new Intent(activity, ConfirmationActivity.class);
                                        intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
                                        activity.startActivity(intent);

                                        // Read by MainActivity.onResume once the confirmation
                                        // screen closes. It moves the pager back to column 0 of
                                        // the same row and then clears the flag.
                                        SET_JUST_LOGGED = true;

                                        Log.i(ActionListener.class.getName(), "success!! sent to: " + node.getDisplayName());
                                        // Increments both the exercise page's counter and the
                                        // exercise's noSetsToday.
                                        adapter.setLogged();
                                    }
                                    // Disconnecting after a result makes the next log tap's
                                    // connect() start a new connection, so onConnected runs again
                                    // and sends again.
                                    googleApiClient.disconnect();
                                }
                            }
                    );
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection shows the failure animation with the connection error message. The
        // client stays built, so the next log tap simply tries to connect again.
        Intent intent = new Intent(activity, ConfirmationActivity.class);
        intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.FAILURE_ANIMATION);
        intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, connectionResult.getErrorMessage());
        activity.startActivity(intent);
    }
}
