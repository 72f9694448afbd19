// Stand-in for Google Play services' GoogleApiClient (not served by the registry): records what the
// builder is given; connect() reports on the main looper, success unless an API refuses.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final Context context;
    private final List<Api> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private volatile boolean connected, connecting;

    private GoogleApiClient(Builder b) {
        context = b.context;
        apis = b.apis;
        callbacks = b.callbacks;
        failedListeners = b.failedListeners;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Success or failure comes only from each added Api's connectResult, and the first failure is
     * reported; no Google Play services connection is made.
     */
    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) return;
                connecting = false;
                ConnectionResult result = check();
                connected = result.isSuccess();
                if (connected) {
                    for (ConnectionCallbacks c : callbacks) c.onConnected(null);
                } else {
                    for (OnConnectionFailedListener l : failedListeners) l.onConnectionFailed(result);
                }
            }
        });
    }

    public ConnectionResult blockingConnect() {
        ConnectionResult result = check();
        connecting = false;
        connected = result.isSuccess();
        return result;
    }

    private ConnectionResult check() {
        for (Api api : apis) {
            ConnectionResult r = api.connectResult();
            if (!r.isSuccess()) return r;
        }
        return new ConnectionResult(0);
    }

    public void disconnect() {
        connected = false;
        connecting = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        /**
         * Drops the scope, where the real builder adds it to the access the client asks for.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.add(c);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
            failedListeners.add(l);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
