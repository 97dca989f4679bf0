/*
 * Builds a shopping screen from an ad carousel, a paged category menu, a horizontally
 * auto-scrolling recommendation strip and an endlessly paged goods grid, all filled by Volley
 * requests started from loadData, the offline retry banner or pull to refresh. getAdFromService
 * leads to getMenuFromService, getRecommendFromService and getGoodsFromService in turn, and each
 * response draws its own section when it arrives. The fields page, order, isLoad and isRefresh are
 * shared by the sort tabs, scroll-to-bottom paging and refresh. Together they decide when a goods
 * page may be asked for and whether it replaces or extends the grid. A background thread posting
 * to the main-thread handler turns the carousel, and a Timer steps the strip.
 */
package com.lorrotix.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.lorrotix.App;
import com.lorrotix.R;
import com.lorrotix.activity.AppManager;
import com.lorrotix.activity.CommodyDitalActivity;
import com.lorrotix.activity.CommodyMoreListActivity;
import com.lorrotix.activity.MyZYCommodyListActivity;
import com.lorrotix.activity.SearchActivity;
import com.lorrotix.activity.Search_My_OrderActivity;
import com.lorrotix.activity.WebActivity;
import com.lorrotix.adapter.GAdapter;
import com.lorrotix.adapter.GridAdapter;
import com.lorrotix.adapter.GridviewAdapter;
import com.lorrotix.adapter.MyViewPageAdapter;
import com.lorrotix.adapter.ViewPage_Meua_Adapter;
import com.lorrotix.custom.MyGridview;
import com.lorrotix.custom.MyScrollView;
import com.lorrotix.custom.ViewpagerView;
import com.lorrotix.entity.AdBean;
import com.lorrotix.entity.CommodyList;
import com.lorrotix.entity.CommodyListTj;
import com.lorrotix.entity.TBbean;
import com.lorrotix.net.AppActionImpl;
import com.lorrotix.tools.AsynImageLoadFromService;
import com.lorrotix.tools.ImageLruCache;
import com.lorrotix.tools.NetWorkUtils;
import com.lorrotix.ui.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, page-change, list-scroll and refresh listener, so onClick dispatches on
 * view ids from the main layout, the category popup and the dialog.
 */
public class FoundFragment extends MyBaseFragment  implements View.OnClickListener ,ViewPager.OnPageChangeListener,AbsListView.OnScrollListener,SwipeRefreshLayout.OnRefreshListener{
	
	private View view;
	private  int[] pic ={R.drawable.number_bg1,R.drawable.number_bg2,R.drawable.number_bg3,
			R.drawable.number_bg4,R.drawable.number_bg5};
	private 	ViewPager viewpage;
	private 	MyThread thread;
	private 	LinearLayout ll_tag;
	/**
	 * Counts ad image views built in the current setAd pass; when it reaches the ad count, the
	 * carousel adapter and dots are created.
	 */
	private		int num =0;
	/**
	 * Carousel page index shared by MyThread, which sends it to the handler and then increments
	 * it, and onPageSelected, which sets it to the page the user lands on.
	 */
	private 	int pos =0;
	private 	int adNum;
	/**
	 * Gate read by MyThread: the carousel only advances while true. It is cleared by setAd, a drag
	 * and a refresh, and set again once all ad views are built or the pager goes idle.
	 */
	private 	boolean isStart = false;
	private 	GridView grid;
	private 	MyGridview gridview;
	private 	AlwaysMarqueeTextView main_title;
	private 	GridAdapter adapter;
	private 	AppActionImpl app;
	private 	Gson gson;
	private 	CommodyListTj commodyListTj;
	private 	ArrayList<TBbean> listTb =new ArrayList<TBbean>();
	private 	ViewpagerView viewpagemeua;
	private 	GridView gridview_meua;
	/**
	 * 1-based. A goods answer for page 1 replaces the grid, and a higher page is appended to it.
	 */
	private 	int page =1;
	private 	int page_size =14;
	/**
	 * True from the moment a goods request is sent until 1.5 s after its answer, or until its
	 * error; while true, scrolling to the bottom asks for no further page.
	 */
	private 	boolean isLoad ;
	private 	List<Integer> list =new ArrayList<Integer>();
	/**
	 * Sort key sent with each goods request: empty after a refresh, or popular, newest, sales,
	 * price1 or price2 from the tabs.
	 */
	private 	String order ="";
	private 	SwipeRefreshLayout swipeLayout;
	private 	TextView text_search;
	private 	PopupWindow popupWindow;
	private 	LinearLayout lin_list;
	/**
	 * Price tab toggle: true sends price1 on the next tap and false sends price2; it flips after
	 * every price tap.
	 */
	private 	boolean isCheap =true;
	private 	TextView tx_price;
	private 	TextView back_btn;
	private 	TextView tx_pople;
	private 	TextView tx_newest;
	private 	TextView tx_top;
	private 	RelativeLayout rel_price_sel;
	private 	TextView tx_pople1;
	private 	TextView tx_newest1;
	private 	TextView tx_top1;
	private 	RelativeLayout rel_price_sel1;
	private 	TextView tx_price1;
	private 	TextView tx_title;
	private 	ImageView img_price;
	private 	ImageView img_price_up;
	private 	ImageView img1_price;
	private 	ImageView img2_price_up;
	private 	ImageView img_net;
	private 	RelativeLayout rel_img_net;
	
	private LayoutInflater inflater;
	
	private int lastY = -1;
	
	/**
	 * Created on the thread that builds the fragment, so MyThread's carousel steps and the toasts
	 * run there. Code 0 shows no data (server code 4009), 1 moves the carousel to the page in
	 * msg.obj, and 2 shows a network error.
	 */
	public Handler handler = new Handler(){
		
		

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getActivity(),R.string.no_data,Toast.LENGTH_SHORT).show();
				break;
			case 1:
				int page =(Integer) msg.obj;
				viewpage.setCurrentItem(page);
				break;
			case 2:
				Toast.makeText(getActivity(),R.string.net_error,Toast.LENGTH_SHORT).show();
				break;
				
			}	
			
		}
		
	};
	  /**
	   * Set by onScroll and read by onScrollStateChanged to tell when the last item is on screen.
	   */
	  private int lastVisibleItem;
	  private int totalItems;
	private ImageLruCache lruCache;
	/** 使用图片异步加载器 **/
	private AsynImageLoadFromService loadImage;
	/**
	 * Ad image views in ad order, handed to MyViewPageAdapter once every ad has its view.
	 */
	private List<ImageView> viewList;
	private MyViewPageAdapter adapter2;
	private ImageView img;
	private List<AdBean> listAdbean;
	/**
	 * Page dots, one per ad; onPageSelected marks the dot for the current page.
	 */
	private ImageView[] tags;
	/**
	 * Both rows of sort labels in the order pople, newest, top, price, then the four "1" copies.
	 * setView depends on tx_price1 being last.
	 */
	private List<TextView> tx_list =new ArrayList<TextView>();
	private MyScrollView scroll_view;
	/**
	 * Copy of the grid's items, used by the grid click to find the product id at the tapped
	 * position.
	 */
	private 	List<CommodyList.Data> datalist =new ArrayList<CommodyList.Data>();
	private List<TBbean> sublist =new ArrayList<TBbean>();
	private 	HorizontalScrollView hori_sctoll;
	private	Timer scrollTimer;
	/**
	 * The strip's current scroll target and, in lastScrollPos, the target before it;
	 * moveScrollView compares them to detect that the strip has reached its end.
	 */
	private	int scrollPos =0;
	private	TimerTask scrollerSchedule;
	private 	int lastScrollPos =0;
	private		boolean isLoading = false;
	private		boolean isRefresh = false;
	private 	boolean isnet = true;
	/**
	 * Created once in showMyDialog and reused for every later sign-in message.
	 */
	private 	Dialog dialog =null;
	
	private RelativeLayout rel_host1;
	private RelativeLayout rel_host2;
	private RelativeLayout rel_host3;
	private RelativeLayout rel_host4;
	private boolean isPrepared ;// 标志位，标志Fragment是否是新建的
	  private boolean mHasLoadedOnce;// 只加载一次的标志
	@Override
	public void onResume() {
		
		
		super.onResume();
		// The strip's auto-scroll stops while the screen is paused and starts again here.
		if(hori_sctoll != null){
			startAutoScrolling();
		}
	}
	@Override
	public void onPause() {
		// The strip's Timer is cancelled so no ticks post to a paused screen; onResume starts a
		// new one.
		cancelAutoScroll();
		super.onPause();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.lin_list){
			if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
				handler.sendEmptyMessage(2);	
			} else {
				showPopuWindow();
				
			} 
			
		}
		if(id == R.id.text_search){
			// 搜索
			startActivity(new Intent(getActivity(), SearchActivity.class)
			.putParcelableArrayListExtra("listTb",listTb).putExtra("commodyTj", commodyListTj));
		}
		if(id == R.id.tx_hidepopuwindow){
			popupWindow.dismiss();
			
		}
		if(id == R.id.back_btn){
			startActivity(new Intent(getActivity(), Search_My_OrderActivity.class));
		}
		
		// Each sort tab sets page 1 and both isRefresh and isLoad, so the answer replaces the grid
		// and scroll paging waits until that answer has arrived.
		if(id == R.id.tx_pople || id == R.id.tx_pople1){
			setView(tx_pople,tx_pople1);
			
				page = 1;
				order = "popular";
				isRefresh =true;
				isLoad =true;
				getGoodsFromService(order);	
		
			
		}
		if(id == R.id.tx_newest || id == R.id.tx_newest1){
			order = "newest";
			page =1;
			setView(tx_newest,tx_newest1);
			isRefresh =true;//设置正在刷新	
			isLoad =true;
			getGoodsFromService(order);	
		}

		if(id == R.id.tx_top || id == R.id.tx_top1){
			order = "sales";
			page =1;
			setView(tx_top,tx_top1);
			isRefresh =true;//设置正在刷新	
			isLoad =true;
			getGoodsFromService(order);	
		}
		// Example: the first tap sees isCheap true, so it draws the j_1/j_2_1 arrows, asks price1
		// and flips to false. The next tap draws j_1_1/j_2, asks price2 and flips back to true.
		if(id == R.id.rel_price_sel || id == R.id.rel_price_sel1){
			page =1;
			setView(tx_price,tx_price1);
			isRefresh =true;//设置正在刷新	
			isLoad =true;
			
			if(isCheap ){// true 从便宜到贵 
				order = "price1"; // 将两个同时放入集合 判断哪个显示颜色
				getGoodsFromService(order);	
				isCheap = !isCheap;
			}else{
				order = "price2";
				getGoodsFromService(order);
				isCheap = !isCheap;
			}	

		}
		// The offline banner doubles as a retry button: still offline keeps it shown, and online
		// hides it and reloads every section.
		if(id == R.id.rel_img_net){
			if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
				rel_img_net.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(2);	
			} else {
				rel_img_net.setVisibility(View.GONE);
				isnet = true;
				// getAdFromService() asks for the ads, the menu, the strip and the goods.
				getAdFromService();
				
			} 

		}
		if(id == R.id.dialog_ok_one){
			
			if(dialog != null){
				dialog.dismiss();
				
			}
			
		}
		// The first three host tiles open the same list screen and differ only in the flagCode
		// extra, 1 to 3.
		if(id == R.id.rel_host1){
			startActivity(new Intent(getActivity(), MyZYCommodyListActivity.class).putExtra("flagCode", 1));
		}
		if(id == R.id.rel_host2){
			startActivity(new Intent(getActivity(), MyZYCommodyListActivity.class).putExtra("flagCode", 2));
		}
		if(id == R.id.rel_host3){
			startActivity(new Intent(getActivity(), MyZYCommodyListActivity.class).putExtra("flagCode", 3));
		}
		
		if(id == R.id.rel_host4){
			//每日签到 
			getSignInState();
		}
		
		
		
	}
	
	

	/**
	 * Code 1 shows data.remark, or an empty text when data is absent; any other code shows the
	 * server's msg. msg is read before the branch, so a response without it throws JSONException,
	 * which is only logged, and no dialog appears. Request errors show nothing.
	 */
	private void getSignInState() {
		app.GetSignIn(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					int code  = response.getInt("code");
					String msg = response.getString("msg");
					String str = "";
					if(code == 1){
						if(response.has("data")){
							str = response.getJSONObject("data").getString("remark");
						}
						showMyDialog(str);
					}else{
						showMyDialog(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
		
	}




	/**
	 * Colours both labels of the chosen tab red and every other label black. The arrow images are
	 * rewritten on each pass, so the last entry, tx_price1, decides them. With a price tab chosen
	 * they follow isCheap, which has not yet flipped; with any other tab they return to j_1/j_2.
	 */
	private void setView(TextView tx, TextView tx1) {
		
		if(tx_list != null && tx_list.size() != 0){
			for(TextView tx_view : tx_list){
				if(tx == tx_view || tx1 == tx_view ){
					tx.setTextColor(Color.RED);
					tx1.setTextColor(Color.RED);
					if(isCheap ){
						
						img_price.setImageResource(R.drawable.j_1);
						img_price_up.setImageResource(R.drawable.j_2_1);
						img1_price.setImageResource(R.drawable.j_1);
						img2_price_up.setImageResource(R.drawable.j_2_1);
					}else{
						
						img_price.setImageResource(R.drawable.j_1_1);
						img_price_up.setImageResource(R.drawable.j_2);
						img1_price.setImageResource(R.drawable.j_1_1);
						img2_price_up.setImageResource(R.drawable.j_2);
					}
					
				}else if(tx_view != tx || tx_view != tx1){
					tx_view.setTextColor(Color.BLACK);
					img_price.setImageResource(R.drawable.j_1);
					img_price_up.setImageResource(R.drawable.j_2);
					img1_price.setImageResource(R.drawable.j_1);
					img2_price_up.setImageResource(R.drawable.j_2);
				}
			}
		}
	}
	/**
	 * 显示popuwindow
	 */
	private void showPopuWindow(){
		
		// A popup already on screen is left alone; otherwise a new one is built on every call,
		// with a fresh GAdapter over the current listTb.
		if (popupWindow == null) {

		} else {
			if (popupWindow.isShowing()) {
				return;
			}
		}
		
		LinearLayout popupwindow_calctype = (LinearLayout) inflater.inflate(R.layout.meualist, null);
		GridView gridview_meua = (GridView) popupwindow_calctype.findViewById(R.id.gridview_meua);
		GAdapter adapter = new GAdapter(getActivity(), listTb);
		gridview_meua.setAdapter(adapter);
		gridview_meua.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
					handler.sendEmptyMessage(2);
				}else{
					
					// The popup's grid is backed directly by listTb, so the position indexes it
					// without an offset.
					String goodsid = listTb.get(position).id;
					String name =  listTb.get(position).cate_name;
					startActivity(new Intent(getActivity(),CommodyMoreListActivity.class).
							putExtra("id", goodsid).
							putExtra("name", name).
							putParcelableArrayListExtra("listTb",listTb)
							.putExtra("commodyTj", commodyListTj));
					popupWindow.dismiss();
				}
			}
			
		});
		 TextView tx_hidepopuwindow = (TextView) popupwindow_calctype.findViewById(R.id.tx_hidepopuwindow);
		 tx_hidepopuwindow.setOnClickListener(this);
		 
		 popupWindow = new PopupWindow(popupwindow_calctype, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		 popupWindow.setFocusable(true);// 取得焦点
		
		// 注意 要是点击外部空白处弹框消息 那么必须给弹框设置一个背景色

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		int[] location = new int[2];

		lin_list.getLocationOnScreen(location); // 获取主布局的位置

	// Opens just below the lin_list bar at full screen width.
	popupWindow.showAsDropDown(lin_list);

}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image cache and async loader are made once per fragment instance, before any view
		// exists, because getImageView reads both.
		lruCache = new ImageLruCache(getActivity());
		loadImage = new AsynImageLoadFromService();
		
	
	}
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.inflater = inflater;
		// The inflated view is kept across onCreateView calls. A reused view is first detached
		// from its old parent, since a view can have only one parent and adding it elsewhere would
		// fail.
		if(view == null){
			view = inflater.inflate(R.layout.fragment_found,container, false);
			isPrepared = true;
			lazyLoad();
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if(parent != null){
			parent.removeView(view);
		}
		
		return view;
	}
	
	
	@Override
	protected void lazyLoad() {
		  // Loads only after the view exists, while the base class's isVisible flag is set, and at
		  // most once per fragment instance.
		  if (!isPrepared || !isVisible || mHasLoadedOnce) {
	            return;
	        }
	        mHasLoadedOnce = true;
	        loadData();
		
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	
	public void loadData() {
	
		// Runs once per fragment, guarded by lazyLoad. It looks up views, wires listeners and,
		// when online, starts the request chain and the goods-count toast. A second run would add
		// every sort label to tx_list again.
		viewpage = (ViewPager) view.findViewById(R.id.viewpage);
		ll_tag = (LinearLayout) view.findViewById(R.id.ll_tag);
		grid = (GridView) view.findViewById(R.id.grid);
		gridview = (MyGridview) view.findViewById(R.id.gridview);
		gridview.setFocusable(false);
		lin_list = (LinearLayout) view.findViewById(R.id.lin_list);
		text_search = (TextView) view.findViewById(R.id.text_search);
		viewpagemeua = (ViewpagerView) view.findViewById(R.id.viewpagemeua);
		
		rel_host1 = (RelativeLayout) view.findViewById(R.id.rel_host1);
		rel_host2 = (RelativeLayout) view.findViewById(R.id.rel_host2);
		rel_host3 = (RelativeLayout) view.findViewById(R.id.rel_host3);
		rel_host4 = (RelativeLayout) view.findViewById(R.id.rel_host4);
		rel_host1.setOnClickListener(this);
		rel_host2.setOnClickListener(this);
		rel_host3.setOnClickListener(this);
		rel_host4.setOnClickListener(this);
		
		scroll_view =(MyScrollView)view.findViewById(R.id.scroll_view);
		View v =view.findViewById(R.id.head1);
		scroll_view.setV1(v);
		hori_sctoll = (HorizontalScrollView) view.findViewById(R.id.hori_sctoll);
		// Touching the strip stops its auto-scroll and lifting the finger restarts it; returning
		// false lets the scroll view still handle the gesture.
		hori_sctoll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					cancelAutoScroll();
					break;
				case MotionEvent.ACTION_UP:
					startAutoScrolling();
					break;
				
				}
				return false;
			}
		});
		main_title = (AlwaysMarqueeTextView) view.findViewById(R.id.main_title);		
		initTitle(App.title);
		back_btn = (TextView) view.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(this);
		tx_pople = (TextView) view.findViewById(R.id.tx_pople);
		tx_pople.setOnClickListener(this);
		tx_list.add(tx_pople);
		tx_newest = (TextView) view.findViewById(R.id.tx_newest);
		tx_newest.setOnClickListener(this);
		tx_list.add(tx_newest);
		tx_top = (TextView) view.findViewById(R.id.tx_top);
		tx_top.setOnClickListener(this);
		tx_list.add(tx_top);
		tx_price = (TextView) view.findViewById(R.id.tx_price);
		tx_list.add(tx_price);
		rel_price_sel = (RelativeLayout) view.findViewById(R.id.rel_price_sel);
		rel_price_sel.setOnClickListener(this);
		//还有一组 textview
		tx_pople1 = (TextView) view.findViewById(R.id.tx_pople1);
		tx_pople1.setOnClickListener(this);
		tx_list.add(tx_pople1);
		tx_newest1 = (TextView) view.findViewById(R.id.tx_newest1);
		tx_newest1.setOnClickListener(this);
		tx_list.add(tx_newest1);
		tx_top1 = (TextView) view.findViewById(R.id.tx_top1);
		tx_top1.setOnClickListener(this);
		tx_list.add(tx_top1);
		tx_price1 = (TextView) view.findViewById(R.id.tx_price1);
		tx_list.add(tx_price1);
		rel_price_sel1 = (RelativeLayout) view.findViewById(R.id.rel_price_sel1);
		rel_price_sel1.setOnClickListener(this);
		
		img_price = (ImageView)view.findViewById(R.id.img_price);
		img_price_up = (ImageView)view.findViewById(R.id.img_price_up);
		img1_price = (ImageView)view.findViewById(R.id.img1_price);
		img2_price_up = (ImageView)view.findViewById(R.id.img2_price_up);
		img_net = (ImageView)view.findViewById(R.id.img_net);
		rel_img_net = (RelativeLayout) view.findViewById(R.id.rel_img_net);
		rel_img_net.setOnClickListener(this);
		swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del),Color.GREEN, Color.BLUE);
		swipeLayout.setDistanceToTriggerSync(300);
		viewList = new ArrayList<ImageView>();
		app = new AppActionImpl(getActivity());
		gson = new Gson();
		// Offline at start shows the retry banner instead of sending any request; isnet records
		// which case applied.
		if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
			rel_img_net.setVisibility(View.VISIBLE);
			isnet = false;
		} else {
			isnet = true;
			getAdFromService();
			getDoodsNum();
		}
		
		scroll_view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					startAutoScrolling();
					break;

					
				case MotionEvent.ACTION_MOVE:
					int scrollY = scroll_view.getScrollY();//滚动条Y轴
					int height = scroll_view.getChildAt(0).getMeasuredHeight();//内容高度
					int scrollViewMeasuredHeight = scroll_view.getHeight();//scrollview 的高度
					
					// Bottom check example: content 3000 px, scrollY 2200 and view height 800 give
					// 3000 ≤ 3000, so the next page is requested once, because isLoad is then set.
					if(height <=(scrollY+scrollViewMeasuredHeight)){//滚动到底部  
						
						if(!isLoad ){
							page++;
							isLoad = true;
							getGoodsFromService(order);
						}
					}
				
				}
				
				
				return false;
			}
		});
		
		// While a finger is on the menu pager, pull to refresh is off, so a swipe across menu
		// pages is not taken as a refresh.
		viewpagemeua.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_DOWN:
					swipeLayout.setEnabled(false);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					swipeLayout.setEnabled(true);
					break;
				}
				return false;
			}
		});
		
		initListener();		
	}


	
	/**
	 * On code 1, a non-empty data.num is passed to showGoodsNum; other codes, an empty num and
	 * request errors show nothing.
	 */
	private void getDoodsNum(){
		
		app.getGoodsNum(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					int code = response.getInt("code");
					if(code == 1){
						JSONObject jsonobject = response.getJSONObject("data");
						String num = jsonobject.getString("num");
						if(TextUtils.isEmpty(num)){
							
						}else {
							showGoodsNum(num);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
				
			}
		});
		
	}



	/**
	 * Counts above 50000 are shown as sent. Otherwise Math.random() in [0,1) times 6001.0,
	 * floored, plus 58320 gives a figure from 58320 to 64320.
	 */
	private void showGoodsNum(String num) {
		int number = Integer.valueOf(num);
		if(number > 50000){
			Toast.makeText(getActivity(), "刷新了 "+number+" 条商品数据", Toast.LENGTH_SHORT).show();
		}else{
			
			int number_all = (int) Math.floor(6001.0*Math.random()+58320);
			Toast.makeText(getActivity(), "刷新了 "+number_all+" 条商品数据", Toast.LENGTH_SHORT).show();
		}
		
		
	}

	/**
	 * Each call inflates a new layout and puts it into the single reused dialog, so the text,
	 * image and listeners always belong to the latest message.
	 */
	protected void showMyDialog(String str) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.myimagedialog, null);
		if(dialog == null){
			dialog = new AlertDialog.Builder(getActivity()).create();
		}
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setContentView(layout);
		ImageView lin_bt = (ImageView) layout.findViewById(R.id.imageView);
		ImageView deleter = (ImageView) layout.findViewById(R.id.deleter);
		TextView tx_sign_in =(TextView)layout.findViewById(R.id.tx_sign_in);
		tx_sign_in.setText(str);
		TextView tx_about =(TextView)layout.findViewById(R.id.tx_about);
		
		//设置背景图片
		Picasso.with(getActivity())
	     .load(App.imgAdUrl)
	     .fit()
	      .config(Bitmap.Config.RGB_565)
	     .into(lin_bt);
		
		lin_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty is true for null or "", so WebActivity opens only when a link
				// is set; the dialog closes either way.
				if(! TextUtils.isEmpty(App.imgAdlink) && App.imgAdlink !=""){
					startActivity(new Intent(getActivity(), WebActivity.class).
							putExtra("url", App.imgAdlink));
				}
				if(dialog != null){
					dialog.dismiss();
				}
			}
		});
		tx_about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(! TextUtils.isEmpty(App.imgAdlink) && App.imgAdlink !=""){
					startActivity(new Intent(getActivity(), WebActivity.class).
							putExtra("url", App.imgAdlink));
				}
				if(dialog != null){
					dialog.dismiss();
				}
			
			}
		});
		
		
		
		
		
		deleter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
				}
			}
		});
	
	}
	private void initTitle(String string) {
		main_title.setText(string);
		main_title.init(getActivity().getWindowManager());
		main_title.startScroll();
		
	}
	
	
	/**
	 * 得到广告
	 */ 
	private void getAdFromService() {
		// Calling this fires all four requests: ads, then menu via getMenuFromService(),
		// recommendations via getRecommendFromService(), and the goods grid via
		// getGoodsFromService().
		app.AccountInfo(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					int code = response.getInt("code");
					if(code == 1){
						listAdbean = new ArrayList<AdBean>();
						JSONObject jsonobject = response.getJSONObject("data");
						// Ads are rebuilt only when data holds pic4. pic4 and pic4_url are paired
						// by index, so a shorter pic4_url throws JSONException and the old
						// carousel stays.
						if(jsonobject.has("pic4")){
							JSONArray pic4 = jsonobject.getJSONArray("pic4");
							JSONArray url = jsonobject.getJSONArray("pic4_url");
							if( pic4 != null && pic4.length() > 0){
								for (int  i= 0; i < pic4.length(); i++) {
									AdBean bean = new AdBean();
									bean.content = pic4.getString(i);
									bean.link = url.getString(i);
									listAdbean.add(bean);
								}
							}
							setAd(listAdbean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		
		
		// Called right after the ad request is queued rather than from its answer, so the requests
		// do not wait for each other.
		getMenuFromService();
	}
	/**
	 * 得到广告图片
	 */
	protected void setAd(List<AdBean> list) {
		// Resets the build counter, views and dots and pauses the carousel before the new ad views
		// are added. An empty list leaves the dots cleared and isStart false.
		num = 0;
		viewList.clear();
		ll_tag.removeAllViews();
		isStart =false;
		for (int i = 0; i < list.size(); i++) {
			
			getImageView(list.get(i).content,list,list.get(i).link);
		}
		
	}
	
	/**
	 * 得到数据
	 */
	private void getGoodsFromService(String order) {
	
		// Captures the page this request is for, so the answer can be matched against the page and
		// order current when it arrives.
		final int pageAsked = page;
		app.GetTBCommody(page,page_size,"", order, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The answer is dropped when a later tab or refresh has asked again; that answer fills
				// the grid.
				if(pageAsked != page || !order.equals(FoundFragment.this.order)){
					return;
				}
				CommodyList commodyList = gson.fromJson(response.toString(), CommodyList.class);
				// Code 1 fills the grid and 4009 shows the no-data toast; either way the refresh
				// ends.
				if(commodyList.getCode() == 1){
					initGridview(commodyList.getList());
				}else if(commodyList.getCode() == 4009){
					handler.sendEmptyMessage(0);
				}
				isRefresh = false;//设置已经不再刷新
				// isLoad stays set for 1.5 s after the answer, so a scroll still at the bottom
				// does not at once ask for the following page.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						isLoad = false;
					}
				}, 1500);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request ends the reload or page load too, so tabs, paging and pull to
				// refresh work again.
				isRefresh = false;
				isLoad = false;
				handler.sendEmptyMessage(2);
			}
		});
		
	}
	
	/**
	 * 得到数据
	 */
	private void getRecommendFromService() {
	
		app.GetTBRecomment(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// commodyListTj stays null until the first successful answer; it is passed on to
				// the search, category and detail screens.
				commodyListTj = gson.fromJson(response.toString(), CommodyListTj.class);
				if(commodyListTj.getCode() == 1){
					
					setGridView(commodyListTj);
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		// The goods grid is asked for with the current order as the last link of the chain.
		getGoodsFromService(order);
		
	}

	/**
	 * 得到菜单数据
	 */
	private void getMenuFromService() {
		app.GetTBMenu(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					int code = response.getInt("code");
					if(code == 1){
						JSONArray arr = response.getJSONArray("data");
						if(arr != null && arr.length() >0){
							// A reload (pull to refresh, retry) replaces the categories with a new list, so
							// the old menu pages keep the list that their sublists view.
							listTb = new ArrayList<TBbean>();
							for (int i = 0; i < arr.length(); i++) {
								TBbean data =new TBbean();
								JSONObject object = arr.getJSONObject(i);
								data.cate_name = object.getString("cate_name");
								data.cate_icon = object.getString("cate_icon");
								data.id = object.getString("id");
								listTb.add(data);
							
							}
							setMeuaData();
						}	
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
				Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
			}
		});
		getRecommendFromService();
	}

	
	/**
	 * 设置菜单界面 
	 */
	protected void setMeuaData() {
		// Menu paging, 8 categories per page; size is the index of the last page. Example: 5 or 8
		// items give one page; 12 items give pages 0..8 and 8..12; 17 items give a third page of 1.
		int size = (listTb.size() - 1)/8;
		List<View> listView =new ArrayList<View>();
		
		
		for (int i = 0; i <= size; i++) {
			// Page i holds categories 8*i to 8*i+7, the last page what is left.
			sublist = listTb.subList(i * 8, Math.min(i * 8 + 8, listTb.size()));
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.gridelist_meua, null);
			// gridview_meua and sublist are overwritten on each page, and every page keeps its own
			// adapter over its own subList.
			gridview_meua = (GridView) view.findViewById(R.id.gridview_meua);
			GridMeuaAdapter adapter = new GridMeuaAdapter(getActivity(), sublist);
			gridview_meua.setAdapter(adapter);
			listView.add(view);
			
			if(i == size){
				
				// The pager adapter is built only after the last page is added, so it receives
				// every page; the last page index is passed as i.
				ViewPage_Meua_Adapter adapter_meua = new ViewPage_Meua_Adapter(getActivity(), listView,i);
				viewpagemeua.setAdapter(adapter_meua);
			}
			
		}
			
	}
	
	/**
	 * Page 1 replaces the grid: the first answer creates the adapter, and later ones clear
	 * datalist and hand the adapter the new list. Higher pages append non-empty results. Example:
	 * pages 1 and 2 with 14 items each leave datalist with 28 entries, in step with the grid.
	 */
	private void  initGridview(final List<CommodyList.Data> com){
		
		if(page == 1){
			
			if(adapter == null){
				
				adapter = new GridAdapter(getActivity(), com);
				gridview.setAdapter(adapter);
			}else{
				datalist.clear();
				adapter.getData(com);
				adapter.notifyDataSetChanged();
				
			}
		}else{
			if(com != null && com.size() > 0){
				if(adapter != null){
					adapter.addData(com);
					adapter.notifyDataSetChanged();	
				} 
			}
		}
		datalist.addAll(com);
		// The listener reads datalist at tap time, so taps always use the latest items.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
					handler.sendEmptyMessage(2);	
				} else {
					
					startActivity(new Intent(getActivity(),CommodyDitalActivity.class)
					.putExtra("goodIds", datalist.get(position).getID())
					.putExtra("list", commodyListTj));
				} 
				
			}
		});
	}
	
	
	
	
	
	/**
	 * Lays every recommendation out in one row whose width fits all items. Example: 10 items at
	 * density 2 give a width of 10 × 124 × 2 = 2480 px and columns of 240 px; NO_STRETCH keeps
	 * those sizes.
	 */
	private void setGridView(final CommodyListTj com){
		final List<CommodyListTj.Data> list = com.getList();
		int size = list.size();
		  int length = 120;         
		 DisplayMetrics dm = new DisplayMetrics();   
		     getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);   
		     //获取分辨率  
		     float density = dm.density;
		   
		      int gridviewWidth = (int) (size * (length + 4) * density); 
		      int itemWidth = (int) (length * density);
		      LinearLayout.LayoutParams  par = new LinearLayout.LayoutParams(gridviewWidth, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		      grid.setLayoutParams(par);
		      grid.setColumnWidth(itemWidth);
		      grid.setHorizontalSpacing(5);
		      grid.setStretchMode(GridView.NO_STRETCH);
		      grid.setNumColumns(size);
		      
		      GridviewAdapter adapter = new GridviewAdapter(getActivity(), list);
		      grid.setAdapter(adapter);
		      grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
						handler.sendEmptyMessage(2);	
					} else {
						startActivity(new Intent(getActivity(),CommodyDitalActivity.class)
						.putExtra("goodIds", list.get(position).getID())
						.putExtra("list", com));
					} 
					
				}
			});
		      
		      grid.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						cancelAutoScroll();
						break;
					case MotionEvent.ACTION_UP:
						startAutoScrolling();
						break;
					
					}
					return false;
				}
			});
		      
		      // Auto-scroll starts once the strip has content.
		      startAutoScrolling();
		
	}
	
	
	/**
	 * 取消自动滑动
	 */
	protected void cancelAutoScroll() {
		if(scrollTimer != null){
			scrollTimer.cancel();
			scrollTimer=null;
		}
		if(scrollerSchedule != null){
			scrollerSchedule.cancel();
			scrollerSchedule=null;
		}
	}
	/**
	 * Only builds a Timer when none exists, so repeated calls from touches, resume and setGridView
	 * never stack timers.
	 */
	private void startAutoScrolling() {
	
		if(scrollTimer==null){
			scrollTimer=new Timer();
			if(scrollerSchedule !=null){
				scrollerSchedule.cancel();
				scrollerSchedule=null;	
			}
			scrollerSchedule = new TimerTask() {
				
				@Override
				public void run() {
					// The strip is moved on the main thread.
					hori_sctoll.post(new Runnable() {
						@Override
						public void run() {
							moveScrollView();
						}
					});
				}
			};
			// First tick after 300 ms, then one every 50 ms: 20 ticks a second at 2 px each, about
			// 40 px per second.
			scrollTimer.schedule(scrollerSchedule,300,50);
		}
		
	}
	protected void moveScrollView() {
		// Steps the strip 2 px per tick. When the view can no longer move, the new target (scrollX
		// + 2) equals the previous one kept in lastScrollPos and is ahead of scrollX, so the strip
		// jumps back to 0. Example: end at 500, target 502 twice in a row, 502 > 500, reset.
		if(scrollPos>hori_sctoll.getScrollX() && scrollPos>1 && lastScrollPos == scrollPos ){
			hori_sctoll.smoothScrollTo(0, 0);
			scrollPos =0;
		}else{
			
			lastScrollPos = scrollPos;
			scrollPos = hori_sctoll.getScrollX()+2;
			hori_sctoll.smoothScrollTo(scrollPos, 0);
		}
		
	}
	/**
	 * 生成广告图片并加入轮播
	 */
	@SuppressLint("NewApi")
	private void getImageView(final String	str,final List<AdBean> list
			,final String link) {
		// A cached bitmap is shown at once; otherwise the view is tagged with the url and handed
		// to the async loader with no image set.
		adNum = list.size();
		num++;
		ImageView imageView = new ImageView(getActivity());
		Bitmap bitmap = lruCache.getBitmap(str);
		if (bitmap != null) {
			imageView.setImageBitmap( bitmap);
		} else {
			imageView.setTag(str);
			imageView.setImageBitmap(null);
			
			loadImage.loadBitmap(imageView,str,null);


		}
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( ! TextUtils.isEmpty(link)){
					if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
						handler.sendEmptyMessage(2);	
					} else {
						if(link.startsWith("http")){//跳转页面
						
							Bundle bundle = new Bundle();
							bundle.putString("url", link);
							AppManager.getAppManager().startActivity(getActivity(), WebActivity.class, bundle);
															
						}else if(link.startsWith("shop://")){//跳转详情
						
							String str = link.replace("shop://", "");
							startActivity(new Intent(getActivity(),CommodyDitalActivity.class)
							.putExtra("goodIds",str)
							.putExtra("list", commodyListTj));
						
						}
					} 

				}
			}
		});
		
		viewList.add(imageView);
		// Only the last ad view of a pass builds the pager adapter and dots and releases the
		// carousel.
		if(num  == list.size()){
			adapter2 = new MyViewPageAdapter(getActivity(),viewList,list);
			viewpage.setAdapter(adapter2);
			creatTag(list.size());
			isStart  = true;
			// The thread is started once per fragment; later reloads keep the same thread and the
			// ad count it was built with.
			if(thread == null){
				thread = new MyThread(list.size());
				thread.start();
			}
			
		}
		
	}
	/**
	 * Dot 0 starts selected to match page 0; each dot is 40 × 40 px with 10 px padding.
	 */
	private void creatTag(int size){
		tags = new ImageView[size];
		for (int i = 0; i < tags.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			if(i == 0){
				imageView.setImageResource(R.drawable.page_point_selected);
			}else {
				imageView.setImageResource(R.drawable.page_point_normal);
			}
			imageView.setPadding(10, 10, 10, 10);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(40, 40);
			imageView.setLayoutParams(params);
			tags[i]=imageView;
			ll_tag.addView(imageView);
		
		}
	
	}
	/**
	 * Listeners are attached only once the pager has been found in the layout.
	 */
	public void initListener(){
		if(viewpage != null){
			viewpage.setOnPageChangeListener(this);
			lin_list.setOnClickListener(this);
			text_search.setOnClickListener(this);	
			
		}
	}
	/**
	 * Sends the current pos, sleeps 4 s, then increments pos. Example: it shows page 0, then 1
	 * after 4 s; if the user lands on page 5, onPageSelected sets pos to 5 and the thread
	 * continues from there.
	 */
	public class MyThread extends Thread{
		private int size;
		
		
		public MyThread(int num) {
			this.size = num;
		}


		@Override
		public void run() {
			super.run();
			// Runs until the fragment is gone with its activity.
			while(getActivity() != null){
				
				// With one ad, or while paused, it only waits and rechecks.
				if(isStart && size > 1){
					Message msg = new Message();
					msg.what=1;
					msg.obj = pos;
					handler.sendMessage(msg);
					try {
						sleep(4000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					pos++;
				}else{
					onThreadWait();	
				}
			}
		}
	}
	/**
	 * wait needs the thread's monitor, hence the synchronized block. Waiting at most 200 ms makes
	 * a paused carousel recheck isStart about five times a second.
	 */
	private void onThreadWait(){
		try {
			synchronized (thread) {
				thread.wait(200);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		// With at most one ad, page scroll states are ignored.
		if(adNum == 1 ||adNum <=1){
			
		}else{
			switch (state) {
			// Idle resumes auto-advance; dragging pauses it while the user swipes.
			case ViewPager.SCROLL_STATE_IDLE:
				startRun();
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				stopRun();
				break;
			}
		}
	}
	private void startRun() {
		isStart =true;
		
	}
	private void stopRun() {
		isStart = false;
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	/**
	 * Example: with 3 ads, position 4 selects dot 4 % 3 = 1.
	 */
	@Override
	public void onPageSelected(int position) {
		pos = position;
		// 设置底部小点选中状态
		int currentIndex = position % listAdbean.size();

		for (int i = 0; i < tags.length; i++) {
			if (i == currentIndex) {
				tags[i].setImageResource(R.drawable.page_point_selected);
			} else {
				tags[i].setImageResource(R.drawable.page_point_normal);
			}
		}
	}
	/**
	 * Shows a loading toast when the list stops with its last item visible and isLoading is false.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(lastVisibleItem == totalItems && scrollState == SCROLL_STATE_IDLE && (!isLoading)){
			Toast.makeText(getActivity(), "加载中", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleItem=firstVisibleItem+visibleItemCount;
		totalItems=totalItemCount;
	}
	@Override
	public void onRefresh() {
		// isRefresh blocks a second refresh while one is already pending.
		if(!isRefresh){
			isRefresh =true;
			if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
				rel_img_net.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(2);
				swipeLayout.setRefreshing(false);
				isRefresh = false;
			} else {
			
					// The reload waits 3 s. Then it pauses the carousel, stops the spinner, resets
					// the tab colours and sets isLoad, so scroll paging stays blocked until the
					// new goods arrive.
					new Handler().postDelayed(new Runnable() {
						
						public void run() {
							isStart = false;
							swipeLayout.setRefreshing(false);
							isRefresh = false;//刷新结束
							setBackView();
							// page and order are reset before getAdFromService() asks for everything once.
							page =1;
							isLoad = true;
							order ="";
							getAdFromService();
						}

					}, 3000);
					
					
				
				
		}
				} 

		
		
	}
	/**
	 * Only the label colours are reset; isCheap and the arrow images keep their state.
	 */
	protected void setBackView() {
		for (TextView view : tx_list) {
			view.setTextColor(Color.BLACK);
		}
	}
	 /**
	  * Adapter for one menu page, holding up to 8 categories from a subList of listTb; a tap opens
	  * the category list with the whole listTb.
	  */
	 public class GridMeuaAdapter extends BaseAdapter{
		private TextView tx_title;
		private Context context;
		private List<TBbean> list;
		
		public GridMeuaAdapter(Context con,List<TBbean> list2){
			this.context = con;
			this.list= list2;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse their Holder, so views are looked up once per row.
			Holder holder;
			if(convertView == null){
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.meua_item_page, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.tx_title= (TextView) convertView.findViewById(R.id.tx_title);
				
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			final TBbean bean = list.get(position);
					
				ImageLoader.getInstance().displayImage(bean.cate_icon, holder.img);
					
				holder.tx_title.setText(bean.cate_name);
			
			// The click listener is set on every getView, so a recycled row opens the category now
			// bound to it.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
						handler.sendEmptyMessage(2);
					}else{
						startActivity(new Intent(getActivity(),CommodyMoreListActivity.class)
						.putExtra("id", bean.id)
						.putExtra("name", bean.cate_name)
						.putParcelableArrayListExtra("listTb",listTb)
						.putExtra("commodyTj", commodyListTj));
					}
				}
				
			});
			
			
			
			
			return convertView;
		}
		
	}
	 /**
	  * Caches a menu row's icon and title views between recycles.
	  */
	 public class Holder{

			public ImageView img;
			public TextView tx_title;
		}

}
