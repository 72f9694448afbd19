// Stand-in for Google Play services' Api (not served by the registry): an API a client connects to;
// it says whether connecting succeeds right now.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public class Api {
    public ConnectionResult connectResult() {
        return new ConnectionResult(0);
    }
}
