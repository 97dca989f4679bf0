/*
 * Reads the name and number of every phone entry on a new thread, ordered by display name. Then,
 * on the activity's mHandler, it replaces the static contacts list and sends message 0 to each
 * ContactFragment the fragment manager holds. Each construction starts one full read.
 */
package com.lorrotix.tools;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;

import com.lorrotix.activity.MainActivity;
import com.lorrotix.fragment.ContactFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在后台线程读取手机联系人 (姓名, 号码), 读完通知联系人页刷新。
 */
public class LoadPhone2 {

	public static List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();

	public LoadPhone2(final MainActivity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				Cursor cursor = activity.getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
								ContactsContract.CommonDataKinds.Phone.NUMBER },
						null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				if (cursor != null) {
					// There is one row per phone number, so a contact with two numbers gives two
					// entries.
					while (cursor.moveToNext()) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", cursor.getString(0));
						map.put("number", cursor.getString(1));
						list.add(map);
					}
					cursor.close();
				}
				// The list is built in full first and only its reference is swapped on mHandler,
				// so code reading contacts on that thread never sees a half-filled list.
				activity.mHandler.post(new Runnable() {
					@Override
					public void run() {
						contacts = list;
						for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
							if (f instanceof ContactFragment) {
								((ContactFragment) f).handler.sendEmptyMessage(0);
							}
						}
					}
				});
			}
		}).start();
	}
}
