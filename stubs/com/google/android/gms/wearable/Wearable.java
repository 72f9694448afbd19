// Stand-in for Google Play services' Wearable (not served by the registry): two nodes in one
// process, "phone" and "watch"; a client is on the watch when built from a WearableActivity.
package com.google.android.gms.wearable;

import android.support.wearable.activity.WearableActivity;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class Wearable {
    public static final Api API = new Api();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();

    static String side(GoogleApiClient client) {
        return client.getContext() instanceof WearableActivity ? "watch" : "phone";
    }

    static String otherSide(GoogleApiClient client) {
        return side(client).equals("watch") ? "phone" : "watch";
    }
}
