/*
 * Runs in the background, holding one WebSocket to the server for the stored user id and turning
 * pushed JSON messages into windows shown over other apps. onCreate reads User_Id from the "USER"
 * preferences, builds the address and calls connect. The handler reads each frame's code and hands
 * level-up, achievement and friend messages to Level, Achievement and AgreeFriend. Every close and
 * every connect exception goes to reConnect, which waits three seconds and connects again unless
 * onDestroy has set isDestroyed. onBind returns null, so binding to this service yields no
 * SosWebSocketClientBinder.
 */
package com.garvinex.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garvinex.R;
import com.garvinex.activity.MyApplication;
import com.garvinex.bean.AchievementBean;
import com.garvinex.url.Field;
import com.garvinex.url.HttpUrl;
import com.garvinex.util.AsyncHttpClientUtil;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BackstageService extends Service {
	/**
	 * One connection object serves every attempt: connect reuses it after each close, onDestroy
	 * disconnects it, and the binder checks isConnected on it before sending.
	 */
	private WebSocketConnection mConnect = new WebSocketConnection();
	private static final String TAG = "BackstageService";
	Dialog alertDialog;
	String url;
	Handler handler = new Handler(Looper.getMainLooper());
	TextView tvAch_Name;
	View ach_view, level_view;
	AchievementBean ab;
	boolean isfirst = true;
	boolean isDestroyed = false;
	SharedPreferences sp = null;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestroyed = true; // the close that follows schedules no reconnect
		mConnect.disconnect();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sp = getSharedPreferences("USER", Context.MODE_PRIVATE);
		// If no User_Id was stored, getLong returns its default 0 and the address ends in /0; an
		// id of 42 gives Backstage_Socket + "42".
		url = HttpUrl.Backstage_Socket + sp.getLong("User_Id", 0);
		connect(url);
	}

	/**
	 * 连接WebSocket
	 * 
	 * @param con_url
	 *            WebSocket地址
	 */
	private void connect(final String con_url) {
		// Retries always pass the url field, so con_url and url hold the same address once
		// onCreate has run.
		Log.i(TAG, "ws connect....");
		try {
			mConnect.connect(con_url, new WebSocketHandler() {

				@Override
				public void onOpen() {
					Log.i(TAG, "Status:Connect to " + con_url);
				}

				@Override
				public void onTextMessage(String payload) {
					Log.i(TAG, payload);
					try {
						JSONObject json = new JSONObject(payload);
						// getString throws when "code" is absent, and the catch below handles it;
						// a code matching none of the four constants is ignored, as is the system
						// code.
						String code = json.getString("code");
						if (code.equals(Field.SYSTEM)) {
							// 系统消息不做处理
						} else if (code.equals(Field.LEVEL_UP)) {
							Level(payload);
						} else if (code.equals(Field.ACHIEVEMENT)) {
							Achievement(payload);
						} else if (code.equals(Field.AGGREFRIEND)) {
							AgreeFriend(payload);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						System.out.println("JSON格式错误");
					}
				}

				@Override
				public void onClose(int code, String reason) {
					Log.i(TAG, "Connection lost..");
					// Retries after every close with no attempt limit; only isDestroyed, checked
					// when the timer fires, ends the loop.
					reConnect(url);
					System.out.println("后台socket关闭");
				}
			});
		} catch (WebSocketException e) {
			e.printStackTrace();
			reConnect(url);
			System.out.println("服务器重连");
		}
	}

	/**
	 * 重连
	 * 
	 * @param con_url
	 *            WebSocket地址
	 */
	private void reConnect(final String con_url) {
		// Three-second total with one-second ticks; onTick does nothing, so the timer serves only
		// as a delay before onFinish, which a connect that throws at once also reaches.
		new CountDownTimer(3 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// Checked when the delay ends, not when it starts, so a retry queued just before
				// onDestroy is dropped.
				if (!isDestroyed)
					connect(con_url);
			}
		}.start();
	}

	/**
	 * 发送消息
	 */
	public class SosWebSocketClientBinder extends Binder {

		/**
		 * Silently drops the message when the socket is not open; nothing is queued for a later
		 * connection.
		 */
		public void sendMessage(String message) {
			if (mConnect.isConnected()) {
				mConnect.sendTextMessage(message);
			}
		}

		public BackstageService getService() {
			return BackstageService.this;
		}
	}

	/**
	 * 同意好友申请
	 * 
	 * @param payload
	 *            收到的消息
	 * @throws JSONException
	 */
	private void AgreeFriend(String payload) throws JSONException {
		// Reads data.id; a missing field throws back to onTextMessage's catch before any dialog is
		// built.
		final long id = new JSONObject(payload).getJSONObject("data").getLong("id");
		AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.context);
		// Accept posts AgreeApply + id, e.g. id 7 posts to .../user/friend/agreeFriend/7, and its
		// result is not shown: success does nothing and failure is only printed; the reject button
		// has a null listener, so it only closes the dialog and sends nothing.
		builder.setTitle("好友申请").setMessage("用户ID" + id + "请求添加你为好友").setPositiveButton("接受", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AsyncHttpClientUtil.getInstance(BackstageService.this).post(HttpUrl.AgreeApply + id, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
						throwable.printStackTrace();
					}
				});
			}
		}).setNegativeButton("拒绝", null);
		AlertDialog dialog = builder.create();
		// The dialog has no activity window behind it, so its window type is changed to a system
		// alert before show adds it.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();

	}

	/**
	 * 得到成就信息
	 * 
	 * @param payload
	 *            收到的消息
	 * @throws JSONException
	 */
	private void Achievement(String payload) throws JSONException {
		// All four data fields are required; any missing one throws before the view is inflated,
		// so no partial dialog appears.
		JSONObject objectData = new JSONObject(payload).getJSONObject("data");
		ab = new AchievementBean();
		ab.setId(objectData.getLong("id"));
		ab.setGold(objectData.getInt("gold"));
		ab.setName(objectData.getString("name"));
		ab.setDescription(objectData.getString("description"));

		ach_view = View.inflate(this, R.layout.achievement_dialog, null);
		final Dialog achievement_dialog = new Dialog(getApplicationContext(), R.style.CumstomDialog);
		achievement_dialog.setContentView(ach_view);
		achievement_dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		achievement_dialog.show();
		Window w = achievement_dialog.getWindow();
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		// The attributes are read and written back after show, so the full-screen width is applied
		// to a window that is already visible; only the width is changed.
		WindowManager.LayoutParams p = w.getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth();// d.getWidth() 为运行手机的屏幕宽
		w.setAttributes(p); // 设置生效
		// Only the name reaches the screen; gold, id and description stay in ab.
		tvAch_Name = ach_view.findViewById(R.id.tvAD_Name);
		tvAch_Name.setText(ab.getName());
		tvAch_Name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				achievement_dialog.dismiss();
			}
		});
	}

	/**
	 * 得到升级信息
	 * 
	 * @throws JSONException
	 */
	private void Level(String payload) throws JSONException {
		level_view = View.inflate(this, R.layout.upgrade_bg, null);
		TextView tv = level_view.findViewById(R.id.tvUpgrade);
		JSONObject objectData = new JSONObject(payload).getJSONObject("data");
		// level is read as an int, so data {"level":5} shows 恭喜你升到5级了！.
		int level = objectData.getInt("level");
		tv.setText("恭喜你升到" + level + "级了！");
		// Each dialog's text closes that dialog, even when a later one shows.
		final Dialog level_dialog = new Dialog(getApplicationContext(), R.style.CumstomDialog);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				level_dialog.dismiss();
			}
		});
		level_dialog.setContentView(level_view);
		level_dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		level_dialog.show();
		Window w = level_dialog.getWindow();
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = w.getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth();// d.getWidth() 为运行手机的屏幕宽
		w.setAttributes(p); // 设置生效
	}
}
