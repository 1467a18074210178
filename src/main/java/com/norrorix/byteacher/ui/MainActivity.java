/*
 * Hosts the app's four bottom tabs, each backed by a lazily created fragment placed in one content
 * frame. Checking a radio button runs onCheckedChanged, which adds that tab's fragment on first
 * use and calls showFragment to hide all the others. currentIndex records the last tab shown, so
 * changeState can check that tab again when a message-tab tap is refused. The message tab requires
 * login and, for one package name, that the user has children; isMessageChecked and isRelated
 * carry a refusal across the trip to the login screen into onResume. Incoming chat messages are
 * passed to the notifier and refresh the message fragment.
 */
package com.norrorix.byteacher.ui;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.fragment.FaXianFragment;
import com.norrorix.byteacher.ui.fragment.HomeFragment;
import com.norrorix.byteacher.ui.fragment.MessageFragment;
import com.norrorix.byteacher.ui.fragment.UserFragment;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.umeng.socialize.utils.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.NetError;
import net.netapi.BaseNetApi;

import widgets.NoChildPopupWindow;
import widgets.wheelview.model.CityModel;
import widgets.wheelview.model.ProvinceModel;
import widgets.wheelview.service.XmlParserHandler;

/**
 * @description 主页面
 */
public class MainActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private RadioButton home;//首页
    private RadioButton message;//消息
    private RadioButton discovery;//发现
    private RadioButton userCenter;//个人中心
    private boolean isMessageChecked = false;// 判断消息页是不是未经过认证点击的
    private Fragment homeFragment;//首页
    private Fragment messageFragment;//消息
    private Fragment discoveryFragment;//发现
    private Fragment userFragment;//个人中心
    private EaseConversationListFragment conversationListFragment;//消息界面

    /**
     * Index of the tab last shown: 0 home, 1 message, 2 discovery, 3 user. It is set only after a
     * tab's fragment is shown, so a refused message tap keeps the previous value for changeState.
     */
    private int currentIndex = 0;
    private boolean isRelated;//未绑定孩子而弹窗时为true
    private LinearLayout ll_root;//用于popupwindow的展示位置
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        findViewById();
        setListener();
        initData();
        // Runs after setListener, so checking the discovery button inside it already goes through
        // onCheckedChanged, which creates, adds and shows the discovery fragment and records the
        // discover action.
        jumpToGoods();
    }
    // 页面跳转
    private void jumpToGoods() {
        Intent intent = getIntent();
        if (intent !=null){
            boolean jump = intent.getBooleanExtra("JUMP_GOODS", false);
            if (jump){
                discovery.setChecked(true);
                // Usually already created by the listener call above; this branch covers a button
                // that was already checked, where setChecked calls no listener.
                if (discoveryFragment==null){
                    discoveryFragment = new FaXianFragment();
                    addFragment(discoveryFragment);
                }
                showFragment(discoveryFragment);
                // 向Fragment传参
                Bundle bundle = new Bundle();
                bundle.putBoolean("JUMP_GOODS",true);
                // The flag is passed on to the discovery fragment under the same JUMP_GOODS key it
                // arrived with.
                discoveryFragment.setArguments(bundle);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set when a message-tab tap was refused, either to send the user to login or because the
        // no-child popup was shown.
        if (isMessageChecked) {
            // Switches to the message tab only if login succeeded and the refusal was not the
            // no-child case. The button may still be checked from the tap, in which case
            // setChecked calls no listener, so the fragment is added and shown here directly.
            if (TordarexAppProxy.getInstance().isLogin() && !isRelated) {
                isMessageChecked = false;
                message.setChecked(true);
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                    addFragment(messageFragment);
                }
                showFragment(messageFragment);
            } else {
                // Otherwise the tab stored in currentIndex is checked again, and its listener
                // shows that tab's fragment.
                changeState();
            }
        }
        // Registered on every resume and removed in onStop, so chat messages are handled while the
        // activity is started.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * Restores the tab in currentIndex by checking its button, whose listener then shows the
     * fragment. Example: on discovery (2), a refused message tap leaves currentIndex at 2, so
     * discovery is checked again. Index 1 has no branch, so in that case nothing changes and
     * isMessageChecked stays set.
     */
    private void changeState() {
        if (currentIndex == 0) {
            isMessageChecked = false;
            home.setChecked(true);
        } else if (currentIndex == 2) {
            isMessageChecked = false;
            discovery.setChecked(true);
        } else if (currentIndex == 3) {
            isMessageChecked = false;
            userCenter.setChecked(true);
        }
    }

    @Override
    protected void findViewById() {
        home = (RadioButton) findViewById(R.id.button_home);
        message = (RadioButton) findViewById(R.id.button_message);
        discovery = (RadioButton) findViewById(R.id.button_find);
        userCenter = (RadioButton) findViewById(R.id.button_user);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
    }

    @Override
    protected void initView() {

    }

    private List<CityModel> cityList;//市级的列表
    /**
     * Adds the home fragment, which is visible at start because nothing has hidden it yet, then
     * loads cities from the province XML asset.
     */
    protected void initData() {
        homeFragment = new HomeFragment();
        addFragment(homeFragment);

        //获取省市信息
        AssetManager asset = getAssets();
        cityList = new ArrayList<>();
        try {
            InputStream input = asset.open("tordarex_province.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // Each province's city list is appended in document order, giving one flat list across
            // all provinces.
            List<ProvinceModel> provinceList = handler.getDataList();
            for (int i=0;i<provinceList.size();i++){
                cityList.addAll(provinceList.get(i).getCityList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the home fragment holds a recorded action, it is sent under eName to the URL from
        // Config.getAppStatic(). The reply is only logged, and failures are ignored.
        String action = ((HomeFragment) homeFragment).getAction();
        if (!action.equals("")) {
            String url = Config.getAppStatic();
            NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
            Map<String, String> map = new HashMap<>();
            map.put("eName", action);
            netApi.request(MainActivity.this, url, map, new BaseNetApi.OnNetCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.e(s);
                }

                @Override
                public void onFail(NetError netError) {

                }
            });
        }
        // Cleared after the request is queued, whether or not anything was sent, so the stored
        // action is not reported again.
        HomeFragment.clearAction();
    }

    protected void setListener() {
        home.setOnCheckedChangeListener(this);
        message.setOnCheckedChangeListener(this);
        discovery.setOnCheckedChangeListener(this);
        userCenter.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // 底部Tab
        if (isChecked) {
            if (buttonView == home) {// 首页
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    addFragment(homeFragment);
                }
                showFragment(homeFragment);
                currentIndex = 0;
            } else if (buttonView == message) {// 消息
                // Without a logged-in user, the tap opens login and only sets the flags; onResume
                // later either shows messages or restores the previous tab.
                if (TordarexAppProxy.getInstance().getUser() == null) {
                    TordarexAppProxy.getInstance().gotoLogin(this);
                    isMessageChecked = true;
                    isRelated = false;
                } else if(getPackageName().equals("cn.calrario.parent")){
                        if (TordarexAppProxy.getInstance().getUser().getChildrenList()==null||TordarexAppProxy.getInstance().getUser().getChildrenList().size()==0){
                            NoChildPopupWindow window = new NoChildPopupWindow(this,ll_root);
                            window.setListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    changeState();
                                    System.out.println("-----------statechanged");
                                }
                            });
                            isMessageChecked = true;
                            isRelated = true;
                        } else{
                            if (messageFragment == null) {
                                messageFragment = new MessageFragment();
                                addFragment(messageFragment);
                            }
                            showFragment(messageFragment);
                            currentIndex = 1;
                        }

                } else{
                    if (messageFragment == null) {
                        messageFragment = new MessageFragment();
                        addFragment(messageFragment);
                    }
                    showFragment(messageFragment);
                    currentIndex = 1;
                }
            } else if (buttonView == discovery) {// 发现
                if (discoveryFragment == null) {
                    discoveryFragment = new FaXianFragment();
                    addFragment(discoveryFragment);
                }
                // Records the discover action in HomeFragment; onDestroy reads it and sends it.
                HomeFragment.addAction("discover");
                showFragment(discoveryFragment);
                currentIndex = 2;
            } else {// 我的
                if (userFragment == null) {
                    userFragment = new UserFragment();
                    addFragment(userFragment);
                }
                showFragment(userFragment);
                currentIndex = 3;
            }
        }
    }

    /**
     * Uses commit(), which throws if called after the activity has saved its state. Transactions
     * run in commit order, so a following showFragment can hide or show the fragment added here.
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.frame_layout_content, fragment);
        ft.commit();
    }

    /**
     * 显示或隐藏不属于当前Fragment的其他Fragment
     */
    private void showFragment(Fragment fragment) {
        // Hides every fragment created so far, including the target, then shows the target so it
        // ends up visible. commitAllowingStateLoss lets this run even after the state was saved,
        // but the change is lost if the activity is later restored.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (homeFragment != null) {
            ft.hide(homeFragment);
        }
        if (messageFragment != null) {
            ft.hide(messageFragment);
        }
        if (discoveryFragment != null) {
            ft.hide(discoveryFragment);
        }
        if (userFragment != null) {
            ft.hide(userFragment);
        }
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Callbacks may arrive off the main thread, so all UI work goes through refreshUIWithMessage.
     * Read, delivery and change events are ignored.
     */
    EMMessageListener messageListener = new EMMessageListener(){

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Each new message goes to the notifier, but the fragment is refreshed only once per
            // batch.
            for (EMMessage message : messages) {
                TordarexAppProxy.getInstance().getNotifier().onNewMsg(message);
            }
            refreshUIWithMessage();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            refreshUIWithMessage();
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };
    private void refreshUIWithMessage() {
        // Posts to the UI thread because the fragment's views must be updated there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Refreshed whichever tab shows, so the message tab is current when shown again.
                if (messageFragment != null) {
                    ((MessageFragment) messageFragment).refresh();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Removed before super.onStop(), pairing with the registration in onResume.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onStop();
    }

}
