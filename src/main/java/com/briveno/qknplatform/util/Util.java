package com.briveno.qknplatform.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class Util {

	/** The active network's type name, "none" when offline. */
	public static String getNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as offline, the same as having no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return "none";
		return info.getTypeName();
	}

	/** The device id, "" where the system refuses it or has none. */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Where the system refuses the id, for example with a SecurityException, the catch
			// answers "".
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The message a player sees for a failed call's error code: "-1" is the SDK's own code for a
	 * call that got no answer it could read.
	 */
	public static String getErrMsg(Context context, String code) {
		// A null code gets the general retry message. Any code other than "-1" is shown with the
		// code in it.
		if (code == null)
			return "操作失败，请稍后重试";
		if (code.equals("-1"))
			return "网络连接失败，请检查网络后重试";
		return "操作失败（错误码：" + code + "）";
	}
}
