/*
 * Creates payment orders and queries their status. createOrder fills defaults into the caller's
 * Order, posts it, and on success writes server-assigned fields back into that same object before
 * returning it, so the caller's instance is mutated.
 */
package com.briveno.qknplatform.api;

import android.content.Context;

import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.QKNLogger;
import com.briveno.qknplatform.base.IApiCallback;
import com.briveno.qknplatform.base.ISDKListener;
import com.briveno.qknplatform.entity.Order;
import com.briveno.qknplatform.entity.Result;
import com.briveno.qknplatform.util.Strings;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class OrderApi extends BaseApi {

	private static OrderApi mInstance = null;

	public OrderApi(Context context) {
		super(context);
	}

	public static OrderApi getInstance(Context context) {
		if (OrderApi.mInstance == null) {
			OrderApi.mInstance = new OrderApi(context);
		}

		return OrderApi.mInstance;
	}

	public void createOrder(final Order param, final ISDKListener<Order> callback) {
		final String url = "/pay/start";

		HashMap<String, String> args = new HashMap<String, String>();
		// An empty pay_channel is replaced on the caller's object too, so the value sent as
		// channel and pay_channel stays in param.
		if (param.pay_channel == null || param.pay_channel.equals(""))
			param.pay_channel = Config.ChannelName;
		args.put("channel", param.pay_channel);
		args.put("pay_channel", param.pay_channel);
		args.put("channel_code", Config.ChannelID);
		args.put("userid", Config.user_id);
		args.put("quantity", param.goods_count);
		args.put("amount", param.amount);
		args.put("memo", param.pay_note);
		args.put("itemcode", param.productid);
		args.put("unit_price", param.product_price + "");
		// Unlike pay_channel, the "1" default for virtual_flag goes only into the request and is
		// not written back to param.
		if (Strings.isEmpty(param.virtual_flag)) {
			args.put("virtual_flag", "1");
		}else{
			args.put("virtual_flag", param.virtual_flag);
		}
		QKNLogger.i(TAG, param.toString() + "\r\n" + args.toString());

		Type type = new TypeToken<Result<Order>>() {
		}.getType();
		super.Post(url, args, type, new IApiCallback<Order>() {

			@Override
			public void onSuccess(Result<Order> result) {
				// amount, orderid and paycode are overwritten unconditionally, even with null,
				// while product_name, userid and product_price keep the caller's values unless the
				// server sends a non-null name or id or a positive price.
				param.amount = result.data.amount;
				param.orderid = result.data.orderid;
				param.paycode = result.data.paycode;
				if (result.data.product_name != null)
					param.product_name = result.data.product_name;
				if (result.data.userid != null)
					param.userid = result.data.userid;
				if (result.data.product_price > 0)
					param.product_price = result.data.product_price;
				
				callback.onSuccess(param);
			}

			@Override
			public void onError(Result<Order> result) {
				if (result != null)
					callback.onError(result.error_code);
				else
					callback.onError("-1");
			}
		});
	}

	/**
	 * Looks up an order by id and returns the server's Order object, not the one passed to
	 * createOrder.
	 */
	public void orderQuery(String orderid, final ISDKListener<Order> callback) {
		final String url = "/pay/verify";
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("orderid", orderid);

		Type type = new TypeToken<Result<Order>>() {
		}.getType();
		super.Post(url, args, type, new IApiCallback<Order>() {

			@Override
			public void onSuccess(Result<Order> result) {
				callback.onSuccess(result.data);
			}

			@Override
			public void onError(Result<Order> result) {
				if (result != null)
					callback.onError(result.error_code);
				else
					callback.onError("-1");
			}
		});
	}
}
