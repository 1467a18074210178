package cn.tordarex.ui.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import base.BaseActivity;

import com.tordarex.baiyilib.R;

/**
 * Plays the video at the url extra with the system's video view and media controls.
 */
public class VideoNew extends BaseActivity {
	private VideoView video_view;
	private View ibVideoback;
	private View loading_layout;
	/** Where playback stood when the screen was left; the view prepares again on return. */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_new);
		initViewByReflect();
		ibVideoback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		video_view.setMediaController(new MediaController(this));
		video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				loading_layout.setVisibility(View.GONE);
				video_view.seekTo(position);
				video_view.start();
			}
		});
		video_view.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		position = video_view.getCurrentPosition();
		video_view.pause();
	}
}
