// Stand-in for Google Play services' Scope (not served by the registry): an OAuth scope URI.
package com.google.android.gms.common.api;

public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
