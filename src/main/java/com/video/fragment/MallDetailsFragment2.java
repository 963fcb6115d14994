/*
 * Review tab of a product page. It shows the reviews passed in the pinglun argument and loads more
 * from moreGoodsEvaluation when the user taps the load row. listpl is shared state: its review
 * list backs the adapter, and its page and hasMoreEvaluation fields drive the load row. HttppostPL
 * appends new reviews to that same list, updates hasMoreEvaluation and notifies the adapter, so
 * the load row moves to the new last item or disappears.
 */
package com.video.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.video.uitl.PingLunSerialize;
import com.video.uitl.Pinglun;
import com.video.uitl.User;

import icss.android.adapter.IcssAdapter;
import icss.android.network.http.VolleyHttp;
import icss.android.network.linstener.TextLinstener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情的评论页：评论列表（同 Main_fragment3 的样式），有更多评论时在最后一行加载下一页。
 */
public class MallDetailsFragment2 extends Fragment {
	PingLunSerialize listpl;
	String mallid = "";
	IcssAdapter<Pinglun> adapter;
	VolleyHttp volleyhttp;
	/**
	 * The five star-button ids in order. Index i is lit when i is below the review's rating.
	 */
	static final int[] XINGJI = { R.id.xingji_bt1, R.id.xingji_bt2, R.id.xingji_bt3, R.id.xingji_bt4, R.id.xingji_bt5 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment3, container, false);
		volleyhttp = new VolleyHttp(getActivity());
		listpl = (PingLunSerialize) getArguments().getSerializable("pinglun");
		mallid = getArguments().getString("mallid");
		// The empty notice is decided once, from the reviews present at creation.
		if (listpl.getListPinglun().size() == 0) {
			view.findViewById(R.id.empty).setVisibility(View.VISIBLE);
		}
		adapter = new IcssAdapter<Pinglun>(getActivity(), listpl.getListPinglun(), R.layout.fragment3_adapter) {
			@Override
			public void getview(int position) {
				Pinglun pinglun = list.get(position);
				// 商品评论不在这里写，评论入口一律隐藏
				viewholder.getView(R.id.woyaoping).setVisibility(View.GONE);
				viewholder.getView(R.id.woyaoping_view).setVisibility(View.GONE);
				ImageView image = (ImageView) viewholder.getView(R.id.fragment3_adapter_touxiang);
				// An empty avatar path, or the literal text "null", falls back to the bundled head
				// picture.
				if (!pinglun.getImgurl().equals("") && !pinglun.getImgurl().equals("null")) {
					Glide.with(getActivity()).load(User.imgurl + pinglun.getImgurl()).into(image);
				} else {
					Glide.with(getActivity()).load(R.drawable.head_pic).into(image);
				}
				TextView jiazai = (TextView) viewholder.getView(R.id.f3_jiazai);
				// The load row appears only on the last review and only while hasMoreEvaluation is
				// "1". With 10 reviews, for example, it shows on position 9.
				if (position == list.size() - 1 && listpl.getHasMoreEvaluation().equals("1")) {
					jiazai.setVisibility(View.VISIBLE);
					jiazai.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The page is advanced before the request, so the first tap from page
							// 1 asks for page 2.
							listpl.setPage(listpl.getPage() + 1);
							HttppostPL(listpl.getPage());
						}
					});
				} else {
					jiazai.setVisibility(View.GONE);
				}
				// With a rating of 3, buttons 0 to 2 get the on star and buttons 3 and 4 get the
				// off star.
				for (int i = 0; i < 5; i++) {
					((ImageButton) viewholder.getView(XINGJI[i])).setBackgroundResource(
							i < pinglun.getXingji() ? R.drawable.comment_star_on : R.drawable.comment_star_off);
				}
				// 服务器时间为秒：一分钟内显示秒，一小时内显示分，一天内显示时，更早显示日期
				long time = Long.parseLong(pinglun.getTime());
				// The age is in seconds. 45 shows 45秒前. 3000 gives 50分前. 7200 gives 120 minutes,
				// which is over 60, so it shows 2时前. From 25 whole hours on, the full date is
				// printed from time times 1000 milliseconds.
				long secondsAgo = System.currentTimeMillis() / 1000 - time;
				viewholder.setText(R.id.fr3_name, pinglun.getName())
						.setText(R.id.fragment3_neirong, pinglun.getContent())
						.setText(R.id.fragment3_time, secondsAgo <= 60 ? secondsAgo + "秒前" : secondsAgo / 60 <= 60 ? secondsAgo / 60 + "分前"
								: secondsAgo / 3600 <= 24 ? secondsAgo / 3600 + "时前"
										: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time * 1000)));
			}
		};
		((ListView) view.findViewById(R.id.fragment3_Listview)).setAdapter(adapter);
		return view;
	}

	/**
	 * 商品评论的下一页，接在已显示的评论后面。
	 */
	private void HttppostPL(int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsId", mallid);
		map.put("page", page + "");
		volleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=goods&op=moreGoodsEvaluation",
				new TextLinstener() {
					@Override
					public void onresponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (json.getString("code").equals("1")) {
								JSONObject json_result = json.getJSONObject("result");
								// hasMoreEvaluation is updated before the adapter is notified, so
								// the redraw already knows whether to show the load row.
								listpl.setHasMoreEvaluation(json_result.getString("hasMoreEvaluation"));
								JSONArray array = json_result.getJSONArray("comment");
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									// point must be an integer string. The new rows go into the
									// same list the adapter displays.
									listpl.getListPinglun().add(new Pinglun(obj.getString("avatar"), obj.getString("comment"),
											obj.getString("nickname"), obj.getString("commentTime"),
											Integer.parseInt(obj.getString("point"))));
								}
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onerrorResponse(Call call, Exception e, int id) {
					}
				}, map, "", "正在加载");
	}
}
