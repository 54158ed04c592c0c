/*
 * Posts one log request to the download log endpoint with SDK version, browser user agent, network
 * and device details, discarding the reply; one shared instance is created lazily from the first
 * Context given.
 */
package com.briveno.qknplatform.api;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.entity.DataList;
import com.briveno.qknplatform.entity.Result;
import com.briveno.qknplatform.entity.User;
import com.briveno.qknplatform.util.Util;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class LogApi extends BaseApi {

	private static LogApi mInstance = null;

	public LogApi(Context context) {
		super(context);
	}

	public static LogApi getInstance(Context context) {
		if (LogApi.mInstance == null) {
			LogApi.mInstance = new LogApi(context);
		}

		return LogApi.mInstance;
	}

	public void downloadQKN() {
		final String url = "/log/downloadqkn";
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("terminal", "aphone-ng");
		args.put("versioncode", Config.sdkVersionCode + "");
		args.put("versionname", Config.sdkVersionName);
		// A short-lived WebView is created only to read its default user-agent string and
		// destroyed right after; Android expects WebView creation on the main thread, so
		// downloadQKN should be called from it.
		WebView webView = new WebView(mContext);
		args.put("ua", webView.getSettings().getUserAgentString());
		webView.destroy();
		args.put("network", Util.getNetwork(mContext));
		args.put("deviceid", Util.getIMEI(mContext));
		args.put("phonename", Build.MODEL);

		Type type = new TypeToken<Result<DataList<User>>>() {
		}.getType();
		super.Post(url, args, type);
	}
}
