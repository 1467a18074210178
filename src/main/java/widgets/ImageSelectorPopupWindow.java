/*
 * Bottom popup that lets the user take a photo or pick one from the gallery, returning the result
 * through the hosting Activity's onActivityResult. The context must be an Activity because both
 * actions cast it to start an activity for a result. With crop set, both actions use request code
 * CROP. The camera path then writes to a timestamped file whose name is kept in SharedPreferences
 * "temp", after deleting the previous one. Only the cancel item dismisses the window.
 */
package widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordarex.baiyilib.R;

import java.io.File;

import utils.ImageTools;

public class ImageSelectorPopupWindow extends PopupWindow implements View.OnClickListener{

	private Context context;
	/**
	 * Chooses between the CROP request code and the plain TAKE_PICTURE or CHOOSE_PICTURE codes.
	 */
	private boolean crop;
	/**
	 * Overwritten on each action, just before the intent is sent.
	 */
	private int REQUEST_CODE;
	public ImageSelectorPopupWindow(Context context, boolean crop) {
		super(context);
		this.context = context;
		this.crop = crop;
		View popView = View.inflate(context, R.layout.tordarex_pop_user_info, null);
		TextView tv_photo = (TextView) popView.findViewById(R.id.tv_camera);
		tv_photo.setOnClickListener(this);
		TextView tv_gallery = (TextView) popView.findViewById(R.id.tv_gallery);
		tv_gallery.setOnClickListener(this);
		TextView tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);

		setContentView(popView);
		setBackgroundDrawable(new ColorDrawable());// 自定义要用的
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.AnimBottom);
		setFocusable(true);
		setOutsideTouchable(true);
	}
	
	public void onClick(View v) {
		if (v.getId() == R.id.tv_camera) {
			getFromCamera();
		} else if(v.getId() == R.id.tv_gallery) {
			getFromGallery();
		} else if(v.getId() == R.id.tv_cancel) {
			dismiss();
		}
	}
	
	/**
	 * Request codes seen by the Activity's onActivityResult to tell the flows apart.
	 */
	public static final int TAKE_PICTURE = 1030;
	public static final int CHOOSE_PICTURE = 231;
	public static final int CROP_PICTURE = 113;
	public static final int CROP = 222;
	
	/**
	 *  从摄像头获取
	 */
	private void getFromCamera() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// 用于保存调用相机拍照后所生成的文件
		String filename;
		if (crop) {
			REQUEST_CODE = CROP;
			// The previous temp file, looked up by "tempName", is deleted before a new name is
			// stored. An empty stored name passes "" to the delete helper.
			SharedPreferences sp = context.getSharedPreferences("temp", Context.MODE_PRIVATE);
			// 裁剪时用的图片，删除占空间
			ImageTools.deletePhotoAtPathAndName(Environment.getExternalStorageDirectory().getAbsolutePath(), 
					sp.getString("tempName", ""));
			filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
			SharedPreferences.Editor et = sp.edit();
			et.putString("tempName", filename);
			// commit writes synchronously, so the new name is stored before the camera starts.
			et.commit();
		} else {
			REQUEST_CODE = TAKE_PICTURE;
			// The non-crop camera path always reuses the same file name in the external storage
			// root, replacing the last shot.
			filename = "image.jpg";
		}
		// The camera writes the full-size photo to this file URI instead of returning a thumbnail.
		Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename));

		// 指定调用相机拍照后照片的储存路径
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		((Activity)context).startActivityForResult(openCameraIntent, REQUEST_CODE);
	}
	
	/**
	 * 从相册获取图片
	 */
	private void getFromGallery() {
		if (crop) {
			REQUEST_CODE = CROP;
		} else {
			REQUEST_CODE = CHOOSE_PICTURE;
		}
		
		// ACTION_PICK on the external images collection opens a gallery picker; the chosen image
		// comes back to the Activity with REQUEST_CODE.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((Activity)context).startActivityForResult(intent, REQUEST_CODE);
	}
	
}
