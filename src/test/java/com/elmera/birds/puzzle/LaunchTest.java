/*
 * Checks MainActivity's first launch and a later one. The first launch shows the logo in the
 * font.ttf asset, sets "install", and stores 1 in the level key of every level for board sizes 3
 * to 8. A second launch must leave the time and move records it finds unchanged.
 */
package com.elmera.birds.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsLogoInAssetFontAndOpensEveryLevel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        TextView logo = (TextView) main.findViewById(R.id.logo);
        // The shadow typeface keeps the family name it was created from, so the asset's file name
        // can be checked.
        assertEquals("font.ttf", shadowOf(logo.getTypeface()).getFontDescription().getFamilyName());

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(main);
        assertTrue(settings.getBoolean("install", false));
        for (int size = 3; size <= 8; size++) {
            for (int j = 0; j < MainActivity.LEVEL_COUNT; j++) {
                assertEquals(1, settings.getInt("level" + size + "_" + j, 0));
            }
        }
    }

    @Test
    public void laterLaunchKeepsBestRecords() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(main);
        // A default of -1 tells "stored as 0 at first launch" apart from "never stored".
        assertEquals(0, settings.getLong("time3_0", -1));
        settings.edit().putLong("time3_0", 4200).putInt("moves3_0", 7).commit();

        // The second activity shares the same default preferences, so it sees "install" already
        // set and the records just written.
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(4200, settings.getLong("time3_0", 0));
        assertEquals(7, settings.getInt("moves3_0", 0));
    }
}
