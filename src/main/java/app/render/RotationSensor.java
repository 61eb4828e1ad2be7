/*
 * Listens to the rotation-vector sensor and reports each reading through the callback as angle
 * changes measured from the first reading's orientation. The constructor only looks the sensor up
 * and does not register this listener. If the device has no such sensor, a toast is shown and
 * sensor stays null.
 */
package app.render;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.Toast;

import com.norvenor.live.wallpapers.R;

/**
 * Turns rotation-vector readings into angle changes relative to the matrix held in referenceRotation.
 */
public class RotationSensor implements SensorEventListener {

    public interface RotationCallback {
        void onRotationDelta(float[] deltaRotation);
    }

    public SensorManager sensorManager;
    public Sensor sensor;
    public RotationCallback callback;
    /**
     * Stays null until the first event arrives. Setting it back to null makes the next reading the
     * new reference orientation.
     */
    public float[] referenceRotation;
    public boolean ready = false;

    public RotationSensor(Context ctx, RotationCallback callback) {
        this.callback = callback;
        sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor == null) {
            Toast.makeText(ctx, R.string.rotation_sensor_not_support, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A 9-element array gives a 3x3 matrix, and getAngleChange needs the current and reference
        // matrices to be the same size.
        float[] rotationMatrix = new float[9];
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        if (referenceRotation == null) {
            // the first reading becomes the reference orientation
            referenceRotation = rotationMatrix;
        } else {
            float[] delta = new float[3];
            // delta receives the angles about the z, x and y axes, in radians, between the
            // reference and the current orientation.
            SensorManager.getAngleChange(delta, rotationMatrix, referenceRotation);
            callback.onRotationDelta(delta);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
