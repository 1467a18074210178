package base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.RequestMessage;

import net.multipartrequest.MultipartRequest;
import net.multipartrequest.MultipartRequestParams;

import utils.ImageUtils;

import widgets.ImageSelectorPopupWindow;
import widgets.dialog.LoadDialog;

/**
 * A screen that lets the user pick a picture (camera or gallery) and uploads it. A new pick
 * replaces the earlier one; subclasses hear of it through picSelected and get uploadComplete once
 * uploadPic has stored the picture on the server.
 */
public abstract class BaseImageSelectActivity extends BaseActivity {
	/** Server paths of the uploaded pictures, comma-joined. */
	protected String imagePaths;
	/** The picked pictures not uploaded yet. */
	protected List<File> picList = new ArrayList<File>();
	protected LoadDialog dialog;
	private ImageSelectorPopupWindow selectPicPop;
	private RequestQueue queue;

	@Override
	protected void initView() {
	}

	/** The uploads are done; imagePaths holds the pictures' server paths. */
	protected abstract void uploadComplete();

	/** A picture was picked; photo is its file path. */
	protected void picSelected(String photo) {
	}

	/** A picture was picked; photo is a preview of it. */
	protected void picSelected(Bitmap photo) {
	}

	/** Offers camera or gallery at the bottom of the screen. */
	public void showPicPop() {
		if (selectPicPop == null) {
			selectPicPop = new ImageSelectorPopupWindow(this, false);
		}
		selectPicPop.showAtLocation((View) findViewById(android.R.id.content),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (selectPicPop != null) {
			selectPicPop.dismiss();
		}
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == ImageSelectorPopupWindow.CHOOSE_PICTURE && data != null) {
			path = ImageUtils.getAbsoluteImagePath(this, data.getData());
		} else if (requestCode == ImageSelectorPopupWindow.TAKE_PICTURE) {
			// The camera wrote the picture where the popup asked it to.
			path = new File(Environment.getExternalStorageDirectory(), "image.jpg").getPath();
		}
		if (path == null) {
			return;
		}
		picList.clear();
		picList.add(new File(path));
		picSelected(path);
		picSelected(loadPreview(path));
	}

	/** Decodes the picture at most about 800 pixels wide. */
	private Bitmap loadPreview(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, options.outWidth / 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Uploads every picture of picList to Config.upload(), each reply giving its server path, then
	 * sets imagePaths and calls uploadComplete.
	 */
	public void uploadPic() {
		dialog = LoadDialog.show(this, "正在上传图片...", false, null);
		if (queue == null) {
			queue = Volley.newRequestQueue(this);
		}
		final String[] paths = new String[picList.size()];
		final int[] done = { 0 };
		for (int i = 0; i < picList.size(); i++) {
			final int index = i;
			MultipartRequestParams params = new MultipartRequestParams();
			params.put("file", picList.get(i));
			queue.add(new MultipartRequest(Request.Method.POST, params, Config.upload(),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							RequestMessage msg = new Gson().fromJson(result, RequestMessage.class);
							if (msg.getCode() == 200 && !TextUtils.isEmpty(msg.getMessage())) {
								paths[index] = msg.getMessage();
								done[0]++;
								if (done[0] == paths.length) {
									imagePaths = TextUtils.join(",", paths);
									dialog.dismiss();
									uploadComplete();
								}
							} else {
								uploadFailed();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							uploadFailed();
						}
					}));
		}
	}

	private void uploadFailed() {
		dialog.dismiss();
		Toast.makeText(this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}

	/** Removes the network-failure view that loadNetFail() added. */
	public void removeFaileView() {
		removeFaileView(1);
	}
}
