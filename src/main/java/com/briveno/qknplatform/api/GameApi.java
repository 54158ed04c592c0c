/*
 * Game-social endpoints: each method fills a string parameter map, picks a Gson TypeToken matching
 * the expected Result shape, and posts through BaseApi, whose client adds the client id and access
 * token. Most callbacks unwrap result.data.list on success and forward error_code on failure,
 * using "-1" when no Result arrives. One shared instance is created lazily by getInstance from the
 * first Context passed in.
 */
package com.briveno.qknplatform.api;

import android.content.Context;
import android.os.Build;

import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.base.IApiCallback;
import com.briveno.qknplatform.base.ISDKListener;
import com.briveno.qknplatform.entity.DataList;
import com.briveno.qknplatform.entity.Result;
import com.briveno.qknplatform.entity.User;
import com.briveno.qknplatform.util.MD5;
import com.briveno.qknplatform.util.Util;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class GameApi extends BaseApi {

	private static GameApi mInstance = null;

	public GameApi(Context context) {
		super(context);
	}

	/**
	 * Returns the cached instance; the context argument is used only on the first call.
	 */
	public static GameApi getInstance(Context context) {
		if (GameApi.mInstance == null) {
			GameApi.mInstance = new GameApi(context);
		}

		return GameApi.mInstance;
	}

	/**
	 * Pages through used friends for the configured channel; page and size are sent as decimal
	 * strings, e.g. page 2 and size 20 become "2" and "20".
	 */
	public void getUsedfriends(int page, int size,
			final ISDKListener<List<User>> callback) {
		final String url = "/game/usedfriends";
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("other_type", Config.ChannelName);
		args.put("page", String.valueOf(page));
		args.put("size", String.valueOf(size));

		// The anonymous TypeToken subclass keeps the full generic type, so Gson builds User
		// objects in DataList.list instead of untyped maps.
		Type type = new TypeToken<Result<DataList<User>>>() {
		}.getType();
		super.Post(url, args, type, new IApiCallback<DataList<User>>() {

			@Override
			public void onSuccess(Result<DataList<User>> result) {
				callback.onSuccess(result.data.list);
			}

			@Override
			public void onError(Result<DataList<User>> result) {
				// A missing Result is reported with the same "-1" code that ParseResult uses for
				// empty or unparsable responses.
				if (result != null)
					callback.onError(result.error_code);
				else
					callback.onError("-1");
			}
		});
	}

	/**
	 * Same parameters and result handling as getUsedfriends, posted to the unused-friends
	 * endpoint.
	 */
	public void getUnUsedfriends(int page, int size,
			final ISDKListener<List<User>> callback) {
		final String url = "/game/unusedfriends";
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("other_type", Config.ChannelName);
		args.put("page", String.valueOf(page));
		args.put("size", String.valueOf(size));

		Type type = new TypeToken<Result<DataList<User>>>() {
		}.getType();
		super.Post(url, args, type, new IApiCallback<DataList<User>>() {

			@Override
			public void onSuccess(Result<DataList<User>> result) {
				callback.onSuccess(result.data.list);
			}

			@Override
			public void onError(Result<DataList<User>> result) {
				if (result != null)
					callback.onError(result.error_code);
				else
					callback.onError("-1");
			}
		});
	}

	/**
	 * Third friend query with identical parameters, differing only in the endpoint.
	 */
	public void getfriends(int page, int size,
			final ISDKListener<List<User>> callback) {
		final String url = "/game/friends";
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("other_type", Config.ChannelName);
		args.put("page", String.valueOf(page));
		args.put("size", String.valueOf(size));

		Type type = new TypeToken<Result<DataList<User>>>() {
		}.getType();
		super.Post(url, args, type, new IApiCallback<DataList<User>>() {

			@Override
			public void onSuccess(Result<DataList<User>> result) {
				callback.onSuccess(result.data.list);
			}

			@Override
			public void onError(Result<DataList<User>> result) {
				if (result != null)
					callback.onError(result.error_code);
				else
					callback.onError("-1");
			}
		});
	}

	/**
	 * Looks up server records for a batch of users keyed by userid. The ids are joined with a
	 * trailing comma, e.g. users a and b give "a,b,"; an empty list sends "". Users sharing a
	 * userid collapse to the last one in hashUsers.
	 */
	public void getFriendsUID(final List<User> users,
			final ISDKListener<List<User>> callback) {
		final String url = "/other/GetinfoByOtherid";
		HashMap<String, String> args = new HashMap<String, String>();
		final HashMap<String, User> hashUsers = new HashMap<String, User>();
		String openid = "";
		for (User u : users) {
			hashUsers.put(u.userid, u);
			openid += u.userid + ",";
		}
		args.put("openid", openid);
		args.put("other_type", Config.ChannelName);

		Type type = new TypeToken<Result<DataList<User>>>() {
		}.getType();
		super.Post(url, args, type, new IApiCallback<DataList<User>>() {

			@Override
			public void onSuccess(Result<DataList<User>> result) {
				// copy the local profile data onto the users returned by the server
				for (User u : result.data.list) {
					// Server records are matched back by openid, so each returned openid has to
					// equal a userid sent in the request.
					u.flag = hashUsers.get(u.openid).flag;
					u.nickname = hashUsers.get(u.openid).nickname;
					u.avatar = hashUsers.get(u.openid).avatar;
				}
				callback.onSuccess(result.data.list);
			}

			@Override
			public void onError(Result<DataList<User>> result) {
				if (result != null)
					callback.onError(result.error_code);
				else
					callback.onError("-1");
			}
		});
	}

	/**
	 * Sends a message to one user; the body is parsed as Result<Object> and ignored, and success
	 * is reported as true.
	 */
	public void inviteFriend(String userid, String msg,
			final ISDKListener<Boolean> callback) {
		final String url = "/game/sendmessage";
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("userid", userid);
		args.put("msg", msg);

		Type type = new TypeToken<Result<Object>>() {
		}.getType();
		super.Post(url, args, type, new IApiCallback<Object>() {

			@Override
			public void onSuccess(Result<Object> result) {
				callback.onSuccess(true);
			}

			@Override
			public void onError(Result<Object> result) {
				if (result != null)
					callback.onError(result.error_code);
				else
					callback.onError("-1");
			}
		});
	}

	/**
	 * Submits a score and returns a page of users. The sign is the MD5 of client_id, score and a
	 * fixed suffix joined by hyphens, e.g. client id c and score 150 hash "c-150-SIGN_SALT".
	 */
	public void submitScore(int score, int page, int size,
			final ISDKListener<List<User>> callback) {
		try {
			final String url = "/game/submitscore";
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("page", String.valueOf(page));
			args.put("size", String.valueOf(size));
			args.put("score", String.valueOf(score));
			args.put("sign",
					MD5.toMD5(Config.client_id
							+ "-" + score + "-SIGN_SALT"));

			Type type = new TypeToken<Result<DataList<User>>>() {
			}.getType();
			super.Post(url, args, type, new IApiCallback<DataList<User>>() {

				@Override
				public void onSuccess(Result<DataList<User>> result) {
					callback.onSuccess(result.data.list);
				}

				@Override
				public void onError(Result<DataList<User>> result) {
					if (result != null)
						callback.onError(result.error_code);
					else
						callback.onError("-1");
				}
			});
		} catch (Exception e) {
			// If building or posting throws, the error is only printed and the callback is not
			// called.
			e.printStackTrace();
		}
	}

	/**
	 * Reports a game start with SDK, device and channel details; posted without a listener, so the
	 * reply is discarded.
	 */
	public void startGame() {
		final String url = "/game/start";
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("terminal", Config.terminal);
		args.put("versioncode", Config.sdkVersionCode + "");
		args.put("versionname", Config.sdkVersionName);
		args.put("network", Util.getNetwork(mContext));
		// Util.getNetwork and Util.getIMEI read from mContext, the Context this instance was built
		// with.
		args.put("deviceid", Util.getIMEI(mContext));
		args.put("phonename", Build.MODEL);
		args.put("channel", Config.ChannelID);

		Type type = new TypeToken<Result<Object>>() {
		}.getType();
		super.Post(url, args, type);
	}
}
