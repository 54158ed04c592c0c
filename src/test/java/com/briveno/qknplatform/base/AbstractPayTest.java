package com.briveno.qknplatform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.briveno.qknplatform.Answer;
import com.briveno.qknplatform.entity.Order;
import com.briveno.qknplatform.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbstractPayTest {

    @Test
    public void createdOrderIsAnsweredByQuery() throws Exception {
        Answer.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        User buyer = TestAccount.loginWithQKN(activity, "buyer");
        AbstractPay pay = new AbstractPay(activity) {
            @Override
            public void pay(Activity activity, Order order, ISDKListener<Order> listener) {
                listener.onError("unpaid");
            }
        };
        Order param = new Order();
        param.productid = "gem60";
        param.goods_count = "2";
        param.amount = "12";
        param.product_price = 6;
        Answer<Order> created = new Answer<Order>();
        pay.createOrder(param, created);

        Order order = created.get();
        assertSame(param, order);
        assertNotNull(order.orderid);
        assertEquals("qq", order.pay_channel);
        assertEquals("qq-gem60", order.paycode);
        assertEquals(buyer.userid, order.userid);

        Answer<Order> queried = new Answer<Order>();
        pay.query(order.orderid, queried);
        assertEquals(order.orderid, queried.get().orderid);
        assertEquals("12", queried.get().amount);
        assertEquals(6, queried.get().product_price);
        assertEquals(buyer.userid, queried.get().userid);

        Answer<Order> unknown = new Answer<Order>();
        pay.query("no-such-order", unknown);
        assertEquals("404", unknown.error());
    }
}
