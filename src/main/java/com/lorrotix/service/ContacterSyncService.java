/*
 * While this service runs, it watches the contacts provider and, on any change, starts a fresh
 * LoadPhone2 read for MainActivity, but only if an instance exists.
 */
package com.lorrotix.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.lorrotix.activity.MainActivity;
import com.lorrotix.tools.LoadPhone2;

/**
 * 手机联系人变化时重新读取, 让联系人页保持同步。
 */
public class ContacterSyncService extends Service {

	private ContentObserver observer = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			if (MainActivity.isInstanciated()) {
				new LoadPhone2(MainActivity.instance());
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// true also reports changes under child URIs of Contacts, not only the base URI.
		getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI,
				true, observer);
	}

	@Override
	public void onDestroy() {
		// Unregistering stops further reloads once the service is gone.
		getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
}
