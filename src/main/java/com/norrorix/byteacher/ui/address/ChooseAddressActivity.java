/*
 * Shows the user's delivery addresses from the server in a list and lets them either pick one or
 * manage them, depending on the intent extras. onCreate reads the isChoose, changeDefault and
 * receiverId extras, builds one shared list and its adapter, then loads with getData and attaches
 * listeners. getData appends the results to that list and marks one entry as chosen: the one
 * matching receiverId when picking, otherwise the default one. Item clicks, the add button and the
 * bar's setting button open other screens, and their results clear and reload the list in
 * onActivityResult.
 */
package com.norrorix.byteacher.ui.address;

import adapter.MyAddressAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import base.BYEduBar;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.order.ConfirmOrderAcitivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.EmptyInfo;
import model.MyAddressInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.ToastUtil;

import widgets.dialog.LoadDialog;

/**
 * 选择收货地址页面
 */
public class ChooseAddressActivity extends BaseActivity {

    /**
     * Title bar; its setting button, labelled 管理, opens the address management page.
     */
    private BYEduBar bar;
    private ListView mListView;
    private Button addButton;
    private List<MyAddressInfo> list;
    private MyAddressAdapter adapter;
    /**
     * True when opened to pick an address; it decides both which entry getData marks and what an
     * item click does.
     */
    private boolean isChoose;
    /*点击条目时改变默认收货地址*/
    private boolean changeDefault;
    /**
     * Compared with each loaded address id in pick mode; a null extra matches no entry because
     * equals(null) is false.
     */
    private String receiverId;
    public static final int CHOOSE_ADDRESS_RESULT_CODE = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tordarex_myaddress_activity);
        bar = new BYEduBar(3, this);
        bar.setTitle("我的地址");
        bar.setTitleColor(getResources().getColor(IdUtils.getColorId("black", this)));
        bar.setBackButtonRes(IdUtils.getDrawableId("tordarex_back", this));
        bar.setBackgroundColor(getResources().getColor(IdUtils.getColorId("white", this)));
        bar.setSetting("管理");
        bar.setBackBtnClickLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with RESULT_OK but no Intent, so no address is passed back.
                setResult(RESULT_OK);
                finish();
            }
        });

        // When the extras are absent they default to false and null, which gives manage mode with
        // nothing preselected.
        isChoose = getIntent().getBooleanExtra("isChoose", false);
        changeDefault = getIntent().getBooleanExtra("changeDefault", false);
        receiverId = getIntent().getStringExtra("receiverId");

        // findViewById must run before getData, because it creates the list and adapter that the
        // network callback fills.
        findViewById();
        getData();
        setListener();
    }

    protected void findViewById() {
        mListView = (ListView) findViewById(IdUtils.getId("lv_myaddress", this));
        addButton = (Button) findViewById(IdUtils.getId("btn_add_address", this));

        // The adapter wraps this same list instance, so addAll and clear on it appear after
        // notifyDataSetChanged; assigning a new list would detach it from the adapter.
        list = new ArrayList<MyAddressInfo>();
        adapter = new MyAddressAdapter(this, list);
        mListView.setAdapter(adapter);
    }

    protected void initView() {

    }

    /**
     * 获取地址列表
     */
    protected void getData() {
        // The loading animation is removed in both the success and the failure callback.
        runFrontAnim();
        String url = Config.getAddressList();
        NetApi.getInstance().request(this, url, new BaseNetApi.OnNetCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("result=" + result, "");
                removeFrontAnim();
                try {
                    Gson gson = new Gson();
                    BaseModel<List<MyAddressInfo>> model = gson.fromJson(result, new TypeToken<BaseModel<List<MyAddressInfo>>>() {
                    }.getType());
                    if ( model.isSuccess() ) {
                        // Results are appended rather than replacing the list, so a reload must
                        // clear the list first or entries would appear twice.
                        list.addAll(model.getData());
                        for ( int i = 0; i < list.size(); i++ ) {
                            // For example, in pick mode with receiverId "7", only the address with
                            // id "7" is marked; in manage mode every address with isDefault 1 is
                            // marked.
                            if ( isChoose ) {
                                /*选择收货地址时，设置当前选中项*/
                                if ( list.get(i).getId().equals(receiverId) ) {
                                    list.get(i).setChoose(true);
                                }
                            } else {
                                /*管理收货地址时，设置默认为选中项*/
                                if ( 1 == list.get(i).getIsDefault() ) {
                                    list.get(i).setChoose(true);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch ( Exception e ) {
                }
            }

            @Override
            public void onFail(NetError error) {
                // On failure the list keeps whatever it held, which is empty after a clear.
                removeFrontAnim();
                LogUtil.e("tordarex-error", error.errorMessage);
                ToastUtil.show(ChooseAddressActivity.this, "数据加载失败，请稍后重试");
            }
        });
    }

    /**
     * 设置监听
     */
    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Three paths: pick mode with changeDefault sets the default on the server and
                // then finishes; plain pick mode returns the address as JSON under "jsonInfo";
                // manage mode opens the detail page with request code 10002, whose result
                // reloads the list.
                MyAddressInfo info = (MyAddressInfo) adapter.getItem(position);
                Gson gson = new Gson();
                String jsonInfo = gson.toJson(info);

                Intent intent = new Intent();
                if ( isChoose ) {
                    if ( changeDefault ) {
                        changeDefault(info);
                    } else {
                        // The class set on this Intent starts nothing here; setResult only uses
                        // the Intent to carry the extra back to the caller.
                        intent.setClass(getApplicationContext(), ConfirmOrderAcitivity.class);
                        intent.putExtra("jsonInfo", jsonInfo);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    intent.setClass(getApplicationContext(), AddressDetailActivity.class);
                    intent.putExtra("jsonInfo", jsonInfo);
                    startActivityForResult(intent, 10002);
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows at most ten addresses. The count comes from the last load, so with 10
                // loaded entries the button only shows a toast.
                if ( list.size() >= 10 ) {
                    ToastUtil.show(ChooseAddressActivity.this, "最多只能有十个收货地址");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), AddressDetailActivity.class);
                    // Request code 10001 means add; onActivityResult reloads only if the detail
                    // page returns an Intent.
                    startActivityForResult(intent, 10001);
                }
            }
        });
        bar.mSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), AddressManageActivity.class);
                startActivityForResult(intent, 10008);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Add (10001), edit (10002) and manage (10008) reload, and only when they return an Intent;
        // a null Intent returns before super is called. The cases fall through to default, which
        // just breaks.
        switch ( requestCode ) {
            case 10001:
            case 10002:
            case 10008:
                if ( data != null ) {
                    // Clearing must come first because getData appends to the list.
                    list.clear();
                    getData();
                } else return;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the title bar's back button and finishes with RESULT_OK.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            setResult(RESULT_OK);
            finish();
        }
        return false;
    }

    /**
     * 改变默认收货地址
     * @param info 收货地址信息
     */
    private void changeDefault(MyAddressInfo info) {
        // A loading dialog covers the request and is dismissed first in both callbacks.
        final LoadDialog dialog = LoadDialog.show(this, "", false, null);
        String url = Config.setDefaultReceiver();
        Map<String, String> map = new HashMap<String, String> ();
        map.put("id", info.getId());
        NetApi.getInstance().request(this, url, map, new BaseNetApi.OnNetCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                LogUtil.e("result=" + result, "");
                Gson gson = new Gson();
                BaseModel<EmptyInfo> model = gson.fromJson(result, new TypeToken<BaseModel<EmptyInfo>>() {
                }.getType());
                // Only code 1 counts as success. The screen then finishes with RESULT_OK and no
                // Intent, so the new default address does not travel back in the result.
                if ( model.getCode() == 1 ) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(ChooseAddressActivity.this, "数据加载失败，请稍后重试");
                }
            }

            @Override
            public void onFail(NetError error) {
                dialog.dismiss();
                LogUtil.e("tordarex-error", error.errorMessage);
                ToastUtil.show(ChooseAddressActivity.this, "数据加载失败，请稍后重试");
            }
        });
    }
}
