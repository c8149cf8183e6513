package com.garvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinex.activity.LoginActivity;
import com.garvinex.activity.StartTest;
import com.garvinex.activity.TestResult;
import com.garvinex.bean.Option;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** The host's part in the tests: runs the main looper and its clock, and starts what the app asks for. */
public class Host {
	static final String ANSWERS = "BACAD"; // the right option of each question in stubs/data.json

	/** Lets the main looper and its clock run, with real time for network threads, until done holds. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Fills LoginActivity's fields and presses its button. */
	public static void type(Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.etAccount)).setText(account);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
	}

	/** Signs in with the stand-in's account through LoginActivity, started by the host or by the app. */
	public static void signIn(Intent intent) throws InterruptedException {
		Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(login, "13800000000", "123456");
		idleUntil(login::isFinishing);
	}

	/** The intent that from started last, checked to open type. */
	public static Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	/** Answers the paper through the option list, right or wrong by question, and returns the intent that opens TestResult. */
	public static Intent answer(boolean... right) throws Exception {
		StartTest test = Robolectric.buildActivity(StartTest.class, new Intent().putExtra("Level", 0)).setup().get();
		ListView options = test.findViewById(R.id.lvOption);
		ImageView mark = test.findViewById(R.id.imgAnswer), img = test.findViewById(R.id.imgQuestion);
		int streak = 0;
		for (int i = 0; i < right.length; i++) {
			String num = (i + 1) + "/" + right.length;
			idleUntil(() -> options.isEnabled() && num.equals(((TextView) test.findViewById(R.id.tvQuestionNum)).getText().toString()));
			if (i == 1)
				idleUntil(() -> img.getVisibility() == View.VISIBLE && shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.default_horizontalimg);
			int pick = 0;
			while (((Option) options.getAdapter().getItem(pick)).getValue().equals(String.valueOf(ANSWERS.charAt(i))) != right[i])
				pick++;
			mark.setImageDrawable(null); // so that the icon of this pick is told from the last one
			shadowOf(options).performItemClick(pick);
			TextView row = (TextView) options.getAdapter().getView(pick, null, options);
			assertEquals(right[i] ? R.drawable.answer_right : R.drawable.answer_wrong, shadowOf(row.getCompoundDrawables()[2]).getCreatedFromResId());
			streak = right[i] ? streak + 1 : 0;
			int icon = streak == 0 ? R.drawable.answer_wrong : streak < 3 ? R.drawable.answer_right : R.drawable.answer_good;
			idleUntil(() -> mark.getDrawable() != null && shadowOf(mark.getDrawable()).getCreatedFromResId() == icon);
		}
		idleUntil(test::isFinishing);
		return started(test, TestResult.class);
	}
}
