/*
 * Shows the logged-in user's cart as groups that each hold a list of cart items, and keeps the
 * checkout count and total in step with the checked items. getData needs a logged-in user; on
 * success it appends to the shared list and registers this activity as the adapter's check
 * listener, whose callback reruns calculate. The bar's setting button switches between a checkout
 * footer and a delete footer. Checkout sends the checked valid items as JSON to the order
 * confirmation page, delete posts the checked cart ids, and every return from another screen
 * clears and reloads the cart.
 */
package com.norrorix.byteacher.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BYEduBar;
import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.norrorix.byteacher.ui.cart.adapter.ShoppingCartAdapter;
import com.norrorix.byteacher.ui.cart.model.CartInfo;
import com.norrorix.byteacher.ui.cart.model.ProductId;
import com.norrorix.byteacher.ui.cart.model.ProductIdList;
import com.norrorix.byteacher.ui.cart.model.ShoppingCartInfo;
import com.norrorix.byteacher.ui.order.ConfirmOrderAcitivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.BuyProductinfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.MathExtend;
import utils.ToastUtil;

import widgets.dialog.AppDialog;
import widgets.dialog.BaseDialog;
import widgets.dialog.DialogCreator;
import widgets.dialog.LoadDialog;

/**
 * 我的购物车
 */
public class MyShoppingCartActivity extends BaseActivity
		implements ShoppingCartAdapter.ShoppingCateCartListener {
	private BYEduBar bar;
	private ListView mListView;
	private Button mAcountBtn;
	private TextView mTotal;
	/**
	 * True while the checkout footer is shown and false while the delete footer is shown; the
	 * adapter always receives the value from before the flip.
	 */
	private boolean isEditor = true;
	/**
	 * The same instance backs the adapter, so it is filled and cleared in place.
	 */
	private ArrayList<ShoppingCartInfo> list;
	private ShoppingCartAdapter adapter;
	/*删除版块布局*/
	private RelativeLayout mDeleteLayout;
	/*编辑完成布局*/
	private RelativeLayout mConfirmLayout;

	private Button mDeleteBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(IdUtils.getLayoutId("tordarex_shopping_cart_activity", this));
		bar = new BYEduBar(5, this);
		bar.setTitle("我的购物车");
		bar.setTitleColor(getResources().getColor(IdUtils.getColorId("black", this)));
		bar.setBackButtonRes(IdUtils.getDrawableId("tordarex_back", this));
		bar.setBackgroundColor(getResources().getColor(IdUtils.getColorId("white", this)));
		bar.setSetting("编辑");
		bar.setSettingColor(getResources().getColor(IdUtils.getColorId("faxian_tab_background", this)));

		// findViewById must run before getData, because it creates the list and adapter that
		// getData fills.
		findViewById();
		initView();
		getData();
		setListener();
	}

	protected void findViewById() {
		mListView = (ListView) findViewById(IdUtils.getId("sv_product", this));
		mTotal = (TextView) findViewById(IdUtils.getId("tv_total", this));
		mAcountBtn = (Button) findViewById(IdUtils.getId("cart_confirm", this));
		mDeleteBtn = (Button) findViewById(IdUtils.getId("btn_delete", this));
		mConfirmLayout = (RelativeLayout) findViewById(IdUtils.getId("rl_confirm_bottom", this));
		mDeleteLayout = (RelativeLayout) findViewById(IdUtils.getId("rl_delete_bottom", this));

		list = new ArrayList<ShoppingCartInfo>();
		adapter = new ShoppingCartAdapter(this, list);
		mListView.setAdapter(adapter);
	}

	protected void initView() {}

	/**
	 * 获取购物车已加入商品信息
	 */
	protected void getData() {
		String url = Config.getShoppingCartList();
		Map<String, String> map = new HashMap<String, String>();
		// Requests page 1 with page size 20, and no later page is fetched, so the cart shows only
		// what that single page returns.
		map.put("pageNo", "1");
		map.put("pageSize", "20");
		// Without a user the activity opens login and finishes. onCreate still goes on to
		// setListener, which only attaches listeners.
		if ( TordarexAppProxy.getInstance().getUser() == null ) {
			ToastUtil.show(this, "请登录");
			TordarexAppProxy.getInstance().gotoLogin(this);
			this.finish();
			return;
		}

		final LoadDialog dialog = LoadDialog.show(this, "", false, null);
		NetApi.getInstance().request(this, url, map, new BaseNetApi.OnNetCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// Matches the loadNetFail(1) call in onFail, which uses the same argument.
				removeFaileView(1);
				dialog.dismiss();
				LogUtil.e("result=" + result, "");
				Gson gson = new Gson();
				BaseModel<ArrayList<ShoppingCartInfo>> model = gson.fromJson(result,
						new TypeToken<BaseModel<ArrayList<ShoppingCartInfo>>>() {
						}.getType());
				if ( model.isSuccess() ) {
					// Appends, so each reload path clears the list first: netFailReflush,
					// deleteProduct's success and onActivityResult.
					list.addAll(model.getData());
					adapter.notifyDataSetChanged();
					// The check listener is attached only after a successful load.
					adapter.setShoppingCateCartListener(MyShoppingCartActivity.this);
				} else {
					ToastUtil.show(MyShoppingCartActivity.this, model.getMsg());
				}
				// Runs on both branches, so a failed load on an empty list shows a count of 0 and
				// ￥ 0.00.
				calculate();
			}

			@Override
			public void onFail(NetError error) {
				dialog.dismiss();
				LogUtil.e("tordarex-error", error.errorMessage);
				loadNetFail(1);
				ToastUtil.show(MyShoppingCartActivity.this, "数据加载失败，请稍后重试");
			}
		});
	}

	/**
	 * 网络失败重新加载数据
	 */
	public void netFailReflush() {
		// The list is cleared first because getData appends to it.
		list.clear();
		adapter.notifyDataSetChanged();
		getData();
	}

	/**
	 * 设置各种监听
	 */
	private void setListener() {
		/*顶部的编辑和完成模块*/
		bar.mSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entering edit mode passes true and leaving passes false. Only leaving edit mode
				// recalculates the footer.
				if ( isEditor ) {
					adapter.ShoppCartListUpdata(isEditor);
					bar.setSetting("完成");
					bar.setTitle("购物车编辑");
					mConfirmLayout.setVisibility(View.GONE);
					mDeleteLayout.setVisibility(View.VISIBLE);
					isEditor = false;
				} else {
					adapter.ShoppCartListUpdata(isEditor);
					bar.setSetting("编辑");
					bar.setTitle("我的购物车");
					mConfirmLayout.setVisibility(View.VISIBLE);
					mDeleteLayout.setVisibility(View.GONE);
					isEditor = true;
					calculate();
				}
			}
		});
		bar.mBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode, back only leaves edit mode and does not recalculate; outside edit
				// mode, back finishes the activity.
				if ( !isEditor ) {
					adapter.ShoppCartListUpdata(isEditor);
					bar.setSetting("编辑");
					bar.setTitle("我的购物车");
					mConfirmLayout.setVisibility(View.VISIBLE);
					mDeleteLayout.setVisibility(View.GONE);
					isEditor = true;
				} else {
					finish();
				}
			}
		});
		/*确认订单前往确认订单页面*/
		mAcountBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<BuyProductinfo> infosList = new ArrayList<BuyProductinfo>();
				for ( int i = 0; i < list.size(); i++ ) {
					ArrayList<CartInfo> productList = list.get(i).getCartItemList();
					for ( int j = 0; j < productList.size(); j++ ) {
						// Only items that are checked and have isValid "1" go to checkout. This is
						// the same filter calculate uses, so the displayed count matches the items
						// sent.
						if ( productList.get(j).isCheck() && TextUtils.equals("1", productList.get(j).getIsValid()) ) {
							CartInfo productEntity = productList.get(j);
							BuyProductinfo info = new BuyProductinfo();
							info.setProductId(productEntity.getProductId());
							info.setGoodsName(productEntity.getProductName());
							info.setProductImg(productEntity.getProductImg());
							info.setProductNum(Integer.valueOf(productEntity.getQuantity()));
							info.setProductPrice(Float.valueOf(productEntity.getMallPrice()));
							info.setSpecificationName(productEntity.getSpecification());
							info.setId(productEntity.getId());
							infosList.add(info);
						}
					}
				}
				Gson gson = new Gson();
				String params = gson.toJson(infosList);
				// An empty selection shows a toast instead of opening the order page; the JSON is
				// built in either case.
				if ( infosList.size() == 0 ) {
					ToastUtil.showMsg(MyShoppingCartActivity.this, "请先选择商品");
				} else {
					Intent intent = new Intent(MyShoppingCartActivity.this, ConfirmOrderAcitivity.class);
					intent.putExtra("productInfo", params);
					// Request code 10007 ties the order page's return to onActivityResult, which
					// reloads the cart.
					intent.putExtra("isCashBuy", true);
					intent.putExtra("orderType", "cocash");
					intent.putExtra("isShoppingCart", true);
					startActivityForResult(intent, 10007);
				}
			}
		});

		mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppDialog dialog = DialogCreator.createDialog(MyShoppingCartActivity.this,
						null, "是否删除商品", "取消", "确定");
				// If createDialog returns null, nothing is shown and nothing is deleted.
				if ( dialog != null ) {
					dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
						@Override
						public void onButtonClick(int button_id) {
							// Id 0 only dismisses the dialog; any other id deletes and then
							// dismisses.
							if ( button_id == 0 ) {
								dialog.dismiss();
								return;
							} else {
								deleteProduct();
								dialog.dismiss();
							}
						}
					});
					dialog.show();
				}
			}
		});
	}

	/**
	 * 删除商品
	 */
	private void deleteProduct() {
		// Unlike checkout, delete takes every checked item, whatever its isValid value.
		ArrayList<ProductId> produtcIdList = new ArrayList<ProductId>();
		for ( int i = 0; i < list.size(); i++ ) {
			ArrayList<CartInfo> productList = list.get(i).getCartItemList();
			for ( int j = 0; j < productList.size(); j++ ) {
				if ( productList.get(j).isCheck() ) {
					ProductId id = new ProductId();
					id.setCartId(productList.get(j).getId());
					produtcIdList.add(id);
				}
			}
		}
		if ( produtcIdList.size() == 0 ) {
			ToastUtil.showMsg(MyShoppingCartActivity.this, "请先选择要删除的商品");
		} else {
			ProductIdList ids = new ProductIdList();
			ids.setCartIdList(produtcIdList);
			Gson gson = new Gson();
			// The ids go as one JSON string in the cartIdList form field, built from a
			// ProductIdList that wraps ProductId objects holding cart ids.
			String cartIdList = gson.toJson(ids);
			String url = Config.deleteShoppingCartProducts();
			Map<String, String> map = new HashMap<String, String>();
			map.put("cartIdList", cartIdList);
			NetApi.getInstance().request(getApplicationContext(), url, map, new BaseNetApi.OnNetCallback<String>() {
				@Override
				public void onSuccess(String result) {
					removeFaileView(1);
					LogUtil.e("result=" + result, "");
					// Success reloads the whole cart without reading the response body.
					list.clear();
					adapter.notifyDataSetChanged();
					getData();
				}

				@Override
				public void onFail(NetError error) {
					LogUtil.e("tordarex-error", error.errorMessage);
					ToastUtil.show(MyShoppingCartActivity.this, "数据加载失败，请稍后重试");
					loadNetFail(1);
				}
			});
		}
	}

	/**
	 * 计算总的商品金额
	 */
	private void calculate() {
		// Counts the checked valid items and adds price × quantity for each into fee through
		// MathExtend.add on strings; allPrice only holds the current item's product. For example,
		// checked items at 12.5 × 2 and 3 × 1 give count 2 and add 25.0 and 3.0 to "0.00".
		int count = 0;
		String fee = "0.00";
		float allPrice = 0;
		for ( int i = 0; i < list.size(); i++ ) {
			ArrayList<CartInfo> productList = list.get(i).getCartItemList();
			for ( int j = 0; j < productList.size(); j++ ) {
				CartInfo productEntity = productList.get(j);
				if ( productEntity.isCheck() && TextUtils.equals("1", productEntity.getIsValid()) ) {
					count++;
					// An item with a null price still adds to count but adds nothing to fee.
					if ( productList.get(j).getMallPrice() != null ) {
						float productPrice = Float.valueOf(productList.get(j).getMallPrice());
						allPrice = productPrice * Integer.valueOf(productList.get(j).getQuantity());
						String addendTotal = String.valueOf(allPrice);
						fee = MathExtend.add(fee, addendTotal);
					}
				}
			}
		}
		mAcountBtn.setText("去结算 ( " + count + " )");
		mTotal.setText("￥ " + fee);
	}

	@Override
	public void itemCheckChanged(boolean isCheck) {
		// Ignores isCheck and recomputes the totals from the whole list.
		calculate();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every return reloads the cart, whatever the request or result code, including the order
		// page's 10007.
		list.clear();
		adapter.notifyDataSetChanged();
		getData();
	}
}
