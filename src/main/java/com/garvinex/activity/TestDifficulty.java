/*
 * Shows three test-level panels, unlocks them according to the level the server reports, and opens
 * StartTest with the chosen level. Each time the screen resumes, WhetherSign posts to
 * HttpUrl.Whether_Sign and stores the reply's success flag and data.level in fields. Its onFinish
 * then calls initData, which redraws the panels from level. Until that reply arrives, initView has
 * already drawn the level-0 layout. Tapping an open panel starts StartTest with a Level extra of
 * 0, 1 or 2.
 */
package com.garvinex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garvinex.R;
import com.garvinex.url.HttpUrl;
import com.garvinex.util.AsyncHttpClientUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试等级选择
 */
public class TestDifficulty extends FinalActivity implements View.OnClickListener{
	@ViewInject(id=R.id.llPrimary)
	LinearLayout llPrimary;
	@ViewInject(id=R.id.llMiddle)
	LinearLayout llMiddle;
	@ViewInject(id=R.id.llSenior)
	LinearLayout llSenior;
	@ViewInject(id=R.id.tvPrimary)
	TextView tvPrimary;
	@ViewInject(id=R.id.tvMiddle)
	TextView tvMiddle;
	@ViewInject(id=R.id.tvSenior)
	TextView tvSenior;
	int level = 0; // 服务器返回的等级
	boolean isSign;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.test_difficulty);
		
		initView();
		
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// setOnClickListener also makes each panel clickable, so initData runs after this to
		// lock them by level 0 until the server's level comes.
		findViewById(R.id.imgReturn).setOnClickListener(this);
		llPrimary.setOnClickListener(this);
		llMiddle.setOnClickListener(this);
		llSenior.setOnClickListener(this);
		initData();
	}

	/**
	 * Applies the lock state for the current level. Level 0 opens only the primary panel, and
	 * level 1 opens primary and middle. Any other value, such as 2 or -1, opens all three. An open
	 * panel gets lock_open and test_color. A locked one gets lock_close, test_close_color and
	 * setClickable(false), so its click never reaches onClick.
	 */
	private void initData() {
		if (level == 0) {
			llPrimary.setClickable(true);
			llPrimary.setBackground(getResources().getDrawable(R.drawable.lock_open));
			tvPrimary.setTextColor(getResources().getColor(R.color.test_color));

			llMiddle.setClickable(false);
			llMiddle.setBackground(getResources().getDrawable(R.drawable.lock_close));
			tvMiddle.setTextColor(getResources().getColor(R.color.test_close_color));

			llSenior.setClickable(false);
			llSenior.setBackground(getResources().getDrawable(R.drawable.lock_close));
			tvSenior.setTextColor(getResources().getColor(R.color.test_close_color));
		} else if (level == 1) {
			llPrimary.setClickable(true);
			llPrimary.setBackground(getResources().getDrawable(R.drawable.lock_open));
			tvPrimary.setTextColor(getResources().getColor(R.color.test_color));

			llMiddle.setClickable(true);
			llMiddle.setBackground(getResources().getDrawable(R.drawable.lock_open));
			tvMiddle.setTextColor(getResources().getColor(R.color.test_color));

			llSenior.setClickable(false);
			llSenior.setBackground(getResources().getDrawable(R.drawable.lock_close));
			tvSenior.setTextColor(getResources().getColor(R.color.test_close_color));
		} else {
			llPrimary.setClickable(true);
			llPrimary.setBackground(getResources().getDrawable(R.drawable.lock_open));
			tvPrimary.setTextColor(getResources().getColor(R.color.test_color));

			llMiddle.setClickable(true);
			llMiddle.setBackground(getResources().getDrawable(R.drawable.lock_open));
			tvMiddle.setTextColor(getResources().getColor(R.color.test_color));

			llSenior.setClickable(true);
			llSenior.setBackground(getResources().getDrawable(R.drawable.lock_open));
			tvSenior.setTextColor(getResources().getColor(R.color.test_color));
		}
	}

	/**
	 * 是否签到
	 */
	private void WhetherSign() {
		final AsyncHttpClient httpClient = AsyncHttpClientUtil.getInstance(this);
		httpClient.post(HttpUrl.Whether_Sign, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				System.out.println(json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					// If the reply has no data object or no level, getJSONObject or getInt throws
					// after isSign is set. Level then keeps its previous value, which is 0 on the
					// first load.
					isSign = jsonObject.getBoolean("success");
					JSONObject objectData = jsonObject.getJSONObject("data");
					level = objectData.getInt("level");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable throwable) {
				throwable.printStackTrace();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both success and failure, so the panels are redrawn either way;
				// after a failed request they show whatever level was last stored.
				initData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgReturn:
			finish();
			break;
		case R.id.llPrimary: // 初级
			Intent intent = new Intent(this, StartTest.class);
			// Each panel passes its own Level extra to StartTest: 0 for primary, 1 for middle and
			// 2 for senior.
			intent.putExtra("Level", 0);
			startActivity(intent);
			break;
		case R.id.llMiddle: // 中级
			Intent itMiddle = new Intent(this, StartTest.class);
			itMiddle.putExtra("Level", 1);
			startActivity(itMiddle);
			break;
		case R.id.llSenior: // 高级
			Intent itSenior = new Intent(this, StartTest.class);
			itSenior.putExtra("Level", 2);
			startActivity(itSenior);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asking again on every resume, and not only in onCreate, refreshes the locks whenever
		// this screen returns to the front, for example after StartTest closes.
		WhetherSign();
	}
}
