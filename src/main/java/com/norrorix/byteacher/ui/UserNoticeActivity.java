/*
 * Shows the received notices in a single UserNoticeBaseFragment under a white title bar titled for
 * received notices. initData adds the fragment on first call and then shows it, and updateView
 * removes it so the next initData builds a fresh one.
 */
package com.norrorix.byteacher.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import base.BYEduBar;
import base.BaseActivity;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.fragment.UserNoticeBaseFragment;

import utils.IdUtils;

public class UserNoticeActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private BYEduBar bar;

    /**
     * Never assigned in this class, so the fragment always receives 0 as its "currentPosition"
     * argument.
     */
    private int currentPosition;
    private Fragment fragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tordarex_activity_user_notice);
        initVars();
        initData();
    }

    /**
     * 初始化变量
     */
    private void initVars() {
        context = this;
        bar = new BYEduBar(2, this);
        bar.setBackgroundColor(context.getResources().getColor(R.color.white));
        bar.setTitleColor(context.getResources().getColor(R.color.black));
        bar.setTitle("收到的通知");
        bar.setBackButtonRes(R.drawable.tordarex_back);
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initView() {

    }

    protected void initData() {
        if (fragment == null) {
            fragment = new UserNoticeBaseFragment();
            addFragment(fragment);
        }
        showFragment(fragment);
    }

    /**
     * Arguments are set before the transaction commits, so the fragment has them when it is
     * attached to ll_content.
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.ll_content, fragment);
        Bundle bundle = new Bundle();
        bundle.putInt("currentPosition", currentPosition);
        fragment.setArguments(bundle);
        ft.commitAllowingStateLoss();
    }

    /**
     * Hiding and then showing in the same transaction leaves the fragment visible; show runs even
     * when fragment is null.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            ft.hide(fragment);
        }
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // The back view's id is resolved by name through IdUtils rather than from the generated R
        // class.
        if (v.getId() == IdUtils.getId("layout_back_two", context)) {
            finish();
        }
    }

    /**
     * Removes the current fragment and clears the field so initData creates and adds a new one
     * with fresh arguments.
     */
    public void updateView() {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        fragment = null;
        initData();
    }
}
