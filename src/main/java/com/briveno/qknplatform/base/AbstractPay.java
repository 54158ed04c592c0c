package com.briveno.qknplatform.base;

import android.app.Activity;
import android.content.Context;

import com.briveno.qknplatform.QKNLogger;
import com.briveno.qknplatform.api.OrderApi;
import com.briveno.qknplatform.entity.Order;

public abstract class AbstractPay {
    /**
     * The log tag is taken from AbstractAccount, so pay logs appear under that name.
     */
    private final static String TAG = AbstractAccount.class.getSimpleName();
    protected Context context;

    public AbstractPay(final Context context) {
        this.context = context;
    }

    /**
     * 第三方支付.
     * @param activity 启动支付的Activity
     * @param order 订单信息
     * @param listener 监听
     */
    public abstract void pay(Activity activity, Order order, final ISDKListener<Order> listener);

    /**
     * 创建订单.
     * @param param 创建参数
     * @param callback 监听
     */
    public void createOrder(Order param, final ISDKListener<Order> callback) {
        QKNLogger.i(TAG, "createOrder...");
        // Order creation and query go through OrderApi using the construction context, not an
        // activity. Results arrive through the callback unchanged.
        OrderApi.getInstance(context).createOrder(param, callback);
    }

    /**
     * 订单查询.
     * @param orderId 订单ID
     * @param callback 监听
     */
    public void query(String orderId, final ISDKListener<Order> callback) {
        OrderApi.getInstance(context).orderQuery(orderId, callback);
    }
}
