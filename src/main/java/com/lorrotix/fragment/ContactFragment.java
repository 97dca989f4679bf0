/*
 * Contacts page listing the name and number maps in LoadPhone2.contacts. It draws them once its
 * view exists, and its public handler draws them again when it receives message 0. Message 0 is
 * ignored until loadData has found the list view.
 */
package com.lorrotix.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorrotix.R;
import com.lorrotix.tools.LoadPhone2;

/**
 * 联系人页: 列出 LoadPhone2 读到的联系人, handler 收到 0 时重新显示。
 */
public class ContactFragment extends BaseFragment {

	private ListView contactsList;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// contactsList is null before loadData, so an early message is dropped; loadData draws
			// the list when it runs.
			if (msg.what == 0 && contactsList != null) {
				showContacts();
			}
		}
	};

	@Override
	public void initVariables() {
	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contacts, container, false);
	}

	@Override
	public void loadData(View view) {
		contactsList = (ListView) view.findViewById(R.id.contactsList);
		showContacts();
	}

	private void showContacts() {
		// Reads LoadPhone2.contacts at call time, so each redraw shows what it holds at that
		// moment.
		contactsList.setAdapter(new SimpleAdapter(getActivity(), LoadPhone2.contacts,
				R.layout.contacts_cell, new String[] { "name", "number" },
				new int[] { R.id.contact_name, R.id.contact_num }));
	}

	@Override
	public void initListener() {
	}
}
