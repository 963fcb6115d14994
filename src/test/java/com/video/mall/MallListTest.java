package com.video.mall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import backend.State;
import com.example.wordvideo.AppTestBase;
import com.example.wordvideo.R;
import com.example.wordvideo.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.*;
import com.video.activity.*;
import com.video.model.bean.PayReqInfo;
import com.video.uitl.Mall;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** Mall list, goods details, add to cart, order details (pay, rate). */
public class MallListTest extends AppTestBase {

	/** The next started activity of class cls, others skipped. */
	private Intent started(Class<?> cls) {
		Intent[] i = { null };
		await(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& i[0].getComponent().getClassName().equals(cls.getName()));
		return i[0];
	}

	private <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c, started(c)).setup().get();
	}

	private static void tap(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debounce ends
	}

	private static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	private static String shown(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String row(ListView l, int i) {
		return text(l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l));
	}

	private static int goods(ListView l) {
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static ListView list(MallActivity m) {
		return ((PullToRefreshListView) m.findViewById(R.id.mall_listview)).getRefreshableView();
	}

	/** MainActivity's mall tab, first page shown. */
	private MallActivity mallTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.mall).performClick();
		MallActivity m = (MallActivity) main.getLocalActivityManager().getActivity(MainActivity.TAB_3);
		await(() -> goods(list(m)) == 10);
		return m;
	}

	/** A pull released: the listener called as the view's touch handling calls it. */
	private static void pull(MallActivity m, boolean up) throws Exception {
		PullToRefreshListView v = m.findViewById(R.id.mall_listview);
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 on = (PullToRefreshBase.OnRefreshListener2) f.get(v);
		if (up) on.onPullUpToRefresh(v);
		else on.onPullDownToRefresh(v);
	}

	private MallDetailsActivity details(ListView l, int i) {
		l.performItemClick(null, i + l.getHeaderViewsCount(), i);
		MallDetailsActivity d = open(MallDetailsActivity.class);
		await(() -> ((ViewPager) d.findViewById(R.id.mall_viewpager)).getAdapter() != null);
		return d;
	}

	private OrderdetailsActivity order(String orderId, int marker) {
		logIn("13800000001", "123456");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderdetailsActivity.class).putExtra("orderId", orderId)
				.putExtra("marker", marker).putExtra("PayReq", new PayReqInfo());
		OrderdetailsActivity d = Robolectric.buildActivity(OrderdetailsActivity.class, i).setup().get();
		await(() -> ((ListView) d.findViewById(R.id.listview)).getCount() > 0);
		return d;
	}

	@Test
	public void mallTabPagesRefreshesSortsAndOpensDetails() throws Exception {
		MallActivity m = mallTab();
		ListView l = list(m);
		assertEquals("小学语文识字全套课程\n￥99.00\n￥129.00\n一年级识字课程，含十二单元视频\n评论:0\n", row(l, 0));
		serverDown(true);
		pull(m, true); // fails, so the next pull-up asks for page 2 again
		awaitAnswers();
		serverDown(false);
		pull(m, true);
		await(() -> goods(l) == 12);
		assertTrue(row(l, 11).startsWith("古诗词挂图\n"));
		pull(m, true);
		await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, goods(l));
		pull(m, false);
		await(() -> goods(l) == 10);

		tap(m, R.id.jiage);
		await(() -> row(l, 0).startsWith("田字格练习本\n"));
		assertEquals(10, goods(l));
		String t = shown(details(l, 1), R.id.mall_detailss);
		assertTrue(t.contains("三字经诵读课程\n三字经全文诵读\n￥19.90\n￥29.90\n") && t.contains("三字经全文诵读。正品保障"));
	}

	@Test
	public void detailsQuantityTabsAndTrialCourse() {
		ListView l = list(mallTab());
		MallDetailsActivity d = details(l, 2);
		tap(d, R.id.add);
		tap(d, R.id.add);
		assertEquals("3\n", shown(d, R.id.shuliang));
		for (int i = 0; i < 3; i++) tap(d, R.id.jianjian);
		assertEquals("1\n", shown(d, R.id.shuliang));

		assertEquals("评论(5)\n", shown(d, R.id.mall_pinglun));
		tap(d, R.id.mall_pinglun);
		assertEquals(1, ((ViewPager) d.findViewById(R.id.mall_viewpager)).getCurrentItem());
		tap(d, R.id.mall_kcjj);
		assertEquals(View.GONE, d.findViewById(R.id.mall_view2).getVisibility());

		tap(d, R.id.tykc); // course 3 has no children: its player
		assertEquals("3", started(VideoActivity.class).getStringExtra("courseId"));
		tap(details(l, 0), R.id.tykc); // course 1 has children: their grid
		assertEquals("1", started(PullZikechengActivity.class).getStringExtra("courseId"));
		assertEquals(View.GONE, details(l, 5).findViewById(R.id.tykc).getVisibility()); // no course
	}

	@Test
	public void addToCartNeedsLoginStockAndGoodsOnSale() throws Exception {
		MallActivity m = mallTab();
		MallDetailsActivity d = details(list(m), 9); // 点读笔, stock 15
		tap(d, R.id.mall_jrgwc);
		View prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("是否开始登录？\n取消\n确定\n", text(prompt));
		prompt.findViewById(R.id.dialog_ok).performClick();
		started(LoginActivity.class);
		logIn("13800000001", "123456");

		((EditText) d.findViewById(R.id.shuliang)).setText("15");
		tap(d, R.id.add);
		tap(d, R.id.mall_jrgwc);
		assertEquals("该商品库存不足！", ShadowToast.getTextOfLatestToast());
		tap(d, R.id.jianjian);
		tap(d, R.id.mall_jrgwc);
		await(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		State.CartLine line = server.state().user("1").cart.get(1);
		assertEquals("10 15", line.goodsId + " " + line.count);

		pull(m, true);
		await(() -> goods(list(m)) == 12);
		tap(details(list(m), 11), R.id.mall_jrgwc); // 古诗词挂图, off sale
		assertEquals("该商品已下架！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.state().user("1").cart.size());
	}

	@Test
	public void orderDetailsPayUnpaidKeepsOrderPending() {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		OrderdetailsActivity d = order("2", 2);
		assertTrue(shown(d, R.id.scrollview).contains("待付款\n收货人\n李四\n"));
		assertTrue(shown(d, R.id.listview).contains("毛笔练字套装\n毛笔、墨汁、宣纸套装\n￥88.00"));
		tap(d, R.id.title_xiaoxi);
		open(WXPayEntryActivity.class);
		await(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确认取消付款?", shadowOf(ask).getMessage().toString());
		tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(ask.isShowing() || d.isFinishing());
		assertEquals("0", server.state().order("2").status);
	}

	@Test
	public void rateAnItemNeedsFiveCharsThenLineShowsRated() {
		OrderdetailsActivity d = order("1", 1);
		ListView l = d.findViewById(R.id.listview);
		await(() -> l.getCount() == 2);
		assertEquals("墨香钢笔字帖\n楷书钢笔字帖一套三册\n￥50.00\nx2\n已评价\n", text(l.getAdapter().getView(1, null, l)));
		l.getAdapter().getView(0, null, l).findViewById(R.id.sqsh).performClick();
		QueRenShouHuoActivity q = open(QueRenShouHuoActivity.class);
		assertEquals("唐诗三百首精讲课程\n", shown(q, R.id.dd_name));
		EditText t = q.findViewById(R.id.pinlun_EditText);
		t.setText("  讲得好  ");
		tap(q, R.id.fabiaopinglun);
		assertEquals("请输入不少于5字的评价！", ShadowToast.getTextOfLatestToast());
		q.findViewById(R.id.xingji_bt4).performClick();
		t.setText("讲解很清楚");
		tap(q, R.id.fabiaopinglun);
		await(q::isFinishing);
		State.GoodsComment c = server.state().goods("3").comments.get(0);
		assertEquals("讲解很清楚 4 书香学子", c.comment + " " + c.point + " " + c.nickname);
		assertEquals("1", server.state().order("1").goods.get(0).isComment);

		shadowOf(d).receiveResult(q.getIntent(), shadowOf(q).getResultCode(), shadowOf(q).getResultIntent());
		await(() -> l.getAdapter().getCount() == 2 && text(l.getAdapter().getView(0, null, l)).endsWith("x1\n已评价\n"));
		l.performItemClick(null, 1, 1); // a line opens its goods
		assertEquals("6", ((Mall) started(MallDetailsActivity.class).getBundleExtra("list").getSerializable("keys")).getId());
	}
}
