// Stand-in for Google Play services' wearable Node (not served by the registry): a node named by its id.
package com.google.android.gms.wearable;

public class Node {
    private final String id;

    Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return id;
    }
}
