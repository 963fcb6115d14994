// Stand-in for Umeng's WeChat sign-in callback screen: WeChat returns here, nothing is left to handle, so it closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This activity closes at once, whereas Umeng's callback activity first hands WeChat's
		// answer on to its handler.
		finish();
	}
}
