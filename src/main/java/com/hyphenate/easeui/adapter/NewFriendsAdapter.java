/*
 * Lists friend requests sent to the user and lets each pending one be agreed to or refused.
 * getView builds a row from a NewFriendsInfo and shows either the two answer buttons or a status
 * text, depending on its state. A button click calls answer, which posts the choice to the
 * add-friend endpoint. When the JSON reply's code is 1, answer writes the new state into that same
 * NewFriendsInfo and redraws the list, so the row then shows its outcome.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import base.Config;
import base.NetApi;
import base.TordarexAppProxy;

import com.google.gson.Gson;
import com.tordarex.baiyilib.R;
import com.hyphenate.easeui.model.EmptyModel;
import com.hyphenate.easeui.model.NewFriendsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.ToastUtil;
import utils.UILRequestManager;

import widgets.CircleImageView;

/**
 * 新的好友: each pending request can be agreed to or refused; handled ones show their outcome.
 */
public class NewFriendsAdapter extends BaseAdapter {
    /** Request states, sent as "state" to the add-friend call (0 is the request itself). */
    private static final String AGREED = "1";
    private static final String REFUSED = "2";

    private Context context;
    private ArrayList<NewFriendsInfo> list;

    public NewFriendsAdapter(Context context, ArrayList<NewFriendsInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.new_friends_list_item, null);
        }
        final NewFriendsInfo info = list.get(position);
        // Type "1" marks a teacher; anything else, null included, is treated as a parent for both
        // the avatar placeholder and the name suffix.
        boolean teacher = "1".equals(info.getType());
        UILRequestManager.displayImage(info.getUrl(), (CircleImageView) convertView.findViewById(R.id.iv_avatar),
                teacher ? R.drawable.tordarex_teacher_logout : R.drawable.tordarex_user_logout);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getName() + (teacher ? "(老师)" : "(家长)"));
        ((TextView) convertView.findViewById(R.id.tv_mobile)).setText(info.getMobile());
        View buttons = convertView.findViewById(R.id.btn_layout);
        TextView state = (TextView) convertView.findViewById(R.id.mbtn);
        // Only states "1" and "2" count as answered; "0", null or any other value keeps the
        // buttons. Both branches set the visibility of both views because a recycled row may carry
        // the other state.
        if (AGREED.equals(info.getState()) || REFUSED.equals(info.getState())) {
            buttons.setVisibility(View.GONE);
            state.setVisibility(View.VISIBLE);
            state.setText(AGREED.equals(info.getState()) ? "已同意" : "已拒绝");
        } else {
            buttons.setVisibility(View.VISIBLE);
            state.setVisibility(View.GONE);
        }
        ((Button) convertView.findViewById(R.id.btn_agree)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(info, AGREED);
            }
        });
        ((Button) convertView.findViewById(R.id.btn_refuse)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(info, REFUSED);
            }
        });
        return convertView;
    }

    /** Answers the request through the add-friend call, then shows the new state. */
    private void answer(final NewFriendsInfo info, final String answer) {
        Map<String, String> params = new HashMap<>();
        // userId and token are put in here; NetApi.request adds its own only when they are
        // missing, so these values are the ones sent.
        params.put("token", TordarexAppProxy.getInstance().getUser().getToken());
        params.put("userId", TordarexAppProxy.getInstance().getUser().getUserId());
        params.put("mobile", info.getMobile());
        params.put("state", answer);
        params.put("type", info.getType());
        NetApi.getInstance().request(context, Config.getAddFriend(), params, new BaseNetApi.OnNetCallback<String>() {
            @Override
            public void onSuccess(String result) {
                EmptyModel model = new Gson().fromJson(result, EmptyModel.class);
                // A reply whose code is not 1 leaves the state unchanged and the buttons visible,
                // and the server's message is shown instead.
                if (model.getCode() == 1) {
                    info.setState(answer);
                    notifyDataSetChanged();
                } else {
                    ToastUtil.show(context, model.getMessage());
                }
            }

            @Override
            public void onFail(NetError error) {
                ToastUtil.show(context, "操作失败，请稍后重试");
            }
        });
    }
}
