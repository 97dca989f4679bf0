/*
 * Runs the app against the local server on a 360 by 640 dp screen with native graphics, so drawing
 * yields real pixels. start moves from the main screen to the tab behind menu_bottom_3, waiting
 * fixed looper times for answers, and show records each state as text and a PNG.
 */
package com.lorrotix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorrotix.activity.MainActivity;
import com.lorrotix.entity.UserConfig;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动应用 (README 的启动命令, 不在普通测试里运行): 替身服务器, 登录账户, 启动 MainActivity,
 * 打印屏幕文字并截图到 target/main.png, 再打开发现页截图到 target/found.png,
 * 向下滚到商品再截图到 target/found_goods.png。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

	@Test
	public void start() throws Exception {
		TestHost.serve("13800000001");
		// Stores the singleton config, holding the phone serve just set, in app storage before
		// MainActivity is built.
		UserConfig.instance().saveUserConfig(RuntimeEnvironment.getApplication());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestHost.idle(2000);
		show(activity, "target/main.png");
		activity.findViewById(R.id.menu_bottom_3).performClick();
		TestHost.idle(4000);
		show(activity, "target/found.png");
		// Scrolls so that the head view sits at the top of the scroll view.
		activity.findViewById(R.id.scroll_view).scrollTo(0, activity.findViewById(R.id.head).getTop());
		TestHost.idle(2000);
		show(activity, "target/found_goods.png");
	}

	private static void show(MainActivity activity, String png) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("---- " + png + "\n" + TestHost.texts(root));
		// The bitmap takes the decor view's laid-out size; FileOutputStream throws
		// FileNotFoundException if the target folder does not exist.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
