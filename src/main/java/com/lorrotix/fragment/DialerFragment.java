/*
 * The public handler records each network message in netState before it checks for views. A
 * message that arrives before the view exists therefore still decides the hint that loadData
 * shows. Dial-pad messages are dropped until loadData has found dialer_num.
 */
package com.lorrotix.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrotix.R;

/**
 * 拨号页: 999 显示拨号盘, 998 和 909 收起; 901 显示无网络提示, 902 隐藏。
 */
public class DialerFragment extends BaseFragment {

	public LinearLayout dialer_num;
	private TextView network_state;
	/** 最近一次的 901 或 902, 页面的 view 重建时照它显示 */
	private int netState;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Stored before the null check, so the state is kept while there is no view.
			if (msg.what == 901 || msg.what == 902) {
				netState = msg.what;
			}
			if (dialer_num == null) {
				return;
			}
			switch (msg.what) {
			case 999:
				dialer_num.setVisibility(View.VISIBLE);
				break;
			case 998:
			case 909:
				dialer_num.setVisibility(View.GONE);
				break;
			case 901:
			case 902:
				showNetState();
				break;
			}
		}
	};

	@Override
	public void initVariables() {
	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dialer, container, false);
	}

	@Override
	public void loadData(View view) {
		dialer_num = (LinearLayout) view.findViewById(R.id.dialer_num);
		network_state = (TextView) view.findViewById(R.id.network_state);
		// Applies the last stored state; with no message yet netState is 0, which hides the hint.
		showNetState();
	}

	private void showNetState() {
		// Only 901 shows the hint; 902 and the initial 0 both hide it.
		network_state.setVisibility(netState == 901 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void initListener() {
	}
}
