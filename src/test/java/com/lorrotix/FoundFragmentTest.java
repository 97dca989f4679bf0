/*
 * Exercises the found page end to end. It starts MainActivity, waits for its preload to fill
 * App.title, then taps the third bottom tab and checks the FoundFragment against the server
 * TestHost serves. loaded() is the shared gate: it waits until the ad carousel, the category menu,
 * the three page dots, the six-item strip and the 14-item goods grid all exist. The helpers find
 * state through the view tree: the page a ViewPager shows by its scroll offset, the selected dot
 * by drawable identity, popups by window and dialogs by their content. Started screens are read
 * back one at a time from TestHost.next() and checked by class and extras.
 */
package com.lorrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrotix.activity.CommodyDitalActivity;
import com.lorrotix.activity.CommodyMoreListActivity;
import com.lorrotix.activity.MainActivity;
import com.lorrotix.activity.MyZYCommodyListActivity;
import com.lorrotix.activity.SearchActivity;
import com.lorrotix.activity.Search_My_OrderActivity;
import com.lorrotix.activity.WebActivity;
import com.lorrotix.entity.CommodyList;
import com.lorrotix.entity.Configure;
import com.lorrotix.fragment.FoundFragment;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 发现页: 从应用启动, 点底部的发现, 对着替身服务器 */
@RunWith(RobolectricTestRunner.class)
public class FoundFragmentTest {

	/**
	 * The controller is kept so that tests can drive the lifecycle, for example the pause, resume
	 * and destroy calls in the strip test.
	 */
	private ActivityController<MainActivity> c;
	private MainActivity a;

	/** 启动应用 (等预加载取回标题), 可选断网, 点发现 */
	private void found(String phone, boolean online) throws Exception {
		TestHost.serve(phone);
		c = Robolectric.buildActivity(MainActivity.class).setup();
		a = c.get();
		// The network is dropped only after the preload has filled App.title, so only the found
		// page's own requests run offline.
		TestHost.waitFor(() -> !App.title.isEmpty());
		if (!online)
			shadowOf(cm()).setActiveNetworkInfo(null);
		a.findViewById(R.id.menu_bottom_3).performClick();
	}

	/** 等发现页的请求都回来: 广告, 菜单, 推荐条, 第一页商品 */
	private void loaded() throws Exception {
		// Any of these results may arrive last, so all five are polled together. The counts are
		// what the server returns on a first showing.
		TestHost.waitFor(() -> count(R.id.gridview) == 14 && count(R.id.grid) == 6 && ads().getAdapter() != null
				&& menu().getAdapter() != null && ((ViewGroup) v(R.id.ll_tag)).getChildCount() == 3);
	}

	private View v(int id) {
		return a.findViewById(id);
	}

	private ConnectivityManager cm() {
		return (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private int count(int id) {
		AdapterView<?> g = (AdapterView<?>) v(id);
		// Returns 0 instead of throwing when the view is not in the tree yet or has no adapter, so
		// it can be polled while loading is still going on.
		return g == null || g.getAdapter() == null ? 0 : g.getAdapter().getCount();
	}

	private String first() {
		// The first goods ID identifies which sort or reload has landed, because each request
		// returns a different first item.
		return ((CommodyList.Data) ((AdapterView<?>) v(R.id.gridview)).getAdapter().getItem(0)).getID();
	}

	private ViewPager menu() {
		return (ViewPager) v(R.id.viewpagemeua);
	}

	/** 分类菜单第 p 页的格子 */
	private AdapterView<?> cats(int p) {
		// Indexes the pager's attached child views, not adapter positions, so only pages already
		// laid out can be reached.
		return (AdapterView<?>) menu().getChildAt(p).findViewById(R.id.gridview_meua);
	}

	/** 分类菜单逐页翻过, 每页几个分类 */
	private String menuPages() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int p = 0; p < menu().getAdapter().getCount(); p++) {
			// Jumps to the page without animation and idles so it is laid out before shown() looks
			// for it. The pager is put back on page 0 at the end.
			menu().setCurrentItem(p, false);
			TestHost.idle(100);
			sb.append(((AdapterView<?>) shown(menu()).findViewById(R.id.gridview_meua)).getCount()).append(',');
		}
		menu().setCurrentItem(0, false);
		TestHost.idle(100);
		return sb.toString();
	}

	private ViewPager ads() {
		return (ViewPager) v(R.id.viewpage);
	}

	/** 翻页器里正显示的一页 (轮播的广告图, 分类菜单的一页) */
	private View shown(ViewPager p) {
		// The page on screen is the child whose left edge equals the pager's scroll offset. If no
		// child matches, or no adapter is set, the method returns null.
		for (int i = 0; i < p.getChildCount(); i++)
			if (p.getAdapter() != null && p.getChildAt(i).getLeft() == p.getScrollX())
				return p.getChildAt(i);
		return null;
	}

	/** 选中的小点 */
	private int dot() {
		ViewGroup tags = (ViewGroup) v(R.id.ll_tag);
		// Drawables from the same resource share a ConstantState, so reference equality finds the
		// dot that shows the selected image. -1 means no dot shows it.
		Object on = a.getDrawable(R.drawable.page_point_selected).getConstantState();
		for (int i = 0; i < tags.getChildCount(); i++)
			if (((ImageView) tags.getChildAt(i)).getDrawable().getConstantState() == on)
				return i;
		return -1;
	}

	private FoundFragment fragment() {
		for (Object f : a.getSupportFragmentManager().getFragments())
			if (f instanceof FoundFragment)
				return (FoundFragment) f;
		return null;
	}

	private Intent started(Class<?> c) {
		Intent i = TestHost.next();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private boolean arrows(int up, int down) {
		// Each pair is an image view and the drawable it must show. The first two pairs are one
		// header row and the last two are the other, so both rows are checked at once.
		for (int[] p : new int[][] { { R.id.img_price, up }, { R.id.img_price_up, down }, { R.id.img1_price, up },
				{ R.id.img2_price_up, down } })
			if (((ImageView) v(p[0])).getDrawable().getConstantState() != a.getDrawable(p[1]).getConstantState())
				return false;
		return true;
	}

	/** 等上一个应答的 1.5 秒节流过去, 滚到底, 手指一动 */
	private void bottom() throws Exception {
		TestHost.idle(1600);
		ScrollView s = (ScrollView) v(R.id.scroll_view);
		// Scrolling by the full content height overshoots, and ScrollView clamps the offset to its
		// maximum, which leaves the view at its bottom.
		s.scrollTo(0, s.getChildAt(0).getHeight());
		s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
	}

	private View popup() {
		// Popups live in their own windows, so all window roots are scanned for a shown one that
		// holds the close button.
		for (View w : WindowManagerGlobal.getInstance().getWindowViews())
			if (w.findViewById(R.id.tx_hidepopuwindow) != null && w.isShown())
				return w;
		return null;
	}

	private Dialog signIn() {
		// Only a showing dialog with the sign-in text counts, because ShadowDialog also keeps
		// dialogs that were already dismissed.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.tx_sign_in) != null)
				return d;
		return null;
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** 从 Intent 打开屏幕, 返回标题 */
	private <T extends Activity> String title(Class<T> c, Intent i) {
		// Builds a separate activity from the Intent, so the assertion checks that the extras
		// actually produce the expected screen.
		return text(Robolectric.buildActivity(c, i).setup().get().getWindow().getDecorView(), R.id.main_title);
	}

	@Test
	public void firstShowFillsTitleAdsMenuStripAndGoods() throws Exception {
		found("13800000001", true);
		loaded();
		assertEquals("每天领券 省钱购物", text(a.getWindow().getDecorView(), R.id.main_title));
		TestHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("刷新了 \\d+ 条商品数据"));
		// The regex match above guarantees there are digits here. Stripping every non-digit leaves
		// only the count.
		int n = Integer.parseInt(ShadowToast.getTextOfLatestToast().replaceAll("\\D", ""));
		assertTrue("" + n, n >= 58320 && n <= 64320);
		// An adapter count of Integer.MAX_VALUE makes the carousel effectively endless.
		assertEquals(Integer.MAX_VALUE, ads().getAdapter().getCount());
		// While the state is dragging the test sets the page itself. Setting the state back to
		// idle lets the carousel advance on its own, from 4 to 5.
		fragment().onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		ads().setCurrentItem(4, false);
		// There are three dots, so the selected dot is the position modulo three: 4 gives 1 and 5
		// gives 2.
		assertEquals(1, dot());
		fragment().onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		TestHost.waitFor(() -> ads().getCurrentItem() == 5);
		assertEquals(2, dot());
		// 17 个分类: 每页 8 个, 最后一页 1 个
		assertEquals("8,8,1,", menuPages());
		// All eight cells of the first menu page are attached as children.
		assertEquals(8, cats(0).getChildCount());
		assertEquals("1", first());
		// Once loaded, the recommendation strip starts scrolling by itself.
		TestHost.waitFor(() -> v(R.id.hori_sctoll).getScrollX() > 0);
	}

	@Test
	public void sortTabsOfBothRowsReloadPageOne() throws Exception {
		found("13800000001", true);
		loaded();
		v(R.id.tx_pople).performClick();
		TestHost.waitFor(() -> first().equals("30"));
		// Tapping one row's popularity tab also turns the matching tab in the other row red. A tap
		// in the other row later turns it black again.
		assertEquals(Color.RED, ((TextView) v(R.id.tx_pople1)).getCurrentTextColor());
		v(R.id.tx_newest1).performClick();
		TestHost.waitFor(() -> first().equals("22"));
		assertEquals(Color.BLACK, ((TextView) v(R.id.tx_pople)).getCurrentTextColor());
		v(R.id.tx_top).performClick();
		TestHost.waitFor(() -> first().equals("27"));
		v(R.id.rel_price_sel).performClick();
		TestHost.waitFor(() -> first().equals("23"));
		assertTrue(arrows(R.drawable.j_1, R.drawable.j_2_1));
		v(R.id.rel_price_sel1).performClick();
		TestHost.waitFor(() -> first().equals("32"));
		assertTrue(arrows(R.drawable.j_1_1, R.drawable.j_2));
		// Every sort tap reloads page one, so the grid still holds 14 items.
		assertEquals(14, count(R.id.gridview));
		ScrollView s = (ScrollView) v(R.id.scroll_view);
		// Scrolling one pixel past the top of head shows the second header, head1. Scrolling back
		// to 0 hides it.
		s.scrollTo(0, v(R.id.head).getTop() + 1);
		assertEquals(View.VISIBLE, v(R.id.head1).getVisibility());
		s.scrollTo(0, 0);
		assertEquals(View.GONE, v(R.id.head1).getVisibility());
	}

	@Test
	public void scrollingToTheBottomAppendsPagesUntilNoData() throws Exception {
		found("13800000001", true);
		loaded();
		bottom();
		// Each bottom() appends a page: 14, then 28, then 40, so the third page holds 12 items.
		TestHost.waitFor(() -> count(R.id.gridview) == 28);
		bottom();
		TestHost.waitFor(() -> count(R.id.gridview) == 40);
		String none = a.getString(R.string.no_data);
		bottom();
		// The fourth request returns nothing: the no_data toast appears and the count stays at 40.
		TestHost.waitFor(() -> ShadowToast.showedToast(none));
		assertEquals(40, count(R.id.gridview));
	}

	@Test
	public void pullToRefreshReloadsFromPageOneWithNoSort() throws Exception {
		found("13800000001", true);
		loaded();
		v(R.id.tx_pople).performClick();
		TestHost.waitFor(() -> first().equals("30"));
		bottom();
		TestHost.waitFor(() -> count(R.id.gridview) == 28);
		fragment().onRefresh();
		TestHost.idle(2500);
		// 2.5 seconds after onRefresh the popularity-sorted list is still shown.
		assertEquals("30", first());
		// Page one then reloads unsorted, with ID 1 first and the popularity tab black.
		TestHost.waitFor(() -> count(R.id.gridview) == 14 && first().equals("1"));
		assertEquals(Color.BLACK, ((TextView) v(R.id.tx_pople)).getCurrentTextColor());
		// No second reload follows. The menu pages and dots are rebuilt to the same counts, not
		// duplicated.
		TestHost.idle(1000);
		assertEquals(14, count(R.id.gridview));
		assertEquals("8,8,1,", menuPages());
		assertEquals(3, ((ViewGroup) v(R.id.ll_tag)).getChildCount());
	}

	@Test
	public void aFailedGoodsRequestLeavesPagingAndRefreshWorking() throws Exception {
		found("13800000001", true);
		loaded();
		// Requests fail from here until server_url is restored, so the sort tap only shows
		// net_error.
		TestHost.refuse();
		v(R.id.tx_pople).performClick();
		TestHost.waitFor(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		Configure.server_url = TestHost.url();
		bottom();
		// Paging still appends a page after the failure, and refresh still brings the grid back to
		// 14.
		TestHost.waitFor(() -> count(R.id.gridview) == 28);
		fragment().onRefresh();
		TestHost.idle(3000);
		TestHost.waitFor(() -> count(R.id.gridview) == 14);
	}

	@Test
	public void stripMovesOnTheMainThreadWhileShownAndTheCarouselEndsWithTheApp() throws Exception {
		// Threads are snapshotted before startup so that the carousel thread this test starts can
		// be told apart from threads left by earlier tests.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		found("13800000001", true);
		loaded();
		View strip = v(R.id.hori_sctoll);
		TestHost.waitFor(() -> strip.getScrollX() > 0);
		int x = strip.getScrollX();
		// Thread.sleep blocks the test thread without running the main looper. An unchanged offset
		// therefore shows that the strip only moves through main-thread work.
		Thread.sleep(500);
		assertEquals(x, strip.getScrollX());
		// 离开时停下, 回来再走
		c.pause();
		TestHost.idle(500);
		// While paused the offset stays put across idle time. After resume it moves again.
		int paused = strip.getScrollX();
		TestHost.idle(500);
		assertEquals(paused, strip.getScrollX());
		c.resume();
		TestHost.waitFor(() -> strip.getScrollX() != paused);
		Thread carousel = null;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof FoundFragment.MyThread && !before.contains(t))
				carousel = t;
		c.pause().stop().destroy();
		// Destroying the activity must end the carousel thread within 6 seconds.
		carousel.join(6000);
		assertFalse(carousel.isAlive());
	}

	@Test
	public void noNetworkShowsTheNoticeAndRetriesOnceBack() throws Exception {
		found("13800000001", false);
		TestHost.idle(1500);
		// On a first showing offline, the no-network notice is visible and nothing has loaded.
		assertEquals(View.VISIBLE, v(R.id.rel_img_net).getVisibility());
		assertEquals(0, count(R.id.gridview));
		assertNull(ads().getAdapter());
		v(R.id.rel_img_net).performClick();
		TestHost.idle(200);
		// Tapping the notice while still offline leaves it visible and shows net_error.
		assertEquals(View.VISIBLE, v(R.id.rel_img_net).getVisibility());
		assertEquals(a.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		// Restores a connected Wi-Fi network. The next tap hides the notice at once and loading
		// goes ahead.
		shadowOf(cm()).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		v(R.id.rel_img_net).performClick();
		assertEquals(View.GONE, v(R.id.rel_img_net).getVisibility());
		loaded();
	}

	@Test
	public void tapsOpenTheirScreensWithTheirExtras() throws Exception {
		found("13800000001", true);
		loaded();
		// Ad and sign pages are served on the same host under /page/ instead of /api/.
		String page = TestHost.url().replace("/api/", "/page/");
		fragment().onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		// Position 3 maps to the first ad (3 mod 3 = 0), which opens a web page. Position 4 maps
		// to the second ad, which opens item 12.
		ads().setCurrentItem(3, false);
		TestHost.idle(200);
		shown(ads()).performClick();
		Intent web = started(WebActivity.class);
		assertEquals(page + "ad1", web.getStringExtra("url"));
		WebActivity w = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		// The web screen loads exactly the url extra it was given.
		assertEquals(page + "ad1", shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
		ads().setCurrentItem(4, false);
		TestHost.idle(200);
		shown(ads()).performClick();
		Intent i = started(CommodyDitalActivity.class);
		assertEquals("12", i.getStringExtra("goodIds"));
		assertNotNull(i.getSerializableExtra("list"));
		AdapterView<?> goods = (AdapterView<?>) v(R.id.gridview);
		// Cell 2 of the goods grid and cell 1 of the strip both open item 3.
		goods.performItemClick(goods.getChildAt(2), 2, 2);
		assertEquals("3", started(CommodyDitalActivity.class).getStringExtra("goodIds"));
		AdapterView<?> strip = (AdapterView<?>) v(R.id.grid);
		strip.performItemClick(strip.getChildAt(1), 1, 1);
		i = started(CommodyDitalActivity.class);
		assertEquals("3", i.getStringExtra("goodIds"));
		assertNotNull(i.getSerializableExtra("list"));
		cats(0).getChildAt(0).performClick();
		i = started(CommodyMoreListActivity.class);
		assertEquals("女装", i.getStringExtra("name"));
		assertEquals("1", i.getStringExtra("id"));
		// The category list, with all 17 entries, and the recommendations are passed on as extras.
		assertEquals(17, i.getParcelableArrayListExtra("listTb").size());
		assertNotNull(i.getSerializableExtra("commodyTj"));
		v(R.id.lin_list).performClick();
		TestHost.idle(200);
		AdapterView<?> pop = (AdapterView<?>) popup().findViewById(R.id.gridview_meua);
		// The popup's second category opens the list for id 2, and the popup is closed afterwards.
		pop.performItemClick(pop.getChildAt(1), 1, 1);
		i = started(CommodyMoreListActivity.class);
		assertEquals("男装", i.getStringExtra("name"));
		assertEquals("2", i.getStringExtra("id"));
		assertNotNull(i.getSerializableExtra("commodyTj"));
		TestHost.idle(200);
		assertNull(popup());
		v(R.id.lin_list).performClick();
		TestHost.idle(200);
		popup().findViewById(R.id.tx_hidepopuwindow).performClick();
		TestHost.idle(200);
		assertNull(popup());
		v(R.id.text_search).performClick();
		i = started(SearchActivity.class);
		assertEquals(17, i.getParcelableArrayListExtra("listTb").size());
		assertNotNull(i.getSerializableExtra("commodyTj"));
		v(R.id.back_btn).performClick();
		// back_btn opens the order search screen, whose title is checked by building it.
		assertEquals("我的订单", title(Search_My_OrderActivity.class, started(Search_My_OrderActivity.class)));
		String[] hosts = { "自营精选", "9块9", "今日爆款" };
		int[] ids = { R.id.rel_host1, R.id.rel_host2, R.id.rel_host3 };
		// The three tiles start MyZYCommodyListActivity with flagCode 1, 2 and 3, and each builds
		// with the title listed in hosts.
		for (int k = 0; k < 3; k++) {
			v(ids[k]).performClick();
			i = started(MyZYCommodyListActivity.class);
			assertEquals(k + 1, i.getIntExtra("flagCode", 0));
			assertEquals(hosts[k], title(MyZYCommodyListActivity.class, i));
		}
	}

	@Test
	public void dailySignInShowsTheRemarkThenTheRefusal() throws Exception {
		// This test uses a different phone number from the others, and with it the first sign-in
		// succeeds.
		found("13800000002", true);
		loaded();
		v(R.id.rel_host4).performClick();
		TestHost.waitFor(() -> signIn() != null);
		Dialog d = signIn();
		assertEquals("签到成功，获得0.10元", text(d.getWindow().getDecorView(), R.id.tx_sign_in));
		// The dialog's picture comes from App.imgAdUrl, and tx_about opens App.imgAdlink and
		// closes the dialog.
		assertTrue(App.imgAdUrl.endsWith("/img/sign.png"));
		ImageView pic = (ImageView) d.findViewById(R.id.imageView);
		TestHost.waitFor(() -> pic.getDrawable() != null);
		d.findViewById(R.id.tx_about).performClick();
		assertEquals(App.imgAdlink, started(WebActivity.class).getStringExtra("url"));
		assertTrue(App.imgAdlink.endsWith("/page/sign"));
		assertFalse(d.isShowing());
		v(R.id.rel_host4).performClick();
		TestHost.waitFor(() -> signIn() != null);
		// A second tap on the same day shows the refusal, and tapping the picture also opens the
		// link.
		assertEquals("今天已经签到过了", text(signIn().getWindow().getDecorView(), R.id.tx_sign_in));
		signIn().findViewById(R.id.imageView).performClick();
		assertEquals(App.imgAdlink, started(WebActivity.class).getStringExtra("url"));
		assertNull(signIn());
		v(R.id.rel_host4).performClick();
		TestHost.waitFor(() -> signIn() != null);
		// The delete button closes the dialog without starting any screen.
		signIn().findViewById(R.id.deleter).performClick();
		assertNull(signIn());
		assertNull(TestHost.next());
	}
}
