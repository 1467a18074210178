/*
 * Shows the user's points records as a paged list that grows with each page loaded, with the
 * current score from the "integral" intent extra shown above it. onCreate builds the title bar,
 * then calls findViewById, initView and initData in that order. initData requests page p with 20
 * rows and appends the rows to mList, which the adapter holds. The page counter p is the shared
 * state: a bottom pull advances it, a failed request steps it back, and a top pull resets it to
 * "1" and empties the list.
 */
package com.norrorix.byteacher.ui;

import adapter.IntegralRecordsListAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import base.BYEduBar;
import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.IntegralRecordsInfo;
import model.IntegralRecordsItemInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.ToastUtil;

import widgets.AbPullToRefreshView;

/**
 * Desd: 积分记录
 */
public class IntegralRecordsActivtiy extends BaseActivity implements
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private BYEduBar bar;
    private AbPullToRefreshView mAbPullToRefreshView;
    private TextView nodataTv;
    private ListView mListView;
    private IntegralRecordsListAdapter integralRecordsListAdapter;
    /**
     * Kept as a string because it goes straight into the request map; it is parsed to int whenever
     * it is compared or changed.
     */
    private String p = "1";
    /**
     * Stays 0 until the first success, so a bottom pull before then makes p "2", which is over 0,
     * and only shows the end toast.
     */
    private int totalPage;
    private String TAG = "IntegralRecordsActivtiy";
    private String myintegral="";
    /**
     * The adapter is given this same list, so it is cleared and appended in place and
     * notifyDataSetChanged is enough to redraw.
     */
    private List<IntegralRecordsItemInfo> mList = new ArrayList<IntegralRecordsItemInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdUtils.getLayoutId("tordarex_integral_records_activity", IntegralRecordsActivtiy.this));
        bar = new BYEduBar(2, this);
        bar.setTitle("积分记录");
        bar.setTitleColor(getResources().getColor(IdUtils.getColorId("black", this)));
        bar.setBackButtonRes(IdUtils.getDrawableId("tordarex_back", this));
        bar.setBackgroundColor(getResources().getColor(IdUtils.getColorId("white", this)));

        // Views must be looked up before initView attaches listeners to them and before initData's
        // callbacks use them.
        findViewById();
        initView();
        initData();
    }

    private void initData() {
        NetApi api = TordarexAppProxy.getInstance().getNetApi();
        String url = Config.getIntegralRecords();
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageNo", p);
        map.put("pageSize", "20");
        api.request(IntegralRecordsActivtiy.this, url, map, new BaseNetApi.OnNetCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(TAG + "result=" + result, "");
                BaseModel<IntegralRecordsInfo> model = new Gson().fromJson(result,
                        new TypeToken<BaseModel<IntegralRecordsInfo>>() {
                        }.getType());
                // Only a successful model changes anything; an unsuccessful one leaves the
                // indicators, list and page counter as they were.
                if (model.isSuccess()) {
                    mAbPullToRefreshView.onFooterLoadFinish();
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    IntegralRecordsInfo info = model.getData();
                    totalPage = info.getTotalPages();
                    // A null or empty page adds no rows, but the adapter is still created and the
                    // empty text still hidden.
                    if (info.getItems() != null && info.getItems().size() > 0) {
                        mList.addAll(info.getItems());
                    }
                    // The adapter is created and bound on the first success; later pages only
                    // notify it.
                    if (integralRecordsListAdapter == null) {
                        integralRecordsListAdapter = new IntegralRecordsListAdapter(IntegralRecordsActivtiy.this, mList);
                        mListView.setAdapter(integralRecordsListAdapter);
                    } else {
                        integralRecordsListAdapter.notifyDataSetChanged();
                    }
                    nodataTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(NetError error) {
                LogUtil.e("error=" + error.toString(), "");
                mAbPullToRefreshView.onFooterLoadFinish();
                mAbPullToRefreshView.onHeaderRefreshFinish();
                // Undoes the step from onFooterLoad so the next bottom pull retries the same page:
                // p "3" failing goes back to "2", and the next pull asks for "3" again; page 1
                // never drops below 1.
                if (Integer.parseInt(p) > 1) {
                    p = String.valueOf(Integer.parseInt(p) - 1);
                }
                mListView.setEmptyView(nodataTv);
                // The toast appears only for error code 0; other codes are only logged.
                if (error.errorCode == 0) {
                    ToastUtil.show(IntegralRecordsActivtiy.this, "数据加载失败，请稍后重试");
                }
            }
        });
    }

    @Override
    protected void findViewById() {
       // If the extra is absent, getStringExtra returns null and the label shows the text "null".
       myintegral=getIntent().getStringExtra("integral");
       ((TextView)findViewById(IdUtils.getId("tv_current_score", this))).setText("  你当前的积分："+myintegral); 
       
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(IdUtils.getId("mPullRefreshView", this));
        nodataTv = (TextView) findViewById(IdUtils.getId("tv_emptydata", this));
        mListView = (ListView) findViewById(IdUtils.getId("listview_tuangou", this));
    }

    @Override
    protected void initView() {
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The counter advances before the check. With totalPage 3 the pulls request pages 2 and 3;
        // the next pull only shows the end toast.
        p = String.valueOf(Integer.parseInt(p) + 1);
        if (Integer.parseInt(p) <= totalPage) {
            initData();
        } else {
            mAbPullToRefreshView.onFooterLoadFinish();
            ToastUtil.show(IntegralRecordsActivtiy.this, "已加载完所有数据！");
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // The list is cleared and the adapter notified before the request, so old rows vanish at
        // once instead of when page 1 arrives.
        p = "1";
        mList.clear();
        if (integralRecordsListAdapter != null) {
            integralRecordsListAdapter.notifyDataSetChanged();
        }
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdUtils.getId("layout_back_two", this)) {
            this.finish();
        }
    }

}
