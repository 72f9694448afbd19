// Stand-in for Google Play services' MessageApi (not served by the registry): delivers a message on
// the main looper to the other side's listeners and to that side's listener service.
package com.google.android.gms.wearable;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageApi {
    // Stands in for the manifest: each side's WearableListenerService.
    private static final Map<String, String> SERVICES = new HashMap<>();
    static {
        SERVICES.put("watch", "com.taldator.GymLogCore.ListenerService");
        SERVICES.put("phone", "com.taldator.GymLogCore.Wear.ListenerService");
    }

    private final Map<String, List<MessageListener>> listeners = new HashMap<>();

    public synchronized PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener) {
        String side = Wearable.side(client);
        if (!listeners.containsKey(side)) listeners.put(side, new ArrayList<MessageListener>());
        listeners.get(side).add(listener);
        return new PendingResult<>(new Status(0, null));
    }

    public synchronized PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener) {
        List<MessageListener> list = listeners.get(Wearable.side(client));
        if (list != null) list.remove(listener);
        return new PendingResult<>(new Status(0, null));
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, final String nodeId, String path, byte[] data) {
        // Only the other side's name counts as a node id here; real ids are opaque strings from
        // NodeApi.
        if (!nodeId.equals(Wearable.otherSide(client)))
            return new PendingResult<>(new SendMessageResult(new Status(4000, "Target node not connected: " + nodeId)));
        final Context app = client.getContext().getApplicationContext();
        final MessageEvent event = new MessageEvent(path, data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(nodeId, event, app);
            }
        });
        return new PendingResult<>(new SendMessageResult(new Status(0, null)));
    }

    private void deliver(String side, MessageEvent event, Context app) {
        List<MessageListener> targets;
        synchronized (this) {
            targets = listeners.containsKey(side) ? new ArrayList<>(listeners.get(side)) : new ArrayList<MessageListener>();
        }
        for (MessageListener l : targets) l.onMessageReceived(event);
        WearableListenerService service;
        try {
            // Builds a fresh service for each message, attaches it directly and destroys it
            // afterwards, where the system keeps a bound WearableListenerService across messages.
            service = (WearableListenerService) Class.forName(SERVICES.get(side)).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        service.attach(app);
        service.onCreate();
        service.onMessageReceived(event);
        service.onDestroy();
    }

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public static class SendMessageResult implements Result {
        private final Status status;

        SendMessageResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }
}
