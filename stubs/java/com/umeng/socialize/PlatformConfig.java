// Stand-in for Umeng social sign-in: platform app-key set-up (the stand-in needs no keys).
package com.umeng.socialize;

public class PlatformConfig {
	/**
	 * The keys passed to these three methods are dropped here, whereas Umeng's PlatformConfig
	 * stores them for sign-in.
	 */
	public static void setWeixin(String id, String secret) {
	}

	public static void setSinaWeibo(String key, String secret) {
	}

	public static void setQQZone(String id, String key) {
	}
}
