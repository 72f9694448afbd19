/*
 * Links a share provider through SocialAuth and can undo the link. connect opens the provider's
 * authorize dialog with this object as the listener. onComplete then saves the grant, marks the
 * view model connected and notifies the activity on the UI thread. disconnect removes the same
 * keys and clears the view model. The view model's provider builds every key, so it must be the
 * same provider for both connect and disconnect.
 */
package com.taldator.GymLogCore.Social;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.taldator.GymLogCore.ShareActivity;
import com.taldator.GymLogCore.View.ShareViewModel;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

/**
 * Connects a SocialAuth provider and keeps the grant in the default preferences under
 * "<provider> key", "<provider> secret", "<provider> providerid" and "<provider>attribute_<name>",
 * the keys ShareViewModelProvider and SocialAuthCommand read. The constructor runs off the UI
 * thread, so the adapter is only created in connect.
 */
public class SocialAuthConnectCommand implements IConnectCommand, DialogListener {
    /**
     * The bundle entry that holds the access token. Every other entry is stored as an attribute.
     */
    private static final String TOKEN = "token";

    private ShareViewModel viewModel;
    private ShareActivity activity;
    private SocialAuthAdapter adapter;

    public SocialAuthConnectCommand(ShareViewModel viewModel, ShareActivity activity) {
        this.viewModel = viewModel;
        this.activity = activity;
    }

    @Override
    public void connect() {
        // A new adapter is created on each connect, and dispose drops it.
        adapter = new SocialAuthAdapter(this);
        adapter.authorize(activity, viewModel.getProvider());
    }

    @Override
    public void disconnect() {
        String provider = viewModel.getProvider().toString();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(provider + " key");
        editor.remove(provider + " secret");
        editor.remove(provider + " providerid");
        // Attribute keys are matched by prefix because their names come from the provider's
        // bundle, for example "<provider>attribute_name". The loop reads a snapshot from getAll
        // while the editor collects the removals.
        for (String key : pref.getAll().keySet()) {
            if (key.startsWith(provider + "attribute"))
                editor.remove(key);
        }
        // apply writes in the background. The view model is updated at once and does not wait for
        // the write.
        editor.apply();
        viewModel.setConnected(false);
        viewModel.setSecret("");
    }

    @Override
    public void dispose() {
        adapter = null;
    }

    @Override
    public void onComplete(Bundle values) {
        String token = values.getString(TOKEN);
        // A missing or empty token leaves the preferences and the view model unchanged.
        if (token == null || token.equals("")) {
            Log.i(SocialAuthConnectCommand.class.toString(), "No token for " + viewModel.getProvider());
            return;
        }
        String provider = viewModel.getProvider().toString();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        // The grant carries a single token, which serves as both key and secret.
        editor.putString(provider + " key", token);
        editor.putString(provider + " secret", token);
        editor.putString(provider + " providerid", provider);
        // Each other entry is saved as text through String.valueOf, so a null value is stored as
        // the string "null".
        for (String name : values.keySet()) {
            if (!name.equals(TOKEN))
                editor.putString(provider + "attribute_" + name, String.valueOf(values.get(name)));
        }
        editor.apply();
        viewModel.setConnected(true);
        viewModel.setSecret(token);

        // The activity callback is posted to the UI thread and is skipped when the activity is
        // finishing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing())
                    activity.onConnected();
            }
        });
    }

    @Override
    public void onError(SocialAuthError error) {
        // Error, cancel and back only log the event. The preferences and view model stay as they
        // were, and the activity is not told.
        Log.i(SocialAuthConnectCommand.class.toString(), "Connect failed: " + error);
    }

    @Override
    public void onCancel() {
        Log.i(SocialAuthConnectCommand.class.toString(), "Connect cancelled");
    }

    @Override
    public void onBack() {
        Log.i(SocialAuthConnectCommand.class.toString(), "Connect back");
    }
}
