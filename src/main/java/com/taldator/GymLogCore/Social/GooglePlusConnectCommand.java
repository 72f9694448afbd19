/*
 * Signs in to Google+ and, when asked, revokes that sign-in. connect builds a new client with this
 * object as its listener and connects asynchronously. disconnect sets a flag and then connects.
 * Once the client is connected, onConnected clears the default account, revokes access,
 * disconnects and resets the flag, so revoking needs a working connection first.
 */
package com.taldator.GymLogCore.Social;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

public class GooglePlusConnectCommand implements IConnectCommand, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient plusClient;
    private Activity context;
    /**
     * Request code for the resolution activity started after a failed connection.
     */
    public static final int REQUEST_CODE_RESOLVE_ERR = 9000;

    public GooglePlusConnectCommand(Activity context)
    {
        this.context = context;
    }

    /**
     * Set only by disconnect and cleared in onConnected, so a later plain connect() only signs in.
     */
    private boolean disconnectAfterConnect = false;

    @Override
    public void connect() {
        plusClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();
        plusClient.connect();
    }

    @Override
    public void disconnect() {
        disconnectAfterConnect = true;
        connect();
    }

    @Override
    public void dispose() {
        if(plusClient != null)
            plusClient.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if(disconnectAfterConnect) {
            Plus.AccountApi.clearDefaultAccount(plusClient);
            Plus.AccountApi.revokeAccessAndDisconnect(plusClient);
            dispose();
            disconnectAfterConnect = false;
        }

        Log.i(GooglePlusConnectCommand.class.toString() ,"Connected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(GooglePlusConnectCommand.class.toString() ,"Connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(GooglePlusConnectCommand.class.toString(), "Connection failed: " + result.toString());
        // A failure with a resolution starts the resolution activity, and if that intent cannot be
        // sent the connection is tried again at once. A failure without a resolution leaves only
        // the log line.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(context, REQUEST_CODE_RESOLVE_ERR);
            } catch (IntentSender.SendIntentException e) {
                // Try connecting again.
                plusClient.connect();
            }
        }
    }
}
