// Stand-in for the device's wearable services layer (a device service, not served by any registry):
// a paired node, with its capabilities, and the messages and remote activity intents it received.
package com.google.android.gms.wearable;

import android.content.Intent;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Node {
    private final String id;
    private final String displayName;
    private final boolean nearby;
    public final Set<String> capabilities;
    public final List<MessageEvent> messages = new CopyOnWriteArrayList<>();
    public final List<Intent> intents = new CopyOnWriteArrayList<>();

    public Node(String id, String displayName, boolean nearby, String... capabilities) {
        this.id = id;
        this.displayName = displayName;
        this.nearby = nearby;
        this.capabilities = new LinkedHashSet<>(Arrays.asList(capabilities));
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isNearby() {
        return nearby;
    }
}
