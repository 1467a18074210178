/*
 * Lets the signed-in user view and edit their profile. On create it loads the profile from the
 * server, fills the avatar, name, phone, school, birthday and city rows, and then loads the
 * default delivery address. Birthday is picked in a bottom popup. City comes back through a local
 * broadcast from the province chooser. Address is reloaded after the address chooser returns. The
 * avatar goes through the image selector and then a crop. Saving optionally uploads the avatar
 * file first, then posts the non-empty fields; the fields are shared state filled in by these
 * callbacks.
 */
package com.norrorix.byteacher.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BYEduBar;
import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.address.ChooseAddressActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import log.LogUtil;

import model.BaseModel;
import model.MyAddressInfo;
import model.RequestMessage;
import model.UserInfo;

import net.NetError;
import net.multipartrequest.MultipartRequest;
import net.multipartrequest.MultipartRequestParams;
import net.netapi.BaseNetApi.OnNetCallback;

import utils.ImageTools;
import utils.ImageUtils;
import utils.ScreenUtil;
import utils.ToastUtil;
import utils.UILRequestManager;

import widgets.CircleImageView;
import widgets.DatePicker;
import widgets.ImageSelectorPopupWindow;
import widgets.dialog.LoadDialog;
import widgets.wheelview.service.XmlParserHandler;

/**
 * Acts as the single click listener for the profile rows and for the two buttons inside the
 * birthday popup, so onClick dispatches on view id.
 */
public class TordarexUserInfoActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout ll_container;
	private CircleImageView mUserIcon;
	private TextView mUserSchool;
	private TextView mUserName;
	private TextView mUserPhone;

	private TextView mUserBirthday;
	private TextView mUserCity;
	private TextView mUserAddress;
	private RelativeLayout rl_user_address;
	private RelativeLayout rl_user_city;
	private RelativeLayout rl_user_birthday;

	private Context mContext;
	private BYEduBar bar;
	/**
	 * Holds either a full URL or a relative path from the profile, and is replaced by the URL
	 * returned from a successful upload.
	 */
	private String avatar;// 图片链接
	private String name;// 姓名
	private String school;// 学校
	private String mobile;// 手机号
	private String birthday;// 出生日期
	private String city;// 城市
	/**
	 * Sent as areaCode on save, passed to the province chooser, and matched by its first three
	 * characters against province ids in initCity.
	 */
	private String areaCode;// 地区代码
	private String address;// 地址
	/**
	 * Id of the current default address, passed to the address chooser so it can preselect that
	 * entry.
	 */
	private String receiverId;// 默认地址id

	private PopupWindow birthdayPop;
	private DatePicker birthday_picker;
	private ImageSelectorPopupWindow popupWindow;

	private Bitmap photo;
	/**
	 * Avatar file waiting to be uploaded; null means no new avatar was chosen, and saveInfo then
	 * skips the upload.
	 */
	private File files;
	private static RequestQueue mSingleQueue;

	/**
	 * Request code used when starting the province chooser.
	 */
	private static final int CHOOSE_PROVINCE_RESULT_CODE = 100;
	/**
	 * Request code for the address chooser; onActivityResult reloads the default address when it
	 * returns OK.
	 */
	private static final int CHOOSE_ADDRESS_RESULT_CODE = 200;
	/**
	 * True only when the application package name matches the fixed name in initVars; it selects
	 * the school row and the placeholder avatar.
	 */
	private boolean teacher;

	/**
	 * Shared by upload and saveRequest. saveRequest creates one only when it is null, so the
	 * dialog opened by upload stays up through the save request, and it is reset to null after the
	 * save finishes.
	 */
	private LoadDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tordarex_activity_user_info);
		// initVars must run first because it sets mContext, teacher and the queue; findViewById
		// must run before initData because its callbacks write into the views.
		initVars();
		findViewById();
		initData();
		cityChangedReceiver();
	}

	private void initVars() {
		mContext = this;
		if (getApplication().getPackageName().equals("cn.calrario.teacher")) {
			teacher = true;
		}else {
			teacher = false;
		}
		bar = new BYEduBar(5, mContext);
		bar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		bar.setTitleColor(mContext.getResources().getColor(R.color.black));
		bar.setTitle("个人资料");
		bar.setSetting("保存");
		bar.setSettingColor(mContext.getResources().getColor(
				R.color.faxian_tab_background));
		// The bar's save button is the only path into saveInfo.
		bar.setSetingClickLinstener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveInfo();
			}
		});
		// Back returns the current avatar value as "avatarUrl" with RESULT_OK, even when nothing
		// was saved.
		bar.setBackBtnClickLinstener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("avatarUrl", avatar);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// The queue is static and is built once, on the first onCreate, then shared by later
		// instances.
		if (mSingleQueue == null) {
			mSingleQueue = Volley.newRequestQueue(getApplicationContext());
		}

	}

	/**
	 * Chooses between the two save paths. With a pending avatar file it writes a scaled copy to
	 * uploadTemp.jpg under Config.getFilePath(), replaces files with that copy and uploads it;
	 * upload then calls saveRequest. Without one it goes straight to saveRequest.
	 */
	private void saveInfo() {
		if (files != null) {
			File outputFile = new File(Config.getFilePath() + "uploadTemp"
					+ ".jpg");
			files = ImageTools.getScaledBitmap(files, 100, 100, 100,
					outputFile.getAbsolutePath().toString());

			upload();
		} else {
			saveRequest();
		}
	}

	/**
	 * Posts the avatar file as the "imageUrl" multipart field on the static Volley queue; the
	 * dialog opened here is closed by a later step.
	 */
	private void upload() {
		dialog = LoadDialog.show(this, "", false, null);
		String url = Config.uploadUserImage();
		MultipartRequestParams params = new MultipartRequestParams();
		params.put("imageUrl", files);
		
		mSingleQueue.add(new MultipartRequest(Request.Method.POST, params, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {

						LogUtil.e("result=" + result, "");
						BaseModel<String> model = new Gson().fromJson(result,
								new TypeToken<BaseModel<String>>() {
								}.getType());
						// Success needs both code 1 and a non-empty data string; that string
						// becomes avatar and the chain continues to saveRequest with the dialog
						// still open. Any other outcome closes the dialog and shows a toast.
						if (model.getCode() == 1) {
							if (!TextUtils.isEmpty(model.getData())) {
								avatar = model.getData();
								saveRequest();
							} else {
								dialog.dismiss();
								Toast.makeText(mContext, "头像上传失败，请重试", 0)
										.show();
							}
						} else {
							dialog.dismiss();
							Toast.makeText(mContext, "头像上传失败，请重试", 0).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						LogUtil.e("result=" + error.getMessage(), "");
						ToastUtil.show(mContext, "数据加载失败，请稍后重试");
					}
				}));

	}

	/**
	 * 保存信息请求
	 */
	private void saveRequest() {
		// When avatar, birthday and areaCode are all empty there is nothing to send, so it reports
		// success and finishes without a request. Name and phone are never part of the save.
		if (TextUtils.isEmpty(avatar) && TextUtils.isEmpty(birthday)
				&& TextUtils.isEmpty(areaCode)) {
			Toast.makeText(mContext, "保存成功", 0).show();
			finish();
			return;
		}

		String url = Config.editUserInfo();
		if (dialog == null) {
			dialog = LoadDialog.show(this, "", false, null);
		}

		Map<String, String> map = new HashMap<String, String>();
		// Only non-empty values go into the map, so a field the user never set is left out of the
		// request instead of being sent blank.
		if (!TextUtils.isEmpty(avatar)) {
			map.put("url", avatar);
		}
		if (!TextUtils.isEmpty(birthday)) {
			map.put("birthday", birthday);
		}
		if (!TextUtils.isEmpty(areaCode)) {
			map.put("areaCode", areaCode);
		}

		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		netApi.request(mContext, url,map, new OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtil.e("result=" + result, "");
				// Dismissing and nulling here keeps the next saveRequest from reusing a dismissed
				// dialog.
				dialog.dismiss();
				dialog = null;
				RequestMessage msg = new Gson().fromJson(result,
						RequestMessage.class);
				if (msg.getCode() == 1) {
					Toast.makeText(mContext, "保存成功", 0).show();

					// Copies the new avatar into the app-wide cached user before broadcasting, so
					// receivers of USERDATA_CHANGED read the updated value.
					TordarexAppProxy.getInstance().getUser().setAvatar(avatar);

					// 发送更新广播
					LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
							.getInstance(mContext);
					// Other screens listening locally for this action refresh their user data.
					Intent intent = new Intent("com.norrorix.byteacher.USERDATA_CHANGED");
					localBroadcastManager.sendBroadcast(intent);

					finish();
				} else {
					Toast.makeText(mContext, "保存失败，请稍后重试", 0).show();
				}
			}

			@Override
			public void onFail(NetError error) {
				LogUtil.e("tordarex-error", error.errorMessage);
				dialog.dismiss();
				dialog = null;
				ToastUtil.show(mContext, "数据加载失败，请稍后重试");
			}
		});
	}

	@Override
	protected void findViewById() {
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		RelativeLayout rlUserIcon = (RelativeLayout) findViewById(R.id.rl_user_icon);
		rlUserIcon.setOnClickListener(this);
		// rl_user_school is a field declared further down; initView toggles its visibility.
		rl_user_school = (RelativeLayout) findViewById(R.id.rl_user_school);
		mUserIcon = (CircleImageView) findViewById(R.id.iv_user_icon);
		mUserSchool = (TextView) findViewById(R.id.tv_user_school);
		mUserName = (TextView) findViewById(R.id.tv_user_name);
		mUserPhone = (TextView) findViewById(R.id.tv_user_phone);

		rl_user_birthday = (RelativeLayout) findViewById(R.id.rl_user_birthday);
		rl_user_city = (RelativeLayout) findViewById(R.id.rl_user_city);

		rl_user_address = (RelativeLayout) findViewById(R.id.rl_user_address);
		rl_user_birthday.setOnClickListener(this);
		rl_user_city.setOnClickListener(this);
		rl_user_address.setOnClickListener(this);

		mUserBirthday = (TextView) findViewById(R.id.tv_user_birthday);
		mUserCity = (TextView) findViewById(R.id.tv_user_city);
		mUserAddress = (TextView) findViewById(R.id.tv_user_address);
	}

	@Override
	protected void initView() {
		// Picks the avatar source. null shows the role-specific placeholder. A value containing
		// "http" is loaded as is. Anything else is treated as a relative path and prefixed with a
		// fixed base URL. The placeholder doubles as the loading and error image.
		if (avatar == null) {
			mUserIcon
					.setImageDrawable(teacher ? getResources().getDrawable(R.drawable.tordarex_teacher_logout)
							: getResources().getDrawable(R.drawable.tordarex_user_logout));
		} else if (avatar.contains("http")) {
			UILRequestManager.displayImage(avatar, mUserIcon, teacher ? R.drawable.tordarex_teacher_logout
					: R.drawable.tordarex_user_logout);
		} else {
			UILRequestManager.displayImage("http://api.example/" + avatar,
					mUserIcon, teacher ? R.drawable.tordarex_teacher_logout
							: R.drawable.tordarex_user_logout);
		}

		mUserName.setText(name);
		mUserPhone.setText(mobile);
		// The school row is shown only in the teacher build.
		if (teacher) {
			rl_user_school.setVisibility(View.VISIBLE);
			mUserSchool.setText(school);
		}else {
			rl_user_school.setVisibility(View.GONE);
		}
		// Empty birthday or city shows "未设置" instead of a blank row.
		mUserBirthday.setText(TextUtils.isEmpty(birthday)?"未设置":birthday);
		mUserCity.setText(TextUtils.isEmpty(city)?"未设置":city);

	}

	private RelativeLayout rl_user_school;

	/**
	 * Loads the profile. Both callbacks end with initView, so the screen is drawn even when the
	 * request fails; in that case the fields keep their previous values.
	 */
	private void initData() {
		String url = Config.getUserInfo();
		runFrontAnim();

		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		netApi.request(mContext, url, new OnNetCallback<String>() {
			@Override
			public void onSuccess(String result) {
				removeFrontAnim();
				removeFaileView(1);
				LogUtil.e("result=" + result, "");
				BaseModel<UserInfo> model = new Gson().fromJson(result,
						new TypeToken<BaseModel<UserInfo>>() {
						}.getType());
				// Code 1 with non-null data copies the profile into the fields. initCity runs
				// before initView so the city text is ready, and the address request starts its
				// own round trip.
				if (model.getCode() == 1) {
					UserInfo userInfo = model.getData();
					if (userInfo != null) {
						// 初始化view的值
						name = userInfo.getNickname();
						mobile = userInfo.getMobile();
						avatar = userInfo.getUrl();
						school = userInfo.getSchoolName();
						birthday = userInfo.getBirthday();
						areaCode = userInfo.getAreaCode();

						// 初始化城市
						initCity();
						// 获取默认地址
						getDefaultAddressData();
					}
				} else {
					Toast.makeText(mContext, "数据加载失败，请稍后重试", 0).show();
				}
				// Runs after the branch above so the views show whatever the fields now hold.
				initView();
			};

			@Override
			public void onFail(NetError error) {
				removeFrontAnim();
				loadNetFail();
				LogUtil.e("error=" + error.toString(), "");
				Toast.makeText(mContext, "数据加载失败，请稍后重试", 0).show();
				initView();
			}
		});

	}

	@Override
	public void netFailReflush() {
		super.netFailReflush();
		initData();
	}

	/**
	 * 初始化城市
	 */
	private void initCity() {

		// Parses the province asset with XmlParserHandler into provinces, each with a city list,
		// and rebuilds the city label from areaCode. The province whose id shares its first three
		// characters sets city to its name plus a space. The inner loop scans the cities of every
		// province and appends the name of the one whose id equals areaCode exactly. Example:
		// areaCode "320105" matches a province id beginning "320", then the city with id "320105".
		// Any Throwable is only printed, and city keeps its previous value.
		AssetManager assets = mContext.getAssets();
		try {
			InputStream input = assets.open("tordarex_province.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();

			if (!TextUtils.isEmpty(areaCode)) {
				for (int i = 0; i < handler.getDataList().size(); i++) {
					if (TextUtils.equals(handler.getDataList().get(i).getId()
							.substring(0, 3), areaCode.substring(0, 3))) {
						city = handler.getDataList().get(i).getName() + " ";
					}
					for (int j = 0; j < handler.getDataList().get(i)
							.getCityList().size(); j++) {
						if (TextUtils.equals(handler
								.getDataList().get(i).getCityList().get(j).getId(), areaCode)) {
							city += handler.getDataList().get(i).getCityList()
									.get(j).getName();
							break;
						}
					}
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	private MyAddressInfo addressInfo;

	/**
	 * Fetches the default address and shows province, city, area and street concatenated. If the
	 * model has no data it shows "未设置", and the same happens on an error code or a failure.
	 */
	private void getDefaultAddressData() {

		String url = Config.getDefaultReceiver();

		NetApi.getInstance().request(this, url, new OnNetCallback<String>() {
			@Override
			public void onSuccess(String data) {
				removeFaileView(1);
				LogUtil.e("result=" + data, "");
				BaseModel<MyAddressInfo> model = new Gson().fromJson(data,
						new TypeToken<BaseModel<MyAddressInfo>>() {
						}.getType());

				if (model.isSuccess()) {
					if (model.getData() != null) {
						addressInfo = model.getData();
						address = addressInfo.getProvince()
								+ addressInfo.getCity() + addressInfo.getArea()
								+ addressInfo.getAddress();
						mUserAddress
								.setText(TextUtils.isEmpty(address) ? "未设置"
										: address);

						// Stores the province id in a static field on Config for other screens,
						// and stores the address id for the next chooser launch.
						Config.provinceId = addressInfo.getProvinceId();
						receiverId = addressInfo.getId();
					} else {
						mUserAddress.setText("未设置");
					}
				} else {
					Toast.makeText(mContext, "数据加载失败，请稍后重试", 0).show();
					mUserAddress.setText("未设置");
				}
			}

			@Override
			public void onFail(NetError error) {
				loadNetFail();
				LogUtil.e("error=" + error.toString(), "");
				Toast.makeText(mContext, "数据加载失败，请稍后重试", 0).show();
				mUserAddress.setText("未设置");
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_user_icon) {
			// 编辑头像
			showPopupWindow();
		} else if (v.getId() == R.id.rl_user_birthday) {
			// 选择出生日期
			showBirthdayPop();
		} else if (v.getId() == R.id.rl_user_city) {
			// 跳转到选择省市
			Intent intent = new Intent(mContext, ChooseProvinceActivity.class);
			// Passes the current areaCode only when one is set; the chosen city comes back through
			// CityChangedReceiver, not through onActivityResult.
			if (!TextUtils.isEmpty(areaCode)) {
				intent.putExtra("areaCode", areaCode);
			}
			startActivityForResult(intent, CHOOSE_PROVINCE_RESULT_CODE);
		} else if (v.getId() == R.id.rl_user_address) {
			// 选择地址
			// 跳转到地址选择
			Intent intent = new Intent(mContext, ChooseAddressActivity.class);
			// Opens the address list in choose mode and lets it change the default address; the
			// result triggers a reload.
			intent.putExtra("isChoose", true);
			intent.putExtra("changeDefault", true);
			if (!TextUtils.isEmpty(receiverId))
				intent.putExtra("receiverId", receiverId);
			startActivityForResult(intent, CHOOSE_ADDRESS_RESULT_CODE);
		} else if (v.getId() == R.id.tv_birthday_concel) {
			// 取消选择日期
			if (birthdayPop != null) {
				birthdayPop.dismiss();
			}
		} else if (v.getId() == R.id.tv_birthday_ok) {
			// 完成日期的选择
			if (birthdayPop != null) {
				// Builds a year-month-day string, parsing month and day as integers and
				// zero-padding them to two digits. Example: year 1990, month "3", day "7" gives
				// "1990-03-07". The result is only shown here and sent on save.
				birthday = birthday_picker.getYear()
						+ "-"
						+ String.format("%1$,02d",
								Integer.parseInt(birthday_picker.getMonth()))
						+ "-"
						+ String.format("%1$,02d",
								Integer.parseInt(birthday_picker.getDay()));

				mUserBirthday.setText(TextUtils.isEmpty(birthday) ? "未设置" : birthday);
				birthdayPop.dismiss();
			}

		}
	}

	/**
	 * 显示生日的popupwindow
	 */
	private void
	showBirthdayPop() {
		// The popup and picker are built once and reused, so the picker keeps the last chosen date
		// between openings.
		if (birthdayPop == null) {
			birthdayPop = new PopupWindow();

			View popView = View.inflate(this, R.layout.tordarex_pop_select_birthday,
					null);
			birthday_picker = (DatePicker) popView
					.findViewById(R.id.birthday_picker);

			TextView tv_concel = (TextView) popView
					.findViewById(R.id.tv_birthday_concel);
			tv_concel.setOnClickListener(this);

			TextView tv_ok = (TextView) popView
					.findViewById(R.id.tv_birthday_ok);
			tv_ok.setOnClickListener(this);

			birthday_picker.getYear();
			// 设置弹出窗体的View
			birthdayPop.setContentView(popView);
			// 设置弹出窗体的背景和宽
			birthdayPop.setBackgroundDrawable(new ColorDrawable());
			birthdayPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// 设置弹出窗体的高
			birthdayPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体动画效果
			birthdayPop.setAnimationStyle(R.style.AnimBottom);
			// 设置弹出窗体可获取焦点
			birthdayPop.setFocusable(true);
			// 设置点击其他地方隐藏弹出窗体
			birthdayPop.setOutsideTouchable(true);
		}

		// Anchored at the bottom of ll_container so it slides up from the bottom of the screen.
		birthdayPop.showAtLocation(ll_container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 设置背景颜色变暗
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the whole window while the popup is open; the dismiss listener below puts alpha
		// back to 1.0, which covers both cancel and outside touches.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);

		birthdayPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

	}

	private void showPopupWindow() {
		if (popupWindow == null) {
			// Created lazily and reused; the selector starts the camera or gallery, and its
			// results come back to onActivityResult.
			popupWindow = new ImageSelectorPopupWindow(TordarexUserInfoActivity.this, true);
		}
		popupWindow.showAtLocation(ll_container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The selector popup is closed on any result, including cancelled ones.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

		if (resultCode == RESULT_OK) {
			// CROP is the image selector's result. With data it is a gallery pick. Without data it
			// is a camera shot, whose file name was saved under "tempName" in the "temp"
			// preferences.
			if (requestCode == ImageSelectorPopupWindow.CROP) {
				Uri uri;
				if (data != null && data.getData() != null) {
					uri = data.getData();
					String fileName = ImageUtils.getAbsoluteImagePath(this,
							uri);
					// files keeps the selected source image until the crop returns and replaces
					// it with the cropped one. saveInfo scales and uploads this file.
					files = new File(fileName);
				} else {
					SharedPreferences sharedPreferences = getSharedPreferences(
							"temp", Context.MODE_PRIVATE);
					String tempName = sharedPreferences.getString("tempName",
							"");
					uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), tempName));
					String file = uri.getPath();
					files = new File(file);
				}

				// Both sources are sent on to the crop step.
				cropImage(uri, ImageSelectorPopupWindow.CROP_PICTURE);

			} else if (requestCode == ImageSelectorPopupWindow.CROP_PICTURE) {
				// Reads the cropped image from the returned URI path first, falling back to the
				// "data" bitmap extra. If extras exist but hold no bitmap it returns early.
				// Otherwise the icon is updated, and a non-null bitmap is written to a file that
				// becomes the pending upload.
				photo = null;
				Uri photoUri = data.getData();
				if (photoUri != null) {
					photo = BitmapFactory.decodeFile(photoUri.getPath());
				}
				if (photo == null) {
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
				mUserIcon.setImageBitmap(photo);
				if (photo != null) {
					files = saveCroppedPhoto(photo);
				}
			} else if (requestCode == CHOOSE_ADDRESS_RESULT_CODE) {
				// 选择地址返回

				getDefaultAddressData();

			}
		}
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG to cropTemp.jpg, creating parent folders first. On
	 * an IOException it returns the current files, so the earlier source image stays pending.
	 */
	private File saveCroppedPhoto(Bitmap bitmap) {
		File out = new File(Config.getFilePath() + "cropTemp" + ".jpg");
		out.getParentFile().mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			return out;
		} catch (IOException e) {
			e.printStackTrace();
			return files;
		}
	}

	/**
	 * Requests a square crop of 54dp on each side, converted to pixels, and always uses request
	 * code CROP_PICTURE.
	 */
	public void cropImage(Uri uri, int requestCode) {
		// Uses the system crop intent and asks for a 1:1 aspect ratio.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", ScreenUtil.dip2px(this, 54));
		intent.putExtra("outputY", ScreenUtil.dip2px(this, 54));
		// Makes the crop return the bitmap in the "data" extra, which is the fallback in
		// onActivityResult.
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, ImageSelectorPopupWindow.CROP_PICTURE);
	}

	/**
	 * 广播接受者接受城市信息
	 */
	class CityChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Replaces city and areaCode with the values sent by the province chooser; the new
			// areaCode is sent on the next save.
			city = intent.getStringExtra("city");
			areaCode = intent.getStringExtra("areaCode");
			mUserCity.setText(TextUtils.isEmpty(city)?"未设置":city);

		}
	}

	private CityChangedReceiver cityChangedReceiver;
	private LocalBroadcastManager localBroadcastManager;

	/**
	 * Registers on the local broadcast manager for CITY_CHANGED for the lifetime of the activity.
	 */
	private void cityChangedReceiver() {
		IntentFilter intentFilter = new IntentFilter("com.norrorix.byteacher.CITY_CHANGED");
		cityChangedReceiver = new CityChangedReceiver();
		localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		localBroadcastManager.registerReceiver(cityChangedReceiver,
				intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered only if registration happened, which keeps unregisterReceiver from
		// receiving null.
		if (cityChangedReceiver != null) {
			localBroadcastManager.unregisterReceiver(cityChangedReceiver);
		}
	}

}
