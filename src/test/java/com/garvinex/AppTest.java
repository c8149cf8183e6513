/*
 * Robolectric tests of the screens that work without the network: Welcome's timed hand-off to
 * Entrance, Entrance's preference flag, MainActivity's service and buttons, and Shake's threshold.
 * They drive the paused main looper's clock by hand with idleFor, so delays run only when a test
 * advances time, and they use Host helpers to check which activity was started.
 */
package com.garvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.garvinex.activity.Entrance;
import com.garvinex.activity.MainActivity;
import com.garvinex.activity.Matching;
import com.garvinex.activity.Shake;
import com.garvinex.activity.Task;
import com.garvinex.activity.TestDifficulty;
import com.garvinex.activity.Welcome;
import com.garvinex.service.BackstageService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowVibrator;

/** The jobs that need no server. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * The application's own context, so the preferences read here are the ones the activities
	 * wrote.
	 */
	Context app = RuntimeEnvironment.getApplication();

	@Test
	public void welcomeOpensEntranceAfterThreeSecondsOnFirstLaunchUnlessLeftBefore() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// A second Welcome that the user leaves before its timer fires; it must start nothing.
		ActivityController<Welcome> left = Robolectric.buildActivity(Welcome.class).setup();
		// At 2900 ms, just under three seconds, the first Welcome has opened nothing yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(welcome).getNextStartedActivity());
		left.get().onBackPressed();
		left.pause().stop().destroy();
		// 200 ms more brings the clock to 3100 ms, past three seconds, so the first Welcome opens
		// Entrance and finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Host.started(welcome, Entrance.class);
		assertTrue(welcome.isFinishing());
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void entranceStoresTheFlagAndOpensMain() {
		Entrance entrance = Robolectric.buildActivity(Entrance.class).setup().get();
		entrance.findViewById(R.id.btnEnter).performClick();
		// The default is true, so reading false proves the click wrote the flag.
		assertFalse(app.getSharedPreferences("USER", 0).getBoolean("Welcome", true));
		Host.started(entrance, MainActivity.class);
	}

	@Test
	public void mainStartsTheServiceAndOpensItsThreeScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(BackstageService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		main.findViewById(R.id.btnTest).performClick();
		Host.started(main, TestDifficulty.class);
		main.findViewById(R.id.btnTask).performClick();
		Host.started(main, Task.class);
		main.findViewById(R.id.btnShake).performClick();
		Host.started(main, Shake.class);
	}

	@Test
	public void shakeAboveSeventeenOpensMatchingAndAtSeventeenDoesNothing() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowSensors.addSensor(accelerometer);
		Shake shake = Robolectric.buildActivity(Shake.class).setup().get();
		View topLine = shake.findViewById(R.id.shake_top_line);

		// Every axis here is at most 17 in size, so no shake is seen; the real sleep and one
		// second of looper time give any queued reaction the chance to appear.
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { -17, 17, 9.8f }).build());
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, topLine.getVisibility());
		assertNull(shadowOf(shake).getNextStartedActivity());
		assertFalse(shadowOf(shake.getSystemService(android.os.Vibrator.class)).isVibrating());

		// 17.5 on one axis passes the threshold: the top line shows and the device vibrates, then
		// the screen finishes, hides the line again and opens Matching with typeId 5.
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 17.5f, 9.8f }).build());
		Host.idleUntil(() -> topLine.getVisibility() == View.VISIBLE);
		assertTrue(((ShadowVibrator) shadowOf(shake.getSystemService(android.os.Vibrator.class))).isVibrating());
		Host.idleUntil(() -> shake.isFinishing());
		assertEquals(View.GONE, topLine.getVisibility());
		assertEquals(5L, Host.started(shake, Matching.class).getLongExtra("typeId", 0));
	}
}
