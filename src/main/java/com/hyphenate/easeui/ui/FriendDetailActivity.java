/*
 * Shows one contact's profile and lets the current user chat, send a friend request, delete the
 * friend, set a remark or clear the chat history. onCreate reads the friendId extra and wires the
 * views and listeners, then getData loads the profile. The response fills friendModel, type and
 * userId, which every later action reads. setBtn turns the friendship state into the button
 * layout. The chat button's behavior is then chosen by its current label, so setBtn is the only
 * thing that decides what a click does. RemarkPopupWindow is created lazily and reused, and it
 * writes a saved remark back into mMark.
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BYEduBar;
import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.EmptyModel;
import com.hyphenate.easeui.model.FriendDetailModel;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import java.util.HashMap;
import java.util.Map;

import log.LogUtil;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.ToastUtil;
import utils.UILRequestManager;

import widgets.CircleImageView;
import widgets.dialog.AppDialog;
import widgets.dialog.BaseDialog;
import widgets.dialog.DialogCreator;
import widgets.dialog.LoadDialog;

/**
 * 好友详情
 */
public class FriendDetailActivity extends BaseActivity {

    /**
     * Sent as the "state" parameter of the add-friend request.
     */
    private static final String ADD_FRIEND = "0";

    private BYEduBar bar;
    private Context context;// 上下文
    private CircleImageView mAvatar;
    private TextView mName;
    private TextView mPhone;
    private TextView mSchool;
    private TextView mMark;// 备注信息
    private LinearLayout chatClean, markLayout, schoolLayout;
    /**
     * Built on the first tap of the remark row and then reused, so its text field outlives each
     * dismissal.
     */
    private RemarkPopupWindow popupWindow;//备注信息提交pop
    private Button btnChat, btnDelete;

    /**
     * Null until the detail request succeeds with a parsed body, so the chat and add-friend
     * handlers depend on getData having completed.
     */
    private FriendDetailModel friendModel;
    /**
     * Chat account ID from the detail response. It is used to open the chat and to delete the
     * local conversation, and stays null until getData succeeds.
     */
    private String userId;// 好友的聊天用户ID

    /**
     * Read from the launching intent. It identifies the contact in the detail, delete and remark
     * requests.
     */
    private String friendId;// 好友签名
    /**
     * Copied from the detail response. It also picks the default avatar and is sent as "type" when
     * adding the friend.
     */
    private int type;//1老师2家长

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_detail_activity);
        context = this;
        bar = new BYEduBar(2, context);
        bar.setTitle("详细信息");
        // Every request in this screen sends this value unchanged, so a missing extra puts null
        // into each request map.
        friendId = getIntent().getStringExtra("friendId");
        findViewById();
        initView();
        setListener();
        // Listeners are set before the data arrives. Until getData succeeds, the chat button's
        // label comes from the layout, and the chat, delete and clear actions see null model
        // fields.
        getData();
    }

    @Override
    protected void findViewById() {
        mAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        mName = (TextView) findViewById(R.id.text_name);
        mPhone = (TextView) findViewById(R.id.text_mobile);
        mSchool = (TextView) findViewById(R.id.text_school);
        mMark = (TextView) findViewById(R.id.text_mark);
        chatClean = (LinearLayout) findViewById(R.id.button_clear);
        markLayout = (LinearLayout) findViewById(R.id.linearmark);
        schoolLayout = (LinearLayout) findViewById(R.id.layout_school);
        btnChat = (Button) findViewById(R.id.button_subbmit);
        btnDelete = (Button) findViewById(R.id.button_delete);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void getData() {
        String url = Config.getFriendDetail();
        Map<String, String> params = new HashMap<>();
        params.put("token", TordarexAppProxy.getInstance().getUser().getToken());
        params.put("userId", TordarexAppProxy.getInstance().getUser().getUserId());
        params.put("friendId", friendId);
        // The loading animation is removed in both callbacks, so a failed request does not leave
        // it running.
        runFrontAnim();
        NetApi.getInstance().request(this, url, params, new BaseNetApi.OnNetCallback<String>() {
            @Override
            public void onSuccess(String result) {
                removeFrontAnim();
                LogUtil.e("result=" + result, "");
                Gson gson = new Gson();
                friendModel = gson.fromJson(result, new TypeToken<FriendDetailModel>() {}.getType());

                // A code of 1 means success. Any other code only shows the server message and
                // leaves the views as laid out.
                if (friendModel.getCode() == 1) {

                    type = friendModel.getType();

                    // The role suffix and the school row are set only for type 1 or 2. Any other
                    // type leaves the name text and the school row as the layout defines them.
                    if (type == 1) {
                        mName.setText(friendModel.getName() + "(老师)");
                        schoolLayout.setVisibility(View.VISIBLE);
                    } else if (type == 2) {
                        mName.setText(friendModel.getName() + "(家长)");
                        schoolLayout.setVisibility(View.GONE);
                    }

                    // Called before the text fields are filled. It reads only isFriend, so the
                    // order does not matter here.
                    setBtn();

                    mPhone.setText(friendModel.getMobile());
                    mSchool.setText(friendModel.getSchool());
                    mMark.setText(friendModel.getMark());
                    userId = friendModel.getUserId();
                    // With no avatar URL a role-based placeholder is used: the teacher image for
                    // type 1 and the user image for any other type.
                    if (friendModel.getUrl() == null) {
                        if (type == 1) {
                            mAvatar.setImageDrawable(getResources().getDrawable(R.drawable.tordarex_teacher_logout));
                        } else {
                            mAvatar.setImageDrawable(getResources().getDrawable(R.drawable.tordarex_user_logout));
                        }
                    } else {
                        // A URL containing "http" is treated as absolute. Otherwise it is treated
                        // as a relative path and appended to a fixed server base. The same
                        // placeholder is used while the image loads or if loading fails.
                        if (friendModel.getUrl().contains("http")) {
                            UILRequestManager.displayImage(friendModel.getUrl(),
                                    mAvatar, type == 1 ? R.drawable.tordarex_teacher_logout : R.drawable.tordarex_user_logout);
                        } else {
                            UILRequestManager.displayImage("http://api.edu.example/" + friendModel.getUrl(),
                                    mAvatar, type == 1 ? R.drawable.tordarex_teacher_logout : R.drawable.tordarex_user_logout);
                        }
                    }
                } else {
                    ToastUtil.show(FriendDetailActivity.this, friendModel.getMessage());
                }
            }

            @Override
            public void onFail(NetError error) {
                removeFrontAnim();
            }
        });
    }

    private void setListener() {
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button id 0 is the cancel button ("取消"). Any other id confirms the deletion.
                final AppDialog dialog = DialogCreator.createDialog(context, null, "是否删除该好友",
                        "取消", "确定");
                dialog.show();
                if (dialog != null) {
                    dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int button_id) {
                            if (button_id == 0) {
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                                deleteFriend();
                            }
                        }
                    });
                }
            }
        });
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action depends on the label setBtn wrote. In the pending state the label is
                // "待验证", which matches neither branch, so clicks do nothing.
                if ("APP聊天".equals(btnChat.getText().toString())) {
                    Intent intent = new Intent();
                    intent.setClass(FriendDetailActivity.this, ChatActivity.class);
                    intent.putExtra("userName", friendModel.getName());// 用户名称
                    intent.putExtra("userId", userId);// 用户签名
                    startActivity(intent);
                } else if ("加为好友".equals(btnChat.getText().toString())) {
                    String url = Config.getAddFriend();
                    Map<String, String> params = new HashMap<>();
                    params.put("token", TordarexAppProxy.getInstance().getUser().getToken());
                    params.put("userId", TordarexAppProxy.getInstance().getUser().getUserId());
                    // The request identifies the contact by the phone number shown on screen, not
                    // by friendId. It therefore relies on mPhone having been filled by getData.
                    params.put("mobile", mPhone.getText().toString());
                    params.put("state", ADD_FRIEND);
                    params.put("type", type + "");
                    final LoadDialog dialog = LoadDialog.show(context, "", false, null);
                    NetApi.getInstance().request(context, url, params, new BaseNetApi.OnNetCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            dialog.dismiss();
                            LogUtil.e("result=" + result, "");
                            Gson gson = new Gson();
                            EmptyModel emptyModel = gson.fromJson(result, new TypeToken<EmptyModel>() {}.getType());
                            if (emptyModel.getCode() == 1) {
                                // After a successful request the state becomes 2 (pending), and
                                // setBtn relabels the button so a second request cannot be sent.
                                friendModel.setIsFriend(2);// 申请好友
                                setBtn();
                            }
                        }

                        @Override
                        public void onFail(NetError error) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        markLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow == null) {
                    popupWindow = new RemarkPopupWindow();
                }
                // The popup is centered over the view looked up by name as "rl_main", with no
                // offset.
                popupWindow.showAtLocation((View) findViewById(IdUtils.getId("rl_main", context)),
                        Gravity.CENTER, 0, 0);
                InputMethodManager imm = (InputMethodManager) getApplicationContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard so the popup's text field can be typed into right
                // away.
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        chatClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyHistory();
            }
        });
    }

    /**
     * 清理聊天记录
     */
    protected void emptyHistory() {
        // Asks for confirmation first. Only a confirmed result deletes anything.
        String msg = getResources().getString(R.string.Whether_to_empty_all_chats);
        EaseAlertDialog alertDialog = new EaseAlertDialog(context, null, msg, null,
                new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            // Removes the local conversation keyed by userId, the chat ID from the
                            // detail response.
                            EMClient.getInstance().chatManager().deleteConversation(userId, true);
                        }
                    }
                }, true);
        alertDialog.show();
    }

    /**
     * 删除好友
     */
    private void deleteFriend() {
        // Deletes the friend by friendId. On success it shows a toast and closes the screen. A
        // failure only hides the loading dialog.
        String url = Config.deleteFriend();
        Map<String, String> params = new HashMap<>();
        params.put("token", TordarexAppProxy.getInstance().getUser().getToken());
        params.put("userId", TordarexAppProxy.getInstance().getUser().getUserId());
        params.put("friendId", friendId);
        final LoadDialog dialog = LoadDialog.show(FriendDetailActivity.this, "", false, null);
        NetApi.getInstance().request(this, url, params, new BaseNetApi.OnNetCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                Gson gson = new Gson();
                EmptyModel emptyModel = gson.fromJson(result, new TypeToken<EmptyModel>() {}.getType());
                // Any code other than 1 is ignored silently, and the screen stays open.
                if (emptyModel.getCode() == 1) {
                    ToastUtil.show(FriendDetailActivity.this, "删除成功");
                    finish();
                }
            }

            @Override
            public void onFail(NetError error) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 根据好友关系设置 加为好友 是否展示
     */
    private void setBtn() {

        // isFriend 0 hides delete and clear-history and offers "加为好友". A value of 1 shows both and
        // offers chat. Any other value, such as 2, is treated as a pending request.
        if (friendModel.getIsFriend() == 0) {//不是好友

            btnDelete.setVisibility(View.GONE);
            chatClean.setVisibility(View.GONE);
            btnChat.setText("加为好友");

        } else if (1 == friendModel.getIsFriend()) {//是好友

            btnDelete.setVisibility(View.VISIBLE);
            chatClean.setVisibility(View.VISIBLE);
            btnChat.setText("APP聊天");

        } else {//( friendModel.getIsFriend() == 2)等待验证

            btnDelete.setVisibility(View.GONE);
            chatClean.setVisibility(View.GONE);
            // Only this branch forces the button visible. The other branches rely on it already
            // being visible.
            btnChat.setVisibility(View.VISIBLE);
            btnChat.setText("待验证");

        }
    }

    /**
     * 备注信息提交pop
     */
    private class RemarkPopupWindow extends PopupWindow {
        /**
         * mRelease submits the remark and mCancel discards it. mContents holds the remark text.
         */
        private TextView mCancel, mRelease;
        private EditText mContents;
        private View mMenuView;

        @SuppressWarnings("deprecation")
        private RemarkPopupWindow() {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.remark_popupwindow_layout, null);
            mCancel = (TextView) mMenuView.findViewById(IdUtils.getId("tv_cancel", context));
            mRelease = (TextView) mMenuView.findViewById(IdUtils.getId("tv_release", context));
            mContents = (EditText) mMenuView.findViewById(IdUtils.getId("et_pop_content", context));

            // Focus is requested so that the keyboard toggle in the remark-row listener has a
            // field to type into.
            mContents.setFocusableInTouchMode(true);
            mContents.requestFocus();

            // 设置弹出窗体的View
            this.setContentView(mMenuView);
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 点击外部不消失
            this.setOutsideTouchable(false);
            // The animation style is looked up by the name "AnimBottom" within the R.style class.
            this.setAnimationStyle(IdUtils.getResId("AnimBottom", R.style.class));
            // 半透明背景
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            // Alpha 0xb0 (176 of 255) gives a black backdrop that is about 69% opaque.
            this.setBackgroundDrawable(dw);

            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is cleared on cancel because the same popup is shown again on the
                    // next tap.
                    mContents.setText("");
                    dismiss();
                }

            });

            mRelease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TextUtils.isEmpty rejects only null or zero-length text, so a remark of
                    // spaces only is still submitted.
                    if (!TextUtils.isEmpty(mContents.getText().toString())) {
                        String url = Config.SetFriendRemark();
                        Map<String, String> params = new HashMap<>();
                        params.put("token", TordarexAppProxy.getInstance().getUser().getToken());
                        params.put("userId", TordarexAppProxy.getInstance().getUser().getUserId());
                        params.put("friendId", friendId);
                        params.put("remark", mContents.getText().toString());
                        final LoadDialog dialog = LoadDialog.show(context, "", false, null);
                        NetApi.getInstance().request(context, url, params, new BaseNetApi.OnNetCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                dialog.dismiss();
                                Gson gson = new Gson();
                                EmptyModel model = gson.fromJson(result, new TypeToken<EmptyModel>() {}.getType());
                                if (model.getCode() == 1) {
                                    ToastUtil.show(context, "备注成功");
                                    // On success the saved text is copied into the profile's
                                    // remark field before the input is cleared and the popup
                                    // closes.
                                    mMark.setText(mContents.getText().toString());
                                    mContents.setText("");
                                    dismiss();
                                } else {
                                    ToastUtil.show(context, model.getMessage());
                                }
                            }

                            @Override
                            public void onFail(NetError error) {
                                // On network failure the popup stays open and keeps the typed
                                // text, so it can be submitted again.
                                dialog.dismiss();
                            }
                        });

                    } else {
                        ToastUtil.show(context, "备注不能为空");
                    }

                }

            });

        }
    }
}
