/*
 * Downloads one URL to a file on a new background thread, writing to path plus ".tmp" and renaming
 * to path when the stream ends. Progress, success and failure are posted as messages to a Handler,
 * so DownloadCallback methods run on the thread whose Looper created this object.
 */
package utils;

import android.os.Handler;
import android.os.Message;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DownloadUtils {


	private final static int SUCCESS = 0x1;

	private final static int FAILE = 0x2;

	private final static int PROGRESS = 0x3;

	private DownloadCallback callback;

	private String uri;

	private String path;
	
	/**
	 * Created with no Looper argument, this Handler binds to the constructing thread's Looper, so
	 * the object must be built on a thread that has one, usually the main thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message paramMessage) {
			switch (paramMessage.what) {
			case SUCCESS:
				callback.downloadSuccess((String) paramMessage.obj);
				break;
			case FAILE:
				callback.downloadFaile((String) paramMessage.obj);
				break;
			case PROGRESS:
				callback.onProgressChange(paramMessage.arg1);
				break;
			}
		}
	};



	public interface DownloadCallback {

		public void downloadSuccess(String path);

		public void downloadFaile(String errorMsg);

		public void onProgressChange(int progress);
	}

	public DownloadUtils(String uri, String path, DownloadCallback callback) {
		this.callback = callback;
		this.path = path;
		this.uri = uri;
	}

	public void startDownload() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				download(uri, path);
			}
		}).start();
	}

	private void download(String uri, String path) {
		HttpURLConnection conn = null;
		InputStream inStrm = null;
		FileOutputStream out = null;
		try {
			// only the last path segment is URL-encoded
			int index = uri.lastIndexOf("/") + 1;
			// For "dir/my file.apk" the head is "dir/" and the tail becomes "my+file.apk", as
			// URLEncoder turns spaces into plus signs.
			String header = uri.substring(0, index);
			String tailName = URLEncoder
					.encode(uri.substring(index).trim(),
							"UTF-8");
			String resultPath = header + tailName;
			URL url = new URL(resultPath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setUseCaches(false);
			conn.setConnectTimeout(12000);
			conn.setReadTimeout(12000);
			// Writing to a ".tmp" file keeps a partial download from appearing under the final
			// name if the transfer fails.
			File tmpFile = new File(path+".tmp");
			tmpFile.getParentFile().mkdirs();
			inStrm = conn.getInputStream();
			byte[] buf = new byte[1024];
			out = new FileOutputStream(tmpFile);
			int len = 0;
			int count = 0;
			long leng = conn.getContentLength();
			while ((len = inStrm.read(buf)) != -1) {
				out.write(buf, 0, len);
				// Percent is bytes written so far over the reported length: 512 of 2048 bytes
				// gives 25, and a message is sent only when this whole number changes.
				int percent =  (int)((double)tmpFile.length() / (double)leng * (double)100);
				if (percent != count) {
					count = percent;
					Message msg = new Message();
					msg.what = PROGRESS;
					msg.arg1 = percent;
					handler.sendMessage(msg);
				}
			}
			// Strips the four-character ".tmp" suffix to get back the requested path.
			File file = new File(tmpFile.getParent(), tmpFile.getName().substring(0, tmpFile.getName().length() - ".tmp".length()));
			tmpFile.renameTo(file);
			out.flush();
			out.close();
			inStrm.close();
			conn.disconnect();
			Message msg = new Message();
			msg.what = SUCCESS;
			msg.obj = file.toString();
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = FAILE;
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		} finally {
			// The finally block closes again after the normal path; closeQuietly ignores nulls and
			// close errors, so cleanup cannot replace the original outcome.
			closeQuietly(out);
			closeQuietly(inStrm);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
