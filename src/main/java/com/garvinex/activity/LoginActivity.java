/*
 * Signs the user in from the two fields through a chain of asynchronous posts: a first post to
 * HttpUrl.Login without parameters, a second one built from its reply, then a post to
 * HttpUrl.GetUserId. Every request goes through the shared AsyncHttpClientUtil client, so the
 * session its cookies hold after login is the one GetUserId and later screens use. The account and
 * password fields carry the typed values from onClick into the callbacks.
 */
package com.garvinex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvinex.R;
import com.garvinex.url.HttpUrl;
import com.garvinex.util.AsyncHttpClientUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录: the same two CAS posts as Welcome, then the user's id from GetUserId; on success the
 * credentials are stored and RESULT_OK is returned.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	EditText etAccount, etPassword;
	/**
	 * Set in onClick before the first post and read back when the form and the stored preferences
	 * are built.
	 */
	String account, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		etAccount = findViewById(R.id.etAccount);
		etPassword = findViewById(R.id.etPassword);
		findViewById(R.id.btnLogin).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		account = etAccount.getText().toString().trim();
		// Only the account is trimmed; the password is taken exactly as typed.
		password = etPassword.getText().toString();
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		login(null);
	}

	/**
	 * Without params this fetches loginTicket and flowExecutionKey; the second post carries the
	 * credentials with them.
	 */
	private void login(RequestParams params) {
		AsyncHttpClientUtil.getInstance(this).post(HttpUrl.Login, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					// getString throws when the reply has no errors key, which lands in the catch
					// below with no toast; an empty string means no error.
					String errors = jsonObject.getString("errors");
					if (!TextUtils.isEmpty(errors)) {
						Toast.makeText(LoginActivity.this, errors, Toast.LENGTH_SHORT).show();
					} else if (jsonObject.has("logined")) {
						fetchUserId();
					} else {
						// Neither errors nor logined: the reply carries the ticket pair, so the
						// credentials are posted with it through this same method.
						RequestParams form = new RequestParams();
						form.put("username", account);
						form.put("password", password);
						form.put("lt", jsonObject.getString("loginTicket"));
						form.put("execution", jsonObject.getString("flowExecutionKey"));
						form.put("_eventId", "submit");
						login(form);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				Toast.makeText(LoginActivity.this, R.string.Request_Defeat, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void fetchUserId() {
		AsyncHttpClientUtil.getInstance(this).post(HttpUrl.GetUserId, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The id comes from data.id; a reply without it is only printed, and the
					// screen stays open.
					long id = new JSONObject(new String(responseBody)).getJSONObject("data").getLong("id");
					getSharedPreferences("USER", MODE_PRIVATE).edit().putBoolean("IsLogin", true)
							.putString("AccountNumber", account).putString("PassWord", password)
							.putLong("User_Id", id).commit();
					setResult(RESULT_OK);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				Toast.makeText(LoginActivity.this, R.string.Request_Defeat, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
