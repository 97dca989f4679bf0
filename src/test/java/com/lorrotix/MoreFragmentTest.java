/*
 * Drives MainActivity's fourth bottom tab, which shows the signed-in account's phone, balance,
 * nickname, avatar and a list of links, and checks where each of its rows leads. Every test first
 * calls open. It points the app at the local server as a given phone, builds the activity, clicks
 * menu_bottom_4 and runs the main looper until the balance has arrived. Rows are then clicked
 * through tap, which returns the Intent Robolectric recorded for the started screen, so assertions
 * check its target class and extras. Some tests build that screen from the captured Intent and,
 * for the nickname, send its result back to MainActivity.
 */
package com.lorrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrotix.activity.CallRecordActivity;
import com.lorrotix.activity.MainActivity;
import com.lorrotix.activity.MyCouponActivity;
import com.lorrotix.activity.MyMessageActivity;
import com.lorrotix.activity.QuanLinkActivity;
import com.lorrotix.activity.RecommendActivity;
import com.lorrotix.activity.SelectIconActivity;
import com.lorrotix.activity.SettingActivity;
import com.lorrotix.activity.WebActivity;
import com.lorrotix.entity.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

	/**
	 * Activity under test, set by open; text and tap read views from it, so open must run before
	 * either of them.
	 */
	private MainActivity a;

	private MainActivity open(String phone) throws Exception {
		// The server address and phone are set before the activity is built, so requests made from
		// its start go to the local server as this phone.
		TestHost.serve(phone);
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.menu_bottom_4).performClick();
		// A balance ending in 元 shows the account answer has been applied; the extra 300 ms of
		// looper time lets further queued main-thread work run.
		TestHost.waitFor(() -> text(R.id.tx_balance).endsWith("元"));
		TestHost.idle(300);
		return a;
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 点击 id, 返回被打开的 Activity 的 Intent */
	private Intent tap(int id) {
		// Robolectric removes each Intent it hands out, so taps in a row each see their own screen
		// in order; null means the click started nothing.
		a.findViewById(id).performClick();
		return TestHost.next();
	}

	private static String target(Intent intent) {
		// Works only for explicit Intents; the dialer Intent has no component, so it is checked by
		// action and data instead.
		return intent.getComponent().getClassName();
	}

	@Test
	public void accountShowsPhoneNicknameIconAndBalance() throws Exception {
		open("13800000001");
		assertEquals("13800000001", text(R.id.tx_tel));
		assertEquals("3.00元", text(R.id.tx_balance));
		// Nickname and avatar are awaited separately because they are not yet shown when the
		// balance is.
		TestHost.waitFor(() -> text(R.id.nick_name).equals("小罗"));
		final ImageView icon = (ImageView) a.findViewById(R.id.img_circle);
		// The avatar counts as loaded once its drawable is no longer made from the default avatar
		// resource.
		TestHost.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.avatar_default);
		// Reading a fresh UserConfig from the activity's storage shows the nickname and icon were
		// saved, not only displayed.
		UserConfig saved = new UserConfig();
		saved.readUserConfig(a);
		assertEquals("小罗", saved.nickname_l);
		assertTrue(saved.user_icon_l.endsWith("/img/user1.png"));
	}

	@Test
	public void emptyNicknameShowsNotSet() throws Exception {
		open("13800000002");
		TestHost.waitFor(() -> text(R.id.nick_name).equals("未设置"));
	}

	@Test
	public void linksFillTheListWithABoldLineEveryFourthRowAndOpenTheirPage() throws Exception {
		open("13800000001");
		final ListView list = (ListView) a.findViewById(R.id.mylistview);
		// The adapter is only set once the links answer arrives.
		TestHost.waitFor(() -> list.getAdapter() != null);
		assertEquals(5, list.getAdapter().getCount());
		// Row 2 hides the bold separator and row 3, the fourth row, shows it.
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.bold_line).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.bold_line).getVisibility());
		// Clicking position 1 opens WebActivity with that link's page address in the url extra.
		list.performItemClick(null, 1, 1);
		Intent intent = TestHost.next();
		assertEquals(WebActivity.class.getName(), target(intent));
		assertTrue(intent.getStringExtra("url").endsWith("/page/fee"));
	}

	@Test
	public void headRowChangesTheNickname() throws Exception {
		open("13800000001");
		Intent intent = tap(R.id.rel_head);
		assertEquals(SelectIconActivity.class.getName(), target(intent));
		SelectIconActivity s = Robolectric.buildActivity(SelectIconActivity.class, intent).setup().get();
		EditText edit = (EditText) s.findViewById(R.id.edit);
		assertEquals("小罗", edit.getText().toString());
		// A name of a single space counts as empty: a toast appears and the screen stays open.
		edit.setText(" ");
		s.findViewById(R.id.btn_commit).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		edit.setText("阿罗");
		s.findViewById(R.id.btn_commit).performClick();
		assertTrue(s.isFinishing());
		// A valid name finishes the picker with result code 2 and is saved before returning.
		assertEquals(2, shadowOf(s).getResultCode());
		UserConfig saved = new UserConfig();
		saved.readUserConfig(s);
		assertEquals("阿罗", saved.nickname_l);
		// Handing result code 2 back to MainActivity makes it show the saved nickname at once.
		shadowOf(a).receiveResult(intent, 2, null);
		assertEquals("阿罗", text(R.id.nick_name));
	}

	@Test
	public void ordersAndCartOpenOnTheWebWithoutTheTaobaoApp() throws Exception {
		open("13800000001");
		Intent orders = tap(R.id.rel_list);
		// With no Taobao app installed, the orders row shows the open_link_onWeb toast and opens
		// QuanLinkActivity. The web order list address is passed in the goodsid extra, and the
		// screen title in the title extra.
		assertEquals(a.getString(R.string.open_link_onWeb), ShadowToast.getTextOfLatestToast());
		assertEquals(QuanLinkActivity.class.getName(), target(orders));
		assertEquals("http://h5.m.taobao.com/mlapp/olist.html", orders.getStringExtra("goodsid"));
		assertEquals("淘宝订单", orders.getStringExtra("title"));
		assertEquals("购物车", tap(R.id.rel_my_cur).getStringExtra("title"));
	}

	@Test
	public void hotlineOpensTheDialerOrSaysThereIsNone() throws Exception {
		open("13800000001");
		// The row is tapped only once the hotline has arrived in the shared UserConfig.
		TestHost.waitFor(() -> UserConfig.instance().hotline.length() > 0);
		Intent dial = tap(R.id.rel_phone);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());
		// Emptying the singleton's hotline makes the same row show a toast instead of starting the
		// dialer.
		UserConfig.instance().hotline = "";
		a.findViewById(R.id.rel_phone).performClick();
		assertEquals("暂无客服热线", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherRowsOpenTheirScreensAndSettingsLeavesTheApp() throws Exception {
		open("13800000001");
		// Each tap consumes one recorded Intent, so these checks rely on each row starting exactly
		// one screen.
		assertEquals(MyMessageActivity.class.getName(), target(tap(R.id.tx_msg)));
		assertEquals(MyCouponActivity.class.getName(), target(tap(R.id.rel_my_quan)));
		assertEquals(RecommendActivity.class.getName(), target(tap(R.id.rel_my_friend)));
		Intent records = tap(R.id.rel_phone_list);
		assertEquals(CallRecordActivity.class.getName(), target(records));
		CallRecordActivity c = Robolectric.buildActivity(CallRecordActivity.class, records).setup().get();
		assertEquals("通话记录", ((TextView) c.findViewById(R.id.main_title)).getText().toString());
		c.findViewById(R.id.back_btn).performClick();
		assertTrue(c.isFinishing());
		Intent setting = tap(R.id.tx_setting);
		assertEquals(SettingActivity.class.getName(), target(setting));
		final SettingActivity s = Robolectric.buildActivity(SettingActivity.class, setting).setup().get();
		// The exit button ends the process through System.exit, which exits traps and reports.
		assertTrue(TestHost.exits(() -> s.findViewById(R.id.setting_exit).performClick()));
	}
}
