// Stand-in for Google Fit's SessionsApi (not served by the registry): accepts a session from a
// connected client.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.SessionInsertRequest;

public class SessionsApi {
    public PendingResult<Status> insertSession(GoogleApiClient client, SessionInsertRequest request) {
        if (!client.isConnected()) return new PendingResult<>(new Status(4, "Client not connected"));
        return new PendingResult<>(new Status(0, null));
    }
}
