/*
 * Tests MainActivity's shell: the bottom tabs and pager, the dial keypad toggle, the offline
 * notice and the contacts page fed by a provider the test registers. It also covers exiting with a
 * double back press, the pushed-message dialog, and the settings and update check taken from the
 * server at startup. Most tests start the activity through start(), which points TestHost at the
 * server and idles briefly. Asynchronous results are polled with TestHost.waitFor, and opened
 * screens are read back with TestHost.next().
 */
package com.lorrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.lorrotix.activity.MainActivity;
import com.lorrotix.activity.MyMessageActivity;
import com.lorrotix.entity.UserConfig;
import com.lorrotix.fragment.DialerFragment;
import com.lorrotix.service.ContacterSyncService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Robolectric's application context, shared by the preferences, connectivity and content
	 * resolver calls.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private MainActivity start() throws Exception {
		TestHost.serve("13800000001");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The short idle lets posted startup work run before a test inspects views.
		TestHost.idle(200);
		return a;
	}

	private static DialerFragment dialer(MainActivity a) {
		// Searches the attached fragments and returns null if no dialer is attached.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof DialerFragment) {
				return (DialerFragment) f;
			}
		}
		return null;
	}

	private static int background(View v) {
		// Returns the resource id the background drawable was created from.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void tabsShowTheirPageAndSwipingMarksTheTab() throws Exception {
		MainActivity a = start();
		ViewPager pager = (ViewPager) a.findViewById(R.id.main_fragment);
		a.findViewById(R.id.menu_bottom_3).performClick();
		// The third tab maps to pager index 2.
		assertEquals(2, pager.getCurrentItem());
		assertTrue(a.findViewById(R.id.menu_bottom_3).isSelected());
		assertFalse(a.findViewById(R.id.menu_bottom_1).isSelected());
		// Moving the pager directly, not tapping a tab, also moves the selected tab.
		pager.setCurrentItem(3);
		assertTrue(a.findViewById(R.id.menu_bottom_4).isSelected());
		assertFalse(a.findViewById(R.id.menu_bottom_3).isSelected());
	}

	@Test
	public void dialTabTogglesTheKeypadAndOtherTabsFoldIt() throws Exception {
		MainActivity a = start();
		View keypad = dialer(a).dialer_num;
		View icon = a.findViewById(R.id.image_1);
		assertEquals(View.VISIBLE, keypad.getVisibility());
		a.findViewById(R.id.menu_bottom_1).performClick();
		TestHost.idle(100);
		// Tapping dial while already on it folds the keypad and sets the icon to bottom_over_up.
		// Tapping it again unfolds the keypad.
		assertEquals(View.GONE, keypad.getVisibility());
		assertEquals(R.drawable.bottom_over_up, background(icon));
		a.findViewById(R.id.menu_bottom_1).performClick();
		TestHost.idle(100);
		assertEquals(View.VISIBLE, keypad.getVisibility());
		assertEquals(R.drawable.bottom_bg_1, background(icon));
		a.findViewById(R.id.menu_bottom_2).performClick();
		TestHost.idle(100);
		// Switching to another tab also folds the keypad, and returning to dial unfolds it.
		assertEquals(View.GONE, keypad.getVisibility());
		a.findViewById(R.id.menu_bottom_1).performClick();
		TestHost.idle(100);
		assertEquals(View.VISIBLE, keypad.getVisibility());
	}

	@Test
	public void dialPageShowsTheNetworkNoticeOnlyWithoutNetwork() throws Exception {
		// The network is dropped before start, so the dial page already sees it when created.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		MainActivity a = start();
		assertEquals(View.VISIBLE, a.findViewById(R.id.network_state).getVisibility());
		// 离线时去发现页再回来: 拨号页的 view 重建, 提示仍在
		a.findViewById(R.id.menu_bottom_3).performClick();
		TestHost.idle(100);
		a.findViewById(R.id.menu_bottom_1).performClick();
		TestHost.idle(100);
		assertEquals(View.VISIBLE, a.findViewById(R.id.network_state).getVisibility());
		// As the assertion below shows, sending this message to the activity's handler hides the
		// notice.
		a.mHandler.sendEmptyMessage(902);
		TestHost.idle(100);
		assertEquals(View.GONE, a.findViewById(R.id.network_state).getVisibility());
	}

	/** 测试注册的手机通讯录 */
	public static class Contacts extends ContentProvider {
		/**
		 * Static so that the test can add rows after the provider is created. It also lasts across
		 * tests, so each test clears it first.
		 */
		static List<String[]> rows = new ArrayList<String[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns every row regardless of uri and selection. Each row must have as many values
			// as the projection has columns, or MatrixCursor.addRow throws
			// IllegalArgumentException.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsPageListsThePhonesContactsAndFollowsChanges() throws Exception {
		Contacts.rows.clear();
		Contacts.rows.add(new String[] { "张三", "13811112222" });
		// Registered under the contacts authority, so queries against ContactsContract reach this
		// provider.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		final MainActivity a = start();
		a.findViewById(R.id.menu_bottom_2).performClick();
		final ListView list = (ListView) a.findViewById(R.id.contactsList);
		TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertTrue(TestHost.texts(list).contains("13811112222"));
		Contacts.rows.add(new String[] { "李四", "13933334444" });
		// The sync service is created before the change notice is sent, and the list is then
		// expected to grow to two rows.
		Robolectric.buildService(ContacterSyncService.class).create();
		app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		TestHost.waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		final MainActivity a = start();
		final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// exits reports whether the call ends the app. The first press only shows the hint.
		assertFalse(TestHost.exits(() -> a.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// 2.1 seconds passes the two-second window, so the next press counts as a first press
		// again.
		TestHost.idle(2100);
		ShadowToast.reset();
		assertFalse(TestHost.exits(() -> a.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// A third press inside the window exits, and the activity is finishing.
		assertTrue(TestHost.exits(() -> a.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertTrue(a.isFinishing());
	}

	@Test
	public void pushedMessageOpensTheDialogAndTheMessageScreen() throws Exception {
		MainActivity a = start();
		a.sendBroadcast(new Intent("action_xiaoxi"));
		TestHost.idle(100);
		// With no saved title and msg, the broadcast opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("title", "系统通知").putString("msg", "话费已到账").commit();
		a.sendBroadcast(new Intent("action_xiaoxi"));
		TestHost.idle(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String texts = TestHost.texts(dialog.getWindow().getDecorView());
		assertTrue(texts, texts.contains("系统通知\n话费已到账") && texts.contains("关闭") && texts.contains("查看"));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Showing the dialog also sends a Mes_Title broadcast, the latest one recorded.
		assertEquals("Mes_Title", sent.get(sent.size() - 1).getAction());
		// Confirming opens MyMessageActivity, which lists the saved message.
		dialog.findViewById(R.id.dialog_ok).performClick();
		Intent intent = TestHost.next();
		assertEquals(MyMessageActivity.class.getName(), intent.getComponent().getClassName());
		MyMessageActivity m = Robolectric.buildActivity(MyMessageActivity.class, intent).setup().get();
		assertTrue(TestHost.texts(m.getWindow().getDecorView()).contains("系统通知\n话费已到账"));
	}

	@Test
	public void preloadingKeepsTheServersAppSettings() throws Exception {
		start();
		// The wait ends once isupdate is set, after which the assertions below read the server's
		// settings.
		TestHost.waitFor(() -> UserConfig.instance().isupdate);
		assertEquals("每天领券 省钱购物", App.title);
		assertTrue(App.imgAdUrl.endsWith("/img/sign.png") && App.imgAdlink.endsWith("/page/sign"));
		// A fresh UserConfig read from storage shows that the settings were saved, not just held
		// in memory.
		UserConfig saved = new UserConfig();
		saved.readUserConfig(app);
		assertEquals("400-800-1234", saved.hotline);
		// The expected update_url is the server URL with "api/" replaced by "update".
		assertEquals(TestHost.url().replace("api/", "update"), saved.update_url);
	}

	@Test
	public void updateCheckOffersTheNewerVersionAndOpensItsLink() throws Exception {
		TestHost.serve("13800000001");
		// Setting isupdate and the update URL before start makes startup run the update check, and
		// the offered version includes 1.1.
		UserConfig.instance().isupdate = true;
		UserConfig.instance().update_url = TestHost.url().replace("api/", "update");
		start();
		TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestHost.idle(100);
		Intent intent = TestHost.next();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().endsWith("/page/app.apk"));
	}
}
