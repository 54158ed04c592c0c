/*
 * Exchanges a channel or third-party login for platform credentials through the OAuth2 password
 * grant, sending client id, secret and channel from Config. Both the success and the error
 * response go through getUserResult, which reports data only when the Result is not an error and
 * carries data.
 */
package com.briveno.qknplatform.api;

import android.content.Context;

import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.GameChannel;
import com.briveno.qknplatform.base.IApiCallback;
import com.briveno.qknplatform.base.ISDKListener;
import com.briveno.qknplatform.entity.OAuthInfo;
import com.briveno.qknplatform.entity.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class Oauth2Api extends BaseApi {

	private static Oauth2Api mInstance = null;
	private static final String TAG = Oauth2Api.class.getSimpleName();

	public Oauth2Api(Context context) {
		super(context);
	}

	public static Oauth2Api getInstance(Context context) {
		if (Oauth2Api.mInstance == null) {
			Oauth2Api.mInstance = new Oauth2Api(context);
		}

		return Oauth2Api.mInstance;
	}

	/**
	 * The Result can arrive from either callback path, so success is decided again here: an error
	 * flag or null data sends the server's error_code, and an exception, e.g. from a null result,
	 * reports a null code.
	 */
	private void getUserResult(Result<OAuthInfo> result,
			ISDKListener<OAuthInfo> callback) {
		try {
			if (result.isError() || result.data == null) {
				callback.onError(result.error_code);
				return;
			}

			callback.onSuccess(result.data);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(null);
		}
	}

	public void OAuth2(final OAuthInfo oauth,
			final ISDKListener<OAuthInfo> callback) {
		try {
			final String url = "/oauth2/token";
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("grant_type", "password");
			args.put("client_id", Config.client_id);
			args.put("client_secret", Config.client_secret);
			args.put("channel", Config.ChannelID);
			// The username is the bare user_id when token_type equals that GameChannel constant's
			// channel string; otherwise it is token_type and user_id joined by a comma, e.g. type
			// t and id 42 give "t,42", and a null type gives "null,42".
			if (oauth.token_type != null
					&& oauth.token_type
							.equals(GameChannel.Briveno.getChannel())) {
				args.put("username", oauth.user_id);
			} else {
				args.put("username", oauth.token_type + "," + oauth.user_id);
			}
			// The third-party access token is sent as the password.
			args.put("password", oauth.access_token);

			Type type = new TypeToken<Result<OAuthInfo>>() {
			}.getType();
			super.Post(url, args, type, new IApiCallback<OAuthInfo>() {

				@Override
				public void onSuccess(Result<OAuthInfo> result) {
					getUserResult(result, callback);
				}

				@Override
				public void onError(Result<OAuthInfo> result) {
					getUserResult(result, callback);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(null);
		}

	}

	/**
	 * Registers an account from third-party identity fields; on success the callback gets
	 * result.data unchanged.
	 */
	private void register(final OAuthInfo oauth,
			final ISDKListener<OAuthInfo> callback) {
		final String url = "/reg/clientother";
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("other_type", oauth.token_type);
		args.put("other_openid", oauth.user_id);
		args.put("other_token", oauth.access_token);
		args.put("nickname", oauth.nickname);

		Type type = new TypeToken<Result<OAuthInfo>>() {
		}.getType();
		super.Post(url, args, type, new IApiCallback<OAuthInfo>() {

			@Override
			public void onSuccess(Result<OAuthInfo> result) {
				callback.onSuccess(result.data);
			}

			@Override
			public void onError(Result<OAuthInfo> result) {
				if (result != null)
					callback.onError(result.error_code);
				else
					callback.onError("-1");
			}
		});
	}

}
