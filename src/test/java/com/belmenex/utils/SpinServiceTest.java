/*
 * Tests that a shake turns back the most recently matched pair in a game that was played again
 * after a win. The test registers a Robolectric accelerometer, wins a round, clicks the panel's
 * fourth child and matches two pairs. move then sends sensor events straight to the registered
 * listeners. A weak event changes nothing, two strong events 20 ms apart count as one shake, and a
 * strong event a second later turns back the older pair as well. Matching afterwards still works.
 */
package com.belmenex.utils;

import static com.belmenex.activity.GameActivityTest.matchPairs;
import static com.belmenex.activity.GameActivityTest.pictures;
import static com.belmenex.activity.GameActivityTest.run;
import static com.belmenex.activity.GameActivityTest.shown;
import static com.belmenex.activity.GameActivityTest.winRound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;

import com.belmenex.R;
import com.belmenex.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpinServiceTest {
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private ShadowSensorManager sensors;

    private void move(float x) {
        // With (x, 0, 9.8), x = 3 stays near 1 g, below the shake level, while x = 40 gives about
        // 4.2 g, above it.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0, 9.8f}).build());
        run(20);
    }

    private static List<Integer> faceUp(GameActivity game) {
        List<Integer> cells = new ArrayList<>();
        for (int cell = 0; cell < 20; cell++) {
            if (shown(game, cell) != R.drawable.ic_star) cells.add(cell);
        }
        return cells;
    }

    @Test
    public void shakeTurnsTheLatestMatchedPairBack() {
        Context app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        GameActivity game = winRound();
        // Shakes reach the board of the game played again, not the one it replaced.
        ((ViewGroup) game.findViewById(R.id.cl_win_lose)).getChildAt(3).performClick();
        run(100);
        int[] pictures = pictures(game);
        run(3000);
        matchPairs(game, pictures, 1);
        List<Integer> older = faceUp(game);
        matchPairs(game, pictures, 1);
        List<Integer> both = faceUp(game);
        // Two matched pairs leave four cells face up.
        assertEquals(4, both.size());

        move(3);
        assertEquals(both, faceUp(game));
        // Strong events close together are one shake: only the latest pair turns back.
        move(40);
        move(40);
        assertEquals(older, faceUp(game));
        // Waiting 1000 ms puts the next strong event at least SHAKE_GAP after the last accepted
        // shake.
        run(1000);
        move(40);
        assertEquals(List.of(), faceUp(game));

        matchPairs(game, pictures, 1);
        assertNotEquals(List.of(), faceUp(game));
    }
}
