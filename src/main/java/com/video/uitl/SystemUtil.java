/*
 * Static helpers: a short localized timestamp and a check for whether one fixed package is
 * installed.
 */
package com.video.uitl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

/**
 * 系统相关工具。
 */
public class SystemUtil {

	/** 当前日期时间（刷新提示用） */
	public static String getTime(Context context) {
		return DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	}

	/** 是否安装了微信 */
	public static boolean isWeixinAvilible(Context context) {
		try {
			// Presence is tested by asking PackageManager for the package; NameNotFoundException
			// means it is absent.
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
