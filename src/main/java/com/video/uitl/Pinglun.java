/*
 * Immutable, Serializable comment entry; time stays a string, so turning the seconds value into a
 * date is left to the caller.
 */
package com.video.uitl;

import java.io.Serializable;

/**
 * 一条评论：头像地址、内容、昵称、时间（秒）、星级。
 */
public class Pinglun implements Serializable {
	private String imgurl, content, name, time;
	/**
	 * A primitive int, so the star count is never null.
	 */
	private int xingji;

	public Pinglun(String imgurl, String content, String name, String time, int xingji) {
		this.imgurl = imgurl;
		this.content = content;
		this.name = name;
		this.time = time;
		this.xingji = xingji;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getContent() {
		return content;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public int getXingji() {
		return xingji;
	}
}
