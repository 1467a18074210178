/*
 * Creates or edits one delivery address and reports the outcome to the calling screen through a
 * result code. An absent or empty jsonInfo extra means a new address; otherwise the JSON is parsed
 * into MyAddressInfo and fills the form. Region values come from the static state of
 * ShowBottomMenu, whose popup holds the chosen province, city and district names and IDs, and
 * whose wheels this activity cascades in onChanged. Saving posts a new address, or posts an update
 * only when something differs from the original. Delete removes it. Each successful request sets
 * the ADD, UPDATE or DELETE result code and finishes.
 */
package com.norrorix.byteacher.ui.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BYEduBar;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.EmptyInfo;
import model.MyAddressInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.ToastUtil;

import widgets.ShowBottomMenu;
import widgets.dialog.LoadDialog;
import widgets.switchbutton.SwitchButton;
import widgets.wheelview.OnWheelChangedListener;
import widgets.wheelview.WheelView;

public class AddressDetailActivity extends BaseActivity implements OnWheelChangedListener{
	private BYEduBar bar;
	private EditText mName;
	private EditText mPhone;
	private EditText detailAddress;
	private TextView mAddress;
	private RadioButton manButton;
	private RadioButton girlButton;
	private SwitchButton defaultButton;
	private int sex;
	private String jsonInfo;
	private MyAddressInfo info;
	private TextView mDelete;
	private String mProviceId;
	private String mCityId;
	private String mAreaId;
	private String mProvice;
	private String mCity;
	private String mArea;
	/**
	 * Result codes handed back after a successful add, update or delete; the list screen also uses
	 * ADD_RESULT_CODE as its request code.
	 */
	public static final int ADD_RESULT_CODE = 10001;
	public static final int UPDATE_RESULT_CODE = 10002;
	public static final int DELETE_RESULT_CODE = 10003;
	/**
	 * True when no jsonInfo was passed. It decides the title, whether the form is pre-filled,
	 * whether delete stays visible and which request the save button sends.
	 */
	private boolean isNew;
	/**
	 * Holds 1 when the original address was the default and 0 otherwise, the same encoding
	 * getDefault produces.
	 */
	private int isDefault;
	private RelativeLayout rlDefault;
	private RelativeLayout rlAddress;
	private View parent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tordarex_address_detail_activity);
		bar = new BYEduBar(3, this);


		jsonInfo=getIntent().getStringExtra("jsonInfo");
		// A null extra and an empty string both count as creating an address.
		if (jsonInfo==null||"".equals(jsonInfo)) {
			bar.setTitle("我的地址");	
			isNew =true;		
		}else {
			bar.setTitle("编辑地址");
			isNew =false;		
		}


		bar.setTitleColor(getResources().getColor(IdUtils.getColorId("black", this)));
		bar.setBackgroundColor(getResources().getColor(IdUtils.getColorId("white", this)));

		bar.setBackButtonRes(IdUtils.getDrawableId("tordarex_back", this));

		bar.setSetting("保存");
		bar.setSettingColor(getResources().getColor(IdUtils.getColorId("faxian_tab_background", this)));

		// Views must be bound before initView fills them and setListener attaches handlers, so
		// this order is required.
		findViewById();
		initView();
		setListener();
	}
	protected void findViewById() {
		parent=findViewById(IdUtils.getId("address_parent", this));
		mName=(EditText) findViewById(IdUtils.getId("et_name", this));
		mPhone=(EditText) findViewById(IdUtils.getId("et_phone", this));
		detailAddress=(EditText) findViewById(IdUtils.getId("et_address_detail", this));
		manButton=(RadioButton) findViewById(IdUtils.getId("rb_man", this));
		girlButton=(RadioButton) findViewById(IdUtils.getId("rb_girl", this));
		mAddress=(TextView) findViewById(IdUtils.getId("tv_address", this));
		defaultButton=(SwitchButton) findViewById(IdUtils.getId("sb_default", this));
		rlDefault=(RelativeLayout) findViewById(IdUtils.getId("rl_default", this));
		rlAddress=(RelativeLayout) findViewById(IdUtils.getId("rl_address", this));
		mDelete=(TextView) findViewById(IdUtils.getId("tv_delete", this));

		// Man is preselected for a new address; initView overrides it when editing.
		manButton.setChecked(true);
	}
	@Override
	protected void initView() {


		if (!isNew) {
			Gson gson= new Gson();
			// info is set only on this editing path, which is also the only path where the delete
			// button stays visible, so delAddress can read its id.
			info=gson.fromJson(jsonInfo, MyAddressInfo.class);
			mName.setText(info.getName());
			mPhone.setText(info.getMobile());		
			mProviceId=info.getProvinceId();
			mCityId=info.getCityId();
			mAreaId=info.getAreaId();
			mProvice=info.getProvince();
			mCity=info.getCity();
			mArea=info.getArea();
			// The region text shown is looked up from the three stored IDs, not from the stored
			// names.
			mAddress.setText(ShowBottomMenu.getNameById(this, mProviceId, mCityId, mAreaId));
			detailAddress.setText(info.getAddress());
			sex=info.getSex();
			// Any sex value other than 1 checks the female button.
			if (sex==1) {
				manButton.setChecked(true);
			}else {
				girlButton.setChecked(true);	
			}
			isDefault=info.getIsDefault();
			if (isDefault==1) {
				defaultButton.setChecked(true);
			}else {
				defaultButton.setChecked(false);
			}

		}else {	
			mDelete.setVisibility(View.GONE);	
			// A new address starts out marked as the default.
			defaultButton.setChecked(true);
			
		}
	}

	private void setListener() {
		bar.mSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNew) {
					addAdress();	
				}else {
					//判断有没有改变
					updateAddress();

				}
			}


		});
		mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delAddress();
			}
		});
		rlAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				ShowBottomMenu.showProvincesComponent(AddressDetailActivity.this,parent);
				// close and complete are static views of the popup that showProvincesComponent
				// builds, so their listeners are attached again after each show.
				ShowBottomMenu.close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowBottomMenu.provinpopu.dismiss();
						
					}
				});
				ShowBottomMenu.complete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Copies the popup's current selection into this screen's fields and shows
						// the three names joined by single spaces, as "Province City District".
						String cityName = ShowBottomMenu.mCurrentProviceName + " " + ShowBottomMenu.mCurrentCityName + " "
								+ ShowBottomMenu.mCurrentDistrictName;
						mProviceId=ShowBottomMenu.proviceId;
						mCityId=ShowBottomMenu.cityId;
						mAreaId=ShowBottomMenu.districtId;
						mProvice=ShowBottomMenu.mCurrentProviceName;
						mCity=ShowBottomMenu.mCurrentCityName;
						mArea=ShowBottomMenu.mCurrentDistrictName;
						LogUtil.e("wujb",mProviceId+"--"+mCityId+"--"+mAreaId,"");
						mAddress.setText(cityName);
						ShowBottomMenu.provinpopu.dismiss();
					}
				});
			}
		});
	}
	private void addAdress() {
		// Checks the fields in form order and shows a toast only for the first empty one; the
		// request is sent only when all four have text.
		if (TextUtils.isEmpty(mName.getText().toString())) {
			ToastUtil.showMsg(getApplicationContext(),"请填写收货人姓名");
		}else if(TextUtils.isEmpty(mPhone.getText().toString())){
			ToastUtil.showMsg(getApplicationContext(),"请填写收货人手机号");
		}else if(TextUtils.isEmpty(mAddress.getText().toString())){
			ToastUtil.showMsg(getApplicationContext(),"请填写收货人地址");
		}else if(TextUtils.isEmpty(detailAddress.getText().toString())){
			ToastUtil.showMsg(getApplicationContext(),"请填写详细地址");
		}else {
			String url=Config.newAddress();
			Map<String, String> params= new HashMap<String, String>();
			params.put("provinceId", mProviceId);
			params.put("cityId", mCityId);
			params.put("areaId", mAreaId);
			params.put("name", mName.getText().toString());
			params.put("mobile", mPhone.getText().toString());
			// The region names are read from ShowBottomMenu's current selection at the moment of
			// saving.
			params.put("province", ShowBottomMenu.mCurrentProviceName);
			params.put("city", ShowBottomMenu.mCurrentCityName);
			params.put("area", ShowBottomMenu.mCurrentDistrictName);
			params.put("address",  detailAddress.getText().toString());
			// isDefault and sex are sent as the strings "1" or "0".
			params.put("isDefault",  getDefault()+"");
			params.put("sex",  getSex()+"");

			// The loading dialog stays up while the request runs; both callbacks dismiss it.
			final LoadDialog dialog = LoadDialog.show(this, "", false, null);
			NetApi.getInstance().request(getApplicationContext(), url, params, new BaseNetApi.OnNetCallback<String>() {

				@Override
				public void onSuccess(String result) {
					dialog.dismiss();
					LogUtil.e("result="+result,"");
					Gson gson = new Gson();
					BaseModel<EmptyInfo> model=gson.fromJson(result, new TypeToken<BaseModel<EmptyInfo>>(){}.getType());
					// If the server reports failure, the screen stays open and shows no message.
					if (model.isSuccess()) {
						Intent intent = getIntent();
						// Returning the caller's own intent gives the caller non-null data, which
						// AddressManageActivity checks for before it reloads.
						setResult(ADD_RESULT_CODE, intent);
						finish();
					}
				}

				@Override
				public void onFail(NetError error) {
					dialog.dismiss();
					LogUtil.e("tordarex-error", error.errorMessage);
					ToastUtil.show(AddressDetailActivity.this, "数据加载失败，请稍后重试");
				}
			});
		}
	}

	private void updateAddress() {
		// Parses the original JSON again, so the comparison is made against the address as it was
		// when the screen opened.
		info=new Gson().fromJson(jsonInfo, MyAddressInfo.class);
		// If name, mobile, sex, default flag, the three region IDs and the detail text all match,
		// the screen just closes, with no request and no result code. For example, changing only
		// the sex from 1 to 0 makes getSex differ, so the update is sent.
		if (mName.getText().toString().equals(info.getName())&&mPhone.getText().toString().equals(info.getMobile())
				&&getSex()==info.getSex()&&getDefault()==info.getIsDefault()&&TextUtils.equals(mProviceId, info.getProvinceId())
				&&TextUtils.equals(mCityId, info.getCityId())&&TextUtils.equals(mAreaId, info.getAreaId())
				&&TextUtils.equals(detailAddress.getText().toString(), info.getAddress())) {
			finish();
		}else {
			String url=Config.updateAddress();
			Map<String, String> params= new HashMap<String, String>();
			params.put("id", info.getId());
			params.put("name", mName.getText().toString());
			params.put("mobile", mPhone.getText().toString());
			params.put("provinceId", mProviceId);
			params.put("cityId", mCityId);
			params.put("areaId", mAreaId);
			// These names keep their stored values unless the popup's complete button replaced
			// them.
			params.put("province", mProvice);
			params.put("city", mCity);
			params.put("area", mArea);
			params.put("address",  detailAddress.getText().toString());
			params.put("isDefault",  getDefault()+"");
			params.put("sex",  getSex()+"");

			final LoadDialog dialog = LoadDialog.show(this, "", false, null);
			NetApi.getInstance().request(getApplicationContext(), url, params, new BaseNetApi.OnNetCallback<String>() {

				@Override
				public void onSuccess(String result) {
					dialog.dismiss();
					LogUtil.e("result="+result,"");
					Gson gson = new Gson();
					BaseModel<EmptyInfo> model=gson.fromJson(result, new TypeToken<BaseModel<EmptyInfo>>(){}.getType());
					if (model.isSuccess()) {
						Intent intent = getIntent();
						setResult(UPDATE_RESULT_CODE, intent);
						finish();
					}
				}

				@Override
				public void onFail(NetError error) {
					dialog.dismiss();
					LogUtil.e("tordarex-error", error.errorMessage);
					ToastUtil.show(AddressDetailActivity.this, "数据加载失败，请稍后重试");
				}
			});
		}
	}
	/**
	 * Deletes by the id of the parsed original address; this is reachable only when editing.
	 */
	private void delAddress() {
		Map<String, String> params= new HashMap<String, String>();
		params.put("id", info.getId());
		String url=Config.deleteAddress();
		final LoadDialog dialog = LoadDialog.show(this, "", false, null);
		NetApi.getInstance().request(getApplicationContext(), url, params, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				LogUtil.e("result="+result,"");
				Gson gson = new Gson();
				BaseModel<EmptyInfo> model=gson.fromJson(result, new TypeToken<BaseModel<EmptyInfo>>(){}.getType());
				if (model.isSuccess()) {
					Intent intent = getIntent();
					setResult(DELETE_RESULT_CODE, intent);
					finish();
				}
			}

			@Override
			public void onFail(NetError error) {
				dialog.dismiss();
				LogUtil.e("tordarex-error", error.errorMessage);
				ToastUtil.show(AddressDetailActivity.this, "数据加载失败，请稍后重试");
			}
		});
	}

	private int getSex() {	
		// Returns 1 for man and 0 otherwise, the encoding initView reads back from info.getSex.
		if (manButton.isChecked()) {
			return 1;
		}else {
			return 0;
		}

	}
	private int getDefault() {	
		if (defaultButton.isChecked()) {
			return 1;
		}else {
			return 0;
		}		
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		if (wheel == ShowBottomMenu.mViewProvince) {
			ShowBottomMenu.updateCities(this);
		} else if (wheel == ShowBottomMenu.mViewCity) {
			ShowBottomMenu.updateAreas(this);
		} else if (wheel == ShowBottomMenu.mViewDistrict) {
			// Indexes the current city's district array with the new wheel position; position 2,
			// for example, takes the third district.
			ShowBottomMenu.mCurrentDistrictName = ShowBottomMenu.mDistrictDatasMap.get(ShowBottomMenu.mCurrentCityName)[newValue];
			ShowBottomMenu.districtId=ShowBottomMenu.mZipcodeDatasMap.get(ShowBottomMenu.mCurrentDistrictName);

		}else if (wheel==ShowBottomMenu.mViewDeparment) {
			ShowBottomMenu.upData();
			

		}		
	}

}
