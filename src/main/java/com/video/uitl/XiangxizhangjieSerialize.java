/*
 * Serializable wrapper around a chapter list; it keeps the caller's list by reference instead of
 * copying it.
 */
package com.video.uitl;

import java.io.Serializable;
import java.util.List;

/**
 * 章节列表（在 Bundle 中传递给章节页）。
 */
public class XiangxizhangjieSerialize implements Serializable {
	private List<Xiangxikecheng> list;

	public XiangxizhangjieSerialize(List<Xiangxikecheng> list) {
		this.list = list;
	}

	public List<Xiangxikecheng> getList() {
		return list;
	}
}
