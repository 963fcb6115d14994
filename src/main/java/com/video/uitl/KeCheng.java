/*
 * Immutable, Serializable course entry; parentCourseId lets User.getMycourses treat a purchase of
 * the parent course as covering this one.
 */
package com.video.uitl;

import java.io.Serializable;

/**
 * 课程。
 */
public class KeCheng implements Serializable {
	private String name, imgurl, id, parentCourseId;

	public KeCheng(String name, String imgurl, String id, String parentCourseId) {
		this.name = name;
		this.imgurl = imgurl;
		this.id = id;
		this.parentCourseId = parentCourseId;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getId() {
		return id;
	}

	public String getParentCourseId() {
		return parentCourseId;
	}
}
