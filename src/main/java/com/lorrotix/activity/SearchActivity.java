/*
 * Search screen with a text field and two buttons. One button opens MyAllGoodsActivity with the
 * text; the other, like a word picked in the embedded Search_appFragment, goes through process to
 * CommodyMoreListActivity. The listTb category list this screen was started with is handed on to
 * both the fragment and the result list, and the commodyTj extra is passed to the result list.
 */
package com.lorrotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrotix.R;
import com.lorrotix.fragment.Search_appFragment;

/**
 * 搜索: 搜本站商品或全网商品; 下面是搜索历史和推荐词。
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
		Search_appFragment.FragmentInteraction {

	private EditText ed_tx;

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.search_act);
		initTitle("搜索");
		ed_tx = (EditText) getView(R.id.ed_tx);
		getView(R.id.tx_search_start).setOnClickListener(this);
		getView(R.id.tx_search_all).setOnClickListener(this);
	}

	@Override
	public void loadData() {
		Search_appFragment fragment = new Search_appFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList("listTb", getIntent().getParcelableArrayListExtra("listTb"));
		fragment.setArguments(args);
		fragment.setFragmentInteraction(this);
		// replace keeps a single fragment in view_layout even when one is already there.
		getSupportFragmentManager().beginTransaction().replace(R.id.view_layout, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so input made only of spaces counts as empty and shows the prompt instead of
		// starting a search.
		String str = ed_tx.getText().toString().trim();
		if (TextUtils.isEmpty(str)) {
			Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.tx_search_all) {
			startActivity(new Intent(this, MyAllGoodsActivity.class).putExtra("str", str));
		} else {
			process(str);
		}
	}

	@Override
	public void process(String value) {
		startActivity(new Intent(this, CommodyMoreListActivity.class)
				.putExtra("str", value)
				.putParcelableArrayListExtra("listTb", getIntent().getParcelableArrayListExtra("listTb"))
				.putExtra("commodyTj", getIntent().getSerializableExtra("commodyTj")));
	}
}
