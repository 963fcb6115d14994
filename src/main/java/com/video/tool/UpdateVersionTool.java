/*
 * Reads this app's version from PackageManager through the application context, and hands a
 * new-package download to the system DownloadManager.
 */
package com.video.tool;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.video.VideoApplication;

/**
 * 版本信息与新版本下载。
 */
public class UpdateVersionTool {

	public static int getVersionCode() throws PackageManager.NameNotFoundException {
		Context c = VideoApplication.getInstance();
		// Queries the app's own package, yet the checked NameNotFoundException must still be
		// declared or caught by callers.
		return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
	}

	public static String getVersionName() throws PackageManager.NameNotFoundException {
		Context c = VideoApplication.getInstance();
		return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
	}

	/** 用系统下载管理器下载新版本安装包，通知栏显示 title */
	public void UpdateVersions(Activity activity, String url, String title) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(title);
		// The notification stays visible during the download and after it completes; enqueue
		// returns at once and the system service carries out the download.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}
}
