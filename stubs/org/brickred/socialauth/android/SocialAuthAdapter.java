// Stand-in for socialauth-android's SocialAuthAdapter (not served by the registry): authorize
// completes on the main looper, handing back a fresh token under "token".
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.UUID;

/**
 * Unlike socialauth-android, which opens a login dialog, authorize here ignores the context and
 * posts a random token to the listener.
 */
public class SocialAuthAdapter {
    private final DialogListener listener;

    public SocialAuthAdapter(DialogListener listener) {
        this.listener = listener;
    }

    public void authorize(Context context, final Provider provider) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (provider == null) {
                    listener.onError(new SocialAuthError("No provider to authorise"));
                    return;
                }
                Bundle values = new Bundle();
                values.putString("token", UUID.randomUUID().toString());
                listener.onComplete(values);
            }
        });
    }

    public enum Provider {
        TWITTER, RUNKEEPER, FACEBOOK, DAILYMILE, GOOGLEPLUS;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
