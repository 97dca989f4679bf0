/*
 * Shows the account page: phone number, nickname, avatar, two balances and a server-supplied list
 * of links, and routes taps on its rows to other screens. initViews creates the network action
 * object, the bitmap loader, the link list and the shared UserConfig, all of which loadData and
 * the request callbacks then use. loadData binds the views and starts two asynchronous requests:
 * getMoreData fills the link list, and getIcon stores the nickname and avatar and redraws them.
 * onResume re-queries the balances, and onActivityResult redraws from UserConfig after the avatar
 * screen returns. The two order rows open an installed app's screen when possible and otherwise
 * fall back to an in-app web page.
 */
package com.lorrotix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrotix.R;
import com.lorrotix.activity.AppManager;
import com.lorrotix.activity.CallRecordActivity;
import com.lorrotix.activity.MyCouponActivity;
import com.lorrotix.activity.MyMessageActivity;
import com.lorrotix.activity.QuanLinkActivity;
import com.lorrotix.activity.RecommendActivity;
import com.lorrotix.activity.SelectIconActivity;
import com.lorrotix.activity.SettingActivity;
import com.lorrotix.activity.WebActivity;
import com.lorrotix.custom.CircleImageView;
import com.lorrotix.custom.MyList;
import com.lorrotix.entity.AdBean;
import com.lorrotix.entity.UserConfig;
import com.lorrotix.net.AppAction;
import com.lorrotix.net.AppActionImpl;
import com.lorrotix.tools.AsyncBitmapLoader;
import com.lorrotix.tools.AsyncBitmapLoader.ImageCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends BaseFragment implements OnClickListener {
	private CircleImageView img_circle;
	private RelativeLayout rel_head, rel_list, rel_my_cur, rel_my_quan,
			rel_my_friend, rel_phone, rel_online, rel_phone_list;
	private TextView nick_name, tx_tel, tx_msg, tx_setting, tx_money,
			tx_balance;
	private MyList mylistview;
	/**
	 * Rows of the link list, filled by getMoreData. ListAdapter and the item click handler both
	 * read this same list object, so a clicked position maps to the row that was drawn.
	 */
	private List<AdBean> list_more;
	private AsyncBitmapLoader bitmaploader;
	private AppAction app;
	/**
	 * Shared user settings. This fragment reads phone, balance, hotline, nickname_l and
	 * user_icon_l from it, writes nickname_l, user_icon_l and balance, and persists it in getIcon.
	 */
	private UserConfig config;

	private static final String FILE_NAME = "header.jpg";
	private static final int GETICON_CAMERA = 1;
	private static final int GETNAME = 2;
	private static final int GETICON_LOCAL = 3;
	private static final int CUT_PIC = 4;

	@Override
	public void initVariables() {

	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These must exist before loadData runs, because loadData and every request callback
		// dereference app, config or list_more.
		bitmaploader = new AsyncBitmapLoader();
		app = new AppActionImpl(getActivity());
		list_more = new ArrayList<AdBean>();
		config = UserConfig.instance();
		return inflater.inflate(R.layout.fragment_more, null);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void loadData(View view) {
		img_circle = (CircleImageView) view.findViewById(R.id.img_circle);
		rel_head = (RelativeLayout) view.findViewById(R.id.rel_head);
		rel_head.setOnClickListener(this);
		rel_list = (RelativeLayout) view.findViewById(R.id.rel_list);
		rel_list.setOnClickListener(this);
		rel_my_cur = (RelativeLayout) view.findViewById(R.id.rel_my_cur);
		rel_my_cur.setOnClickListener(this);
		rel_my_quan = (RelativeLayout) view.findViewById(R.id.rel_my_quan);
		rel_my_quan.setOnClickListener(this);
		rel_my_friend = (RelativeLayout) view.findViewById(R.id.rel_my_friend);
		rel_my_friend.setOnClickListener(this);
		rel_phone = (RelativeLayout) view.findViewById(R.id.rel_phone);
		rel_phone.setOnClickListener(this);
		nick_name = (TextView) view.findViewById(R.id.nick_name);
		tx_tel = (TextView) view.findViewById(R.id.tx_tel);
		tx_msg = (TextView) view.findViewById(R.id.tx_msg);
		tx_msg.setOnClickListener(this);
		tx_setting = (TextView) view.findViewById(R.id.tx_setting);
		tx_setting.setOnClickListener(this);
		tx_money = (TextView) view.findViewById(R.id.tx_money);
		// Shows the cached balance at once; query() overwrites it when the account response
		// arrives.
		tx_money.setText(config.balance + "元");
		rel_phone_list = (RelativeLayout) view.findViewById(R.id.rel_phone_list);
		rel_phone_list.setOnClickListener(this);
		tx_balance = (TextView) view.findViewById(R.id.tx_balance);
		mylistview = (MyList) view.findViewById(R.id.mylistview);
		mylistview.setFocusable(false);
		tx_tel.setText(config.phone);
		// Both requests are asynchronous, so their callbacks update the views later and in no
		// fixed order.
		getMoreData();
		getIcon();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-runs on every resume, so amounts changed on another screen appear when the user comes
		// back.
		query();
	}

	private void getIcon() {
		app.getUserInfo(new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// getJSONObject throws when "data" is absent, which lands in the catch and
					// leaves config unchanged.
					JSONObject ob = response.getJSONObject("data");
					if (ob != null) {
						// A JSON null nickname comes back from getString as the text "null", which
						// is why setViewData also rejects that value.
						if (ob.getString("nickname") != null) {
							config.nickname_l = ob.getString("nickname");
						} else {
							config.nickname_l = "";
						}
						config.user_icon_l = ob.getString("icon");
						// Saving before setViewData keeps the stored config and the displayed
						// values in step.
						config.saveUserConfig(getActivity());
						setViewData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	protected void setViewData() {
		// Null, empty and the literal "null" all fall back to the placeholder label; for example
		// nickname_l = "null" shows 未设置.
		if (config.nickname_l != null
				&& !TextUtils.isEmpty(config.nickname_l)
				&& !config.nickname_l.equals("")
				&& !config.nickname_l.equals("null")) {
			nick_name.setText(config.nickname_l);
		} else {
			nick_name.setText("未设置");
		}
		// The avatar is requested only when an icon URL is present. The callback ignores a null
		// bitmap, so a failed load leaves the previous image in place.
		if (config.user_icon_l != null && config.user_icon_l.length() > 0) {
			bitmaploader.loadBitmap("", getActivity(), img_circle,
					config.user_icon_l, new ImageCallBack() {

						@Override
						public void imageLoad(ImageView imageView,
								Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}

					});
		}
	}

	private void getMoreData() {
		app.AccountMore(new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// Only code 1 counts as success; any other code leaves the list as it was and
					// attaches no adapter.
					if (response.getInt("code") == 1) {
						JSONArray array = response.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject ob = array.getJSONObject(i);
							AdBean ad = new AdBean();
							ad.title = ob.getString("title");
							// The icon URL is kept in the bean's content field, which ListAdapter
							// passes to the image loader.
							ad.content = ob.getString("icon");
							ad.link = ob.getString("url");
							// Entries are appended, so anything already in list_more stays ahead
							// of the new rows.
							list_more.add(ad);
						}
						// With no rows, no adapter is attached and the list stays blank.
						if (list_more.size() > 0) {
							initGridView();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	protected void initGridView() {
		ListAdapter adapter = new ListAdapter(getActivity(), list_more);
		mylistview.setAdapter(adapter);
		mylistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes list_more directly; this works because the adapter was
				// built over that same list.
				String link = list_more.get(position).link;
				Bundle bundle = new Bundle();
				bundle.putString("url", link);
				AppManager.getAppManager().startActivity(getActivity(),
						WebActivity.class, bundle);
			}
		});
	}

	private void query() {
		app.AccountQuery(new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("code") == 1) {
						JSONObject ob = response.getJSONObject("data");
						// String.valueOf accepts either a numeric or a string balance; for example
						// 12.5 becomes "12.5" and shows as "12.5元". Only this balance is stored in
						// config, while gold is shown but not saved.
						String money = String.valueOf(ob.get("balance"));
						String bala = ob.getString("gold");
						if (money != null) {
							config.balance = money;
							tx_money.setText(money + "元");
							tx_balance.setText(bala + "元");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {

				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_msg:
			Intent intent = new Intent(getActivity(), MyMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.tx_setting:
			Intent intent_s = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent_s);
			break;
		case R.id.rel_head:
			Intent intent_head = new Intent(getActivity(),
					SelectIconActivity.class);
			// onActivityResult checks request code 1 to redraw the avatar and nickname.
			startActivityForResult(intent_head, 1);
			break;
		case R.id.rel_list:
			startAct(1);
			break;
		case R.id.rel_my_cur:
			startAct(2);
			break;
		case R.id.rel_my_quan:
			Intent intent_my_quan = new Intent(getActivity(),
					MyCouponActivity.class);
			startActivity(intent_my_quan);
			break;
		case R.id.rel_my_friend:
			AppManager.getAppManager().startActivity(getActivity(),
					RecommendActivity.class);
			break;
		case R.id.rel_phone:
			// An empty hotline shows a toast instead. ACTION_DIAL only opens the dialer with the
			// number filled in and does not place the call.
			String phone = config.hotline;
			if (!phone.equals("")) {
				Intent inTent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phone));
				startActivity(inTent);
			} else {
				Toast.makeText(getActivity(), "暂无客服热线", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.rel_phone_list:
			AppManager.getAppManager().startActivity(getActivity(),
					CallRecordActivity.class);
			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 triggers a redraw. The new values are read from UserConfig, not from
		// the returned Intent, so the icon screen must update config before it returns.
		if (requestCode == 1 && resultCode == 2) {
			// Here an icon string of five characters or fewer is skipped, for example "" or
			// "null".
			if (config.user_icon_l != null && config.user_icon_l.length() > 5) {
				bitmaploader.loadBitmap("", getActivity(), img_circle,
						config.user_icon_l, new ImageCallBack() {

							@Override
							public void imageLoad(ImageView imageView,
									Bitmap bitmap) {
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
								}
							}

						});
			}
			if (config.nickname_l != null
					&& !TextUtils.isEmpty(config.nickname_l)
					&& !config.nickname_l.equals("null")) {
				nick_name.setText(config.nickname_l);
			} else {
				nick_name.setText("未设置");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 1 我的订单2 我的购物车
	private void startAct(int type) {
		// If the package is installed, an explicit component of that app is launched. Otherwise a
		// toast is shown and the matching mobile web page opens in QuanLinkActivity.
		boolean taobao = checkPackage(getActivity(), "com.taobao.taobao");
		if (taobao) {
			try {
				Intent intent = new Intent();
				// The explicit class name set below decides which component receives the intent;
				// the action and data URI travel along with it.
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri
						.parse("http://uland.taobao.com/coupon/edetail?");
				intent.setData(content_url);
				if (type == 1) {
					intent.setClassName(
							"com.taobao.taobao",
							"com.taobao.order.list.OrderListActivity");
				} else {
					intent.setClassName("com.taobao.taobao",
							"com.taobao.android.trade.cart.CartActivity");
				}
				// If the named component is missing or refuses the launch, startActivity throws.
				// The catch then shows an error toast and opens the same web page as the
				// not-installed branch.
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.open_link_erro, Toast.LENGTH_SHORT)
						.show();
				if (type == 1) {
					startActivity(new Intent(getActivity(),
							QuanLinkActivity.class)
							.putExtra("goodsid",
									"http://h5.m.taobao.com/mlapp/olist.html")
							.putExtra("title", "淘宝订单"));
				} else {
					startActivity(new Intent(getActivity(),
							QuanLinkActivity.class)
							.putExtra("goodsid",
									"http://h5.m.taobao.com/mlapp/cart.html")
							.putExtra("title", "购物车"));
				}
			}
		} else {
			Toast.makeText(getActivity(), R.string.open_link_onWeb, Toast.LENGTH_SHORT).show();
			if (type == 1) {
				startActivity(new Intent(getActivity(), QuanLinkActivity.class)
						.putExtra("goodsid",
								"http://h5.m.taobao.com/mlapp/olist.html")
						.putExtra("title", "淘宝订单"));
			} else {
				startActivity(new Intent(getActivity(), QuanLinkActivity.class)
						.putExtra("goodsid",
								"http://h5.m.taobao.com/mlapp/cart.html")
						.putExtra("title", "购物车"));
			}
		}
	}

	public static boolean checkPackage(Context context, String PackageName) {
		// Null or empty names return false without a lookup.
		if (PackageName == null || "".equals(PackageName)) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException when the package is not installed, and
			// that maps to false. Flags of 0 request no extra details.
			context.getPackageManager().getPackageInfo(PackageName, 0);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Reads the caller's list by reference, so rows added to it after setAdapter appear only when
	 * the list is redrawn.
	 */
	public class ListAdapter extends BaseAdapter {
		private Context context;
		private List<AdBean> list;

		public ListAdapter(Context context, List<AdBean> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflating with a null parent means the root's layout_ attributes in more_item
				// are not applied.
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.more_item, null);
				holder.img_icon = (CircleImageView) convertView
						.findViewById(R.id.img_icon);
				holder.tx_title = (TextView) convertView
						.findViewById(R.id.tx_title);
				holder.bold_line = convertView.findViewById(R.id.bold_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AdBean bean = list.get(position);
			// Shows the thicker divider under every fourth row, at positions 3, 7, 11 and so on.
			// Other rows hide it, which also resets a recycled row that had it visible.
			if ((position + 1) % 4 == 0) {
				holder.bold_line.setVisibility(View.VISIBLE);
			} else {
				holder.bold_line.setVisibility(View.GONE);
			}
			// The image loader fetches and caches bean.content, the icon URL, and sets it on the
			// recycled view.
			ImageLoader.getInstance().displayImage(bean.content,
					holder.img_icon);
			holder.tx_title.setText(bean.title);
			return convertView;
		}

	}

	/**
	 * Cached in each row's tag so getView skips findViewById when a row is recycled.
	 */
	public class ViewHolder {
		public CircleImageView img_icon;
		public TextView tx_title;
		public View bold_line;
	}
}
