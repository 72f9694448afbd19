// Stand-in for Google Analytics' Logger (not served by the registry): accepts a log level.
package com.google.android.gms.analytics;

public class Logger {
    public void setLogLevel(int level) {
    }

    public static class LogLevel {
        public static final int VERBOSE = 0;
    }
}
