package com.garvinex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garvinex.activity.Welcome;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The start: starts the stand-in server with stubs/data.json, launches Welcome with Robolectric as
 * the host, lets the splash pass, starts each screen that the app asks for and prints which one is
 * shown. Run by mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer(new File("stubs/data.json")).start();
		Activity screen = Robolectric.buildActivity(Welcome.class).setup().get();
		while (screen != null) {
			System.out.println("Shown: " + screen.getClass().getSimpleName());
			Intent next = null;
			for (int i = 0; i < 50 && (next = shadowOf(screen).getNextStartedActivity()) == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(10);
			}
			screen = next == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		server.stop();
	}
}
