package com.garvinex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garvinex.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply that carries "loginTicket" is the sign-in server's answer, given when the session has
 * lapsed: it opens LoginActivity for requestCode and is not handed to the caller.
 */
public class HttpClientInterceptor {
	public static boolean interceptor(String result, Context context, int requestCode) {
		try {
			if (new JSONObject(result).has("loginTicket")) {
				((Activity) context).startActivityForResult(new Intent(context, LoginActivity.class), requestCode);
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}
}
