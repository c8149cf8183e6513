package com.garvinex.activity;

import android.app.Activity;
import android.os.Bundle;

import com.garvinex.R;

/**
 * 匹配页面, opened by Shake with the typeId extra.
 */
public class Matching extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matching);
	}
}
