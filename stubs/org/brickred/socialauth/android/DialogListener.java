// Stand-in for socialauth-android's DialogListener (not served by the registry): the outcome of
// SocialAuthAdapter.authorize.
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {
    void onComplete(Bundle values);

    void onError(SocialAuthError error);

    void onCancel();

    void onBack();
}
