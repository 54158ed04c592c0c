/*
 * Drives GameApi against the shared test platform server. Each test logs players in through
 * TestAccount, the last login becoming the caller, then issues friend, invite, score or report
 * calls and checks what the server answers or recorded. Because the server persists across the
 * run, tests use ids prefixed per test and compare by containment, order or counts taken
 * beforehand rather than exact totals. The report calls take no listener, so those checks poll the
 * server's recorded reports instead.
 */
package com.briveno.qknplatform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.WebView;

import com.briveno.qknplatform.Answer;
import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.base.TestAccount;
import com.briveno.qknplatform.entity.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class GameApiTest {
    private PlatformServer mServer;
    private Activity mActivity;
    private GameApi mApi;

    /**
     * A fresh GameApi is built directly for each test, while the server and Config come from
     * Answer.server and persist between tests.
     */
    @Before
    public void setUp() throws Exception {
        mServer = Answer.server();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mApi = new GameApi(mActivity);
    }

    private static List<String> userids(List<User> users) {
        List<String> ids = new ArrayList<String>();
        for (User u : users)
            ids.add(u.userid);
        return ids;
    }

    /**
     * startGame has no listener, so completion is detected by the server's /game/start report
     * count growing past the count taken before the call.
     */
    private void startGame() {
        final int before = mServer.reports("/game/start").size();
        mApi.startGame();
        Answer.idleUntil(() -> mServer.reports("/game/start").size() > before);
    }

    @Test
    public void friendsListsSplitOnGameStart() {
        // Login order matters: fr-playing is the current player when startGame runs, so only it is
        // expected among used friends, and fr-me logs in last to become the caller whose friends
        // are listed.
        User idle = TestAccount.loginWithQKN(mActivity, "fr-idle");
        User playing = TestAccount.loginWithQKN(mActivity, "fr-playing");
        startGame();
        User me = TestAccount.loginWithQKN(mActivity, "fr-me");

        Answer<List<User>> all = new Answer<List<User>>();
        mApi.getfriends(1, 100, all);
        assertTrue(userids(all.get()).containsAll(Arrays.asList(idle.userid, playing.userid)));
        // The caller itself is expected to be left out of its own friend list.
        assertFalse(userids(all.get()).contains(me.userid));

        Answer<List<User>> used = new Answer<List<User>>();
        mApi.getUsedfriends(1, 100, used);
        assertTrue(userids(used.get()).contains(playing.userid));
        assertFalse(userids(used.get()).contains(idle.userid));

        Answer<List<User>> unused = new Answer<List<User>>();
        mApi.getUnUsedfriends(1, 100, unused);
        assertTrue(userids(unused.get()).contains(idle.userid));
        assertFalse(userids(unused.get()).contains(playing.userid));

        // Overwriting the session token makes the next call unauthenticated; the server is
        // expected to refuse with 401, delivered through onError.
        Config.access_token = "expired-token";
        Answer<List<User>> refused = new Answer<List<User>>();
        mApi.getfriends(1, 100, refused);
        assertEquals("401", refused.error());
    }

    @Test
    public void getFriendsUIDKeepsTheLocalProfile() {
        User friend = TestAccount.loginWithQKN(mActivity, "uid-friend");
        TestAccount.loginWithQKN(mActivity, "uid-me");
        User local = new User();
        local.userid = "uid-friend";
        local.nickname = "Amy";
        local.avatar = "amy.png";
        local.flag = "1";
        // uid-stranger never logged in, so the lookup is expected to drop it and leave exactly one
        // match.
        User stranger = new User();
        stranger.userid = "uid-stranger";

        Answer<List<User>> found = new Answer<List<User>>();
        mApi.getFriendsUID(Arrays.asList(local, stranger), found);
        assertEquals(1, found.get().size());
        User u = found.get().get(0);
        // The match carries the platform userid with the submitted channel id as openid, while
        // nickname, avatar and flag come from the local entry.
        assertEquals(friend.userid, u.userid);
        assertEquals("uid-friend", u.openid);
        assertEquals("Amy", u.nickname);
        assertEquals("amy.png", u.avatar);
        assertEquals("1", u.flag);
    }

    @Test
    public void inviteFriendReachesThePlayer() {
        User friend = TestAccount.loginWithQKN(mActivity, "inv-friend");
        User me = TestAccount.loginWithQKN(mActivity, "inv-me");

        Answer<Boolean> sent = new Answer<Boolean>();
        mApi.inviteFriend(friend.userid, "来一局吧", sent);
        assertEquals(true, sent.get());
        // The server keeps each message under the receiver as the sender's userid, a colon and the
        // text, so the sender here is the last logged-in player.
        assertEquals(Arrays.asList(me.userid + ": 来一局吧"), mServer.messages(friend.userid));

        Answer<Boolean> unknown = new Answer<Boolean>();
        mApi.inviteFriend("no-such-player", "hello", unknown);
        assertEquals("404", unknown.error());
    }

    @Test
    public void submitScoreAnswersTheRankingByBestScore() {
        User low = TestAccount.loginWithQKN(mActivity, "sc-low");
        Answer<List<User>> first = new Answer<List<User>>();
        mApi.submitScore(50, 1, 100, first);
        assertTrue(userids(first.get()).contains(low.userid));

        // sc-high submits 70 and then 10; ranking by best score keeps its 70, so it must still
        // rank above sc-low's 50.
        User high = TestAccount.loginWithQKN(mActivity, "sc-high");
        Answer<List<User>> best = new Answer<List<User>>();
        mApi.submitScore(70, 1, 100, best);
        best.get();
        Answer<List<User>> ranking = new Answer<List<User>>();
        mApi.submitScore(10, 1, 100, ranking);
        List<String> ids = userids(ranking.get());
        assertTrue(ids.indexOf(high.userid) >= 0);
        assertTrue(ids.indexOf(high.userid) < ids.indexOf(low.userid));
    }

    @Test
    public void startGameAndDownloadAreReported() {
        TestAccount.loginWithQKN(mActivity, "rep-me");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection so that the network type read for the report is WIFI.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
        startGame();
        // The report is checked field by field against Config and the device: token, terminal, SDK
        // version code and name, channel, Build.MODEL as phonename and the network type.
        Map<String, String> start = last(mServer.reports("/game/start"));
        assertEquals(Config.access_token, start.get("access_token"));
        assertEquals(Config.terminal, start.get("terminal"));
        assertEquals(String.valueOf(Config.sdkVersionCode), start.get("versioncode"));
        assertEquals(Config.sdkVersionName, start.get("versionname"));
        assertEquals(Config.ChannelID, start.get("channel"));
        assertEquals(Build.MODEL, start.get("phonename"));
        assertEquals("WIFI", start.get("network"));

        final int before = mServer.reports("/log/downloadqkn").size();
        new LogApi(mActivity).downloadQKN();
        Answer.idleUntil(() -> mServer.reports("/log/downloadqkn").size() > before);
        Map<String, String> download = last(mServer.reports("/log/downloadqkn"));
        // The download report carries its own terminal value, the WebView user agent and the
        // client id, unlike the game start report.
        assertEquals("aphone-ng", download.get("terminal"));
        assertEquals(new WebView(mActivity).getSettings().getUserAgentString(), download.get("ua"));
        assertEquals(Config.client_id, download.get("clientid"));
    }

    /**
     * The caller has already waited for the list to grow, so it is not empty when this takes its
     * last entry.
     */
    private static Map<String, String> last(List<Map<String, String>> reports) {
        return reports.get(reports.size() - 1);
    }
}
