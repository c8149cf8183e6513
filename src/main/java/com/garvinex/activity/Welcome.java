/*
 * Acts as a three-second splash and then routes the user by flags in the USER preferences. If the
 * Welcome flag is set, or absent, Entrance opens. A user without IsLogin is sent to LoginActivity
 * under NOLOGIN. A logged-in user is signed in in the background: getLoginTicket posts to
 * HttpUrl.Login and reads loginTicket, flowExecutionKey and errors. Empty errors with a logined
 * key go straight to loginSuccess; empty errors without one lead to login, which posts the stored
 * credentials with that ticket and key. Any error, parse failure or network failure ends in
 * loginDefault, whose LoginActivity result onActivityResult handles.
 */
package com.garvinex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Window;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvinex.R;
import com.garvinex.url.HttpUrl;
import com.garvinex.util.AsyncHttpClientUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面
 *
 */
public class Welcome extends Activity {
	SharedPreferences sp = null;
	/**
	 * Request code for LoginActivity, shared by the no-login branch and loginDefault so that
	 * onActivityResult treats both the same.
	 */
	private final int NOLOGIN = 0x01; // 未登录状态
	CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.welcome);
		sp = getSharedPreferences("USER", MODE_PRIVATE);

		// The timer runs 3000 ms in 1000 ms ticks; the ticks do nothing and only onFinish routes.
		timer = new CountDownTimer(3000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@SuppressWarnings("deprecation") 
			@Override
			public void onFinish() {
				if (sp.getBoolean("Welcome", true)) {
					Intent intent = new Intent(Welcome.this, Entrance.class);
					startActivity(intent);
					Welcome.this.finish();
				} else {
					// 判断是否已登录
					if (!sp.getBoolean("IsLogin", false)) {
						// 跳转到登录界面
						Intent itNoLogin = new Intent(Welcome.this, LoginActivity.class);
						Welcome.this.startActivityForResult(itNoLogin, NOLOGIN);
					} else {
						// Stored credentials default to empty strings when no account has been
						// saved.
						getLoginTicket(HttpUrl.Login, sp.getString("AccountNumber", ""), sp.getString("PassWord", ""), Welcome.this);
					}
				}
			}
		}.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel(); // a splash left within three seconds opens nothing
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A return under this code with RESULT_OK, a sign-in, leads to MainActivity; any other
		// closes the app. loginDefault uses the same code.
		case NOLOGIN: // 未登录状态
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(Welcome.this, MainActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		}
	}

	private void getLoginTicket(final String url, final String userName, final String psd, final Context context ) {
		AsyncHttpClient client = AsyncHttpClientUtil.getInstance(this);
		client.post(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// Only status 200 is parsed; any other success code ends here without leaving the
				// splash.
				if (i == 200) {
					String json = new String(bytes);

					try {
						// A reply without loginTicket, flowExecutionKey or errors throws here and
						// falls through to loginDefault.
						JSONObject jsonObject = new JSONObject(json);
						String loginTicket = jsonObject.getString("loginTicket");
						String flowExecutionKey = jsonObject.getString("flowExecutionKey");
						String errors = jsonObject.getString("errors");
						if (TextUtils.isEmpty(errors)) {
							if(jsonObject.has("logined")){
								loginSuccess();
							} else {
								// With no errors and no logined key, the ticket and execution key
								// are sent back with the credentials and the submit event.
								login(userName, psd, loginTicket, flowExecutionKey, "submit");
							}
						} else {
							System.out.println(errors);
							loginDefault();
						}
					} catch (JSONException e1) {
						loginDefault();
						e1.printStackTrace();

					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable throwable) {
				throwable.printStackTrace();
				loginDefault();
			}
		});
	}
	
	private void login(String phoneNumber, String userPass, String lt,
			String execution, String _eventId) {
		AsyncHttpClient client = AsyncHttpClientUtil
				.getInstance(this);
		RequestParams params = new RequestParams();
		params.put("username", phoneNumber);
		params.put("password", userPass);
		params.put("lt", lt);
		params.put("execution", execution);
		params.put("_eventId", _eventId);
		client.post(HttpUrl.Login, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json.trim());
					String errors = jsonObject.getString("errors");
					if (TextUtils.isEmpty(errors)) {
						// Empty errors without a "logined" key is no sign-in either.
						if (jsonObject.has("logined")) {
							loginSuccess();
						} else {
							loginDefault();
						}
					} else {
						loginDefault();
					}
					
				} catch (JSONException e1) {
					e1.printStackTrace();
					loginDefault();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable throwable) {
				loginDefault();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Finishing here removes the splash, so Back from MainActivity does not return to it.
	 */
	private void loginSuccess() {
		Intent intent = new Intent(Welcome.this,
				MainActivity.class);
		startActivity(intent);
		finish();
		System.out.println("后台登录成功");
	}

	/**
	 * The splash is not finished here; onActivityResult finishes it once LoginActivity returns.
	 */
	private void loginDefault() {
		Intent intent = new Intent(Welcome.this,
				LoginActivity.class);
		startActivityForResult(intent, NOLOGIN);
		System.out.println("后台登录失败");
	}
}
