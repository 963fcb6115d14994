/*
 * Shows one course's detail screen. On creation it takes the course id, title and flags from saved
 * state or from the launching intent, then posts a courseDetail2 request. The response is parsed
 * into chapters, videos and evaluations, kept in one KeChengXiangQing field, and the chapter
 * fragment is placed in the frame. Three tab labels swap among chapter, description and comment
 * fragments, each built from that shared object only after the first good response sets ismak. The
 * play and scan buttons choose between opening content, an activation popup or a login prompt, and
 * a scan result is cropped, uploaded off the main thread and handed back through a Handler to open
 * the player.
 */
package com.video.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bugtags.library.Bugtags;
import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.video.fragment.Main_fragment1;
import com.video.fragment.Main_fragment2;
import com.video.fragment.Main_fragment3;
import com.video.model.bean.ResponseBean;
import com.video.model.bean.VideoInfo;
import com.video.tool.HttpPictures;
import com.video.uitl.KeChengXiangQing;
import com.video.uitl.PingLunSerialize;
import com.video.uitl.Pinglun;
import com.video.uitl.StringUtil;
import com.video.uitl.User;
import com.video.uitl.Xiangxikecheng;
import com.video.uitl.XiangxizhangjieSerialize;
import com.video.uitl.Zizhangjie;

import icss.android.adapter.MainPagerAdapter;
import icss.android.network.http.VolleyHttp;
import icss.android.network.linstener.TextLinstener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch on view id serves the scan button and the three tab labels; the back and play
 * buttons use their own anonymous listeners instead.
 */
public class VideoActivity extends Activity implements OnClickListener {
    MainPagerAdapter adapter;
    ImageView imageView;
    ImageView imageView_main_play;
    View include;
    TextView zhangjie;
    TextView jianjie;
    TextView pinglun;
    ImageView saoma;

    /**
     * Created in onCreate on the main thread, so messages sent from the upload thread are handled
     * on the UI thread; what 1 carries a VideoInfo to play.
     */
    private Handler mHandler;
    /**
     * Holds the popup currently shown, or null when none is; every dismiss path resets it to null
     * so onKeyDown can tell whether Back should close a popup.
     */
    private PopupWindow mPopupWindow;
    /**
     * Raw string from the detail response, passed unchanged to the comment fragment.
     */
    String hasMoreEvaluation;
    private static final int WHAT = 0;
    private static final int HIDDEN_TIME = 5000;
    VolleyHttp voleyhttp;
    int i = 1;
    /**
     * Becomes true after the first response with code "1"; the tab clicks and the play button
     * check it because kecheng stays null until then.
     */
    boolean ismak = false;
    DisplayMetrics dm = new DisplayMetrics();
    /**
     * Built on the first good response; later responses rewrite its fields and swap in new lists
     * instead of creating a new object.
     */
    KeChengXiangQing kecheng = null;
    private float densityRatio = 1.0F;
    /**
     * Starts as "0" and is replaced by the response; it is passed with courseId to
     * User.getMycourses to check whether the user owns the course.
     */
    String parentCourseId = "0";
    String courseId = "";
    String titlsess = "";
    boolean YGM = false;
    Boolean onpance = false;
    private Timer timer = null;
    boolean mianfei = false;//是否免费试听
    boolean isFree = false;//收否是免费课程【付费课内免费试听】、
    /**
     * An empty value means there is nothing to buy, so the buy button shows a toast instead of
     * opening the mall page.
     */
    String goods_id = "";
    /**
     * When true, opening the mall page from the activation popup also sets RESULT_OK and finishes
     * this screen.
     */
    Boolean isMall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_layout);
        // Case 1 opens the player with the scanned video's URL exactly as returned; the play
        // button instead prefixes User.imgurl to a chapter video path.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        VideoInfo videoInfo = (VideoInfo) msg.obj;
                        Intent intent = new Intent();
                        intent.setClass(VideoActivity.this, SimpleTestActivity.class);
                        intent.putExtra("url", videoInfo.getVedioUrl());
                        intent.putExtra("zi", videoInfo.getVedioName());
                        intent.putExtra("text", videoInfo.getDescription());
                        intent.putExtra("courseId", videoInfo.getCourseId());
                        intent.putExtra("vedioId", videoInfo.getId());
                        startActivity(intent);
                        break;
                }
                super.handleMessage(msg);
            }
        };
        ButterKnife.bind(this);
        // Restored values take priority over the intent; the defaults here match the fields'
        // initial values. User.id is also put back so that httpstr below can build its parameters.
        if (savedInstanceState != null) {
            mianfei = savedInstanceState.getBoolean("mianfei", false);
            courseId = savedInstanceState.getString("courseId", "");
            titlsess = savedInstanceState.getString("titlsess", "");
            isFree = savedInstanceState.getBoolean("isFree", false);
            parentCourseId = savedInstanceState.getString("parentCourseId", "0");
            isMall = savedInstanceState.getBoolean("isMall", false);
            User.id = savedInstanceState.getString("id");
        } else {
            // Each guard tests the field against its initial value, so on a fresh start every
            // value is read from the intent; getStringExtra returns null for an absent extra.
            if (!mianfei)
                mianfei = getIntent().getBooleanExtra("mianfei", false);
            if (courseId.equals(""))
                courseId = getIntent().getStringExtra("courseId");
            if (titlsess.equals(""))
                titlsess = getIntent().getStringExtra("title");
            if (!isMall)
                isMall = getIntent().getBooleanExtra("isMall", isMall);
        }
        // Must run before httpstr, because the response handler uses saoma and imageView, which
        // are found here.
        initView();
        // Created before the request it carries; onDestroy clears it for this activity.
        voleyhttp = new VolleyHttp(VideoActivity.this);
        httpstr();
    }

    /**
     * Posts course_id, plus userId when User.id is neither "" nor "null". On code "1" it rebuilds
     * the course model, loads the thumbnail and shows the chapter fragment; any other code leaves
     * the screen unchanged.
     */
    public void httpstr() {
        Map<String, String> map = new HashMap<String, String>();
        if (!User.id.equals("") && !User.id.equals("null"))
            map.put("userId", User.id);
        map.put("course_id", courseId);
        voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=course&op=courseDetail2",
                new TextLinstener(VideoActivity.this) {
                    @Override
                    public void onresponse(String text) {
                        try {
                            JSONObject object = new JSONObject(text);
                            if (object.getString("code").equals("1")) {
                                if (kecheng != null) {
                                    kecheng.clear();
                                }
                                JSONObject object_result = object.getJSONObject("result");
                                hasMoreEvaluation = object_result.getString("hasMoreEvaluation");
                                parentCourseId = object_result.getString("parentCourseId");
                                goods_id = object_result.getString("goods_id");
                                // The scan button is made visible again each time a good response
                                // arrives.
                                saoma.setVisibility(View.VISIBLE);
                                // This is the only place isFree is assigned, and it only ever
                                // becomes true; any value other than "1" leaves the earlier state.
                                if (object_result.getString("isFree").equals("1"))
                                    isFree = true;
                                // Each chapter's "vedios" array becomes a list of Zizhangjie
                                // entries, and each chapter becomes a Xiangxikecheng together with
                                // its id and hasMoreVedio string.
                                JSONArray array_chapters = object_result.getJSONArray("chapters");
                                List<Xiangxikecheng> list_xxkc = new ArrayList<Xiangxikecheng>();
                                for (int i = 0; i < array_chapters.length(); i++) {
                                    JSONObject obj = array_chapters.getJSONObject(i);
                                    JSONArray array_vedios = obj.getJSONArray("vedios");
                                    List<Zizhangjie> list_s = new ArrayList<Zizhangjie>();
                                    for (int j = 0; j < array_vedios.length(); j++) {
                                        JSONObject objs = array_vedios.getJSONObject(j);
                                        // The third constructor argument is the inverse of the
                                        // video's isFree flag: "1" gives false, and any other
                                        // value gives true.
                                        if (objs.getString("isFree").equals("1")) {
                                            list_s.add(new Zizhangjie(objs.getString("vedioName"), objs.getString("vedioNumber")
                                                    , false, objs.getString("vedioUrl"), objs.getString("vedioId"), objs.getString("description")));
                                        } else {
                                            list_s.add(new Zizhangjie(objs.getString("vedioName"), objs.getString("vedioNumber")
                                                    , true, objs.getString("vedioUrl"), objs.getString("vedioId"), objs.getString("description")));
                                        }
                                    }
                                    list_xxkc.add(new Xiangxikecheng(obj.getString("chapterName"), list_s, obj.getString("id"), obj.getString("hasMoreVedio")));
                                }
                                List<Pinglun> list_pinlun = new ArrayList<Pinglun>();
                                JSONArray array_evaluations = object_result.getJSONArray("evaluations");
                                for (int z = 0; z < array_evaluations.length(); z++) {
                                    JSONObject obj_pinlun = array_evaluations.getJSONObject(z);
                                    // An empty avatar stays empty rather than becoming a bare host
                                    // prefix; "a.png" becomes User.imgurl + "a.png". The point
                                    // string is converted with Integer.parseInt.
                                    list_pinlun.add(new Pinglun(obj_pinlun.getString("avatar").equals("") ? "" : User.imgurl + obj_pinlun.getString("avatar"), obj_pinlun.getString("comment"), obj_pinlun.getString("userName"), obj_pinlun.getString("createdDate"), Integer.parseInt(obj_pinlun.getString("point"))));
                                }

                                // The first response constructs the model; later ones clear the
                                // old comment and chapter lists before handing over the new ones,
                                // so the fields hold only the latest data.
                                if (kecheng == null) {
                                    kecheng = new KeChengXiangQing(object_result.getString("description"), list_xxkc, list_pinlun, User.imgurl + object_result.getString("thumb"), object_result.getString("like"), object_result.getString("favor"));
                                } else {
                                    kecheng.setIsLike(object_result.getString("like"));
                                    kecheng.setIsFav(object_result.getString("favor"));
                                    kecheng.setImageurl(User.imgurl + object_result.getString("thumb"));
                                    kecheng.setJianjie(object_result.getString("description"));
                                    kecheng.getListPinglun().clear();
                                    kecheng.setListPinglun(list_pinlun);
                                    kecheng.getListXxkc().clear();
                                    kecheng.setListXxkc(list_xxkc);
                                }
                                // the stored image url already carries the image host prefix
                                Glide.with(VideoActivity.this).load(kecheng.getImageurl()).into(imageView);
                                // ismak is set before setFragment so the tabs respond as soon as
                                // the chapter fragment is shown.
                                ismak = true;
                                // Always builds a fresh chapter fragment; the commit allows state
                                // loss because the response can arrive after the activity's state
                                // has been saved.
                                setFragment();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Network errors are ignored; on a first load this leaves the thumbnail empty
                    // and the tabs inactive.
                    @Override
                    public void onerrorResponse(Call call, Exception e, int id) {

                    }
                }, map, VideoActivity.this);
    }

    private void initView() {
        include = findViewById(R.id.video_include);
        zhangjie = (TextView) findViewById(R.id.zhangjie);
        zhangjie.setOnClickListener(this);
        jianjie = (TextView) findViewById(R.id.jianjie);
        jianjie.setOnClickListener(this);
        pinglun = (TextView) findViewById(R.id.pinglun);
        pinglun.setOnClickListener(this);
        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        saoma = (ImageView) findViewById(R.id.saoma);
        saoma.setOnClickListener(this);
        saoma.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(titlsess);
        List<TextView> list = new ArrayList<TextView>();
        list.add(title);
        // Red 0xFFEF4430 marks the selected tab and grey 0xFF737373 the others; the chapter tab
        // starts selected, matching the fragment that setFragment shows.
        pinglun.setTextColor(0xFF737373);
        zhangjie.setTextColor(0xFFEF4430);
        jianjie.setTextColor(0xFF737373);
        imageView = (ImageView) findViewById(R.id.surfaceView_main);
        imageView_main_play = (ImageView) findViewById(R.id.imageView_main_play);
        imageView_main_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Acts only once data has loaded and the first chapter has at least one video; it
                // always plays the first video of the first chapter.
                if (ismak && kecheng.getListXxkc().size() != 0 && kecheng.getListXxkc().get(0).getList().size() != 0) {
                    Zizhangjie data = kecheng.getListXxkc().get(0).getList().get(0);
                    // Decision order: a true marker plays directly; otherwise a logged-in owner
                    // plays and a logged-in non-owner gets the activation popup; a logged-out user
                    // plays only when isFree is set, and otherwise gets the login prompt.
                    if (data.getMarker()) {
                        Intent intent = new Intent();
                        intent.setClass(VideoActivity.this, SimpleTestActivity.class);
                        // Chapter video paths are relative, so User.imgurl is prefixed before the
                        // player receives them.
                        intent.putExtra("url", User.imgurl + data.getVedioUrl());
                        intent.putExtra("zi", data.getName());
                        intent.putExtra("text", data.getDescription());
                        intent.putExtra("courseId", courseId);
                        intent.putExtra("vedioId", data.getId());
                        startActivity(intent);

                    } else {
                        if (User.login) {
                            if (User.getMycourses(parentCourseId, courseId)) {
                                Intent intent = new Intent();
                                intent.setClass(VideoActivity.this, SimpleTestActivity.class);
                                intent.putExtra("url", User.imgurl + data.getVedioUrl());
                                intent.putExtra("zi", data.getName());
                                intent.putExtra("text", data.getDescription());
                                intent.putExtra("courseId", courseId);
                                intent.putExtra("vedioId", data.getId());
                                startActivity(intent);
                            } else {
                                startJhm();
                            }
                        } else {
                            if (isFree) {
                                Intent intent = new Intent();
                                intent.setClass(VideoActivity.this, SimpleTestActivity.class);
                                intent.putExtra("url", User.imgurl + data.getVedioUrl());
                                intent.putExtra("zi", data.getName());
                                intent.putExtra("text", data.getDescription());
                                intent.putExtra("courseId", courseId);
                                intent.putExtra("vedioId", data.getId());
                                startActivity(intent);
                            } else {
                                showAlertDialog();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the activation popup. Any popup already open is dismissed first, so the field never
     * loses track of a visible window. The confirm layout is reused: its cancel button is
     * relabelled to buy and its OK button to activate.
     */
    public void startJhm() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        View views = getLayoutInflater().inflate(R.layout.confirm_dialog, null, false);
        mPopupWindow = new PopupWindow(views, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        // The popup is anchored to imageView only to get a window token; with MATCH_PARENT size
        // and CENTER gravity it covers the whole screen.
        mPopupWindow.showAtLocation(imageView, Gravity.CENTER, 0, 0);
        TextView tx = (TextView) views.findViewById(R.id.dialog_textview);
        tx.setText("尚未激活该课程");
        tx.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.e("tag", "点击");
            }
        });
        // Tapping the dimmed background closes the popup; like every other close path here, it
        // also nulls the field.
        FrameLayout pop_dimms = (FrameLayout) views.findViewById(R.id.pop_dimms);
        pop_dimms.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        });
        TextView diglog_cancel = (TextView) views.findViewById(R.id.diglog_cancel);
        diglog_cancel.setText("购买课程");
        diglog_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
                // Before the first response goods_id is still "", and because ismak is false at
                // that point no toast appears either.
                if (!goods_id.equals("")) {
                    Intent intent = new Intent(VideoActivity.this, MallDetailsActivity.class);
                    intent.putExtra("goods_id", goods_id);
                    startActivity(intent);
                    // When this screen was opened from the mall, it reports RESULT_OK and finishes
                    // so that it does not remain beneath the mall detail page.
                    if (isMall) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    if (ismak)
                        Toast.makeText(VideoActivity.this, "该课程暂未开放购买！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView ok_d = (TextView) views.findViewById(R.id.dialog_ok);
        ok_d.setText("激活");
        ok_d.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
                // The activation screen is started without a request code, so nothing on this
                // screen reloads when it returns.
                Intent intent = new Intent(VideoActivity.this, JihuomaActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        Log.e("tag", "VideoActivity--onDestroy");
        // Requests still tied to this activity are cleared before the superclass teardown runs.
        voleyhttp.clear(VideoActivity.this);
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Bugtags resume, pause and touch hooks are paired with the matching lifecycle
        // callbacks.
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is forwarded to Bugtags before normal dispatch, and the result of normal
        // dispatch is returned unchanged.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Tab fragments are cached; fragment2 and fragment3 take their arguments once, on their first
     * tab click, while setFragment replaces fragment1 on every good response.
     */
    Main_fragment1 fragment1;
    Main_fragment2 fragment2;
    Main_fragment3 fragment3;

    /**
     * Called from the response handler; it builds a new chapter fragment from the current model
     * and flags each time, replacing whatever fragment is in the frame.
     */
    private void setFragment() {
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        fragment1 = new Main_fragment1();
        Bundle bundle1 = new Bundle();
        // The chapter list is wrapped in a serializable holder so it can travel in the argument
        // Bundle.
        XiangxizhangjieSerialize chapters = new XiangxizhangjieSerialize(kecheng.getListXxkc());
        bundle1.putSerializable("zhangjie", chapters);
        bundle1.putString("courseId", courseId);
        bundle1.putString("parentCourseId", parentCourseId);
        bundle1.putBoolean("isFree", isFree);
        bundle1.putBoolean("mianfei", mianfei);
        bundle1.putString("goods_id", goods_id);
        bundle1.putBoolean("isMall", isMall);
        fragment1.setArguments(bundle1);
        transaction.replace(R.id.video_frameLayout, fragment1);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Reuses the chapter fragment left by setFragment. Its arguments are built only when none
     * exists yet, and it uses a plain commit because it runs only from tab clicks.
     */
    void setFragment1() {
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragment1 == null) {
            Bundle bundle1 = new Bundle();
            XiangxizhangjieSerialize chapters = new XiangxizhangjieSerialize(kecheng.getListXxkc());
            bundle1.putSerializable("zhangjie", chapters);
            bundle1.putString("courseId", courseId);
            bundle1.putString("parentCourseId", parentCourseId);
            bundle1.putBoolean("isFree", isFree);
            bundle1.putBoolean("mianfei", mianfei);
            bundle1.putString("goods_id", goods_id);
            bundle1.putBoolean("isMall", isMall);
            fragment1 = new Main_fragment1();
            fragment1.setArguments(bundle1);
        }
        transaction.replace(R.id.video_frameLayout, fragment1);
        transaction.commit();
    }

    /**
     * The description fragment's like, favourite and description strings are a snapshot taken on
     * its first creation; httpstrs later pushes like and favourite changes to it through showlike.
     */
    void setFragment2() {
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragment2 == null) {
            fragment2 = new Main_fragment2();
            Bundle bundle2 = new Bundle();
            bundle2.putString("isLike", kecheng.getIsLike());
            bundle2.putString("isFav", kecheng.getIsFav());
            bundle2.putString("courseId", courseId);
            bundle2.putString("jianjie", kecheng.getJianjie());
            bundle2.putString("parentCourseId", parentCourseId);
            bundle2.putString("goods_id", goods_id);
            bundle2.putBoolean("isMall", isMall);
            fragment2.setArguments(bundle2);
        }
        transaction.replace(R.id.video_frameLayout, fragment2);
        transaction.commit();
    }

    /**
     * The comment list and hasMoreEvaluation are captured once, when the comment tab is first
     * opened.
     */
    void setFragment3() {
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragment3 == null) {
            fragment3 = new Main_fragment3();
            Bundle bundle3 = new Bundle();
            bundle3.putString("courseId", courseId);
            PingLunSerialize comments = new PingLunSerialize(kecheng.getListPinglun());
            comments.setHasMoreEvaluation(hasMoreEvaluation);
            bundle3.putSerializable("pinglun", comments);
            bundle3.putString("parentCourseId", parentCourseId);
            fragment3.setArguments(bundle3);
        }
        transaction.replace(R.id.video_frameLayout, fragment3);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Same gate as the play button but without the per-video marker: isFree scans
            // directly, a logged-in owner scans, a logged-in non-owner gets the activation popup,
            // and a logged-out user gets the login prompt.
            case R.id.saoma:
                if (isFree) {
                    intent = new Intent();
                    intent.putExtra("courseId", courseId);
                    intent.setClass(VideoActivity.this, ScanWordPreviewReleaseActivity.class);
                    // Request code 1 sends this screen's result to case 1 of onActivityResult,
                    // which starts the crop step.
                    startActivityForResult(intent, 1);
                } else {
                    if (User.login) {
                        if (User.getMycourses(parentCourseId, courseId)) {
                            intent = new Intent();
                            intent.putExtra("courseId", courseId);
                            intent.setClass(VideoActivity.this, ScanWordPreviewReleaseActivity.class);
                            startActivityForResult(intent, 1);
                        } else {
                            startJhm();
                        }
                    } else {
                        showAlertDialog();
                    }
                }
                break;
            case R.id.zhangjie:
                // Each tab click recolours the labels and swaps the fragment only after data has
                // loaded; before that the click does nothing.
                if (ismak) {
                    pinglun.setTextColor(0xFF737373);
                    zhangjie.setTextColor(0xFFEF4430);
                    jianjie.setTextColor(0xFF737373);
                    setFragment1();
                }
                break;
            case R.id.jianjie:
                if (ismak) {
                    pinglun.setTextColor(0xFF737373);
                    zhangjie.setTextColor(0xFF737373);
                    jianjie.setTextColor(0xFFEF4430);
                    setFragment2();
                }
                break;
            case R.id.pinglun:
                if (ismak) {
                    pinglun.setTextColor(0xFFEF4430);
                    zhangjie.setTextColor(0xFF737373);
                    jianjie.setTextColor(0xFF737373);
                    setFragment3();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the system crop activity for a 512 by 512 JPEG under request code 2. With return-data
     * false the result arrives as a URI, which case 2 resolves to a file path. Without mounted
     * external storage, only a toast is shown.
     */
    private void startPhotoZoom(Uri uri) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("outputX", 512);
            intent.putExtra("outputY", 512);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            startActivityForResult(intent, 2);
        } else
            Toast.makeText(this, "没有检测到SdCard卡", Toast.LENGTH_LONG).show();
    }

    /**
     * Sends the same detail request as httpstr but only refreshes the like and favourite flags,
     * then passes them to the description fragment if it exists. It does nothing when the model
     * has not been built yet.
     */
    public void httpstrs() {
        Map<String, String> map = new HashMap<String, String>();
        if (!User.id.equals("") && !User.id.equals("null"))
            map.put("userId", User.id);
        map.put("course_id", courseId);
        voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=course&op=courseDetail2",
                new TextLinstener(VideoActivity.this) {
                    @Override
                    public void onresponse(String text) {
                        try {
                            JSONObject object = new JSONObject(text);
                            if (object.getString("code").equals("1")) {
                                JSONObject object_result = object.getJSONObject("result");
                                if (kecheng != null) {
                                    kecheng.setIsLike(object_result.getString("like"));
                                    kecheng.setIsFav(object_result.getString("favor"));
                                    if (fragment2 != null) {
                                        fragment2.showlike(kecheng.getIsLike(), kecheng.getIsFav());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onerrorResponse(Call call, Exception e, int id) {

                    }
                }, map, VideoActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the camera capture written to wordScan.jpg on external storage, which is
        // then cropped. Request 2 is the crop result, whose image path is uploaded. Request 3 (login) has no case and only reaches super.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    File picture = new File(Environment
                            .getExternalStorageDirectory() + "/wordScan.jpg");
                    startPhotoZoom(Uri.fromFile(picture));
                }
                break;
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    // The crop result's content URI is turned into a file path, because the upload
                    // takes paths rather than URIs.
                    String url = StringUtil.getImageAbsolutePath(VideoActivity.this, data.getData());
                    uploadWord(url);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs a blocking multipart upload on a new thread. A result is accepted only when the body is
     * not empty, its JSON code is "1", and the Gson-parsed ResponseBean also has code 1; in every
     * other case nothing happens on screen.
     */
    private void uploadWord(final String url) {
        Runnable uploadRun = new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("courseId", courseId);
                map.put("deviceCode", User.deviceId);
                List<String> listpath = new ArrayList<String>();
                listpath.add(url);
                List<String> keys = new ArrayList<String>();
                // Keys and paths are matched by index, so the single file is sent under the form
                // field "uploadedfile".
                keys.add("uploadedfile");
                String str = HttpPictures.postWithFiles(User.url + "/index.php?mod=site&name=api&do=course&op=vedioSearch", map, listpath, keys);
                try {
                    if (!TextUtils.isEmpty(str)) {
                        if (new JSONObject(str).getString("code").equals("1")) {
                            Gson gson = new GsonBuilder().create();
                            // The anonymous TypeToken subclass keeps the generic
                            // ResponseBean<VideoInfo> type so that Gson can fill the result as a
                            // VideoInfo.
                            final Type type = new TypeToken<ResponseBean<VideoInfo>>() {
                            }.getType();
                            ResponseBean<VideoInfo> responseBean = gson.fromJson(str, type);
                            if (responseBean.getCode() == 1) {
                                VideoInfo videoInfo = responseBean.getResult();
                                // hand the result to the UI thread, which opens the player
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = videoInfo;
                                mHandler.sendMessage(message);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(uploadRun).start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The static User session fields are saved alongside this screen's fields, because static
        // fields do not survive a process restart while the Bundle does.
        outState.putString("avatar", User.avatar);
        outState.putString("mobile", User.mobile);
        outState.putString("token", User.token);
        outState.putString("password", User.password);
        // deviceId is stored under the key "TelephonyMgr", and onRestoreInstanceState reads it
        // back under the same key.
        outState.putString("TelephonyMgr", User.deviceId);
        outState.putString("qqName", User.qqName);
        outState.putString("weixinName", User.weixinName);
        outState.putString("weiboName", User.weiboName);
        outState.putString("nickname", User.nickname);
        outState.putString("id", User.id);
        outState.putBoolean("login", User.login);
        outState.putStringArrayList("list_courseId", User.list_courseId);
        // MainActivity's static tab index is carried through this screen's Bundle as well.
        outState.putInt("index", MainActivity.index);
        // These per-screen values are the ones onCreate reads back; goods_id and the course model
        // are not saved and come from the request that onCreate sends.
        outState.putBoolean("mianfei", mianfei);
        outState.putString("courseId", courseId);
        outState.putString("titlsess", titlsess);
        outState.putBoolean("isFree", isFree);
        outState.putString("parentCourseId", parentCourseId);
        outState.putBoolean("isMall", isMall);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, which restores User.id itself before the course request reads
        // it.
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

    /**
     * Shows the login prompt on the same confirm layout as startJhm. Cancel only closes it, while
     * OK closes it and starts LoginActivity under request code 3.
     */
    void showAlertDialog() {
        View views = getLayoutInflater().inflate(R.layout.confirm_dialog, null, false);
        mPopupWindow = new PopupWindow(views, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.showAtLocation(imageView, Gravity.CENTER, 0, 0);
        TextView tx = (TextView) views.findViewById(R.id.dialog_textview);
        tx.setText("是否开始登录？");
        views.findViewById(R.id.diglog_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        });
        views.findViewById(R.id.dialog_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
                Intent intent = new Intent(VideoActivity.this, LoginActivity.class);
                startActivityForResult(intent, 3);
            }
        });
    }

    /**
     * Back first closes an open popup, then lets the chapter fragment consume it, and only then finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays true when Back closes a popup or the chapter fragment consumes it, which marks the
        // key as handled.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The order sets priority: an open popup first, then the chapter fragment's dimms(),
            // and only then finishing the screen.
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            } else if (fragment1 != null && fragment1.dimms()) {
                // the fragment handled the back press
            } else {
                finish();
                // The screen is finished before super.onKeyDown, so the return value comes from
                // the default handling.
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
