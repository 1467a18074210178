/*
 * Shows the video channels of one user, whose userId and userName arrive as extras on the
 * launching intent. onCreate reads the extras before calling getData so the request carries
 * userId. The callback parses the response twice: first an envelope with code, message and data,
 * then that data as a list of VideoChannelModel shown through a new adapter.
 */
package cn.tordarex.ui.video;

import adapter.VideoChannelAdapter;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.NewEmptyInfo;
import model.VideoChannelModel;

import net.NetError;
import net.netapi.BaseNetApi;

/*
 * 类型：网络活动
 * 描述：主要用来展示视频频道
 */
public class ActivityVideoChannel extends BaseActivity {

	private ListView listView;
	private String userId;

	@Override
	protected void findViewById() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_channel);
		initBack();
		hideShare();
		initViewByReflect();
		// Must be set before getData, which puts it into the request params.
		userId = getIntent().getStringExtra("userId");
		String userName = getIntent()
				.getStringExtra("userName");

		getData();
		// A missing "userName" extra makes Java string concatenation produce "null的频道".
		setTitle(userName + "的频道");
		runFrontAnim();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void getData() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		String url = Config.getVideoChannel();

		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		netApi.request(this, url, params, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				removeFrontAnim();
				Log.e(result);
				Gson gson = new Gson();
				NewEmptyInfo emptyInfo = gson.fromJson(result,
						NewEmptyInfo.class);
				if (emptyInfo.getCode() == 1) {
					// The TypeToken keeps the generic List element type, which a plain class
					// literal would lose, so Gson builds VideoChannelModel objects.
					List<VideoChannelModel> videos = gson.fromJson(
							emptyInfo.getData(),
							new TypeToken<List<VideoChannelModel>>() {
							}.getType());
					VideoChannelAdapter videoAdapter = new VideoChannelAdapter(
							ActivityVideoChannel.this,
							new ArrayList<VideoChannelModel>(videos));
					listView.setAdapter(videoAdapter);
				} else {
					Toast.makeText(ActivityVideoChannel.this,
							emptyInfo.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(NetError error) {
				// The loading animation is removed on failure as well as on success.
				removeFrontAnim();
				Toast.makeText(ActivityVideoChannel.this, "获取失败",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

}
