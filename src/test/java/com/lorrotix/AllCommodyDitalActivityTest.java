/*
 * Robolectric tests for AllCommodyDitalActivity, which is opened with an AllGoodsBean extra
 * instead of a goods id. Each test builds the bean from a GetAllGoods reply, then checks the
 * screen text, the small store icon, the coupon dialog and the pages it opens. The tests reuse
 * helpers from the other two detail-screen tests.
 */
package com.lorrotix;

import static com.lorrotix.CommodyMoreListActivityTest.icon;
import static com.lorrotix.CommodyMoreListActivityTest.text;
import static com.lorrotix.CommodyDitalActivityTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lorrotix.activity.AllCommodyDitalActivity;
import com.lorrotix.entity.AllGoodsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AllCommodyDitalActivityTest {

	private AllCommodyDitalActivity a;

	/** 全网商品页点格子时发出的 Intent: 替身服务器对 str 的第一个商品 */
	private void open(final String str) throws Exception {
		// The account is set up before any request is made.
		TestHost.serve("13800000065");
		// The first goods item sits under the key 0 of data, which is an object rather than an
		// array; Gson maps it onto the bean the activity expects.
		AllGoodsBean bean = new Gson().fromJson(CommodyMoreListActivityTest
				.ask(l -> CommodyMoreListActivityTest.app().GetAllGoods(str, l, null)).getJSONObject("data")
				.getJSONObject("0").toString(), AllGoodsBean.class);
		// setup() drives the activity through to resumed, so the bean's fields are already on
		// screen when open returns.
		a = Robolectric.buildActivity(AllCommodyDitalActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AllCommodyDitalActivity.class).putExtra("bean", bean))
				.setup().get();
	}

	private View v() {
		return a.getWindow().getDecorView();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void showsTheBean() throws Exception {
		open("香辣");
		assertEquals("香辣零食大礼包|32.90 |可抵扣 ¥10|¥10 优惠券|977 人已购买|去天猫购买",
				text(v(), R.id.tx_title) + "|" + text(v(), R.id.tx_pay_money) + "|" + text(v(), R.id.tx_money) + "|"
						+ text(v(), R.id.tx_quan_num) + "|" + text(v(), R.id.tx_pople_pay) + "|" + text(v(), R.id.tx_go_TB));
		assertEquals(R.drawable.tm, icon(v(), R.id.img_small_icon));
		// The big image loads asynchronously; by the time it is set, the progress bar must already
		// be gone.
		TestHost.waitFor(() -> ((ImageView) a.findViewById(R.id.img_big_icon)).getDrawable() != null);
		assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
		// A second search returns goods from the other store, so the button label and the icon
		// switch.
		open("网红");
		assertEquals("去淘宝购买", text(v(), R.id.tx_go_TB));
		assertEquals(R.drawable.tb, icon(v(), R.id.img_small_icon));
	}

	@Test
	public void couponDialogOpensTheLink() throws Exception {
		open("香辣");
		View d = dialog(a, R.id.tx_tikey);
		assertEquals("领取优惠券|领券下单立减|限量领取", text(d, R.id.dialog_text) + "|" + text(d, R.id.dialog_text_about) + "|"
				+ text(d, R.id.dialog_text_msg));
		// Confirming the coupon shows the fallback toast asynchronously and then starts the link
		// page; quanLink returns that page's title.
		d.findViewById(R.id.dialog_ok).performClick();
		TestHost.waitFor(() -> "未安装淘宝，用网页打开".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("领取优惠券",
				CommodyDitalActivityTest.quanLink(TestHost.next(), "https://uland.taobao.com/coupon/edetail?itemId=60001301"));
		// 无券: 错误形状的应答, 显示其 msg
		open("办公室");
		dialog(a, R.id.rel_tikey).findViewById(R.id.dialog_ok).performClick();
		TestHost.waitFor(() -> "该商品暂无优惠券".equals(ShadowToast.getTextOfLatestToast()));
		// When there is no coupon, no activity is started.
		assertNull(TestHost.next());
	}

	@Test
	public void storeAndDetailPage() throws Exception {
		open("香辣");
		click(R.id.tx_go_TB);
		// The store button toasts at once, with no wait, and opens the item page.
		assertEquals("未安装淘宝，用网页打开", ShadowToast.getTextOfLatestToast());
		assertEquals("商品详情", CommodyDitalActivityTest.quanLink(TestHost.next(), "https://item.taobao.com/item.htm?id=60001301"));
		click(R.id.tx_more_picture);
		assertEquals(View.VISIBLE, a.findViewById(R.id.lin_listview).getVisibility());
		// The detail page address is the test host URL with api/ replaced by page/q1; a second
		// click collapses the list again.
		assertEquals(TestHost.url().replace("api/", "page/q1"), shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl());
		click(R.id.tx_more_picture);
		assertEquals(View.GONE, a.findViewById(R.id.lin_listview).getVisibility());
	}
}
