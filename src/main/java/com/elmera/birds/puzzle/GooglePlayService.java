/*
 * Keeps one shared GameHelper for the app in static fields. init stores the activity, and
 * setHelperListener builds the helper from it once and sets it up with the listener; the other
 * methods call through that helper. So init and setHelperListener must run before SignIn, SignOut
 * or an unlock.
 */
package com.elmera.birds.puzzle;

import android.app.Activity;

import com.elmera.basegameutils.GameHelper;
import com.google.android.gms.games.Games;

public class GooglePlayService {

    private static Activity mCurrent = null;

    public static GameHelper mHelper;
    private static GameHelper.GameHelperListener mListener = null;

    public static void init(Activity current) {
        mCurrent = current;
    }

    public static void setHelperListener(GameHelper.GameHelperListener listener) {
        mListener = listener;
        if (mHelper == null) {
            mHelper = new GameHelper(mCurrent, 0);
        }

        mHelper.setup(mListener);
    }

    public static void SignIn() {
        mHelper.beginUserInitiatedSignIn();
    }

    public static void SignOut() {
        mHelper.signOut();
    }

    /**
     * The int is a string resource id, resolved through the stored activity before unlocking.
     */
    public static void AchievementsUnlock(int id) {
        AchievementsUnlock(mCurrent.getString(id));
    }

    public static void AchievementsUnlock(String id) {
        Games.Achievements.unlock(mHelper.getApiClient(), id);
    }
}
