/*
 * Thin wrapper over one private SharedPreferences file whose name is chosen in the constructor.
 */
package com.video.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 命名的 SharedPreferences 读写；未保存的键返回 "" 和 0。
 */
public class SharedPreferences_operate {
	private SharedPreferences sp;

	public SharedPreferences_operate(String name, Context context) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}

	public int getint(String key) {
		return sp.getInt(key, 0);
	}

	public void addString(String key, String value) {
		// apply() writes to disk asynchronously, but reads through this same preferences object
		// see the new value immediately.
		sp.edit().putString(key, value).apply();
	}

	public void addint(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}
}
