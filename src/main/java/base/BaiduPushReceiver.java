/*
 * Handles Baidu push callbacks. On bind it stores the push ids and registers them if a user is
 * logged in. On each message it sets a stored flag and sends a broadcast so open screens can
 * refresh.
 */
package base;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;

import utils.SharedPreUtils;

/**
 * 百度推送回调（AndroidManifest 中声明）
 */
public class BaiduPushReceiver extends PushMessageReceiver {

	/** 绑定成功：保存推送 id，已登录时提交到服务器 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		// The ids are stored before the login check, so they are kept even when no user is logged
		// in yet.
		TordarexAppProxy.getInstance().setPushUserId(userId);
		TordarexAppProxy.getInstance().setPushChannelId(channelId);
		if (TordarexAppProxy.getInstance().isLogin()) {
			TordarexAppProxy.getInstance().setPush();
		}
	}

	/** 收到推送：customContentString 是消息类型，notice 公告，message 通知；首页红点和公告列表随广播更新 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		// Putting the constant first lets equals handle null; anything other than "notice", null
		// included, sets pushMessage.
		SharedPreUtils.setBooleanValue(context, "notice".equals(customContentString) ? "pushNotice" : "pushMessage", true);
		// The action is the package name followed by .BaiduPush, so a listener must register that
		// exact string.
		context.sendBroadcast(new Intent(context.getPackageName() + ".BaiduPush"));
	}
}
