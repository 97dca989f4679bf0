/*
 * Shows the user's account balance, validity date, gold and optional package. loadData needs the
 * views bound in initViews. It fills in the phone number, shows a "connecting" placeholder and
 * starts a Volley account query. A reply with code 1 fills the views and stores balance and
 * validity date in the shared UserConfig. A network error shows a toast, while a malformed reply
 * is only logged and leaves the placeholder. The recharge button opens CallRecordActivity.
 */
package com.lorrotix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorrotix.R;
import com.lorrotix.entity.UserConfig;
import com.lorrotix.net.AppAction;
import com.lorrotix.net.AppActionImpl;
import com.lorrotix.tools.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends BaseActivity implements View.OnClickListener {
	private TextView main_title;
	private TextView back_btn;
	private TextView pay_money;// 充值
	private TextView tv_info_account;// 账户
	private TextView balance_money;// 金额
	private TextView balance_date;// 有限期到
	private TextView balance_gold;
	private UserConfig config;
	private TextView tv_info_date;
	private TextView tv_info_pack;
	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.balance);
		config = UserConfig.instance();
		back_btn = (TextView) getView(R.id.back_btn);
		main_title = (TextView) getView(R.id.main_title);
		tv_info_account = (TextView) getView(R.id.tv_info_account);
		balance_money = (TextView) getView(R.id.balance_money);
		tv_info_date = (TextView) getView(R.id.tv_info_date);
		tv_info_pack = (TextView) getView(R.id.tv_info_pack);
		balance_date = (TextView) getView(R.id.balance_date);
		pay_money = (TextView) getView(R.id.pay_money);
		balance_gold = (TextView) getView(R.id.balance_gold);
		pay_money.setOnClickListener(this);
		back_btn.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("余额查询");
		tv_info_account.setText(config.phone);
		balance_money.setText("连接中");
		query();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.pay_money:
			AppManager.getAppManager().startActivity(this,
					CallRecordActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 查询
	 */
	private void query() {
		AppAction app = new AppActionImpl(this);
		app.AccountQuery(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					int code = response.getInt("code");
					if (code == 1) {
						JSONObject data = response.getJSONObject("data");
						// valueOf on the raw value accepts either a JSON number or a string; for
						// example, 12.5 becomes "12.5".
						String balance = String.valueOf(data.get("balance"));// 余额
						String validate = data.getString("valid_date");// 有限期到
						String gold = data.getString("gold");
						config.balance = balance;// 余额
						config.validate = Common.getDate(validate);// 有限期到
						balance_money.setText(config.balance+"元");//余额
						balance_date.setText(config.validate);//有限期
						// org.json's getString returns the text "null" for a JSON null, so that
						// value shows "0.00" just like an empty one; this branch has no "元"
						// suffix.
						if (!TextUtils.isEmpty(gold)&&gold!=null&&!"null".equals(gold)) {
							balance_gold.setText(gold+"元");
						}else{
							balance_gold.setText("0.00");
						}
						// The package block is optional; without it, tv_info_pack and tv_info_date
						// keep their layout text.
						if(data.has("package")){
							JSONObject pack = data.getJSONObject("package");
							String setmeal = pack.getString("setmeal");
							tv_info_pack.setText(setmeal);
							String exptime = pack.getString("exp_time");
							tv_info_date.setText(Common.getDate(exptime));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Called on a Volley network or server error; the views keep their current text.
				Toast.makeText(BalanceActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
