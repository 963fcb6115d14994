/*
 * Shows the child courses of one parent course as a pull-to-refresh grid, loaded a page at a time
 * from the course API and opened in VideoActivity on tap. onCreate reads the course id and title,
 * builds the adapter over lists, sends the first request and then sets up pull handling. Pulling
 * down resets page to 1, so the next response replaces lists, and pulling up advances page, so the
 * response is appended. page and lists are shared by the pull callbacks, the network callback and
 * the item click handler, which reads lists by grid position.
 */
package com.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.video.VideoApplication;
import com.video.uitl.KeCheng;
import com.video.uitl.SystemUtil;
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

public class PullZikechengActivity extends MyFragmentActivity {

    @Bind(R.id.gridview)
    PullToRefreshGridView gridview;
    /**
     * Draws lists into grid cells. It is created once in setadapters and redrawn with
     * notifyDataSetChanged after each successful response.
     */
    private IcssAdapter<KeCheng> adapter;
    private String titles = "";
    private String courseId = "";
    /**
     * One-based page number sent with each request. While it is 1, the next successful response
     * replaces lists instead of appending to it.
     */
    int page = 1;
    /**
     * Backing data for the adapter and the click handler, so a grid position is used directly as
     * an index here.
     */
    private List<KeCheng> lists = new ArrayList<KeCheng>();

    @Override
    protected int getLayoutResID() {
        return R.layout.zikecheng_layout;
    }

    @Override
    protected String gettitle() {
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the course id and title survive recreation. page and lists are not saved, so a
        // recreated screen loads again from page 1.
        outState.putString("titles", titles);
        outState.putString("courseId", courseId);
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the intent. The intent extra uses the key title, not
        // titles.
        if (savedInstanceState != null) {
            titles = savedInstanceState.getString("titles");
            courseId = savedInstanceState.getString("courseId");
        } else {
            titles = getIntent().getStringExtra("title");
            courseId = getIntent().getStringExtra("courseId");
        }
        // title and gridview are dereferenced from here on, so both must be set by the time
        // super.onCreate returns.
        title.setText(titles);
        // The adapter is created before the first request, so the response callback always has an
        // adapter to notify.
        setadapters();
        HttppostData();

        initPTRGrideView();
        initPull();
    }

    private void initPull() {
        // The (true, false) proxy covers the pull-down header and the (false, true) proxy below
        // covers the pull-up footer, so each end gets its own labels.
        ILoadingLayout startLabels = gridview
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

        // 设置上拉刷新文本
        ILoadingLayout endLabels = gridview.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉加载...");// 刚上拉时显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开加载...");// 上拉达到一定距离时，显示的提示
    }

    private void initPTRGrideView() {
        // OnRefreshListener2 has a separate callback for each pull direction, which lets the two
        // directions set page differently.
        gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                Log.e("TAG", "onPullDownToRefresh");
                // The proxy with no arguments covers both ends, so each callback rewrites the
                // labels for its own direction before loading.
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放开刷新...");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
                // 最后更新时间
                refreshView
                        .getLoadingLayoutProxy()
                        .setLastUpdatedLabel(
                                SystemUtil
                                        .getTime(VideoApplication
                                                .getInstance()));
                //调取网络接口
                page = 1;
                // page was just reset to 1, so this response clears lists and the new rows replace
                // the old ones instead of being added after them.
                HttppostData();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放开加载...");
                refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载...");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在载入...");
                // page is now above 1, so the response appends to lists and keeps what is already
                // shown. A network error steps it back.
                page++;
                HttppostData();
            }
        });
    }
    void setadapters() {
        adapter = new IcssAdapter<KeCheng>(this,
                lists, R.layout.shouye_adapter_layout) {

            @Override
            public void getview(int position) {
                // The cell text is the course name. The image URL is User.imgurl followed by the
                // item's thumb path, and Glide loads it into the cell.
                viewholder.setText(R.id.kecheng_textview, list.get(position).getName());
                ImageView imageview = (ImageView) viewholder.getView(R.id.kecheng_imageview);
                Glide.with(PullZikechengActivity.this).load(User.imgurl + list.get(position).getImgurl()).into(imageview);
            }

        };
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PullZikechengActivity.this, VideoActivity.class);
                intent.putExtra("title", lists.get(position).getName());
                intent.putExtra("courseId", lists.get(position).getId());
                intent.putExtra("isMall", false);
                // mianfei is true only when a user is logged in and User.list_courseId holds
                // either this course's parentCourseId or its own id. Example: parentCourseId "7"
                // with list_courseId ["3", "7"] matches on the second entry, so mianfei is true.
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
                startActivity(intent);

            }
        });
    }

    /**
     * Asks for page `page` of courseId's children, User.pagesize items per page. Every path
     * ends the pull spinner.
     */
    private void HttppostData() {
        // Every parameter is sent as a string, so page 3 goes out as "3".
        Map<String, String> map = new HashMap<>();
        map.put("parentCourseId", courseId);
        map.put("page", page + "");
        map.put("pagesize", User.pagesize);
        voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=course&op=childCourseList", new TextLinstener() {
            @Override
            public void onerrorResponse(Call call, Exception e, int id) {
                // page never drops below 1, so after a failed first load or refresh the next
                // request still asks for page 1.
                if (page > 1) page--;
                gridview.onRefreshComplete();
            }

            @Override
            public void onresponse(String text) {
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    // Only code "1" counts as success. Any other code leaves lists and the grid as
                    // they were.
                    if (jsonObject.getString("code").equals("1")) {
                        // lists is cleared only after success is confirmed, so the old rows stay
                        // on screen if a refresh fails.
                        if (page == 1) {
                            lists.clear();
                        }
                        JSONArray result_array = jsonObject.getJSONArray("result");
                        // An empty page only shows the all-loaded toast, and page keeps its
                        // advanced value.
                        if (result_array.length() == 0) {
                            Toast.makeText(PullZikechengActivity.this, "已经是全部数据了", Toast.LENGTH_SHORT).show();
                        }
                        for (int i = 0; i < result_array.length(); i++) {
                            JSONObject obj = result_array.getJSONObject(i);
                            if (obj != null) {

                                // getString throws JSONException when a key is missing, which
                                // sends control to the catch below.
                                lists.add(new KeCheng(obj.getString("courseName"), obj.getString("thumb"), obj.getString("id"),obj.getString("parentCourseId")));
                            }
                        }
                        gridview.onRefreshComplete();
                        // This runs once, after the whole page is added, so the grid redraws once
                        // per response.
                        adapter.notifyDataSetChanged();
                    } else {
                        gridview.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    gridview.onRefreshComplete();
                }
            }
        }, map);

    }
}
