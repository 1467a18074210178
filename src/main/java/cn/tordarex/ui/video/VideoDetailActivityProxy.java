/*
 * Runs a video detail screen for a host BaseActivity, whose onCreate must be passed in first,
 * since every other method uses the activity and views it sets. Views are found by name through
 * reflection on the app's R$id class, and playback starts once both the encoded URL and a created
 * surface exist. MediaPlayer callbacks enable the controls after preparation, and a background
 * thread moves the seek bar while seekBarAutoFlag is set. The resume position lives in the static
 * Constants.playPosition, shared by the pause, seek, resume and restore paths, with -1 meaning
 * none.
 */
package cn.tordarex.ui.video;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

import com.tordarex.baiyilib.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import utils.IdUtils;

public class VideoDetailActivityProxy implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
		View.OnClickListener {
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;

	private MediaPlayer mediaPlayer;
	private int playPosition = -1;// 刚开始播放时赋值为-1
	/**
	 * Written on the UI thread and read by the sync thread, hence volatile; while true, the seek
	 * bar follows playback.
	 */
	private volatile boolean seekBarAutoFlag = false;
	private Thread syncThread;
	private Button replayButton;
	private Button playButton;
	private Button screenShotButton;
	private Button videoSizeButton;
	private SeekBar seekBar;
	private ProgressBar progressBar;
	private String videoUrl;
	private String videoTimeString;
	private long videoTimeLong;
	private TextView vedioTiemTextView;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Set and cleared by SurfaceCallback; callers check it because the player needs a live surface
	 * before it can start.
	 */
	private boolean isSurfaceCreated = false;

	private static Canvas canvas;

	private View controlRoot;
	private View title;
	private TextView videoTitle;
	private TextView videoDesc;
	private TextView videoTimes;
	private View back;

	// 3分钟后更新积分
	Handler handler = new Handler() {
		// Handles message 0 that playVideo posts: builds the scoreSn and videoId parameters, the
		// id taken from the launching intent, and passes them to the activity's updatePoints.
		public void handleMessage(Message msg) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("scoreSn", "Pvideo");
			params.put("videoId", activity.getIntent().getStringExtra("videoId"));
			activity.updatePoints(params);
		};
	};

	/**
	 * Host activity set in onCreate; every view lookup, intent read and window change goes through
	 * it.
	 */
	private BaseActivity activity;

	public void onCreate(BaseActivity activity) {
		this.activity = activity;
		activity.setContentView(R.layout.tordarex_activity_surfaceview);
		// Each lookup reflects on R$id again; a name with no matching field yields id 0 from
		// getResId.
		title = activity.findViewById(getResId("title", getIdClass()));
		back = activity.findViewById(getResId("back", getIdClass()));
		videoTitle = (TextView) activity.findViewById(getResId("video_title", getIdClass()));
		videoDesc = (TextView) activity.findViewById(getResId("video_desc", getIdClass()));
		videoTimes = (TextView) activity.findViewById(getResId("video_times", getIdClass()));

		back.setOnClickListener(this);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// initViews starts playback only if the surface already exists; otherwise surfaceCreated
		// starts it.
		initViews();
		controlRoot = activity.findViewById(R.id.con_root);
		// Tapping the video toggles the control panel between visible and gone.
		surfaceView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!controlRoot.isShown()) {
					controlRoot.setVisibility(View.VISIBLE);
				} else {
					controlRoot.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Loads the app's generated R$id class by package name so ids can be read by field name;
	 * returns null if the class is not found.
	 */
	private Class<?> getIdClass() {
		Class<?> cls = null;
		try {
			cls = Class.forName(activity.getPackageName() + ".R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return cls;
	}

	public void initViews() {

		surfaceView = (SurfaceView) activity.findViewById(getResId("surfaceView", getIdClass()));
		progressBar = (ProgressBar) activity.findViewById(getResId("progressBar", getIdClass()));
		seekBar = (SeekBar) activity.findViewById(getResId("seekbar", getIdClass()));
		playButton = (Button) activity.findViewById(getResId("button_play", getIdClass()));
		replayButton = (Button) activity.findViewById(getResId("button_replay", getIdClass()));
		vedioTiemTextView = (TextView) activity.findViewById(getResId("textView_showTime", getIdClass()));
		screenShotButton = (Button) activity.findViewById(getResId("button_screenShot", getIdClass()));
		videoSizeButton = (Button) activity.findViewById(getResId("button_videoSize", getIdClass()));
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// This callback starts playback when the surface is created and releases the player when
		// it is destroyed.
		surfaceHolder.addCallback(new SurfaceCallback());

		// Only the part after the last slash is percent-encoded, keeping ?, = and & so a query
		// survives: ".../my video.mp4?a=1" becomes ".../my%20video.mp4?a=1". With no slash,
		// lastIndexOf gives -1, so the whole string is encoded and baseUrl is empty.
		videoUrl = activity.getIntent().getExtras().getString("url");
		String url = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
		String baseUrl = videoUrl.substring(0, videoUrl.lastIndexOf("/") + 1);
		videoUrl = baseUrl + Uri.encode(url, "?=&");
		System.out.println(baseUrl + url);
		System.out.println("video == " + videoUrl);
		if (isSurfaceCreated) {
			playVideo();
		}
	}

	/**
	 * Builds a new MediaPlayer, stores it in the field with this object as all four listeners,
	 * then loads videoUrl in the background.
	 */
	public void playVideo() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		if (videoUrl == null) {
			Toast.makeText(activity, "视频加载出错", Toast.LENGTH_SHORT).show();
		} else {
			Uri uri = Uri.parse(videoUrl);
			try {
				mediaPlayer.setDataSource(uri.toString());
				// prepareAsync returns at once and onPrepared continues the setup. Each call restarts
				// the one pending points update.
				mediaPlayer.prepareAsync();
				handler.removeMessages(0);
				// 1000 * 60 * 3 = 180000 ms, three minutes.
				handler.sendEmptyMessageDelayed(0, 1000 * 60 * 3);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(activity, "加载视频错误！", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		progressBar.setVisibility(View.GONE);
		// A position of 45000 saved by onPause resumes playback at 0:45; resetting it to -1 makes
		// a later prepare start from the beginning.
		if (Constants.playPosition >= 0) {
			mediaPlayer.seekTo(Constants.playPosition);
			Constants.playPosition = -1;
		}
		seekBarAutoFlag = true;
		seekBar.setMax(mediaPlayer.getDuration());// 获取进度
		videoTimeLong = mediaPlayer.getDuration();
		videoTimeString = getShowTime(videoTimeLong);
		vedioTiemTextView.setText(videoTimeString);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());// 进度改变监听器
		replayButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		screenShotButton.setOnClickListener(this);
		videoSizeButton.setOnClickListener(this);
		mediaPlayer.start();
		mediaPlayer.setDisplay(surfaceHolder);

		// 在后台线程中持续同步进度条位置
		startSeekBarSync();
		mediaPlayer.setScreenOnWhilePlaying(true);
		surfaceHolder.setKeepScreenOn(true);
	}

	@Override
	public void onClick(View v) {
		if (v == replayButton) {
			// With no player, replay builds a new one through playVideo instead of seeking.
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(0);
				seekBar.setProgress(0);
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
				}
				// Restarts syncing, since onCompletion clears the flag and ends the loop.
				startSeekBarSync();
			} else {
				playVideo();
			}
		}
		if (v == playButton && mediaPlayer != null) {
			// Pausing stores the position in Constants.playPosition; the resume branch needs that
			// saved value, so a player stopped otherwise, such as at completion, is not restarted
			// here unless a seek stored a position.
			if (mediaPlayer.isPlaying()) {
				Constants.playPosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.pause();
				playButton.setBackgroundResource(IdUtils.getResId("tordarex_play_p", R.drawable.class));
			} else if (Constants.playPosition >= 0) {
				mediaPlayer.seekTo(Constants.playPosition);
				mediaPlayer.start();
				playButton.setBackgroundResource(IdUtils.getResId("tordarex_pause_p", R.drawable.class));
				Constants.playPosition = -1;
			}
		}

		// This button toggles orientation: landscape goes to portrait and portrait to landscape,
		// and its label switches to show the next action.
		if (v == screenShotButton) {
			if (mediaPlayer != null) {
				Configuration mConfiguration = activity.getResources().getConfiguration(); // 获取设置的配置信息
				int ori = mConfiguration.orientation; // 获取屏幕方向
				if (ori == Configuration.ORIENTATION_LANDSCAPE) {
					screenShotButton.setText("全屏");
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
					screenShotButton.setText("退出");
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				}
			} else {
				Toast.makeText(activity, "视频暂未播放！", Toast.LENGTH_SHORT).show();
			}
		}
		if (v == videoSizeButton) {
			changeVideoSize();
		}
		if (v == back) {
			activity.finish();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// videoTimeLong came from the int duration, so the round trip through a String back to int
		// cannot overflow; the bar is pinned at its end and the sync loop stops.
		seekBar.setProgress(Integer.parseInt(String.valueOf(videoTimeLong)));
		seekBarAutoFlag = false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.e("text", "onBufferingUpdate-->" + percent);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Toast.makeText(activity, "MEDIA_ERROR_SERVER_DIED", Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Toast.makeText(activity, "MEDIA_ERROR_UNKNOWN", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_IO:
			Toast.makeText(activity, "MEDIA_ERROR_IO", Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			Toast.makeText(activity, "MEDIA_ERROR_MALFORMED", Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			Toast.makeText(activity, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK", Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			Toast.makeText(activity, "MEDIA_ERROR_TIMED_OUT", Toast.LENGTH_SHORT).show();
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			Toast.makeText(activity, "MEDIA_ERROR_UNSUPPORTED", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Only user drags seek the player; changes made by the sync thread just update the label.
	 */
	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (progress >= 0) {
				if (fromUser) {
					// A dragged position is also saved, so the play button and onResume can return
					// to it.
					Constants.playPosition = progress;
					mediaPlayer.seekTo(progress);
				}

				// Shows the position as text on the replay button; progress 75000 is 1 minute 15
				// seconds, shown as 01:15.
				replayButton.setText(getShowTime(progress));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	/**
	 * Polls the player under the proxy's lock, the same lock surfaceDestroyed holds while
	 * releasing it, so that release cannot happen between the null check and the position read.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				// Loops every 200 ms until onCompletion, onPause, surfaceDestroyed or onDestroy clears
				// seekBarAutoFlag.
				while (seekBarAutoFlag) {
					synchronized (VideoDetailActivityProxy.this) {
						if (mediaPlayer != null) {
							if (mediaPlayer.isPlaying()) {
								seekBar.setProgress(mediaPlayer.getCurrentPosition());
							}
						}
					}
					Thread.sleep(200);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The flag is set before the check, and a thread that is still alive is reused instead of a
	 * second one being started.
	 */
	private void startSeekBarSync() {
		seekBarAutoFlag = true;
		if (syncThread == null || !syncThread.isAlive()) {
			syncThread = new Thread(runnable);
			syncThread.start();
		}
	}

	public void onResume() {
		// Resumes only when a position was saved. With no player but a URL and a surface, a new
		// player starts and onPrepared seeks to the saved position.
		if (Constants.playPosition >= 0) {
			if (mediaPlayer != null) {
				startSeekBarSync();
				mediaPlayer.seekTo(Constants.playPosition);
				mediaPlayer.start();
			} else {
				if (videoUrl != null && isSurfaceCreated) {
					playVideo();
				}
			}
		}
	}

	/**
	 * Saves the position and stops syncing only while playing; an already paused player leaves the
	 * saved value as it was.
	 */
	public void onPause() {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				Constants.playPosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.pause();
				seekBarAutoFlag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the position in the static field, which outlives this activity instance, so
	 * onPrepared in a new instance can seek to it.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		if (mediaPlayer != null) {
			Constants.playPosition = mediaPlayer.getCurrentPosition();
		}
	}

	/**
	 * Cancels the pending points update first, then stops and releases the player; resetting the
	 * saved position makes the next video start at 0.
	 */
	protected void onDestroy() {
		handler.removeMessages(0);
		try {
			if (mediaPlayer != null) {
				seekBarAutoFlag = false;
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				Constants.playPosition = -1;
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Playback can only begin once the surface exists; videoUrl is set in initViews.
			isSurfaceCreated = true;
			if (videoUrl != null) {
				playVideo();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

			// The position is not saved here, so resuming later relies on what onPause,
			// onSaveInstanceState or a seek stored; a new surfaceCreated builds a new player.
			isSurfaceCreated = false;
			synchronized (VideoDetailActivityProxy.this) {
				seekBarAutoFlag = false;
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	public String getShowTime(long milliseconds) {
		// 获取日历函数
		Calendar calendar = Calendar.getInstance();

		SimpleDateFormat dateFormat = null;
		// 判断是否达到60分钟，如果达到就显示小时。设置日期格式
		if (milliseconds / 60000 >= 60) {
			dateFormat = new SimpleDateFormat("HH:mm:ss");
		} else {
			dateFormat = new SimpleDateFormat("mm:ss");
		}
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		calendar.setTimeInMillis(milliseconds);
		return dateFormat.format(calendar.getTime());
	}

	/**
	 * Uses the button text as the current mode: "窗口" shrinks the surface to fit the screen,
	 * keeping aspect ratio, and shows the control panel toggled; "全屏" fills the screen; any other
	 * text does nothing. It needs a player, since it reads the video size from it.
	 */
	public void changeVideoSize() {
		String videoSizeString = videoSizeButton.getText().toString();
		int width = mediaPlayer.getVideoWidth();
		int height = mediaPlayer.getVideoHeight();

		if ("窗口".equals(videoSizeString)) {
			// A video that fits stays at its own size; otherwise both sides are divided by the
			// larger ratio. A 1920x1080 video on a 1080x1920 screen gives ratios 1.78 and 0.56, so
			// the result is 1080x608.
			if (width > screenWidth || height > screenHeight) {
				float vWidth = (float) width / (float) screenWidth;
				float vHeight = (float) height / (float) screenHeight;

				float max = Math.max(vWidth, vHeight);

				width = (int) Math.ceil((float) width / max);
				height = (int) Math.ceil((float) height / max);
			}
			android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			surfaceView.setLayoutParams(layoutParams);
			videoSizeButton.setText("全屏");
			if (controlRoot.isShown()) {
				controlRoot.setVisibility(View.GONE);
			} else {
				controlRoot.setVisibility(View.VISIBLE);
			}
		} else if ("全屏".equals(videoSizeString)) {
			android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
					screenHeight);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			surfaceView.setLayoutParams(layoutParams);
			videoSizeButton.setText("窗口");

		}

	}

	/**
	 * Swaps the stored width and height on each change to portrait or landscape; portrait shows
	 * the bottom bar and window decorations, while landscape hides them for full-screen viewing.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			activity.findViewById(getResId("bottom", getIdClass())).setVisibility(View.VISIBLE);

			int tmp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = tmp;
			shwoStatusBar();
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activity.findViewById(getResId("bottom", getIdClass())).setVisibility(View.GONE);

			int tmp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = tmp;
			hideStatusBar();
		}
	}

	/**
	 * Reads a public static int field by name, such as R$id.seekbar, and returns its value; a
	 * missing or unreadable field is logged and yields 0.
	 */
	public int getResId(String name, Class<?> cls) {
		try {
			return Integer.parseInt(cls.getField(name).get(null).toString());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 显示statusbar
	 */
	private void shwoStatusBar() {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// 取消全屏
		params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().setAttributes(params);
		// FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges; clearing it together
		// with FLAG_FULLSCREEN undoes what hideStatusBar sets.
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		title.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏statusbar
	 */
	private void hideStatusBar() {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// 全屏
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		activity.getWindow().setAttributes(params);
		// Sets exactly the flags that shwoStatusBar clears, so the two can alternate on each
		// rotation.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		title.setVisibility(View.GONE);
	}

}
