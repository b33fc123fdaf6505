/*
 * Logs through android.util.Log under one fixed tag; String.valueOf turns a null message into the
 * text "null" before it reaches Log.
 */
package com.landedor.utils;

import android.util.Log;

public class DebugUtils {

	private static final String TAG = "gexing";

	public static void debug(String msg) {
		debug(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void exception(Throwable e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
