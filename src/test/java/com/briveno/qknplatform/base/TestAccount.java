package com.briveno.qknplatform.base;

import android.app.Activity;
import android.content.Context;

import com.briveno.qknplatform.Answer;
import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.entity.OAuthInfo;
import com.briveno.qknplatform.entity.User;

/**
 * The test's own channel account: its login hands back what the test sets, and its own login
 * check passes unless the test sets an error.
 */
public class TestAccount extends AbstractAccount {
    public OAuthInfo mChannelResult;
    public String mChannelError;

    public TestAccount(Context context) {
        super(context);
    }

    public static OAuthInfo channelLogin(String tokenType, String userId, String nickname,
            String accessToken) {
        OAuthInfo oauth = new OAuthInfo();
        oauth.token_type = tokenType;
        oauth.user_id = userId;
        oauth.nickname = nickname;
        oauth.access_token = accessToken;
        oauth.expires_in = 3600;
        return oauth;
    }

    /** Logs a player of Config.ChannelName in through loginWithQKN; answers the platform user. */
    public static User loginWithQKN(Activity activity, String userId) {
        TestAccount account = new TestAccount(activity);
        account.mChannelResult = channelLogin(Config.ChannelName, userId, "nick-" + userId,
                "channel-token-" + userId);
        Answer<User> user = new Answer<User>();
        account.loginWithQKN(activity, user);
        return user.get();
    }

    @Override
    public void login(Activity activity, ISDKListener<OAuthInfo> callback) {
        if (mChannelError != null)
            callback.onError(mChannelError);
        else
            callback.onSuccess(mChannelResult);
    }

    @Override
    public void logout(Activity activity, ISDKListener<Void> sdkListener) {
        sdkListener.onSuccess(null);
    }

    @Override
    public void isLoginAndNoExpires(Activity activity, ISDKListener<OAuthInfo> callback) {
        login(activity, callback);
    }

    @Override
    public void getUserInfo(Activity activity, ISDKListener<User> callback) {
        callback.onError("unsupported");
    }
}
