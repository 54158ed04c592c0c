/*
 * Exercises AbstractAccount through TestAccount, whose mChannelResult or mChannelError decide what
 * the channel login answers. The tests cover caching the OAuthInfo on the device, the expiry
 * check, and loginWithQKN, which for the configured channel exchanges the channel token with the
 * platform server and for token type sso keeps the channel login as is. Failures reach the
 * listener as player messages from Util.getErrMsg.
 */
package com.briveno.qknplatform.base;

import static com.briveno.qknplatform.base.TestAccount.channelLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.briveno.qknplatform.Answer;
import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.entity.OAuthInfo;
import com.briveno.qknplatform.entity.User;
import com.briveno.qknplatform.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AbstractAccountTest {
    private Activity mActivity;
    private TestAccount mAccount;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mAccount = new TestAccount(mActivity);
    }

    /**
     * The exchange is expected to show mProgressDialog and dismiss it; this waits until the dialog
     * has been shown and is no longer showing.
     */
    private void awaitLoadingShownAndDismissed() {
        Answer.idleUntil(() -> ShadowDialog.getShownDialogs().contains(mAccount.mProgressDialog)
                && !mAccount.mProgressDialog.isShowing());
    }

    @Test
    public void loginWithChannelCachesTheChannelLogin() {
        mAccount.mChannelResult = channelLogin("qq", "u1", "Ann", "t1");
        Answer<User> user = new Answer<User>();
        mAccount.loginWithChannel(mActivity, user);

        // loginWithChannel is expected to answer the channel's own user id and nickname and to
        // make its token the SDK-wide Config.access_token.
        assertEquals("u1", user.get().userid);
        assertEquals("Ann", user.get().nickname);
        assertEquals("u1", mAccount.getUserid());
        assertEquals("t1", mAccount.getAccessToken());
        assertEquals("t1", Config.access_token);
    }

    @Test
    public void cacheRoundTripsUntilCleared() {
        long before = System.currentTimeMillis();
        mAccount.saveOAuthInfo(channelLogin("qq", "u2", "Bo", "t2"));
        // A second TestAccount on the same activity reads the saved values back, so the cache
        // lives outside the account object.
        OAuthInfo cached = new TestAccount(mActivity).getOAuthInfo();

        assertEquals("u2", cached.user_id);
        assertEquals("t2", cached.access_token);
        assertEquals("qq", cached.token_type);
        // The 3600 s lifetime comes from channelLogin; update_time must be stamped at save time,
        // hence the comparison with the time taken before.
        assertEquals(3600, cached.expires_in);
        assertTrue(cached.update_time >= before);
        assertTrue(mAccount.checkLocalOAuthNoExpires(cached));

        mAccount.clearOAuthInfo();
        assertEquals("", mAccount.getUserid());
        assertEquals("", mAccount.getAccessToken());
        assertFalse(mAccount.checkLocalOAuthNoExpires(mAccount.getOAuthInfo()));
    }

    @Test
    public void checkLocalOAuthNoExpiresRefusesStaleOrEmptyTokens() {
        OAuthInfo oauth = channelLogin("qq", "u3", "Cy", "t3");
        // Saved 3601 s ago with a 3600 s lifetime, so 3,601,000 ms have passed against an allowed
        // 3,600,000 ms: one second past expiry.
        oauth.update_time = System.currentTimeMillis() - 3601 * 1000L;
        assertFalse(mAccount.checkLocalOAuthNoExpires(oauth));

        oauth.update_time = System.currentTimeMillis();
        oauth.expires_in = 0;
        assertFalse(mAccount.checkLocalOAuthNoExpires(oauth));

        oauth.expires_in = 3600;
        oauth.access_token = "";
        assertFalse(mAccount.checkLocalOAuthNoExpires(oauth));
        // An empty token and a null OAuthInfo are both refused without throwing.
        assertFalse(mAccount.checkLocalOAuthNoExpires(null));
    }

    @Test
    public void checkQKNLoginAndNoExpiresDecidesByTheCache() {
        mAccount.mChannelResult = channelLogin("qq", "u4", "Di", "t4");
        mAccount.saveOAuthInfo(mAccount.mChannelResult);
        Answer<OAuthInfo> fresh = new Answer<OAuthInfo>();
        mAccount.checkQKNLoginAndNoExpires(mActivity, fresh);
        assertEquals("t4", fresh.get().access_token);

        mAccount.mChannelResult.expires_in = 0;
        mAccount.saveOAuthInfo(mAccount.mChannelResult);
        Answer<OAuthInfo> stale = new Answer<OAuthInfo>();
        mAccount.checkQKNLoginAndNoExpires(mActivity, stale);
        // With only a stale cache the check fails, and the error code it passes is null rather
        // than a message.
        assertNull(stale.error());

        // The cache is still stale here, so the different answer shows the check also asks the
        // channel login, whose error code is passed on unchanged.
        mAccount.mChannelError = "channel-logged-out";
        Answer<OAuthInfo> channel = new Answer<OAuthInfo>();
        mAccount.checkQKNLoginAndNoExpires(mActivity, channel);
        assertEquals("channel-logged-out", channel.error());
    }

    @Test
    public void loginWithQKNExchangesTheChannelToken() throws Exception {
        Answer.server();
        // Token type Config.ChannelName, set by Answer.server, selects the exchange with the
        // platform server rather than the sso path.
        mAccount.mChannelResult = channelLogin(Config.ChannelName, "e1", "Eve", "channel-token");
        Answer<User> user = new Answer<User>();
        mAccount.loginWithQKN(mActivity, user);

        // The platform issues its own user id and token, so both differ from the channel's, while
        // the nickname carries over and token_type records the channel.
        assertNotEquals("e1", user.get().userid);
        assertEquals("Eve", user.get().nickname);
        OAuthInfo cached = mAccount.getOAuthInfo();
        assertEquals(user.get().userid, cached.user_id);
        assertEquals(Config.access_token, cached.access_token);
        assertNotEquals("channel-token", cached.access_token);
        assertEquals(Config.ChannelName, cached.token_type);
        assertTrue(mAccount.checkLocalOAuthNoExpires(cached));
        awaitLoadingShownAndDismissed();
    }

    @Test
    public void loginWithQKNCachesSsoWithNoExchange() {
        mAccount.mChannelResult = channelLogin("sso", "s1", null, "sso-token");
        Answer<User> user = new Answer<User>();
        mAccount.loginWithQKN(mActivity, user);

        assertEquals("s1", user.get().userid);
        // With token type sso there is no server call and no progress dialog, and a null nickname
        // is replaced by the user id.
        assertEquals("s1", user.get().nickname);
        assertEquals("sso-token", mAccount.getAccessToken());
        assertNull(mAccount.mProgressDialog);
    }

    @Test
    public void loginWithQKNFailuresComeBackAsMessages() throws Exception {
        Answer.server();
        // An empty channel token is expected to be refused by the server with 401, which reaches
        // the listener as the message getErrMsg gives for that code.
        mAccount.mChannelResult = channelLogin(Config.ChannelName, "r1", "Rex", "");
        Answer<User> refused = new Answer<User>();
        mAccount.loginWithQKN(mActivity, refused);
        assertEquals(Util.getErrMsg(mActivity, "401"), refused.error());
        awaitLoadingShownAndDismissed();

        // A null channel result yields the generic message getErrMsg gives for a null code.
        mAccount.mChannelResult = null;
        Answer<User> empty = new Answer<User>();
        mAccount.loginWithQKN(mActivity, empty);
        assertEquals(Util.getErrMsg(mActivity, null), empty.error());

        // A channel error code is mapped through getErrMsg too, so the listener sees a message
        // rather than the raw code.
        mAccount.mChannelError = "cancelled";
        Answer<User> cancelled = new Answer<User>();
        mAccount.loginWithQKN(mActivity, cancelled);
        assertEquals(Util.getErrMsg(mActivity, "cancelled"), cancelled.error());
    }
}
