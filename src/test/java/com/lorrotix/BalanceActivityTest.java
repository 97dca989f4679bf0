/*
 * Robolectric tests for BalanceActivity. Each test sets the account, builds the activity and waits
 * until the balance field leaves its 连接中 placeholder. It then checks the money, gold, package and
 * date fields, or, for an unknown number, checks that the field never leaves the placeholder.
 */
package com.lorrotix;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lorrotix.activity.BalanceActivity;
import com.lorrotix.activity.CallRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {

	private BalanceActivity open(String phone) throws Exception {
		TestHost.serve(phone);
		return Robolectric.buildActivity(BalanceActivity.class).setup().get();
	}

	private static String text(BalanceActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheAccountsBalanceAndPackage() throws Exception {
		final BalanceActivity a = open("13800000001");
		// The account row shows the phone at once, before any reply arrives.
		assertEquals("13800000001", text(a, R.id.tv_info_account));
		TestHost.waitFor(() -> !text(a, R.id.balance_money).equals("连接中"));
		assertEquals("12.50元", text(a, R.id.balance_money));
		assertEquals("2030-01-01", text(a, R.id.balance_date));
		assertEquals("3.00元", text(a, R.id.balance_gold));
		assertEquals("月享200分钟", text(a, R.id.tv_info_pack));
		assertEquals("2030-01-01", text(a, R.id.tv_info_date));
	}

	@Test
	public void emptyGoldShowsZeroAndNoPackage() throws Exception {
		final BalanceActivity a = open("13800000002");
		TestHost.waitFor(() -> !text(a, R.id.balance_money).equals("连接中"));
		// Empty gold is shown as 0.00, without the 元 suffix a real amount gets, and the package
		// text stays empty.
		assertEquals("0.00", text(a, R.id.balance_gold));
		assertEquals("", text(a, R.id.tv_info_pack));
	}

	@Test
	public void unknownAccountIsRefused() throws Exception {
		BalanceActivity a = open("13900000000");
		// Waits a fixed 1500 ms, because no change ever comes to wait for.
		TestHost.idle(1500);
		assertEquals("连接中", text(a, R.id.balance_money));
	}

	@Test
	public void payMoneyOpensCallRecordsAndBackCloses() throws Exception {
		BalanceActivity a = open("13800000001");
		a.findViewById(R.id.pay_money).performClick();
		// The pay_money row starts CallRecordActivity, and back finishes this screen.
		assertEquals(CallRecordActivity.class.getName(), TestHost.next().getComponent().getClassName());
		a.findViewById(R.id.back_btn).performClick();
		assertEquals(true, a.isFinishing());
	}
}
