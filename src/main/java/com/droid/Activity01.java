/*
 * Shows the strings in R.array.city as a plain list. Tapping a row returns that city name to the
 * caller under the extra "city" with RESULT_OK, then closes the screen. The layout and title come
 * from the MyFragmentActivity hooks.
 */
package com.droid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.wordvideo.R;
import com.video.activity.MyFragmentActivity;

/**
 * 城市选择：点一个城市，以 RESULT_OK 带回 "city"。
 */
public class Activity01 extends MyFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is final so the click listener can index into it. A row position equals the array
		// index because the adapter holds this same array.
		final String[] citys = getResources().getStringArray(R.array.city);
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, citys));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The caller reads this in onActivityResult. Backing out without a tap sets no
				// result, so the caller gets RESULT_CANCELED.
				setResult(RESULT_OK, new Intent().putExtra("city", citys[position]));
				finish();
			}
		});
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.dizhi_list;
	}

	@Override
	protected String gettitle() {
		return "选择城市";
	}
}
