/*
 * Hosts the discovery screen by handing view creation, hidden-state changes and destruction to a
 * FaXianFragmentProxy, which it creates on the first view creation.
 */
package com.norrorix.byteacher.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FaXianFragment extends Fragment {
	private FaXianFragmentProxy proxy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		if (proxy == null) {
			proxy = new FaXianFragmentProxy(this);
		}
		Bundle data = getArguments();
		if (data != null) {
			// A true JUMP_GOODS argument sets the proxy's flag. The proxy acts on the flag only
			// while it first builds its view, and then clears it.
			if (data.getBoolean("JUMP_GOODS")) {
				proxy.jumpToGoods = true;
			}
		}
		return proxy.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Assumes onCreateView has run, since proxy is created only there.
		proxy.ondestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		proxy.onHiddenChanged(hidden);

	}

}
