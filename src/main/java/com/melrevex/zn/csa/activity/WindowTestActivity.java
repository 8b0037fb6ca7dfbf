/*
 * Shows the popup detail-window layout as a full screen; all other setup hooks are left empty.
 */
package com.melrevex.zn.csa.activity;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;

public class WindowTestActivity extends BaseActivity {
	@Override
	protected void setAllClick() {

	}

	@Override
	protected void process() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void loadView() {
		setContentView(R.layout.pop_csarenyangdetailwindow);
	}
}
