/*
 * Wraps the device pressure sensor. Once started, it receives readings on the thread that called
 * startListening, converts them to pascals, caches the latest value and its timestamp, and pushes
 * each reading to a single registered listener. A listener set later gets the cached reading at
 * once, so callers can either poll getPressure and getTimestamp or wait for callbacks.
 * stopListening unregisters from the SensorManager.
 */
package com.renrinix.freeflight.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Barometer {

    private static final int FROM_HECTOPASCAL_TO_PASCAL_MULTIPLICATOR = 100;
    private float mPressure;
    private long mTimestamp;
    @Nullable
    private Listener mListener;
    @NonNull
    private final SensorManager mSensorManager;

    @NonNull
    private final SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_PRESSURE:
                    // Sensor values arrive in hectopascals, so 1013.25 hPa becomes 101325 Pa. The
                    // stored timestamp is the event's nanosecond timestamp.
                    mPressure = event.values[0] * FROM_HECTOPASCAL_TO_PASCAL_MULTIPLICATOR;
                    mTimestamp = event.timestamp;
                    if (mListener != null) {
                        mListener.onChange(mPressure, mTimestamp);
                    }
                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public Barometer(@NonNull Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void startListening() {
        // Without a pressure sensor nothing is registered and no callbacks ever arrive.
        if (hasBarometer()) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // with a Looper, and sensor callbacks are delivered on that thread.
            Handler handler = new Handler();
            mSensorManager.registerListener(mSensorEventListener,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE),
                    SensorManager.SENSOR_DELAY_UI,
                    handler);
        }
    }

    public void stopListening() {
        mSensorManager.unregisterListener(mSensorEventListener);
    }

    public void setListener(@NonNull Listener listener) {
        // Setting the same listener again does nothing, and a different one replaces the previous
        // one. Before the first sensor event, the values pushed here are the field defaults 0 and
        // 0.
        if (mListener != listener) {
            mListener = listener;
            if (hasBarometer()) {
                mListener.onChange(mPressure, mTimestamp);
            }
        }
    }

    public void removeListener(@NonNull Listener listener) {
        // Clears only when the given listener is the current one, so a listener that was already
        // replaced cannot remove its replacement.
        if (mListener == listener) {
            mListener = null;
        }
    }

    public float getPressure() {
        return mPressure;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    private boolean hasBarometer() {
        return mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null;
    }

    public interface Listener {
        void onChange(float pressure, long timestamp);
    }
}
