/*
 * Turns accelerometer readings into local shake broadcasts for a bound client. The client binds,
 * gets SensorBind from onBind and calls notifyService with the listen_message string; only then
 * does the service register for accelerometer events. An event above SHAKE_GRAVITY that comes at
 * least SHAKE_GAP after the last accepted one broadcasts the change action with the move extra set
 * to false. onDestroy unregisters the listener only if registration happened.
 */
package com.belmenex.utils;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmenex.R;

public class SpinService extends Service implements SensorEventListener {
    // Acceleration, in multiples of gravity, above which a movement counts as a shake.
    private static final float SHAKE_GRAVITY = 2.5f;
    // Strong events within this time of a shake belong to the same shake.
    private static final long SHAKE_GAP = 1000;
    private final SensorBind mBinder = new SensorBind();
    private SensorManager mSensorManager;
    /**
     * Starts one gap back, so the gap check passes for the first strong event even when
     * elapsedRealtime is near zero.
     */
    private long mLastShake = -SHAKE_GAP;

    public class SensorBind extends Binder {
        public void notifyService(String message) {
            if (message.equals(getString(R.string.listen_message))) {
                mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                mSensorManager.registerListener(SpinService.this,
                        mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Example: (40, 0, 9.8) has a magnitude of about 41.2 m/s², about 4.2 g, which counts as a
        // shake; (3, 0, 9.8) gives about 1.05 g, which does not.
        double gravities = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        if (gravities > SHAKE_GRAVITY && now - mLastShake >= SHAKE_GAP) {
            mLastShake = now;
            Intent intent = new Intent(getString(R.string.change)).putExtra(getString(R.string.move), false);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }
}
