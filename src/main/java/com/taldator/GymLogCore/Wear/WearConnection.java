/*
 * Sends one string message, under a given path, to every watch node connected through a
 * GoogleApiClient for the Wearable API. sendMessage stores the message and path and builds the
 * client on first use. It then sends at once if the client is connected; otherwise it connects,
 * and onConnected performs the send. doSend asks asynchronously for the connected nodes and sends
 * one message to each. When disconnectAfterSend is true, the client is disconnected as send
 * results arrive, or right away if no node is connected. If the android_wear_enabled setting
 * exists and is false, sendMessage does nothing.
 */
package com.taldator.GymLogCore.Wear;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.taldator.GymLogCore.AppBase;
import com.taldator.GymLogCore.DomainModel.Setting;

public class WearConnection implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient m_googleApiClient;

    private Context context;

    /**
     * The pending message and its path; each sendMessage overwrites them before doSend reads them.
     */
    private String message;

    private String messageId;

    /**
     * When true, the client is disconnected after a send result arrives, or when no nodes are
     * found.
     */
    private boolean disconnectAfterSend;

    public WearConnection(Context context, boolean disconnectAfterSend){

        this.context = context;

        this.disconnectAfterSend = disconnectAfterSend;

    }

    public void sendMessage(String message, String messageId){

        Setting setting = AppBase.settingCache.get("android_wear_enabled");

        // A missing setting counts as enabled; only an explicit false stops the send.
        if(setting != null && !setting.getBooleanValue()){

            return;

        }

        // These are stored before connecting because onConnected runs later and sends whatever is
        // stored then.
        this.messageId = messageId;

        this.message = message;

        // The client is built once per instance and reused by later sends on the same connection.
        if(m_googleApiClient == null){

            // Build a new GoogleApiClient for the Wearable API
            m_googleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addApi(Wearable.API)
                    .build();

        }

        if(m_googleApiClient.isConnected()){

            doSend();

        }
        else{

            // connect() returns at once; the send happens later in onConnected.
            m_googleApiClient.connect();

        }

    }

    @Override
    public void onConnected(Bundle connectionHint) {

        Log.i(WearConnection.class.getName(), "Connected! Sending: " + message);

        doSend();

    }

    private void doSend(){

        // Read now, so a later sendMessage cannot change what this send carries.
        final String message = this.message;

        final String messageId = this.messageId;

        // The node list arrives asynchronously, and both the sending and the disconnecting happen
        // inside this callback.
        Wearable.NodeApi.getConnectedNodes(m_googleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(final NodeApi.GetConnectedNodesResult getConnectedNodesResult) {

                int noNodes = getConnectedNodesResult.getNodes().size();

                Log.i(WearConnection.class.getName(), "No of nodes: " + String.valueOf(noNodes));

                // One message per connected node. With zero nodes nothing is sent and no callback
                // fires, so the client is disconnected here.
                if (noNodes == 0 && disconnectAfterSend) {
                    m_googleApiClient.disconnect();
                }

                for (final Node node : getConnectedNodesResult.getNodes()) {

                    // The path is messageId, and the payload is the message encoded with the
                    // platform default charset.
                    PendingResult<MessageApi.SendMessageResult> result = Wearable.MessageApi.sendMessage(m_googleApiClient, node.getId(), messageId, message.getBytes());

                    result.setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                        @Override
                        public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                            if (!sendMessageResult.getStatus().isSuccess()) {
                                Log.i(WearConnection.class.getName(), "error: " + sendMessageResult.getStatus().getStatusMessage());
                            } else {
                                Log.i(WearConnection.class.getName(), "success!! sent to: " + node.getDisplayName());
                            }

                            if (disconnectAfterSend) {
                                m_googleApiClient.disconnect();
                            }
                        }
                    });

                }

            }
        });

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Lets callers close a connection built with disconnectAfterSend false; does nothing if no
     * send has created the client yet.
     */
    public void disconnect(){

        if(m_googleApiClient != null){

            m_googleApiClient.disconnect();

        }

    }

}
