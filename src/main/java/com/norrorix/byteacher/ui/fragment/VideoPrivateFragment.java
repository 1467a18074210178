/*
 * Reuses the public video list with the private video URL, puts the category bar at a different
 * header offset, and hides the search area.
 */
package com.norrorix.byteacher.ui.fragment;

import android.view.View;

import base.Config;

import utils.IdUtils;

public class VideoPrivateFragment extends VideoPublicFragment {

	public VideoPrivateFragment() {
		this.url = Config.getprivateVideo();
	}

	@Override
	protected void addHeader() {
		recycler_view.addHeaderView(mRadioGroup, -54);
		mRootView.findViewById(IdUtils.getId("search_root", getActivity()))
				.setVisibility(View.GONE);

	}

}
