/*
 * The hub screen: on creation it starts BackstageService, and its three buttons open
 * TestDifficulty, Task and Shake.
 */
package com.garvinex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvinex.R;
import com.garvinex.service.BackstageService;

/**
 * 主页面：答题闯关、任务、摇一摇
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Runs on every onCreate; for a service that is already running, startService only
		// delivers another start command rather than creating a second instance.
		startService(new Intent(this, BackstageService.class));
		findViewById(R.id.btnTest).setOnClickListener(this);
		findViewById(R.id.btnTask).setOnClickListener(this);
		findViewById(R.id.btnShake).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTest:
			startActivity(new Intent(this, TestDifficulty.class));
			break;
		case R.id.btnTask:
			startActivity(new Intent(this, Task.class));
			break;
		case R.id.btnShake:
			startActivity(new Intent(this, Shake.class));
			break;
		}
	}
}
