/*
 * Tests the menu's round trip with the game under Robolectric. The first test clicks play and
 * checks that GameActivity was started for a result. It then plays a separate game to a win,
 * clicks the panel's fifth child so that game finishes, and feeds its result code and intent back
 * to the menu, which must then show Score: 329. The second test feeds back a cancelled result with
 * no data and expects the score text to stay empty.
 */
package com.belmenex.activity;

import static com.belmenex.activity.GameActivityTest.run;
import static com.belmenex.activity.GameActivityTest.startGame;
import static com.belmenex.activity.GameActivityTest.text;
import static com.belmenex.activity.GameActivityTest.winRound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belmenex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    @Test
    public void playOpensTheGameAndAWonRoundShowsItsScore() {
        PlayActivity menu = Robolectric.buildActivity(PlayActivity.class).setup().get();
        menu.findViewById(R.id.btn_play).performClick();
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), started.intent.getComponent().getClassName());

        // Robolectric only records the started intent, so winRound builds its own GameActivity,
        // and its result is handed back by hand at receiveResult.
        GameActivity game = winRound();
        ((ViewGroup) game.findViewById(R.id.cl_win_lose)).getChildAt(4).performClick();
        assertTrue(game.isFinishing());
        shadowOf(menu).receiveResult(started.intent, shadowOf(game).getResultCode(), shadowOf(game).getResultIntent());
        assertEquals("Score: 329", text(menu, R.id.tv_score));

        // A game started after a won round begins anew.
        GameActivity next = startGame();
        run(2000);
        assertEquals(View.GONE, next.findViewById(R.id.cl_win_lose).getVisibility());
    }

    @Test
    public void roundWithoutResultLeavesTheScore() {
        PlayActivity menu = Robolectric.buildActivity(PlayActivity.class).setup().get();
        menu.findViewById(R.id.btn_play).performClick();
        Intent game = shadowOf(menu).getNextStartedActivity();
        shadowOf(menu).receiveResult(game, Activity.RESULT_CANCELED, null);
        assertEquals("", text(menu, R.id.tv_score));
    }
}
