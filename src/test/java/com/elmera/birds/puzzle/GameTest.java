/*
 * Drives the puzzle app screen by screen under Robolectric. Each test launches MainActivity,
 * writes the shared preferences the screens read, and follows the chain of started activities
 * (Levels, GB, FS, V) by building each one from the intent the previous screen started. Preference
 * keys join a name, the board size and a level index, such as "level4_5" or "time3_0". The board
 * is read from PV's private random_pos list by reflection, and pieces are moved with synthetic
 * touch events. The clock only moves when the main looper is idled, so every timing check uses
 * tick.
 */
package com.elmera.birds.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Jobs 2 to 8: level picker, board size, opening a level, play, reshuffle, win and victory. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * The launcher and its default preferences, rebuilt before each test; tests write settings to
     * steer the screens and read it back to check what they stored.
     */
    MainActivity main;
    SharedPreferences settings;

    @Before
    public void launch() {
        // setup() runs create, start and resume, so any values the launcher writes on start are
        // already in place, and a test's own writes afterwards override them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settings = PreferenceManager.getDefaultSharedPreferences(main);
    }

    /** Starts the activity that the given one started last, as the phone would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // The shadow records each started intent without running it; checking the component's
        // class name first makes a wrong navigation fail here rather than as a null or cast error
        // later.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the intent hands the new activity the same extras, such as the chosen
        // level, that a real start would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    Levels openLevels() {
        // The click handler is called directly with a null view instead of going through a button.
        main.ClickNewGame(null);
        return next(main, Levels.class);
    }

    static View cell(Levels levels, int position) {
        GridView grid = (GridView) levels.findViewById(R.id.grid);
        // Passing null as the recycled view makes the adapter build a new cell, so its text, image
        // and lock can be read without laying out the grid.
        return grid.getAdapter().getView(position, null, grid);
    }

    GB openLevel(int size, int id) {
        // field_size is written before Levels opens because the level picker and the board both
        // depend on it.
        settings.edit().putInt("field_size", size).commit();
        Levels levels = openLevels();
        GridView grid = (GridView) levels.findViewById(R.id.grid);
        // The level index serves as both the position and the row id of the click.
        grid.performItemClick(cell(levels, id), id, id);
        GB gb = next(levels, GB.class);
        // The board is drawn once before any touch, as it would be on screen.
        draw(gb.puzzleView);
        return gb;
    }

    static void draw(PV pv) {
        // A 300×300 ARGB bitmap gives the view a real canvas to draw on.
        pv.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
    }

    static void touch(PV pv, int action, int i, int j) {
        // Touches land on the centre of cell (i, j): x = cell_width·i + cell_width/2 and y =
        // cell_height·j + cell_height/2, so with 75-pixel cells, i = 1 gives x = 112.5.
        pv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                pv.cell_width * i + pv.cell_width / 2f, pv.cell_height * j + pv.cell_height / 2f, 0));
    }

    /** Drags the piece at cell (i, j) onto cell (k, l), drawing between as the screen does. */
    static void drag(PV pv, int i, int j, int k, int l) {
        touch(pv, MotionEvent.ACTION_DOWN, i, j);
        draw(pv);
        // Move and up both land on the target cell; dragging a piece onto its own cell swaps
        // nothing and counts no move.
        touch(pv, MotionEvent.ACTION_MOVE, k, l);
        touch(pv, MotionEvent.ACTION_UP, k, l);
        draw(pv);
    }

    @SuppressWarnings("unchecked")
    static ArrayList<ArrayList<PV.Pos>> board(PV pv) throws Exception {
        // The first index of random_pos is the cell coordinate drag takes first and the second the
        // other; each entry is the piece now in that cell, and its x and y name the cell it
        // belongs in.
        Field f = PV.class.getDeclaredField("random_pos");
        f.setAccessible(true);
        // The list is returned itself, not copied, so later drags show up in it, and a reshuffle
        // that installs a new list is detectable by identity.
        return (ArrayList<ArrayList<PV.Pos>>) f.get(pv);
    }

    /** Drags each piece to its own cell until the board is solved. */
    static void solve(PV pv) throws Exception {
        // For each target cell (i, j) in turn, every cell is scanned for the piece that belongs at
        // (i, j) and that piece is dragged home; the swap sends the displaced piece to (a, b),
        // where a later target finds it. Cells already solved are never touched again, so at most
        // n·n drags are made.
        int n = pv.WIDTH_COUNT;
        ArrayList<ArrayList<PV.Pos>> board = board(pv);
        for (int i = 0; i < n; i++)
            for (int j = 0; j < n; j++)
                for (int a = 0; a < n; a++)
                    for (int b = 0; b < n; b++) {
                        PV.Pos p = board.get(a).get(b);
                        if (p.x == i && p.y == j && (a != i || b != j)) drag(pv, a, b, i, j);
                    }
    }

    static void tick(long millis) {
        // idleFor advances the main looper's clock and runs every message due within that span, so
        // GB's timer steps exactly as it would in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void levelPickerShowsEveryLevelWithItsLock() {
        // With field_size unset, the picker uses the size-4 keys, so storing 0 in "level4_5" locks
        // exactly the sixth cell.
        settings.edit().putInt("level4_5", 0).commit();
        Levels levels = openLevels();

        GridView grid = (GridView) levels.findViewById(R.id.grid);
        assertEquals(110, grid.getAdapter().getCount());
        for (int position = 0; position < 110; position++) {
            View cell = cell(levels, position);
            assertEquals("" + (position + 1), ((TextView) cell.findViewById(R.id.level)).getText().toString());
            assertNotNull(((ImageView) cell.findViewById(R.id.image0)).getDrawable());
            int lock = cell.findViewById(R.id.lock).getVisibility();
            // An unlocked cell hides its lock with INVISIBLE, not GONE.
            assertEquals(position == 5 ? View.VISIBLE : View.INVISIBLE, lock);
        }
    }

    @Test
    public void boardSizeIsPickedInFsAndUsedByLevels() {
        settings.edit().putInt("level3_2", 0).commit();
        main.ClickNewGame(null);
        // The controller is kept so Levels can later be paused and resumed, as happens when FS
        // closes.
        ActivityController<Levels> controller =
                Robolectric.buildActivity(Levels.class, shadowOf(main).getNextStartedActivity()).setup();
        Levels levels = controller.get();
        // "level3_2" does not matter while the board size is still 4.
        assertEquals(View.INVISIBLE, cell(levels, 2).findViewById(R.id.lock).getVisibility());

        levels.findViewById(R.id.size).performClick();
        FS fs = next(levels, FS.class);
        // The current size, 4, is marked with a translucent black background (alpha 0x3f); the
        // other sizes have none.
        assertEquals(0x3f000000, ((ColorDrawable) fs.findViewById(R.id.s4x4).getBackground()).getColor());
        assertNull(fs.findViewById(R.id.s3x3).getBackground());

        fs.findViewById(R.id.s3x3).performClick();
        assertEquals(3, settings.getInt("field_size", 0));
        assertTrue(fs.isFinishing());

        // After the resume, Levels uses the size-3 keys, so the 0 stored in "level3_2" now locks
        // cell 2.
        controller.pause().resume();
        assertEquals(View.VISIBLE, cell(levels, 2).findViewById(R.id.lock).getVisibility());
    }

    @Test
    public void openCellOpensItsLevelAndLockedCellOpensNothing() {
        // 12345 ms is shown as "12sec" in whole seconds, and storing 0 in "level4_7" locks the
        // eighth cell.
        settings.edit().putLong("time4_6", 12345).putInt("level4_7", 0).commit();
        Levels levels = openLevels();
        GridView grid = (GridView) levels.findViewById(R.id.grid);

        grid.performItemClick(cell(levels, 7), 7, 7);
        // Clicking a locked cell starts nothing.
        assertNull(shadowOf(levels).getNextStartedActivity());

        grid.performItemClick(cell(levels, 6), 6, 6);
        GB gb = next(levels, GB.class);
        // The title counts from one, so index 6 reads "Level 7".
        assertEquals("Level 7", text(gb, R.id.level));
        assertEquals("Best Time: 12sec", text(gb, R.id.best_time));
        assertEquals(4, gb.puzzleView.WIDTH_COUNT);
    }

    @Test
    public void dragSwapsTwoPiecesAndCountsAMove() throws Exception {
        GB gb = openLevel(4, 0);
        PV pv = gb.puzzleView;
        PV.Pos a = board(pv).get(0).get(0);
        PV.Pos b = board(pv).get(1).get(2);

        drag(pv, 0, 0, 1, 2);
        assertSame(b, board(pv).get(0).get(0));
        assertSame(a, board(pv).get(1).get(2));
        assertEquals("1", text(gb, R.id.moves));

        drag(pv, 3, 3, 3, 3);
        assertEquals("1", text(gb, R.id.moves));

        long time = gb.time;
        tick(1000);
        assertEquals(time + 1000, gb.time);
        // The time is shown as seconds with a fraction, such as "1.0 sec".
        assertEquals((gb.time / 1000f) + " sec", text(gb, R.id.time));

        // Back leaves the board; once it is destroyed, its clock stops.
        gb.onBackPressed();
        // onBackPressed alone does not destroy the activity here, so onDestroy is run explicitly
        // before checking that the clock has stopped.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(gb);
        time = gb.time;
        tick(1000);
        assertEquals(time, gb.time);
    }

    @Test
    public void reshuffleDialogPausesThenCancelsOrShuffles() throws Exception {
        GB gb = openLevel(3, 0);
        ArrayList<ArrayList<PV.Pos>> before = board(gb.puzzleView);
        // Two seconds are run first so that a clock reset after reshuffling can be told apart.
        tick(2000);

        gb.ClickRefresh(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A short idle lets the pause take effect before the frozen time is sampled.
        tick(100);
        long paused = gb.time;
        tick(1000);
        assertEquals(paused, gb.time);

        dialog.findViewById(R.id.info).performClick();
        assertFalse(dialog.isShowing());
        tick(1000);
        // Cancelling closes the dialog and the clock runs again from where it stopped.
        assertTrue(gb.time >= paused + 1000);

        gb.ClickRefresh(null);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();
        // Confirming the dialog starts the clock over, and the check on identity proves a new
        // board list took the old one's place.
        assertTrue(gb.time < 1000);
        assertNotSame(before, board(gb.puzzleView));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void winKeepsOnlyBetterRecordsUnlocksNextAndShowsVictory() throws Exception {
        // No record yet: the result is kept.
        settings.edit().putInt("level3_1", 0).commit();
        GB gb = openLevel(3, 0);
        tick(500);
        solve(gb.puzzleView);
        assertTrue(gb.win);
        assertEquals(gb.time, settings.getLong("time3_0", 0));
        assertEquals(gb.moves, settings.getInt("moves3_0", 0));
        assertEquals(1, settings.getInt("level3_1", 0));
        assertEquals(V.class.getName(),
                shadowOf(gb).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // A better record stays; a worse one is replaced.
        settings.edit().putLong("time4_3", 1).putInt("moves4_3", 1000).commit();
        gb = openLevel(4, 3);
        tick(500);
        solve(gb.puzzleView);
        assertEquals(1, settings.getLong("time4_3", 0));
        assertEquals(gb.moves, settings.getInt("moves4_3", 0));
    }

    @Test
    public void victoryNextLoadsNextLevelAndBackClosesBoard() throws Exception {
        // The best time of index 5 is stored so the next level's title line can be checked after
        // Next, reading "Best Time: 3sec".
        settings.edit().putLong("time3_5", 3000).commit();
        GB gb = openLevel(3, 4);
        solve(gb.puzzleView);
        Intent request = shadowOf(gb).getNextStartedActivityForResult().intent;
        V v = Robolectric.buildActivity(V.class, request).setup().get();

        v.onBackPressed();
        // Back on the victory screen is ignored, so the player has to choose Next or Back.
        assertFalse(v.isFinishing());

        v.ClickNext(null);
        assertTrue(v.isFinishing());
        // Robolectric does not pass results back on its own, so V's result code is handed to GB by
        // hand.
        shadowOf(gb).receiveResult(request, shadowOf(v).getResultCode(), null);
        assertEquals("Level 6", text(gb, R.id.level));
        assertEquals("Best Time: 3sec", text(gb, R.id.best_time));
        assertEquals("0", text(gb, R.id.moves));
        assertEquals("0 sec", text(gb, R.id.time));
        assertFalse(gb.isFinishing());

        // The new level is drawn before it is solved, as after any board change.
        draw(gb.puzzleView);
        solve(gb.puzzleView);
        request = shadowOf(gb).getNextStartedActivityForResult().intent;
        v = Robolectric.buildActivity(V.class, request).setup().get();
        v.ClickBack(null);
        shadowOf(gb).receiveResult(request, shadowOf(v).getResultCode(), null);
        assertTrue(gb.isFinishing());

        // Index 109 is the last of the 110 levels, so there is no level to go on to.
        gb = openLevel(3, 109);
        solve(gb.puzzleView);
        request = shadowOf(gb).getNextStartedActivityForResult().intent;
        // The result code V.NEXT is delivered directly, without building V; GB has no later level
        // to load, so it finishes.
        shadowOf(gb).receiveResult(request, V.NEXT, null);
        assertTrue(gb.isFinishing());
    }
}
