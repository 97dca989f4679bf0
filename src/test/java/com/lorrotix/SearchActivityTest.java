/*
 * Drives SearchActivity, opened with the category list and recommendation extras built by
 * CommodyMoreListActivityTest. search types a word into the box, clicks a button and returns the
 * Intent of the started screen, or null. A plain search, a history word and a recommended word all
 * open CommodyMoreListActivity with the trimmed word and both extras passed along, which
 * assertSearched checks. The all-network button opens MyAllGoodsActivity instead. Search history
 * lives in the default SharedPreferences under SEARCH_CODE.
 */
package com.lorrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;

import com.lorrotix.activity.CommodyMoreListActivity;
import com.lorrotix.activity.MyAllGoodsActivity;
import com.lorrotix.activity.SearchActivity;
import com.lorrotix.entity.CommodyListTj;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private SearchActivity a;

	/** 发现页的搜索框发出的 Intent */
	private void open() throws Exception {
		TestHost.serve("13800000063");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putParcelableArrayListExtra("listTb", CommodyMoreListActivityTest.listTb())
				.putExtra("commodyTj", CommodyMoreListActivityTest.commodyTj());
		a = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
	}

	/** 输入 word, 点 id; 返回打开的页面 */
	private Intent search(String word, int id) {
		((EditText) a.findViewById(R.id.ed_tx)).setText(word);
		a.findViewById(id).performClick();
		return TestHost.next();
	}

	private void assertSearched(Intent i, String word) {
		assertEquals(CommodyMoreListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(word, i.getStringExtra("str"));
		// First category 女装 and 6 recommended goods show that both extras match what open passed
		// in.
		assertEquals("女装", i.<com.lorrotix.entity.TBbean>getParcelableArrayListExtra("listTb").get(0).cate_name);
		assertEquals(6, ((CommodyListTj) i.getSerializableExtra("commodyTj")).getList().size());
	}

	@Test
	public void searchingAWordOpensTheGoodsList() throws Exception {
		open();
		assertEquals("搜索", CommodyMoreListActivityTest.text(a.getWindow().getDecorView(), R.id.main_title));
		// Spaces around the word are trimmed before it is passed on.
		assertSearched(search(" 连衣裙 ", R.id.tx_search_start), "连衣裙");
		// A blank word opens nothing and a toast asks for input.
		assertNull(search("  ", R.id.tx_search_start));
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchingAllNetworksOpensAllGoods() throws Exception {
		open();
		Intent i = search("零食", R.id.tx_search_all);
		assertEquals(MyAllGoodsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("零食", i.getStringExtra("str"));
	}

	@Test
	public void historyAndRecommendedWordsSearch() throws Exception {
		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Twelve words are stored before open, so the screen finds them when it starts.
		share.edit().putStringSet("SEARCH_CODE", new HashSet<String>(Arrays.asList("a", "b", "c", "d", "e", "f", "g",
				"h", "i", "j", "k", "l"))).commit();
		open();
		GridView history = (GridView) a.findViewById(R.id.gridview_app);
		GridView words = (GridView) a.findViewById(R.id.gridview_all);
		// The history grid shows ten of the twelve words. A HashSet has no fixed order, so the
		// word at position 3 is read from the adapter rather than written out.
		assertEquals(10, history.getAdapter().getCount());
		assertEquals(17, words.getAdapter().getCount());
		history.performItemClick(null, 3, 3);
		assertSearched(TestHost.next(), (String) history.getAdapter().getItem(3));
		// 点推荐词: 存入历史并搜索
		words.performItemClick(null, 1, 1);
		assertSearched(TestHost.next(), "男装");
		assertEquals(true, share.getStringSet("SEARCH_CODE", null).contains("男装"));
		// The clean button empties both the stored set and the history grid.
		a.findViewById(R.id.img_clean).performClick();
		assertEquals(0, share.getStringSet("SEARCH_CODE", null).size());
		assertEquals(0, history.getAdapter().getCount());
		// 没网
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network the word tap stops at a toast and starts nothing.
		words.performItemClick(null, 0, 0);
		assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
		assertNull(TestHost.next());
	}
}
