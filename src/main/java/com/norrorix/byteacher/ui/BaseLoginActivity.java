/*
 * Abstract login screen that prefills the phone number and password saved by the last successful
 * login, validates the input and posts the login request. onCreate sets the layout, calls
 * initViewByReflect and setButtonListener, prefills the fields in initView, and registers a
 * receiver that finishes this screen when a com.tordarex.finishLogin broadcast arrives. onDestroy
 * unregisters that receiver. A successful login stores the user on the app singleton, saves the
 * credentials and raw reply in shared preferences, opens MainActivity, sends a local LOGIN
 * broadcast and finishes. Subclasses supply setLoginImg.
 */
package com.norrorix.byteacher.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import base.TordarexAppProxy;
import base.BaseActivity;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import log.LogUtil;

import model.BaseModel;
import model.User;

import net.NetError;
import net.netapi.BaseNetApi;

import request.LoginRequest;

import utils.JPushMD5;
import utils.SharedPreUtils;
import utils.ToastUtil;

import widgets.dialog.LoadDialog;

public abstract class BaseLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText login_userName;
    private EditText login_password;
    private Button login_submit;
    private Button button_forget_password;
    private LinearLayout button_register;
    private MReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Both helpers receive the superclass, which is BaseLoginActivity for a direct subclass.
        // They must run before initView, which reads the login fields.
        initViewByReflect(getClass().getSuperclass());
        setButtonListener(getClass().getSuperclass(),this);
        initView();
        // The register row's click listener is set explicitly here.
        button_register.setOnClickListener(this);
        receiver = new MReceiver();
        IntentFilter filter = new IntentFilter("com.tordarex.finishLogin");
        // Registered on the context, not the local manager, so broadcasts of
        // com.tordarex.finishLogin close this screen. The matching unregister is in onDestroy.
        registerReceiver(receiver, filter);
    }

    /**
     * 设置登录图片
     */
    protected abstract void setLoginImg();

    @Override
    protected void findViewById() {


    }

    @Override
    protected void initView() {
        String phone=SharedPreUtils.getStringValue(BaseLoginActivity.this, "userName");
        String pwd=SharedPreUtils.getStringValue(BaseLoginActivity.this, "password");
        // If a saved phone exists, both saved values are Base64-decoded back to text and filled
        // in, and each cursor is moved to the end.
        if(phone!=null){
            phone=new String(Base64.decode(phone,Base64.DEFAULT));
            pwd=new String(Base64.decode(pwd,Base64.DEFAULT));
            login_userName.setText(phone);
            login_password.setText(pwd);
            login_userName.setSelection(phone.length());
            login_password.setSelection(pwd.length());
        }
    }
    @Override
    public void onClick(View v) {
        if (v == login_submit) {
            String name = login_userName.getText().toString();
            String pwd = login_password.getText().toString();
            // Empty fields are checked before the phone format. Input is not trimmed, so a single
            // space counts as filled.
            if (!name.equals("") && !pwd.equals("")) {
                if(!isPhoneCorrect(name)){
                    Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                }else{
                    login(name, pwd);
                }
            } else {
                Toast.makeText(this, "手机号和密码不能为空", Toast.LENGTH_SHORT).show();
            }

        } else if (v == button_register) {
            openActivity(RegisterActivity.class);
        }
    }

    /**
     * 手机号验证
     */
    private boolean isPhoneCorrect(String number) {
        boolean phone = true;
        // Only this test can make the result false. For example, "13800138000" returns true, while
        // "1380013800" (10 digits) and "1380013800a" return false.
        if (number.length() != 11 || !number.matches("\\d{11}")) {
            phone = false;
        } else if (number.startsWith("13") || number.startsWith("15") || number.startsWith("18") || number.startsWith("170")) {
        } else if (number.startsWith("147")) {
        } else {
        }
        return phone;

    }

    /**
     * 登录
     */
    private void login(final String phone,final String pwd) {
        final LoadDialog dialog=LoadDialog.show(this,"登录中.....",false,null);
        // The password is sent through JPushMD5.getMD5, while the plain pwd is kept to be saved
        // after success.
        LoginRequest.login(this, phone, JPushMD5.getMD5(pwd), new BaseNetApi.OnNetCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 响应中含有登录令牌，不写入日志
                LogUtil.e("login result received", "");
                BaseModel<User> model = new Gson().fromJson(result, new TypeToken<BaseModel<User>>() {
                }.getType());
                if (model.isSuccess()) {
                    dialog.dismiss();
                    User user=model.getData();
                    if(user!=null){
                        // Both userId and token must be present before the user is marked as
                        // logged in.
                        if(user.getUserId()!=null&&user.getToken()!=null){
                            TordarexAppProxy app=TordarexAppProxy.getInstance();
                            app.setUser(user);
                            app.setLogin(true);
                            Toast.makeText(BaseLoginActivity.this,"登录成功",Toast.LENGTH_SHORT).show();
                            // Phone and password are saved Base64-encoded, the form initView
                            // decodes. The full reply string is saved under user.
                            String mphone= new String(Base64.encode(phone.getBytes(), Base64.DEFAULT));
                            String mpwd=new String(Base64.encode(pwd.getBytes(), Base64.DEFAULT));
                            SharedPreUtils.setStringValue(app.getApplication(),"userName", mphone);
                            SharedPreUtils.setStringValue(app.getApplication(),"password", mpwd);
                            SharedPreUtils.setStringValue(app.getApplication(),"user", result.toString());
                            openActivity(MainActivity.class);
                            LocalBroadcastManager localBroadcastManager=LocalBroadcastManager.
                                    getInstance(BaseLoginActivity.this);
                            Intent intent=new Intent("com.norrorix.byteacher.LOGIN");
                            localBroadcastManager.sendBroadcast(intent);
                            finish();
                        }else{
                            Toast.makeText(BaseLoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    Toast.makeText(BaseLoginActivity.this,model.getMsg(),Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFail(NetError error) {
                Toast.makeText(BaseLoginActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                LogUtil.e("tordarex-error", error.errorMessage);
                ToastUtil.show(BaseLoginActivity.this, "数据加载失败，请稍后重试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, which also creates receiver.
        unregisterReceiver(receiver);
    }

    class MReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the filter closes the login screen.
            finish();
        }
    }
}
