package com.brilano.zensdk;

import android.util.Log;

/**
 * Writes the SDK's messages to the Android log.
 */
public class ZenLog {

	/**
	 * Print a message under a tag.
	 */
	public static void print(String tag, String message) {
		Log.d(tag, message);
	}
}
