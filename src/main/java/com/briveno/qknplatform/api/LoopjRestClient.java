/*
 * Concrete client built on android-async-http: one static AsyncHttpClient is shared by every
 * instance, and relative urls are prefixed with Config.API_HOST. Each Post adds clientid and
 * access_token read from Config at call time. Response bodies are decoded to strings and passed to
 * ParseResult, and which handler callback fires sets the bsucc flag.
 */
package com.briveno.qknplatform.api;

import android.content.Context;

import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.QKNLogger;
import com.briveno.qknplatform.base.IApiCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.apache.http.Header;

public class LoopjRestClient extends AbstractRestClient {

	private static final String TAG = LoopjRestClient.class.getSimpleName();
	private static final String BASE_URL = Config.API_HOST;

	private static AsyncHttpClient mHttpClient = new AsyncHttpClient();

	public LoopjRestClient(Context context) {
		super(context);
	}

	/**
	 * Static helpers send raw requests with a caller-supplied handler and bypass ParseResult.
	 */
	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		mHttpClient.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		QKNLogger.i(TAG, BASE_URL + url + "?" + params.toString());
		mHttpClient.post(getAbsoluteUrl(url), params, responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}

	@Override
	public <T> void Post(String url, HashMap<String, String> paramMap,
			final Type type, final IApiCallback<T> listener) {
		// Config values are read when each request is built, so a token set after an earlier
		// request applies to later calls.
		RequestParams args = new RequestParams(paramMap);
		args.put("clientid", Config.client_id);
		args.put("access_token", Config.access_token);
		mHttpClient.post(getAbsoluteUrl(url), args, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A null body becomes an empty string, which ParseResult turns into error
						// code "-1".
						String body = "";
						if (responseBody != null)
							body = new String(responseBody);
						QKNLogger.i(TAG, "--------->onFailure:" + body);
						ParseResult(false, body, type, listener);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String body = "";
						if (responseBody != null)
							body = new String(responseBody);
						QKNLogger.i(TAG, "--------->onSuccess:" + body);
						ParseResult(true, body, type, listener);
					}
				});
	}
}
