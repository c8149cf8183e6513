package com.garvinex.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

/**
 * One AsyncHttpClient for the whole app; its cookie store keeps the session, so a sign-in carries
 * over to every later request.
 */
public class AsyncHttpClientUtil {
	private static AsyncHttpClient client;

	public static synchronized AsyncHttpClient getInstance(Context context) {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setCookieStore(new PersistentCookieStore(context.getApplicationContext()));
		}
		return client;
	}
}
