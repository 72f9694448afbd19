// Stand-in for Google Play services' Result (not served by the registry).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
