/*
 * Robolectric tests and helpers that play GameActivity by tapping its grid cells while driving the
 * main looper by hand. startGame hands the activity a SpinService binder, and pictures reads each
 * cell's hidden drawable id. tap, shown and matchPairs act on and inspect cells, and winRound
 * chains them into a full round with one mismatch. The tests check the win panel and the returned
 * score, a loss after three minutes, and a fresh board after playing again. Other test classes
 * reuse these static helpers.
 */
package com.belmenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmenex.R;
import com.belmenex.utils.SpinService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /** Runs the main looper for ms; the game's timer reposts itself at once, so idle() would not return. */
    public static void run(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            // The code takes zero to mean no queued task; in that case, or when the next task is
            // due after end, the clock jumps to end, which also ends the loop.
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
            } else {
                // Runs only the next task, so end is checked again after each one.
                looper.runOneTask();
            }
        }
    }

    /** The drawable ids that the preview shows, cell by cell, right after the game starts. */
    public static int[] pictures(Activity game) {
        GridView grid = game.findViewById(R.id.gv_view);
        int[] pictures = new int[grid.getCount()];
        for (int cell = 0; cell < pictures.length; cell++) {
            // Narrows the adapter's long item id, which this helper reads as the cell's hidden
            // drawable id.
            pictures[cell] = (int) grid.getItemIdAtPosition(cell);
        }
        return pictures;
    }

    public static void tap(Activity game, int cell) {
        GridView grid = game.findViewById(R.id.gv_view);
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
    }

    public static int shown(Activity game, int cell) {
        GridView grid = game.findViewById(R.id.gv_view);
        // Reads the resource the cell's drawable was made from; in these tests ic_star is what a
        // hidden cell shows.
        return shadowOf(((ImageView) grid.getChildAt(cell)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the first count pairs of cells that show the star and hide the same picture. */
    public static void matchPairs(Activity game, int[] pictures, int count) {
        for (int first = 0; first < pictures.length && count > 0; first++) {
            // The inner loop stops as soon as the first cell no longer shows the star, so each
            // cell is matched at most once.
            for (int second = first + 1; second < pictures.length && shown(game, first) == R.drawable.ic_star; second++) {
                if (pictures[second] == pictures[first] && shown(game, second) == R.drawable.ic_star) {
                    tap(game, first);
                    tap(game, second);
                    // Gives the game 20 ms of looper time to act on the pair before the next taps.
                    run(20);
                    count--;
                }
            }
        }
    }

    /** Starts GameActivity, doing the system's part of binding SpinService. */
    public static GameActivity startGame() {
        Application app = RuntimeEnvironment.getApplication();
        SpinService service = Robolectric.buildService(SpinService.class).create().get();
        // Registers the created service's binder for the SpinService intent, so the game's bind
        // for that intent receives it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SpinService.class),
                new ComponentName(app, SpinService.class), service.onBind(null));
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Plays a game to the end with one mismatch. */
    public static GameActivity winRound() {
        GameActivity game = startGame();
        int[] pictures = pictures(game);
        run(3000);
        assertTrue(text(game, R.id.tv_timer).matches("0:01:\\d{3}"));
        int other = 1;
        while (pictures[other] == pictures[0]) other++;
        tap(game, 0);
        tap(game, other);
        run(700);
        assertEquals(pictures[other], shown(game, other));
        // 700 ms after the taps the second card still shows its picture; 200 ms later both show
        // the star again.
        run(200);
        assertEquals(R.drawable.ic_star, shown(game, 0));
        assertEquals(R.drawable.ic_star, shown(game, other));
        matchPairs(game, pictures, 1);
        assertEquals("Matches: 1", text(game, R.id.tv_matches));
        // Nine more pairs finish the ten pairs of the 20-cell board.
        matchPairs(game, pictures, 9);
        run(20);
        return game;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void roundPlayedByTappingCellsIsWonAndHandsBackTheScore() {
        GameActivity game = winRound();
        assertEquals(View.VISIBLE, game.findViewById(R.id.cl_win_lose).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_win).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.iv_lose).getVisibility());
        assertNotNull(((GridView) game.findViewById(R.id.gv_view)).getChildAt(0).getAnimation());
        // Ten matches at 45 - 11 each, and one mismatch at 11.
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        // That is 10 × 34 = 340, less 11, giving 329.
        assertEquals("329", shadowOf(game).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void roundLeftAloneIsLostAfterThreeMinutes() {
        GameActivity game = startGame();
        // 1500 + 180000 - 1000 = 180500 ms stays short of the loss; the next 2000 ms cross it.
        run(1500 + 3 * 60_000 - 1000);
        assertEquals(View.GONE, game.findViewById(R.id.cl_win_lose).getVisibility());
        run(2000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.cl_win_lose).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_lose).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.iv_win).getVisibility());
    }

    @Test
    public void againAfterWinStartsANewBoard() {
        GameActivity game = winRound();
        ViewGroup panel = game.findViewById(R.id.cl_win_lose);
        // The panel's fourth child is the one these tests use to play again.
        panel.getChildAt(3).performClick();
        run(3000);
        assertEquals(View.GONE, panel.getVisibility());
        for (int cell = 0; cell < 20; cell++) {
            assertEquals(R.drawable.ic_star, shown(game, cell));
        }
        assertEquals("Matches: 0", text(game, R.id.tv_matches));
    }
}
