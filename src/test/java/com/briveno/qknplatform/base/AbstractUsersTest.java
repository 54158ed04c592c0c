package com.briveno.qknplatform.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.briveno.qknplatform.entity.SysNotice;
import com.briveno.qknplatform.entity.User;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AbstractUsersTest {

    @Test
    public void sendInviteMessageSendsToTheReceiver() {
        final List<String> sent = new ArrayList<String>();
        AbstractUsers users = new AbstractUsers(null) {
            @Override
            public void SendMessage(Context activity, String receiverId, String msg,
                    ISDKListener<Boolean> callback) {
                sent.add(receiverId);
                sent.add(msg);
                callback.onSuccess(true);
            }

            @Override
            public void friends(Context activity, ISDKListener<List<User>> callback) {
            }

            @Override
            public void GetNotice(Context activity, ISDKListener<SysNotice> callback) {
            }
        };
        final List<Boolean> answers = new ArrayList<Boolean>();
        users.SendInviteMessage(null, "10002", "来一局吧", "13800000000", new ISDKListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                answers.add(result);
            }

            @Override
            public void onError(String errCode) {
                answers.add(false);
            }
        });

        assertArrayEquals(new String[] {"10002", "来一局吧"}, sent.toArray());
        assertEquals(1, answers.size());
        assertEquals(true, answers.get(0));
    }
}
