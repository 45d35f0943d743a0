/*
 * Lets the player pick the puzzle grid size from six choices and saves it as the int preference
 * "field_size", which GB and Levels read back. The views in list and the sizes in lvl are parallel
 * arrays: index i pairs a layout id with its size. onCreate uses them to shade the row for the
 * stored size, and onClick uses them to map the tapped view to a size, write it and close the
 * screen. A banner ad is loaded on create and is paused, resumed and destroyed along with the
 * activity.
 */
package com.elmera.birds.puzzle;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class FS extends Activity implements View.OnClickListener {

    /**
     * Must keep the same order and length as lvl, because index i links the two; R.id.s5x5 at
     * index 2 maps to size 5.
     */
    int[] list = {R.id.s3x3, R.id.s4x4, R.id.s5x5, R.id.s6x6, R.id.s7x7, R.id.s8x8};
    int[] lvl = {3, 4, 5, 6, 7, 8};

    AdView admob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.field_size);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The default of 4 matches the defaults used by GB, Levels and onClick.
        int field_size = settings.getInt("field_size", 4);

        LinearLayout ll;

        for (int i = 0; i < list.length; i++) {
            ll = (LinearLayout) findViewById(list[i]);
            ll.setOnClickListener(this);
            if (field_size == lvl[i])
                ll.setBackgroundColor(0x3f000000);
        }
        admob = (AdView) this.findViewById(R.id._adView);

        AdRequest adRequest = new AdRequest.Builder().addKeyword("game, free, race, car").build();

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

    @Override
    public void onClick(View v) {
        // Stays 4 if the tapped view matches no entry in list.
        int field_size = 4;

        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(this);

        for (int i = 0; i < list.length; i++) {
            if (v.getId() == list[i]) {
                field_size = lvl[i];
                v.setBackgroundColor(0x3f000000);
            } else {
                LinearLayout ll = (LinearLayout) findViewById(list[i]);
                ll.setBackgroundColor(0x3fffffff);
            }
        }

        // commit writes synchronously, so the new size is stored before finish returns to Levels,
        // whose onResume reads it again.
        settings.edit().putInt("field_size", field_size).commit();
        finish();
    }
}
