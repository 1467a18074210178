// Stand-in for Umeng share (com.umeng.socialize.weixin.view.WXCallbackActivity): WeChat's return screen, which has nothing to show.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
