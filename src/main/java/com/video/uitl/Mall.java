/*
 * Serializable product entry with two constructors; the short one delegates to the full one with
 * marketprice and comments set to null.
 */
package com.video.uitl;

import java.io.Serializable;

/**
 * 商品。
 */
public class Mall implements Serializable {
	/**
	 * Only marketprice can change after construction; every other field is fixed. Prices stay as
	 * strings, so callers parse them before any arithmetic.
	 */
	private String id, type, price, imgurl, name, content, marketprice, comments;

	public Mall(String id, String type, String price, String imgurl, String name, String content) {
		this(id, type, price, imgurl, name, content, null, null);
	}

	public Mall(String id, String type, String price, String imgurl, String name, String content,
			String marketprice, String comments) {
		this.id = id;
		this.type = type;
		this.price = price;
		this.imgurl = imgurl;
		this.name = name;
		this.content = content;
		this.marketprice = marketprice;
		this.comments = comments;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public void setMarketprice(String marketprice) {
		this.marketprice = marketprice;
	}

	public String getComments() {
		return comments;
	}
}
