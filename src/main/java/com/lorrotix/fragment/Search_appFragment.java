/*
 * Shows saved search history and a grid of category suggestions, and passes a chosen term to the
 * host through FragmentInteraction. initViews reads the category list from the fragment arguments
 * under "listTb". loadData reads the history set from the default SharedPreferences key
 * SEARCH_CODE, shows up to ten entries and wires both grids. Picking a category stores its name in
 * the history before calling process, while picking a history entry only calls process; both need
 * a network connection and otherwise show a toast. The clean button empties the shown list and
 * stores an empty set.
 */
package com.lorrotix.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.R;
import com.lorrotix.adapter.Grid2Adapter;
import com.lorrotix.entity.TBbean;
import com.lorrotix.tools.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/*历史记录搜索界面*/
public class Search_appFragment extends BaseFragment implements OnClickListener {
	private GridAppAdapter adapter;
	private ImageView img_clean;
	/**
	 * History as shown. It is copied out of the preference set because that set must not be
	 * modified, and its order follows HashSet iteration, not search time.
	 */
	private List<String> myList=new ArrayList<String>();
	private Set<String> strList=new HashSet<String>();
	private SharedPreferences share;
	private Editor editor;
	private GridView gridview_app,gridview_all;

	public static interface FragmentInteraction {
		public void process(String value);
	}

	/**
	 * Null until setFragmentInteraction is called; until then a click only saves history.
	 */
	private FragmentInteraction listterner;

	public void setFragmentInteraction(FragmentInteraction listener) {
		listterner = listener;
	}
	
	private ArrayList<TBbean> tBbeanList;
	@Override
	public void initVariables() {
	}  
 
	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.search_app, null);
        // The fragment must be created with arguments holding a parcelable list under "listTb"; if
        // getArguments() returns null, this line throws.
        tBbeanList=getArguments().getParcelableArrayList("listTb");
		return view;
	}

	@SuppressLint("NewApi") @Override
	public void loadData(View view) {
		img_clean=(ImageView) view.findViewById(R.id.img_clean);
		img_clean.setOnClickListener(this);
		gridview_app = (GridView) view.findViewById(R.id.gridview_app);
		gridview_all = (GridView) view.findViewById(R.id.gridview_all);
		share=PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor=share.edit();
		// strList, an empty set, is returned when nothing has been saved yet.
		Set<String> list=share.getStringSet("SEARCH_CODE", strList);
		Iterator<String> list_it = list.iterator();
		while(list_it.hasNext()){
			myList.add(list_it.next());
		}
		
		if(myList!=null&&myList.size()>0){
			List<String> listData = new ArrayList<String>();
			// Keeps the first ten entries in iteration order; subList returns a view backed by the
			// original list.
			if(myList.size()>10){
				myList=myList.subList(0, 10);
			}
			adapter=new GridAppAdapter(getActivity(), myList);
			gridview_app.setAdapter(adapter);
			gridview_app.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					 String code = myList.get(position);
		             if (NetWorkUtils.isNetWorkAvailable(getActivity())) {
						if (listterner != null) {
							listterner.process(code);
						}
					} else {
						Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		if(tBbeanList!=null&&tBbeanList.size()>0){
			Grid2Adapter adapterTj=new Grid2Adapter(getActivity(), tBbeanList);
			gridview_all.setAdapter(adapterTj);
			gridview_all.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String code = tBbeanList.get(position).getCate_name();
					if (NetWorkUtils.isNetWorkAvailable(getActivity())) {
						// The stored set is rebuilt from myList, so what gets written is the shown
						// entries (at most ten) plus the new name.
						strList=new HashSet<String>(myList);
						if(!strList.contains(code)){ //不包含的话就存入文件
                            strList.add(code);
                            editor.putStringSet("SEARCH_CODE", strList);
                            // commit writes synchronously. The history grid is not refreshed, so
                            // the new entry appears the next time loadData runs.
                            editor.commit();
                        }
						if (listterner != null) {
							listterner.process(code);
						}
					} else {
						Toast.makeText(getActivity(),R.string.net_error, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	@Override
	public void initListener() {
	}
	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_clean:
			// When there is no history the adapter was never created, so this guard also keeps it
			// from being touched while null.
			if(myList!=null&&myList.size()>0){
				myList.clear();
				// Writing an empty set clears the history on disk, and notifyDataSetChanged
				// redraws the now-empty grid.
				editor.putStringSet("SEARCH_CODE", new HashSet<String>(myList));
				editor.commit();
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Built over myList itself, so clearing myList in onClick empties the grid.
	 */
	public class GridAppAdapter extends BaseAdapter {
		private Context context;
		private List<String> list;

		public GridAppAdapter(Context context, List<String> list) {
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
			// Reuses the holder stored in a recycled row's tag so findViewById runs only for new
			// rows.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.grid_search_history, null);
				holder.tx_search_his = (TextView) convertView.findViewById(R.id.tx_search_his);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String str = list.get(position);
			holder.tx_search_his.setText(str);
			return convertView;
		}

	}

	public class ViewHolder {
		public TextView tx_search_his;
	}
}
