/*
 * Keeps the Application in a static context field, set when the app process starts.
 */
package com.garvinex.activity;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}
}
