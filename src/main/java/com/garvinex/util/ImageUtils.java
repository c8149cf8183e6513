package com.garvinex.util;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

public class ImageUtils {
	/**
	 * Loads url into view, showing defaultImage until then and on error.
	 */
	public static void displayImg(ImageView view, Context context, String url, ImageLoader loader, int defaultImage) {
		loader.get(url, ImageLoader.getImageListener(view, defaultImage, defaultImage));
	}
}
