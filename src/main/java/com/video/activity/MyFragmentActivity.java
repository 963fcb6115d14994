/*
 * Base class for screens with a back button and a title bar. It creates the VolleyHttp helper,
 * inflates the subclass layout, wires R.id.back to finish, fills R.id.title, and then binds
 * annotated views. It also copies the static User session fields and MainActivity.index into the
 * saved-instance bundle and reads them back. On destroy it clears pending requests and unbinds the
 * views.
 */
package com.video.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.wordvideo.R;
import com.video.uitl.User;

import icss.android.network.http.VolleyHttp;

public abstract class MyFragmentActivity extends FragmentActivity {
    TextView title;


    protected VolleyHttp voleyhttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        voleyhttp = new VolleyHttp(MyFragmentActivity.this);
        // The layout from getLayoutResID must contain R.id.back and R.id.title, which are looked
        // up right after it is set.
        setContentView(getLayoutResID());
        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setText(gettitle());

        // Binding runs last, so subclass fields such as gridview are set only once super.onCreate
        // reaches this line.
        ButterKnife.bind(this);
    }

    protected abstract int getLayoutResID();

    protected abstract String gettitle();

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Static User state does not survive on its own; storing it here lets
        // onRestoreInstanceState put it back. The device id is stored under the key TelephonyMgr.
        outState.putString("avatar", User.avatar);
        outState.putString("mobile", User.mobile);
        outState.putString("token", User.token);
        outState.putString("password", User.password);
        outState.putString("TelephonyMgr", User.deviceId);
        outState.putString("qqName", User.qqName);
        outState.putString("weixinName", User.weixinName);
        outState.putString("weiboName", User.weiboName);
        outState.putString("nickname", User.nickname);
        outState.putString("id", User.id);
        outState.putBoolean("login", User.login);
        outState.putStringArrayList("list_courseId", User.list_courseId);
        outState.putInt("index", MainActivity.index);
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        User.avatar = savedInstanceState.getString("avatar");
        User.mobile = savedInstanceState.getString("mobile");
        User.token = savedInstanceState.getString("token");
        User.password = savedInstanceState.getString("password");
        User.deviceId = savedInstanceState.getString("TelephonyMgr");
        User.qqName = savedInstanceState.getString("qqName");
        User.weixinName = savedInstanceState.getString("weixinName");
        User.weiboName = savedInstanceState.getString("weiboName");
        User.nickname = savedInstanceState.getString("nickname");
        User.id = savedInstanceState.getString("id");
        User.login = savedInstanceState.getBoolean("login");
        User.list_courseId = savedInstanceState.getStringArrayList("list_courseId");
        MainActivity.index = savedInstanceState.getInt("index");

    }
    @Override
    protected void onDestroy() {
        // Pending requests for this activity are cleared before teardown; unbind afterwards sets
        // the bound view fields to null.
        voleyhttp.clear(this);
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
