/*
 * Shares text through a Google+ share intent once a Plus client has connected. execute builds a
 * new client that uses this object as its listener, stores the text and starts an asynchronous
 * connection, so it returns before anything is shared. onConnected then opens the share screen
 * with the text and a fixed store content URL.
 */
package com.taldator.GymLogCore.Social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.taldator.GymLogCore.Misc.Workout;

public class GooglePlusCommand implements IShareCommand, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient plusClient;
    private String stringToShare;
    private Activity activity;

    public GooglePlusCommand(Context activity)
    {
        this.activity = (Activity)activity;
    }

    @Override
    public void execute(String secret, String stringToShare, Workout workout) throws Exception {
        plusClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();

        // Stored before connecting because onConnected reads the text from this field.
        this.stringToShare = stringToShare;
        plusClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Intent shareIntent = new PlusShare.Builder(activity)
                .setType("text/plain")
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.redyApps.redyGymLog"))
                .setText(stringToShare)
                .getIntent();
        // Started for a result with request code 0, so the result comes back to the activity's
        // onActivityResult.
        activity.startActivityForResult(shareIntent, 0);
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void dispose() {
        // Disconnects whenever a client has been built, whether or not it connected.
        if(plusClient != null)
            plusClient.disconnect();
    }
}
