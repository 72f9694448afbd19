// Stand-in for Google+'s Plus (not served by the registry): a signed-in state, false at first;
// connecting while signed out fails with a sign-in resolution that signs in.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

public class Plus {
    public static volatile boolean signedIn = false;
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Account AccountApi = new Account();

    public static final Api API = new Api() {
        @Override
        public ConnectionResult connectResult() {
            if (signedIn) return super.connectResult();
            return new ConnectionResult(4) {
                @Override
                public boolean hasResolution() {
                    return true;
                }

                @Override
                public void startResolutionForResult(Activity activity, int requestCode) {
                    activity.startActivityForResult(new Intent("com.google.android.gms.plus.SIGN_IN"), requestCode);
                    // Marks the user signed in as soon as the activity starts, whatever its
                    // result, whereas real sign-in depends on the user finishing it.
                    signedIn = true;
                }
            };
        }
    };

    public static class Account {
        public void clearDefaultAccount(GoogleApiClient client) {
            signedIn = false;
        }

        public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            signedIn = false;
            client.disconnect();
            return new PendingResult<>(new Status(0, null));
        }
    }
}
