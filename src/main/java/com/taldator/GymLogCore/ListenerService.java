/*
 * Background receiver for messages from the paired device. For the path "WearBundle" it starts
 * MainActivity with the message text as the launch extra, unless MainActivity.isRunning is set; in
 * that case the running activity's own message listener handles the routine. Messages on any other
 * path are only logged.
 */
package com.taldator.GymLogCore;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.Objects;

public class ListenerService extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        byte[] bytes = messageEvent.getData();
        Log.i(ListenerService.class.getName(), "onMessageReceived() - no of bytes: " + bytes.length + " messageId: " + messageEvent.getPath());
        String message = new String(bytes);
        Log.i(ListenerService.class.getName(), "Received: " + message);

        if (Objects.equals(messageEvent.getPath(), "WearBundle")) {

            if (!MainActivity.isRunning) {
                Intent intent = new Intent(this, MainActivity.class);
                // Required because this starts an activity from a service context, outside any
                // existing task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(MainActivity.EKSTRA_MESSAGE, message);
                startActivity(intent);
            }
        }
    }
}
