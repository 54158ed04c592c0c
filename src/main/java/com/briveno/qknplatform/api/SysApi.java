/*
 * Fetches system notices for the configured channel name and passes the list inside result.data to
 * the callback; the error path forwards error_code, or "-1" when no Result arrives.
 */
package com.briveno.qknplatform.api;

import android.content.Context;

import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.base.IApiCallback;
import com.briveno.qknplatform.base.ISDKListener;
import com.briveno.qknplatform.entity.DataList;
import com.briveno.qknplatform.entity.Result;
import com.briveno.qknplatform.entity.SysNotice;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class SysApi extends BaseApi {

	private static final String TAG = SysApi.class.getSimpleName();
	private static SysApi mInstance = null;

	public SysApi(Context context) {
		super(context);
	}

	/**
	 * Lazily created shared instance; only the first Context passed is kept.
	 */
	public static SysApi getInstance(Context context) {
		if (SysApi.mInstance == null) {
			SysApi.mInstance = new SysApi(context);
		}

		return SysApi.mInstance;
	}

	public void getNotice(final ISDKListener<List<SysNotice>> callback) {
		final String url = "/sys/notice";
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("channel", Config.ChannelName);

		// The TypeToken names DataList<SysNotice> so Gson builds typed notice objects in
		// result.data.list.
		Type type = new TypeToken<Result<DataList<SysNotice>>>() {
		}.getType();
		super.Post(url, args, type, new IApiCallback<DataList<SysNotice>>() {

			@Override
			public void onSuccess(Result<DataList<SysNotice>> result) {
				// result.data is read without a null check, so a success response has to contain a
				// data object.
				callback.onSuccess(result.data.list);
			}

			@Override
			public void onError(Result<DataList<SysNotice>> result) {
				if (result != null)
					callback.onError(result.error_code);
				else
					callback.onError("-1");
			}
		});
	}
}
