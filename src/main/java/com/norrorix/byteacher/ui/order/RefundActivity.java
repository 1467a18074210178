/*
 * Screen where a user files a return ("reship") or refund request for one order item, with the
 * mode and ids taken from Intent extras. Return mode shows a photo voucher row and a quantity
 * stepper, and posts a multipart request through the static Volley queue. Any other mode posts a
 * plain form through NetApi. The photo goes through showPicturePicker, then onActivityResult with
 * CROP, then cropImage, then onActivityResult with CROP_PICTURE for the preview. Either submission
 * finishes the screen with REFUND_SUCCESS_CORD when the server reports success.
 */
package com.norrorix.byteacher.ui.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.BYEduBar;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.EmptyInfo;

import net.NetError;
import net.multipartrequest.MultipartRequest;
import net.multipartrequest.MultipartRequestParams;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.ImageTools;
import utils.ImageUtils;
import utils.ToastUtil;

import widgets.dialog.LoadDialog;
import widgets.spinner.NiceSpinner;
import widgets.spinner.NiceSpinnerAdapter;

public class RefundActivity extends BaseActivity {
	
	private BYEduBar bar;
	private Context context;
	private NiceSpinner spinnerTwo;
	private NiceSpinnerAdapter adapterOne;
	private NiceSpinnerAdapter adapterTwo;
	private EditText mContent;
	private ImageView mPhoto;
	private ImageView mDelete;
	private RelativeLayout rlPhoto;
	private RelativeLayout rlCount;
	private Button btn_reduce;
	private Button btn_add;
	private EditText tv_pop_num;
	/**
	 * Preview bitmap from the crop step; it is only displayed, never uploaded.
	 */
	private Bitmap photo;
	/**
	 * Voucher file sent as "voucherPics"; it is set in the CROP branch of onActivityResult from
	 * the picked source, before cropping, and the delete icon resets it to null.
	 */
	private File files;
	/**
	 * Return quantity, kept between 1 and maxCount by the stepper buttons and sent as a string.
	 */
	private int quantity = 1; 
	/**
	 * Result code handed back to the caller after a successful submission.
	 */
	public final static int REFUND_SUCCESS_CORD = 10017;

	private String orderId;
	private String orderSn;
	/**
	 * "reship" selects return mode, and any other value, null included, selects refund mode.
	 */
	private String type;
	private String itemId;
	/**
	 * Reason label currently chosen in the spinner, sent under the key "reson".
	 */
	private String reson;
	/**
	 * Upper bound from the "count" extra, kept as a string and parsed with Integer.valueOf on
	 * every stepper use.
	 */
	private String maxCount;
	

	/**
	 * 图片获取
	 */
	private final static int CHOOSE_PICTURE = 231;
	/**
	 * Request codes; CROP is used for both camera and gallery whenever cropping is wanted, and
	 * CROP_PICTURE carries the crop result back.
	 */
	private final static int TAKE_PICTURE = 1030;
	private final static int CROP_PICTURE = 113;
	private final static int CROP = 222;

	/**
	 * Static, created on the first onCreate and reused after. Only the return upload goes through
	 * it.
	 */
	private static RequestQueue mSingleQueue;

	
	/**
	 * Reason labels; the spinner position indexes this list directly to get the text sent to the
	 * server.
	 */
	private List<String> listTwo = Arrays.asList("收到商品破损", "商品错发/漏发", "商品需要维修", "收到商品与描述不符", "商品质量问题", "未按约定时间发货", "其他原因");


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Layout, colors and drawables are looked up by resource name through IdUtils rather than
		// by generated ids.
		setContentView(IdUtils.getLayoutId("tordarex_refund_activity",context));
		bar = new BYEduBar(5, context);
		bar.setTitleColor(getResources().getColor(IdUtils.getColorId("black",context)));
		bar.setBackButtonRes(IdUtils.getDrawableId("tordarex_back",context));
		bar.setBackgroundColor(getResources().getColor(IdUtils.getColorId("white",context)));
		bar.setSetting("提交");
		
		orderId = getIntent().getStringExtra("orderId");
		orderSn = getIntent().getStringExtra("orderSn");
		type  = getIntent().getStringExtra("type");
		itemId  = getIntent().getStringExtra("itemId");
		maxCount = getIntent().getStringExtra("count");
		
		// The queue is built on the application context so it can outlive this activity instance.
		if (mSingleQueue == null) {
			mSingleQueue = Volley.newRequestQueue(getApplicationContext());
		}

		// Extras must be read before findViewById, because it uses type to choose the title and
		// visible rows.
		findViewById();
		setListener();
	}

	@Override
	protected void findViewById() {
		spinnerTwo = (NiceSpinner) findViewById(IdUtils.getId("spinner_two",context));
		mContent = (EditText) findViewById(IdUtils.getId("et_remark",context));
		mPhoto = (ImageView) findViewById(IdUtils.getId("iv_certificate",context));
		mDelete = (ImageView) findViewById(IdUtils.getId("iv_delete",context));
		rlPhoto = (RelativeLayout) findViewById(IdUtils.getId("rl_photo",context));
		rlCount = (RelativeLayout) findViewById(IdUtils.getId("rl_count",context));
		btn_reduce = (Button) findViewById(IdUtils.getId("btn_reduce",context));
		btn_add = (Button) findViewById(IdUtils.getId("btn_add",context));
		tv_pop_num = (EditText) findViewById(IdUtils.getId("tv_pop_num",context));

		spinnerTwo.attachDataSource(listTwo);
		// Default reason, so submitting without touching the spinner still sends the first label.
		reson = listTwo.get(0).toString();
		mDelete.setVisibility(View.GONE);
		if("reship".equals(type)){
			//退货
			bar.setTitle("申请退货");
			rlPhoto.setVisibility(View.VISIBLE);
			rlCount.setVisibility(View.VISIBLE);
		}else{
			//退款
			bar.setTitle("申请退款");
			rlPhoto.setVisibility(View.GONE);
			rlCount.setVisibility(View.GONE);
		}
		// Shows the starting quantity of 1; button backgrounds are only refreshed later by
		// updateView.
		tv_pop_num.setText(quantity+"");
	}

	private void setListener() {

		spinnerTwo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				reson = listTwo.get(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					showPicturePicker(RefundActivity.this, true);
			}
		});

		mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPhoto.setImageDrawable(getResources().getDrawable(IdUtils.getDrawableId("baii_add_photos_icon", context)));
				mDelete.setVisibility(View.GONE);
				files = null;
			}
		});
		bar.mSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveReship();
			}
		});
		btn_reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Floor of 1: pressing at 1 does nothing and leaves the drawables unchanged.
				if (quantity > 1) {
					quantity = quantity - 1;
					tv_pop_num.setText(quantity+"");
					updateView();
				}
			}
		});

		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ceiling from maxCount: with count "3" presses go 1, 2, 3, and further presses do
				// nothing.
				if (quantity < Integer.valueOf(maxCount)) {
					quantity = quantity + 1;
					tv_pop_num.setText(quantity+"");
					updateView();
				}
			}
		});


	}
	/**
	 * Swaps each stepper button to its "null" drawable at its bound. For example, quantity 1 with
	 * maxCount 3 gives a greyed minus and an active plus.
	 */
	private void updateView(){
		if (quantity>1){
			btn_reduce.setBackgroundResource(R.drawable.shop_lessen);
		}else{
			btn_reduce.setBackgroundResource(R.drawable.shop_lessen_null);
		}
		
		if (quantity<Integer.valueOf(maxCount)){
			btn_add.setBackgroundResource(R.drawable.shop_add);
		}else{
			btn_add.setBackgroundResource(R.drawable.shop_add_null);
		}

	}


	/**
	 * 选择图片来源（拍照或相册）
	 */
	private void showPicturePicker(Context context, final boolean isCrop) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		// Item 0 opens the camera and item 1 opens the gallery; the only shown caller passes
		// isCrop true, so both use CROP.
		builder.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int REQUEST_CODE;
				switch (which) {
				case 0:
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					String fileName;
					if (isCrop) {
						REQUEST_CODE = CROP;
						// The temp photo name is kept in preferences under "tempName". The
						// previous photo is deleted first, unless it is still the chosen voucher,
						// so old captures do not pile up. The new
						// name is then stored so onActivityResult can find the file when the
						// camera returns no data intent.
						SharedPreferences sharedPreferences = RefundActivity.this.getSharedPreferences("temp", MODE_PRIVATE);
						String oldName = sharedPreferences.getString("tempName", "");
						if (files == null || !files.getAbsolutePath().equals(
								new File(Environment.getExternalStorageDirectory(), oldName).getAbsolutePath())) {
							ImageTools.deletePhotoAtPathAndName(Environment.getExternalStorageDirectory().getAbsolutePath(),
									oldName);
						}
						// A millisecond timestamp gives each capture its own file name, which is
						// what the stored "tempName" later points to.
						fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("tempName", fileName);
						editor.commit();
					} else {
						REQUEST_CODE = TAKE_PICTURE;
						fileName = "image.jpg";
					}
					// EXTRA_OUTPUT makes the camera write the full image to this file instead of
					// returning it in the result intent.
					Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					RefundActivity.this.startActivityForResult(openCameraIntent, REQUEST_CODE);
					break;
				case 1:
					if (isCrop) {
						REQUEST_CODE = CROP;
					} else {
						REQUEST_CODE = CHOOSE_PICTURE;
					}
					// Gallery picks return a content URI in the result data, which
					// onActivityResult resolves to a file path.
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					RefundActivity.this.startActivityForResult(intent, REQUEST_CODE);
					break;
				}
			}
		});
		builder.create().show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the previous voucher and preview stay as
		// they were.
		if (resultCode == RESULT_OK) {
			if (requestCode == CROP) {
				Uri uri = null;
				// A gallery result carries a URI; a camera result may not, so the path is rebuilt
				// from the stored "tempName" in that case.
				if (data != null && data.getData() != null) {
					uri = data.getData();
					String fileName = ImageUtils.getAbsoluteImagePath(this, uri);
					files = new File(fileName);
				} else {
					SharedPreferences sharedPreferences = getSharedPreferences("temp", MODE_PRIVATE);
					String fileName = sharedPreferences.getString("tempName", "");
					uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
					String file = uri.getPath();
					files = new File(file);
				}
				// Both sources go through the same 1:1 crop before anything is shown.
				cropImage(uri, CROP_PICTURE);
			} else if (requestCode == CROP_PICTURE) {
				photo = null;
				// The crop result may name a file; decoding its path is tried first.
				Uri photoUri = data.getData();
				if (photoUri != null) {
					photo = BitmapFactory.decodeFile(photoUri.getPath());
				}
				if (photo == null) {
					// Because cropImage asks for return-data, the cropped bitmap can instead
					// arrive in the "data" extra; if neither source yields a bitmap, the preview
					// is left unchanged.
					Bundle extra = data.getExtras();
					if (extra != null) {
						photo = (Bitmap) extra.get("data");
						if (photo == null) {
							return;
						}
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					}
				}
				// The preview uses a corner radius of 200, and the delete icon appears only once a
				// preview exists.
				mPhoto.setImageBitmap(ImageTools.getRoundedCornerBitmap(photo, 200));
				mDelete.setVisibility(View.VISIBLE);
			}
		}
	}

	public void cropImage(Uri uri, int requestCode) {
		// Starts the system crop action with a 1:1 aspect and a 300 by 300 output, returned inline
		// as a bitmap; the result always comes back under CROP_PICTURE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROP_PICTURE);
	}

	// 提交退货/退款申请
	private void saveReship() {

		// A remark is required in both modes; with an empty remark no dialog is shown and no
		// request is sent.
		if (TextUtils.isEmpty(mContent.getText().toString())) {
			ToastUtil.show(this, "请填写备注说明");
		} else {
			String url = Config.saveReship();
			//加载对话框
			final LoadDialog dialog = LoadDialog.show(context, "", false, null);
			if("reship".equals(type)){
				//退货



				if(files == null){
					dialog.dismiss();
					ToastUtil.show(getApplicationContext(),"请添加凭证");
					return;
				}

				// Return fields: the refund fields plus the voucher file and the quantity.
				MultipartRequestParams p = new MultipartRequestParams();
				p.put("orderId", orderId);
				p.put("orderSn", orderSn);
				p.put("itemId", itemId);
				p.put("type", type);
				p.put("reson", reson);
				p.put("memo", mContent.getText().toString());
				p.put("voucherPics", files);
				p.put("quantity", quantity+"");

				MultipartRequest mqr = new MultipartRequest(Request.Method.POST, p, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								dialog.dismiss();
								LogUtil.e("result="+response,"");
								Gson  gson = new Gson();

								// Both modes parse the reply as BaseModel<EmptyInfo> and show its
								// message whether or not it reports success.
								BaseModel<EmptyInfo> result =	gson.fromJson(response, new TypeToken<BaseModel<EmptyInfo>>() {
								}.getType());

								if (result.isSuccess()) {
									ToastUtil.show(RefundActivity.this, result.getMsg());
									Intent intent = getIntent();
									// The calling intent is passed back unchanged with the success
									// code, so the caller can tell a submission happened.
									setResult(REFUND_SUCCESS_CORD, intent);
									RefundActivity.this.finish();
								}else{
									ToastUtil.show(RefundActivity.this, result.getMsg());
								}
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A transport error is only logged; the user sees no toast, and the screen
						// stays open for another try.
						LogUtil.e("result="+error.getMessage(),"");
						dialog.dismiss();
					}
				});

				mSingleQueue.add(mqr);

			}else{
				//退款
				Map<String, String> map = new HashMap<>();
				map.put("orderId", orderId);
				map.put("orderSn", orderSn);
				map.put("itemId", itemId);
				map.put("type", type);
				map.put("reson", reson);
				map.put("memo", mContent.getText().toString());

				NetApi.getInstance().request(context, url, map, new BaseNetApi.OnNetCallback<String>() {

					@Override
					public void onSuccess(String response) {
						LogUtil.e("result="+response,"");
						dialog.dismiss();
						Gson  gson = new Gson();
						BaseModel<EmptyInfo> result =	gson.fromJson(response, new TypeToken<BaseModel<EmptyInfo>>() {
						}.getType());

						if (result.isSuccess()) {
							ToastUtil.show(RefundActivity.this, result.getMsg());
							Intent intent = getIntent();
							setResult(REFUND_SUCCESS_CORD, intent);
							RefundActivity.this.finish();
						}else{
							ToastUtil.show(RefundActivity.this, result.getMsg());
						}
					}

					@Override
					public void onFail(NetError err) {
						dialog.dismiss();
					}

				});
			}
		}
	}

	@Override
	protected void initView() {

	}
}
