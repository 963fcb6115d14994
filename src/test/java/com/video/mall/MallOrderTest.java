package com.video.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.State;
import com.example.wordvideo.AppTestBase;
import com.example.wordvideo.R;
import com.example.wordvideo.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.video.activity.*;
import com.video.model.bean.ShoppingCartInfo;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Goods comments tab, the cart tab, order confirmation with WeChat pay, the order lists. */
public class MallOrderTest extends AppTestBase {

	/** The next started activity of class cls (others started before it are skipped). */
	private Intent started(Class<?> cls) {
		Intent[] found = { null };
		await(() -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				if (i.getComponent().getClassName().equals(cls.getName())) return (found[0] = i) != null;
			return false;
		});
		return found[0];
	}

	private <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, started(cls)).setup().get();
	}

	private static String shown(Activity a) {
		return text(a.getWindow().getDecorView());
	}

	/** A tap; the looper then runs so ButterKnife's click debounce is over. */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Goods details opened by id (as the course page's buy button does), loaded. */
	private MallDetailsActivity details(String goodsId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MallDetailsActivity.class).putExtra("goods_id", goodsId);
		MallDetailsActivity d = Robolectric.buildActivity(MallDetailsActivity.class, i).setup().get();
		await(() -> ((TextView) d.findViewById(R.id.dd_name)).getText().length() > 0);
		return d;
	}

	/** WeChat is installed; its answer to the pay request just sent reaches WXPayEntryActivity. */
	private void weChatAnswers(String orderIdPaid) {
		Intent answer = started(WXPayEntryActivity.class);
		if (orderIdPaid != null) server.markPaid(orderIdPaid); // WeChat's notify to the server
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void installWeChat() {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
	}

	@Test
	public void commentsTabShowsCommentsAndLoadsMore() {
		MallDetailsActivity d = details("3");
		click(d, R.id.mall_pinglun);
		ListView list = d.findViewById(R.id.fragment3_Listview);
		await(() -> list.getCount() == 5 && shown(d).contains("课程很好，孩子学得很开心。"));
		View last = list.getAdapter().getView(4, null, list);
		assertTrue(text(last).contains("加载更多"));
		last.findViewById(R.id.f3_jiazai).performClick();
		await(() -> list.getCount() == 6);
		assertTrue(text(list.getAdapter().getView(5, null, list)).contains("希望增加练习题。"));
		assertFalse(text(list.getAdapter().getView(5, null, list)).contains("加载更多"));
	}

	@Test
	public void cartTabListsDeletesAndChecksOut() {
		logIn("13800000001", "123456");
		click(details("3"), R.id.mall_jrgwc);
		List<State.CartLine> cart = server.state().user("1").cart;
		await(() -> cart.size() == 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.shopping).performClick();
		ShoppingCartActivity c = (ShoppingCartActivity) main.getLocalActivityManager().getActivity(MainActivity.TAB_4);
		ListView list = c.findViewById(R.id.cart_listview);
		await(() -> list.getCount() == 2);
		assertTrue(shown(c).contains("小学英语单词课程") && shown(c).contains("唐诗三百首精讲课程"));

		TextView right = main.findViewById(R.id.tongzhi);
		right.performClick();
		assertEquals("完成", right.getText().toString());
		list.performItemClick(null, 0, 0);
		c.findViewById(R.id.cart_button).performClick();
		await(() -> cart.size() == 1 && list.getCount() == 1);
		assertEquals("3", cart.get(0).goodsId);

		right.performClick();
		assertEquals("结算", ((TextView) c.findViewById(R.id.cart_button)).getText().toString());
		list.performItemClick(null, 0, 0);
		assertTrue(shown(c).contains("合计：￥39.00"));
		c.findViewById(R.id.cart_button).performClick();
		List<ShoppingCartInfo> goods = (List<ShoppingCartInfo>) started(OrderConfirmActivity.class).getSerializableExtra("goodsInfo");
		assertEquals(cart.get(0).id, goods.get(0).getId());
		assertEquals("3", goods.get(0).getGoodsId());
	}

	@Test
	public void confirmedOrderStaysPendingUnpaidAndCompletesWhenPaid() {
		logIn("13800000001", "123456");
		installWeChat();
		MallDetailsActivity d = details("6");
		((EditText) d.findViewById(R.id.shuliang)).setText("2");
		click(d, R.id.mall_ljgm);
		OrderConfirmActivity c = open(OrderConfirmActivity.class);
		await(() -> shown(c).contains("张三"));
		assertTrue(shown(c).contains("墨香钢笔字帖") && shown(c).contains("合计：￥50.00"));

		click(c, R.id.confirm_address);
		Intent pick = started(ShouHuoXinXiActivity.class);
		ActivityController<ShouHuoXinXiActivity> sc = Robolectric.buildActivity(ShouHuoXinXiActivity.class, pick);
		shadowOf(sc.get()).setCallingActivity(c.getComponentName());
		ListView addresses = sc.setup().get().findViewById(R.id.listview);
		await(() -> addresses.getCount() == 2);
		addresses.performItemClick(null, 1, 1);
		shadowOf(c).receiveResult(pick, shadowOf(sc.get()).getResultCode(), shadowOf(sc.get()).getResultIntent());
		assertTrue(shown(c).contains("李四"));

		((EditText) c.findViewById(R.id.beizhu)).setText("周末送货");
		click(c, R.id.confirm_submit);
		weChatAnswers(null);
		State.Order o = server.state().orders.get(2);
		assertEquals("0", o.status);
		assertEquals("2", o.addressId);
		assertEquals("周末送货", o.remark);
		assertEquals("6", o.goods.get(0).goodsId);
		assertEquals("2", o.goods.get(0).count);
		assertFalse(c.isFinishing());

		WXAPIFactory.payNextPaid();
		click(c, R.id.confirm_submit);
		weChatAnswers(o.orderId);
		assertNotNull(started(PaymentCompletedActivity.class));
		assertTrue(c.isFinishing());
		assertEquals(3, server.state().orders.size());
		assertEquals("1", o.status);
	}

	@Test
	public void orderListsByMarkerOpenDetailsAndPay() {
		logIn("13800000001", "123456");
		installWeChat();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.wode).performClick();
		Activity mine = main.getLocalActivityManager().getActivity(MainActivity.TAB_2);
		mine.findViewById(R.id.my_daifukuan).performClick();
		OrderActivity pending = open(OrderActivity.class);
		ListView list = pending.findViewById(R.id.order_listview);
		await(() -> list.getCount() == 1);
		assertTrue(shown(pending).contains("待付款订单"));
		assertTrue(text(list.getAdapter().getView(0, null, list)).contains("MX20251202000002\n待付款\n毛笔练字套装 x1\n合计：￥88.00\n付款"));
		list.performItemClick(null, 0, 0);
		Intent detail = started(OrderdetailsActivity.class);
		assertEquals("2", detail.getStringExtra("orderId"));
		assertEquals(2, detail.getIntExtra("marker", 0));
		assertNotNull(detail.getSerializableExtra("PayReq"));

		WXAPIFactory.payNextPaid();
		list.getAdapter().getView(0, null, list).findViewById(R.id.order_pay).performClick();
		weChatAnswers("2");
		await(() -> list.getCount() == 0);
		assertTrue(shown(pending).contains("暂无订单"));

		mine.findViewById(R.id.my_weiwancheng).performClick();
		OrderActivity paid = open(OrderActivity.class);
		ListView paidList = paid.findViewById(R.id.order_listview);
		await(() -> paidList.getCount() == 2);
		paidList.performItemClick(null, 1, 1);
		detail = started(OrderdetailsActivity.class);
		assertEquals("1", detail.getStringExtra("orderId"));
		assertEquals(1, detail.getIntExtra("marker", 0));
	}
}
