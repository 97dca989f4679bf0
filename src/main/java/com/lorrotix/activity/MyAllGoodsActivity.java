/*
 * Shows the goods matching the "str" search extra in a grid, fetched once through
 * AppActionImpl.GetAllGoods. The reply's "data" object is keyed "0", "1", and so on, and
 * setAdapter moves 16 entries at a time into the adapter. The scroll and touch listeners together
 * detect an upward swipe at the end of the grid and request the next 16, with isLoading blocking
 * overlapping loads. initViews must run before loadData, since it sets the layout and the handler
 * that loadData and setAdapter use.
 */
package com.lorrotix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lorrotix.R;
import com.lorrotix.adapter.AllGoodsAdapter;
import com.lorrotix.entity.AllGoodsBean;
import com.lorrotix.net.AppActionImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAllGoodsActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener,View.OnTouchListener {

	private TextView back_btn;
	private TextView main_title;
	private SwipeRefreshLayout swipeLayout;
	private GridView all_commody_grid;
	private Handler handler;
	private MyAllGoodsActivity instance;
	private String str_search;
	private AppActionImpl app;
	private Gson gson;

	/**
	 * Kept from the successful response; its keys are decimal strings starting at "0", read in
	 * order by setAdapter.
	 */
	private JSONObject alldata;
	/**
	 * Key of the first entry in the next page; it grows by 16 one second after each page is added.
	 */
	private int indexEnd = 0;
	/**
	 * Buffer for the page being added, cleared after each page; beamAllList keeps every loaded
	 * bean, in grid order, for item clicks.
	 */
	private List<AllGoodsBean> beamList = new ArrayList<AllGoodsBean>();
	private List<AllGoodsBean> beamAllList = new ArrayList<AllGoodsBean>();
	private List<JSONObject> jsonList = new ArrayList<JSONObject>();
	private AllGoodsAdapter adapter;
	private boolean isLoading = false;
	private int lastVisibleItem;
	private float x1;
    private float y1;
    private boolean isup;
    int totalItemCount;
	


	@Override
	public void initViews(Bundle savedInstanceState) {
		instance = this;
		handler = new Handler();
		gson = new Gson();
		setContentView(R.layout.all_goods_list);
	}

	@Override
	public void loadData() {
		back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		main_title = (TextView) findViewById(R.id.main_title);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout); 
		swipeLayout.setOnRefreshListener(this);
        //设置颜色属性的时候一定要注意是引用了资源文件还是直接设置16进制的颜色，因为都是int值容易搞混  
        //设置触发刷新的下拉距离  
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del),  
                Color.GREEN, Color.BLUE);  
        swipeLayout.setDistanceToTriggerSync(300);
		all_commody_grid = (GridView) findViewById(R.id.all_commody_grid);
		adapter = new AllGoodsAdapter(instance);
		all_commody_grid.setAdapter(adapter);
		all_commody_grid.setOnScrollListener(this);
		all_commody_grid.setOnTouchListener(this);
		
		str_search = getIntent().getStringExtra("str");
		
		app = new AppActionImpl(instance);
		
		// Only a non-empty search string triggers the request; otherwise the grid stays empty.
		if(!TextUtils.isEmpty(str_search) && str_search != null){
			main_title.setText(str_search);
			initData();
		}
		
		
		 all_commody_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					try {
						// Grid positions index beamAllList because pages are appended to it and to
						// the adapter in the same order; an out-of-range position ends in the
						// toast instead.
						AllGoodsBean bean = beamAllList.get(position);
						startActivity(new Intent(instance,AllCommodyDitalActivity.class).putExtra("bean", bean));
					} catch (Exception e) {
						Toast.makeText(instance, "跳转异常", Toast.LENGTH_SHORT).show();
					}
				}
			});
	}

	private void initData() {
		app.GetAllGoods(str_search, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject json) {
				try {
					int code = json.getInt("code");
					String msg = json.getString("msg");
					// A code of 1 marks success; any other code shows the server's msg instead.
					if(code == 1){
						alldata = json.getJSONObject("data");
						setAdapter();
						
					}else{
						Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(instance, "暂无数据", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Reads keys indexEnd through indexEnd+15. The first missing key throws and ends the loop,
	 * keeping the beans read before it. Example with 20 entries: the first call adds keys 0–15,
	 * and the second adds 16–19 and stops at "20". A third call adds nothing, yet indexEnd still
	 * advances by 16.
	 */
	protected void setAdapter() {
			isLoading = true;
			try {
				for(int i=indexEnd;i<indexEnd+16;i++){
				
				JSONObject jsObject = alldata.getJSONObject(""+i);
				AllGoodsBean bean = gson.fromJson(jsObject.toString(), AllGoodsBean.class);
					if(bean != null){
						beamList.add(bean);
						jsonList.add(jsObject);
					}
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
			beamAllList.addAll(beamList);
			adapter.addList(beamList);
			adapter.notifyDataSetChanged();
			
			// isLoading stays true for 1000 ms after the page is shown, so scroll triggers in that
			// second are ignored. indexEnd only advances when this runs.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					beamList.clear();
					indexEnd = indexEnd+16;
					isLoading = false;
				}
			}, 1000);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onRefresh() {
        
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {// 判断是否滑动到底
		   // Loads the next page only when the last item is visible, a new touch scroll starts,
		   // and the last finger move was upward.
		   if(totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_TOUCH_SCROLL && isup){
			   if (isLoading) {
	                // 正在加载中，不重复加载
	            } else {
		   
	            	isLoading = true;
		            setAdapter();
	            }
		   }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {//判断当前滑动的位置
		// One past the last visible position, so it equals totalItemCount exactly when the last
		// item is on screen. Example: first 10 + visible 6 = 16 with 16 items.
		lastVisibleItem = firstVisibleItem + visibleItemCount; 
        this.totalItemCount = totalItemCount;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Records where the finger went down; a move more than 30 px above that point sets isup.
		// Returning false leaves the grid free to scroll on the same touch.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
            x1 = event.getX();
            y1 = event.getY();
        }
        
        switch (event.getAction()) {
        
        case MotionEvent.ACTION_UP:
            
            break;
        case MotionEvent.ACTION_MOVE:
            float x2 = event.getX();
            float y2 = event.getY();
            if (y1 - y2 > 30) {
                isup = true;
            } else {
                isup = false;
            }
            break;
        }
        
		return false;
	}

}
