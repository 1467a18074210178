// Stand-in for Umeng share (com.umeng.socialize.media.WBShareCallBackActivity): Sina Weibo's return screen, which has nothing to show.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
