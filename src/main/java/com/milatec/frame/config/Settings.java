package com.milatec.frame.config;

/**
 * Screen size in pixels, set by WeApplication.onCreate.
 */
public class Settings {

	public static int displayWidth;

	public static int displayHeight;
}
