/*
 * Hosts one JiFenExchangeFragment in the ll_content container under a title bar whose right icon
 * opens MyIntegralActivtiy. onCreate sets TAG, builds the bar and wires the icon, then initData
 * creates and adds the fragment the first time and shows it on every call. The fragment field is
 * what keeps repeated initData calls from adding a second copy.
 */
package com.norrorix.byteacher.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import base.BYEduBar;
import base.BaseActivity;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.fragment.JiFenExchangeFragment;

import utils.IdUtils;

/**
 * Desc : 积分兑换Activity
 */
public class JiFenExchangeActivity extends BaseActivity implements View.OnClickListener {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the inherited field already holds this name while the base
        // class's onCreate runs.
        TAG = "JiFenExchange";
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.tordarex_shop_myorder_activity);
        bar = new BYEduBar(4, this);
        bar.setBackgroundColor(context.getResources().getColor(IdUtils.getColorId("faxian_tab_background", context)));
        bar.setTitleColor(context.getResources().getColor(IdUtils.getColorId("white", context)));
        bar.setTitle("积分换购");

        bar.setBackButtonRes(IdUtils.getDrawableId("back", context));
        ImageView settingIv_right = bar.getSettingIcon();
        settingIv_right.setImageResource(IdUtils.getDrawableId("tordarex_search", this));
        settingIv_right.setOnClickListener(this);

        initData();
    }

    private BYEduBar bar;

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initView() {

    }

    protected void initData() {
        // Creates and adds the fragment only once; later calls go straight to showing it.
        if (fragment == null) {
            //加载数据
            fragment = new JiFenExchangeFragment();
            addFragment(fragment);
        }
        showFragment(fragment);

    }

    private JiFenExchangeFragment fragment;

    private void addFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(IdUtils.getId("ll_content", context), fragment);
        // commit only schedules the transaction, so the show transaction from showFragment is
        // queued after this add.
        ft.commit();
    }

    /**
     * 显示fragment
     */
    public void showFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        if (fragment != null) {
            // Hide and show in one transaction leave the fragment visible; commitAllowingStateLoss
            // lets this run even after the state has been saved.
            ft.hide(fragment);
        }
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // The listener is set on the bar's right icon, matched here by the "title_img" id.
        if (v.getId() == IdUtils.getId("title_img", context)) {
            //跳转积分界面
            Intent intent = new Intent(this, MyIntegralActivtiy.class);
            startActivity(intent);
        }
    }
}
