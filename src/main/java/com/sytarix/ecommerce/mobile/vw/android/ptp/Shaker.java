/*
 * Watches the accelerometer and reports shaking through Callback: the constructor registers a
 * listener at UI rate, and close unregisters it. Each reading whose change in summed axes per
 * nanosecond exceeds SHAKE_THRESHOLD counts as a shake, and every SHAKES_TO_TRIGGER counted shakes
 * call isShaking. isShaking fires shakingStarted only the first time since the last stop. A
 * reading at or below the threshold calls isNotShaking, which fires shakingStopped once more than
 * gap milliseconds have passed since the last recorded shake.
 */
package com.sytarix.ecommerce.mobile.vw.android.ptp;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class Shaker {

  static float SHAKE_THRESHOLD = 0.0000005f ;
  static int SHAKES_TO_TRIGGER = 2;
  /**
   * This field is static, so the count is shared by every Shaker instance and survives a new one
   * being built.
   */
  static int noOfShakes;
  private SensorManager mgr=null;
  private long lastShakeTimestamp = 0;
  private long gap = 0;
  private Callback cb = null;
  private long now = 0;
  private long timeDiff = 0;
  private long lastUpdate = 0;
  private long lastShake = 0;
  private float x = 0;
  private float y = 0;
  private float z = 0;
  private float lastX = 0;
  private float lastY = 0;
  private float lastZ = 0;
  private float force = 0;
  
  ImageView ptp;

  public Shaker(Context ctxt, long gap, Callback cb, ImageView ptp) {
		this.gap = gap;
		this.cb = cb;
			this.ptp = ptp;			
			mgr=(SensorManager)ctxt.getSystemService(Context.SENSOR_SERVICE);
			mgr.registerListener(listener,
					mgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
  }

  private SensorEventListener listener=new SensorEventListener() {
    public void onSensorChanged(SensorEvent e) {
		if (e.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			double squaresum = e.values[0] * e.values[0] + 
									e.values[1] * e.values[1] + 
									e.values[2] * e.values[2];
			now = e.timestamp;
			x = e.values[0];
			y = e.values[1];
			z = e.values[2];

			if (lastUpdate == 0) {
				lastUpdate = now;
				lastShake = now;
				lastX = x;
				lastY = y;
				lastZ = z;
			} else {
				timeDiff = now - lastUpdate;
				if (timeDiff > 0) {
					// Event timestamps are in nanoseconds, so a summed change of 10 over 20 ms
					// gives 10 / 20,000,000 = 0.0000005; that equals the threshold and does not
					// count.
					force = Math.abs(x + y + z - lastX - lastY - lastZ)
					/ timeDiff;
					
					if (force > SHAKE_THRESHOLD) {
						// gap is in milliseconds; multiplying by 1,000,000 matches the nanosecond
						// timestamps.
						if ((now - lastShake) >= gap * 1000000L) {
							noOfShakes++;
							if (noOfShakes == SHAKES_TO_TRIGGER) {
								isShaking();
								noOfShakes = 0;
							}
						}
						lastShake = now;
						
					} else {
						isNotShaking();
					}
					lastX = x;
					lastY = y;
					lastZ = z;
					lastUpdate = now;
				}
			}
		}
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
      // ignore
    }
  };

  public void rotateImage(float ptpX, float ptpY) {
	  float oldDegree = (float)(0.0*Math.PI/180);
	  float max = 20.0f;
	 float newDegree = oldDegree + max * ptpX;
	  Animation rotateAnimation = new RotateAnimation(oldDegree, newDegree);
		rotateAnimation.setDuration(3);
		rotateAnimation.setFillAfter(true);
		ptp.startAnimation(rotateAnimation);
  }
  
  public void close() {
	    mgr.unregisterListener(listener);
  }

  private void isShaking() {
		long now = SystemClock.uptimeMillis();

		// A zero timestamp means no shake is in progress, so only the first trigger after a stop
		// notifies the callback.
		if (lastShakeTimestamp == 0) {
			lastShakeTimestamp = now;

			if (cb != null) {
				cb.shakingStarted();
			}
		} else {
			lastShakeTimestamp = now;
		}
	}
	private void isNotShaking() {
		long now = SystemClock.uptimeMillis();

		if (lastShakeTimestamp > 0) {
			if ((now - lastShakeTimestamp) > gap) {
				lastShakeTimestamp = 0;

				if (cb != null) {
					noOfShakes = 0;
					cb.shakingStopped();
				}
			}
		}
	}

  public interface Callback {
    void shakingStarted();

    void shakingStopped();
  }

}
