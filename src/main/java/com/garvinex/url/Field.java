/*
 * Shared string constants: relative folders under a dot-prefixed app directory, a share link, and
 * the four message codes BackstageService compares each socket payload's code against.
 */
package com.garvinex.url;

public class Field {
	public static String imgPath = "/.GouDa/ImgCach/";
	public static String cache_path = "/.GouDa/photo/";
	public static String record_video_path = "/.GouDa/record/video/";
	public static String record_audio_path = "/.GouDa/record/audio/";
	public static String share_path = "http://a.app.qq.com/o/simple.jsp?pkgname=com.example.app";
	public static final String SYSTEM = "system", LEVEL_UP = "levelup", ACHIEVEMENT = "achievement", AGGREFRIEND = "agreeFriend";
}
