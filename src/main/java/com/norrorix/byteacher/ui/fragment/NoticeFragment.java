/*
 * Shows a paged list of notices for the logged-in user, and the fragment itself acts as the
 * network callback for list requests. The shared page counter drives each request: header refresh
 * and broadcasts reset it to 1, footer load raises it, and a failed footer load lowers it again.
 * onSuccess either shows an empty state, creates the adapter, replaces the rows or appends them,
 * depending on the page and whether an adapter exists. A broadcast receiver registered when the
 * view is first created reloads the list, and onDestroy unregisters it. Tapping a notice marks it
 * as read locally, opens its URL and reports the read to the server. getURL and initViews are
 * protected so a subclass can reuse the same flow against another endpoint.
 */
package com.norrorix.byteacher.ui.fragment;

import adapter.NoticeAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import base.TordarexAppProxy;
import base.BaseFragment;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.WebViewActivtiy;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.NoticeInfo;
import model.NoticeItem;
import model.NoticeModel;

import net.NetError;
import net.netapi.BaseNetApi;

import widgets.AbPullToRefreshView;

public class NoticeFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, BaseNetApi.OnNetCallback<String>, AdapterView.OnItemClickListener {

    protected View root;
    protected AbPullToRefreshView shop_column_prv;
    protected ListView listView;
    private NoticeAdapter adapter;
    protected int page = 1;
    protected SendSucReceiver receiver;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creating the view, the first load and the receiver registration all happen only once.
        // This pairs the single registration with the single unregister in onDestroy.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_notice, null);
            initViews();
            getData();
            runFrontAnim(root);
            IntentFilter filter = new IntentFilter();
            // Both actions are prefixed with the package name, so the receiver only reacts to
            // broadcasts named for this app.
            filter.addAction(getActivity().getPackageName() + ".BaiduPush");
            filter.addAction(getActivity().getPackageName() + ".sendNoticeSuc");
            receiver = new SendSucReceiver();
            getActivity().registerReceiver(receiver, filter);

        } else {
            ViewGroup p = (ViewGroup) root.getParent();
            if (p != null) {
                p.removeView(root);
            }

        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Either broadcast reloads the list from page 1. The page-1 branch of onSuccess then replaces
     * the current rows.
     */
    class SendSucReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            getData();

        }
    }

    protected void initViews() {
        // This must run first. The lines below use shop_column_prv and listView, which are not
        // assigned anywhere else in this class.
        initViewByReflect(root);
        shop_column_prv.setPullRefreshEnable(true);
        shop_column_prv.setLoadMoreEnable(true);
        shop_column_prv.setOnHeaderRefreshListener(this);
        shop_column_prv.setOnFooterLoadListener(this);
        listView.setDivider(new ColorDrawable(Color.parseColor("#e7e7e7")));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);
    }

    protected String getURL() {
        return Config.URL_NOTICE();
    }

    public void getData() {
        String url = getURL();
        NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
        Map<String, String> params = new HashMap<String, String>();
        // Every request carries the current user's id and token along with the page number and a
        // page size of 20.
        params.put("userId", TordarexAppProxy.getInstance().getUser().getUserId());
        params.put("token", TordarexAppProxy.getInstance().getUser().getToken());
        params.put("pageNo", page + "");
        params.put("pageSize", "20");
        netApi.request(getActivity(), url, params, this);
    }

    @Override
    public void onSuccess(String result) {
        LogUtil.e(result);
        Gson gson = new Gson();
        NoticeModel model = gson.fromJson(result, NoticeModel.class);
        if (model.getCode() == 1) {
            NoticeInfo info = model.getData();
            List<NoticeItem> infos = info.getItems();
            // Load-more is turned off when the page just loaded is the last one, for example page
            // 3 of 3 totalPages. A page-1 refresh turns it back on.
            if (info.getTotalPages() == page) {
                shop_column_prv.setLoadMoreEnable(false);
            }
            // An empty first page means the user has no notices. Old rows are cleared and the
            // empty-state picture and text are shown.
            if (infos.size() == 0 && page == 1) {
                if (adapter != null) {
                    adapter.clear();
                }
                shop_column_prv.onHeaderRefreshFinish();
                emptyData(R.drawable.null_notice, "暂时还没有公告哦~");
            } else if (adapter == null) {
                adapter = new NoticeAdapter(getActivity(), infos);
                listView.setAdapter(adapter);
                shop_column_prv.onHeaderRefreshFinish();
            } else {
                if (page == 1) {
                    // A page-1 result replaces every row, so a refresh or broadcast does not
                    // duplicate notices.
                    adapter.clear();
                    adapter.addData(infos);
                    shop_column_prv.onHeaderRefreshFinish();
                    shop_column_prv.setLoadMoreEnable(true);
                } else {
                    adapter.addData(infos);
                    shop_column_prv.onFooterLoadFinish();
                }
            }
        } else {
            Toast.makeText(getActivity(), model.getMessage(), Toast.LENGTH_SHORT).show();
        }
        removeFrontAnim(root);

    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        shop_column_prv.setLoadMoreEnable(true);
        page = 1;
        getData();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        page++;
        getData();
    }

    @Override
    public void onFail(NetError error) {
        // A failed load-more rolls the counter back so the next footer pull asks for the same page
        // again. For example, if page 3 fails, page returns to 2 and the next onFooterLoad
        // requests 3.
        if (page > 1) {
            page--;
            shop_column_prv.onFooterLoadFinish();
        } else {
            shop_column_prv.onHeaderRefreshFinish();
        }
        removeFrontAnim(root);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NoticeItem item = adapter.getItem(position);
        // The row is marked as read locally and redrawn at once, without waiting for the server.
        item.setIsLook(1);
        adapter.notifyDataSetChanged();
        String url = item.getUrl();
        String title = item.getTitle();
        Intent intent = new Intent(getActivity(), WebViewActivtiy.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        getActivity().startActivity(intent);
        updateLook(item.getNoticeId());
    }

    /**
     * Sends the read mark for one notice. Both callbacks are empty, so the result never changes
     * the list.
     */
    protected void updateLook(String noticeId) {
        final String url = Config.getSetLook();
        NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", TordarexAppProxy.getInstance().getUser().getUserId());
        params.put("token", TordarexAppProxy.getInstance().getUser().getToken());
        params.put("noticeId", noticeId + "");
        netApi.request(getActivity(), url, params, new BaseNetApi.OnNetCallback<String>() {

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFail(NetError error) {
            }
        });

    }

}
