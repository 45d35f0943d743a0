/*
 * Stand-in for the games service (stubs/): an unlock is recorded on the signed-in client.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

    public static final class Achievements {

        public static void unlock(GoogleApiClient client, String id) {
            if (client.isConnected()) client.getUnlockedAchievements().add(id);
        }
    }
}
