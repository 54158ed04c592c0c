/*
 * The example: a game using the SDK through the demo channel, against the platform server's
 * stand-in (stubs/). Run it with mvn -B -Pexample test; Robolectric is its phone. It prints one
 * line for each result that comes back.
 */
package demo;

import android.app.Activity;
import android.content.Context;

import com.briveno.qknplatform.Answer;
import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.api.GameApi;
import com.briveno.qknplatform.base.AbstractAccount;
import com.briveno.qknplatform.base.AbstractGameSDK;
import com.briveno.qknplatform.base.AbstractInit;
import com.briveno.qknplatform.base.AbstractPay;
import com.briveno.qknplatform.base.AbstractUsers;
import com.briveno.qknplatform.entity.Order;
import com.briveno.qknplatform.entity.SysNotice;
import com.briveno.qknplatform.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

/**
 * Runs the whole SDK flow once under Robolectric as a single JUnit test, printing each answer
 * instead of asserting on it; Answer.get still fails the run if any call reports an error.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /** The example's input: each player's channel id, nickname and score. */
    static final String[][] PLAYERS = {{"alice01", "Alice", "120"}, {"bob02", "Bob", "80"}};

    /**
     * AbstractGameSDK hands back its components as Class objects, so each is built through its
     * public constructor that takes one Context; a class without such a constructor makes this
     * throw.
     */
    private static Object create(Class<?> type, Context context) throws Exception {
        return type.getConstructor(Context.class).newInstance(context);
    }

    /**
     * Formats a user as userid/openid/nickname, or the word null when there is no user.
     */
    private static String show(User u) {
        return u == null ? "null" : u.userid + "/" + u.openid + "/" + u.nickname;
    }

    private static String show(List<User> users) {
        List<String> shown = new ArrayList<String>();
        for (User u : users)
            shown.add(show(u));
        return shown.toString();
    }

    @Test
    public void run() throws Exception {
        PlatformServer server = new PlatformServer(new String[][] {{"Welcome", "Double gems all weekend"}});
        // API_HOST is set from the server's start answer before any component is created, because
        // the REST client reads it when it loads.
        Config.API_HOST = server.start();
        Config.client_id = "example-game";
        Config.client_secret = "example-secret";
        Config.ChannelID = "1";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AbstractGameSDK sdk = new DemoGameSDK();
        AbstractInit init = (AbstractInit) create(sdk.getClassInit(), activity);
        AbstractAccount account = (AbstractAccount) create(sdk.getClassAccount(), activity);
        AbstractPay pay = (AbstractPay) create(sdk.getClassPay(), activity);
        AbstractUsers users = (AbstractUsers) create(sdk.getClassUsers(), activity);
        GameApi game = GameApi.getInstance(activity);

        Answer<Boolean> ready = new Answer<Boolean>();
        // Answer blocks until the callback arrives; the demo Init answers true at once.
        init.init(activity, ready);
        System.out.println("init " + sdk.getChannel() + ": " + ready.get());

        List<User> channelFriends = new ArrayList<User>();
        User first = null;
        for (String[] player : PLAYERS) {
            // Signing in must come first: the demo Account's login answers whoever signIn stored
            // and errors with not signed in otherwise. Each pass replaces the previous player, so
            // the second pass acts as bob02.
            DemoGameSDK.signIn(player[0], player[1]);
            Answer<User> login = new Answer<User>();
            account.loginWithQKN(activity, login);
            System.out.println("loginWithQKN " + player[0] + ": " + show(login.get())
                    + ", token cached: " + account.checkLocalOAuthNoExpires(account.getOAuthInfo()));
            // startGame reports for Config.user_id, which the login just above filled with the
            // platform id of this pass's player.
            game.startGame();
            System.out.println("startGame: reported for " + Config.user_id);

            Order param = new Order();
            param.productid = "gems60";
            param.goods_count = "1";
            param.amount = "6";
            param.product_price = 6;
            Answer<Order> created = new Answer<Order>();
            pay.createOrder(param, created);
            Order order = created.get();
            System.out.println("createOrder: orderid=" + order.orderid + " paycode=" + order.paycode
                    + " amount=" + order.amount + " userid=" + order.userid);
            Answer<Order> queried = new Answer<Order>();
            // The query uses the orderid the server assigned on creation, not anything set in
            // param.
            pay.query(order.orderid, queried);
            System.out.println("query " + order.orderid + ": userid=" + queried.get().userid
                    + " price=" + queried.get().product_price);

            Answer<List<User>> ranking = new Answer<List<User>>();
            // The score is parsed from the third column of PLAYERS, for example 120 for alice01.
            game.submitScore(Integer.parseInt(player[2]), 1, 10, ranking);
            System.out.println("submitScore " + player[2] + ": ranking " + show(ranking.get()));

            // Each player's channel id is collected as a userid, the form that getFriendsUID later
            // resolves to platform users.
            User friend = new User();
            friend.userid = player[0];
            friend.nickname = player[1];
            channelFriends.add(friend);
            // Keeps alice01's login answer, whose platform userid is the one invited after the
            // loop.
            if (first == null)
                first = login.get();
        }

        // These calls run after the loop, so the session belongs to the last player, bob02.
        Answer<List<User>> friends = new Answer<List<User>>();
        users.friends(activity, friends);
        System.out.println("getfriends: " + show(friends.get()));
        Answer<List<User>> uids = new Answer<List<User>>();
        game.getFriendsUID(channelFriends, uids);
        System.out.println("getFriendsUID: " + show(uids.get()));
        Answer<Boolean> invited = new Answer<Boolean>();
        users.SendInviteMessage(activity, first.userid, "Come and play!", "", invited);
        // server.messages lists what the server kept for the receiver, showing delivery beyond the
        // true answer.
        System.out.println("SendInviteMessage to " + first.userid + ": " + invited.get()
                + ", kept " + server.messages(first.userid));
        Answer<SysNotice> notice = new Answer<SysNotice>();
        users.GetNotice(activity, notice);
        // The demo GetNotice answers the first notice, here the single notice the server was
        // seeded with above.
        System.out.println("GetNotice: " + notice.get().title + " - " + notice.get().content);
        Answer<User> info = new Answer<User>();
        account.getUserInfo(activity, info);
        System.out.println("getUserInfo: " + show(info.get()));
    }
}
