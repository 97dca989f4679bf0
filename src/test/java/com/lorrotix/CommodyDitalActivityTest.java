/*
 * Robolectric tests for CommodyDitalActivity, opened with a goods id and the recommended list from
 * CommodyMoreListActivityTest. The tests check the fields, whether the big image comes from the
 * loader or the cache, reloads from the recommended grid, the collapsible detail page, and the
 * coupon and store links. quanLink and dialog are shared with AllCommodyDitalActivityTest.
 */
package com.lorrotix;

import static com.lorrotix.CommodyMoreListActivityTest.icon;
import static com.lorrotix.CommodyMoreListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorrotix.activity.CommodyDitalActivity;
import com.lorrotix.activity.QuanLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommodyDitalActivityTest {

	private CommodyDitalActivity a;

	/** 商品列表点格子时发出的 Intent */
	private void open(String goodIds) throws Exception {
		TestHost.serve("13800000062");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommodyDitalActivity.class).putExtra("goodIds", goodIds)
				.putExtra("list", CommodyMoreListActivityTest.commodyTj());
		a = Robolectric.buildActivity(CommodyDitalActivity.class, i).setup().get();
		// The title stays empty until the detail reply is applied, so waiting on it means the
		// tests see a filled screen.
		TestHost.waitFor(() -> !text(v(), R.id.tx_title).isEmpty());
	}

	private View v() {
		return a.getWindow().getDecorView();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
	}

	private String loaded() {
		return shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl();
	}

	/** 打开 Intent 指向的网页, 返回其标题 */
	static String quanLink(Intent i, String url) {
		// Checks that the intent targets QuanLinkActivity with the URL under goodsid, opens it,
		// confirms its web view loaded that URL, then backs out and returns the page title.
		assertEquals(QuanLinkActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(url, i.getStringExtra("goodsid"));
		QuanLinkActivity q = Robolectric.buildActivity(QuanLinkActivity.class, i).setup().get();
		assertEquals(url, shadowOf((WebView) q.findViewById(R.id.webview)).getLastLoadedUrl());
		String title = text(q.getWindow().getDecorView(), R.id.main_title);
		q.findViewById(R.id.back_btn).performClick();
		assertEquals(true, q.isFinishing());
		return title;
	}

	@Test
	public void showsTheGoodsDetail() throws Exception {
		open("38");
		// 不在缓存: 交给加载器 (tag 为图片地址), 加载完隐藏进度条
		assertEquals(TestHost.url().replace("api/", "img/g38.png"), a.findViewById(R.id.img_big_icon).getTag());
		TestHost.waitFor(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_big_icon)).getDrawable()).getBitmap());
		assertEquals("加厚防滑瑜伽垫|55.80 |可抵扣 ¥20|¥20 优惠券|8678 人已购买|去天猫购买|品质好物，领券下单更实惠。",
				text(v(), R.id.tx_title) + "|" + text(v(), R.id.tx_pay_money) + "|" + text(v(), R.id.tx_money) + "|"
						+ text(v(), R.id.tx_quan_num) + "|" + text(v(), R.id.tx_pople_pay) + "|" + text(v(), R.id.tx_go_TB)
						+ "|" + text(v(), R.id.tx_msg_about));
		assertEquals(R.drawable.tm, icon(v(), R.id.img_small_icon));
		// 再看一次: 图片取自缓存
		open("38");
		// On the cached path no tag is set, and the progress bar is already hidden when open
		// returns.
		assertNull(a.findViewById(R.id.img_big_icon).getTag());
		assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
		assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_big_icon)).getDrawable()).getBitmap());
		// 淘宝的, 无券的
		open("27");
		assertEquals(View.GONE, a.findViewById(R.id.tx_money).getVisibility());
		assertEquals("去淘宝购买", text(v(), R.id.tx_go_TB));
		assertEquals(R.drawable.tb, icon(v(), R.id.img_small_icon));
	}

	@Test
	public void recommendedGoodsReloadTheScreen() throws Exception {
		open("27");
		GridView grid = (GridView) a.findViewById(R.id.myGridview);
		// The six recommended goods come from the list extra.
		assertEquals(6, grid.getAdapter().getCount());
		// Expands the detail first, so the test can check that a reload collapses it.
		click(R.id.tx_more_picture);
		// Position 1 reloads this screen with that goods' detail.
		grid.performItemClick(null, 1, 1);
		TestHost.waitFor(() -> text(v(), R.id.tx_title).equals("春秋宽松针织开衫外套"));
		assertEquals(View.GONE, a.findViewById(R.id.lin_listview).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tx_money).getVisibility());
		// This goods has a coupon, so the money line is shown again.
		assertEquals("可抵扣 ¥5", text(v(), R.id.tx_money));
		// 下次展开的是新商品的详情
		click(R.id.tx_more_picture);
		assertEquals(View.VISIBLE, a.findViewById(R.id.lin_listview).getVisibility());
		assertEquals(TestHost.url().replace("api/", "page/detail3"), loaded());
	}

	@Test
	public void detailPageShowsAndHides() throws Exception {
		open("2");
		// Nothing is loaded before the first expand.
		assertNull(loaded());
		click(R.id.tx_more_picture);
		assertEquals(View.VISIBLE, a.findViewById(R.id.lin_listview).getVisibility());
		assertEquals(TestHost.url().replace("api/", "page/detail2"), loaded());
		((WebView) a.findViewById(R.id.web)).loadUrl("about:blank");
		click(R.id.tx_more_picture);
		assertEquals(View.GONE, a.findViewById(R.id.lin_listview).getVisibility());
		click(R.id.tx_more_picture);
		assertEquals(View.VISIBLE, a.findViewById(R.id.lin_listview).getVisibility());
		// Expanding again for the same goods keeps the current page; only a new goods loads a new
		// address, as the reload test shows.
		assertEquals("about:blank", loaded());
	}

	/** 点 id, 返回弹出的对话框的内容 */
	static View dialog(Activity a, int id) {
		// Asserts that the click opened a showing dialog and returns its view for field lookups.
		a.findViewById(id).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(true, d.isShowing());
		return d.getWindow().getDecorView();
	}

	@Test
	public void couponDialogOpensTheLink() throws Exception {
		open("4");
		View d = dialog(a, R.id.tx_tikey);
		// When there is a coupon, the third line is empty.
		assertEquals("领取优惠券|领券下单立减|", text(d, R.id.dialog_text) + "|" + text(d, R.id.dialog_text_about) + "|"
				+ text(d, R.id.dialog_text_msg));
		d.findViewById(R.id.dialog_cancel).performClick();
		assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
		// rel_tikey opens the same dialog as tx_tikey.
		dialog(a, R.id.rel_tikey).findViewById(R.id.dialog_ok).performClick();
		TestHost.waitFor(() -> "未安装淘宝，用网页打开".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("领取优惠券", quanLink(TestHost.next(), "https://uland.taobao.com/coupon/edetail?itemId=52031676"));
		// 没有券: 服务器的 msg
		open("5");
		d = dialog(a, R.id.tx_tikey);
		// For goods 5 the dialog shows the server's messages; confirming shows the no-coupon toast
		// and starts nothing.
		assertEquals("暂无优惠券|每人限领1张", text(d, R.id.dialog_text_about) + "|" + text(d, R.id.dialog_text_msg));
		d.findViewById(R.id.dialog_ok).performClick();
		TestHost.waitFor(() -> "该商品暂无优惠券".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(TestHost.next());
	}

	@Test
	public void goToTheStoreOpensTheItemPage() throws Exception {
		open("3");
		// The store button toasts immediately, with no wait, and opens the item page.
		click(R.id.tx_go_TB);
		assertEquals("未安装淘宝，用网页打开", ShadowToast.getTextOfLatestToast());
		assertEquals("商品详情", quanLink(TestHost.next(), "https://item.taobao.com/item.htm?id=52023757"));
	}
}
