/*
 * Immutable course that holds its child KeCheng list; the list is stored by reference, so the
 * caller's later changes show through getList.
 */
package com.video.uitl;

import java.util.List;

/**
 * 带子课程的课程。
 */
public class ErJiKeCheng {
	private String name, imgurl, id;
	private List<KeCheng> list;

	public ErJiKeCheng(String name, String imgurl, List<KeCheng> list, String id) {
		this.name = name;
		this.imgurl = imgurl;
		this.list = list;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public List<KeCheng> getList() {
		return list;
	}

	public String getId() {
		return id;
	}
}
