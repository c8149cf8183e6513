package com.garvinex.util;

import android.app.ActionBar;

public class CommonFunction {
	/**
	 * Shows the home-as-up arrow; the screen finishes on android.R.id.home.
	 */
	public static void setActionBar(ActionBar actionBar) {
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
}
