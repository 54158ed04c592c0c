/*
 * Base for HTTP clients: subclasses send a POST and pass the raw response body to ParseResult,
 * which turns it into a typed Result with Gson and routes it to the callback. A null callback
 * makes ParseResult return at once. An empty body or any exception while parsing becomes an error
 * Result with error_code "-1".
 */
package com.briveno.qknplatform.api;

import android.content.Context;

import com.briveno.qknplatform.QKNLogger;
import com.briveno.qknplatform.base.IApiCallback;
import com.briveno.qknplatform.entity.Result;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;

public abstract class AbstractRestClient {
	protected static final String TAG = AbstractRestClient.class
			.getSimpleName();
	protected Context mContext = null;
	private Gson mGson;

	public AbstractRestClient(Context context) {
		this.mContext = context;
		this.mGson = new Gson();
	}

	/**
	 * Success needs both the transport flag and a Result whose isError() is false, so an HTTP
	 * success whose JSON carries an error still goes to onError.
	 */
	public <T> void ParseResult(boolean bsucc, String content, Type type,
			IApiCallback<T> listener) {
		try {
			QKNLogger.i(TAG, "--------->ParseResult:" + content);
			if (listener == null)
				return;

			if (content == null || content.equals("")) {
				Result<T> err = new Result<T>();
				err.error_code = "-1";
				listener.onError(err);
				return;
			}
			Result<T> obj = mGson.fromJson(content, type);
			if (bsucc && !obj.isError()) {
				listener.onSuccess(obj);
			} else {
				listener.onError(obj);
			}
		} catch (Exception e) {
			QKNLogger.i(TAG, "--------->ParseResult Exception:"
					+ e.toString() + ",bsucc=" + bsucc);
			Result<T> err = new Result<T>();
			err.error_code = "-1";
			listener.onError(err);
		}
	}

	public abstract <T> void Post(String url, HashMap<String, String> paramMap,
			Type type, IApiCallback<T> listener);

}
