/*
 * Shared base of the API classes: each instance builds its own LoopjRestClient and forwards every
 * Post to it, so subclasses only supply the relative url, parameter map, Gson type and callback.
 */
package com.briveno.qknplatform.api;

import android.content.Context;

import com.briveno.qknplatform.QKNLogger;
import com.briveno.qknplatform.base.IApiCallback;

import java.lang.reflect.Type;
import java.util.HashMap;

public class BaseApi {

	protected static final String TAG = BaseApi.class
			.getSimpleName();
	private AbstractRestClient mRestClient = null;
	protected Context mContext=null;

	public BaseApi(Context context) {
		this.mContext = context;
		this.mRestClient = new LoopjRestClient(context);
	}

	public <T> void Post(String url, HashMap<String, String> paramMap,
			Type type, IApiCallback<T> listener) {
		// parameters may carry secrets and tokens, so only the url is logged
		QKNLogger.i(TAG, "----------->start post:" + url);
		this.mRestClient.Post(url, paramMap, type, listener);
	}
	
	/**
	 * Fire-and-forget variant: the null listener makes ParseResult discard the response.
	 */
	public <T> void Post(String url, HashMap<String, String> paramMap,
			Type type) {
		this.Post(url, paramMap, type, null);
	}
}
