/*
 * Lists the chat groups the user belongs to and opens a group chat when a row is tapped. The list
 * first shows the groups cached by the chat SDK. A pull-to-refresh then fetches the joined groups
 * from the server on a worker thread. The result is reported to handler, which runs on the main
 * thread: it either rebuilds the list and count from the SDK cache or, on an SDK error, reports a
 * state change and closes the screen.
 */
package com.hyphenate.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import base.BYEduBar;
import base.TordarexAppProxy;
import base.BaseActivity;

import com.tordarex.baiyilib.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.adapter.GroupAdapter;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

import widgets.AbPullToRefreshView;

public class GroupsActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener {

    private BYEduBar bar;

    private ListView mListView;
    private AbPullToRefreshView mPullRefreshView;
    private TextView tvTotal;
    private GroupAdapter groupAdapter;
    /**
     * Groups as cached locally by the chat SDK. It is reloaded and replaced after each successful
     * server fetch.
     */
    protected List<EMGroup> grouplist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_group_activity);
        bar = new BYEduBar(2,GroupsActivity.this);
        bar.setTitle("我的群聊");
        findViewById();
    }

    @Override
    protected void findViewById() {
        mListView = (ListView) findViewById(R.id.group_list);
        mPullRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        mPullRefreshView.setOnHeaderRefreshListener(this);
        // Starts the header refresh as soon as the screen opens, so the cached list is followed by
        // a server fetch.
        mPullRefreshView.headerRefreshing();//打开就刷新
        mPullRefreshView.setLoadMoreEnable(false);

        grouplist = EMClient.getInstance().groupManager().getAllGroups();
        // The count shown is taken from the cached list size at this point, for example "我共有3个群聊"
        // for three groups.
        tvTotal.setText("我共有"+grouplist.size()+"个群聊");
        groupAdapter = new GroupAdapter(GroupsActivity.this, 1, grouplist);
        mListView.setAdapter(groupAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                EMGroup group =groupAdapter.getItem(position);
                Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
                // it is group chat
                intent.putExtra("chatType", 2);
                intent.putExtra("userName", group.getGroupName());
                intent.putExtra("userId", group.getGroupId());
                startActivityForResult(intent, 0);

            }
        });
    }

    @Override
    protected void initView() {

    }

    /**
     * Created while the activity is being built on the main thread, so messages are handled on the
     * UI thread. What 0 means success and 1 means the server fetch failed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The refresh indicator is stopped for every message, including failures.
            mPullRefreshView.onHeaderRefreshFinish();
            switch (msg.what) {
                case 0:

                    refresh();

                    break;
                case 1:
                    // After a failed fetch the app proxy is notified of a state change and the
                    // screen closes.
                    TordarexAppProxy.getInstance().logStateChange();
                    finish();
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // getJoinedGroupsFromServer is a blocking network call, so it runs on its own thread and
        // reports its result only through handler.
        new Thread() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    handler.sendEmptyMessage(0);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    private void refresh() {
        // A new adapter is built over the reloaded list, because the old adapter still holds the
        // previous list object.
        grouplist = EMClient.getInstance().groupManager().getAllGroups();
        tvTotal.setText("我共有"+grouplist.size()+"个群聊");
        groupAdapter = new GroupAdapter(GroupsActivity.this, 1, grouplist);
        mListView.setAdapter(groupAdapter);
        groupAdapter.notifyDataSetChanged();
    }

}
