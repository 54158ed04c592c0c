/*
 * The example's channel module: how a channel extends base/. Its sign-in and billing are plain
 * stand-ins for a channel's services: login hands back the player signed in with signIn() (the
 * example's input), and pay always answers unpaid. Messages, friends and notices go through the
 * SDK's GameApi and SysApi.
 */
package demo;

import android.app.Activity;
import android.content.Context;

import com.briveno.qknplatform.api.GameApi;
import com.briveno.qknplatform.api.SysApi;
import com.briveno.qknplatform.api.UserApi;
import com.briveno.qknplatform.base.AbstractAccount;
import com.briveno.qknplatform.base.AbstractGameSDK;
import com.briveno.qknplatform.base.AbstractInit;
import com.briveno.qknplatform.base.AbstractPay;
import com.briveno.qknplatform.base.AbstractUsers;
import com.briveno.qknplatform.base.ISDKListener;
import com.briveno.qknplatform.entity.OAuthInfo;
import com.briveno.qknplatform.entity.Order;
import com.briveno.qknplatform.entity.SysNotice;
import com.briveno.qknplatform.entity.User;

import java.util.List;

/**
 * A channel plugs in by naming its Init, Pay, Account and Users classes. Callers build each one
 * through a public (Context) constructor, so every nested class keeps one.
 */
public class DemoGameSDK extends AbstractGameSDK {
    public static final String CHANNEL = "demo";

    /** The channel sign-in stand-in's player, or null when nobody is signed in. */
    private static OAuthInfo sSignedIn;

    public DemoGameSDK() {
        super(CHANNEL);
    }

    /** The channel sign-in stand-in: the player signs in with the channel as id and nickname. */
    public static void signIn(String id, String nickname) {
        // Static, so every Account instance sees the same player. Each signIn replaces the one
        // before.
        sSignedIn = new OAuthInfo();
        sSignedIn.token_type = CHANNEL;
        sSignedIn.user_id = id;
        sSignedIn.nickname = nickname;
        // The session token is built from the id, so the same id always gives the same token:
        // "alice01" gives "demo-session-alice01".
        sSignedIn.access_token = "demo-session-" + id;
    }

    @Override
    public Class<?> getClassInit() {
        return Init.class;
    }

    @Override
    public Class<?> getClassPay() {
        return Pay.class;
    }

    @Override
    public Class<?> getClassAccount() {
        return Account.class;
    }

    @Override
    public Class<?> getClassUsers() {
        return Users.class;
    }

    public static class Init extends AbstractInit {
        public Init(Context context) {
            super(context);
        }

        @Override
        public void init(Activity activity, ISDKListener<Boolean> callback) {
            // There is nothing to set up, so init answers true at once, before it returns.
            callback.onSuccess(true);
        }

        @Override
        public void destroy(Activity activity) {
        }
    }

    public static class Account extends AbstractAccount {
        public Account(Context context) {
            super(context);
        }

        @Override
        public void login(Activity activity, ISDKListener<OAuthInfo> callback) {
            // Login never prompts. With no signIn() first, it fails with "not signed in".
            if (sSignedIn == null)
                callback.onError("not signed in");
            else
                callback.onSuccess(sSignedIn);
        }

        @Override
        public void logout(Activity activity, ISDKListener<Void> sdkListener) {
            sSignedIn = null;
            clearOAuthInfo();
            sdkListener.onSuccess(null);
        }

        @Override
        public void isLoginAndNoExpires(Activity activity, ISDKListener<OAuthInfo> callback) {
            // There is no expiry to check here, so this answers exactly as login does.
            login(activity, callback);
        }

        @Override
        public void getUserInfo(Activity activity, ISDKListener<User> callback) {
            UserApi.getInstance(activity).getUserInfo(callback);
        }
    }

    public static class Pay extends AbstractPay {
        public Pay(Context context) {
            super(context);
        }

        /** The billing stand-in: no payment is ever taken. */
        @Override
        public void pay(Activity activity, Order order, ISDKListener<Order> listener) {
            // Every call fails with "unpaid" and the order is never passed back.
            listener.onError("unpaid");
        }
    }

    public static class Users extends AbstractUsers {
        public Users(Context context) {
            super(context);
        }

        @Override
        public void SendMessage(Context activity, String receiverId, String msg,
                ISDKListener<Boolean> callback) {
            // receiverId goes to inviteFriend as a platform user id; an unknown id answers "404".
            GameApi.getInstance(activity).inviteFriend(receiverId, msg, callback);
        }

        @Override
        public void friends(Context activity, ISDKListener<List<User>> callback) {
            // Passes 1 and 20 as the paging arguments, so only that first slice of friends comes
            // back.
            GameApi.getInstance(activity).getfriends(1, 20, callback);
        }

        /** Answers the first notice, or null when there is none. */
        @Override
        public void GetNotice(Context activity, final ISDKListener<SysNotice> callback) {
            SysApi.getInstance(activity).getNotice(new ISDKListener<List<SysNotice>>() {
                @Override
                public void onSuccess(List<SysNotice> result) {
                    callback.onSuccess(result.isEmpty() ? null : result.get(0));
                }

                @Override
                public void onError(String errCode) {
                    // The error code passes through unchanged.
                    callback.onError(errCode);
                }
            });
        }
    }
}
