/*
 * Shows a grid of goods loaded page by page, either from a keyword search (GetTBCommody) when the
 * "str" extra is non-empty, or from a category listing (GetTBListCommody) keyed by the "id" extra.
 * The four sort tabs, the category popup under the title, pull-to-refresh and an upward swipe at
 * the bottom all change the shared page, order and isSearch fields, then call
 * getData/getDataSearch or their getMore variants. Each response is parsed with Gson into
 * CommodyList. Code-1 rows replace or extend the adapter's list and are copied into dataListt,
 * which item clicks index to open CommodyDitalActivity. isLoading, set by the scroll listener and
 * refresh and cleared by the callbacks, stops the scroll listener from asking for another page
 * while one is pending. Network errors post message 1 to handle, which shows a toast.
 */
package com.lorrotix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;
import com.lorrotix.R;
import com.lorrotix.adapter.GAdapter;
import com.lorrotix.custom.MyImageView;
import com.lorrotix.entity.CommodyList;
import com.lorrotix.entity.CommodyList.Data;
import com.lorrotix.entity.CommodyListTj;
import com.lorrotix.entity.TBbean;
import com.lorrotix.net.AppActionImpl;
import com.lorrotix.tools.AsynImageLoadFromService;
import com.lorrotix.tools.ImageLruCache;
import com.lorrotix.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own click, scroll, touch and refresh listener, so every handler below reads and
 * writes the same paging fields directly.
 */
public class CommodyMoreListActivity extends BaseActivity implements OnClickListener, OnScrollListener, OnTouchListener, OnRefreshListener{

	private TextView main_title;
	private TextView back_btn;
	private ImageView img_tx_right;
	
	private TextView tx_pople;
	private TextView tx_newest;
	private TextView tx_top;
	private TextView tx_price;
	
	//gridview数据
	private CommodyList commodyList;
	/**
	 * Taken from the "commodyTj" extra and passed on unchanged as the "list" extra when a product
	 * is opened.
	 */
	private CommodyListTj commodyTj;
	private GridView commody_grid;
	private MyGridviewAdapter adapter;
	
	/**
	 * Underline views, kept in the same order as tx_list, so setView can mark one tab and hide the
	 * other three.
	 */
	private List<View>  list;
	private List<TextView>  tx_list;
	
	private View view_1;
	private View view_2;
	private View view_3;
	private View view_4;
	/**
	 * Category id sent with each listing request; it is replaced when a category is picked in the
	 * popup.
	 */
	private String id;
	/**
	 * 1-based page number. Sorting, picking a category and refreshing reset it to 1, the scroll
	 * listener raises it, and a failed more-page request lowers it again.
	 */
	private int page=1;
	/**
	 * Every request, first page or later, asks for 14 items.
	 */
	private int page_size=14;
	//last visible item
	private int lastVisibleItem;
	/**
	 * Copied in onScroll; it equals lastVisibleItem only when the last row is on screen.
	 */
	int totalItemCount;
	private String name;
	private CommodyMoreListActivity instance;
	//popupwindow
	private PopupWindow popupWindow;
	/**
	 * Categories from the "listTb" extra. The popup grid's click position indexes this list.
	 */
	private ArrayList<TBbean> tBbeanList;

	/**
	 * Up and down arrows beside the price tab; setView swaps their drawables to show the price
	 * direction.
	 */
	private ImageView img1,img2;
	//isCheap
	private boolean isCheap =true;
	//request date
	private AppActionImpl app;
	//isfirst
	private boolean isFrist=true;
	/**
	 * The price tab is clicked through this container; tx_price itself has no click listener.
	 */
	private RelativeLayout rel_price;
	//isup
	private boolean isup;
	/**
	 * One Picasso tag shared by all grid image loads, so the scroll listener can pause and resume
	 * them as a group.
	 */
	private Object tag;
	/**
	 * Sort key sent with every request: "popular", "newest", "sales", "price1" or "price2".
	 */
	private String order;
	private String str=null;
	private boolean isSearch=false;
	private int search_code;
	/**
	 * Every row currently in the grid, in grid order, so an item click can look up the product at
	 * its position.
	 */
	private List<CommodyList.Data> dataListt=new ArrayList<CommodyList.Data>();
	private SwipeRefreshLayout swipeRefre;
	/**
	 * True while a delayed reload is pending, so repeated pull gestures queue only one.
	 */
	private boolean isRefresh=false;
	/**
	 * Intent extras and app are set before initView, because initView reads name and str and the
	 * first request needs app.
	 */
	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.morelist);
		instance =this;
		id =getIntent().getStringExtra("id");
		name =getIntent().getStringExtra("name");
		tBbeanList =getIntent().getParcelableArrayListExtra("listTb");
		commodyTj = (CommodyListTj) getIntent().getSerializableExtra("commodyTj");
		app =new AppActionImpl(instance);
		tag =new Object();
		initView();
	}
	/**
	 * Binds every view and listener, then sends the first request, which also picks search or
	 * category mode.
	 */
	private void initView() {
		
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setOnClickListener(this);
		if (!TextUtils.isEmpty(name)) {
			main_title.setText(name);
		}
		back_btn =(TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		tx_pople = (TextView) findViewById(R.id.tx_pople);
		tx_pople.setOnClickListener(this);
		tx_newest = (TextView) findViewById(R.id.tx_newest);
		tx_newest.setOnClickListener(this);
		tx_top = (TextView) findViewById(R.id.tx_top);
		tx_top.setOnClickListener(this);
		tx_price = (TextView) findViewById(R.id.tx_price);
		
		rel_price = (RelativeLayout) findViewById(R.id.rel_price);
		rel_price.setOnClickListener(this);
		
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		
		img1.setImageResource(R.drawable.j_1);
		img2.setImageResource(R.drawable.j_2);
		tx_list=new ArrayList<TextView>();
		tx_list.add(tx_pople);
		tx_list.add(tx_newest);
		tx_list.add(tx_top);
		tx_list.add(tx_price);
		
		view_1 = findViewById(R.id.view_1);
		view_2 = findViewById(R.id.view_2);
		view_3 = findViewById(R.id.view_3);
		view_4 = findViewById(R.id.view_4);
		list=new ArrayList<View>();
		list.add(view_1);
		list.add(view_2);
		list.add(view_3);
		list.add(view_4);
		
		commody_grid = (GridView) findViewById(R.id.commody_grid);
		commody_grid.setOnScrollListener(this);
		commody_grid.setOnTouchListener(this);
		
		img_tx_right = (ImageView) findViewById(R.id.img_tx_right);
		swipeRefre = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		swipeRefre.setOnRefreshListener(this);
		swipeRefre.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
		//设置下拉距离
		swipeRefre.setDistanceToTriggerSync(300);
		str = getIntent().getStringExtra("str");
		search_code = getIntent().getIntExtra("search_code", 1);
		 // Matches tx_pople, the tab the first request is sorted by.
		 order ="popular";
		//如果是搜索的
		if (!TextUtils.isEmpty(str)  && str != "" && str != null) {
			 main_title.setText(str);
			 // A non-empty str puts the whole screen into search mode, so sorting, paging and
			 // refresh all use GetTBCommody until a category is picked.
			 isSearch=true;
			getDataSearch(order);
		}else {
			getData(order);
		}
	}
	/**
	 * Requests page `page` of keyword results. The first code-1 answer builds the adapter; later
	 * ones replace its rows and scroll back to the top.
	 */
	private void getDataSearch(String order) {
		app.GetTBCommody(page, page_size,str, order, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Gson gson =new Gson();
				// Each response overwrites the shared commodyList field.
				commodyList = gson.fromJson(response.toString(), CommodyList.class);
				if (commodyList.getCode() == 1) {
					// isFrist stays true only until the first sort, category pick or refresh. The
					// first response builds the adapter; a later one builds it too when none has
					// been built yet, as after a sort tap before the first answer.
					if (isFrist || adapter == null) {
						setGridview(commodyList);
					}else {
						adapter.setData(commodyList.getList());
						adapter.notifyDataSetChanged();
						// dataListt is emptied here and refilled just below, so it holds only the
						// new page, the same rows the adapter now shows.
						dataListt.clear();
						// Posted so the jump to the first row runs after the grid has taken in the
						// new data.
						commody_grid.post(new Runnable() {
							@Override
							public void run() {
								commody_grid.requestFocusFromTouch();
								commody_grid.setSelection(0);
							}
						});
					}
					// For example, after the first 14-row page dataListt holds 14 entries, and
					// after a sort it holds the new 14.
					dataListt.addAll(commodyList.getList());
					// Only a code-1 response or a network error clears isLoading here. Any other
					// code leaves it set, so no more pages are requested.
					isLoading=false;
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				isLoading=false;
				handle.sendEmptyMessage(1);
			}
		});
		
	}
	/**
	 * Does the same as getDataSearch, but asks for the category listing of id.
	 */
	private void getData(String order) {
		app.GetTBListCommody(id, page, page_size, order, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Gson gson =new Gson();
				commodyList = gson.fromJson(response.toString(), CommodyList.class);
				if (commodyList.getCode() == 1) {
					if (isFrist || adapter == null) {
						setGridview(commodyList);
					}else {
						adapter.setData(commodyList.getList());
						adapter.notifyDataSetChanged();
						dataListt.clear();
						commody_grid.post(new Runnable() {
							@Override
							public void run() {
								commody_grid.requestFocusFromTouch();
								commody_grid.setSelection(0);
							}
						});
					}
					dataListt.addAll(commodyList.getList());
					isLoading=false;
				}

			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				isLoading=false;
				handle.sendEmptyMessage(1);
			}
		});
	}
	/**
	 * The adapter wraps the response's own list object, so later addData calls grow that list in
	 * place.
	 */
	protected void setGridview(CommodyList commodyList) {
		adapter = new MyGridviewAdapter(this,commodyList.getList());
		commody_grid.setAdapter(adapter);
		commody_grid.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Without a connection, no detail screen is opened; message 1 shows the
						// network-error toast.
						if (!NetWorkUtils.isNetWorkAvailable(instance)) {
							handle.sendEmptyMessage(1);
						}else{
							// Grid position and dataListt index match because both are filled from
							// the same response lists in the same order.
							startActivity(new Intent(CommodyMoreListActivity.this,CommodyDitalActivity.class)
									              .putExtra("goodIds",dataListt.get(position).getID())
									              .putExtra("list",commodyTj));
						}
					}
				});
	}

	/**
	 * Cached child views of one grid cell, stored as the cell's tag so recycled cells skip
	 * findViewById.
	 */
	public class Holder{
		public ProgressBar progress;
		public MyImageView img;
		public TextView tx_title, tx_people_num, tx_money, tx_money_num,quan;
		public ImageView img_small_icon;
	}
	
	public class MyGridviewAdapter extends BaseAdapter{
		
		private List<CommodyList.Data> list;
		private Context context;
		private AsynImageLoadFromService imageLoader;
		private DisplayImageOptions options;
		private ImageLruCache lruCache;
		private boolean state=false;

		public MyGridviewAdapter(Context con,List<Data> list){
			this.context=con;
			this.list=list;
		}
		public void setScrollState(boolean state){
			this.state =state;
		}
		public void updateUI(){
		}
		/**
		 * Empties the list being shown, then adopts data as the backing list, so later addData
		 * calls extend data itself.
		 */
		public void setData(List<Data> data) {
			list.clear();
			list=data;
		}
		/**
		 * Appends the next page after the rows already shown.
		 */
		public void addData(List<Data> data) {
			list.addAll(data);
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
			// Row ids are just positions.
			return position;
		}

		@SuppressLint("NewApi") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder ;
			if (convertView == null) {
				holder=new Holder();
				convertView=LayoutInflater.from(context).inflate(R.layout.commodylistitem,null);
				holder.img= (MyImageView) convertView.findViewById(R.id.img);
				holder.tx_title = (TextView) convertView.findViewById(R.id.tx_title);
				holder.tx_money = (TextView) convertView.findViewById(R.id.tx_money);
				holder.quan = (TextView) convertView.findViewById(R.id.quan);
				holder.tx_people_num = (TextView) convertView.findViewById(R.id.tx_people_num);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
				holder.tx_money_num = (TextView) convertView.findViewById(R.id.tx_money_num);
				holder.img_small_icon = (ImageView) convertView.findViewById(R.id.img_small_icon);
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			Data data = list.get(position);
			if (data != null) {
				if (data.getPic() != null) {
					holder.progress.setVisibility(View.GONE);
					String url =data.getPic();
					if (!url.startsWith("http")) {
						url="https:"+url;
					}
					// Decoded at 300x300 in RGB_565, 2 bytes per pixel, so each image takes
					// 300*300*2 = 180,000 bytes. The shared tag lets scrolling pause these loads.
					Picasso.with(context).load(url).resize(300, 300).centerCrop().config(Bitmap.Config.RGB_565).tag(tag).into(holder.img);
				}
				holder.tx_title.setText(data.getD_title());
				// Only the string "1" selects the first label and the tm icon; any other value
				// gets the tb icon and the second label.
				if (data.getIsTmall().equals("1")) {
					holder.tx_money.setText("天猫价 ");
					holder.img_small_icon.setImageResource(R.drawable.tm);
				}else {
					holder.img_small_icon.setImageResource(R.drawable.tb);
					holder.tx_money.setText("淘宝价 ");
				}
				holder.tx_money_num.setText("¥"+data.getOrg_Price());
				String num = data.getQuan_price();
				if (TextUtils.isEmpty(num)) {
					holder.quan.setVisibility(View.GONE);
				}else {
					// recycled rows may have hidden the coupon text
					holder.quan.setVisibility(View.VISIBLE);
					holder.quan.setText("可抵扣 ¥"+data.getQuan_price());
				}
				holder.tx_people_num.setText(data.getSales_num()+" 人已买");
			}
			return convertView;
		}
	}
	/**
	 * Empty; all loading starts from initView and the listeners.
	 */
	@Override
	public void loadData() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.main_title:
			showPopuwindow();
			break;
		// Each sort tab sets isFrist false and page to 1, so the answer replaces the adapter's
		// rows instead of building a new adapter.
		case R.id.tx_pople:
			isFrist=false;
			setView(view_1,tx_pople);
			order ="popular";
			page=1;
			if (isSearch) {
				getDataSearch(order);
			}else {
				getData(order);
			}
			break;
		case R.id.tx_newest:
			isFrist=false;
			setView(view_2,tx_newest);
			order ="newest";
			page=1;
			if (isSearch) {
				getDataSearch(order);
			}else {
				getData(order);
			}
			break;
		case R.id.tx_top:
			isFrist=false;
			setView(view_3,tx_top);
			order ="sales";
			page=1;
			if (isSearch) {
				getDataSearch(order);
			}else {
				getData(order);
			}
			break;
		// Successive taps alternate between "price1" and "price2". setView runs before isCheap
		// flips, so the arrows show the direction being requested. The first tap sends "price1"
		// with arrows j_1/j_2_1; the next sends "price2" with j_1_1/j_2.
		case R.id.rel_price:
			isFrist=false;
			setView(view_4,tx_price);
			page=1;
			if (isCheap) {
				order = "price1";
				if (isSearch) {
					getDataSearch(order);
				}else {
					getData(order);
				}
				isCheap=!isCheap;
			}else {
				order = "price2";
				if (isSearch) {
					getDataSearch(order);
				}else {
					getData(order);
				}
				isCheap=!isCheap;
			}
			break;
		// Close label inside the popup; it dismisses the popup and resets the title icon.
		case R.id.tx_hidepopuwindow:
			popupWindow.dismiss();
			img_tx_right.setImageResource(R.drawable.setting_biao2_1);
			break;
		default:
			break;
		}
	}
	/**
	 * Shows only underline v, colours tab tx red and the rest black, and shows price arrows only
	 * when tx is the price tab; otherwise both arrows are neutral.
	 */
	private void setView(View v,TextView tx) {
		if (list == null ||list.size() == 0 || tx_list == null || tx_list.size() == 0) {
			return;
		}
		for (View view : list) {
			if (view == v) {
				v.setVisibility(View.VISIBLE);
			}else {
				view.setVisibility(View.GONE);
			}
		}
		for (TextView tx_view : tx_list) {
			if (tx == tx_view) {
				tx.setTextColor(Color.RED);
			}else {
				tx_view.setTextColor(Color.BLACK);
			}
			if (tx == tx_price) {
				if (isCheap) {
					img1.setImageResource(R.drawable.j_1);
					img2.setImageResource(R.drawable.j_2_1);
				}else {
					img1.setImageResource(R.drawable.j_1_1);
					img2.setImageResource(R.drawable.j_2);
				}
			}else {
				img1.setImageResource(R.drawable.j_1);
				img2.setImageResource(R.drawable.j_2);
			}
		}
	}


	/**
	 * If the popup is already showing, only the icon changes. Otherwise a new popup is built from
	 * tBbeanList and dropped below the title.
	 */
	private void showPopuwindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			img_tx_right.setImageResource(R.drawable.setting_biao2_2);
		}else {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(instance).
					inflate(R.layout.meualist, null);
			GridView gridview_meua = (GridView) layout.findViewById(R.id.gridview_meua);
			GAdapter adapter =new GAdapter(this, tBbeanList);
			gridview_meua.setAdapter(adapter);
			gridview_meua.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long l) {
					if (!NetWorkUtils.isNetWorkAvailable(instance)) {
						handle.sendEmptyMessage(1);
					}else{
						// A category pick leaves search mode, uses the category request with
						// "popular" and reuses the existing adapter.
						id =tBbeanList.get(position).id;
						isFrist=false;
						isSearch=false;
						setView(view_1,tx_pople);
						order ="popular";
						page=1;
						getData("popular");
						// The title switches from the keyword or the passed name to the chosen
						// category's name.
						main_title.setText(tBbeanList.get(position).cate_name);
						img_tx_right.setImageResource(R.drawable.setting_biao2_1);
						popupWindow.dismiss();
					}
				}
			});
			TextView tx_hidepopuwindow =(TextView) layout.findViewById(R.id.tx_hidepopuwindow);
			tx_hidepopuwindow.setOnClickListener(this);
			// 创建一个PopuWidow对象
			popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, 
					LayoutParams.WRAP_CONTENT);
			// 使其聚集
			popupWindow.setFocusable(true);
			// 设置允许在外点击消失
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			//获取main_title再屏幕上的位置
			int[] location = new int[2];
			main_title.getLocationOnScreen(location);
			// 设置窗口的显示位置
			popupWindow.showAsDropDown(main_title);
			img_tx_right.setImageResource(R.drawable.setting_biao2_2);
			
			
		}
		}


	/**
	 * A new page is requested only when the last row is on screen, a touch scroll starts, the last
	 * move went up by more than 30 px and no page is pending.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// For example, firstVisibleItem 8 plus 6 visible gives lastVisibleItem 14, which equals a
		// total of 14, so the end has been reached.
		if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			if (isup) {
				if (!isLoading) {
					isLoading = true;
					page ++;
					if (isSearch) {
						getMoreDataSearch(order);
					}else {
						getMoreData(order);
					}
				}
			}
		}
		// Image loads pause while the grid is being dragged or flung and resume when it stops.
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			Picasso.with(instance).resumeTag(tag);
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			Picasso.with(instance).pauseTag(tag);
			break;
		case SCROLL_STATE_FLING:
			Picasso.with(instance).pauseTag(tag);
			break;

		default:
			break;
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// This is a count, one past the index of the last visible row, so it can be compared with
		// totalItemCount.
		lastVisibleItem = firstVisibleItem + visibleItemCount;  
		this.totalItemCount = totalItemCount;
	}
	/**
	 * True while a page request is pending or refresh is reloading; the scroll listener then
	 * requests nothing.
	 */
	boolean isLoading;
	/**
	 * Fetches page `page` of the keyword results and appends it. Code 4009 shows the no-data toast
	 * and leaves page raised.
	 */
	private void getMoreDataSearch(String order) {
		app.GetTBCommody(page, page_size,str,order, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Gson gson =new Gson();
				commodyList = gson.fromJson(response.toString(), CommodyList.class);
				if (commodyList.getCode() == 1) {
					adapter.addData(commodyList.getList());
					adapter.notifyDataSetChanged();
					dataListt.addAll(commodyList.getList());
				}else if (commodyList.getCode() == 4009) {
					Toast.makeText(instance,R.string.no_data, Toast.LENGTH_SHORT).show();
				}
				// isLoading stays true for 2000 ms after each answer, so a swipe within that time
				// requests nothing.
				handle.postDelayed(new Runnable() {
					@Override
					public void run() {
						isLoading = false;
					}
				}, 2000);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The page raised for this request is taken back, so the next swipe asks for it again.
				page--;
				isLoading = false;
				handle.sendEmptyMessage(1);
			}
		});
	}
	/**
	 * Does the same as getMoreDataSearch for the category listing of id.
	 */
	private void getMoreData(String order) {
		app.GetTBListCommody(id, page, page_size, order, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Gson gson =new Gson();
				commodyList = gson.fromJson(response.toString(), CommodyList.class);
				if (commodyList.getCode() == 1) {
					adapter.addData(commodyList.getList());
					adapter.notifyDataSetChanged();
					dataListt.addAll(commodyList.getList());
				}else if (commodyList.getCode() == 4009) {
					Toast.makeText(instance,R.string.no_data, Toast.LENGTH_SHORT).show();
				}
				handle.postDelayed(new Runnable() {
					@Override
					public void run() {
						isLoading = false;
					}
				}, 2000);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The page raised for this request is taken back, so the next swipe asks for it again.
				page--;
				isLoading = false;
				handle.sendEmptyMessage(1);
			}
		});
	}
	/**
	 * Position where the current touch went down; onTouch compares later moves against it.
	 */
	private float x1;
	private float y1;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x1 = event.getX();
			y1 = event.getY();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			float x2 = event.getX();
			float y2 = event.getY();
			if (y1 - y2 > 30) { 
				isup =true;
			} else {
				isup = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return false;
	}
	/**
	 * Recycles the bitmap of each direct grid child that is an ImageView before the activity is
	 * torn down.
	 */
	@Override
	protected void onDestroy() {
		int count =commody_grid.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = commody_grid.getChildAt(i);
			if (view instanceof ImageView) {
				releaceImage((ImageView) view);
			}
		}
		System.gc();
		super.onDestroy();
	}
	/**
	 * Recycles the view's bitmap unless it is already recycled.
	 */
	private void releaceImage(ImageView view) {
		if (view != null) {
			Drawable drawable = view.getDrawable();
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap bm = bd.getBitmap();
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}

		}
	}
	/**
	 * Created on the main thread. Message 1 shows the network-error toast; any other message is
	 * ignored.
	 */
	public Handler handle =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(instance, R.string.net_error, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

	};
	/**
	 * After a 3000 ms delay it stops the spinner and reloads page 1 with the current order, in
	 * search or category mode. isRefresh keeps further pulls from queuing another reload
	 * meanwhile.
	 */
	@Override
	public void onRefresh() {
		if (!isRefresh) {
			isRefresh=true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeRefre.setRefreshing(false);
					isRefresh=false;
					isFrist=false;
					// Paging is blocked until the reload response arrives or fails and clears
					// isLoading, so a page from the old list cannot be appended.
					isLoading=true;
					page=1;
					if (isSearch) {
						getDataSearch(order);
					}else {
						getData(order);
					}
				}
			}, 3000);
		}
	}
}
