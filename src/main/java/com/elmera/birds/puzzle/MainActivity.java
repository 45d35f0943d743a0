/*
 * Start screen. It sets the logo font from assets, seeds the level, time and moves preferences on
 * first launch and sets every level key to 1 on each launch. It then loads a banner ad and an
 * interstitial ad that is shown as soon as it loads. Button handlers open Levels, Info, a store
 * search and a social page; the last two fall back to a web address. LEVEL_COUNT sets the number
 * of levels used by Levels and GB.
 */
package com.elmera.birds.puzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

@SuppressWarnings("deprecation")

public class MainActivity extends Activity {

    static String TAG = "Birds Puzzle";
    /**
     * Levels uses 110 grid cells, indices 0 to 109, and GB closes after NEXT on level 109.
     */
    static final int LEVEL_COUNT = 110;

    TextView tv = null;

    /**
     * The same six sizes as FS; they form the size part of the "level{size}_{index}", "time" and
     * "moves" keys.
     */
    int[] lvl = {3, 4, 5, 6, 7, 8};

    private InterstitialAd interstitialAd;

    AdView admob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Typeface myTypeface = Typeface.createFromAsset(this.getAssets(), "font.ttf");
        TextView myTextView = (TextView) findViewById(R.id.logo);
        myTextView.setTypeface(myTypeface);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor e;

        // "install" is written in the same commit as the seeds, so launches after a successful
        // commit skip this block.
        if (!settings.getBoolean("install", false)) {

            e = settings.edit();

            for (int i = 0; i < lvl.length; i++) {
                // j runs up to LEVEL_COUNT inclusive, giving 111 indices per size; with three keys
                // each that is 6 × 111 × 3 = 1998 entries.
                for (int j = 0; j <= LEVEL_COUNT; j++) {
                    int l = lvl[i];
                    e.putInt("level" + l + "_" + j, 0);
                    e.putLong("time" + l + "_" + j, 0);
                    e.putInt("moves" + l + "_" + j, 0);
                }
            }


            // Index 0 of each size starts unlocked.
            e.putInt("level3_0", 1);
            e.putInt("level4_0", 1);
            e.putInt("level5_0", 1);
            e.putInt("level6_0", 1);
            e.putInt("level7_0", 1);
            e.putInt("level8_0", 1);

            e.putBoolean("install", true);

            e.commit();
        }


        // Unlock every level on each launch
        e = settings.edit();

        // This runs on every launch after the first-run block; it sets every level key to 1 and
        // leaves the time and moves records alone.
        for (int i = 0; i < lvl.length; i++) {
            // As in the first-run loop, 111 indices for each of the 6 sizes, so 666 keys are set
            // to 1.
            for (int j = 0; j <= LEVEL_COUNT; j++) {
                int l = lvl[i];
                e.putInt("level" + l + "_" + j, 1);
            }
        }

        e.commit();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                Log.d("AdMob", "onAdLoaded");
                // The ad is shown right inside onAdLoaded, so it appears as soon as loading
                // finishes, with no separate trigger.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("AdMob", "Interstitial ad was not ready to be shown.");
                }
            }

            public void onAdFailedToLoad(int errorCode) {
                Log.d("AdMob", "Error");
            }
        });
        AdRequest interstitialRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(interstitialRequest);


        admob = (AdView) this.findViewById(R.id._adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        admob.loadAd(adRequest);


    }


    @Override
    public void onResume() {
        super.onResume();

        if (null != admob) admob.resume();
    }

    @Override
    public void onPause() {
        if (null != admob) admob.pause();


        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (null != admob)
            admob.destroy();
        super.onDestroy();
    }

    public void ClickNewGame(View view) {
        startActivity(new Intent(this, Levels.class));
    }

    public void ClickInfo(View view) {
        startActivity(new Intent(this, Info.class));
    }

    /**
     * Returns true when at least one activity matches the intent with MATCH_DEFAULT_ONLY, so
     * callers can avoid starting an intent that nothing handles.
     */
    public boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public void ClickMoreApps(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "market://search?q=pub:\"Example Studio\""));
        // Tries the store app's scheme first, then the web address; if neither resolves, the tap
        // does nothing.
        if (isIntentAvailable(MainActivity.this, intent)) {
            startActivity(intent);
        } else {
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/developer?pub=Example+Studio"));
            if (isIntentAvailable(MainActivity.this, intent1)) {
                startActivity(intent1);
            }
        }
    }

    public void ClickFacebook(View view) {
        Intent intent;
        // Opens the page in an app that handles the fb:// link; when none does, startActivity
        // throws and the web link opens instead.
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
            startActivity(intent);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleStudio"));
            startActivity(intent);
        }
    }
}
