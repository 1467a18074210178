/*
 * Inherits all WeChat callback handling from Umeng's WXCallbackActivity, adding nothing of its
 * own.
 */
package cn.calrario.teacher.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
