/*
 * Immutable, Serializable video entry; every field is set once in the constructor and the class
 * has no setters.
 */
package com.video.uitl;

import java.io.Serializable;

/**
 * 章节中的一个视频；marker 为 true 时无需登录或购买即可播放。
 */
public class Zizhangjie implements Serializable {
	private String name, number, vedioUrl, id, description;
	/**
	 * A primitive boolean, so the free-play check never meets a null value.
	 */
	private boolean marker;

	public Zizhangjie(String name, String number, boolean marker, String vedioUrl, String id, String description) {
		this.name = name;
		this.number = number;
		this.marker = marker;
		this.vedioUrl = vedioUrl;
		this.id = id;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public boolean getMarker() {
		return marker;
	}

	public String getVedioUrl() {
		return vedioUrl;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}
}
