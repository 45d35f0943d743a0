/*
 * Runs one puzzle level. It reads the grid size and the level index from the intent extra "id",
 * loads the matching "image{level}" drawable into the puzzle view and shows the best time stored
 * under "time{size}_{level}". It passes itself to the view as the Interface listener: OnStart
 * resets and starts a 100 ms timer loop, OnMoves mirrors the move count, and OnWin stops the
 * timer, saves new records, unlocks "level{size}_{level+1}" and opens V for a result.
 * onActivityResult then either closes the screen or loads the next level in place.
 */
package com.elmera.birds.puzzle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GB extends Activity implements Interface {

    SharedPreferences settings;
    PV puzzleView = null;
    long time = 0;
    boolean win = false;
    boolean pause = false;

    TextView tv_level = null;

    int field_size = 4;
    int level = 0;
    int moves = 0;
    TextView tv_moves = null;
    TextView tv_time = null;
    TextView best_time = null;

    AdView admob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_board);

        settings = PreferenceManager.getDefaultSharedPreferences(this);

        field_size = settings.getInt("field_size", 4);

        puzzleView = (PV) findViewById(R.id.puzzleView1);

        // The value is -1 when the extra is missing; the title then reads "Level 0" and no image
        // is set.
        int id = getIntent().getIntExtra("id", -1);


        level = id;

        tv_level = (TextView) findViewById(R.id.level);
        tv_level.setText("Level " + (id + 1));


        puzzleView.setFieldSize(field_size);

        if (id != -1) {
            // id is reused here for the drawable resource id, so the level index is kept in level;
            // level 3 loads "image3".
            id = getResources().getIdentifier("image" + id, "drawable", getPackageName());
            puzzleView.setImageResource(id);
        }


        puzzleView.setOnWin(this);

        tv_time = (TextView) findViewById(R.id.time);
        best_time = (TextView) findViewById(R.id.best_time);
        long best = settings.getLong("time" + field_size + "_" + level, 0);

        // Best time is stored in milliseconds and shown in whole seconds by integer division, so
        // 2500 shows "2sec"; a value of 0 means no record yet.
        best_time.setText("Best Time: " + best / 1000 + "sec");

        tv_moves = (TextView) findViewById(R.id.moves);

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
        // Drops any pending tick so onUpdate does not run after the activity is destroyed.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    private final Handler mHandler = new Handler();
    private final Runnable mRunnable = new Runnable() {
        public void run() {
            onUpdate();
        }
    };

    /**
     * Each call counts one 100 ms step, so after 25 calls time is 2500 and the label reads "2.5
     * sec". The loop keeps itself going by reposting and stops once win or pause is set.
     */
    void onUpdate() {

        time += 100;

        float t = time / (float) 1000;

        tv_time.setText(t + " sec");


        // Clearing any queued tick first keeps at most one pending, so calling onUpdate again from
        // a dialog or from OnStart does not double the timer rate.
        mHandler.removeCallbacks(mRunnable);
        if (!win && !pause)
            mHandler.postDelayed(mRunnable, 100);

    }

    public void ClickRefresh(View view) {

        // Stops the loop at its next tick, since onUpdate does not repost while paused.
        pause = true;

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);


        dialog.setContentView(R.layout.refresh);


        TextView cancel = (TextView) dialog.findViewById(R.id.info);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes the loop by calling onUpdate directly, and that call also counts one
                // step.
                pause = false;
                dialog.dismiss();
                onUpdate();
            }
        });

        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                time = 0;
                pause = false;

                dialog.dismiss();

                puzzleView.RandomGenerate();
                puzzleView.invalidate();

                onUpdate();

            }
        });

        dialog.show();
    }


    @Override
    public void OnStart() {
        // Resetting win here lets onUpdate repost again, so the loop restarts after an earlier
        // win.
        time = 0;
        win = false;

        onUpdate();
    }

    @Override
    public void OnWin() {
        float t = (float) time / 1000;
        tv_time.setText(t + " s");


        win = true;

        long best = settings.getLong("time" + field_size + "_" + level, 0);
        long best_moves = settings.getInt("moves" + field_size + "_" + level, 0);

        SharedPreferences.Editor e = settings.edit();

        // A best of 0 is the unset value written on first run, so any finish time replaces it.
        if (time < best || best == 0) {
            e.putLong("time" + field_size + "_" + level, time);
        }

        if (moves < best_moves || best_moves == 0) {
            e.putInt("moves" + field_size + "_" + level, moves);
        }

        // Unlocks the next level index for this size; Levels checks this same key before opening a
        // level.
        e.putInt("level" + field_size + "_" + (level + 1), 1);

        // Request code 999 is the one matched in onActivityResult.
        startActivityForResult(new Intent(this, V.class), 999);

        e.commit();
    }

    @Override
    public void OnMoves(int moves) {
        this.moves = moves;
        tv_moves.setText("" + moves);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            // BACK from the V screen closes this screen; NEXT moves on to the next level.
            if (resultCode == V.BACK) {
                finish();
            }
            if (resultCode == V.NEXT) {

                level++;
                // Past the last level the screen closes.
                if (level == MainActivity.LEVEL_COUNT)
                    finish();
                else {
                    tv_level.setText("Level " + (level + 1));

                    // The next level's image follows the same "image{level}" naming as onCreate.
                    int id = getResources().getIdentifier("image" + level, "drawable", getPackageName());
                    puzzleView.setImageResource(id);

                    long best = settings.getLong("time" + field_size + "_" + level, 0);
                    best_time.setText("Best Time: " + best / 1000 + "sec");

                    // Counters and labels are reset for the new level; win is still true, so the
                    // timer loop runs again only after OnStart.
                    moves = 0;

                    time = 0;
                    tv_time.setText("0 sec");
                    ((TextView) findViewById(R.id.moves)).setText("0");
                    puzzleView.invalidate();
                }

            }
        }
    }
}
