/*
 * Sends messages to Log.i only while a static switch is on; it starts on. The one-argument form
 * uses a fixed tag.
 */
package com.android.maqi.lib.utils;

import android.util.Log;

/**
 * 
 * 类名称：Logp
 */
public class LogP {
	
	private static boolean isLogEnable = true;

	public static void enableLog() {
		isLogEnable = true;
	}

	public static void disableLog() {
		isLogEnable = false;
	}

	public static void i(String msg) {
		if (isLogEnable) {
			Log.i("---Macf_Play_lib---", msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isLogEnable) {
			Log.i(tag, msg);
		}
	}
}
