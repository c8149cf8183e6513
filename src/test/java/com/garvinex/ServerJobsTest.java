/*
 * Robolectric tests of the screens that call the backend, each run against a new StandInServer
 * loaded from stubs/data.json and stopped afterwards. They cover sign-in through LoginActivity and
 * through Welcome with stored credentials, the level-gated choice of difficulty, the quiz through
 * TestResult's score popup, network errors, and Task's reload after a lapsed session. Replies
 * arrive on real threads, so waits go through Host.idleUntil rather than a single looper idle.
 */
package com.garvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvinex.activity.LoginActivity;
import com.garvinex.activity.MainActivity;
import com.garvinex.activity.StartTest;
import com.garvinex.activity.Task;
import com.garvinex.activity.TestDifficulty;
import com.garvinex.activity.TestResult;
import com.garvinex.activity.Welcome;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The jobs that talk to the backend, against the stand-in with stubs/data.json. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	/**
	 * The USER preferences the app writes; the tests both seed and read them.
	 */
	SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("USER", 0);
	StandInServer server;

	@Before
	public void start() throws Exception {
		server = new StandInServer(new File("stubs/data.json")).start();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordsAndStoresTheSignIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty password is refused at once with a toast, before any request is made.
		Host.type(login, "13800000000", "");
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		Host.type(login, "13800000000", "654321");
		// A wrong password gets the server's error text as a toast, and the screen stays open.
		Host.idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		Host.type(login, "13800000000", "123456");
		Host.idleUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(prefs.getBoolean("IsLogin", false));
		assertEquals("13800000000", prefs.getString("AccountNumber", null));
		assertEquals("123456", prefs.getString("PassWord", null));
		// A right password stores the flag, both credentials and the id 1 that the account has in
		// the data file.
		assertEquals(1, prefs.getLong("User_Id", 0));
	}

	@Test
	public void welcomeSignsInWithStoredCredentialsOrAsksForThem() throws Exception {
		// Seeds a returning user whose guide was seen, so Welcome signs in by itself and opens
		// MainActivity.
		prefs.edit().putBoolean("Welcome", false).putBoolean("IsLogin", true).putString("AccountNumber", "13800000000").putString("PassWord", "123456").commit();
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		Host.idleUntil(welcome::isFinishing);
		Host.started(welcome, MainActivity.class);

		server.stop(); // a new stand-in knows no session, so Welcome signs in again
		server = new StandInServer(new File("stubs/data.json")).start();
		// A wrong stored password makes the automatic sign-in fail, so Welcome asks for
		// LoginActivity instead.
		prefs.edit().putString("PassWord", "changed").commit();
		Welcome again = Robolectric.buildActivity(Welcome.class).setup().get();
		// peek leaves the intent in place for Host.started to take.
		Host.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
		Intent login = Host.started(again, LoginActivity.class);
		Host.signIn(login);
		// Handing back RESULT_OK is what sends Welcome on to MainActivity.
		shadowOf(again).receiveResult(login, Activity.RESULT_OK, null);
		Host.started(again, MainActivity.class);
	}

	@Test
	public void testDifficultyUnlocksByLevelAndOpensStartTest() throws Exception {
		Host.signIn(null);
		TestDifficulty difficulty = Robolectric.buildActivity(TestDifficulty.class).setup().get();
		// A new account is at level 0, so polling waits until the level reply has locked the
		// middle tier.
		Host.idleUntil(() -> !difficulty.findViewById(R.id.llMiddle).isClickable());
		assertFalse(difficulty.findViewById(R.id.llSenior).isClickable());
		difficulty.findViewById(R.id.llPrimary).performClick();
		// The primary tier opens StartTest with Level 0.
		assertEquals(0, Host.started(difficulty, StartTest.class).getIntExtra("Level", -1));
	}

	@Test
	public void quizSubmitsEachPickAndTestResultShowsScoreAndLevel() throws Exception {
		Host.signIn(null);
		// Three right out of five gives 3 / 5 = 0.6, shown as 60.00%, which passes and raises the
		// level to 1.
		TestResult passed = Robolectric.buildActivity(TestResult.class, Host.answer(true, true, true, false, false)).setup().get();
		PopupWindow pop = popup(passed, "正确率：60.00%");
		// Row 3 is question 4, answered wrong: Host picks the first option whose value is not the
		// right answer A, here B.
		View row = ((ListView) passed.findViewById(R.id.lvPractice_Result)).getAdapter().getView(3, null, null);
		assertEquals("4.水的化学式是？", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("H2O\nCO2\nO2\n我的答案：B  正确答案：A", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		// A passed paper colours the popup differently from the failed one below.
		assertEquals(0xFFC8EBC8, ((ColorDrawable) pop.getContentView().getBackground()).getColor());
		assertEquals("闯关成功，升到1级", ((TextView) pop.getContentView().findViewById(R.id.tvPop_Txt)).getText().toString());
		pop.getContentView().findViewById(R.id.tvFinsh).performClick();
		assertFalse(pop.isShowing());
		assertTrue(passed.isFinishing());

		TestDifficulty difficulty = Robolectric.buildActivity(TestDifficulty.class).setup().get();
		// After the level up, the middle tier becomes clickable while the senior one stays locked.
		Host.idleUntil(() -> difficulty.findViewById(R.id.llMiddle).isClickable());
		assertFalse(difficulty.findViewById(R.id.llSenior).isClickable());

		// Two right out of five gives 40.00% and no level; continuing to answer closes the result
		// screen.
		TestResult failed = Robolectric.buildActivity(TestResult.class, Host.answer(false, false, true, true, false)).setup().get();
		pop = popup(failed, "正确率：40.00%");
		assertEquals(0xFFE0E0E0, ((ColorDrawable) pop.getContentView().getBackground()).getColor());
		pop.getContentView().findViewById(R.id.tvContinue_Answer).performClick();
		assertTrue(failed.isFinishing());
	}

	@Test
	public void aClosedResultShowsNoPopupAndTheQuizTellsOfNetworkErrors() throws Exception {
		Host.signIn(null);
		// Only created, not resumed, and closed with the back image before the server replies.
		TestResult closed = Robolectric.buildActivity(TestResult.class, Host.answer(true, true, true, true, true)).create().get();
		closed.findViewById(R.id.imgBack).performClick(); // before the replies come
		Host.idleUntil(() -> ((TextView) closed.findViewById(R.id.tvAccuracy)).length() > 0);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// The screen is already finishing when the level reply lands, so no popup is shown.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		String error = RuntimeEnvironment.getApplication().getString(R.string.Request_Defeat);
		StartTest test = Robolectric.buildActivity(StartTest.class, new Intent().putExtra("Level", 0)).setup().get();
		ListView options = test.findViewById(R.id.lvOption);
		Host.idleUntil(() -> options.getAdapter() != null);
		// Stopped after the options load, so only the pick's own post fails.
		server.stop();
		shadowOf(options).performItemClick(0);
		Host.idleUntil(options::isEnabled); // the pick can be made again
		assertEquals(error, ShadowToast.getTextOfLatestToast());
		int shown = ShadowToast.shownToastCount();
		// With the server still down, a new StartTest fails its first load with the same toast.
		Robolectric.buildActivity(StartTest.class, new Intent().putExtra("Level", 0)).setup();
		Host.idleUntil(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(error, ShadowToast.getTextOfLatestToast());
	}

	/** Waits for the result screen's accuracy, its rows and the popup of the level post. */
	private PopupWindow popup(TestResult result, String accuracy) throws Exception {
		Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(accuracy, ((TextView) result.findViewById(R.id.tvAccuracy)).getText().toString());
		// Five rows, one for each question of the paper.
		assertEquals(5, ((ListView) result.findViewById(R.id.lvPractice_Result)).getAdapter().getCount());
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void taskLoadsAfterTheSignInThatALapsedSessionAsksForAndReloadsOnPull() throws Exception {
		Task task = Robolectric.buildActivity(Task.class).setup().get();
		// With no sign-in the reply carries a loginTicket, so Task opens LoginActivity for request
		// code 1.
		Host.idleUntil(() -> shadowOf(task).peekNextStartedActivityForResult() != null);
		IntentForResult login = shadowOf(task).getNextStartedActivityForResult();
		assertEquals(1, login.requestCode);
		Host.signIn(login.intent);
		// RESULT_OK for that request makes Task load its list again, now signed in.
		shadowOf(task).receiveResult(login.intent, Activity.RESULT_OK, null);
		PullToRefreshListView list = task.findViewById(R.id.lvTask);
		Host.idleUntil(() -> list.getRefreshableView().getAdapter() != null);
		// The pull-to-refresh list wraps the adapter in a HeaderViewListAdapter, so the
		// TaskAdapter is unwrapped.
		ListAdapter tasks = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		assertEquals(2, tasks.getCount());
		View row = tasks.getView(0, null, list.getRefreshableView());
		assertEquals("每日答题", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("金币+10  进度 1/3", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		// Drains pending main-looper work before the drag starts.
		shadowOf(Looper.getMainLooper()).idle();
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)); // a pull from the top
		// Drags down 390 pixels in 10-pixel steps, from y 10 to 400.
		for (int y = 10; y <= 400; y += 10)
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
		// A reload installs a new adapter, so seeing a different instance shows the list was
		// fetched again.
		Host.idleUntil(() -> ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter() != tasks);
	}
}
