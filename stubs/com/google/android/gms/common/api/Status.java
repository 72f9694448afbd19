// Stand-in for Google Play services' Status (not served by the registry): a code (0 = success) and
// a message.
package com.google.android.gms.common.api;

public class Status implements Result {
    private final int code;
    private final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public String getStatusMessage() {
        return message;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
