/*
 * Stand-in for the games sign-in service's client (stubs/): connected while signed in, and
 * keeps the achievements unlocked through it.
 */
package com.google.android.gms.common.api;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private boolean connected = false;
    private final List<String> unlockedAchievements = new ArrayList<String>();

    public boolean isConnected() {
        return connected;
    }

    /**
     * Absent from the real client.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public List<String> getUnlockedAchievements() {
        return unlockedAchievements;
    }
}
