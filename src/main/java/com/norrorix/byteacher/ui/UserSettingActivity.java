/*
 * Settings screen that sends taps to the change-password, about and feedback screens and handles
 * logout through a confirmation popup. onCreate runs initVars, then findViewById, then initView.
 * initVars reads the name and mobile extras that onClick later forwards to the feedback screen.
 * One listener, this activity, serves both the settings rows and the two popup buttons, so onClick
 * tells them apart by view id. Confirming logout clears the stored login data and signs out
 * remotely. On success it broadcasts a local logout intent and closes the screen.
 */
package com.norrorix.byteacher.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import base.BYEduBar;
import base.TordarexAppProxy;
import base.BaseActivity;

import com.tordarex.baiyilib.R;
import com.hyphenate.EMCallBack;

import utils.ScreenUtil;
import utils.SharedPreUtils;

import widgets.UserSettingItemView;
import widgets.dialog.LoadDialog;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in initVars and used as the context for intents, the popup, preferences
     * and toasts.
     */
    private Context mContext;

    //标题栏
    private BYEduBar bar;

    //修改密码
    private UserSettingItemView changepsd;
    //关于
    private UserSettingItemView aboutbaiyi;
    //意见反馈
    private UserSettingItemView feedback;
    //退出登入
    private TextView logout;
    /**
     * Built on the first logout tap and reused on later taps, so the popup's views and button
     * listeners are set up only once.
     */
    private PopupWindow mPopupWindow;
    /**
     * Root container used as the anchor view when the popup is shown centred.
     */
    private LinearLayout ll_container;
    /**
     * Name and mobile come from the launching intent, are null if the caller left them out, and
     * are passed unchanged to the feedback screen.
     */
    private String name;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tordarex_activity_user_setting);
        initVars();
        findViewById();
        initView();
    }

    private void initVars() {
        mContext = this;
        // The title bar is built in code rather than found in the layout; its colours, title and
        // back icon are set right after.
        bar = new BYEduBar(2, mContext);
        bar.setBackgroundColor(getResources().getColor(R.color.white));
        bar.setTitleColor(getResources().getColor(R.color.black));
        bar.setTitle("设置");
        bar.setBackButtonRes(R.drawable.tordarex_back);

        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        mobile = intent.getStringExtra("mobile");
    }

    @Override
    protected void findViewById() {
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        changepsd = (UserSettingItemView) findViewById(R.id.changepsd);
        changepsd.setOnClickListener(this);
        aboutbaiyi = (UserSettingItemView) findViewById(R.id.aboutbaiyi);
        aboutbaiyi.setOnClickListener(this);
        feedback = (UserSettingItemView) findViewById(R.id.feedback);
        feedback.setOnClickListener(this);
        logout = (TextView) findViewById(R.id.logout);
        logout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onClick(View v) {

        // Stays null for the logout and popup-button branches, so only the three navigation rows
        // start an activity at the end.
        Intent intent = null;
        if (v.getId() == R.id.changepsd) {
            intent = new Intent(mContext, ChangePasswordActivity.class);
        } else if (v.getId() == R.id.aboutbaiyi) {
            intent = new Intent(mContext, AboutTordarexActivity.class);
        } else if (v.getId() == R.id.feedback) {
            intent = new Intent(mContext, FeedBackActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("mobile", mobile);
        } else if (v.getId() == R.id.logout) {
            showPop();
        } else if (v.getId() == R.id.tv_pop_cancel) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        } else if (v.getId() == R.id.tv_pop_sure) {
            // The popup is dismissed before logging out, so its dismiss listener restores the
            // window alpha before the loading dialog appears.
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            logout();
        }
        if (intent != null) mContext.startActivity(intent);
    }


    private void showPop() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContext);
            View popView = View.inflate(mContext, R.layout.tordarex_pop_user_logout, null);

            TextView tv_pop_cancel = (TextView) popView.findViewById(R.id.tv_pop_cancel);
            tv_pop_cancel.setOnClickListener(this);
            TextView tv_pop_sure = (TextView) popView.findViewById(R.id.tv_pop_sure);
            tv_pop_sure.setOnClickListener(this);
            //设置弹出窗体的View
            mPopupWindow.setContentView(popView);
            //设置弹出窗体的背景和宽
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            // The popup width is 70% of the screen width, truncated to int; on a 1080-pixel-wide
            // screen that is 756 pixels. A background drawable is set above alongside
            // setOutsideTouchable so touches outside the popup can dismiss it.
            mPopupWindow.setWidth((int) (ScreenUtil.getScreenWidth(mContext) * 0.7));
            //设置弹出窗体的高
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置弹出窗体可获取焦点
            mPopupWindow.setFocusable(true);
            //点击窗体外部可关闭
            mPopupWindow.setOutsideTouchable(true);
        }

        // Shown on every logout tap, after which the window behind is dimmed to 0.7 alpha.
        mPopupWindow.showAtLocation(ll_container, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        // The listener is set again on each show and puts alpha back to 1.0 however the popup
        // closes: cancel, confirm, an outside touch or back.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });


    }

    /**
     * The saved password and user are cleared, push is unbound and the in-memory user is nulled
     * before the remote logout, so these stay cleared even if the callback reports an error.
     */
    private void logout() {
        //清理用户记住密码
        SharedPreUtils.setStringValue(mContext, "password", "");
        SharedPreUtils.remove(mContext, "user");
        TordarexAppProxy.getInstance().unBindPush();
        TordarexAppProxy.getInstance().setUser(null);
        // This loading dialog stays up until one of the callbacks below dismisses it.
        final LoadDialog dialog = LoadDialog.show(mContext, "", false, null);
        TordarexAppProxy.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                // runOnUiThread puts the dialog, broadcast and finish on the main thread,
                // whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
                        Intent intent = new Intent("com.norrorix.byteacher.LOGOUT");
                        // Sent through LocalBroadcastManager, so only receivers registered in this
                        // app's process for this action get it.
                        localBroadcastManager.sendBroadcast(intent);
                        UserSettingActivity.this.finish();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // On failure the screen stays open and only a toast is shown; the local
                        // data cleared above is not restored.
                        Toast.makeText(mContext, "退出失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }


}
