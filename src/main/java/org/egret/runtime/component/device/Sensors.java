package org.egret.runtime.component.device;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.egret.runtime.core.JNIShell;

/**
 * The accelerometer, listened to while the player runs and handed to the engine.
 */
public class Sensors {
    private static SensorManager manager;
    private static Sensor accelerometer;
    /**
     * One static listener for the process; calling init again replaces the manager and sensor.
     */
    private static final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[0], [1] and [2] are the x, y and z axes.
            JNIShell.onAccelerometer(event.values[0], event.values[1], event.values[2]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    // A new player runs at once, so listening starts here.
    public static void init(Activity activity) {
        manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // null when the device has no accelerometer.
        accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        onResume();
    }

    // With no accelerometer, registerListener refuses and returns false.
    public static void onResume() {
        manager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Valid only between init and destroy; manager is null otherwise.
     */
    public static void onPause() {
        manager.unregisterListener(listener);
    }

    public static void destroy() {
        // Unregister before dropping the manager, or events keep coming.
        onPause();
        manager = null;
        accelerometer = null;
    }
}
