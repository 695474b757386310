package com.cm.show.pages.photo.camera.face;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows the device's accelerometer between start and stop and keeps which way the device is
 * held (0 upright, 1 turned left, 2 upside down, 3 turned right), for the face detector to know
 * how faces stand in the camera picture. A device without the sensor stays upright.
 */
public class Accelerometer implements SensorEventListener {
    private static volatile int sDirection = 0;

    private final SensorManager sensorManager;
    private boolean started = false;

    public Accelerometer(Context context) {
        sensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        if (started || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (!started || sensorManager == null) {
            return;
        }
        sensorManager.unregisterListener(this);
        started = false;
    }

    /** Which way the device was last seen held. */
    public static int getDirection() {
        return sDirection;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        // Gravity pulls along the axis that points down the most.
        if (Math.abs(x) > Math.abs(y)) {
            sDirection = x > 0 ? 1 : 3;
        } else {
            sDirection = y > 0 ? 0 : 2;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
