/*
 * Shows a shop screen: a paged list of column entries from the specials endpoint, under a header
 * with three navigation tiles and an ad carousel. onCreate inflates the header, binds views, wires
 * listeners and sets isPrepared, then calls initData, which builds the adapter over the shared
 * mColumnInfo list and calls getData. getData fetches ads, and once the ad response is parsed it
 * chains getSpecialData, so the list request follows the ad request. Pull-down resets pageNum to 1
 * and clears the list, and pull-up advances pageNum until the loaded count reaches totalNum.
 * Failures roll pageNum back and hand off to loadNetFail(1), whose retry arrives in
 * netFailReflush.
 */
package com.norrorix.byteacher.ui;

import adapter.ShopColumnAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseListModel;
import model.BaseModel;
import model.CarouseListInfo;
import model.ColumnInfo;
import model.ImageInfo;
import model.SpecialsInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.ToastUtil;
import utils.ad.AdGallery;
import utils.ad.AdGalleryHelper;

import widgets.AbPullToRefreshView;
import widgets.dialog.LoadDialog;

public class ShopActivity extends BaseActivity implements View.OnClickListener,
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    private LinearLayout mRoot;
    private AbPullToRefreshView mAbPullToRefreshView;
    private ListView mListView;
    private View headerView;
    private RelativeLayout adContainer;
    private ArrayList<ImageInfo> mAdpictureList;
    /**
     * Rotation interval passed to AdGalleryHelper together with the ad pictures.
     */
    public static final long ADTIME = 3000;
    private AdGallery adGallery;
    private AdGalleryHelper adGalleryHelper;
    private ShopColumnAdapter adapter;
    /**
     * Backing list shared with the adapter: getSpecialData appends each page and onHeaderRefresh
     * clears it, and each change is followed by notifyDataSetChanged.
     */
    private List<ColumnInfo> mColumnInfo;
    /**
     * 1-based page index sent as pageNo. onFooterLoad increments it before a request, and onFail
     * decrements it so the failed page is asked for again, but never below 1.
     */
    private int pageNum = 1;
    /**
     * Total item count from the last specials response, used by onFooterLoad to decide whether
     * more pages exist.
     */
    private int totalNum = 0;
    private LinearLayout emptyView;
    // 请求加载
    private boolean isPrepared;
    /**
     * Set after the first successful specials page, which makes initData return early, so the
     * adapter and lists are built only once.
     */
    private boolean mHasLoadedOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdUtils.getResId("tordarex_shop_activity", R.layout.class));
        initView();
        findViewById();
        setListener(headerView);
        // initData checks isPrepared, so the flag is set after every view is bound and before
        // initData runs.
        isPrepared = true;
        initData();
    }

    @Override
    protected void initView() {
        headerView = View.inflate(this,
                IdUtils.getResId("tordarex_shop_fragment_header", R.layout.class),
                null);
    }

    @Override
    protected void findViewById() {
        mRoot = (LinearLayout) headerView.findViewById(IdUtils.getId(
                "ll_root", this));
        findViewById(IdUtils.getResId("layout_back_two", R.id.class))
                .setOnClickListener(this);
        findViewById(IdUtils.getResId("title_img", R.id.class)).setVisibility(
                View.GONE);
        TextView text = (TextView) findViewById(IdUtils.getResId(
                "title_center_two", R.id.class));
        text.setText("商城");
        adContainer = (RelativeLayout) headerView.findViewById(IdUtils
                .getResId("ad_container", R.id.class));
        mListView = (ListView) findViewById(IdUtils.getResId("lv_shop_column",
                R.id.class));
        emptyView = (LinearLayout) headerView.findViewById(IdUtils.getResId(
                "column_empty_layout", R.id.class));
        // The header has to be added before initData calls setAdapter, because older platform
        // versions reject addHeaderView after an adapter is set.
        mListView.addHeaderView(headerView);
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(IdUtils
                .getResId("shop_column_prv", R.id.class));
    }

    private void setListener(View view) {
        view.findViewById(IdUtils.getResId("rl_one", R.id.class))
                .setOnClickListener(this);
        view.findViewById(IdUtils.getResId("rl_two", R.id.class))
                .setOnClickListener(this);
        view.findViewById(IdUtils.getResId("rl_three", R.id.class))
                .setOnClickListener(this);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
    }

    private void initData() {
        // Skips setup when views are not ready or data has already loaded, for example when
        // netFailReflush calls it after a successful first page.
        if (!isPrepared || mHasLoadedOnce) {
            return;
        }
        mAdpictureList = new ArrayList<ImageInfo>();
        mColumnInfo = new ArrayList<ColumnInfo>();
        adapter = new ShopColumnAdapter(this, mColumnInfo);
        mListView.setAdapter(adapter);
        getData();
    }

    @Override
    protected void getData() {
        TordarexAppProxy.getInstance().getNetApi()
                .request(this, Config.getAds(),new BaseNetApi.OnNetCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        removeFaileView(1);
                        LogUtil.e("result=" + result, "");
                        Gson gson = new Gson();
                        BaseListModel<CarouseListInfo> model = gson.fromJson(
                                result,
                                new TypeToken<BaseListModel<CarouseListInfo>>() {
                                }.getType());
                        // The specials request starts right after parsing and before the success
                        // check, so the list is requested even when the ad response reports
                        // failure.
                        getSpecialData();
                        if (model.isSuccess()) {
                            List<CarouseListInfo> infos = model.getData();
                            // Each carousel entry becomes an ImageInfo with its image URL as the
                            // cover and its page URL as the link. An empty or null list leaves
                            // adContainer without a gallery.
                            if (infos != null && infos.size() > 0) {
                                for (int i = 0; i < infos.size(); i++) {
                                    ImageInfo info = new ImageInfo();
                                    info.setCover(infos.get(i).getImageUrl());
                                    info.setUrl(infos.get(i).getPageUrl());
                                    mAdpictureList.add(info);
                                }
                                adGalleryHelper = new AdGalleryHelper(
                                        ShopActivity.this, mAdpictureList,
                                        ADTIME, true);
                                adContainer.addView(adGalleryHelper.getLayout());
                                adGallery = adGalleryHelper.getAdGallery();
                                adGallery
                                        .setAdOnItemClickListener(new AdGallery.OnAdItemClickListener() {

                                            @Override
                                            public void setItemClick(int position) {
                                            }
                                        });
                            }
                        } else {
                            ToastUtil.show(ShopActivity.this, model.getMsg());
                        }
                    }

                    @Override
                    public void onFail(NetError error) {
                        LogUtil.e("error=" + error.toString(), "");
                        // Only errorCode 0 gets a toast, while the failure view below is shown for
                        // every error.
                        if (error.errorCode == 0) {
                            ToastUtil.show(ShopActivity.this, "数据加载失败，请稍后重试");
                        }
                        loadNetFail(1);
                    }
                });
    }

    @Override
    public void netFailReflush() {
        // Chooses the retry. If ads loaded (gallery exists) but no specials page has, only the
        // specials request repeats. Otherwise initData runs, which reloads everything before the
        // first success and does nothing after it.
        if (adGalleryHelper != null && !mHasLoadedOnce) {
            getSpecialData();
        } else {
            initData();
        }
    }

    private void getSpecialData() {
        String url = Config.getSpecialList();
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, String> params = new HashMap<String, String>();
        // pageSize is fixed at 20, so the request always asks for the pageNum-th block of 20
        // items.
        params.put("pageNo", pageNum + "");
        params.put("pageSize", "20");

        // A blocking dialog is shown for each request and dismissed in both callbacks.
        final LoadDialog dialog = LoadDialog.show(this, "", false, null);
        NetApi.getInstance().request(this, url, params, new BaseNetApi.OnNetCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        removeFaileView(1);
                        LogUtil.e("result=" + result, "");
                        dialog.dismiss();
                        // Both finish calls run because the same request serves a pull-down
                        // refresh and a pull-up load, and whichever spinner is active has to stop.
                        mAbPullToRefreshView.onFooterLoadFinish();
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        try {
                            Gson gson = new Gson();
                            BaseModel<SpecialsInfo> model = gson.fromJson(
                                    result,
                                    new TypeToken<BaseModel<SpecialsInfo>>() {
                                    }.getType());
                            if (model.isSuccess()) {
                                SpecialsInfo info = model.getData();
                                // Only an empty first page shows emptyView. Any other page is
                                // appended and hides it.
                                if (pageNum == 1
                                        && (info.getItems() == null || info
                                                .getItems().size() == 0)) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    mColumnInfo.addAll(info.getItems());
                                    emptyView.setVisibility(View.GONE);
                                }
                                // totalNum is refreshed on every page, so the next onFooterLoad
                                // compares against the latest server count.
                                totalNum = info.getTotal();
                                mHasLoadedOnce = true;
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // A parse or data exception only shows a toast; the failure view isn't
                            // shown for this case.
                            ToastUtil.show(ShopActivity.this, "数据加载失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onFail(NetError error) {
                        LogUtil.e("error=" + error.toString(), "");
                        dialog.dismiss();
                        mAbPullToRefreshView.onFooterLoadFinish();
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        // Undoes the increment from onFooterLoad so the next pull asks for the
                        // same page again.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        if (error.errorCode == 0) {
                            ToastUtil.show(ShopActivity.this, "数据加载失败，请稍后重试");
                        }
                        loadNetFail(1);
                    }

                });
    }

    @Override
    public void onClick(View v) {
        // The back button finishes the screen. Its id matches none of the tile ids, so no activity
        // is started afterwards.
        if (v.getId() == IdUtils.getResId("layout_back_two", R.id.class)) {
            this.finish();
        }

        Intent intent = null;

        // Maps the three header tiles to their target screens; any other id leaves intent null and
        // nothing starts.
        if (v.getId() == IdUtils.getResId("rl_one", R.id.class)) {
            intent = new Intent(this, JiFenExchangeActivity.class);
        } else if (v.getId() == IdUtils.getResId("rl_two", R.id.class)) {
            intent = new Intent(this, TuangouActivtiy.class);
        } else if (v.getId() == IdUtils.getResId("rl_three", R.id.class)) {
            intent = new Intent(this, CashBuyActivity.class);
        }
        if (intent != null) {
            startActivity(intent);
        }

    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {

        LogUtil.e("mAbPullToRefreshView加载更多执行了1", "");
        // Example: totalNum 45 and 40 items loaded, so 40 < 45 and pageNum goes from 2 to 3. Once
        // 45 are loaded, the toast shows and the spinner is stopped without a request.
        if (mColumnInfo.size() >= totalNum) {
            ToastUtil.show(this, "无更多数据");
            mAbPullToRefreshView.onFooterLoadFinish();
        } else {
            pageNum++;
            getSpecialData();
            LogUtil.e("mAbPullToRefreshView" + mColumnInfo.size() + "***"
                    + totalNum, "");
            LogUtil.e("mAbPullToRefreshView加载更多执行了2", "");
        }

    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        LogUtil.e("mAbPullToRefreshView下拉刷新执行了1", "");
        // Refresh starts over at page 1. The list is cleared and redrawn first, so the new first
        // page is not appended to old items.
        pageNum = 1;
        mColumnInfo.clear();
        adapter.notifyDataSetChanged();
        getSpecialData();
        LogUtil.e("mAbPullToRefreshView下拉刷新执行了2", "");
    }

}
