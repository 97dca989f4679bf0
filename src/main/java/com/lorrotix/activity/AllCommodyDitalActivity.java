/*
 * Shows one product's details from an AllGoodsBean passed in the launching Intent under "bean",
 * and sends the user on to the item page or to a coupon link. initViews binds the views, turns the
 * bean into JSON (beanStr) and fills the screen through setDatatoView. Every tap goes through
 * onClick: the first time the detail panel opens, the WebView loads quan_url; the coupon entry
 * opens a dialog whose OK button starts a background POST; the store button opens the item in the
 * Taobao app or in QuanLinkActivity. The worker thread reports to the main thread through handler
 * messages (2 = failure text, 3 = response body). Case 3 parses the reply and hands its URL to
 * loadDataFromService. onDestroy recycles the bitmaps of the ImageView children of rel_rool.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.lorrotix.App;
import com.lorrotix.R;
import com.lorrotix.custom.MyGridview;
import com.lorrotix.entity.AllGoodsBean;
import com.lorrotix.entity.AllGoodsQuanLine;
import com.lorrotix.entity.AllGoodsQuanLinerr;
import com.lorrotix.entity.CommodyListTj;
import com.lorrotix.entity.Configure;
import com.lorrotix.entity.UserConfig;
import com.lorrotix.net.AppActionImpl;
import com.lorrotix.tools.AsynImageLoadFromService;
import com.lorrotix.tools.MD5;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllCommodyDitalActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tx_go_TB;
	private ImageView img_big_icon;
	private TextView tx_title;
	private TextView tx_pay_money;
	private TextView tx_tm;
	private TextView tx_msg_about;
	private TextView tx_money;
	private TextView tx_quan_num;
	private TextView tx_pople_pay;
	private ImageView img_small_icon;
	private RelativeLayout rel_rool;
	private ImageView img_back;

	private Gson gson;
	private int height;
	private int width;
	private TextView tx_more_picture;
	private LinearLayout lin_listview;
	/**
	 * True while the detail panel is visible; each tap on tx_more_picture flips it.
	 */
	private boolean isShow = false;
	private WebView webView;
	/**
	 * Holds the bean's quan_url, which initListView uses as the WebView address.
	 */
	private String detailList;
	private ProgressBar progressBar;
	/**
	 * Stays true until initListView has run once, so the WebView loads only on the first expand.
	 */
	private boolean isFrist = true;
	private int order;
	private MyGridview myGridview;
	private ScrollView scrollview;
	private AllGoodsBean goodsBean;
	/**
	 * goodIds is sent as the "gid" form field; dg_sm and dh_ts fill the dialog's about and message
	 * texts.
	 */
	private String goodIds;
	private String dg_sm;
	private String dh_ts;
	private TextView tx_tikey;
	/**
	 * Holds the dialog from the latest showMyDialog call, so its two buttons can dismiss it
	 * through onClick.
	 */
	private Dialog dialog;
	private AppActionImpl app;
	private CommodyListTj commodyListTj;
	private AsynImageLoadFromService imageLoader;
	private AllCommodyDitalActivity instance;
	private UserConfig config;
	/**
	 * JSON form of the launching bean, sent as "goods_info"; if no bean was passed, Gson writes
	 * null as the text "null".
	 */
	private String beanStr;
	private List<Integer> list = new ArrayList<Integer>();
	@Override
	public void initViews(Bundle savedInstanceState) {
		instance = this;
		config = UserConfig.instance();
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
		imageLoader = App.getImageLoader();
		app = new AppActionImpl(this);
		gson = new Gson();
		// If the "bean" extra is missing, setDatatoView is skipped and the views keep their layout
		// defaults.
		goodsBean = (AllGoodsBean) getIntent().getSerializableExtra("bean");
		beanStr = gson.toJson(goodsBean);
		if (goodsBean != null) {
			setDatatoView(goodsBean);
		}
	}

	@SuppressLint("NewApi")
	protected void setDatatoView(AllGoodsBean data) {
		if (data != null) {
			String picUrl = data.getPic();
			if(!picUrl.contains("http")){
				picUrl = "https:"+picUrl;
			}
			// The image is decoded at 400x400 in RGB_565, which uses 2 bytes per pixel, so the
			// bitmap takes 400*400*2 = 320,000 bytes.
			Picasso.with(instance)
					.load(picUrl).resize(400, 400)
					.centerCrop().config(Bitmap.Config.RGB_565)
					.into(img_big_icon);
			tx_title.setText(data.getD_title());
			tx_pay_money.setText(data.getJiage() + " ");
			tx_money.setText("可抵扣 ¥" + data.getQuan_jine());
			goodIds = data.getGoodsid();
			dg_sm = data.getDh_sm();
			dh_ts = data.getDh_ts();
			tx_quan_num.setText("¥" + data.getQuan_jine() + " 优惠券");
			// The (int) casts drop any fractional part of the bean's numeric values.
			order = (int) data.getYedh();
			tx_pople_pay.setText((int) data.getXiaoliang() + " 人已购买");
			// Only an istmall value of 1 selects the Tmall label and icon; every other value falls
			// back to Taobao.
			if ((int) data.getIstmall() == 1) {
				tx_go_TB.setText(R.string.go_Tm);
				img_small_icon.setImageResource(R.drawable.tm);
			}else{
				tx_go_TB.setText(R.string.go_Tb);
				img_small_icon.setImageResource(R.drawable.tb);
			}
			tx_msg_about.setText("");
			detailList = data.getQuan_url();
			// Returns the page to the top so the newly bound product starts in view.
			scrollview.scrollTo(0, 0);
		}
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tx_more_picture:
			// Opening the panel calls initListView only while isFrist is still true; closing it
			// just hides the panel, so the page already loaded stays.
			isShow = !isShow;
			if (isShow) {
				lin_listview.setVisibility(View.VISIBLE);
				if(isFrist){
					initListView();
				}
			} else {
				lin_listview.setVisibility(View.GONE);
			}
			break;

		case R.id.img_back:
			finish();
			break;
		case R.id.rel_tikey:
		case R.id.tx_tikey:
			showMyDialog();
			break;
		case R.id.tx_go_TB:
			goTb();
			break;

		// The dialog buttons arrive here because showMyDialog registers this activity as their
		// listener.
		case R.id.dialog_cancel:
			dialog.dismiss();
			break;
		case R.id.dialog_ok:
			dialog.dismiss();
			// The dialog is dismissed first; the link request then runs on its own thread, and its
			// result comes back through handler.
			getLinkFromService(goodIds);
			break;
		}

	}

	private void goTb() {
		if(goodsBean!=null&&goodsBean.getGoodsid()!=null){
			startToGoods(goodsBean.getGoodsid());
		}else{
			Toast.makeText(instance, "链接为空", Toast.LENGTH_SHORT).show();
		}
	}

	private void startToGoods(String goodsId) {
		// An empty id returns without any message.
		if(goodsId==null||goodsId==""||TextUtils.isEmpty(goodsId)){
			return;
		}
		// With the Taobao app installed, the item opens in its detail activity. Otherwise the same
		// URL opens in QuanLinkActivity, passed under the "goodsid" extra.
		boolean taobao = checkPackage(instance, "com.taobao.taobao");
		String url="https://item.taobao.com/item.htm?id="+goodsId;
		if(taobao){
			goLink(url);
		}else{
			Toast.makeText(instance, R.string.open_link_onWeb, Toast.LENGTH_SHORT).show();
			startActivity(new Intent(instance, QuanLinkActivity.class).putExtra("goodsid", url).putExtra("title", "商品详情"));
		}
	}

	private void goLink(String url) {
		Intent intent= new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
		startActivity(intent);
	}

	private void showMyDialog() {
		final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.act_dialog, null);
		// The custom layout is set after show() because AlertDialog builds its own content during
		// its first show, and that would replace content set earlier.
		dialog = new AlertDialog.Builder(instance).create();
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
		dialog_text_msg.setText(dh_ts);
	}

	/**
	 * The request runs off the main thread because Android refuses network calls on it.
	 */
	private void getLinkFromService(final String goodIds) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				getLinkByPost(goodIds);
			}
		}).start();

	}

	/**
	 * Posts a form to the getQuanLink endpoint. A 200 reply sends message 3 carrying the body,
	 * with each line followed by "\n". Any exception sends message 2 with a failure text. Any
	 * other status sends nothing.
	 */
	public void getLinkByPost(String goodIds) {
		try {
			StringBuffer sb = new StringBuffer();
			URL url = new URL(Configure.server_url + "Datk/getQuanLink");
			// 用openConnection()方法获取HttpURLConnection对象
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			// Only the connect timeout is set, at 3 seconds; no read timeout is set.
			httpURLConnection.setConnectTimeout(3000);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setUseCaches(false);

			httpURLConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			Map<String, String> params = new HashMap<String, String>();// 添加要传递的参数
			params.put("phone", config.phone);
			params.put("agent_id", Configure.agent_id);
			// The sign is the MD5 of "getQuanLink" + phone + sign_key + agent_id, joined in that
			// order.
			params.put("sign", MD5.toMD5("getQuanLink"+config.phone+Configure.sign_key+Configure.agent_id));
			params.put("gid", goodIds);
			params.put("all_type", "1");
			params.put("goods_info", beanStr);
			// After URL encoding the body is plain ASCII, so the default charset of getBytes()
			// does not change the bytes.
			byte[] data = getRequestData(params, "UTF-8").toString().getBytes();
			// Content-Length must be set before getOutputStream(), because request headers can no
			// longer change once the stream is open.
			httpURLConnection.setRequestProperty("Content-Length",
					String.valueOf(data.length));
			OutputStream outputStream = httpURLConnection.getOutputStream();
			httpURLConnection.getOutputStream();
			outputStream.write(data);
			// getResponseCode() completes the request and blocks until the status line arrives.
			int resultCode = httpURLConnection.getResponseCode();
			if (HttpURLConnection.HTTP_OK == resultCode) {
				String readLine;
				BufferedReader responseReader = new BufferedReader(
						new InputStreamReader(
								httpURLConnection.getInputStream(), "UTF-8"));
				while ((readLine = responseReader.readLine()) != null) {
					sb.append(readLine).append("\n");
				}
				responseReader.close();

				// The handler was created on the main thread, so the message is handled there and
				// can touch views.
				Message message = new Message();
				message.obj = sb.toString();
				message.what = 3;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 在工作线程中，提示交给 handler 在主线程显示
			Message message = new Message();
			message.obj = "请求失败";
			message.what = 2;
			handler.sendMessage(message);
		}
	}

	/**
	 * Builds "key=value&key=value" with URL-encoded values; a null value becomes empty. For
	 * example, gid "12" and all_type "1" give "gid=12&all_type=1", with pairs in HashMap order.
	 * With an empty map, deleteCharAt(-1) throws, the exception is caught, and an empty buffer is
	 * returned.
	 */
	public static StringBuffer getRequestData(Map<String, String> params,
			String encode) {
		StringBuffer stringBuffer = new StringBuffer(); // 存储封装好的请求体信息
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encode))
						.append("&");
			}
			stringBuffer.deleteCharAt(stringBuffer.length() - 1); // 删除最后的一个"&"
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer;
	}

	/**
	 * 检查apk是否安装
	 * 
	 * @param context
	 * @param packageName 要检测的包名
	 * @return
	 */
	public static boolean checkPackage(Context context, String packageName) {
		// Returns true only when the PackageManager finds the package. A null or empty name
		// returns false without a lookup, and NameNotFoundException also leaves false.
		boolean isInstall = false;
		if (packageName == null || "".equals(packageName))
			return isInstall;
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			isInstall = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return isInstall;
	}

	protected void loadDataFromService(String url) {
		boolean taobao = checkPackage(instance, "com.taobao.taobao");
		if(taobao){
			try {
				Intent intent= new Intent();
				intent.setAction("android.intent.action.VIEW");
				String[] split = url.split(":");
				String url1 = "taobao:"+split[1];
				Uri uri = Uri.parse(url1);
				intent.setData(uri);
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(instance, R.string.open_link_erro, Toast.LENGTH_SHORT).show();
				String[] split = url.split(":");
				String strUrl = "https:"+split[1];
				startActivity(new Intent(instance, QuanLinkActivity.class).putExtra("goodsid", strUrl));
			}
		}else{
			Toast.makeText(instance, R.string.open_link_onWeb, Toast.LENGTH_SHORT).show();
			String[] split = url.split(":");
			String strUrl = "https:"+split[1];
			startActivity(new Intent(instance, QuanLinkActivity.class).putExtra("goodsid", strUrl));
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so it runs on the main
	 * Looper.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(AllCommodyDitalActivity.this, R.string.no_link, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				String showMsg = (String) msg.obj;
				Toast.makeText(AllCommodyDitalActivity.this, showMsg, Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				String data = (String) msg.obj;
				if(!TextUtils.isEmpty(data)){
					try {
						AllGoodsQuanLine lineBean = gson.fromJson(data, AllGoodsQuanLine.class);
						// Code 1 passes data.url on to open; any other code shows the server's
						// msg.
						if(lineBean.getCode()==1){
							String line_url = lineBean.getData().getUrl();
							loadDataFromService(line_url);
						}else{
							Toast.makeText(instance, lineBean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						AllGoodsQuanLinerr lineBeanerr = gson.fromJson(data, AllGoodsQuanLinerr.class);
						Toast.makeText(instance, lineBeanerr.getMsg(), Toast.LENGTH_SHORT).show();
					}
					
				}
				break;
			default:
				break;
			}
		}
	};

	private void initListView() {
		if (detailList != null) {
			WebSettings s = webView.getSettings();
			s.setJavaScriptEnabled(true);
			// Returning false lets every link load inside this WebView instead of an outside
			// browser.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return false;
				}
			});
			webView.loadUrl(detailList);
		}
		// Cleared even when detailList is null, so later expands do not try again.
		isFrist = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only direct ImageView children of rel_rool are reached; nested views are not walked.
		int count = rel_rool.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = rel_rool.getChildAt(i);
			if (view instanceof ImageView) {
				releaceImage((ImageView) view);
			}
		}
		// System.gc() is only a hint to the runtime.
		System.gc();
	}

	private void releaceImage(ImageView view) {
		if (view != null) {
			Drawable drawable = view.getDrawable();
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap bitmap = bd.getBitmap();
			// The isRecycled check stops the same bitmap from being recycled twice.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}

		}
	}

}
