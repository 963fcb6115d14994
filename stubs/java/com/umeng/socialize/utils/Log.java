// Stand-in for Umeng's log helper: hands on to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
	public static void e(String tag, String msg) { android.util.Log.e(tag, msg); }

	public static void i(String tag, String msg) { android.util.Log.i(tag, msg); }
}
