/*
 * Hosts four fragments (DialerFragment, ContactFragment, FoundFragment, MoreFragment) in a paging
 * view, and a four-item bottom menu switches between them. onCreate builds the fragment list,
 * wires the menu clicks and the adapter, and reports network state to the dialer through mHandler.
 * It then posts PreLoading, starts ContacterSyncService and registers a receiver that shows a
 * stored message in a dialog. The static instance and menu_bottom let other code reach the live
 * activity; onDestroy sets both back to null. mHandler also clears the flag behind the
 * press-back-twice exit.
 */
package com.lorrotix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.R;
import com.lorrotix.adapter.FragmentAdapter;
import com.lorrotix.entity.UserConfig;
import com.lorrotix.fragment.ContactFragment;
import com.lorrotix.fragment.DialerFragment;
import com.lorrotix.fragment.FoundFragment;
import com.lorrotix.fragment.MoreFragment;
import com.lorrotix.listener.MainFragmentChangeListener;
import com.lorrotix.net.PreLoading;
import com.lorrotix.service.ContacterSyncService;
import com.lorrotix.tools.LoadPhone2;
import com.lorrotix.tools.NetWorkUtils;
import com.lorrotix.tools.SystemBarTintManager;
import com.lorrotix.ui.CustomViewPager;
import com.lorrotix.ui.UpdateManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity{

	/**
	 * Its background switches between bottom_bg_1 and bottom_over_up as the dialer's input area is
	 * toggled from the first menu item; resetSelection restores bottom_bg_1.
	 */
	private ImageView image_1;
	/** 容纳每个板块内容的Fragment实例的ViewPager。 **/
	private CustomViewPager main_fragment;
	
	/** 底部菜单的实例。 **/
	private RelativeLayout menu_bottom_1;
	private RelativeLayout menu_bottom_2;
	private RelativeLayout menu_bottom_3;
	private RelativeLayout menu_bottom_4;

	/**
	 * Static so that showbottom and dismissbottom can reach it without an activity reference; it
	 * is null before onCreate finds it and after onDestroy.
	 */
	private static LinearLayout menu_bottom;
	
	private FragmentAdapter fadapter;
	
	/** 记录是否在次按返回键才会退出 */
	private boolean isExit = false;
	/**
	 * Message code mHandler receives 2000 ms after a first back press, which clears isExit.
	 */
	public static final int EXIT_INFO = 1010;
	/**
	 * Set in initVariables and cleared in onDestroy.
	 */
	private static MainActivity instance;
	
	private SharedPreferences sp;

	/**
	 * Returns null before initVariables runs and after onDestroy, so callers must check for null.
	 */
	public static MainActivity instance(){
		return instance;
	}
	public static final boolean isInstanciated()
    {
         return instance != null;
    }
	
	
	/**
	 * Page order is fixed: index 0 must be the DialerFragment and index 1 the ContactFragment,
	 * because mHandler and ChangeFragment cast by position. The list is set to null in onDestroy.
	 */
	private	 List<Fragment> list_fragment = new ArrayList<Fragment>();
	
	private void initSystemBar() {
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), so on older devices the status
		// bar is left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.main_app_color);
		}
	}

	/**
	 * Reads the window attributes, sets or clears the one flag bit without touching the others,
	 * and writes them back; the change only takes effect through setAttributes.
	 */
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	/**
	 * Sets instance first so that instance() is usable by the later onCreate steps. The list is
	 * cleared before filling, so a repeated call still yields exactly four pages and not eight.
	 */
	public void initVariables() {
		instance = this;
		try {
			
			
			list_fragment.clear();
			Fragment f1 = new DialerFragment();
			Fragment f2 = new ContactFragment();
			Fragment f3 = new FoundFragment();
			Fragment f4 = new MoreFragment();
			list_fragment.add(f1);
			list_fragment.add(f2);
			list_fragment.add(f3);
			list_fragment.add(f4);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
	/**
	 * Created with no Looper, so it runs on the looper of the thread that builds the activity.
	 * Codes 901 and 902 are forwarded unchanged to the dialer's own handler.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXIT_INFO:
				isExit=false;
				break;
			case 901:
				try {
				
					// Any failure here, such as a null list after onDestroy or a dialer handler
					// not yet created, is swallowed and the message is dropped.
					DialerFragment dialer = (DialerFragment) list_fragment.get(0);
	        		dialer.handler.sendEmptyMessage(901);
				} catch (Exception e) {}
				break;
			case 902:
				try {
					
					DialerFragment dialer = (DialerFragment) list_fragment.get(0);
	        		dialer.handler.sendEmptyMessage(902);
				} catch (Exception e) {}
				break;
			
				
			}
		}
	};

	

	/** 监听按键，当用户准备返回的时候进行退出程序前的确认 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean exit = false;
		// The first back press arms isExit and schedules EXIT_INFO for 2000 ms later. A second
		// press while it is still armed exits. Example: presses at 0 s and 1.5 s exit the app;
		// presses at 0 s and 2.5 s only show the toast again, because the flag was cleared at 2 s.
		// Back presses return false, and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				Message msg = new Message();
				msg.what = MainActivity.EXIT_INFO;
				mHandler.sendMessageDelayed(msg, 2000);
			} else {
				finish();
				// Ends the whole process, not just this activity.
				System.exit(0);
			}
		} else {
			exit = super.onKeyDown(keyCode, event);
		}
		return exit;
	}

	protected void onDestroy() {
		try {
			
			if(list_fragment != null){
				list_fragment.clear();
				list_fragment=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Pairs with registerBoardCast in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(mReceiver);
		// Cleared so that nothing reaches the destroyed activity or its views.
		instance = null;
		menu_bottom = null;
		super.onDestroy();
		System.gc();

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters. The layout must be set before findViewById, initVariables must fill
		// list_fragment before loadData hands it to the adapter, and the views must be found
		// before initListener attaches to them.
		setContentView(R.layout.activity_main);
		initSystemBar();
		initVariables();
		
		sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		
		menu_bottom_1 = (RelativeLayout) findViewById(R.id.menu_bottom_1);
		menu_bottom_2 = (RelativeLayout) findViewById(R.id.menu_bottom_2);
		menu_bottom_3 = (RelativeLayout) findViewById(R.id.menu_bottom_3);
		menu_bottom_4 = (RelativeLayout) findViewById(R.id.menu_bottom_4);
		
		main_fragment = (CustomViewPager) findViewById(R.id.main_fragment);
		
		image_1 = (ImageView) findViewById(R.id.image_1);

		menu_bottom = (LinearLayout) findViewById(R.id.menu_bottom);

		initListener();
		
		loadData();
		
		// The message is only queued here; the dialer receives 901 or 902 once the main thread has
		// finished onCreate.
		flush();
		
		//定义一个Runnable
		mHandler.post(new Runnable() {
			public void run() {
				//开始预加载
				new PreLoading(MainActivity.this);
			}
		});
		
		// instance is already this, because initVariables ran above.
		new LoadPhone2(instance);
		
		startService(new Intent(this,ContacterSyncService.class));
		registerBoardCast();
		
	}	
	
	/**
	 * Listens for the "action_xiaoxi" broadcast; the receiver shows the stored message and then
	 * broadcasts "Mes_Title".
	 */
	private void registerBoardCast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_xiaoxi");
		registerReceiver(mReceiver, filter);
	}
	
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				if(intent.getAction().equals("action_xiaoxi")){
					showXiaoXi();
					sendBroCastTo();
				}
			}
		}
	};
	
	protected void sendBroCastTo() {
		
		Intent intent = new Intent();
		intent.setAction("Mes_Title");
		sendBroadcast(intent);
		
	}
	
	
	/**
	 * Reads "title" and "msg" from the default shared preferences and returns early only when both
	 * are empty. show() is called before the window's content is replaced, because AlertDialog
	 * installs its own layout when first shown, and setting the view earlier would be overwritten.
	 */
	protected void showXiaoXi() {
		String title = sp.getString("title", "");
		String msg = sp.getString("msg", "");
		if(title.equals("") && msg.equals("")){
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.act_dialog, null);
		
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setContentView(layout);
		final Button dialog_cancel = (Button) layout
				.findViewById(R.id.dialog_cancel);
		final Button dialog_ok = (Button) layout.findViewById(R.id.dialog_ok);
		dialog_cancel.setText("关闭");
		dialog_ok.setText("查看");
		dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// "查看" opens MyMessageActivity and then dismisses the dialog, while "关闭" only
				// dismisses it.
				Intent intent = new Intent(MainActivity.this,MyMessageActivity.class);
				startActivity(intent);
				
				dialog.dismiss();
			}
		});
		TextView dialog_text_about = (TextView) layout
				.findViewById(R.id.dialog_text_about);
		TextView dialog_text = (TextView) layout.findViewById(R.id.dialog_text);
		dialog_text.setText(title);
		dialog_text_about.setText(msg);
		
	}
	
	/**
	 * Uses the menu of the live MainActivity and throws if there is none.
	 */
	public static void showbottom(){
		menu_bottom.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the menu and frees its space (GONE rather than INVISIBLE); like showbottom, it needs a
	 * live MainActivity.
	 */
	public static void dismissbottom(){
		menu_bottom.setVisibility(View.GONE);
	}
	
	/**
	 * 设置底部的菜单项切换界面的动作设置。	
	 */
	public void initListener() {
		// Each of the four items maps to its FragmentsAvailable value; swipes between pages are
		// reported separately through MainFragmentChangeListener.
		menu_bottom_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeFragment(FragmentsAvailable.BOTTOM_1);
			}
		});
		menu_bottom_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeFragment(FragmentsAvailable.BOTTOM_2);
			}
		});
		menu_bottom_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeFragment(FragmentsAvailable.BOTTOM_3);
			}
		});
		menu_bottom_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeFragment(FragmentsAvailable.BOTTOM_4);
			}
		});
		
		
		main_fragment.setOnPageChangeListener(new MainFragmentChangeListener(MainActivity.this));
	}

	/**
	 * 导入数据
	 */
	public void loadData() {
		// The adapter pages through list_fragment in list order, so page 0 is the dialer and the
		// first menu item is highlighted to match.
		fadapter = new FragmentAdapter(
				getSupportFragmentManager(), list_fragment);
		main_fragment.setAdapter(fadapter);
		main_fragment.setOffscreenPageLimit(0);
		main_fragment.setCurrentItem(0);
		
		selectMenu(FragmentsAvailable.BOTTOM_1);
		
		UserConfig config = UserConfig.instance();
		// The update check runs only when UserConfig flags an update and supplies a non-empty URL.
		// If the package lookup fails, the current version passed on stays "".
		if (config.isupdate && config.update_url.length() > 0) {
			String vString = "";
			try {
				vString = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {

			}
			UpdateManager updateManager = new UpdateManager(this,
					config.update_url, vString);
			// 调用方法自动更新
			updateManager.checkUpdate();
		}
	}

	/** 切换图层 .*/
	public void ChangeFragment(FragmentsAvailable menuToSelect) {
		// Highlights the chosen item first, then switches pages without animation. Tapping item 1
		// while already on page 0 toggles the dialer: a visible dialer_num gets 998 and the
		// bottom_over_up image, otherwise 999 and bottom_bg_1. Coming from another page, it jumps
		// to page 0 and sends 999. Items 2–4 tell the dialer 909. Item 2 sends 0 to the
		// ContactFragment only when arriving from another page.
		selectMenu(menuToSelect);
		DialerFragment fragment1 = (DialerFragment) list_fragment.get(0);
		switch (menuToSelect) {
		case BOTTOM_1:
			if (main_fragment.getCurrentItem() == 0) {
				if(fragment1 != null && fragment1.dialer_num != null){
					if(fragment1.dialer_num.getVisibility()==View.VISIBLE){
						fragment1.handler.sendEmptyMessage(998);
						image_1.setBackgroundResource(R.drawable.bottom_over_up);
					}else{
						fragment1.handler.sendEmptyMessage(999);
						image_1.setBackgroundResource(R.drawable.bottom_bg_1);
						menu_bottom_1.setSelected(true);
					}
				}
			} else {
				main_fragment.setCurrentItem(0, false);
				fragment1.handler.sendEmptyMessage(999);
				image_1.setBackgroundResource(R.drawable.bottom_bg_1);
			}
			break;
		case BOTTOM_2:
			ContactFragment fragment2 = (ContactFragment) list_fragment.get(1);
			if (main_fragment.getCurrentItem() != 1) {
				if (fragment2 != null)
					fragment2.handler.sendEmptyMessage(0);
			}
			main_fragment.setCurrentItem(1, false);
			if(fragment1 != null && fragment1.dialer_num != null){
				fragment1.handler.sendEmptyMessage(909);
			}
			break;
		case BOTTOM_3:
			main_fragment.setCurrentItem(2, false);
			if(fragment1 != null && fragment1.dialer_num != null){
				fragment1.handler.sendEmptyMessage(909);
			}
			break;
		case BOTTOM_4:
			main_fragment.setCurrentItem(3, false);
			if(fragment1 != null && fragment1.dialer_num != null){
				fragment1.handler.sendEmptyMessage(909);
			}
			break;
		default:
			break;
		}
		
	}

	/** 根据用户点击动作，设置选中中显示的板块 */
	public void selectMenu(FragmentsAvailable menuToSelect) {
		// Clears all highlights before setting one, so exactly one item is selected after each
		// call.
		resetSelection();
		switch (menuToSelect) {
		case BOTTOM_1:
			menu_bottom_1.setSelected(true);
			break;
		case BOTTOM_2:
			menu_bottom_2.setSelected(true);
			break;
		case BOTTOM_3:
			menu_bottom_3.setSelected(true);
			break;
		case BOTTOM_4:
			menu_bottom_4.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换动作发生前将当前选中菜单的颜色进行反选
	 */
	private void resetSelection() {
		menu_bottom_1.setSelected(false);
		menu_bottom_2.setSelected(false);
		menu_bottom_3.setSelected(false);
		menu_bottom_4.setSelected(false);
		// Also resets the first item's image, so ChangeFragment must set bottom_over_up after
		// calling selectMenu for that image to stick.
		image_1.setBackgroundResource(R.drawable.bottom_bg_1);
	}
	
	/**
	 * Relies on instance having been set by initVariables. It queues 901 when the network is
	 * unavailable and 902 otherwise.
	 */
	private void flush(){
		if (!NetWorkUtils.isNetWorkAvailable(instance)) {
			instance().mHandler.sendEmptyMessage(901);
		}else{
			instance().mHandler.sendEmptyMessage(902);
		}
	}
}
