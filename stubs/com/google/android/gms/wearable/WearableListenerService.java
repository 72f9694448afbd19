// Stand-in for Google Play services' WearableListenerService (not served by the registry): a Service
// that MessageApi creates in-process and hands each message.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class WearableListenerService extends Service {
    void attach(Context context) {
        attachBaseContext(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
