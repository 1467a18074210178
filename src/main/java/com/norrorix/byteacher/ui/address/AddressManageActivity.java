/*
 * Lists the user's delivery addresses and opens the detail screen to add one. getData fetches the
 * list, replaces the contents of the list in place and notifies the adapter. Results that come
 * back from the detail screen with data mark the static isChange flag and trigger a reload. The
 * back button returns CHOOSE_RESULT_CODE to this screen's caller only after such a change.
 */
package com.norrorix.byteacher.ui.address;

import adapter.AddressManageAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import base.BYEduBar;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import log.LogUtil;

import model.BaseModel;
import model.MyAddressInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.ToastUtil;

public class AddressManageActivity extends BaseActivity {
	
	
	private BYEduBar bar;
	private Context context;
	private ListView mListView;
	private List<MyAddressInfo> list;
	private AddressManageAdapter adapter;
	/**
	 * The front animation is shown only until the first successful load.
	 */
	private boolean isFirst;
	private Button addButton;
	/**
	 * Static, so it belongs to the class rather than one screen instance; it is set once any add,
	 * update or delete result with data comes back.
	 */
	public static boolean isChange=false;
	public static final int CHOOSE_RESULT_CODE=10008;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(IdUtils.getLayoutId("tordarex_address_manage_activity", this));
		bar = new BYEduBar(2, this);
		bar.setTitle("收货地址管理");

		bar.setTitleColor(getResources().getColor(IdUtils.getColorId("black", this)));
		bar.setBackButtonRes(IdUtils.getDrawableId("tordarex_back", this));
		bar.setBackgroundColor(getResources().getColor(IdUtils.getColorId("white", this)));
		findViewById();
		getData();
		setListener();
	}

	private void setListener() {
		  addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Allows at most ten addresses; with 10 already in the list, adding is refused.
				if (list.size()>=10) {
					ToastUtil.show(AddressManageActivity.this,"最多只能有十个收货地址");
				}else {
					Intent intent= new Intent();
					intent.setClass(getApplicationContext(), AddressDetailActivity.class);				
					// ADD_RESULT_CODE doubles as the request code, and onActivityResult matches on
					// it.
					startActivityForResult(intent, AddressDetailActivity.ADD_RESULT_CODE);
				}
					
				
			}
		});  
		  
		  bar.mBackLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 if(isChange){
				    	  Intent intent = getIntent();  
		                    setResult(CHOOSE_RESULT_CODE, intent);  
		                    finish();  
				      }else{
				    	  finish();
				    }  
				}
			});
	}

	@Override
	protected void findViewById() {
		mListView=(ListView) findViewById(IdUtils.getId("lv_address", context));
		addButton=(Button) findViewById(IdUtils.getId("btn_add_address", context));
		// getData changes this same list object passed to the adapter and then calls
		// notifyDataSetChanged.
		list=new ArrayList<MyAddressInfo>();
		adapter = new AddressManageAdapter(this, list);
		mListView.setAdapter(adapter);

		isFirst=true;

	}
	
	@Override
	protected void initView() {
	}
	
	@Override
	public void getData() {
		if (isFirst)
			runFrontAnim();
		
		
		String url = Config.getAddressList();
		NetApi.getInstance().request(this, url, new BaseNetApi.OnNetCallback<String>() {

			
			@Override
			public void onSuccess(String result) {
				LogUtil.e("result="+result,"");
				removeFrontAnim();
				try {
					Gson gson = new Gson();
					BaseModel<List<MyAddressInfo>> model=gson.fromJson(result, new TypeToken<BaseModel<List<MyAddressInfo>>>(){}.getType());
					// On a non-success response, or an exception while parsing, the old entries
					// stay and the exception is swallowed.
					if (model.isSuccess())
					
					{
						isFirst = false;
						
						if (list.size()!=0) {
						list.clear();
						}
						list.addAll(model.getData());
						adapter.notifyDataSetChanged();
						
					}
				} catch (Exception e) {
				  	 
				}	
			}
			@Override
			public void onFail(NetError error) {
				removeFrontAnim();
				LogUtil.e("tordarex-error", error.errorMessage);
				ToastUtil.show(AddressManageActivity.this, "数据加载失败，请稍后重试");
			}
		});
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the request code; the detail screen's result-code constants serve as request
		// codes.
		switch (requestCode) {                                            
		case AddressDetailActivity.ADD_RESULT_CODE:
		case AddressDetailActivity.UPDATE_RESULT_CODE:
		case AddressDetailActivity.DELETE_RESULT_CODE:
			// Only results that carry an intent cause a reload. Backing out of the detail screen,
			// or saving with nothing changed, delivers null data and leaves the list as it is.
			if (data != null) {
				isChange = true;
				list.clear();
				getData();
			} else {
				return;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

}
