/*
 * Turns accelerometer readings into a coarse orientation code and reports only changes to a
 * listener. The code is 2 for portrait, and 1 or 3 for landscape depending on the sign of the x
 * reading. The constructor registers the sensor listener at once, and release unregisters it.
 * isCanSensor is true only when the device has an accelerometer.
 */
package com.jalvivia.linaction.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorHelper {

    private Context mContext;
    private SensorChangeListener mListener;
    private final String TAG = "SensorHelper";
    private boolean isCanSensor;

    private SensorEventListener mSensorEventListener;

    private Sensor sensor;
    private SensorManager sm;
    // 2: 竖屏, 1/3: 横屏
    private int orType = 2;

    public SensorHelper(Context context) {
        mContext = context;
        init();
    }

    public void setListener(SensorChangeListener listener) {
        mListener = listener;
    }

    public boolean isCanSensor() {
        return isCanSensor;
    }

    private void init() {

        sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // With no sensor service or no accelerometer, nothing is registered and isCanSensor stays
        // false.
        if (sm == null) {
            return;
        }
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//TYPE_ACCELEROMETER 重力感应  ，TYPE_ORIENTATION 方向传感器

        //如果没有重力感应器，就返回
        if (sensor == null) {
            return;
        }else{
            isCanSensor = true;
        }
        mSensorEventListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                // Readings that arrive while no listener is set are dropped without updating
                // orType.
                if (mListener == null) {
                    return;
                }
                float values0 = Math.abs(event.values[0]);
                float values1 = Math.abs(event.values[1]);
                // Readings whose axes are within 5 of each other leave the state as it is. For
                // example, x = 9 and y = 2 give a difference of 7 and count as landscape, while x
                // = 6 and y = 5 give 1 and are ignored.
                float diff = Math.abs(values0 - values1);
                if (diff < 5) {
                    return;
                }
                //方向判断
                if (values0>values1) {
                    int or;
                    // A positive x reading maps to 1 and a negative one to 3.
                    if(event.values[0]>0){
                        or = 1;
                    }else{
                        or = 3;
                    }
                    // The listener is called only when the code changes, never for the same value
                    // twice in a row.
                    if (orType == or) {
                        return;
                    }
                    orType = or;
                    mListener.onChange(orType);
                } else {
                    if (orType == 2) {
                        return;
                    }
                    orType = 2;
                    mListener.onChange(orType);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        // The UI delay rate limits how often readings arrive; every reading still goes through the
        // filters above.
        sm.registerListener(mSensorEventListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void release() {
        if (sm != null && mSensorEventListener != null) {
            sm.unregisterListener(mSensorEventListener);
        }
        // init is private and runs only in the constructor, so after release a new instance is
        // needed to listen again.
        sensor = null;
        sm = null;
    }

    public interface SensorChangeListener {
        void onChange(int mOrType);
    }

}
