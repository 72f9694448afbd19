// Stand-in for Google Play services' Scope (not served by the registry): an OAuth scope the app asks
// for; nothing here reads it back.
package com.google.android.gms.common.api;

public class Scope {
    public Scope(String uri) {
    }
}
