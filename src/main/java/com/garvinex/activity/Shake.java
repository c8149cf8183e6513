/*
 * Turns a strong accelerometer reading into a short shake sequence and then opens the Matching
 * screen. The activity listens to the accelerometer only between onResume and onPause.
 * onSensorChanged starts a background thread that posts three steps to the UI thread half a second
 * apart: vibrate and split the top and bottom layouts apart, then vibrate and play the loaded
 * sound, then clear the isShake guard and slide the layouts back. The end of the return slide
 * hides the divider lines, starts Matching with typeId 5 and finishes this activity. The sound
 * pool lives from onCreate until onDestroy.
 */
package com.garvinex.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvinex.R;
import com.garvinex.util.CommonFunction;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class Shake extends FinalActivity implements SensorEventListener {
	@ViewInject(id=R.id.shake_top_layout)
	private LinearLayout topLayout;
	@ViewInject(id=R.id.shake_bottom_layout)
	private LinearLayout bottomLayout;
	@ViewInject(id=R.id.shake_top_line)
	private ImageView topLineIv;
	@ViewInject(id=R.id.shake_bottom_line)
	private ImageView bottomLineIv;
	@ViewInject(id=R.id.imgShake_Loading)
	private ImageView imgShake;
	@ViewInject(id=R.id.llShake_Prompt)
	private LinearLayout llShake;
	private SensorManager sensorManager = null;
	private Vibrator vibrator = null;
	/**
	 * Lets only one shake sequence run at a time; it is set when a sequence starts and cleared by
	 * the sequence's last UI step, about 1 s later.
	 */
	private boolean isShake = false;
	private SoundPool soundPool;
	/**
	 * Sound id returned by soundPool.load, used by the play call in the second shake step.
	 */
	int  sourceid;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake);
		CommonFunction.setActionBar(getActionBar());
		getActionBar().setTitle("摇一摇");
		// The divider lines stay hidden until a shake opens the layouts.
		topLineIv.setVisibility(View.GONE);
		bottomLineIv.setVisibility(View.GONE);
		sensorManager = (SensorManager) getSystemService(Activity.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		soundPool =new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		// Loading runs in the background; the returned id is kept for the play call in
		// onSensorChanged.
		sourceid = soundPool.load(this, R.raw.shake, 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here and registering in onResume means sensor events, and so new shake
		// sequences, arrive only while the activity is in the foreground.
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		// 当前为规定为1的加速器的数值变化，具体的加速器定义在API中找
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Values are in m/s² per axis and include gravity, so a phone lying still reads about
			// 9.8 on one axis and does not trigger; a reading above 17 on any single axis, e.g. x
			// = -18.2, counts as a shake.
			if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
					.abs(values[2]) > 17)) {
				// Readings that arrive while a sequence is running return here, so one shake
				// starts only one sequence.
				if (!isShake) {
					isShake = true;
				} else {
					return;
				}
				// The sleeps run on this worker thread so the UI thread is never blocked; each
				// view and sound step is posted back with runOnUiThread.
				new Thread() {
					public void run() {
						try {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									vibrator.vibrate(300);
									topLineIv.setVisibility(View.VISIBLE);
									bottomLineIv.setVisibility(View.VISIBLE);
									startAnimation(false);
								}
							});
							Thread.sleep(500);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									vibrator.vibrate(300);
									soundPool.play(sourceid, 1, 1, 0, 0, 1);
								}
							});
							Thread.sleep(500);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Clearing the guard here allows new shakes again from the
									// start of the closing slide.
									isShake = false;
									startAnimation(true);
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	/**
	 * Slides the top layout up and the bottom layout down by half their own heights when isBack is
	 * false, or back from those offsets to rest when it is true; e.g. isBack false moves the top
	 * layout from 0 to -0.5 of its height over 200 ms.
	 */
	private void startAnimation(boolean isBack) {
		float fromY1 = 0f, toY1 = 0f, fromY2 = 0f, toY2 = 0f;
		if (isBack) {
			fromY1 = -0.5f;
			toY1 = 0f;
			fromY2 = 0.5f;
			toY2 = 0f;
		} else {
			fromY1 = 0f;
			toY1 = -0.5f;
			fromY2 = 0f;
			toY2 = 0.5f;
		}
		TranslateAnimation topAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, fromY1,
				Animation.RELATIVE_TO_SELF, toY1);
		topAnimation.setDuration(200);
		// setFillAfter keeps each layout at its end offset, so the halves stay apart between the
		// opening slide and the closing slide.
		topAnimation.setFillAfter(true);
		TranslateAnimation bottomAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, fromY2,
				Animation.RELATIVE_TO_SELF, toY2);
		bottomAnimation.setDuration(200);
		bottomAnimation.setFillAfter(true);
		// 动画结束后跳转到匹配页面
		if (isBack) {
			// Only the closing slide gets a listener, and only on the bottom layout; both slides
			// last 200 ms, so its end marks the end of the whole sequence.
			bottomAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					topLineIv.setVisibility(View.GONE);
					bottomLineIv.setVisibility(View.GONE);
					Intent intent=new Intent(Shake.this,Matching.class);
					intent.putExtra("typeId", 5L);
					startActivity(intent);

					finish();
				}
			});
		}
		bottomLayout.startAnimation(bottomAnimation);
		topLayout.startAnimation(topAnimation);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		// The action bar's home button closes the screen; super still runs afterwards.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	private void startRotateAnimation() {
		llShake.setVisibility(View.VISIBLE);
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		operatingAnim.setInterpolator(new LinearInterpolator());

		imgShake.setAnimation(operatingAnim);

	}
}
