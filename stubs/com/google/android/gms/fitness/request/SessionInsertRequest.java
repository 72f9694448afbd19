// Stand-in for Google Fit's SessionInsertRequest (not served by the registry): a request for one session.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.Session;

public class SessionInsertRequest {
    public static class Builder {
        public Builder setSession(Session session) {
            return this;
        }

        public SessionInsertRequest build() {
            return new SessionInsertRequest();
        }
    }
}
