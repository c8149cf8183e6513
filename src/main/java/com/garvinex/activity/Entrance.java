/*
 * A one-screen guide: its enter button records in the USER preferences that the guide has been
 * seen, then opens MainActivity and closes itself.
 */
package com.garvinex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.garvinex.R;

/**
 * 首次启动的引导页面
 */
public class Entrance extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.entrance);
		findViewById(R.id.btnEnter).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Welcome shows this page until the flag is false.
		getSharedPreferences("USER", MODE_PRIVATE).edit().putBoolean("Welcome", false).commit();
		startActivity(new Intent(this, MainActivity.class));
		// Finishing drops this page from the back stack, so Back from MainActivity does not return
		// here.
		finish();
	}
}
