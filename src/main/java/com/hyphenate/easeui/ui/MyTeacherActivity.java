/*
 * Shows the current user's teachers and opens a teacher's detail screen when a row is tapped.
 * initView creates list and the adapter that shares it, and getData appends the server's results
 * to that same list. initView must therefore run before getData. Rows whose isApp is "0" do
 * nothing when tapped. Other rows pass the teacher ID as the friendId extra to
 * FriendDetailActivity.
 */
package com.hyphenate.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import base.BYEduBar;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.adapter.MyTeacherListAdapter;
import com.hyphenate.easeui.model.MyTeacherInfo;

import java.util.ArrayList;

import log.LogUtil;

import model.BaseListModel;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.ToastUtil;

/**
 * 我的老师
 */
public class MyTeacherActivity extends BaseActivity {

    private BYEduBar bar;
    private ListView mListView;

    /**
     * Shared with the adapter. getData changes this list in place and then notifies the adapter.
     */
    private ArrayList<MyTeacherInfo> list;
    private MyTeacherListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tordarex_my_teacher_activity);
        bar = new BYEduBar(2, this);
        bar.setTitle("我的老师");
        findViewById();
        initView();
        getData();
        setListener();
    }

    @Override
    protected void findViewById() {
        mListView = (ListView) findViewById(R.id.lv_my_teacher);
    }

    @Override
    protected void initView() {
        list = new ArrayList<>();
        adapter = new MyTeacherListAdapter(this, list);
        mListView.setAdapter(adapter);
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyTeacherInfo teacher = (MyTeacherInfo) adapter.getItem(position);
                // A value of "0" marks a teacher with no app account, so no detail screen is
                // opened for that row.
                if ("0".equals(teacher.getIsApp())) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(MyTeacherActivity.this, FriendDetailActivity.class);
                intent.putExtra("friendId", teacher.getTeacherId());//用户签名
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getData() {
        String url = Config.getMyTeacherList();
        runFrontAnim();
        // The request sends no parameter map.
        NetApi.getInstance().request(this, url, new BaseNetApi.OnNetCallback<String>() {
            @Override
            public void onSuccess(String result) {
                removeFrontAnim();
                LogUtil.e("result=" + result, "");
                Gson gson = new Gson();
                BaseListModel<MyTeacherInfo> myTeacherList = gson.fromJson(result,
                        new TypeToken<BaseListModel<MyTeacherInfo>>() {}.getType());
                // A code of 1 appends the returned teachers to the list. Any other code shows the
                // server message and leaves the list empty.
                if (myTeacherList.getCode() == 1) {
                    list.addAll(myTeacherList.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(MyTeacherActivity.this, myTeacherList.getMsg());
                }
            }

            @Override
            public void onFail(NetError error) {
                // A failure only removes the loading animation, and the list stays empty.
                removeFrontAnim();
            }
        });
    }
}
