// Stand-in for Google Fit's Fitness (not served by the registry): the sessions API.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;

public class Fitness {
    public static final Api SESSIONS_API = new Api();
    public static final SessionsApi SessionsApi = new SessionsApi();
}
