/*
 * Holds process-wide login state and settings in static fields that any class reads and writes
 * directly; nothing is persisted here, so the values reset when the process restarts. imgurl is
 * built from url once, at class load, so a later change to url does not change imgurl.
 */
package com.video.uitl;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 当前用户的会话和应用设置（静态）。
 */
public class User {
	/** 服务器地址（本机）；测试和启动时改为实际地址 */
	public static String url = "http://127.0.0.1:8080";
	/** 图片、视频地址前缀 */
	public static String imgurl = url + "/";
	public static String pagesize = "10";
	public static String bugtags = "";

	public static String id = "";
	public static String token = "";
	public static String mobile = "";
	public static String password = "";
	public static String avatar = "";
	public static String nickname = "";
	public static String qqName = "";
	public static String weixinName = "";
	public static String weiboName = "";
	public static String deviceId = "";
	public static String hasUnRead = "0";
	public static boolean login = false;
	public static boolean isRefresh = false;
	/** 已购买或激活的课程id */
	public static ArrayList<String> list_courseId = new ArrayList<String>();

	/** 把登录返回的 myActiveCourseIds（如 "3,7"）拆成id列表 */
	public static Collection<String> parseIdList(String ids) {
		ArrayList<String> list = new ArrayList<String>();
		// Null or the literal text "null" yields an empty list; blank pieces are dropped and the
		// rest trimmed, e.g. " 3, ,7" gives [3, 7].
		if (ids == null || ids.equals("null"))
			return list;
		for (String s : ids.split(",")) {
			if (!s.trim().equals(""))
				list.add(s.trim());
		}
		return list;
	}

	/** 课程或其父课程已购买/激活时返回 true */
	public static boolean getMycourses(String parentCourseId, String courseId) {
		// Either id is enough; no parent or course id needs to be known to the list beyond its
		// plain string form.
		return list_courseId.contains(parentCourseId) || list_courseId.contains(courseId);
	}
}
