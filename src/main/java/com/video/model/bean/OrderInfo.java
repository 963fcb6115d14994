/*
 * Order data holder with the order number, the price as text and the list of goods. Each getter
 * returns the stored field as set.
 */
package com.video.model.bean;

import java.util.List;

/**
 * 订单：编号、金额、商品。
 */
public class OrderInfo {
	private String orderNo, price;
	private List<GoodsInfo> goods;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public List<GoodsInfo> getGoods() {
		return goods;
	}

	public void setGoods(List<GoodsInfo> goods) {
		this.goods = goods;
	}
}
