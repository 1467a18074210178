/*
 * Loads the videos that can be published from Config.getSendableVideo(), three per page, into a
 * list with pull-to-refresh. The fetch path is getData, and pageNo is the state it shares with the
 * refresh handlers. A header refresh resets pageNo to 1 and a footer load advances it, both before
 * calling getData. The callback then replaces or extends the list and closes the matching spinner.
 * A receiver is registered in onCreate and released in onDestroy.
 */
package cn.tordarex.ui.video;

import adapter.SendVideoAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

import model.VideoData;

import net.NetError;
import net.netapi.BaseNetApi;

import widgets.AbPullToRefreshView;

/*
  * 描述：发布视频，选择要发布的视频
  */
public class ActivitySendVideo extends BaseActivity implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	private ListView listView;

	/**
	 * Page requested next. Starts at 1 and is changed by the refresh handlers before each fetch,
	 * so it must be set before getData runs.
	 */
	private int pageNo = 1;
	private SendVideoAdapter adapter;
	private AbPullToRefreshView shop_column_prv;

	@Override
	protected void findViewById() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_video);

		initViewByReflect();
		runFrontAnim();
		initBack();
		hideShare();
		setTitle("发布视频");

		// The first fetch runs with pageNo 1, so its result builds the adapter.
		getData();

		shop_column_prv.setOnHeaderRefreshListener(this);
		shop_column_prv.setOnFooterLoadListener(this);

		IntentFilter intentFilter = new IntentFilter("com.norrorix.byteacher.VIDEO_CHANGED");
		receiver = new FinishReceive();
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void initView() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void getData() {
		String url = Config.getSendableVideo();
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", pageNo + "");
		// Fixed page size: with 7 videos the server would report 3 pages.
		params.put("pageSize", "3");

		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		netApi.request(this, url, params, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.e(result);
				removeFrontAnim();
				Gson gson = new Gson();
				VideoData videoData = gson.fromJson(result, VideoData.class);

				if (videoData.getCode() == 1) {
					// Page 1, or no adapter yet, builds a fresh adapter so a header refresh drops
					// old rows. Later pages are appended instead. For example, after onFooterLoad
					// moves pageNo from 1 to 2, the else branch runs.
					if (adapter == null || pageNo == 1) {
						adapter = new SendVideoAdapter(ActivitySendVideo.this,
								videoData.getData().getItems());
						listView.setAdapter(adapter);
						if (videoData.getData().getItems().size() == 0) {
							emptyData(R.drawable.empty_send_video,
									"您当前没有视频可选，请与学校管理员\n确认是否有录制课堂视频");
						}
						shop_column_prv.onHeaderRefreshFinish();
					} else {
						adapter.addData(videoData.getData().getItems());
						shop_column_prv.onFooterLoadFinish();
					}
					// Footer loading switches off once the current page equals the reported total.
					// With totalPages 3, pageNo 3 disables it and pageNo 2 keeps it on.
					if (videoData.getData().getTotalPages() == pageNo) {
						shop_column_prv.setLoadMoreEnable(false);
					} else {
						shop_column_prv.setLoadMoreEnable(true);
					}
				} else {
					// Any code other than 1 only shows the server's message.
					Toast.makeText(ActivitySendVideo.this,
							videoData.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(NetError error) {
				removeFrontAnim();
				// A failed footer load undoes the increment from onFooterLoad, so the next pull
				// retries the same page. A failure on page 1 only ends the header refresh.
				if (pageNo > 1) {
					pageNo--;
					shop_column_prv.onFooterLoadFinish();
				} else {
					shop_column_prv.onHeaderRefreshFinish();
				}
			}
		});
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		pageNo = 1;
		getData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		pageNo++;
		getData();
	}

	// Closes this screen when the video-changed broadcast arrives
	class FinishReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}

	private FinishReceive receiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}
}
