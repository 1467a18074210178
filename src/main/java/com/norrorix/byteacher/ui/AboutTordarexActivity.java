/*
 * Shows the about screen: the installed version, a background image, a two-part description and a
 * video area that opens VideoDetailActivity when tapped. onCreate builds the title bar and binds
 * views, then initData requests the about info from Config.getAbout() through the shared NetApi. A
 * successful reply is parsed with Gson into BaseModel<AboutTordarexInfo>, kept in
 * aboutTordarexInfo and applied by setVideoView; a network failure shows the fail view instead.
 * onClick passes the stored video URL on to VideoDetailActivity.
 */
package com.norrorix.byteacher.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.BYEduBar;
import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import cn.tordarex.ui.video.VideoDetailActivity;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import log.LogUtil;

import model.AboutTordarexInfo;
import model.BaseModel;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.ToastUtil;

import widgets.RatioLayout;

public class AboutTordarexActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_bg;
    private ImageView iv_start;
    private TextView tvVersion;
    private TextView tv_first_line;
    private TextView tv_second_line;
    private BYEduBar bar;
    private Context mContext;
    private AboutTordarexInfo aboutTordarexInfo;
    private RatioLayout rl_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tordarex_activity_about_tordarex);
        // initVars must come first because it sets mContext, which initData passes to the request
        // and to its toasts.
        initVars();
        findViewById();
        initData();
        initView();

    }

    private void initVars() {
        mContext = this;
        bar = new BYEduBar(2, mContext);
        bar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        bar.setTitleColor(mContext.getResources().getColor(R.color.black));
        bar.setTitle("关于百一");
        bar.setBackButtonRes(R.drawable.tordarex_back);
    }

    @Override
    protected void findViewById() {
        tvVersion = (TextView) findViewById(R.id.txtversion);
        tv_first_line = (TextView) findViewById(R.id.tv_first_line);
        tv_second_line = (TextView) findViewById(R.id.tv_second_line);
        // The version text comes from the package manager, so it shows even if the network load
        // fails.
        tvVersion.setText(getVersion());
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_start = (ImageView) findViewById(R.id.iv_start);
        rl_video = (RatioLayout) findViewById(R.id.rl_video);
    }

    /**
     * Builds the label from the installed versionName, e.g. "1.2" gives "版本号V1.2"; any exception
     * leaves only the "版本号" prefix.
     */
    private String getVersion() {
        String versionStr;
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            versionStr = "版本号V" + versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionStr = "版本号";
        }
        return versionStr;

    }

    @Override
    protected void initView() {
    }

    private void setVideoView() {
        // aboutTordarexInfo stays null when the response had no data. In that case only clickability
        // is reset and the video area gets no click listener.
        if (aboutTordarexInfo != null) {
            TordarexAppProxy.getInstance().ImageLoader().displayImage(aboutTordarexInfo.getPicUrl(), iv_bg);
        }
        // Both image views are made non-clickable on every call, whether or not the info loaded.
        iv_bg.setClickable(false);
        iv_start.setClickable(false);
        if (aboutTordarexInfo != null) {
            // first sentence on the first line, the rest on the second
            String[] msg = aboutTordarexInfo.getAboutMsg().split("。");
            tv_first_line.setText(msg[0] + "。");
            String secondLineStr = "";
            // Example: "A。B。C" splits into A, B, C, so line one is "A。" and line two "B。C。".
            // Java's split drops trailing empty parts, so "A。B。" gives "A。" and "B。"; text with no
            // "。" leaves line two empty.
            for (int i = 1; i < msg.length; i++) {
                secondLineStr += msg[i];
                secondLineStr += "。";
            }
            tv_second_line.setText(secondLineStr);
            rl_video.setOnClickListener(this);
        }
    }

    private void initData() {
        // The animation starts before the request and each callback removes it, including on
        // retries.
        runFrontAnim();
        String url = Config.getAbout();
        NetApi api = TordarexAppProxy.getInstance().getNetApi();
        api.request(mContext, url, new BaseNetApi.OnNetCallback<String>() {
            @Override
            public void onSuccess(String s) {
                removeFrontAnim();
                removeFaileView(1);
                LogUtil.e("result=" + s, "");
                Gson gson = new Gson();
                Type type = new TypeToken<BaseModel<AboutTordarexInfo>>() {
                }.getType();
                // Stays null when the body is unreadable, which sends control to the toast branch.
                BaseModel<AboutTordarexInfo> infoList = null;
                try {
                    infoList = gson.fromJson(s, type);
                } catch (JsonParseException e) {
                    LogUtil.e("parse error=" + e.toString(), "");
                }
                // 1 means success. Any other code, or an unreadable body, only shows a toast, and
                // the views keep their layout defaults.
                if (infoList != null && infoList.getCode() == 1) {
                    // A null data field keeps any earlier aboutTordarexInfo, and setVideoView
                    // still runs to update clickability.
                    if (infoList.getData() != null) {
                        aboutTordarexInfo = infoList.getData();
                    }
                    setVideoView();
                } else {
                    Toast.makeText(mContext, "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(NetError netError) {
                removeFrontAnim();
                // Unlike a bad response code, a network failure shows the fail view as well as a
                // toast.
                loadNetFail();
                LogUtil.e("error=" + netError.toString(), "");
                ToastUtil.show(mContext, "数据加载失败，请稍后重试");
            }


        });
    }

    /**
     * Retry reruns the whole load, including the front animation, after the base class handling.
     */
    @Override
    public void netFailReflush() {
        super.netFailReflush();
        initData();
    }

    /**
     * The only listener is set on rl_video after info has loaded, so aboutTordarexInfo is non-null
     * here.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext,VideoDetailActivity.class);
        Bundle bundle = new Bundle();
        // The title is fixed; only the url comes from the loaded info.
        bundle.putString("title","关于百一");
        bundle.putString("url",aboutTordarexInfo.getVideoUrl());
        intent.putExtras(bundle);
        startActivity(intent);

    }


}
