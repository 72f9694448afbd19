// Stand-in for Google Fit's SessionInsertRequest (not served by the registry): wraps one session.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.Session;

public class SessionInsertRequest {
    private Session session;

    public static class Builder {
        private final SessionInsertRequest r = new SessionInsertRequest();

        public Builder setSession(Session session) {
            r.session = session;
            return this;
        }

        public SessionInsertRequest build() {
            return r;
        }
    }
}
