/*
 * Shows a feedback form prefilled with the name and mobile passed as intent extras, and posts the
 * typed text to the feedback endpoint. onCreate must run initVars, then findViewById, then
 * initView, because initView writes the stored name and mobile into views that findViewById looks
 * up. The submit button goes through onClick to submit, which checks the text, sends it with any
 * non-empty name and mobile, and on a code of 1 awards points under a key chosen by the client
 * type. initData can replace name and mobile from the user-info endpoint and redraw them.
 */
package com.norrorix.byteacher.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import base.BYEduBar;
import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.RequestMessage;
import model.UserInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import request.AddScoreRequest;

import utils.ToastUtil;

import widgets.dialog.LoadDialog;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both name and mobile come from intent extras and can be null or empty; submit sends each
     * only when non-empty, and initData may overwrite them.
     */
    private String name;
    private String mobile;
    private Context mContext;
    private TextView tvName;
    private TextView tvPhone;
    private EditText etContent;
    private Button btSubmit;
    private BYEduBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initVars();
        findViewById();
        initView();
    }

    private void initVars() {
        mContext = this;
        bar = new BYEduBar(2, mContext);
        bar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        bar.setTitleColor(mContext.getResources().getColor(R.color.black));
        bar.setTitle("意见反馈");
        bar.setBackButtonRes(R.drawable.tordarex_back);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        mobile = intent.getStringExtra("mobile");
    }


    @Override
    protected void findViewById() {
        tvName = (TextView) findViewById(R.id.text_name);
        tvPhone = (TextView) findViewById(R.id.text_pone);
        etContent = (EditText) findViewById(R.id.text_content);
        btSubmit = (Button) findViewById(R.id.button_submit);
        btSubmit.setOnClickListener(this);
    }


    @Override
    protected void initView() {
        // Called again from both initData callbacks, so the labels show whatever name and mobile
        // hold at that moment.
        tvName.setText(name);
        tvPhone.setText(mobile);
    }

    /**
     * Fetches the user profile behind a front animation that either callback removes. Here a code
     * of 0 means success, unlike submit, which expects 1; only a successful reply with non-null
     * data replaces the two fields. Either way initView runs again, so the labels are refreshed
     * even after an error toast.
     */
    private void initData() {
        String url = Config.getUserInfo();
        runFrontAnim();
        NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
        netApi.request(mContext, url, new BaseNetApi.OnNetCallback <String>() {
            @Override
            public void onSuccess(String result) {
                removeFrontAnim();
                LogUtil.e("result=" + result, "");
                Gson gson = new Gson();
                BaseModel<UserInfo> model = gson.fromJson(result, new TypeToken<BaseModel<UserInfo>>() {
                }.getType());

                if (model.getCode() == 0) {
                    UserInfo userInfo = model.getData();
                    if (userInfo != null) {
                        name = userInfo.getNickname();
                        mobile = userInfo.getMobile();
                    }
                } else {
                    Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                }
                initView();
            }

            @Override
            public void onFail(NetError error) {
                removeFrontAnim();
                LogUtil.e("error=" + error.toString(), "");
                ToastUtil.show(mContext, "数据加载失败，请稍后重试");
                initView();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener, in findViewById.
        if (v.getId() == R.id.button_submit) {
            submit();
        }
    }

    /**
     * Trimming first means text made only of spaces counts as empty, and nothing is sent.
     */
    private void submit() {
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            String url = Config.feedback();
            // The dialog is dismissed in both callbacks, so it stays up only while the request is
            // pending.
            final LoadDialog dialog = LoadDialog.show(mContext, "", false,null);
            Map<String, String> params = new HashMap<>();
            params.put("content", content);
            // Empty or null values are left out of the map rather than sent as blank parameters.
            if (!TextUtils.isEmpty(name))
                params.put("name", name);
            if (!TextUtils.isEmpty(mobile))
                params.put("mobile", mobile);
            NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
            netApi.request(mContext, url, params, new BaseNetApi.OnNetCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.e("result=" + result, "");
                    dialog.dismiss();
                    Gson gson = new Gson();
                    RequestMessage msg = gson.fromJson(result, RequestMessage.class);
                    if (msg.getCode() == 1) {
                        Toast.makeText(mContext, "反馈成功", Toast.LENGTH_SHORT).show();
                        // A Config.clientType of 1 awards points under "TFeedback"; every other
                        // value uses "PFeedback".
                        if (Config.clientType==1) {
                            AddScoreRequest.addScore(FeedBackActivity.this, "TFeedback", true, null);
                        } else {
                            AddScoreRequest.addScore(FeedBackActivity.this, "PFeedback", true, null);
                        }

                    } else {
                        Toast.makeText(mContext, "反馈失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFail(NetError error) {
                    // A network failure only dismisses the dialog and shows a toast; the typed
                    // text stays in the field for another try.
                    dialog.dismiss();
                    LogUtil.e("error=" + error.toString(), "");
                    ToastUtil.show(mContext, "数据加载失败，请稍后重试");

                }
            });
        }
    }
}
