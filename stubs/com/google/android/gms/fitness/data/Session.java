// Stand-in for Google Fit's Session (not served by the registry): the values the builder is given.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public class Session {
    private String description, identifier, activity;
    private long startMillis, endMillis;

    public static class Builder {
        private final Session s = new Session();

        public Builder setDescription(String description) {
            s.description = description;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            s.identifier = identifier;
            return this;
        }

        public Builder setActivity(String activity) {
            s.activity = activity;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit unit) {
            s.startMillis = unit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit unit) {
            s.endMillis = unit.toMillis(time);
            return this;
        }

        public Session build() {
            return s;
        }
    }
}
