// Stand-in for socialauth-android's SocialAuthError (not served by the registry): an authorisation error.
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {
    public SocialAuthError(String message) {
        super(message);
    }
}
