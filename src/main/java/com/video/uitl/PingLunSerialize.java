/*
 * Serializable snapshot of a comment list plus its paging state, meant to travel as a single
 * value.
 */
package com.video.uitl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表及分页状态（在 Bundle 中传递）。
 */
public class PingLunSerialize implements Serializable {
	private List<Pinglun> listPinglun;
	private String hasMoreEvaluation = "0";
	private int page = 1;

	public PingLunSerialize(List<Pinglun> listPinglun) {
		// Copies into a new ArrayList, so later changes to the source list do not reach this
		// object; a null argument throws.
		this.listPinglun = new ArrayList<Pinglun>(listPinglun);
	}

	/**
	 * Copy constructor: it gets its own list copy but shares the Pinglun elements, and it carries
	 * over both paging fields.
	 */
	public PingLunSerialize(PingLunSerialize other) {
		this(other.listPinglun);
		hasMoreEvaluation = other.hasMoreEvaluation;
		page = other.page;
	}

	public List<Pinglun> getListPinglun() {
		return listPinglun;
	}

	public String getHasMoreEvaluation() {
		return hasMoreEvaluation;
	}

	public void setHasMoreEvaluation(String hasMoreEvaluation) {
		this.hasMoreEvaluation = hasMoreEvaluation;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
