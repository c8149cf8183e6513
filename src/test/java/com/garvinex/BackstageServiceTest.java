/*
 * Robolectric tests of BackstageService against a StandInServer loaded from stubs/data.json. After
 * a sign-in, the service that MainActivity starts receives pushed websocket messages and shows one
 * dialog per kind, and it reconnects after a close until it is destroyed. Dialogs are found
 * through ShadowDialog and closed by clicking their own views.
 */
package com.garvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.garvinex.activity.MainActivity;
import com.garvinex.activity.TestResult;
import com.garvinex.service.BackstageService;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** BackstageService over a real websocket to the stand-in, started as MainActivity asks after a sign-in. */
@RunWith(RobolectricTestRunner.class)
public class BackstageServiceTest {
	StandInServer server;
	ServiceController<BackstageService> service;

	@Before
	public void start() throws Exception {
		server = new StandInServer(new File("stubs/data.json")).start();
		Host.signIn(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Builds the service from the very intent MainActivity started, then runs onCreate and one
		// start command.
		service = Robolectric.buildService(BackstageService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/** Waits until the latest dialog shows text in view id, then clicks it closed. */
	private void clickClosed(int id, String text) throws Exception {
		// Polls until the newest dialog holds the view, since messages arrive on network threads.
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView view = dialog.findViewById(id);
		assertEquals(text, view.getText().toString());
		view.performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void eachMessageKindShowsItsDialog() throws Exception {
		Robolectric.buildActivity(TestResult.class, Host.answer(true, true, true, true, true)).setup();
		// Passing the five-question paper leads to the level 1 upgrade dialog.
		clickClosed(R.id.tvUpgrade, "恭喜你升到1级了！");

		int shown = ShadowDialog.getShownDialogs().size();
		// A system message shows no dialog: after it and an achievement, exactly one more dialog
		// has been shown.
		server.push(1, "{\"code\":\"system\",\"data\":{}}");
		server.push(1, "{\"code\":\"achievement\",\"data\":{\"id\":3,\"gold\":5,\"name\":\"答题新秀\",\"description\":\"连续答对五题\"}}");
		clickClosed(R.id.tvAD_Name, "答题新秀");
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

		server.push(1, "{\"code\":\"agreeFriend\",\"data\":{\"id\":7}}");
		Host.idleUntil(() -> ShadowDialog.getShownDialogs().size() == shown + 2);
		AlertDialog friend = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("用户ID7请求添加你为好友", shadowOf(friend).getMessage().toString());
		friend.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting sends the answer back, and the server records it as 1>7, the signed-in user
		// and the requester.
		Host.idleUntil(() -> server.friends.contains("1>7"));
	}

	@Test
	public void reconnectsThreeSecondsAfterACloseUntilDestroyed() throws Exception {
		// Waits until a push reaches the service, which shows the socket is open.
		Host.idleUntil(() -> server.push(1, "{\"code\":\"system\",\"data\":{}}"));
		server.disconnect();
		Thread.sleep(500);
		// 2900 ms of looper time is under the three-second delay, so the push below still finds no
		// connection.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse(server.push(1, "{\"code\":\"system\",\"data\":{}}"));
		Host.idleUntil(() -> server.push(1, "{\"code\":\"levelup\",\"data\":{\"level\":2}}"));
		clickClosed(R.id.tvUpgrade, "恭喜你升到2级了！");

		service.destroy();
		Thread.sleep(500);
		// Even well past the delay after destroy, a push finds no client, so no reconnect was
		// scheduled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Thread.sleep(1000);
		assertFalse(server.push(1, "{\"code\":\"system\",\"data\":{}}"));
	}
}
