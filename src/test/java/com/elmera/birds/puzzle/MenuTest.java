/*
 * Checks the launcher's menu actions: Info, More apps, Facebook and the games services. Buttons
 * are found by their visible text and clicked. An external link only counts as openable once the
 * shadow package manager has been given a match for its VIEW intent, so each test decides which
 * links the device can open. The games-services test works through GooglePlayService's static
 * calls, with a listener recording the sign-in result, and then reads the unlocked achievements
 * off the helper's client.
 */
package com.elmera.birds.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.elmera.basegameutils.GameHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** Jobs 9 to 12: Info, More apps, Facebook and the games services. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    MainActivity main;

    @Before
    public void launch() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void click(String word) {
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the word, ignoring case; the first match
        // in tree order is clicked.
        main.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static final String STORE = "market://search?q=pub:\"Example Studio\"";
    static final String WEB = "http://market.android.com/developer?pub=Example+Studio";

    void canOpen(String link) {
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        // An empty ResolveInfo is enough to make the VIEW intent for the link resolvable; matches
        // add up across calls within one test.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), new ResolveInfo());
    }

    @Test
    public void infoOpensInfoScreen() {
        click("Info");
        Intent intent = shadowOf(main).getNextStartedActivity();
        Info info = Robolectric.buildActivity(Info.class, intent).setup().get();
        assertTrue(((TextView) info.findViewById(R.id.info)).getText().toString().contains("swap"));
    }

    @Test
    public void moreAppsOpensStoreElseWebElseNothing() {
        click("More apps");
        // With no link resolvable, More apps starts nothing; with only the web link, it opens
        // that; once the store link also resolves, the store wins.
        assertNull(shadowOf(main).getNextStartedActivity());

        canOpen(WEB);
        click("More apps");
        assertEquals(WEB, shadowOf(main).getNextStartedActivity().getDataString());

        canOpen(STORE);
        click("More apps");
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
    }

    static final String PAGE_APP = "fb://page/000000000000000";
    static final String PAGE_WEB = "https://www.facebook.com/ExampleStudio";

    @Test
    public void facebookOpensPageInAppElseOnWeb() {
        // With this check on, starting an activity no app can handle throws instead of being
        // recorded, so the Facebook page must first try the page in the app and then fall back to
        // the web page.
        shadowOf(main.getApplication()).checkActivities(true);
        canOpen(PAGE_WEB);
        click("Facebook");
        assertEquals(PAGE_WEB, shadowOf(main).getNextStartedActivity().getDataString());

        canOpen(PAGE_APP);
        click("Facebook");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(PAGE_APP, intent.getDataString());
    }

    @Test
    public void gamesServicesSignInUnlockAndSignOut() {
        final List<String> told = new ArrayList<String>();
        GooglePlayService.init(main);
        GooglePlayService.setHelperListener(new GameHelper.GameHelperListener() {
            public void onSignInFailed() {
                told.add("failed");
            }

            public void onSignInSucceeded() {
                told.add("succeeded");
            }
        });

        GooglePlayService.SignIn();
        // GameHelper's beginUserInitiatedSignIn connects its client and calls onSignInSucceeded at
        // once, so the listener has been told before SignIn returns.
        assertEquals("succeeded", told.get(0));

        GooglePlayService.AchievementsUnlock("achievement_first");
        // The resource form unlocks under the text of that string, which is why app_name shows up
        // as "Birds Puzzle".
        GooglePlayService.AchievementsUnlock(R.string.app_name);
        List<String> unlocked = GooglePlayService.mHelper.getApiClient().getUnlockedAchievements();
        assertTrue(unlocked.contains("achievement_first"));
        assertTrue(unlocked.contains("Birds Puzzle"));

        GooglePlayService.SignOut();
        // Signing out disconnects the client, and Games.Achievements.unlock records nothing while
        // it is disconnected.
        assertFalse(GooglePlayService.mHelper.getApiClient().isConnected());
    }
}
