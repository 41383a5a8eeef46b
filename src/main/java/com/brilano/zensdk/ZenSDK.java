package com.brilano.zensdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Thread helpers of the SDK.
 */
public class ZenSDK {

	/**
	 * Run a task on the main thread after a delay in milliseconds.
	 */
	public static void AsyncRunOnUiThreadDelayed(Runnable runnable, long delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
	}
}
