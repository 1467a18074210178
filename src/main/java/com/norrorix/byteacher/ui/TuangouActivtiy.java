/*
 * Shows a paged group-buy list with pull-to-refresh and load-more. Every load first fetches the
 * server time, derives an offset from the device's elapsed-since-boot clock and stores it in
 * Config.deviation, then requests page currentPage with 20 items and appends the result to items,
 * which backs the list adapter. A header pull resets to page 1 and clears the list; a footer pull
 * advances the page until totalpage is passed. A local PRODUCT_FAIL broadcast triggers the same
 * reset, and the receiver is unregistered in onDestroy. Tapping a row opens GroupBuyDetailActivity
 * with that item's fields and the offset.
 */
package com.norrorix.byteacher.ui;

import adapter.TuanGouListAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;
import base.ServerDate;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.TuangouInfo;
import model.TuangouItemInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.ToastUtil;

import widgets.AbPullToRefreshView;
import widgets.dialog.LoadDialog;

public class TuangouActivtiy extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private AbPullToRefreshView mAbPullToRefreshView;//上下啦刷新
    private ListView mListView;//列表
    /**
     * Kept as a string because it is sent as the pageNo parameter as is; onFooterLoad parses it to
     * advance it.
     */
    private String currentPage = "1";
    private String TAG="TuangouActivtiy";
    private TuanGouListAdapter tuangouListAdapter;
    /**
     * Backing list for the adapter: results are appended with addAll and cleared on refresh, and
     * the adapter is only told via notifyDataSetChanged, so row positions match indexes here.
     */
    private List<TuangouItemInfo> items = new ArrayList<TuangouItemInfo>();
    /**
     * Stays 0 until a page loads successfully, so a footer pull before then always ends with the
     * all-loaded toast.
     */
    private int totalpage;
    private RelativeLayout mRelativeLayoutNone;
    private Button mButtonNone;
    private TextView nodataTv;
    /**
     * Server time in milliseconds minus SystemClock.elapsedRealtime; e.g. nowDate 1,000,000 s and
     * 50,000 ms since boot give 999,950,000, so adding the current elapsedRealtime later estimates
     * server time.
     */
    private long deviationDate;
    private ProductFailReceiver productFailReceiver;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(IdUtils.getResId("tordarex_tuangou_activity",R.layout.class));
        findViewById();
        initView();
        initData();
        // The refresh receiver is registered only after the first load has been started.
        productFailReceiver();
    }

    /**
     * Step one of every load: fetch server time, then hand the loading dialog to loadData, which
     * dismisses it; failure paths here dismiss it themselves and stop both pull indicators.
     */
    private void initData() {
        NetApi netApi=TordarexAppProxy.getInstance().getNetApi();
        final LoadDialog dialog= LoadDialog.show(this,"",false,null);
        String getServerDateURL= Config.getServerDate();
        netApi.request(this,getServerDateURL,new BaseNetApi.OnNetCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Paired with loadNetFail(1) in the failure paths, clearing that failure state
                // once a request succeeds.
                removeFaileView(1);
                LogUtil.e("result="+result,"");
                Gson gson = new Gson();
                BaseModel<ServerDate> model = gson.fromJson(result, new TypeToken<BaseModel<ServerDate>>() {
                }.getType());
                if (model.isSuccess()) {
                    ServerDate serverDate=model.getData();
                    long nowDate=serverDate.getNowDate();
                    // nowDate is treated as seconds, hence the multiply by 1000 before subtracting
                    // the millisecond boot clock.
                    deviationDate=nowDate*1000- SystemClock.elapsedRealtime();
                    //保存时间差
                    Config.deviation=deviationDate;
                    LogUtil.e("nowDate"+nowDate+"***"+SystemClock.elapsedRealtime()+"***"+(nowDate-SystemClock.elapsedRealtime()), "");
                    loadData(dialog);
                } else {
                    dialog.dismiss();
                    mAbPullToRefreshView.onFooterLoadFinish();
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                }
            }
            @Override
            public void onFail(NetError error) {
                dialog.dismiss();
                mAbPullToRefreshView.onFooterLoadFinish();
                mAbPullToRefreshView.onHeaderRefreshFinish();
                LogUtil.e("error="+error.toString(), "");
                // The toast appears only for errorCode 0; other codes go straight to the failure
                // view.
                if(error.errorCode==0){
                    ToastUtil.show(TuangouActivtiy.this, "数据加载失败，请稍后重试");
                }
                loadNetFail(1);
            }
        });
    }
    /**
     * Requests one page with the current page number; both pull indicators are finished before the
     * body is inspected. A non-empty page is appended, while an empty page or an unsuccessful
     * response shows the empty layout, whose button opens ShopActivity.
     */
    private void loadData(final LoadDialog dialog){
        NetApi netApi=TordarexAppProxy.getInstance().getNetApi();
        Map<String,String>params=new HashMap<String, String>();
        String url= Config.getTuangouList();
        params.put("pageNo", currentPage);
        params.put("pageSize", "20");
        netApi.request(this,url,params,new BaseNetApi.OnNetCallback<String>() {
            @Override
            public void onSuccess(String result) {
                removeFaileView(1);
                if(dialog!=null){
                    dialog.dismiss();
                }
                LogUtil.e("result="+result,"");
                Gson gson = new Gson();
                BaseModel<TuangouInfo> model = gson.fromJson(result, new TypeToken<BaseModel<TuangouInfo>>() {
                }.getType());
                mAbPullToRefreshView.onFooterLoadFinish();
                mAbPullToRefreshView.onHeaderRefreshFinish();
                if (model.isSuccess()) {
                    TuangouInfo info = model.getData();
                    totalpage = info.getTotalPages();
                    if (info.getItems() != null && info.getItems().size() > 0) {
                        nodataTv.setVisibility(View.GONE);
                        mRelativeLayoutNone.setVisibility(View.GONE);
                        items.addAll(info.getItems());
                        if (tuangouListAdapter == null) {
                            // The adapter is built once, so it keeps the offset from the first
                            // successful load; later loads only notify it.
                            tuangouListAdapter = new TuanGouListAdapter(TuangouActivtiy.this, items,deviationDate);
                            mListView.setAdapter(tuangouListAdapter);
                        } else {
                            tuangouListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        nodataTv.setVisibility(View.GONE);
                        mRelativeLayoutNone.setVisibility(View.VISIBLE);
                        mButtonNone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TuangouActivtiy.this, ShopActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    nodataTv.setVisibility(View.GONE);
                    mRelativeLayoutNone.setVisibility(View.VISIBLE);
                    mButtonNone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TuangouActivtiy.this, ShopActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }
            @Override
            public void onFail(NetError error) {
                if(dialog!=null){
                    dialog.dismiss();
                }
                mAbPullToRefreshView.onFooterLoadFinish();
                mAbPullToRefreshView.onHeaderRefreshFinish();
                LogUtil.e("error="+error.toString(), "");
                if(error.errorCode==0){
                    ToastUtil.show(TuangouActivtiy.this, "数据加载失败，请稍后重试");
                }
                loadNetFail(1);
            }
        });
    }

    /**
     * Retrying from the failure view restarts at the server-time step with the current page
     * unchanged.
     */
    @Override
    public void netFailReflush() {
        initData();
    }

    @Override
    protected void findViewById() {
        mRelativeLayoutNone = (RelativeLayout) findViewById(IdUtils.getId("rl_order_none", this));
        mButtonNone = (Button) findViewById(IdUtils.getId("btn_order_none", this));
        //返回键
        findViewById(IdUtils.getResId("layout_back_two", R.id.class)).setOnClickListener(this);
        findViewById(IdUtils.getResId("title_img", R.id.class)).setVisibility(View.GONE);
        TextView centerTitleTv= (TextView) findViewById(IdUtils.getResId("title_center_two", R.id.class));
        centerTitleTv.setText("团购");
        //上下啦刷新
        mAbPullToRefreshView=(AbPullToRefreshView)findViewById(IdUtils.getResId("mPullRefreshView",R.id.class));
        //暂无数据
        nodataTv=(TextView)findViewById(IdUtils.getResId("tv_emptydata", R.id.class));
        mListView=(ListView)findViewById(IdUtils.getResId("listview_tuangou", R.id.class));
    }

    @Override
    protected void initView() {
        //上下啦加载/刷新
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        //列表条目点击
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The page is advanced before the check: with totalpage 3 and currentPage "3" it becomes
        // "4", which exceeds 3, so no request is made, the footer stops and the all-loaded toast
        // shows.
        currentPage=String.valueOf(Integer.parseInt(currentPage)+1);
        if(Integer.parseInt(currentPage)<=totalpage){
            initData();
        }else{
            mAbPullToRefreshView.onFooterLoadFinish();
            ToastUtil.show(TuangouActivtiy.this, "已加载完所有数据！");
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resets to page 1 and empties the list before reloading, so the new first page is not
        // appended after old rows.
        currentPage="1";
        items.clear();
        if (tuangouListAdapter != null) {
            tuangouListAdapter.notifyDataSetChanged();
        }
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(this, GroupBuyDetailActivity.class);
        // position indexes items directly, relying on the adapter showing that same list in order.
        intent.putExtra("name",items.get(position).getGroupName());
        intent.putExtra("id",items.get(position).getGroupBuyId());
        intent.putExtra("img",items.get(position).getHeadImagePath());
        intent.putExtra("price",items.get(position).getGroupPrice());
        intent.putExtra("payType",items.get(position).getPayType());
        intent.putExtra("deviationDate",deviationDate);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The back view's id is resolved by name, matching how its listener was attached in
        // findViewById.
        if (v.getId() == IdUtils.getResId("layout_back_two", R.id.class)) {
            finish();
        }
    }
    /**
     * Any PRODUCT_FAIL broadcast reloads the list from page 1 through the same path as a header
     * pull.
     */
    class ProductFailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onHeaderRefresh(mAbPullToRefreshView);
        }
    }

    private void productFailReceiver() {
        // Registered with LocalBroadcastManager, so only broadcasts sent through that manager
        // inside this app process arrive.
        IntentFilter intentFilter = new IntentFilter("com.norrorix.byteacher.PRODUCT_FAIL");
        productFailReceiver = new ProductFailReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(productFailReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so onDestroy only unregisters a receiver that was actually created.
        if (productFailReceiver != null) {
            localBroadcastManager.unregisterReceiver(productFailReceiver);
        }

    }
}
