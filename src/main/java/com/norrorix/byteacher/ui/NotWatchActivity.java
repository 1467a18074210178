/*
 * Activity with empty view hooks, so it sets up no views.
 */
package com.norrorix.byteacher.ui;

import base.BaseActivity;

public class NotWatchActivity extends BaseActivity  {

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {

	}

}
