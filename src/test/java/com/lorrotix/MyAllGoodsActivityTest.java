/*
 * Drives MyAllGoodsActivity, which searches all goods for the word in its str extra and fills a
 * grid with the results. open signs in as a fixed phone against the local server and calls start,
 * which builds the activity and keeps its grid for count and swipe. swipe imitates a finger
 * dragged upward while the grid sits at its last row.
 */
package com.lorrotix;

import static com.lorrotix.CommodyMoreListActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.lorrotix.activity.AllCommodyDitalActivity;
import com.lorrotix.activity.MyAllGoodsActivity;
import com.lorrotix.entity.AllGoodsBean;
import com.lorrotix.entity.Configure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAllGoodsActivityTest {

	private MyAllGoodsActivity a;
	private GridView grid;

	/** 搜索页 "全网搜" 发出的 Intent */
	private void open(String str) throws Exception {
		TestHost.serve("13800000064");
		start(str);
	}

	private void start(String str) {
		a = Robolectric.buildActivity(MyAllGoodsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyAllGoodsActivity.class).putExtra("str", str)).setup().get();
		grid = (GridView) a.findViewById(R.id.all_commody_grid);
	}

	private int count() {
		return grid.getAdapter().getCount();
	}

	private void swipe() {
		// Down at y 400, then a move to y 300: the finger rises 100 pixels, an upward drag.
		a.onTouch(grid, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
		a.onTouch(grid, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 300, 0));
		// First visible position is count minus 4 with 4 visible, so the last cell is on screen;
		// with 16 cells, cells 12 to 15 are shown.
		a.onScroll(grid, count() - 4, 4, count());
		a.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	@Test
	public void showsAllGoods16AtATime() throws Exception {
		open("零食");
		assertEquals("零食", text(a.getWindow().getDecorView(), R.id.main_title));
		TestHost.waitFor(() -> count() == 16);
		View c = grid.getAdapter().getView(0, null, grid);
		assertEquals("香辣零食大礼包|天猫价 |¥32.90|可抵扣 ¥10|977 人已买", text(c, R.id.tx_title) + "|" + text(c, R.id.tx_money)
				+ "|" + text(c, R.id.tx_money_num) + "|" + text(c, R.id.quan) + "|" + text(c, R.id.tx_people_num));
		swipe();
		// The first swipe leaves 16 cells even after a second of looper time; the second adds the
		// seventeenth at once, with no looper time between.
		assertEquals(16, count());
		TestHost.idle(1000);
		assertEquals(16, count());
		swipe();
		assertEquals(17, count());
		assertEquals("零食豆干", ((AllGoodsBean) grid.getAdapter().getItem(16)).getD_title());
	}

	@Test
	public void refusedOrFailedSearchShowsAToast() throws Exception {
		open("手机");
		TestHost.waitFor(() -> "没有找到相关商品".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		// Every call path under this prefix is unknown to the server, which answers 404. The
		// address is put back as soon as start returns, so the test relies on the request address
		// being taken during setup.
		Configure.server_url = TestHost.url() + "none/";
		start("零食");
		Configure.server_url = TestHost.url();
		TestHost.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		// A failed request shows 暂无数据 and leaves the grid empty, while an empty search shows the
		// server's own message.
		assertEquals(0, count());
	}

	@Test
	public void tappingACellOpensItsDetail() throws Exception {
		open("零食");
		TestHost.waitFor(() -> count() == 16);
		// Position 2 opens the detail screen with that cell's bean, whose goods id is checked.
		grid.performItemClick(null, 2, 2);
		Intent i = TestHost.next();
		assertEquals(AllCommodyDitalActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("60003903", ((AllGoodsBean) i.getSerializableExtra("bean")).getGoodsid());
	}
}
