/*
 * Plays a preview of a video given by URL over its cover image and forwards it to
 * VideoReleaseActivity for publishing. onCreate reads the url, logicUrl, videoId and videoLength
 * extras; the cover stays until play is tapped, and the play button comes back when playback
 * completes, is paused by a tap, or the activity pauses. Any VIDEO_CHANGED broadcast closes the
 * screen.
 */
package cn.tordarex.ui.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import base.TordarexAppProxy;
import base.BaseActivity;

import com.tordarex.baiyilib.R;

public class VideoPreViewActivity extends BaseActivity implements View.OnClickListener{
	private Button next;
	private VideoView videoView;
	private ImageView cover;
	private ImageView iv_start;
	private View parent;
	private String url;
	private String coverUrl;
	private String videoId;
	private String videoLength;
	private FinishReceive mreceiver;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered through the context's registerReceiver, not LocalBroadcastManager;
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("com.norrorix.byteacher.VIDEO_CHANGED");
		mreceiver = new FinishReceive();
		registerReceiver(mreceiver, filter);
		setContentView(R.layout.activity_video_preview);
		initBack();
		hideShare();
		findViewById(R.id.header_layout).setBackgroundColor(Color.WHITE);
		((ImageView) findViewById(R.id.two_left_img)).setImageResource(R.drawable.tordarex_back);
		// Must assign next, videoView, cover, iv_start and parent, since they are used right below
		// and nothing else here sets them.
		initViewByReflect();
		next.setOnClickListener(this);
		iv_start.setOnClickListener(this);
		parent.setOnClickListener(this);
		url = getIntent().getStringExtra("url");
		// The cover URL arrives under the logicUrl key and is passed on as coverUrl.
		coverUrl = getIntent().getStringExtra("logicUrl");
		videoId = getIntent().getStringExtra("videoId");
		videoLength = getIntent().getStringExtra("videoLength");
		TordarexAppProxy.getInstance().ImageLoader().displayImage(coverUrl, cover);
		// With no url the video view gets no source, and the next button refuses to publish.
		if(url != null){
			Uri uri = Uri.parse(url);
			videoView.setVideoURI(uri);
		}
		setTitle("预览视频");
		((TextView) findViewById(R.id.title_center_two)).setTextColor(Color.parseColor("#000000"));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				iv_start.setVisibility(View.VISIBLE);
			}
		});
    }
	/**
	 * Empty because view lookup happens in onCreate.
	 */
	@Override
	protected void findViewById() {
	}
	@Override
	protected void initView() {
	}
	@Override
	public void onClick(View v) {
		// Starting hides both the play button and cover; tapping parent while playing pauses and
		// shows only the play button, leaving the cover hidden.
		if(v == iv_start){
			videoView.start();
			videoView.requestFocus();
			iv_start.setVisibility(View.GONE);
			cover.setVisibility(View.GONE);
		}else if(v == parent){
			if(videoView.isPlaying()){
				videoView.pause();
				iv_start.setVisibility(View.VISIBLE);
			}
		}else if( v == next ){
			// Pauses before leaving; a null url shows a toast instead of opening the release
			// screen.
			videoView.pause();
			if(url == null){
				Toast.makeText(this, "当前视频无法发布", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(this,VideoReleaseActivity.class);
				intent.putExtra("videoId", videoId);
				intent.putExtra("url",url);
				intent.putExtra("coverUrl",coverUrl);
				intent.putExtra("videoLength",videoLength);
				startActivity(intent);
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
		// Restores cover and play button so the screen returns looking as it did before playback.
		cover.setVisibility(View.VISIBLE);
		iv_start.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mreceiver);
	}
	/**
	 * Finishes on any VIDEO_CHANGED broadcast, whatever its extras.
	 */
	class FinishReceive extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			VideoPreViewActivity.this.finish();
		}
	}
}
