/*
 * Plain public-field record of a purchase order; product_price is an int while goods_count and
 * amount stay strings.
 */
package com.briveno.qknplatform.entity;

public class Order {
	public String orderid;
	public String paycode;
	public String userid;
	public String pay_channel;
	public String productid;
	public String product_name;
	public int product_price;
	public String goods_count;
	public String amount;
	public String pay_note;
	public String virtual_flag;
}
