/*
 * Stand-in for the games sign-in helper (stubs/): signing in succeeds at once and tells the
 * listener so; signing out ends the sign-in.
 */
package com.elmera.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final GoogleApiClient client = new GoogleApiClient();
    private GameHelperListener listener;

    public GameHelper(Activity activity, int clientsToUse) {
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    /**
     * Succeeds at once, unlike the real asynchronous sign-in.
     */
    public void beginUserInitiatedSignIn() {
        client.setConnected(true);
        listener.onSignInSucceeded();
    }

    public void signOut() {
        client.setConnected(false);
    }

    public GoogleApiClient getApiClient() {
        return client;
    }
}
