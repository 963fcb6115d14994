/*
 * Shows a course's description text with like and favourite toggles, and an optional purchase
 * link, inside a fragment hosted by a video screen. onCreateView inflates the layout once and then
 * reuses it, and reads the description and goods id from the arguments. It then binds the two
 * toggles and reloads the like, favourite and course id strings through initView, and onResume
 * paints the toggle icons from those strings through showzan. Each toggle click posts the opposite
 * status to the server and flips its icon and flag only when the reply's code is 1. A logged-out
 * user gets a login prompt, and a successful login makes the host activity reload.
 */
package com.video.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.wordvideo.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.video.activity.LoginActivity;
import com.video.activity.MallDetailsActivity;
import com.video.activity.VideoActivity;
import com.video.model.bean.ResponseBean;
import com.video.uitl.User;

import icss.android.network.http.VolleyHttp;
import icss.android.network.linstener.TextLinstener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class Main_fragment2 extends Fragment implements OnClickListener {
    private Activity activity;
    private View view;
    TextView fragment2_jianjie;
    private PopupWindow mPopupWindow;
    /**
     * The current like and favourite state, as last painted or confirmed by the server; these
     * flags decide which status the next click sends.
     */
    private boolean isLike = false, isFav = false;
    @Bind(R.id.zan_textview)
    TextView mTextViewLike;
    @Bind(R.id.shoucang_textview)
    TextView mTextViewFav;
    String jianjie = "";
    VolleyHttp voleyhttp;
    String goods_id = "";
    /**
     * When true, following the purchase link also makes the host report RESULT_OK and finish.
     */
    Boolean isMall = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so later calls first detach it from
        // its old parent, because a view can have only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment2, container, false);
            // Arguments are required here, since the bundle is dereferenced without a check; a
            // missing jianjie key shows the literal text "null".
            Bundle bundle = getArguments();
            isMall = bundle.getBoolean("isMall", false);
            jianjie = bundle.getString("jianjie", "null");
            goods_id = bundle.getString("goods_id", "");
            // Any non-empty goods id reveals the purchase text view and wires it to open
            // MallDetailsActivity with that id; an empty id leaves the view as the layout defines
            // it.
            if (!goods_id.equals("")) {
                TextView gmsp_textview = (TextView) view.findViewById(R.id.gmsp_textview);
                gmsp_textview.setVisibility(View.VISIBLE);
                gmsp_textview.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, MallDetailsActivity.class);
                        intent.putExtra("goods_id", goods_id);
                        startActivity(intent);
                        // When opened from the mall, the host reports RESULT_OK and finishes,
                        // which leaves the details screen on top.
                        if (isMall) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                });
            }
            findview();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }

        // Binding runs on every call, including when the cached view is reused, so the bound
        // fields always point at the current view. initView then reloads like, fav and courseId
        // from the arguments, replacing any values given earlier through showlike.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /**
     * Maps the string states to icons: "0" means off and "1" means on, and any other value, such
     * as the empty default from initView, leaves both the icon and the boolean flag untouched.
     * setBounds is needed because setCompoundDrawables draws with the bounds already set on the
     * drawable.
     */
    private void showzan() {
        if ("0".equals(like)) {
            isLike = false;
            Drawable drawable = getResources().getDrawable(R.drawable.like_icon_off);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTextViewLike.setCompoundDrawables(drawable, null, null, null);
        } else if ("1".equals(like)) {
            isLike = true;
            Drawable drawable = getResources().getDrawable(R.drawable.like_icon_on);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTextViewLike.setCompoundDrawables(drawable, null, null, null);
        }
        if ("0".equals(fav)) {
            isFav = false;
            Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_off);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTextViewFav.setCompoundDrawables(drawable, null, null, null);
        } else if ("1".equals(fav)) {
            isFav = true;
            Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_on);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTextViewFav.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Reads isLike, isFav and courseId as strings, each defaulting to empty; courseId is sent with
     * every toggle request.
     */
    private void initView() {
        Bundle bundle = getArguments();
        like = bundle.getString("isLike", "");
        fav = bundle.getString("isFav", "");
        courseId = bundle.getString("courseId", "");
    }

    /**
     * Needs view to be inflated already; it fills the description text view from jianjie.
     */
    void findview() {
        fragment2_jianjie = (TextView) view.findViewById(R.id.fragment2_jianjie);
        fragment2_jianjie.setText(jianjie);
        if (!goods_id.equals("")) {
        }
    }

    @Override
    public void onClick(View argv) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isVisible()) {

        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cached so the network callbacks and the popup can reach the host; it is set before
        // onCreate and onCreateView run.
        this.activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One VolleyHttp per fragment instance, created before any view exists so the click
        // handlers can use it.
        voleyhttp = new VolleyHttp(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Icons are repainted on each resume from the like and fav strings.
        showzan();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases only the bound toggle views; the cached view field stays, so a later
        // onCreateView reuses it.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // 点赞
    @OnClick(R.id.zan_textview)
    public void onClickLike(final TextView textView) {
        // User.login gates the request; without it the login prompt is shown and nothing is sent.
        if (User.login) {
            final Gson gson = new GsonBuilder().create();
            final Map<String, String> param = new HashMap<String, String>();
            param.put("userId", User.id);
            param.put("token", User.token);
            param.put("courseId", courseId);
            // The request asks for the opposite of the current flag: when isLike is false it sends
            // likeStatus 1, and when true it sends 0.
            if (!isLike) {
                param.put("likeStatus", "1");
                voleyhttp.HttppostString(
                        User.url + "/index.php?mod=site&name=api&do=course" + "&op=changeCourseLikeStatus",
                        new TextLinstener(activity) {
                            @Override
                            public void onerrorResponse(Call call, Exception e, int i) {
                                // A transport failure shows a generic error toast and changes no
                                // state.
                                Toast.makeText(activity, "未知错误", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onresponse(String s) {
                                ResponseBean responseBean = gson.fromJson(s, ResponseBean.class);
                                // Only code 1 counts as success, so a rejected request leaves the
                                // icon and isLike as they were; the server message is toasted
                                // whenever the reply parses.
                                if (responseBean.getCode() == 1) {
                                    Drawable drawable = activity.getResources().getDrawable(R.drawable.like_icon_on);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    textView.setCompoundDrawables(drawable, null, null, null);
                                    isLike = true;
                                }
                                Toast.makeText(activity, responseBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }, param);
            } else {
                param.put("likeStatus", "0");
                voleyhttp.HttppostString(
                        User.url + "/index.php?mod=site&name=api&do=course" + "&op=changeCourseLikeStatus",
                        new TextLinstener(activity) {
                            @Override
                            public void onerrorResponse(Call call, Exception e, int i) {
                                Toast.makeText(activity, "未知错误", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onresponse(String s) {
                                ResponseBean responseBean = gson.fromJson(s, ResponseBean.class);
                                if (responseBean.getCode() == 1) {
                                    Drawable drawable = activity.getResources().getDrawable(R.drawable.like_icon_off);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    textView.setCompoundDrawables(drawable, null, null, null);
                                    isLike = false;
                                }
                                Toast.makeText(activity, responseBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }, param);

            }
        } else {
            showAlertDialog();
        }
    }

    /**
     * Builds a full-screen popup that asks whether to log in, centred on the fragment2_pop view of
     * this fragment's layout.
     */
    void showAlertDialog() {
        final View views = activity.getLayoutInflater().inflate(R.layout.confirm_dialog, null, false);
        mPopupWindow = new PopupWindow(views, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 需要设置一下此参数，点击外边可消失
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        // 设置PopupWindow弹出窗体的动画效果
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.showAtLocation((View) view.findViewById(R
                        .id.fragment2_pop),
                Gravity.CENTER, 0, 0);
        TextView textView = (TextView) views.findViewById(R.id.dialog_textview);
        textView.setText("是否开始登录？");
        views.findViewById(R.id.diglog_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        views.findViewById(R.id.dialog_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                // Request code 3 is matched in onActivityResult to refresh the host after a
                // successful login.
                startActivityForResult(new Intent(activity, LoginActivity.class), 3);
            }
        });
    }

    // 收藏
    @OnClick(R.id.shoucang_textview)
    public void onClickFav(final TextView textView) {
        if (User.login) {
            final Gson gson = new GsonBuilder().create();
            final Map<String, String> param = new HashMap<String, String>();
            param.put("userId", User.id);
            param.put("token", User.token);
            param.put("courseId", courseId);
            // Follows the same pattern as the like toggle, using favorStatus and
            // changeCourseFavorStatus: isFav false sends 1, true sends 0, and isFav and its icon
            // change only on a reply with code 1.
            if (!isFav) {
                param.put("favorStatus", "1");
                voleyhttp.HttppostString(
                        User.url + "/index.php?mod=site&name=api&do=course" + "&op=changeCourseFavorStatus",
                        new TextLinstener(activity) {
                            @Override
                            public void onerrorResponse(Call call, Exception e, int i) {
                                Toast.makeText(activity, "未知错误", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onresponse(String s) {
                                ResponseBean responseBean = gson.fromJson(s, ResponseBean.class);
                                if (responseBean.getCode() == 1) {
                                    Drawable drawable = activity.getResources().getDrawable(R.drawable.collect_icon_on);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    textView.setCompoundDrawables(drawable, null, null, null);
                                    isFav = true;
                                }
                                Toast.makeText(activity, responseBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }, param);
            } else {
                param.put("favorStatus", "0");
                voleyhttp.HttppostString(
                        User.url + "/index.php?mod=site&name=api&do=course" + "&op=changeCourseFavorStatus",
                        new TextLinstener(activity) {
                            @Override
                            public void onerrorResponse(Call call, Exception e, int i) {
                                Toast.makeText(activity, "未知错误", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onresponse(String s) {
                                ResponseBean responseBean = gson.fromJson(s, ResponseBean.class);
                                if (responseBean.getCode() == 1) {
                                    Drawable drawable = activity.getResources().getDrawable(R.drawable.collect_icon_off);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    textView.setCompoundDrawables(drawable, null, null, null);
                                    isFav = false;
                                }
                                Toast.makeText(activity, responseBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }, param);

            }
        } else {
            showAlertDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 3 acts here. The host must be a VideoActivity, because
        // getActivity is cast to it before httpstrs is called.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case 3:
                    ((VideoActivity) getActivity()).httpstrs();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Course id taken from the arguments and sent with both toggle requests.
     */
    private String courseId;

    /**
     * Stores new state strings without repainting; the icons change at the next showzan, which
     * runs in onResume. Values set before onCreateView are replaced there by initView.
     */
    public void showlike(String like, String favor) {
        fav = favor;
        this.like = like;
    }

    /**
     * String states read by showzan; "0" and "1" are the only values it acts on.
     */
    String fav, like;
}
