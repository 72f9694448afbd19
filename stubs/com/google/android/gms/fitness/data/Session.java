// Stand-in for Google Fit's Session (not served by the registry): the builder takes what the app sets;
// nothing here reads it back.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public class Session {
    public static class Builder {
        public Builder setDescription(String description) {
            return this;
        }

        public Builder setIdentifier(String identifier) {
            return this;
        }

        public Builder setActivity(String activity) {
            return this;
        }

        public Builder setStartTime(long time, TimeUnit unit) {
            return this;
        }

        public Builder setEndTime(long time, TimeUnit unit) {
            return this;
        }

        public Session build() {
            return new Session();
        }
    }
}
