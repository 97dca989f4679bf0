/*
 * Drives CommodyMoreListActivity under Robolectric against the server that TestHost serves. It
 * checks the title, the grid contents, the sort tabs, paging, pull-to-refresh, the category popup
 * and opening a detail screen. Each launch Intent is built by first asking the server, through the
 * app's own AppActionImpl requests, for the category list and the recommended goods. The test then
 * starts the activity and usually waits for the grid adapter. Grid contents are compared as
 * comma-joined item IDs, and paging is triggered by calling the activity's touch and scroll
 * callbacks directly.
 */
package com.lorrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrotix.activity.CommodyDitalActivity;
import com.lorrotix.activity.CommodyMoreListActivity;
import com.lorrotix.entity.CommodyList;
import com.lorrotix.entity.CommodyListTj;
import com.lorrotix.entity.Configure;
import com.lorrotix.entity.TBbean;
import com.lorrotix.net.AppActionImpl;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommodyMoreListActivityTest {

	/** 替身服务器的应答 (经应用自己的请求) */
	static JSONObject ask(Consumer<Response.Listener<JSONObject>> call) throws Exception {
		// The reply is captured through a one-element array because a lambda can only write to an
		// effectively final variable. The method returns only once the listener has stored a
		// non-null reply.
		final JSONObject[] r = { null };
		call.accept(a -> r[0] = a);
		TestHost.waitFor(() -> r[0] != null);
		return r[0];
	}

	/**
	 * A fresh AppActionImpl on the Robolectric application context is built for each request, so
	 * nothing is kept between calls.
	 */
	static AppActionImpl app() {
		return new AppActionImpl(RuntimeEnvironment.getApplication());
	}

	/** 发现页传下去的分类 (GetTBMenu) 和推荐商品 (GetTBRecomment) */
	static ArrayList<TBbean> listTb() throws Exception {
		// Only the "data" array of the menu reply is serialized again and parsed. The TypeToken
		// makes Gson produce an ArrayList<TBbean> rather than a list of generic maps.
		return new Gson().fromJson(ask(l -> app().GetTBMenu(l, null)).getJSONArray("data").toString(),
				new TypeToken<ArrayList<TBbean>>() {}.getType());
	}

	static CommodyListTj commodyTj() throws Exception {
		// Unlike listTb, the whole reply object is mapped onto CommodyListTj.
		return new Gson().fromJson(ask(l -> app().GetTBRecomment(l, null)).toString(), CommodyListTj.class);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int icon(View v, int id) {
		// Compares the resource id the drawable was created from, so asserting R.drawable.tm
		// checks which icon was set, not its pixels.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private CommodyMoreListActivity a;
	private GridView grid;

	private Intent intent(String id, String name, String str) throws Exception {
		// serve has to run before listTb and commodyTj below, because both fetch from the server
		// it sets up. The phone argument is passed to TestHost as it stands.
		TestHost.serve("13800000061");
		// id and name select a category and str carries a search word. Tests pass null for
		// whichever of these is unused.
		return new Intent(RuntimeEnvironment.getApplication(), CommodyMoreListActivity.class).putExtra("id", id)
				.putExtra("name", name).putExtra("str", str).putParcelableArrayListExtra("listTb", listTb())
				.putExtra("commodyTj", commodyTj());
	}

	private void start(Intent i) {
		a = Robolectric.buildActivity(CommodyMoreListActivity.class, i).setup().get();
		// The grid is looked up once here and reused by every helper below.
		grid = (GridView) a.findViewById(R.id.commody_grid);
	}

	private void open(String id, String name, String str) throws Exception {
		// Unlike start alone, open waits for a grid adapter, which is set only after a successful
		// load. The failed-load test therefore calls start directly.
		start(intent(id, name, str));
		TestHost.waitFor(() -> grid.getAdapter() != null);
	}


	private String ids() {
		StringBuilder sb = new StringBuilder();
		// Each ID is followed by a comma: items 8, 16, 5 give "8,16,5,". This way a prefix such as
		// "8," cannot match an ID like 80.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			sb.append(((CommodyList.Data) grid.getAdapter().getItem(i)).getID()).append(',');
		return sb.toString();
	}

	private void waitIds(String start, int count) throws Exception {
		// Checking both the prefix and the count tells a reloaded first page of 14 items from a
		// grid that still holds an appended page of 18 with the same prefix.
		TestHost.waitFor(() -> grid.getAdapter() != null && ids().startsWith(start) && grid.getAdapter().getCount() == count);
	}

	/** 在格子底部手指上移 dy 像素 */
	private void swipe(int dy) {
		// A down at y=400 followed by a move to 400-dy is an upward finger motion of dy pixels.
		// swipeUpAtTheBottomAppendsTheNextPage shows that dy=20 loads nothing while dy=100 appends
		// a page.
		a.onTouch(grid, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
		a.onTouch(grid, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 400 - dy, 0));
		int n = grid.getAdapter().getCount();
		// Reports the last four items as visible, for example onScroll(grid, 10, 4, 14) when the
		// grid holds 14. The grid is therefore at its end when the scroll state change arrives.
		a.onScroll(grid, n - 4, 4, n);
		a.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	private View v() {
		return a.getWindow().getDecorView();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void categoryShowsPageOneByPopularity() throws Exception {
		open("1", "女装", null);
		assertEquals("女装", text(v(), R.id.main_title));
		// Category 1 starts with a 14-item first page in popularity order.
		assertEquals("8,16,5,13,2,10,18,7,15,4,12,1,9,17,", ids());
		final View c = grid.getAdapter().getView(0, null, grid);
		// The fields are joined with "|" so that one assertion shows which field differs.
		assertEquals("波点吊带连衣裙|天猫价 |¥155.80|可抵扣 ¥20|4748 人已买", text(c, R.id.tx_title) + "|" + text(c, R.id.tx_money)
				+ "|" + text(c, R.id.tx_money_num) + "|" + text(c, R.id.quan) + "|" + text(c, R.id.tx_people_num));
		assertEquals(R.drawable.tm, icon(c, R.id.img_small_icon));
		// The picture loads asynchronously, so the test only waits for a drawable to appear.
		TestHost.waitFor(() -> ((ImageView) c.findViewById(R.id.img)).getDrawable() != null);
		// 无券的隐藏券额, 淘宝的标淘宝
		assertEquals(View.GONE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.quan).getVisibility());
		View tb = grid.getAdapter().getView(6, null, grid);
		assertEquals("淘宝价 ", text(tb, R.id.tx_money));
		assertEquals(R.drawable.tb, icon(tb, R.id.img_small_icon));
	}

	@Test
	public void searchWordIsUsedUntilACategoryIsPicked() throws Exception {
		open(null, null, "连衣裙");
		assertEquals("连衣裙", text(v(), R.id.main_title));
		waitIds("8,16,5,13,2,10,15,4,12,1,9,17,6,25,", 14);
		click(R.id.tx_top);
		// The sort tab reloads page one for the search word, and swiping then appends two more
		// results, for 16.
		waitIds("11,6,17,1,12,2,13,8,14,25,", 14);
		swipe(100);
		waitIds("11,6,17,1,12,2,13,8,14,25,", 16);
		// 选了女装: 翻页翻的是女装
		click(R.id.main_title);
		((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gridview_meua)).performItemClick(null, 0, 0);
		waitIds("8,16,5,13,2,10,18,", 14);
		swipe(100);
		waitIds("8,16,5,13,2,10,18,7,15,4,12,1,9,17,6,14,3,11,", 18);
	}

	@Test
	public void sortTapAfterAFailedFirstLoadFillsTheGrid() throws Exception {
		Intent i = intent("1", "女装", null);
		// The Intent is built while the server still answers, and refuse comes only afterwards. As
		// a result only the activity's own first load fails.
		TestHost.refuse();
		start(i);
		TestHost.idle(500);
		// Because no load succeeded, the adapter was never set.
		assertNull(grid.getAdapter());
		// Restoring the server address lets the sort tap below load normally.
		Configure.server_url = TestHost.url();
		click(R.id.tx_newest);
		waitIds("3,6,9,12,", 14);
	}

	@Test
	public void sortTabsReloadFromPageOne() throws Exception {
		open("1", "女装", null);
		swipe(100);
		// Page two is appended, giving 18 items, before the sort tab resets the grid to page one
		// with 14.
		waitIds("8,", 18);
		click(R.id.tx_newest);
		waitIds("3,6,9,12,", 14);
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_2).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.view_1).getVisibility());
		// The active tab's text turns opaque red.
		assertEquals(0xFFFF0000, ((TextView) a.findViewById(R.id.tx_newest)).getCurrentTextColor());
		click(R.id.tx_top);
		waitIds("11,6,17,", 14);
		// 价格: 先升后降, 箭头跟着变
		click(R.id.rel_price);
		// The first price tap sorts one way and img2 shows j_2_1 along with view_4. The second tap
		// reverses the order and img1 shows j_1_1.
		waitIds("14,5,10,", 14);
		assertEquals(R.drawable.j_2_1, icon(v(), R.id.img2));
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_4).getVisibility());
		click(R.id.rel_price);
		waitIds("9,18,4,", 14);
		assertEquals(R.drawable.j_1_1, icon(v(), R.id.img1));
		click(R.id.tx_pople);
		waitIds("8,16,5,", 14);
	}

	@Test
	public void swipeUpAtTheBottomAppendsTheNextPage() throws Exception {
		open("1", "女装", null);
		swipe(20);
		// A 20-pixel swipe is too short to page, so the count stays at 14.
		TestHost.idle(500);
		assertEquals(14, grid.getAdapter().getCount());
		swipe(100);
		waitIds("8,16,5,13,2,10,18,7,15,4,12,1,9,17,6,14,3,11,", 18);
		// 追加的商品打开的是它自己
		grid.performItemClick(null, 16, 16);
		// Position 16 is in the appended page. It is the 17th ID in the list, which is 3, so the
		// opened detail is that item and not a first-page one.
		assertEquals("3", TestHost.next().getStringExtra("goodIds"));
		TestHost.idle(2000);
		// The third page is empty: a no-more-data toast appears and the count stays at 18.
		swipe(100);
		TestHost.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(18, grid.getAdapter().getCount());
	}

	/** 女装按最新排序, 再翻到第二页 */
	private void openNewestPageTwo() throws Exception {
		open("1", "女装", null);
		click(R.id.tx_newest);
		waitIds("3,", 14);
		swipe(100);
		waitIds("3,", 18);
	}

	@Test
	public void pullToRefreshReloadsPageOneAfterThreeSeconds() throws Exception {
		openNewestPageTwo();
		a.onRefresh();
		// 2.5 seconds after onRefresh the old 18 items are still shown. By 3 seconds page one of
		// the newest sort, 14 items, has replaced them.
		TestHost.idle(2500);
		assertEquals(18, grid.getAdapter().getCount());
		TestHost.idle(500);
		waitIds("3,6,9,12,15,18,2,", 14);
	}

	@Test
	public void titleOpensTheCategoryPopup() throws Exception {
		// 排过序又翻过页: 换分类从第一页按人气拿
		openNewestPageTwo();
		click(R.id.main_title);
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView cates = (GridView) p.getContentView().findViewById(R.id.gridview_meua);
		// The popup lists all 17 categories from the listTb extra.
		assertEquals(17, cates.getAdapter().getCount());
		// The title arrow switches image while the popup is open and switches back once it closes.
		assertEquals(R.drawable.setting_biao2_2, icon(v(), R.id.img_tx_right));
		cates.performItemClick(null, 1, 1);
		assertEquals("男装", text(v(), R.id.main_title));
		assertEquals(false, p.isShowing());
		assertEquals(R.drawable.setting_biao2_1, icon(v(), R.id.img_tx_right));
		// The second category returns three items, and the popularity tab is red again even though
		// the grid had been sorted by newest.
		waitIds("19,21,20,", 3);
		assertEquals(0xFFFF0000, ((TextView) a.findViewById(R.id.tx_pople)).getCurrentTextColor());
		// 再打开, 收起; 没网时不换分类
		click(R.id.main_title);
		p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// With no active network, picking a category only shows the network toast, and the title
		// and list stay unchanged.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((GridView) p.getContentView().findViewById(R.id.gridview_meua)).performItemClick(null, 0, 0);
		TestHost.idle(100);
		assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals("男装", text(v(), R.id.main_title));
		p.getContentView().findViewById(R.id.tx_hidepopuwindow).performClick();
		assertEquals(false, p.isShowing());
		assertEquals(R.drawable.setting_biao2_1, icon(v(), R.id.img_tx_right));
	}

	@Test
	public void tappingACellOpensItsDetail() throws Exception {
		open("1", "女装", null);
		grid.performItemClick(null, 2, 2);
		Intent i = TestHost.next();
		// The detail Intent carries the tapped item's ID, which is 5 at position 2 of page one,
		// and the recommendations passed in at launch.
		assertEquals(CommodyDitalActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("5", i.getStringExtra("goodIds"));
		assertEquals("1", ((CommodyListTj) i.getSerializableExtra("list")).getList().get(0).getID());
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		grid.performItemClick(null, 2, 2);
		TestHost.idle(100);
		assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
		// When offline, no detail screen is started.
		assertNull(TestHost.next());
	}
}
