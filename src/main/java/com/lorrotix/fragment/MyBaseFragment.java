/*
 * Pages extending this class get lazyLoad() each time the pager sets their visible hint to true,
 * so it can run more than once per fragment.
 */
package com.lorrotix.fragment;

import android.support.v4.app.Fragment;

/**
 * ViewPager 页面的懒加载: 页面可见时调用 lazyLoad()。
 */
public abstract class MyBaseFragment extends Fragment {

	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = getUserVisibleHint();
		if (isVisible) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
