/*
 * Shows a list of purchased-course orders. initData fills mList with three fixed OrderInfo
 * entries, and only the first of them has goods. initView wraps mList in an IcssAdapter whose
 * getview calls setListItem for each row. Each row shows the order number, goods count and price,
 * and gives its nested grid a new OrderGoodsAdapter holding that order's goods, which Glide loads
 * as images. The layout and title come from the getLayoutResID and gettitle overrides.
 */
package com.video.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.video.model.bean.GoodsInfo;
import com.video.model.bean.OrderInfo;
import com.video.view.GridViewForListView;

import icss.android.adapter.IcssAdapter;

import java.util.ArrayList;
import java.util.List;

public class BuyCaurseActivity extends MyFragmentActivity {
	@Bind(R.id.list_view_buy_course)
	ListView mListView;
	int marker=0;

	private IcssAdapter<OrderInfo> mAdapter;
	private List<OrderInfo> mList = new ArrayList<OrderInfo>();
	private List<GoodsInfo> mListGoods = new ArrayList<GoodsInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before initView, so that the adapter is created over a list that is
		// already filled.
		initData();

		initView();
	}
	/**
	 * 实例化数据
	 */
	private void initData(){
		OrderInfo order_info = new OrderInfo();
		order_info.setOrderNo("KM3434343434343");
		order_info.setPrice("56");
		List<GoodsInfo> listGoods = new ArrayList<>();
		GoodsInfo goods = new GoodsInfo();
		goods.setId(1);
		goods.setImgUrl("drawable://2130837890");
		listGoods.add(goods);
		goods = new GoodsInfo();
		goods.setId(2);
		goods.setImgUrl("drawable://2130837890");
		listGoods.add(goods);

		order_info.setGoods(listGoods);
		mList.add(order_info);
		
		order_info = new OrderInfo();
		order_info.setOrderNo("KM3433535345434");
		order_info.setPrice("68");
		mList.add(order_info);

		order_info = new OrderInfo();
		order_info.setOrderNo("KM3434343434343");
		order_info.setPrice("56");
		mList.add(order_info);
	}

	private void initView(){
		mAdapter =	new IcssAdapter<OrderInfo>(this, mList, R.layout.item_buy_course) {
			@Override
			public void getview(int position) {
				setListItem(viewholder, position);
			}
		};
		mListView.setAdapter(mAdapter);
	}

	private void setListItem(icss.android.adapter.ViewHolder viewHolder, int position) {
		OrderInfo info = mList.get(position);
		viewHolder.setText(R.id.order_no, info.getOrderNo());
		// Shows the goods list size, or "0" when getGoods is null. The first order shows "2" and
		// the other two show "0".
		viewHolder.setText(R.id.order_count, info.getGoods()!=null?info.getGoods().size()+ "":"0");
		// Prefixes the yuan sign, so the first order shows "￥56".
		viewHolder.setText(R.id.order_price, "￥"+info.getPrice());
		GridViewForListView gvForListView = (GridViewForListView) viewHolder.getView(R.id.grid_view_goods);
		// A new adapter is built on every bind. mAdapterGoods only holds the most recently bound
		// one.
		mAdapterGoods = new OrderGoodsAdapter(info.getGoods());
		gvForListView.setAdapter(mAdapterGoods);
	}

	private OrderGoodsAdapter mAdapterGoods;

	@Override
	protected int getLayoutResID() {
		return R.layout.buy_course_layout;
	}
	@Override
	protected String gettitle() {
		return "购买的课程";
	}
	private class OrderGoodsAdapter extends BaseAdapter{

		private List<GoodsInfo> mList;
		public OrderGoodsAdapter(List<GoodsInfo> list){
			// A null goods list becomes an empty list, so getCount returns 0 instead of throwing.
			mList = list==null?new ArrayList<GoodsInfo>():list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int i) {
			return mList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The item id is the element's hashCode.
			return mList.get(i).hashCode();
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder mViewHolder = null;
			// Uses the holder pattern: on first use it inflates the row and stores the holder as a
			// tag, and on reuse it takes the holder back from the tag.
			if(view == null){
				mViewHolder =new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.item_order_goods,viewGroup,false);
				mViewHolder.mImageView =(ImageView) view.findViewById(R.id.goods_imgUrl);
				view.setTag(mViewHolder);
			}else{
				mViewHolder =(ViewHolder) view.getTag();
			}
			GoodsInfo info = mList.get(i);
			// Glide loads the item's imgUrl into the row image, tied to this activity.
			Glide.with(BuyCaurseActivity.this).load(info.getImgUrl()).into(mViewHolder.mImageView);
			return view;
		}

		class ViewHolder{
			public ImageView mImageView;
		}
	}

}
