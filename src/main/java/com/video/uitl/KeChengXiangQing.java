/*
 * Mutable holder for a course detail page: every field has a setter, and the two lists are kept by
 * reference, so the page can refill them in place.
 */
package com.video.uitl;

import java.util.List;

/**
 * 课程详情：简介、章节、评论、封面、点赞和收藏状态。
 */
public class KeChengXiangQing {
	/**
	 * isLike and isFav are strings, not booleans, so callers compare them as text.
	 */
	private String jianjie, imageurl, isLike, isFav;
	private List<Xiangxikecheng> listXxkc;
	private List<Pinglun> listPinglun;

	public KeChengXiangQing(String jianjie, List<Xiangxikecheng> listXxkc, List<Pinglun> listPinglun,
			String imageurl, String isLike, String isFav) {
		this.jianjie = jianjie;
		this.listXxkc = listXxkc;
		this.listPinglun = listPinglun;
		this.imageurl = imageurl;
		this.isLike = isLike;
		this.isFav = isFav;
	}

	/** 重新加载前清空章节和评论 */
	public void clear() {
		// Empties the existing lists instead of replacing them, so an adapter holding the same
		// list objects sees them empty at once; a null list here throws.
		listXxkc.clear();
		listPinglun.clear();
	}

	public String getJianjie() {
		return jianjie;
	}

	public void setJianjie(String jianjie) {
		this.jianjie = jianjie;
	}

	public List<Xiangxikecheng> getListXxkc() {
		return listXxkc;
	}

	public void setListXxkc(List<Xiangxikecheng> listXxkc) {
		this.listXxkc = listXxkc;
	}

	public List<Pinglun> getListPinglun() {
		return listPinglun;
	}

	public void setListPinglun(List<Pinglun> listPinglun) {
		this.listPinglun = listPinglun;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getIsLike() {
		return isLike;
	}

	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}

	public String getIsFav() {
		return isFav;
	}

	public void setIsFav(String isFav) {
		this.isFav = isFav;
	}
}
