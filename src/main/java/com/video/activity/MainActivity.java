/*
 * Hosts a four-tab main screen (home, mine, mall, cart) in a TabHost, each tab backed by its own
 * activity, and keeps a custom bottom bar and title bar in step with the selected tab. The static
 * index records the selected tab, and each click handler switches the tab by tag, recolors the bar
 * and updates index. onResume reapplies that state from index. On the first creation in a process
 * it compares a stored version number with the installed one and, once the window has focus, shows
 * an update popup. The cart tab and the news list need User.login, otherwise a login prompt popup
 * appears, and the back key closes any open popup first.
 */
package com.video.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.wordvideo.R;
import com.video.VideoApplication;
import com.video.tool.SharedPreferences_operate;
import com.video.tool.UpdateVersionTool;
import com.video.uitl.User;

public class MainActivity extends TabActivity implements OnClickListener {
    LinearLayout title_xiaoxi;
    TextView tongzhi;

    /**
     * These are tab tags, not positions, and every switch uses setCurrentTabByTag, so the order in
     * which findviewid adds the tabs (home, mall, mine, cart) does not matter. TAB_2 is the mine
     * tab and TAB_3 the mall tab, matching index values 1 and 2.
     */
    public static final String TAB_1 = "0";
    public static final String TAB_2 = "1";
    public static final String TAB_3 = "2";
    public static final String TAB_4 = "3";
    /**
     * This instance's news icon, set in onCreate.
     */
    public ImageView mImageViewNewsIcon=null;

    /**
     * Held in a static field, so the last listener registered applies to every MainActivity
     * instance. It is called when the title bar's right text is tapped on the cart tab.
     */
    private static TitleBarClickListener mTitleBarClickListener;

    public static void setTitleBarClickListener(TitleBarClickListener titleBarClickListener) {
        mTitleBarClickListener = titleBarClickListener;
    }

    /**
     * Callback for the title bar's right side; only onRightTextClick is invoked in this class.
     */
    public static interface TitleBarClickListener {
        public void onRightImageClick(View v);

        public void onRightTextClick(View v);
    }

    /**
     * The one popup currently shown (update or login prompt), or null. Each show method dismisses
     * the previous popup first, and each close path sets the field back to null so
     * dispatchKeyEvent can tell whether a popup is open.
     */
    private PopupWindow mPopupWindow;


    @Bind(R.id.mall)
    LinearLayout mall;
    @Bind(R.id.mall_imageButton)
    ImageButton mall_imageButton;

    @Bind(R.id.mall_textview)
    TextView mall_textview;
    @Bind(R.id.tongzhi)
    TextView mTextViewRightBar;

    @Bind(R.id.shopping_imageButton)
    ImageButton shoppingImageButton;
    @Bind(R.id.shopping_textview)
    TextView shoppingTextview;
    @Bind(R.id.shopping)
    LinearLayout shopping;

    LinearLayout shouye, wode;
    ImageButton shouye_imageButton, wode_imageButton;
    TextView shouye_textview, wode_textview, textview;
    public TabHost mTabHost;
    /**
     * Selected tab: -1 before the first onCreate in the process, then 0 home, 1 mine, 2 mall, 3
     * cart. Because it is static it survives activity recreation, which is how onResume restores
     * the previous tab and why the version check runs only once per process.
     */
    public static int index = -1;
    boolean bool = true;
    Thread thread;
    Handler handler = new Handler();

    SharedPreferences_operate operate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Looked up by hand because it has no ButterKnife binding; onResume relies on it being
        // set.
        mImageViewNewsIcon= (ImageView) findViewById(R.id.news_icon);
        // Must run before findviewid, which uses the bound mall, shopping and text view fields.
        ButterKnife.bind(this);
        // Runs only on the first creation in the process; setting index to 0 makes later creations
        // skip the version check.
        if (index == -1) {
            index = 0;
            // operate is assigned only here, and showUpDate, which reads it, is reached only
            // through isjiazai, which is set only in this branch.
            operate = new SharedPreferences_operate("login",VideoApplication.getInstance());
            Log.e("tag",""+operate.getint("version"));
            // A stored value of 0 means no pending version, and both update popup buttons reset it
            // to 0. Example: installed code 5 with stored 7 sets isjiazai; stored 5 does not.
            if (operate.getint("version")!=0)
            {
                try {
                    if (UpdateVersionTool.getVersionCode() < operate.getint("version")) {
                        isjiazai=true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        findviewid();
    }
/**
 * Set when a newer stored version is found, and consumed by onWindowFocusChanged so the update
 * popup shows at most once per check.
 */
boolean isjiazai=false;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The popup is anchored to main_li_pop through showAtLocation, so it waits until the
        // window has focus rather than showing from onCreate. Clearing the flag stops it from
        // reappearing on later focus changes.
        if (hasFocus&&isjiazai)
        {
            showUpDate();
            isjiazai=false;
        }
        super.onWindowFocusChanged(hasFocus);
    }
    /**
     * Shows a full-screen update popup with the current version name and the stored revision and
     * change notes. Both buttons reset the stored version to 0, so the prompt does not return
     * until a new version value is stored. Only the update button starts the download through
     * UpdateVersionTool with the stored url.
     */
    void showUpDate() {
        if (mPopupWindow !=null)
        {
            mPopupWindow.dismiss();
            mPopupWindow=null;
        }
        View views = getLayoutInflater().inflate(R.layout.updata, null, false);
        mPopupWindow =new PopupWindow(views, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.showAtLocation((View) findViewById(R.id.main_li_pop), Gravity.CENTER, 0, 0);
        ((TextView)views.findViewById(R.id.updata_title)).setText("墨香书苑");
        TextView updata_data=(TextView) views.findViewById(R.id.updata_data);
        updata_data.setMovementMethod(new ScrollingMovementMethod());
        try {
            // getVersionName is called inside try, as getVersionCode is in onCreate. If it throws,
            // the body text stays as inflated and the popup still shows.
            updata_data.setText("当前版本："+UpdateVersionTool.getVersionName()+"\n发现版本："+operate.getString("revision")+"\n版本更新内容：\n"+operate.getString("versiondate"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView updata_down=(TextView)views.findViewById(R.id.dialog_ok);
        updata_down.setText("立即更新");
        updata_down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateVersionTool updateVersionTool = new UpdateVersionTool();
                updateVersionTool.UpdateVersions(MainActivity.this, operate.getString("url"), "墨香书苑"+operate.getString("revision"));
                // Reset before dismissing, so the prompt is not offered again for this stored
                // version.
                operate.addint("version", 0);
                mPopupWindow.dismiss();
                mPopupWindow =null;
            }
        });
        views.findViewById(R.id.diglog_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                operate.addint("version", 0);
                mPopupWindow.dismiss();
                mPopupWindow =null;
            }
        });
    }
    /**
     * Shows a full-screen confirm popup asking whether to log in. OK closes it and starts
     * LoginActivity, while cancel only closes it. Used whenever a cart or news action needs a
     * logged-in user.
     */
    void showAlertDialog() {
        if (mPopupWindow!=null)
        {
            mPopupWindow.dismiss();
            mPopupWindow=null;
        }
        View views = getLayoutInflater().inflate(R.layout.confirm_dialog, null, false);
        mPopupWindow =new PopupWindow(views, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.showAtLocation((View) findViewById(R.id.main_li_pop), Gravity.CENTER, 0, 0);
        ((TextView)views.findViewById(R.id.dialog_textview)).setText("是否开始登录？");
        views.findViewById(R.id.diglog_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                mPopupWindow =null;
            }
        });
        views.findViewById(R.id.dialog_ok).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                mPopupWindow =null;
                // Dismissed and nulled before LoginActivity starts, so mPopupWindow is null once
                // the popup is gone.
                startActivity(new Intent(MainActivity.this, LoginActivity.class));

            }
        });
    }
    /**
     * Refreshes the news icon from User.hasUnRead ("1" means unread), then redraws the tab, title
     * and bar for whatever the static index holds.
     */
    protected void onResume() {
        super.onResume();
        // The icon image is refreshed on every resume, but the icon is made visible only in the
        // home branch below.
        if (User.hasUnRead.equals("1")) {
            mImageViewNewsIcon.setImageResource(R.drawable.news_on_icon);
        } else {
            mImageViewNewsIcon.setImageResource(R.drawable.news_off_icon);
        }

        // Each branch mirrors the matching click handler. The selected item gets color 0xffef4430
        // and its _sel drawable, and the others get 0xff808080 and their _nor drawables.
        if (index == 0) {
            mImageViewNewsIcon.setVisibility(View.VISIBLE);
            mTextViewRightBar.setVisibility(View.GONE);
            mTabHost.setCurrentTabByTag(TAB_1);
            textview.setText("墨香书苑");
            shouye_textview.setTextColor(0xffef4430);
            mall_textview.setTextColor(0xff808080);
            wode_textview.setTextColor(0xff808080);
            shoppingTextview.setTextColor(0xff808080);
            shouye_imageButton.setBackgroundResource(R.drawable.home_btn_sel);
            wode_imageButton.setBackgroundResource(R.drawable.mine_btn_nor);
            shoppingImageButton.setBackgroundResource(R.drawable.shopping_car_nor_btn);
            mall_imageButton.setBackgroundResource(R.drawable.mall_nor_btn);
        } else if (index == 1) {
            mImageViewNewsIcon.setVisibility(View.GONE);
            mTextViewRightBar.setVisibility(View.GONE);
            mTabHost.setCurrentTabByTag(TAB_2);
            textview.setText("我的");
            shouye_textview.setTextColor(0xff808080);
            mall_textview.setTextColor(0xff808080);
            wode_textview.setTextColor(0xffef4430);
            shoppingTextview.setTextColor(0xff808080);
            shouye_imageButton.setBackgroundResource(R.drawable.home_btn_nor);
            wode_imageButton.setBackgroundResource(R.drawable.mine_btn_sel);
            mall_imageButton.setBackgroundResource(R.drawable.mall_nor_btn);
            shoppingImageButton.setBackgroundResource(R.drawable.shopping_car_nor_btn);
        } else if (index == 2) {
            mImageViewNewsIcon.setVisibility(View.GONE);
            mTextViewRightBar.setVisibility(View.GONE);
            mTabHost.setCurrentTabByTag(TAB_3);
            textview.setText("商城");
            mall_textview.setTextColor(0xffef4430);
            wode_textview.setTextColor(0xff808080);
            shouye_textview.setTextColor(0xff808080);
            shoppingTextview.setTextColor(0xff808080);
            mall_imageButton.setBackgroundResource(R.drawable.mall_sel_btn);
            shouye_imageButton.setBackgroundResource(R.drawable.home_btn_nor);
            shoppingImageButton.setBackgroundResource(R.drawable.shopping_car_nor_btn);
            wode_imageButton.setBackgroundResource(R.drawable.mine_btn_nor);
        } else if (index == 3) {
            // For index 3 nothing changes unless User.login is true, so the screen keeps whatever
            // tab and colors it already shows.
            if (User.login) {
                // The right text forwards taps to the static mTitleBarClickListener, so one must
                // be registered through setTitleBarClickListener before it is tapped.
                mTextViewRightBar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTitleBarClickListener.onRightTextClick(v);
                    }
                });
                mTabHost.setCurrentTabByTag(TAB_4);
                textview.setText("购物车");

                mTextViewRightBar.setVisibility(View.VISIBLE);
                mImageViewNewsIcon.setVisibility(View.GONE);

                shoppingTextview.setTextColor(0xffef4430);
                mall_textview.setTextColor(0xff808080);
                wode_textview.setTextColor(0xff808080);
                shouye_textview.setTextColor(0xff808080);
                shoppingImageButton.setBackgroundResource(R.drawable.shopping_car_sel_btn);
                mall_imageButton.setBackgroundResource(R.drawable.mall_nor_btn);
                shouye_imageButton.setBackgroundResource(R.drawable.home_btn_nor);
                wode_imageButton.setBackgroundResource(R.drawable.mine_btn_nor);
            }
        }
    }

    /**
     * A child returning result code 200 makes this activity pass 200 on to its own caller and
     * finish.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200) {
            setResult(200);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("onDestroy","MainActivity");
        super.onDestroy();
        // Clears the bound view fields through the binder's unbind, after the superclass teardown.
        ButterKnife.unbind(this);
    }

    /**
     * Builds the tabs and wires the views found by hand. Home is always the first tab shown, and
     * index is not changed here.
     */
    private void findviewid() {

        mTabHost = getTabHost();
        View titleBar = findViewById(R.id.inclube_1);
        Intent homeIntent = new Intent(this, ShouYeActivity.class);
        Intent mineIntent = new Intent(this, MyActivity.class);
        Intent mallIntent = new Intent(this, MallActivity.class);
        Intent cartIntent = new Intent(this, ShoppingCartActivity.class);
        // Each tab runs the given activity as its content, and its indicator text is the tag
        // itself.
        mTabHost.addTab(mTabHost.newTabSpec(TAB_1).setIndicator(TAB_1).setContent(homeIntent));//首页
        mTabHost.addTab(mTabHost.newTabSpec(TAB_3).setIndicator(TAB_3).setContent(mallIntent));//商城
        mTabHost.addTab(mTabHost.newTabSpec(TAB_2).setIndicator(TAB_2).setContent(mineIntent));//我的
        mTabHost.addTab(mTabHost.newTabSpec(TAB_4).setIndicator(TAB_4).setContent(cartIntent));//购物车

        mTabHost.setCurrentTabByTag(TAB_1);
        textview = (TextView) titleBar.findViewById(R.id.title);//顶部文字
        textview.setText("墨香书苑");
        shouye_textview = (TextView) findViewById(R.id.shouye_textview);
        wode_textview = (TextView) findViewById(R.id.wode_textview);
        wode_imageButton = (ImageButton) findViewById(R.id.wode_imageButton);
        shouye_imageButton = (ImageButton) findViewById(R.id.shouye_imageButton);
        title_xiaoxi = (LinearLayout) titleBar.findViewById(R.id.title_xiaoxi);
        title_xiaoxi.setVisibility(View.VISIBLE);
        tongzhi = (TextView) findViewById(R.id.tongzhi);
        ImageButton back = (ImageButton) titleBar.findViewById(R.id.back);
        back.setVisibility(View.INVISIBLE);
        shouye = (LinearLayout) findViewById(R.id.shouye);
        shouye.setOnClickListener(this);
        wode = (LinearLayout) findViewById(R.id.wode);
        wode.setOnClickListener(this);
        // The mall and shopping layouts reuse the handlers that the binder wires to their image
        // buttons, so a tap anywhere on either item switches the tab.
        mall.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                onclick_mall();
            }
        });
        shopping.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cnclick_shopping();
            }
        });
        shouye_imageButton.setOnClickListener(this);
        wode_imageButton.setOnClickListener(this);
    }

    /**
     * Switches to the cart tab only for a logged-in user; otherwise it shows the login prompt and
     * leaves index unchanged. Tapping while already on the cart (index 3) does nothing.
     */
    @OnClick(R.id.shopping_imageButton)
    void cnclick_shopping() {
        if (index != 3) {

            if (User.login) {
                // The right text is shown only on the cart tab; the other handlers hide it again.
                mTextViewRightBar.setVisibility(View.VISIBLE);
                mTextViewRightBar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTitleBarClickListener.onRightTextClick(v);
                    }
                });
                mTabHost.setCurrentTabByTag(TAB_4);
                textview.setText("购物车");

                mImageViewNewsIcon.setVisibility(View.GONE);

                shoppingTextview.setTextColor(0xffef4430);
                mall_textview.setTextColor(0xff808080);
                wode_textview.setTextColor(0xff808080);
                shouye_textview.setTextColor(0xff808080);
                shoppingImageButton.setBackgroundResource(R.drawable.shopping_car_sel_btn);
                mall_imageButton.setBackgroundResource(R.drawable.mall_nor_btn);
                shouye_imageButton.setBackgroundResource(R.drawable.home_btn_nor);
                wode_imageButton.setBackgroundResource(R.drawable.mine_btn_nor);
                // index is set after all views are updated, and onResume uses it to redraw this
                // state.
                index = 3;
            } else {
                showAlertDialog();
            }
        }
    }

    @OnClick(R.id.mall_imageButton)
    void onclick_mall() {
        // Re-selecting the mall does nothing. Otherwise the mall tab is highlighted, and the title
        // bar's news icon and right text are hidden.
        if (index != 2) {
            mTabHost.setCurrentTabByTag(TAB_3);
            textview.setText("商城");
            mall_textview.setTextColor(0xffef4430);
            wode_textview.setTextColor(0xff808080);
            shouye_textview.setTextColor(0xff808080);
            shoppingTextview.setTextColor(0xff808080);
            shoppingImageButton.setBackgroundResource(R.drawable.shopping_car_nor_btn);
            mall_imageButton.setBackgroundResource(R.drawable.mall_sel_btn);
            shouye_imageButton.setBackgroundResource(R.drawable.home_btn_nor);
            wode_imageButton.setBackgroundResource(R.drawable.mine_btn_nor);
            mImageViewNewsIcon.setVisibility(View.GONE);
            mTextViewRightBar.setVisibility(View.GONE);
            mImageViewNewsIcon.setClickable(false);
            index = 2;
        }
    }

    @Override
    public void onClick(View view) {
        // Runs before the switch, so the title bar's news area is shown again after any click on
        // the home or mine items, even a repeated one.
        title_xiaoxi.setVisibility(View.VISIBLE);
        switch (view.getId()) {
            case R.id.shouye:
            case R.id.shouye_imageButton:
                // The guard skips all work when the tab is already selected; the news icon is
                // visible only on home.
                if (index != 0) {
                    mTabHost.setCurrentTabByTag(TAB_1);
                    textview.setText("墨香书苑");
                    mTextViewRightBar.setVisibility(View.GONE);
                    shouye_textview.setTextColor(0xffef4430);
                    wode_textview.setTextColor(0xff808080);
                    shoppingTextview.setTextColor(0xff808080);
                    mall_textview.setTextColor(0xff808080);

                    shoppingImageButton.setBackgroundResource(R.drawable.shopping_car_nor_btn);
                    shouye_imageButton.setBackgroundResource(R.drawable.home_btn_sel);
                    wode_imageButton.setBackgroundResource(R.drawable.mine_btn_nor);
                    mall_imageButton.setBackgroundResource(R.drawable.mall_nor_btn);
                    mImageViewNewsIcon.setVisibility(View.VISIBLE);
                    index = 0;
                }
                break;
            case R.id.wode:
            case R.id.wode_imageButton:
                if (index != 1) {
                    mTabHost.setCurrentTabByTag(TAB_2);
                    textview.setText("我的");
                    mTextViewRightBar.setVisibility(View.GONE);
                    mImageViewNewsIcon.setVisibility(View.GONE);
                    mall_textview.setTextColor(0xff808080);
                    shoppingTextview.setTextColor(0xff808080);
                    shouye_textview.setTextColor(0xff808080);
                    wode_textview.setTextColor(0xffef4430);
                    shouye_imageButton.setBackgroundResource(R.drawable.home_btn_nor);
                    wode_imageButton.setBackgroundResource(R.drawable.mine_btn_sel);
                    shoppingImageButton.setBackgroundResource(R.drawable.shopping_car_nor_btn);
                    mall_imageButton.setBackgroundResource(R.drawable.mall_nor_btn);
                    index = 1;

                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the news list only for a logged-in user on the home tab. A logged-in tap on another
     * tab does nothing, and a logged-out tap shows the login prompt from any tab.
     */
    @OnClick(R.id.title_xiaoxi)
    public void onClickNewsList(){
        if (User.login){
            if (index == 0) {
                Intent intent = new Intent();
                intent.setClass(this, NewsListActivity.class);
                startActivity(intent);
            }
        }else{
            showAlertDialog();
        }
    }

    /**
     * Intercepts the back key's down event. If a popup is open, it is dismissed and the event is
     * consumed, so back closes the popup instead of leaving the screen. With no popup, the event
     * goes to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mPopupWindow ==null) {
                return super.dispatchKeyEvent(event);
            }else{
                mPopupWindow.dismiss();
                mPopupWindow =null;
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
