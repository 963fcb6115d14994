/*
 * Serializable chapter holding its Zizhangjie list by reference, so edits to the caller's list
 * show through getList.
 */
package com.video.uitl;

import java.io.Serializable;
import java.util.List;

/**
 * 课程的一章及其视频。
 */
public class Xiangxikecheng implements Serializable {
	private String name, id, hasMoreVedio;
	private List<Zizhangjie> list;

	public Xiangxikecheng(String name, List<Zizhangjie> list, String id, String hasMoreVedio) {
		this.name = name;
		this.list = list;
		this.id = id;
		this.hasMoreVedio = hasMoreVedio;
	}

	public String getName() {
		return name;
	}

	public List<Zizhangjie> getList() {
		return list;
	}
}
