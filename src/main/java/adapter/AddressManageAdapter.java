/*
 * Shows the user's saved delivery addresses as list rows, each with the name, the mobile number,
 * the full address and a checkbox marking the default address. Each row has three actions. Edit
 * opens AddressDetailActivity with the address encoded as JSON. Delete asks for confirmation and
 * then posts the id to Config.deleteAddress(). Tapping the default area of an unchecked row posts
 * the id to Config.setDefaultReceiver(). Both requests parse a BaseModel<EmptyInfo> reply; on code
 * 1 they make the owning AddressManageActivity reload its data and set its static isChange flag,
 * otherwise they toast the server message.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.Config;
import base.NetApi;

import com.norrorix.byteacher.ui.address.AddressDetailActivity;
import com.norrorix.byteacher.ui.address.AddressManageActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.EmptyInfo;
import model.MyAddressInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.ToastUtil;

import widgets.dialog.AppDialog;
import widgets.dialog.BaseDialog;
import widgets.dialog.DialogCreator;
import widgets.dialog.LoadDialog;

public class AddressManageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied, so changes the owner makes to this list show up on the next
	 * redraw.
	 */
	private List<MyAddressInfo> list;
	
	public AddressManageAdapter(Context mContext, List<MyAddressInfo> list) {
		context = mContext;
		this.list = list;
		// The context must be an AddressManageActivity, or this cast throws ClassCastException
		// when the adapter is built; it is held weakly so the adapter does not keep the screen
		// alive.
		this.weak = new WeakReference<AddressManageActivity>((AddressManageActivity)this.context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, not the address id sent to the server.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A new row inflates its layout and looks up its views by resource name through IdUtils,
		// then caches them in a ViewHolder on the tag; a recycled row reuses that holder.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(IdUtils.getLayoutId("tordarex_address_manager_list_item", context), null);
			mHolder.tv_name = (TextView) convertView.findViewById(IdUtils.getId("tv_name", context));
			mHolder.tv_phone = (TextView) convertView.findViewById(IdUtils.getId("tv_phone", context));
			mHolder.tv_address_detail = (TextView) convertView.findViewById(IdUtils.getId("tv_address_detail", context));
			mHolder.tv_editor = (TextView) convertView.findViewById(IdUtils.getId("tv_editor", context));
			mHolder.tv_delete = (TextView) convertView.findViewById(IdUtils.getId("tv_delete", context));
			mHolder.iv_check_icon = (CheckBox) convertView.findViewById(IdUtils.getId("iv_check_icon", context));
			mHolder.rl_default = (RelativeLayout) convertView.findViewById(IdUtils.getId("rl_default", context));
			
			convertView.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final MyAddressInfo info = list.get(position);
		// Only isDefault == 1 checks the box. Both branches set the state because a recycled row
		// still holds the previous row's check.
		if (info.getIsDefault() == 1) {
			mHolder.iv_check_icon.setChecked(true);
		}else {
			mHolder.iv_check_icon.setChecked(false);
		}
		mHolder.tv_name.setText(info.getName());
		mHolder.tv_phone.setText(info.getMobile());
		// The parts are joined with no separator, so province "A", city "B", area "C" and address
		// "D" show as "ABCD".
		mHolder.tv_address_detail.setText(info.getProvince() + info.getCity() + info.getArea() + info.getAddress());
		// Read once per bind and captured by both network callbacks below.
		final AddressManageActivity activity = weak.get();
		
		mHolder.tv_editor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//编辑
				Gson gson = new Gson();
				// The whole address goes through Gson so the detail screen can rebuild the same
				// object from the "jsonInfo" extra; the result comes back to the activity under
				// request code 10002.
				String jsonInfo = gson.toJson(info);
				Intent intent = new Intent();
				intent.setClass(context, AddressDetailActivity.class);
				intent.putExtra("jsonInfo", jsonInfo);
				((AddressManageActivity)context).startActivityForResult(intent, 10002);
			}
		});
		mHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//确认删除
				final AppDialog dialog = DialogCreator.createDialog(context, null, "是否删除该地址", "取消","确定");
				// If the dialog cannot be created, the tap does nothing.
				if (dialog != null) {
					dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
						
						@Override
						public void onButtonClick(int button_id) {
							// Button 0 only closes the dialog; any other button closes it and
							// starts the delete.
							if (button_id == 0) {
								dialog.dismiss();
							}else {
								dialog.dismiss();
								final LoadDialog dl = LoadDialog.show(context, "", false, null);
								Map<String, String> map = new HashMap<String, String>();
								map.put("id", info.getId());
								String url = Config.deleteAddress();
								NetApi.getInstance().request(context, url, map, new BaseNetApi.OnNetCallback<String>() {
									
									@Override
									public void onSuccess(String result) {
										// The loading dialog is closed first in both callbacks, so
										// it never stays on screen after a reply.
										dl.dismiss();
										LogUtil.e("result=" + result, "");
										Gson gson1 = new Gson();
										// The anonymous TypeToken subclass keeps the generic type,
										// so Gson builds a BaseModel<EmptyInfo> rather than raw
										// maps.
										BaseModel<EmptyInfo> model = gson1.fromJson(result, new TypeToken<BaseModel<EmptyInfo>>(){}.getType());
										if (model.getCode() == 1) {
											// The row is not removed locally; the whole list is
											// fetched again from the server.
											activity.getData();
											AddressManageActivity.isChange = true;
										}else {
											ToastUtil.show(context, model.getMsg());
										}
									}
									
									@Override
									public void onFail(NetError error) {
										dl.dismiss();
										LogUtil.e("tordarex-error", error.errorMessage);
										ToastUtil.show(context, "数据加载失败，请稍后重试");
									}
								});
							}
						}
					});
					dialog.show();
				}
			}
		});
		// Copied into a final local so the anonymous listener can read this row's checkbox.
		final ViewHolder holder = mHolder;
		mHolder.rl_default.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the row that is already the default sends nothing. The checkbox is not
				// changed here; it updates only after getData() reloads the list.
				if (!holder.iv_check_icon.isChecked()) {
					final LoadDialog dialog = LoadDialog.show(context, "", false, null);
					String url = Config.setDefaultReceiver();
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", info.getId());
					NetApi.getInstance().request(context, url, map, new BaseNetApi.OnNetCallback<String>() {
						
						@Override
						public void onSuccess(String result) {
							dialog.dismiss();
							LogUtil.e("result=" + result, "");
							Gson gson = new Gson();
							BaseModel<EmptyInfo> model = gson.fromJson(result, new TypeToken<BaseModel<EmptyInfo>>(){}.getType());
							if (model.getCode() == 1) {
								activity.getData();
								AddressManageActivity.isChange = true;
							}else{
								ToastUtil.show(context, model.getMsg());
							}
						}
						
						@Override
						public void onFail(NetError error) {
							dialog.dismiss();
							LogUtil.e("tordarex-error", error.errorMessage);
							ToastUtil.show(context, "数据加载失败，请稍后重试");
						}
					});
				}
			}
		});
		
		return convertView;
	}

	final class ViewHolder{
		TextView tv_name;
		TextView tv_phone;
		TextView tv_address_detail;
		TextView tv_editor;
		TextView tv_delete;
		CheckBox iv_check_icon;
		RelativeLayout rl_default;
	}
	
	/**
	 * A WeakReference does not stop the activity from being garbage-collected.
	 */
	private WeakReference<AddressManageActivity> weak;

}
