/*
 * Shows one product's detail screen: it reads a product id and an optional recommendation list
 * from the launching Intent, requests the product through AppActionImpl, and fills the views from
 * the parsed Commody_dital. Every click goes through one onClick; the coupon dialog leads to a
 * second request for a coupon link, and the buy button opens the product in an installed shopping
 * app or in QuanLinkActivity. Tapping a recommendation reloads this same screen with another id
 * and resets the detail-panel flags. Fields written by setDatatoView (goodIds, dg_sm, dh_ts,
 * detailList, commody_dital) are read by later clicks, so those clicks act on whichever product
 * loaded last.
 */
package com.lorrotix.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lorrotix.App;
import com.lorrotix.R;
import com.lorrotix.adapter.GridAdapterTj;
import com.lorrotix.custom.MyGridview;
import com.lorrotix.entity.CommodyListTj;
import com.lorrotix.entity.Commody_dital;
import com.lorrotix.entity.UserConfig;
import com.lorrotix.net.AppActionImpl;
import com.lorrotix.tools.AsynImageLoadFromService;
import com.lorrotix.tools.ImageLruCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick serves both the screen's views and the dialog
 * buttons registered in showMyDialog.
 */
public class CommodyDitalActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private ImageView img_back;
	private TextView tx_go_TB;
	private ImageView img_big_icon;
	private TextView tx_title;

	private AsynImageLoadFromService imageLoader;// 线程加载网络图片方法
	private ImageLruCache lruCache;// ImgCache缓存帮助类
	private TextView tx_pay_money;// 商品原价格
	private TextView tx_tm;

	private TextView tx_msg_about;
	private TextView tx_tikey;
	private TextView tx_money;
	private TextView tx_quan_num;
	private TextView tx_pople_pay;
	/**
	 * Starts as the "goodIds" Intent extra, is replaced by data.getID() after each successful
	 * load, and is the id sent to GetTBCoupon when the dialog is confirmed.
	 */
	private String goodIds;

	private ProgressBar progressBar;

	private AppActionImpl app;
	private String price;
	/**
	 * Dialog texts from the last loaded product: dh_ts fills dialog_text_msg, and dg_sm below
	 * fills dialog_text_about.
	 */
	private String dh_ts;
	private String dg_sm;
	/**
	 * Assigned in showMyDialog; the dialog_cancel and dialog_ok cases in onClick dismiss it, and
	 * those buttons exist only after it was shown.
	 */
	private Dialog dialog;

	private TextView tx_more_picture;// 查看详情
	// 新建一个标致,默认不展示，如果查看详情就开始加载详情数据
	private boolean isShow = false;
	/**
	 * Stays false after initListView has run once, so reopening the panel does not reload the web
	 * view; a grid click sets it back to true.
	 */
	private boolean isFrist=true;
	private LinearLayout lin_listview;
	private WebView webView;
	/**
	 * Detail page URL that initListView loads into webView.
	 */
	private String detailList;
	private Gson gson;
	private UserConfig config;
	private ImageView img_small_icon;
	private MyGridview myGridview;
	
	private CommodyListTj commodyListTj;//传递过来的商品详情
	private int order;
	private List<Integer> list = new ArrayList<Integer>();
	private RelativeLayout rel_rool;
	private int width;
	private int height;
	private Commody_dital commody_dital;//service传递过来的商品

	private ScrollView scrollview;

	/**
	 * Created with the activity, so it runs on the main thread; it shows toasts for the coupon
	 * request, where what 1 means an empty link and what 2 carries the server's msg string in obj.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(CommodyDitalActivity.this, R.string.no_link,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(CommodyDitalActivity.this,
						(String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Binds views and listeners and takes the shared image cache and loader from App, then reads
	 * the extras: a non-null goodIds starts the detail request, and a CommodyListTj whose code is
	 * 1 fills the grid. Either extra may be absent on its own.
	 */
	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.commodital);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		rel_rool = (RelativeLayout) findViewById(R.id.rel_rool);

		tx_more_picture = (TextView) findViewById(R.id.tx_more_picture);
		tx_more_picture.setOnClickListener(this);

		lin_listview = (LinearLayout) findViewById(R.id.lin_listview);
		webView = (WebView) findViewById(R.id.web);

		myGridview = (MyGridview) findViewById(R.id.myGridview);

		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		tx_go_TB = (TextView) findViewById(R.id.tx_go_TB);
		tx_go_TB.setOnClickListener(this);

		img_big_icon = (ImageView) findViewById(R.id.img_big_icon);
		tx_title = (TextView) findViewById(R.id.tx_title);

		tx_pay_money = (TextView) findViewById(R.id.tx_pay_money);

		tx_tm = (TextView) findViewById(R.id.tx_tm);
		tx_msg_about = (TextView) findViewById(R.id.tx_msg_about);
		tx_tikey = (TextView) findViewById(R.id.tx_tikey);
		tx_tikey.setOnClickListener(this);

		tx_money = (TextView) findViewById(R.id.tx_money);
		tx_quan_num = (TextView) findViewById(R.id.tx_quan_num);
		tx_pople_pay = (TextView) findViewById(R.id.tx_pople_pay);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		img_small_icon = (ImageView) findViewById(R.id.img_small_icon);
		RelativeLayout rel_tikey = (RelativeLayout) findViewById(R.id.rel_tikey);
		rel_tikey.setOnClickListener(this);
		lruCache = App.getLruCache();
		imageLoader = App.getImageLoader();

		app = new AppActionImpl(this);
		gson = new Gson();
		goodIds = getIntent().getStringExtra("goodIds");
		commodyListTj=(CommodyListTj) getIntent().getSerializableExtra("list");
		if(goodIds!=null){
			getDataFromService(goodIds);
		}
		
		if (commodyListTj != null && commodyListTj.getCode() == 1) {
			initGridview(commodyListTj);
		}
	}

	/**
	 * Asynchronous request; on code 1 the whole response is parsed into commody_dital before the
	 * views are filled, so goTb sees the newest product. Other codes are ignored, JSON errors are
	 * only logged, and network errors show a toast.
	 */
	private void getDataFromService(String goodIds) {
		app.GetTBCommodyDital(goodIds, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("code") == 1) {
						// 服务器请求成功
						commody_dital = gson.fromJson(response.toString(),
								Commody_dital.class);
						setDatatoView(commody_dital);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(CommodyDitalActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 把数据设置到界面
	@SuppressLint("NewApi")
	protected void setDatatoView(Commody_dital commody_dital) {
		// When the response has no data object, the views keep their previous contents.
		Commody_dital.Data data = commody_dital.getData();
		if (data != null) {

			// A cache hit shows the bitmap at once and hides the spinner; on a miss the URL is set
			// as the view's tag and the image cleared, and the loader receives the progress bar
			// along with the view.
			Bitmap bitmap = lruCache.getBitmap(data.getPic());
			if (bitmap != null) {
				progressBar.setVisibility(View.GONE);
				img_big_icon.setImageBitmap(bitmap);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				img_big_icon.setTag(data.getPic());
				img_big_icon.setImageBitmap(null);
				imageLoader.loadBitmap(img_big_icon, data.getPic(),progressBar);
			}

			tx_title.setText(data.getTitle());
			tx_pay_money.setText(data.getPrice() + " ");

			// The deduction line appears only for a non-empty coupon price, for example "5" gives
			// 可抵扣 ¥5, while tx_quan_num below is set in every case.
			if (data.getQuan_price() != null && !data.getQuan_price().isEmpty()) {
				tx_money.setText("可抵扣 ¥"+data.getQuan_price());
				tx_money.setVisibility(View.VISIBLE);
			} else {
				tx_money.setVisibility(View.GONE);
			}

			goodIds = data.getID();
			price=data.getYedh_price();
			
			dg_sm = data.getDh_sm();
			dh_ts=data.getDh_ts();
			tx_quan_num.setText("¥" + data.getQuan_price() + " 优惠券");
			order = data.getYedh();
			tx_pople_pay.setText(data.getSales_num() + " 人已购买");
			// Only the exact value "1" selects the go_Tm label and tm icon; every other value
			// selects go_Tb and tb.
			if (data.getIsTmall().equals("1")) {
				tx_go_TB.setText(R.string.go_Tm);
				img_small_icon.setImageResource(R.drawable.tm);
			} else {
				tx_go_TB.setText(R.string.go_Tb);
				img_small_icon.setImageResource(R.drawable.tb);
			}

			// 展示商品简单信息
			tx_msg_about.setText(data.getIntroduce());
			detailList = data.getDetail();
			// Returns to the top, since a grid click reloads this screen while it may be scrolled
			// down.
			scrollview.scrollTo(0, 0);
		}
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_cancel:
			dialog.dismiss();
			break;
		case R.id.dialog_ok:
			dialog.dismiss();
			getLinkFromService(goodIds);
			break;
		case R.id.tx_more_picture:
			// Each tap flips isShow; the web view loads only while isFrist is true, so only the
			// first opening after a load fetches the page.
			isShow = !isShow;
			if (isShow) {
				lin_listview.setVisibility(View.VISIBLE);
				if(isFrist)
				initListView();
			} else {
				lin_listview.setVisibility(View.GONE);
			}
			break;
		case R.id.img_back:
			finish();
			break;
		// The whole coupon row and its text both open the same dialog.
		case R.id.rel_tikey:
		case R.id.tx_tikey:
			showMyDialog();
			break;
		case R.id.tx_go_TB:
			goTb();
			break;
		default:
			break;
		}
	}

	private void goTb() {
		// Needs a loaded product and uses the goods id from the response, not goodIds, to build
		// the product URL.
		if(commody_dital!=null&&commody_dital.getData().getGoodsID()!=null){
			startToGoods(commody_dital.getData().getGoodsID());
		}else {
			Toast.makeText(this, "链接为空", Toast.LENGTH_SHORT).show();
		}
	}

	private void startToGoods(String goodsId) {
		if (goodsId == null || goodsId == "" || TextUtils.isEmpty(goodsId)) {
			return;
		}
		// With the app package installed, the product URL is sent to a named detail activity
		// inside it; otherwise a toast appears and QuanLinkActivity opens the same URL with a
		// title.
		boolean taobao = checkPackage(this, "com.taobao.taobao");
		String url = "https://item.taobao.com/item.htm?id=" + goodsId;
		if (taobao) {
			goLink(url);
		} else {
			Toast.makeText(this, R.string.open_link_onWeb, Toast.LENGTH_SHORT)
					.show();
			startActivity(new Intent(this, QuanLinkActivity.class).putExtra(
					"goodsid", url).putExtra("title", "商品详情"));
		}
	}

	/**
	 * Sets an explicit component, so the VIEW intent goes only to that activity in the checked
	 * package.
	 */
	private void goLink(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		intent.setClassName("com.taobao.taobao",
				"com.taobao.tao.detail.activity.DetailActivity");
		startActivity(intent);
	}

	/**
	 * Shows the dialog first and only then replaces its window content with the inflated layout;
	 * the OK button leads through onClick to getLinkFromService.
	 */
	private void showMyDialog() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.act_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setContentView(layout);
		Button dialog_cancel = (Button) layout.findViewById(R.id.dialog_cancel);
		dialog_cancel.setOnClickListener(this);
		Button dialog_ok = (Button) layout.findViewById(R.id.dialog_ok);
		dialog_ok.setOnClickListener(this);

		TextView dialog_text_msg = (TextView) layout
				.findViewById(R.id.dialog_text_msg);
		dialog_text_msg.setVisibility(View.VISIBLE);
		TextView dialog_text_about = (TextView) layout
				.findViewById(R.id.dialog_text_about);
		TextView dialog_text = (TextView) layout.findViewById(R.id.dialog_text);
		dialog_text.setText(R.string.title);
		dialog_text_about.setText(dg_sm);
		// Treats the literal text "null" like an empty value and blanks the message line.
		if(!TextUtils.isEmpty(dh_ts)&&!dh_ts.equals("null"))
		dialog_text_msg.setText(dh_ts);else dialog_text_msg.setText("");
	}

	private void getLinkFromService(String goodIds) {
		app.GetTBCoupon(goodIds, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					int code = response.getInt("code");
					// Code 1 with a non-empty data.url opens the link, code 1 with an empty url
					// posts message 1, and any other code posts the server's msg as message 2.
					if (code == 1) {
						JSONObject object = response.getJSONObject("data");
						String url = object.getString("url");
						if (url != null && !url.isEmpty()) {
							loadDataFromService(url);
						} else {
							handler.sendEmptyMessage(1);
						}
					} else {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = response.getString("msg");
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(CommodyDitalActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returns true when getPackageInfo finds the package; NameNotFoundException, a null name or an
	 * empty name give false.
	 */
	public static boolean checkPackage(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	protected void loadDataFromService(String url) {
		
		boolean taobao = checkPackage(this, "com.taobao.taobao");
		if (taobao) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri;
				String[] split = url.split(":");
				url = "taobao:" + split[1];
				uri = Uri.parse(url);
				intent.setData(uri);
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(CommodyDitalActivity.this, R.string.open_link_erro, Toast.LENGTH_SHORT)
						.show();
				String[] split = url.split(":");
				url = "https:" + split[1];
				startActivity(new Intent(this, QuanLinkActivity.class).putExtra(
						"goodsid", url));
			}
		} else {
			Toast.makeText(this, R.string.open_link_onWeb, Toast.LENGTH_SHORT)
					.show();
			String[] split = url.split(":");
			url = "https:" + split[1];
			startActivity(new Intent(this, QuanLinkActivity.class).putExtra(
					"goodsid", url));
		}
	}

	private void initListView() {
		if (detailList != null) {
			// Enables JavaScript, and returning false from shouldOverrideUrlLoading lets the
			// WebView load followed links itself instead of handing them to another app.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return false;
				}
			});
			webView.loadUrl(detailList);
		}
		// Set even when detailList was null, so the panel stays empty until a grid click resets
		// the flag.
		isFrist=false;
	}

	/**
	 * The listener keeps the list passed in here and looks up the tapped position in it to get the
	 * next product id.
	 */
	private void initGridview(final CommodyListTj commodyListTj) {
		
		GridAdapterTj adapter = new GridAdapterTj(CommodyDitalActivity.this,
				commodyListTj.getList());
		myGridview.setAdapter(adapter);
		myGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String goodsId = commodyListTj.getList().get(position).getID();
				if (goodsId != null) {
					// Resets the detail panel state before the new request, so the next product's
					// page loads on the next expansion.
					isFrist=true;
					isShow=false;
					lin_listview.setVisibility(View.GONE);
					getDataFromService(goodsId);
				} 

			}
		});

	}
	//使页面停止加载图片时释放Bitmap内存
		@Override
		protected void onDestroy() {
			// Recycles bitmaps only in ImageView children placed directly under rel_rool, not
			// nested ones, then asks for a garbage collection.
			super.onDestroy();
			int childCount = rel_rool.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View view = rel_rool.getChildAt(i);
				if(view instanceof ImageView){
					releaceImage((ImageView)view);
				}
			}
			System.gc();
		}

		/**
		 * Skips anything other than a BitmapDrawable and never recycles a bitmap twice.
		 */
		private void releaceImage(ImageView view) {
			if(view!=null){
				Drawable drawable = view.getDrawable();
				if (!(drawable instanceof BitmapDrawable)) {
					return;
				}
				BitmapDrawable bitmapDrawable=(BitmapDrawable) drawable;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if(bitmap!=null&&!bitmap.isRecycled()){
				bitmap.recycle();}
			}
			
		}
}
