/*
 * Shares workout text as a Facebook Open Graph story. An app-namespaced workout object goes inside
 * a complete action, and the result is shown in the SDK share dialog. A callback registered
 * through the given CallbackManager logs the outcome and tells the activity on success. Results
 * reach that callback only when the activity forwards them to the manager.
 */
package com.taldator.GymLogCore.Social;

import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;
import com.taldator.GymLogCore.ShareActivity;
import com.redyApps.redyGymLog.R;

public class FacebookShareCommand {
    /**
     * Used as the prefix of both the object type and the action type, giving namespace:workout and
     * namespace:complete.
     */
    private static final String APP_NAMESPACE = "redyappsredygymlog";
    public static final int REQUEST_CODE = 64207;

    private ShareActivity activity;

    public FacebookShareCommand(ShareActivity activity)
    {
        this.activity = activity;
    }

    public void execute(String stringToShare, CallbackManager callbackManager) throws Exception {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    // On success the activity is notified with a fixed string argument. A cancel
                    // is ignored, and an error is only logged.
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.i(FacebookShareCommand.class.getName(), "Success: " + result.getPostId());
                        activity.onFacebookConnection("doenst matter");
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.i(FacebookShareCommand.class.getName(), "Error: " + error.toString());
                    }
                });

// Set the Open Graph object properties.
        ShareOpenGraphObject workout = new ShareOpenGraphObject.Builder()
                .putString("og:type", APP_NAMESPACE +":workout" )
                .putString("og:title", activity.getString(R.string.completed_a_workout))
                .putString("og:description", stringToShare)
                .build();

// Create an action
        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType(APP_NAMESPACE +":complete")
                .putObject("workout", workout)
                .build();

// Create the content
        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName("workout")
                .setAction(action)
                .build();

        // The content's preview property names the "workout" key that putObject used on the
        // action, so the two must be changed together.
        ShareDialog.show(activity, content);
    }
}
