/*
 * Immutable cart row: every value is fixed in the constructor and read back through getters, and
 * being Serializable it can be stored in a Bundle or Intent extra.
 */
package com.video.model.bean;

import java.io.Serializable;

/**
 * 购物车中的一行（立即购买时 id 为 null）。
 */
public class ShoppingCartInfo implements Serializable {
	/**
	 * Count and price are strings rather than numbers, so any arithmetic on them needs parsing by
	 * the caller first.
	 */
	private String id, count, goodsId, name, price, imgurl, content;
	private int goodsStorage;

	public ShoppingCartInfo(String id, String count, String goodsId, String name, String price, String imgurl,
			String content, int goodsStorage) {
		this.id = id;
		this.count = count;
		this.goodsId = goodsId;
		this.name = name;
		this.price = price;
		this.imgurl = imgurl;
		this.content = content;
		this.goodsStorage = goodsStorage;
	}

	public String getId() {
		return id;
	}

	public String getCount() {
		return count;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getContent() {
		return content;
	}
}
