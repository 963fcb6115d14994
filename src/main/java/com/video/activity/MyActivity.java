/*
 * Profile screen that shows the user's avatar and nickname, plus rows that open OrderActivity,
 * PlayLiShiActivity and other screens. Display state is read from the static User fields.
 * findviewid fills the views once, onResume re-applies them on every return according to
 * User.login, and onActivityResult refreshes them after the profile editor returns. Every row
 * except my_sz, which opens SetActivity directly, passes a login check that shows a full-screen
 * confirmation popup leading to LoginActivity when the user is logged out. A result code of 200
 * from any child screen is passed on and closes this screen.
 */
package com.video.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.video.uitl.User;
import com.video.view.BannerRectLayoutss;
import com.video.view.CircleImageView;

import icss.android.network.http.NetworkActivity;

public class MyActivity extends NetworkActivity implements View.OnClickListener {
    CircleImageView profile_image;
    TextView wode_name;
    BannerRectLayoutss wode_ziliao;
    RelativeLayout wode_zy;
    RelativeLayout my_sz, my_gmkc, wode_jhm, wode_sc, my_bfls, wode_xxjl;
    boolean isimage = true;
    ImageButton my_imageset;
    TextView wode_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_layout);
        // Views and listeners are set up here before onResume, which reads profile_image,
        // wode_name, wode_login and my_imageset.
        findviewid();
    }

    /**
     * Opens OrderActivity with marker 2. my_gmkc uses 0 and
     * listener1 uses 1.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!User.login) {
                showAlertDialog();
            } else {
                Intent intent = new Intent(MyActivity.this, OrderActivity.class);
                intent.putExtra("marker", 2);
                startActivity(intent);
            }


        }
    };
    /**
     * Same login check as listener, but opens OrderActivity with marker 1; it is attached to
     * my_weiwancheng.
     */
    View.OnClickListener listener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!User.login) {
                showAlertDialog();
            } else {
                Intent intent = new Intent(MyActivity.this, OrderActivity.class);
                intent.putExtra("marker", 1);
                startActivity(intent);
            }


        }
    };

    private void findviewid() {

        TextView my_daifukuan = (TextView) findViewById(R.id.my_daifukuan);
        // my_daifukuan and my_weiwancheng use their own listeners, so their clicks do not go
        // through onClick.
        my_daifukuan.setOnClickListener(listener);
        findViewById(R.id.my_weiwancheng).setOnClickListener(listener1);
        wode_login = (TextView) findViewById(R.id.wode_login);
        wode_login.setOnClickListener(this);
        my_imageset = (ImageButton) findViewById(R.id.my_imageset);
        my_sz = (RelativeLayout) findViewById(R.id.my_sz);
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        // The my_sz row skips the login check and opens SetActivity for logged-out users as well.
        my_sz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyActivity.this, SetActivity.class));
            }
        });

        wode_jhm = (RelativeLayout) findViewById(R.id.wode_jhm);
        wode_sc = (RelativeLayout) findViewById(R.id.wode_sc);
        my_bfls = (RelativeLayout) findViewById(R.id.my_bfls);
        wode_xxjl = (RelativeLayout) findViewById(R.id.wode_xxjl);
        wode_zy = (RelativeLayout) findViewById(R.id.wode_zy);
        my_gmkc = (RelativeLayout) findViewById(R.id.my_gmkc);


        // These views share onClick, which switches on the view id, or shows the login popup
        // instead when User.login is false.
        profile_image.setOnClickListener(this);
        my_gmkc.setOnClickListener(this);
        wode_jhm.setOnClickListener(this);
        wode_sc.setOnClickListener(this);
        my_bfls.setOnClickListener(this);
        wode_xxjl.setOnClickListener(this);
        wode_jhm.setOnClickListener(this);
        wode_zy.setOnClickListener(this);


        TextView kecheng_textview = (TextView) findViewById(R.id.kecheng_textview);
        TextView zuoye = (TextView) findViewById(R.id.zuoye);
        TextView xxjl = (TextView) findViewById(R.id.xxjl);
        TextView bofanglishi = (TextView) findViewById(R.id.bofanglishi);
        TextView wdshouchang = (TextView) findViewById(R.id.wdshouchang);
        TextView wdjhm = (TextView) findViewById(R.id.wdjhm);
        TextView set = (TextView) findViewById(R.id.set);

        wode_name = (TextView) findViewById(R.id.wode_name);
        // The literal string "null" is treated like an empty value, so a nickname stored as "null"
        // falls back to the placeholder text.
        if (User.nickname.equals("null") || User.nickname.equals("")) {
            wode_name.setText("昵称");
        } else {
            wode_name.setText(User.nickname);
        }
        // Without an avatar address, the bundled head_pic drawable is shown.
        if (User.avatar.equals("null") || User.avatar.equals("")) {
            Glide.with(this).load(R.drawable.head_pic).into(profile_image);
        } else {
            Glide.with(this).load(User.avatar).into(profile_image);
        }


    }


    @Override
    protected void onResume() {
        // Runs on each resume, so logging in or out on another screen shows up when the user comes
        // back here.
        if (User.avatar.equals("null") || User.avatar.equals("")) {
            Glide.with(MyActivity.this).load(R.drawable.head_pic).into(profile_image);
        } else {
            if(User.login){
                profile_image.setBackgroundColor(Color.WHITE);
                Glide.with(MyActivity.this).load(User.avatar).into(profile_image);
            }else{
                // Logged out but still holding an avatar address: the image is cleared by loading
                // an empty string, and head_pic is shown as the background instead.
                Glide.with(MyActivity.this).load("").into(profile_image);
                profile_image.setBackgroundResource(R.drawable.head_pic);
            }
        }

        // Unlike findviewid, an empty nickname or a logged-out state hides the name view rather
        // than showing the placeholder.
        if (User.nickname.equals("null") || User.nickname.equals("")) {
            wode_name.setVisibility(View.GONE);
        } else {
            if(User.login){
                wode_name.setText(User.nickname);
                wode_name.setVisibility(View.VISIBLE);
            }else{
                wode_name.setVisibility(View.GONE);
            }

        }

        // The login prompt and my_imageset are visible only while logged out.
        if (User.login) {
            wode_login.setVisibility(View.GONE);
            my_imageset.setVisibility(View.GONE);
        } else {
            wode_login.setVisibility(View.VISIBLE);
            my_imageset.setVisibility(View.VISIBLE);
            my_imageset.setBackgroundResource(R.drawable.mine_setting_btn);

        }
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        // One login gate for every view sharing this listener; the switch runs only for a
        // logged-in user.
        if (User.login) {
            switch (v.getId()) {


                // profile_image and wode_login open GeRenZiLiaoActivity with request code 1, and a
                // RESULT_OK from it refreshes the name and avatar in onActivityResult.
                case R.id.profile_image:
                    startActivityForResult(new Intent(MyActivity.this, GeRenZiLiaoActivity.class), 1);
                    break;
                case R.id.wode_login:
                    startActivityForResult(new Intent(MyActivity.this, GeRenZiLiaoActivity.class), 1);

                    break;
                case R.id.my_gmkc:
                    Intent orderIntent = new Intent(MyActivity.this, OrderActivity.class);
                    // Passes marker 0; listener1 passes 1 and listener passes 2, so OrderActivity
                    // receives a different marker for each of the three entries.
                    orderIntent.putExtra("marker", 0);
                    startActivity(orderIntent);
                    break;
                case R.id.wode_jhm:
                    startActivity(new Intent(MyActivity.this, JihuomaActivity.class));
                    break;
                case R.id.wode_sc:
                    // PlayLiShiActivity gets a numeric title extra and an endpoint path: 3 with
                    // the myFavor path here, and 1 with the vedioHistory path below.
                    Intent favorIntent = new Intent(MyActivity.this, PlayLiShiActivity.class);
                    favorIntent.putExtra("title", 3);
                    favorIntent.putExtra("url", "/index.php?mod=site&name=api&do=course&op=myFavor");
                    startActivity(favorIntent);
                    break;
                case R.id.my_bfls:
                    Intent historyIntent = new Intent(MyActivity.this, PlayLiShiActivity.class);
                    historyIntent.putExtra("title", 1);
                    historyIntent.putExtra("url", "/index.php?mod=site&name=api&do=vedio&op=vedioHistory");
                    startActivity(historyIntent);
                    break;
                case R.id.wode_xxjl:
                    startActivity(new Intent(MyActivity.this, XxjlActivity.class));
                    break;
                case R.id.wode_zy:
                    startActivity(new Intent(MyActivity.this, HomeworkUploadActivity.class));
                    break;
            }
        } else {
            showAlertDialog();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a 200 from any child on to whatever started this screen, then closes it.
        if (resultCode == 200) {
            setResult(200);
            finish();
        }

        // When GeRenZiLiaoActivity returns RESULT_OK, the name and avatar are reloaded from User
        // with the same fallbacks as findviewid.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (User.nickname.equals("null") || User.nickname.equals("")) {
                wode_name.setText("昵称");
            } else {
                wode_name.setText(User.nickname);
            }
            if (User.avatar.equals("null") || User.avatar.equals("")) {
                Glide.with(this).load(R.drawable.head_pic).into(profile_image);
            } else {
                Glide.with(this).load(User.avatar).into(profile_image);
            }

        }
    }

    @Override
    protected void onDestroy() {
        Log.e("onDestroy", "MyActivity");
        super.onDestroy();
    }

    private PopupWindow mPopupWindow;

    void showAlertDialog() {
        // Each call inflates a fresh layout and replaces mPopupWindow, which the button handlers
        // below dismiss.
        View conentView = getLayoutInflater().inflate(R.layout.confirm_dialog, null, false);
        mPopupWindow = new PopupWindow(conentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so that setOutsideTouchable can dismiss the popup on a
        // touch outside it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        // The my_layout_id view only supplies the window to attach to; the popup fills the screen.
        mPopupWindow.showAtLocation((View) findViewById(R.id.my_layout_id), Gravity.CENTER, 0, 0);


        ((TextView) conentView.findViewById(R.id.dialog_textview)).setText("是否开始登录？");


        conentView.findViewById(R.id.diglog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // Confirming closes the popup before opening LoginActivity; onResume then updates this
        // screen after login.
        conentView.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                startActivity(new Intent(MyActivity.this, LoginActivity.class));
            }
        });
    }
}
