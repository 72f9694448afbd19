/*
 * Connects a Google Fit sessions client with activity-write access and reports the connection to
 * the share screen. connect builds a new client and starts an asynchronous connection. When the
 * connection succeeds, the listener calls googleFitConnected on the hosting ShareActivity. A
 * failure shows the Play services error dialog or starts a resolution activity. connectDirect
 * connects the last built client again without rebuilding it.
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
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.taldator.GymLogCore.ShareActivity;

public class GoogleFitConnectCommand implements IConnectCommand {


    /**
     * Request code sent with the resolution activity; results under this code arrive in the
     * hosting activity.
     */
    private static final int REQUEST_OAUTH = 1;
    
    private GoogleApiClient mClient = null;

    private Activity context;
    private static final String TAG = "GoogleFitConnectCommand";

    public GoogleFitConnectCommand(Context context)
    {
        // The context must be an Activity here. It must also be a ShareActivity by the time a
        // connection succeeds, because onConnected casts it to one.
        this.context = (Activity)context;
    }

    /**
     * Both state queries return false until connect() has built a client.
     */
    public boolean isConnecting()
    {
        return mClient == null ? false : mClient.isConnecting();
    }

    public boolean isConnected()
    {
        return mClient == null ? false : mClient.isConnected();
    }

    @Override
    public void connect() {
        // Each call builds a new client and replaces the reference to any earlier one, so dispose
        // reaches only the newest client.
        buildFitnessClient();
        mClient.connect();
    }

    @Override
    public void disconnect() {

    }

    private void buildFitnessClient() {
        // The sessions API and the activity-write scope set the access the user is asked to grant
        // when a failure is resolved.
        mClient = new GoogleApiClient.Builder(context)
                .addApi(Fitness.SESSIONS_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .addConnectionCallbacks(
                        new GoogleApiClient.ConnectionCallbacks() {
                            @Override
                            public void onConnected(Bundle bundle) {
                                Log.i(TAG, "Connected!!!");
                                ((ShareActivity)context).googleFitConnected();
                            }

                            @Override
                            public void onConnectionSuspended(int i) {
                                // If your connection to the sensor gets lost at some point,
                                // you'll be able to determine the reason and react to it here.
                                if(i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST)
                                {
                                    Log.i(TAG, "Connection lost.  Cause: Network Lost.");
                                } else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED)
                                {
                                    Log.i(TAG, "Connection lost.  Reason: Service Disconnected");
                                }
                            }
                        }
                )
                .addOnConnectionFailedListener(
                        new GoogleApiClient.OnConnectionFailedListener() {
                            // Called whenever the API client fails to connect.
                            @Override
                            public void onConnectionFailed(ConnectionResult result) {
                                Log.i(TAG, "Connection failed. Cause: " + result.toString());

                                if (!result.hasResolution()) {
                                    // Show the localized error dialog
                                    GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), context,
                                            0).show();
                                    return;
                                }
                                // The failure has a resolution. Resolve it.
                                // Called typically when the app is not yet authorized, and an
                                // authorization
                                // dialog is displayed to the user.
                                try {

                                    Log.i(TAG, "Attempting to resolve failed connection");
                                    // REQUEST_OAUTH tags this resolution's result. A
                                    // SendIntentException is only logged, and the client stays
                                    // unconnected.
                                    result.startResolutionForResult(context,
                                            REQUEST_OAUTH);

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


    @Override
    public void dispose() {
        // Disconnects only a connected client; a client that was never built or is not connected
        // is left as it is.
        if(mClient != null && mClient.isConnected())
            mClient.disconnect();
    }

    public void connectDirect() {

        // Does nothing before the first connect(). After that it connects the same client again,
        // with the same listeners.
        if(mClient != null)
            mClient.connect();
    }
}
