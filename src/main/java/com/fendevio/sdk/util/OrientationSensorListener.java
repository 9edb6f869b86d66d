/*
 * Only the last orientation is kept between events. It starts at -1, so the first valid reading
 * always counts as a change. Each event is mapped to a multiple of 90, and a new value is logged
 * through Logger; nothing reads it from outside.
 */
package com.fendevio.sdk.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 加速度传感器监听：由重力方向算出设备朝向角度（0/90/180/270，平放时不变）。
 */
public class OrientationSensorListener implements SensorEventListener {
    private int orientation = -1;

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = -event.values[0];
        float y = -event.values[1];
        float z = -event.values[2];
        // 手机接近平放时不判断
        if (4 * (x * x + y * y) < z * z) {
            return;
        }
        // Turns the in-plane gravity direction into degrees. Upright, values[1] = 9.8 gives y =
        // -9.8, and atan2(9.8, 0) = 90, so angle = 0.
        int angle = 90 - Math.round((float) Math.toDegrees(Math.atan2(-y, x)));
        // The subtraction can go negative, so the value is brought into 0..359; -30 becomes 330.
        angle = ((angle % 360) + 360) % 360;
        // Snaps to the nearest multiple of 90: 44 gives 0, 45 gives 90, and 330 gives (375 / 90) %
        // 4 = 0.
        int rounded = ((angle + 45) / 90 % 4) * 90;
        if (rounded != orientation) {
            orientation = rounded;
            Logger.msg("orientation:" + orientation);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
