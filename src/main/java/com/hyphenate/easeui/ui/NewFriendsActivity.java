/*
 * Fetches a list of new friends from the configured URL and shows it in a ListView, where tapping
 * a row opens that friend's detail screen. onCreate sets up the view and adapter, starts the fetch
 * and then wires the click listener. The fetch callback parses the reply into a BaseListModel and
 * appends its entries to the same list the adapter holds, so one notifyDataSetChanged redraws the
 * rows.
 */
package com.hyphenate.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import base.BYEduBar;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.adapter.NewFriendsAdapter;
import com.hyphenate.easeui.model.NewFriendsInfo;

import java.util.ArrayList;

import log.LogUtil;

import model.BaseListModel;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.ToastUtil;

public class NewFriendsActivity extends BaseActivity {
	private NewFriendsAdapter adapter;
	private ListView mListView;
	private TextView header;
	private ArrayList<NewFriendsInfo> list;
	private BYEduBar bar;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.tordarex_new_friends_activity);
		bar = new BYEduBar(2, this);
        bar.setTitle("新的好友");
		findViewById();
		// initView must run before getData, because the callback appends to the list and adapter
		// that initView creates.
		initView();
		getData();
		setListener();
	}
	@Override
	protected void findViewById() {
		header = (TextView) findViewById(R.id.tv_header);
		mListView = (ListView) findViewById(R.id.lv_new_friends);
	}

	@Override
	protected void initView() {
		list = new ArrayList<NewFriendsInfo>();
		adapter = new NewFriendsAdapter(NewFriendsActivity.this, list);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void getData() {
		String url = Config.getNewFriendsList();
		runFrontAnim();

		NetApi.getInstance().request(this, url, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				removeFrontAnim();
				LogUtil.e("result=" + result, "");
				Gson gson = new Gson();
				BaseListModel<NewFriendsInfo> model = gson.fromJson(result,
						new TypeToken<BaseListModel<NewFriendsInfo>>() {
						}.getType());

				// Only code 1 counts as success; any other code shows the server's message and
				// leaves the list as it was. On success, rows are appended to the list rather than
				// replacing it.
				if (model.getCode() == 1) {
					list.addAll(model.getData());
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.show(NewFriendsActivity.this, model.getMsg());
				}
			}

			@Override
			public void onFail(NetError error) {
				// A failure only removes the loading animation: the list stays empty and no
				// message is shown.
				removeFrontAnim();
			}
		});
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,int position, long arg3) {
				// The position indexes the adapter's rows, so it maps to the entry at the same
				// index in list; that entry's id goes to FriendDetailActivity under the "friendId"
				// extra.
				NewFriendsInfo info = (NewFriendsInfo) adapter.getItem(position);

				Intent intent = new Intent();
				intent.setClass(NewFriendsActivity.this,
						FriendDetailActivity.class);
				intent.putExtra("friendId", info.getFriendId());
				startActivity(intent);

			}
		});
	}
}
