/*
 * Shows the child courses of one parent course in a pull-to-refresh grid, loading them page by
 * page from a server endpoint into the list lists. The course id and title come from the launching
 * intent or, after recreation, from the saved state. setadapters builds the grid adapter and the
 * click handling. HttppostData fetches page number page and either replaces lists (page 1) or
 * appends to it, and the refresh listener resets or advances page before each fetch. Tapping a
 * course opens VideoActivity, and a RESULT_OK from it closes this screen as well.
 */
package com.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.video.uitl.KeCheng;
import com.video.uitl.User;

import icss.android.adapter.IcssAdapter;
import icss.android.network.linstener.TextLinstener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallZiKeChengActivity extends MyFragmentActivity {
    @Bind(R.id.gridview)
    PullToRefreshGridView gridview;
    private IcssAdapter<KeCheng> adapter;
    private String titles = "";
    private String courseId = "";
    /**
     * Backing data for the grid. Item clicks index into it by position, a successful page-1
     * response clears it, and later pages append to it.
     */
    private List<KeCheng> lists = new ArrayList<KeCheng>();
    /**
     * One-based page number sent to the server. Pull-down resets it to 1 and pull-up increments
     * it. Every failure path moves it back by one unless it is already 1.
     */
    int page = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.zikecheng_layout;
    }

    /**
     * The base class sets the header from this value; onCreate then replaces it with titles.
     */
    @Override
    protected String gettitle() {
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the course being shown across recreation; onCreate reads these keys back before
        // falling back to the intent extras.
        outState.putString("titles", titles);
        outState.putString("courseId", courseId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the layout and binds gridview, so it has to run before
        // setadapters and initPTRGrideView touch the grid.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            titles = savedInstanceState.getString("titles");
            courseId = savedInstanceState.getString("courseId");
        } else {
            titles = getIntent().getStringExtra("title");
            courseId = getIntent().getStringExtra("courseId");
        }
        title.setText(titles);
        // The adapter must exist before HttppostData, whose success path calls
        // adapter.notifyDataSetChanged.
        setadapters();
        HttppostData();
        initPTRGrideView();
    }

    void setadapters() {

        adapter = new IcssAdapter<KeCheng>(this, lists, R.layout.shouye_adapter_layout) {
            @Override
            public void getview(int position) {
                viewholder.setText(R.id.kecheng_textview, list.get(position).getName());
                ImageView imageview = (ImageView) viewholder.getView(R.id.kecheng_imageview);
                // The thumb value from the server is appended to User.imgurl to form the image
                // address.
                Glide.with(MallZiKeChengActivity.this).load(User.imgurl + list.get(position).getImgurl()).into(imageview); //加载图片

            }
        };
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MallZiKeChengActivity.this, VideoActivity.class);
                intent.putExtra("title", lists.get(position).getName());
                intent.putExtra("courseId", lists.get(position).getId());
                intent.putExtra("isMall", true);
                // A course counts as owned when the user is logged in and either its own id or its
                // parent course id appears in User.list_courseId. For example, with list_courseId
                // ["7"], a child whose parentCourseId is "7" opens with mianfei true. Logged-out
                // users always get false.
                if (User.login) {
                    boolean owned = false;
                    for (int i = 0; i < User.list_courseId.size(); i++) {
                        if (lists.get(position).getParentCourseId().equals(User.list_courseId.get(i)) || lists.get(position).getId().equals(User.list_courseId.get(i))) {
                            owned = true;
                            break;
                        }
                    }
                    if (owned) {
                        intent.putExtra("mianfei", true);
                    } else {
                        intent.putExtra("mianfei", false);
                    }
                } else {
                    intent.putExtra("mianfei", false);
                }
                // Request code 1 matches the check in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK coming back from VideoActivity closes this list too, returning straight to
        // the screen that opened it.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void initPTRGrideView() {

        gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                Log.e("TAG", "onPullDownToRefresh");
                // Builds the abbreviated current date and time, shown as the last-updated text in
                // the pull header.
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down restarts from the first page, so the response replaces lists instead
                // of appending to it.
                page = 1;
                HttppostData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

                // page is advanced before the request, and a failed request steps it back.
                page++;
                HttppostData();
            }
        });
    }


    private void HttppostData() {
        // Request parameters are the parent course id, the current page and the page size from
        // User.
        Map<String, String> map = new HashMap<String, String>();
        map.put("parentCourseId", courseId);
        map.put("page", page + "");
        map.put("pagesize", User.pagesize);
        voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=course&op=childCourseList", new TextLinstener() {
            @Override
            public void onerrorResponse(Call call, Exception e, int id) {
                // Undoes the page++ of a failed pull-up so the same page is requested next time;
                // for example, a failed request for page 3 leaves page at 2. onRefreshComplete is
                // called on every path to hide the refresh indicator.
                if (page > 1) page--;
                gridview.onRefreshComplete();
            }

            @Override
            public void onresponse(String text) {

                try {
                    JSONObject jsonObject = new JSONObject(text);
                    // Only a code of "1" counts as success; any other code takes the same rollback
                    // path as a network error.
                    String code = jsonObject.getString("code");
                    if (code.equals("1")) {
                        // Clearing only after a successful page-1 response keeps the old items on
                        // screen when a refresh fails.
                        if (page == 1) {
                            lists.clear();
                        }
                        JSONArray result_array = jsonObject.getJSONArray("result");
                        // An empty result shows a toast, but page stays advanced, so the next
                        // pull-up asks for the page after it.
                        if (result_array.length() == 0) {
                            Toast.makeText(MallZiKeChengActivity.this, "已经是全部数据了", Toast.LENGTH_SHORT).show();
                        }
                        for (int i = 0; i < result_array.length(); i++) {
                            JSONObject obj = result_array.getJSONObject(i);
                            if (obj != null) {
                                // Each object needs courseName, thumb, id and parentCourseId. A
                                // missing key throws JSONException, which stops the loop, and the
                                // catch below steps page back.
                                lists.add(new KeCheng(obj.getString("courseName"), obj.getString("thumb"), obj.getString("id"), obj.getString("parentCourseId")));
                            }
                        }
                        gridview.onRefreshComplete();
                        adapter.notifyDataSetChanged();  // 刷新adapter
                    } else {
                        if (page > 1) page--;
                        gridview.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable text is handled like a failed request: page goes back one step
                    // and the refresh indicator is closed.
                    if (page > 1) page--;
                    gridview.onRefreshComplete();
                }
            }
        }, map);
    }
}
