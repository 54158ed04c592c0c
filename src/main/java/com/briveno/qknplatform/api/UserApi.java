/*
 * Fetches a User by three routes: exchanging a code, reading the user id stored in Config, or
 * exchanging a session id. Each posts one parameter, parses Result<User>, and passes result.data
 * or the error_code to the callback.
 */
package com.briveno.qknplatform.api;

import android.content.Context;

import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.base.IApiCallback;
import com.briveno.qknplatform.base.ISDKListener;
import com.briveno.qknplatform.entity.Result;
import com.briveno.qknplatform.entity.User;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class UserApi extends BaseApi {

	private static UserApi mInstance = null;

	public UserApi(Context context) {
		super(context);
	}

	public static UserApi getInstance(Context context) {
		if (UserApi.mInstance == null) {
			UserApi.mInstance = new UserApi(context);
		}

		return UserApi.mInstance;
	}

	/**
	 * Overload that exchanges a code for a User; it differs from the no-argument getUserInfo only
	 * by endpoint and parameter.
	 */
	public void getUserInfo(String code, final ISDKListener<User> callback) {
		final String url = "/other/GetUserOf360";

		HashMap<String, String> args = new HashMap<String, String>();
		args.put("code", code);

		Type type = new TypeToken<Result<User>>() {
		}.getType();
		super.Post(url, args, type, new IApiCallback<User>() {

			@Override
			public void onSuccess(Result<User> result) {
				callback.onSuccess(result.data);
			}

			@Override
			public void onError(Result<User> result) {
				if (result != null)
					callback.onError(result.error_code);
				else
					callback.onError("-1");
			}
		});
	}

	/**
	 * Sends Config.user_id as read at call time, so an id stored in Config later is used by later
	 * calls.
	 */
	public void getUserInfo(final ISDKListener<User> callback) {
		final String url = "/user/info";

		HashMap<String, String> args = new HashMap<String, String>();
		args.put("userid", Config.user_id);

		Type type = new TypeToken<Result<User>>() {
		}.getType();
		super.Post(url, args, type, new IApiCallback<User>() {

			@Override
			public void onSuccess(Result<User> result) {
				callback.onSuccess(result.data);
			}

			@Override
			public void onError(Result<User> result) {
				// A missing Result maps to "-1", matching ParseResult's code for empty or
				// unparsable responses.
				if (result != null)
					callback.onError(result.error_code);
				else
					callback.onError("-1");
			}
		});
	}

	/**
	 * Exchanges a session id for a User, with the same result handling as the other lookups.
	 */
	public void getUserInfoOfUC(String sid, final ISDKListener<User> callback) {
		final String url = "/other/GetUserByUcsid";

		HashMap<String, String> args = new HashMap<String, String>();
		args.put("sid", sid);

		Type type = new TypeToken<Result<User>>() {
		}.getType();
		super.Post(url, args, type, new IApiCallback<User>() {

			@Override
			public void onSuccess(Result<User> result) {
				callback.onSuccess(result.data);
			}

			@Override
			public void onError(Result<User> result) {
				if (result != null)
					callback.onError(result.error_code);
				else
					callback.onError("-1");
			}
		});
	}
}
