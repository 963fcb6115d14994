/*
 * A product inside an order, holding an id and an image path; only the image path has a getter.
 */
package com.video.model.bean;

/**
 * 订单中的商品。
 */
public class GoodsInfo {
	private int id;
	private String imgUrl;

	public void setId(int id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
