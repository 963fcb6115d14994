/*
 * Read-only bean with no constructor or setters, so its private fields get values only from Gson's
 * reflective parsing of the result.
 */
package com.video.model.bean;

/**
 * 扫词搜索到的视频（vedioSearch 的 result）。
 */
public class VideoInfo {
	private String id;
	private String courseId;
	private String vedioName;
	private String vedioUrl;
	private String description;

	public String getId() {
		return id;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getVedioName() {
		return vedioName;
	}

	public String getVedioUrl() {
		return vedioUrl;
	}

	public String getDescription() {
		return description;
	}
}
