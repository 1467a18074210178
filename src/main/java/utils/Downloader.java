/*
 * Downloads a file through the system DownloadManager and reports to a DownloadCallback. A content
 * observer on the downloads table reports progress and failure for the enqueued id, and a
 * completion broadcast matching that id reports success with the downloaded file's Uri.
 * startDownload must run before ondestroy, since it creates the receiver and registers both
 * listeners that ondestroy removes.
 */
package utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import base.Config;

import java.io.File;

public class Downloader {

	/**
	 * The empty Handler only gives the observer a thread for onChange, the one whose Looper
	 * created this object.
	 */
	Handler handler = new Handler() {

	};

	private Activity activity;

	private DownloadManager downloadManager;

	private DownloadUtils.DownloadCallback callback;

	/**
	 * Id returned by enqueue; the observer queries by it and the receiver compares against it, so
	 * other downloads are ignored.
	 */
	private long mreference;

	private BroadcastReceiver receiver;

	private ContentObserver downloadObserver = new ContentObserver(handler) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			DownloadManager.Query query = new DownloadManager.Query()
					.setFilterById(mreference);
			Cursor cursor = null;

			try {
				cursor = downloadManager.query(query);
				if (cursor != null && cursor.moveToFirst()) {
					
					long downloadedBytes = cursor
							.getLong(cursor
									.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
					long totalBytes = cursor.getLong(cursor
							.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
					
					int status = cursor
							.getInt(cursor
									.getColumnIndex(DownloadManager.COLUMN_STATUS));
					// Progress is sent on every change notification, even when the percent is
					// unchanged; 300 of 1200 bytes gives 25.
					callback.onProgressChange((int) ((double)downloadedBytes / (double)totalBytes * (double)100));
					
					// Only failure is handled here; success is reported by the completion receiver
					// instead.
					switch (status) {
					case DownloadManager.STATUS_FAILED:
						callback.downloadFaile("下载失败");
						break;
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	};

	public Downloader(Activity activity, DownloadUtils.DownloadCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void startDownload(String uri) {
		downloadManager = (DownloadManager) activity
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri downloadUri = Uri.parse(uri);
		DownloadManager.Request request = new DownloadManager.Request(downloadUri);
		File saveFile = new File(Config.getFilePath(), "update.apk");
		// The file under Config.getFilePath() is deleted before enqueueing, while the request
		// itself targets the public Downloads directory.
		if(saveFile.exists()) {
			saveFile.delete();
		}
		request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, "baiyitmpFiles/update.apk");
		request.setTitle("正在下载");
		request.setDescription("文件下载中，请稍后");
		mreference = downloadManager.enqueue(request);

		IntentFilter filter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// get complete download id
				long completeDownloadId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (mreference == completeDownloadId) {
					Uri fileUri = downloadManager
							.getUriForDownloadedFile(completeDownloadId);
					// DownloadManager returns a null Uri for an unsuccessful download, and in that
					// case no callback is made.
					if (fileUri != null) {
						callback.downloadSuccess(fileUri.toString());
					}
				}
			}
		};
		activity.getContentResolver().registerContentObserver(
				Uri.parse("content://downloads/my_downloads"), true,
				downloadObserver);
		activity.registerReceiver(receiver, filter);
	}

	public void ondestroy() {
		
		activity.unregisterReceiver(receiver);
		activity.getContentResolver().unregisterContentObserver(
				downloadObserver);
	}
}
