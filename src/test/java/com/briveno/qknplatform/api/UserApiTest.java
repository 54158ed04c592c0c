/*
 * Checks UserApi's three user-info lookups against the shared test server. With no argument it
 * answers the logged-in player, matching both the login answer and Config.user_id, with the
 * channel login id as openid. getUserInfo with a code and getUserInfoOfUC with a session id each
 * answer a player whose openid is that value.
 */
package com.briveno.qknplatform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.briveno.qknplatform.Answer;
import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.base.TestAccount;
import com.briveno.qknplatform.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    @Test
    public void userInfoCallsAnswerTheNamedPlayer() throws Exception {
        Answer.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        User me = TestAccount.loginWithQKN(activity, "info-me");
        UserApi api = new UserApi(activity);

        Answer<User> info = new Answer<User>();
        api.getUserInfo(info);
        assertEquals(me.userid, info.get().userid);
        assertEquals(Config.user_id, info.get().userid);
        assertEquals("info-me", info.get().openid);

        Answer<User> of360 = new Answer<User>();
        api.getUserInfo("code-360", of360);
        assertEquals("code-360", of360.get().openid);
        // Asking twice with one code checks that the mapping from code to player is stable rather
        // than a new player per call.
        Answer<User> again = new Answer<User>();
        api.getUserInfo("code-360", again);
        assertEquals(of360.get().userid, again.get().userid);

        Answer<User> ofUC = new Answer<User>();
        api.getUserInfoOfUC("sid-uc", ofUC);
        assertEquals("sid-uc", ofUC.get().openid);
        assertNotEquals(of360.get().userid, ofUC.get().userid);
    }
}
