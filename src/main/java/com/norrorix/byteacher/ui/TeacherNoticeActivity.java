/*
 * Hosts a notice screen with two tabs switched by a radio group: received notices are shown by a
 * UserNoticeBaseFragment and sent notices by a TeacherNoticeBaseFragment, both placed in the same
 * ll_content container. onCreate binds the views, wires the listeners, then calls initData to show
 * the fragment for whichever radio button is checked. Each fragment is created on first use and
 * afterwards only hidden and shown, so its state survives tab switches. updateView discards both
 * fragments and rebuilds the checked one, and the add icon opens AddNoticeActivity.
 */
package com.norrorix.byteacher.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import base.BaseActivity;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.fragment.TeacherNoticeBaseFragment;
import com.norrorix.byteacher.ui.fragment.UserNoticeBaseFragment;

public class TeacherNoticeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private Context context;
    // 返回，添加按钮
    private ImageView iv_notice_back, iv_notice_add;
    // RadioGroup
    private RadioGroup rg_notice;
    // 复选按钮切换接收者，发出者
    private RadioButton rb_notice_receive, rb_notice_send;
    // 传给Fragment的当前位置
    private int currentPosition;
    // 基础Fragment，接收者
    private Fragment receiveFragment;
    // 基础Fragment，发送者
    private Fragment sendFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tordarex_activity_teacher_notice);
        // findViewById must run before setListener and initData, because both dereference the view
        // fields it fills.
        initVars();
        findViewById();
        setListener();
        initData();
    }

    /**
     * 初始化变量
     */
    private void initVars() {
        context = this;
    }

    @Override
    protected void findViewById() {
        iv_notice_back = (ImageView) findViewById(R.id.iv_notice_back);
        rg_notice = (RadioGroup) findViewById(R.id.rg_notice);
        rb_notice_receive = (RadioButton) findViewById(R.id.rb_notice_receive);
        rb_notice_send = (RadioButton) findViewById(R.id.rb_notice_send);
        iv_notice_add = (ImageView) findViewById(R.id.iv_notice_add);
    }

    @Override
    protected void initView() {

    }

    /**
     * Hides both fragments first so only the selected tab stays visible, then either adds the
     * checked tab's fragment with its arguments on first use or shows the existing one; if neither
     * button is checked nothing is shown.
     */
    protected void initData() {
        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        hideAllFragment(fTransaction);
        if (rb_notice_receive.isChecked()) {
            if (receiveFragment == null) {
                receiveFragment = new UserNoticeBaseFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("currentPosition", currentPosition);
                receiveFragment.setArguments(bundle);
                fTransaction.add(R.id.ll_content, receiveFragment);
            } else {
                fTransaction.show(receiveFragment);
            }
        } else if (rb_notice_send.isChecked()) {
            if (sendFragment == null) {
                sendFragment = new TeacherNoticeBaseFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("currentPosition", currentPosition);
                sendFragment.setArguments(bundle);
                fTransaction.add(R.id.ll_content, sendFragment);
            } else {
                fTransaction.show(sendFragment);
            }
        }
        // commitAllowingStateLoss lets this run from a listener even after the activity state has
        // been saved, at the cost of the change being dropped on restore.
        fTransaction.commitAllowingStateLoss();
    }

    /**
     * Null checks are needed because each fragment is created lazily, so one or both may not exist
     * yet.
     */
    private void hideAllFragment(FragmentTransaction fragmentTransaction) {
        if (receiveFragment != null) {
            fragmentTransaction.hide(receiveFragment);
        }
        if (sendFragment != null) {
            fragmentTransaction.hide(sendFragment);
        }
    }

    protected void setListener() {
        // 返回，
        iv_notice_back.setOnClickListener(this);
        // 添加
        iv_notice_add.setOnClickListener(this);
        // 监听通知切换
        rg_notice.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_notice_back) {
            finish();
        } else if (v.getId() == R.id.iv_notice_add) {
            startActivity(new Intent(this, AddNoticeActivity.class));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both branches do the same thing, since initData reads the checked state itself rather
        // than using checkedId.
        if (checkedId == R.id.rb_notice_receive) {
            initData();
        } else if (checkedId == R.id.rb_notice_send) {
            initData();
        }
    }

    /**
     * Removes both fragments and clears the fields so initData builds a fresh fragment for the
     * checked tab; the other tab's fragment is rebuilt only when that tab is next selected.
     */
    public void updateView() {
        FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
        if (receiveFragment != null) {
            removeTransaction.remove(receiveFragment);
        }
        if (sendFragment != null) {
            removeTransaction.remove(sendFragment);
        }
        removeTransaction.commitAllowingStateLoss();
        receiveFragment = null;
        sendFragment = null;
        initData();
    }
}
