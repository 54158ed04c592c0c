/*
 * Checks that SysApi.getNotice answers the notices the shared test server was seeded with in
 * Answer.server: exactly one, with the seeded title and content, built on the application context
 * rather than an activity.
 */
package com.briveno.qknplatform.api;

import static org.junit.Assert.assertEquals;

import com.briveno.qknplatform.Answer;
import com.briveno.qknplatform.entity.SysNotice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SysApiTest {

    @Test
    public void getNoticeAnswersTheServersNotices() throws Exception {
        Answer.server();
        Answer<List<SysNotice>> notices = new Answer<List<SysNotice>>();
        new SysApi(RuntimeEnvironment.getApplication()).getNotice(notices);

        assertEquals(1, notices.get().size());
        assertEquals("维护公告", notices.get().get(0).title);
        assertEquals("今晚 24:00 停服维护", notices.get().get(0).content);
    }
}
