/*
 * Generic envelope that Gson fills from a reply; its fields have no setters and are only read
 * through the getters after parsing.
 */
package com.video.model.bean;

/**
 * 接口返回的外层结构 {code, message, result}（Gson 解析）。
 */
public class ResponseBean<T> {
	private int code;
	private String message;
	private T result;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getResult() {
		return result;
	}
}
