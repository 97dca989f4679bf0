/*
 * Gathers what the tests share: one server per JVM, the app's server address and signed-in phone
 * in global state, and a main looper that moves only when these helpers step it. waitFor and idle
 * advance Robolectric's clock in 50 ms steps with a short real sleep between, giving the server's
 * threads time to answer. next, texts and exits read back what the app did.
 */
package com.lorrotix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrotix.entity.Configure;
import com.lorrotix.entity.UserConfig;
import com.lorrotix.stub.StubServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** 测试共用: 替身服务器, 主线程消息循环, 屏幕文字 */
public class TestHost {

	private static StubServer server;

	/** 启动替身服务器, 应用指向它, 用 phone 登录 */
	public static void serve(String phone) throws Exception {
		// The server starts once, on a free port the system picks, and later tests reuse it; url
		// is only valid after this has run.
		if (server == null) {
			server = StubServer.start(0);
		}
		Configure.server_url = server.url();
		UserConfig.instance().phone = phone;
	}

	public static String url() {
		return server.url();
	}

	/** 应用指向一个没有服务的端口, 请求都连不上; 用 url() 指回来 */
	public static void refuse() {
		// Port 1 on the local host normally has nothing listening, so requests fail to connect.
		Configure.server_url = "http://127.0.0.1:1/api/";
	}

	/** 运行主线程, 直到条件成立, 最多 20 秒 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// The condition is checked before each step, so one that already holds returns without
		// moving the looper.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			step();
		}
	}

	/** 运行主线程 ms 毫秒 */
	public static void idle(long ms) throws Exception {
		// ms is rounded up to whole 50 ms steps: idle(300) runs 6 steps, idle(30) one, idle(0)
		// none.
		for (long t = 0; t < ms; t += 50) {
			step();
		}
	}

	private static void step() throws InterruptedException {
		// idleFor runs main-thread tasks due within 50 ms of simulated time; the real 10 ms sleep
		// lets other threads post their results for the next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Thread.sleep(10);
	}

	/** 下一个被启动的 Activity 的 Intent */
	public static Intent next() {
		// Removes the Intent it returns; null when nothing more was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** 可见的文字, 每个一行 */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		// isShown is false when the view or any ancestor is hidden; children are visited depth
		// first, so lines follow layout order.
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** 调用会退出进程的代码: 拦下 System.exit, 返回是否请求了退出 */
	public static boolean exits(Runnable action) {
		SecurityManager old = System.getSecurityManager();
		// A one-element array lets the anonymous class record that exit was called.
		final boolean[] exited = { false };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				exited[0] = true;
				// Throwing stops System.exit and unwinds the action; the catch below swallows it,
				// and finally restores the previous manager.
				throw new SecurityException("exit");
			}

			// The empty override lets every other check pass while this manager is installed.
			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
		} finally {
			System.setSecurityManager(old);
		}
		return exited[0];
	}
}
