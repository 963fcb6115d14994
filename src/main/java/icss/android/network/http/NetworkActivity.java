/*
 * Base activity giving subclasses a VolleyHttp helper, built in onCreate and passed this activity
 * through clear in onDestroy, before the superclass teardown.
 */
package icss.android.network.http;

import android.os.Bundle;

import com.video.activity.BaseSaveInstanceStateActivity;

public class NetworkActivity extends BaseSaveInstanceStateActivity {
	protected VolleyHttp voleyhttp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		voleyhttp=new VolleyHttp(this);
	}
	

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		voleyhttp.clear(this);
		super.onDestroy();
	}
	
}
