/*
 * Hosts the cash-purchase list in a CashBuyFragment under a title bar whose right icon opens goods
 * search. Resources are looked up by name through IdUtils instead of R constants. The book intent
 * extra, false when absent, is passed to the fragment as isBook. initData adds the fragment to
 * ll_content only on the first call and then shows it.
 */
package com.norrorix.byteacher.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import base.BYEduBar;
import base.BaseActivity;

import com.norrorix.byteacher.ui.fragment.CashBuyFragment;

import utils.IdUtils;

public class CashBuyActivity extends BaseActivity implements View.OnClickListener {
    private BYEduBar bar;
    private Context context;
    private CashBuyFragment fragment;
    private boolean isBook;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TAG is set before super.onCreate, so it already holds this name while the base class's
        // onCreate runs.
        TAG="CashBuyActivity";
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(IdUtils.getLayoutId("tordarex_shop_myorder_activity",context));
        bar = new BYEduBar(4, this);
        bar.setBackgroundColor(context.getResources().getColor(IdUtils.getColorId("faxian_tab_background",context)));
        bar.setTitleColor(context.getResources().getColor(IdUtils.getColorId("white",context)));
        bar.setTitle("现金购买");
        bar.setBackButtonRes(IdUtils.getDrawableId("back", context));
        ImageView settingIv=bar.getSettingIcon();
        settingIv.setImageResource(IdUtils.getDrawableId("tordarex_search",this));
        // Read before initData, which copies it into the fragment arguments.
        isBook=getIntent().getBooleanExtra("book",false);
        settingIv.setOnClickListener(this);
        initData();
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void initView() {

    }
    protected void initData() {
        // The null check stops repeated initData calls from adding a second fragment instance.
        if (fragment == null) {
            fragment = new CashBuyFragment();
            Bundle bd= new Bundle();
            bd.putBoolean("isBook",isBook);
            fragment.setArguments(bd);
            addFragment(this.fragment);
        }
        showFragment(fragment);
    }
    private void addFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(IdUtils.getId("ll_content",context), fragment);
        ft.commit();
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            ft.hide(fragment);
        }
        ft.show(fragment);
        // commitAllowingStateLoss lets this commit go ahead even after the activity's state has
        // been saved, where commit would throw.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Only a view whose id resolves to title_img opens search; the intent carries
        // isCashBuy=true.
        if(v.getId()== IdUtils.getId("title_img",context)){
            Intent intent=new Intent(this,GoodsSearchActivity.class);
            intent.putExtra("isCashBuy",true);
            startActivity(intent);
        }
    }
}
