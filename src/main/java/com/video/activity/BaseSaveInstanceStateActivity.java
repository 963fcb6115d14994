/*
 * Saves the static User login fields and MainActivity.index into the instance-state Bundle, and
 * writes them back when the activity is recreated, so restored screens do not find those statics
 * empty. It also forwards resume, pause and touch events to Bugtags.
 */
package com.video.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.bugtags.library.Bugtags;
import com.video.uitl.User;

public class BaseSaveInstanceStateActivity extends Activity {

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		/*
		 * 字符串类型 1.
		 * 当系统内存紧张时，系统会按照优先级来选择杀死那个后台程序，来释放内存，以便前台程序能够有足够的内存能正常运行，因此当前程序调用该函数，
		 * 可以确保用户界面中用户当前操作的状态在意外情况下不会丢失。 2.当系统的屏幕方向发生了变化时，系统会销毁当前的Activity，并重新创建一个新的
		 * Activity,该函数提供了一个机会，有机会让开发人员保存当前Activity的状态，以便在重新创建的Activity能够将之前保存的状
		 * 态恢复过来。 1 2注意调用时机：onSaveInstanceState在onStop函数之前调用
		 */
		outState.putString("avatar", User.avatar);
		// 手机号
		outState.putString("mobile", User.mobile);
		// TOKEN
		outState.putString("token", User.token);
		// 密码
		outState.putString("password", User.password);
		// 手机设备的唯一标识码
		outState.putString("TelephonyMgr", User.deviceId);
		// The social account names and the nickname are saved under keys matching their field
		// names. onCreate must read them back with the same keys.
		outState.putString("qqName", User.qqName);
		outState.putString("weixinName", User.weixinName);
		outState.putString("weiboName", User.weiboName);
		outState.putString("nickname", User.nickname);
		outState.putString("id", User.id);

		// 是否登陆
		outState.putBoolean("login", User.login);

		// The course id list is stored as an ArrayList. A null list is saved and later restored as
		// null.
		outState.putStringArrayList("list_courseId", User.list_courseId);

		// Keeps MainActivity.index alongside the user data, so the selection survives recreation.
		outState.putInt("index", MainActivity.index);

		// super is called after the custom keys are written, so everything goes into the same
		// Bundle.
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only when the activity is recreated. On a fresh start the User fields keep the
		// values that VideoApplication loaded. The device id is read back under "TelephonyMgr",
		// the key used when saving.
		if (savedInstanceState != null) {
			/*
			 * 字符串类型
			 */
			User.avatar = savedInstanceState.getString("avatar");
			// 手机号
			User.mobile = savedInstanceState.getString("mobile");
			// TOKEN
			User.token = savedInstanceState.getString("token");
			// 密码
			User.password = savedInstanceState.getString("password");
			// 手机设备的唯一标识码
			User.deviceId = savedInstanceState.getString("TelephonyMgr");

			User.qqName = savedInstanceState.getString("qqName");
			User.weixinName = savedInstanceState.getString("weixinName");
			User.weiboName = savedInstanceState.getString("weiboName");
			User.nickname = savedInstanceState.getString("nickname");
			// id
			User.id = savedInstanceState.getString("id");

			// 是否登陆
			User.login = savedInstanceState.getBoolean("login");
			// A key that is absent from the Bundle gives null here, and getBoolean above gives
			// false.
			User.list_courseId=savedInstanceState.getStringArrayList("list_courseId");
			MainActivity.index = savedInstanceState.getInt("index");
		}

	}

	/**
	 * 集成Bugtags
	 */

	@Override
	protected void onResume() {
		super.onResume();
		Bugtags.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Bugtags.onPause(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Bugtags sees every touch before normal dispatch. The return value comes only from super.
		Bugtags.onDispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}
}
