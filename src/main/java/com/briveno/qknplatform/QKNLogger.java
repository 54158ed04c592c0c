/*
 * Thin wrapper that forwards info-level log lines to Android's Log.i under the given tag.
 */
package com.briveno.qknplatform;

import android.util.Log;

public class QKNLogger {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
