/*
 * Serializable order item; the constructor sets the six core fields, while marketprice and
 * is_pingjia start as null and false and are filled in later through their setters.
 */
package com.video.uitl;

import java.io.Serializable;

/**
 * 订单中的一件商品。
 */
public class DingDan implements Serializable {
	/**
	 * Price, marketprice and geshu are strings, so callers parse them before doing any arithmetic.
	 */
	private String id, content, price, imgurl, name, geshu, marketprice;
	private boolean is_pingjia;

	public DingDan(String id, String content, String price, String imgurl, String name, String geshu) {
		this.id = id;
		this.content = content;
		this.price = price;
		this.imgurl = imgurl;
		this.name = name;
		this.geshu = geshu;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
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

	public String getGeshu() {
		return geshu;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public void setMarketprice(String marketprice) {
		this.marketprice = marketprice;
	}

	public boolean getIs_pingjia() {
		return is_pingjia;
	}

	public void setIs_pingjia(boolean is_pingjia) {
		this.is_pingjia = is_pingjia;
	}
}
