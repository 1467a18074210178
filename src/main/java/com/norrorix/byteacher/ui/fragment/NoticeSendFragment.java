/*
 * Shows the notices the user has sent, reusing NoticeFragment's requests, paging, receiver and
 * failure handling. It overrides only the endpoint, the list styling, response parsing and row
 * taps. Responses are parsed as NoticeSendModel and shown through its own adapter field, which has
 * the same name as the parent's and takes the parent's place in this class's methods.
 */
package com.norrorix.byteacher.ui.fragment;

import adapter.NoticeSendAdapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import base.BaseActivity;
import base.Config;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.WebViewActivtiy;
import com.google.gson.Gson;

import java.util.List;

import log.LogUtil;

import model.NoticeSendData;
import model.NoticeSendInfo;
import model.NoticeSendModel;

import utils.DeviceUtils;

public class NoticeSendFragment extends NoticeFragment {

	protected NoticeSendAdapter adapter;

	@Override
	protected void initViews() {

		// The superclass is passed because the view fields filled here, shop_column_prv and
		// listView, are declared in NoticeFragment.
		initViewByReflect(NoticeSendFragment.this.getClass().getSuperclass(),
				root);

		shop_column_prv.setPullRefreshEnable(true);
		shop_column_prv.setLoadMoreEnable(true);
		shop_column_prv.setOnHeaderRefreshListener(this);
		shop_column_prv.setOnFooterLoadListener(this);
		listView.setDivider(new ColorDrawable(Color.parseColor("#f2f2f4")));
		// The divider is 10 density-independent pixels, for example 20 px on a screen with density
		// 2.0.
		listView.setDividerHeight((int) (10 * DeviceUtils.getDensity(getActivity())));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onSuccess(String result) {
		LogUtil.e(result);
		Gson gson = new Gson();
		NoticeSendModel model = gson
				.fromJson(result, NoticeSendModel.class);
		if (model.getCode() == 1) {
			NoticeSendData info = model.getData();
			List<NoticeSendInfo> infos = info.getItems();
			// This follows the same page logic as the parent: the last page turns off load-more,
			// an empty first page shows the empty state, and page 1 replaces rows while later
			// pages append.
			if (info.getTotalPages() == page) {
				shop_column_prv.setLoadMoreEnable(false);
			}
			if (infos.size() == 0 && page == 1) {
				if (adapter != null) {
					adapter.clear();
				}
				shop_column_prv.onHeaderRefreshFinish();
				emptyData(R.drawable.null_notice, "暂时还没有发公告哦~");
			} else if (adapter == null) {
				adapter = new NoticeSendAdapter(
						getActivity(), infos);
				listView.setAdapter(adapter);
				shop_column_prv.onHeaderRefreshFinish();
			} else {
				if (page == 1) {
					adapter.clear();
					adapter.add(infos);
					shop_column_prv.onHeaderRefreshFinish();
					shop_column_prv.setLoadMoreEnable(true);
				} else {
					adapter.add(infos);
					shop_column_prv.onFooterLoadFinish();
				}
			}
		} else {
			Toast.makeText(getActivity(), model.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
		removeFrontAnim(root);

	}

	@Override
	protected String getURL() {
		return Config.URL_SEND_NOTICE();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This reads from this class's own adapter, which is the one this class's onSuccess fills.
		NoticeSendInfo item = adapter.getItem(position);
		item.setIsLook(1);
		adapter.notifyDataSetChanged();
		String url = item.getUrl();
		String title = item.getTitle();
		Intent intent = new Intent(getActivity(), WebViewActivtiy.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		getActivity().startActivity(intent);
		updateLook(item.getNoticeId());

	}

}
