/*
 * Shows an order confirmation screen for products passed in as JSON, and lets the buyer pick an
 * address, a shipping method, an invoice and, when enabled, a quantity before submitting the
 * order. onCreate reads the intent extras into infosList and priceTotal, binds the views, then
 * requests the default address. A found address triggers getShipWay, whose result refills the
 * shipWayInfos list that the shipping popup also uses and sets the fee and the total. Quantity
 * changes go through updateView, which recomputes priceTotal and, for cash non-group orders with
 * an address, reloads shipping. submitOrder's reply opens either the payment popup for cash orders
 * or the points popup, whose buttons onClick dispatches by changePWType.
 */
package com.norrorix.byteacher.ui.order;

import adapter.ConfirmOrderGoodsAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import base.BYEduBar;
import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.JiFenExchangeActivity;
import com.norrorix.byteacher.ui.ProductFailActivity;
import com.norrorix.byteacher.ui.address.ChooseAddressActivity;
import com.norrorix.byteacher.ui.cart.model.ProductId;
import com.norrorix.byteacher.ui.cart.model.ProductIdList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseListModel;
import model.BaseModel;
import model.BuyProductinfo;
import model.MyAddressInfo;
import model.OrderInfo;
import model.OrderProductList;
import model.ProductListInfo;
import model.ShipGoodsId;
import model.ShipIdNum;
import model.ShipWayInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.NoScrollListView;
import utils.StringUtils;
import utils.ToastUtil;

import widgets.ConfirmJifenExchangePopupWindow;
import widgets.PaywayPopupWindow;
import widgets.SelectShipwayPopupWindow;
import widgets.dialog.AppDialog;
import widgets.dialog.BaseDialog;
import widgets.dialog.DialogCreator;
import widgets.dialog.LoadDialog;

/**
 * 确认订单页面
 */
public class ConfirmOrderAcitivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private BYEduBar bar;

	private ScrollView mScrollView;
	private RelativeLayout mAddressLayout;// 地址断布局
	private RelativeLayout mSendWay;
	private RelativeLayout mPurchasingNumberRelativeLayout;
	private TextView mReceiverName;// 收货人名字
	private TextView mReceiverPhone;// 收货人电话
	private TextView mAddress;// 地址

	private NoScrollListView listview;
	private ConfirmOrderGoodsAdapter mAdapter;
	/**
	 * Product lines parsed from the productInfo extra; index 0 is the one the quantity stepper and
	 * the TextWatcher edit, so those paths expect at least one entry.
	 */
	private List<BuyProductinfo> infosList;
	private MyAddressInfo addressInfo;
	/**
	 * Shipping-method popup built over shipWayInfos itself, so clearing and refilling that list
	 * and notifying the popup's adapter updates it without rebuilding the window.
	 */
	private SelectShipwayPopupWindow menuWindow;

	private String orderType;
	private boolean isCashBuy;
	private boolean hasAttr;
	private String productInfo;
	private boolean needModify;
	/**
	 * Stock limit for the stepper, replaced by the totalStore extra in initVar and parsed with
	 * Integer.valueOf wherever the add button is styled or checked.
	 */
	private String totalStore = "0";
	private String goodsId;
	/**
	 * Only forwarded to ProductFailActivity when a single-product order is rejected as not found.
	 */
	private long deviationDate;

	private EditText tv_pop_num;
	private Button btn_reduce;
	private Button btn_add;

	private TextView mShipWay;// 快递方式
	private TextView mTicket;// 发票
	private ImageView shipway_iv;

	private RelativeLayout mTicketLayout;// 发票布局

	private EditText noteET;

	private TextView mTotal;// 合计
	private Button submitBtn;// 确定按钮

	private PaywayPopupWindow paywayPop;
	private ConfirmJifenExchangePopupWindow confirmJifenPop;// 确定支付 提交积分 兑换商品

	/**
	 * Selected shipping id, name and fee, set from the first or previously named entry in
	 * getShipWay or from a tap in the popup, and sent as they are by submitOrder. deliveryFee
	 * stays a string and is parsed with Float.valueOf when totals are built.
	 */
	private String logisticsId = "";
	private String logisticsName = "";
	private String deliveryFee = "0.0";
	/**
	 * Goods-only total, without shipping: initVar sums price times count over all items, and
	 * updateView replaces it with the first item's price times its count. Points orders show and
	 * send it cast to int.
	 */
	private double priceTotal = 0;// 总价
	private String billType = "noBill";// 发票类型，无发票(noBill)、电子发票(electronic)、普通发票（plain）
	private String billTitleType;// 发票抬头类型
	private String memo;

	/**
	 * Stepper count, kept equal to the first item's product count by both buttons and by the
	 * TextWatcher.
	 */
	private int curBuyNum = 1;// 购买数量
	private String orderId;
	private String orderSn;// 订单编号
	private String money;// 生成订单后需要支付的钱
	private String receiverId;
	private String remark;
	private boolean isGroupbuy;// 判断是否是团购

	/**
	 * Filled only by getShipWay's success path; the check marks the popup shows live on these
	 * objects.
	 */
	private List<ShipWayInfo> shipWayInfos;

	private OrderProductList productList;// 购物车/商品列表
	/**
	 * When true, typing a count does not run updateView; the plus and minus buttons still do.
	 */
	private boolean isShoppingCart;
	public final static int SHOPPING_CART_ORDER_SUCCESS = 0x2717;// 购物车提交订单成功
	private int changePWType = 0;// 积分弹窗的状态：0是确认兑换；1是订单提交成功；2是订单提交返回失败（积分订单）

	private static final String FreeMail = "全国包邮";

	/**
	 * Name of the method last tapped in the popup, null until then; getShipWay uses it to keep
	 * that choice checked when the list reloads after a count or address change.
	 */
	private String shipWayName = null;// 配送方式名称

	/**
	 * The order of steps matters: initVar builds the adapter and popup that initView and
	 * setListener use, and findViewById must run before getDefaultAddressData because the address
	 * callbacks write into the bound views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(IdUtils.getLayoutId("tordarex_confirm_order_activity", context));
		initVar();
		findViewById();
		getDefaultAddressData();
		initView();
		setListener();
	}

	private void initVar() {
		Intent intent = getIntent();
		isCashBuy = intent.getBooleanExtra("isCashBuy", false);
		isGroupbuy = intent.getBooleanExtra("isGroupbuy", false);
		productInfo = intent.getStringExtra("productInfo");
		orderType = intent.getStringExtra("orderType");
		needModify = intent.getBooleanExtra("needModify", false);
		totalStore = intent.getStringExtra("totalStore");
		goodsId = intent.getStringExtra("goodsId");
		hasAttr = intent.getBooleanExtra("hasAttr", false);
		deviationDate = intent.getLongExtra("deviationDate", 0);
		isShoppingCart = intent.getBooleanExtra("isShoppingCart", false);

		// The TypeToken keeps the generic element type, so Gson builds BuyProductinfo objects
		// rather than maps.
		infosList = new Gson().fromJson(productInfo, new TypeToken<ArrayList<BuyProductinfo>>() {
		}.getType());
		// With needModify the stepper starts at the first item's count instead of 1.
		if (needModify) {
			curBuyNum = infosList.get(0).getProductNum();
		}

		productList = new OrderProductList();
		ArrayList<ProductListInfo> proList = new ArrayList<ProductListInfo>();
		// Example: items priced 10 x 2 and 5 x 1 give priceTotal 25, and productList gets one
		// ProductListInfo per item with the same id, price and count; submitOrder serializes this
		// list.
		for (int i = 0; i < infosList.size(); i++) {
			float price = infosList.get(i).getProductPrice() * infosList.get(i).getProductNum();
			priceTotal = priceTotal + price;

			ProductListInfo info = new ProductListInfo();
			info.setProductId(infosList.get(i).getProductId());
			info.setProductPrice(infosList.get(i).getProductPrice());
			info.setProductNum(infosList.get(i).getProductNum());
			proList.add(info);
		}
		productList.setProductList(proList);

		// The adapter shares infosList, so count changes made on its items appear after
		// notifyDataSetChanged in updateView.
		if (mAdapter == null) {
			mAdapter = new ConfirmOrderGoodsAdapter(ConfirmOrderAcitivity.this, infosList, orderType, hasAttr);
		}

		// Starts empty; the popup reads this same list object, which getShipWay fills later.
		shipWayInfos = new ArrayList<ShipWayInfo>();
		menuWindow = new SelectShipwayPopupWindow(ConfirmOrderAcitivity.this, shipWayInfos, ConfirmOrderAcitivity.this);
	}

	// 初始化控件
	@Override
	protected void findViewById() {
		// Title bar in style 4 with a phone icon; every view below is looked up by resource name
		// through IdUtils.
		bar = new BYEduBar(4, this);
		bar.setTitle("确认订单");
		bar.setTitleColor(getResources().getColor(utils.IdUtils.getColorId("black", this)));
		bar.setBackButtonRes(utils.IdUtils.getDrawableId("tordarex_back", this));
		bar.setBackgroundColor(getResources().getColor(utils.IdUtils.getColorId("white", this)));
		bar.setIcon("tordarex_phone");

		mScrollView = (ScrollView) this.findViewById(IdUtils.getId("mScrollView", context));
		mAddressLayout = (RelativeLayout) this.findViewById(IdUtils.getId("rl_address_info", context));
		mReceiverName = (TextView) this.findViewById(IdUtils.getId("tv_receiver_name", context));
		mReceiverPhone = (TextView) this.findViewById(IdUtils.getId("tv_receiver_phone", context));
		mAddress = (TextView) this.findViewById(IdUtils.getId("tv_receiver_address", context));

		listview = (NoScrollListView) this.findViewById(IdUtils.getId("product_list", context));
		mPurchasingNumberRelativeLayout = (RelativeLayout) this.findViewById(IdUtils.getId("rl_purchasing_number",
				context));

		btn_reduce = (Button) findViewById(IdUtils.getId("btn_reduce", context));
		tv_pop_num = (EditText) findViewById(IdUtils.getId("tv_pop_num", context));
		btn_add = (Button) findViewById(IdUtils.getId("btn_add", context));

		mSendWay = (RelativeLayout) this.findViewById(IdUtils.getId("rl_send_way", context));
		mShipWay = (TextView) this.findViewById(IdUtils.getId("shipway_tv", context));
		shipway_iv = (ImageView) this.findViewById(IdUtils.getId("shipway_iv", context));

		mTicketLayout = (RelativeLayout) this.findViewById(IdUtils.getId("rl_ticket", context));
		mTicket = (TextView) this.findViewById(IdUtils.getId("ticket_tv", context));

		noteET = (EditText) findViewById(IdUtils.getId("note_tv", context));

		mTotal = (TextView) this.findViewById(IdUtils.getId("tv_total", context));
		submitBtn = (Button) this.findViewById(IdUtils.getId("order_confirm", context));

	}

	// 初始化视图
	@Override
	protected void initView() {
		mScrollView.smoothScrollBy(0, 0);
		listview.setFocusable(false);
		listview.setAdapter(mAdapter);

		// The quantity row shows only with needModify. Minus looks disabled at 1 and plus at or
		// above the stock figure; for example, count 3 with stock 3 disables plus.
		if (needModify) {
			mPurchasingNumberRelativeLayout.setVisibility(View.VISIBLE);
			if (curBuyNum > 1) {
				btn_reduce.setBackgroundResource(R.drawable.shop_lessen);
			} else {
				btn_reduce.setBackgroundResource(R.drawable.shop_lessen_null);
			}

			if (curBuyNum < Integer.valueOf(totalStore)) {
				btn_add.setBackgroundResource(R.drawable.shop_add);
			} else {
				btn_add.setBackgroundResource(R.drawable.shop_add_null);
			}

			tv_pop_num.setText(curBuyNum + "");
		} else {
			mPurchasingNumberRelativeLayout.setVisibility(View.GONE);
		}

		// isCashBuy 表示买物品还是其它，不是团购,是金额
		if (isCashBuy && !isGroupbuy) {
			shipway_iv.setVisibility(View.VISIBLE);
		} else {
			// Group-buy and points orders have no shipping choice: the row shows the free-shipping
			// text, its arrow is hidden and the row is made non-focusable.
			mShipWay.setText(FreeMail);
			shipway_iv.setVisibility(View.GONE);
			mSendWay.setFocusable(false);
		}

		// 是购买物品，而不是团购时才可以开发票
		if (isCashBuy && !isGroupbuy) {
			mTicketLayout.setVisibility(View.VISIBLE);
		} else {
			mTicketLayout.setVisibility(View.GONE);
		}

		// isCashBuy, 表示是金额 还是积分订单
		if (isCashBuy && isGroupbuy) {
			// Cash non-group totals are left to the address and shipping callbacks, since those
			// add the delivery fee. Points orders show the truncated integer, so 120.0 becomes
			// 120积分.
			mTotal.setText("￥" + StringUtils.getFormatValue(priceTotal + ""));
		} else if (!isCashBuy) {
			mTotal.setText((int) priceTotal + "积分");
		}
	}

	// 设置点击监听
	private void setListener() {
		// Views and the popup's list route their clicks to onClick, which tells them apart by
		// resource id.
		mAddressLayout.setOnClickListener(this);
		btn_reduce.setOnClickListener(this);
		btn_add.setOnClickListener(this);

		mSendWay.setOnClickListener(this);
		mShipWay.setOnClickListener(this);
		mTicketLayout.setOnClickListener(this);
		mTicket.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		menuWindow.shipwayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on the method that is already checked only closes the popup. Otherwise
				// every check is cleared and the tapped entry is checked, so the second loop
				// copies the checked entry's id, name and fee into the logistics fields.
				ShipWayInfo info = (ShipWayInfo) menuWindow.getAdapter().getItem(position);
				if (!info.isCheck()) {
					for (int i = 0; i < shipWayInfos.size(); i++) {
						if (shipWayInfos.get(i).isCheck()) {
							shipWayInfos.get(i).setCheck(false);
						}
					}
					info.setCheck(true);
					shipWayName = shipWayInfos.get(position).getName();
					menuWindow.getAdapter().notifyDataSetChanged();
					for (int i = 0; i < shipWayInfos.size(); i++) {
						if (shipWayInfos.get(i).isCheck()) {
							logisticsId = shipWayInfos.get(i).getId();
							logisticsName = shipWayInfos.get(i).getName();
							deliveryFee = shipWayInfos.get(i).getPrice();
						}
					}
					// Example: goods 20 and a fee of "5" give a total built from 25.0 through
					// getFormatValue; the fee is formatted first, then parsed back with
					// Float.valueOf.
					mShipWay.setText(logisticsName + "￥" + StringUtils.getFormatValue(deliveryFee));
					if (isCashBuy && !isGroupbuy) {
						mTotal.setText("￥"
								+ StringUtils.getFormatValue(priceTotal
										+ Float.valueOf(StringUtils.getFormatValue(deliveryFee)) + ""));
					}
				}
				menuWindow.dismiss();
			}
		});

		tv_pop_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty input counts as 1. Text that Integer.valueOf rejects, such as a number
				// past int range, becomes Integer.MAX_VALUE, which updateView then treats as at or
				// above stock.
				String buyNum = tv_pop_num.getText().toString();
				if (TextUtils.isEmpty(buyNum)) {
					curBuyNum = 1;
				} else {
					try {
						curBuyNum = Integer.valueOf(buyNum);
					} catch (NumberFormatException e) {
						curBuyNum = Integer.MAX_VALUE;
					}
				}

				// The edited count is written straight into the first item, so the adapter, the
				// shipping request and the next updateView all see it.
				infosList.get(0).setProductNum(curBuyNum);
				if (!isShoppingCart) { // 不是从购物车进入时才刷新
				     updateView();
				}
			}
		});
	}

	// 获取默认的地址信息
	private void getDefaultAddressData() {
		// The loading dialog is shown before the login check, so both branches dismiss it. Without
		// a logged-in user the screen opens login and closes itself instead of making the request.
		final LoadDialog dialog = LoadDialog.show(context, "", false, null);
		String url = Config.getDefaultReceiver();
		if (TordarexAppProxy.getInstance().getUser() == null) {
			ToastUtil.show(context, "请登录后购买");
			TordarexAppProxy.getInstance().gotoLogin(ConfirmOrderAcitivity.this);
			dialog.dismiss();
			finish();
		} else {
			NetApi.getInstance().request(ConfirmOrderAcitivity.this, url, new BaseNetApi.OnNetCallback<String>() {

				@Override
				public void onSuccess(String result) {
					dialog.dismiss();
					LogUtil.e("result=" + result, "");
					// Success with data fills the receiver views and stores receiverId and the
					// static Config.provinceId, which getShipWay sends. Only this branch loads
					// shipping.
					BaseModel<MyAddressInfo> model = new Gson().fromJson(result, new TypeToken<BaseModel<MyAddressInfo>>() {
					}.getType());
					if (model.isSuccess()) {
						if (model.getData() != null) { // 有地址
							addressInfo = model.getData();
							mReceiverName.setText("收货人：" + addressInfo.getName());
							mReceiverPhone.setText(addressInfo.getMobile());
							mAddress.setText("收货人地址：" + addressInfo.getProvince() + addressInfo.getCity()
									+ addressInfo.getArea() + addressInfo.getAddress());
							Config.provinceId = addressInfo.getProvinceId();
							receiverId = addressInfo.getId();
							getShipWay();
						} else { // 没有地址
							// With no address, cash non-group orders show the goods total alone
							// and a prompt to choose shipping. Submitting is then stopped by
							// verifyAddress because addressInfo stays null.
							mReceiverName.setText("收货人地址");
							if (isCashBuy && !isGroupbuy) {
								mShipWay.setText("请选择配送方式");
								mTotal.setText("￥" + StringUtils.getFormatValue(priceTotal + ""));
							}

						}
					} else {
						ToastUtil.show(ConfirmOrderAcitivity.this.context, model.getMsg());
					}
				}

				@Override
				public void onFail(NetError error) {
					LogUtil.e("error=" + error.toString(), "");
					dialog.dismiss();
					// The failure toast appears only for errorCode 0; other codes skip the toast
					// and fall through to the same placeholder state.
					if (error.errorCode == 0) {
						ToastUtil.show(ConfirmOrderAcitivity.this, "数据加载失败，请稍后重试");
					}

					mReceiverName.setText("收货人地址");
					if (isCashBuy && !isGroupbuy) {
						mShipWay.setText("请选择配送方式");
						mTotal.setText("￥" + StringUtils.getFormatValue(priceTotal + ""));
					}
				}
			});
		}

	}

	// 异步加载配送方式,获取配送方式，需要提供规格的ID和购买的数量
	private void getShipWay() {
		// Shipping options depend on the items, their counts and the receiver's province, so this
		// runs again after an address or count change. Group-buy orders send no request and only
		// make the popup non-focusable.
		Map<String, String> map = new HashMap<String, String>();
		if (!isGroupbuy) {// 商品不是团购
			ShipGoodsId shipGoodsId = new ShipGoodsId();
			ArrayList<ShipIdNum> idsList = new ArrayList<ShipIdNum>();
			// Example: two items give ids as the JSON of a ShipGoodsId holding two id/num pairs,
			// with provinceId taken from Config.
			for (int i = 0; i < infosList.size(); i++) {
				ShipIdNum shipIdNum = new ShipIdNum();
				shipIdNum.setId(infosList.get(i).getProductId());
				shipIdNum.setNum(infosList.get(i).getProductNum());
				idsList.add(shipIdNum);
			}
			shipGoodsId.setIds(idsList);
			String ids = new Gson().toJson(shipGoodsId);
			map.put("ids", ids);
			LogUtil.e("ids=" + ids, "");
			LogUtil.e("provinceid=" + Config.provinceId, "");
			map.put("provinceId", Config.provinceId);
			String url = Config.getShipWay();
			NetApi.getInstance().request(ConfirmOrderAcitivity.this, url, map, new BaseNetApi.OnNetCallback<String>() {

				@Override
				public void onSuccess(String result) {
					LogUtil.e("result=" + result, "");
					BaseListModel<ShipWayInfo> model = new Gson().fromJson(result,
							new TypeToken<BaseListModel<ShipWayInfo>>() {
							}.getType());
					if (model.isSuccess()) {

						if (model.getData() != null && model.getData().size() > 0) {
							// The list is cleared and refilled in place rather than replaced,
							// because the popup's adapter holds this same object.
							shipWayInfos.clear();
							shipWayInfos.addAll(model.getData());
							if (shipWayInfos != null && shipWayInfos.size() > 0) {
								// With no remembered name, the first method is preselected. With
								// one, the entry of that name is checked; if no entry matches, the
								// logistics fields keep their earlier values.
								if (TextUtils.isEmpty(shipWayName)) {
									shipWayInfos.get(0).setCheck(true);
									logisticsName = shipWayInfos.get(0).getName();
									logisticsId = shipWayInfos.get(0).getId();
									deliveryFee = shipWayInfos.get(0).getPrice();
								} else {
									for (int i = 0; i < shipWayInfos.size(); i++) {
										if (StringUtils.equals(shipWayName, shipWayInfos.get(i).getName())) {
											//选中上次选择的配送方式
											shipWayInfos.get(i).setCheck(true);
											logisticsName = shipWayInfos.get(i).getName();
											logisticsId = shipWayInfos.get(i).getId();
											deliveryFee = shipWayInfos.get(i).getPrice();
										}
									}
								}

								if (isCashBuy && !isGroupbuy) {// 是否为金额购买而不是团购
									mShipWay.setText(logisticsName + "￥" + StringUtils.getFormatValue(deliveryFee));
									mTotal.setText("￥"
											+ StringUtils.getFormatValue(priceTotal
													+ Float.valueOf(StringUtils.getFormatValue(deliveryFee)) + ""));
								}
							}
							menuWindow.getAdapter().notifyDataSetChanged();
							LogUtil.e("getShipWay()getData执行了。。。", "");
						} else {
							// An empty result shows the prompt text, and the total, where shown,
							// excludes shipping. The logistics fields and the previous list
							// entries are left as they were.
							mShipWay.setText("请选择配送方式");
							if (isCashBuy && !isGroupbuy) {
								mTotal.setText("￥" + StringUtils.getFormatValue(priceTotal + ""));
							}
							LogUtil.e("getShipWay()getData() !执行了。。。", "");
						}
					} else {
						ToastUtil.show(context, model.getMsg());
					}
				}

				@Override
				public void onFail(NetError error) {
					LogUtil.e("error=" + error.toString(), "");
					if (error.errorCode == 0) {
						ToastUtil.show(ConfirmOrderAcitivity.this, "数据加载失败，请稍后重试");
					}
					mShipWay.setText("请选择配送方式");
					if (isCashBuy && !isGroupbuy) {
						mTotal.setText("￥" + StringUtils.getFormatValue(priceTotal + ""));
					}
				}
			});
		} else {
			menuWindow.setFocusable(false);
		}
	}

	/**
	 * Handles this screen's views and also the points popup's buttons (sure_duihuan_tv,
	 * iv_jifen_close_img), matching each by the id looked up from its resource name.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == IdUtils.getId("rl_address_info", context)) {// 选择地址
			Intent intent = new Intent(this, ChooseAddressActivity.class);
			intent.putExtra("isChoose", true);
			intent.putExtra("receiverId", receiverId);
			// Request code 10001 returns the chosen address to onActivityResult; the current
			// receiverId goes along.
			startActivityForResult(intent, 10001);

		} else if (v.getId() == IdUtils.getId("order_confirm", context)) {// 确认支付
			if (verifyAddress()) {// 地址信息OK
				// Points orders first show the popup in state 0 as a confirmation, and its confirm
				// button later calls submitOrder. Cash orders submit at once.
				if (!isCashBuy) {// 是积分支付
					if (confirmJifenPop != null) {
						confirmJifenPop.dismiss();
					}
					changePWType = 0;
					confirmJifenPop = new ConfirmJifenExchangePopupWindow(ConfirmOrderAcitivity.this,
							(int) priceTotal + "", ConfirmOrderAcitivity.this, changePWType);
					confirmJifenPop.showAtLocation((View) findViewById(IdUtils.getId("rl_main", ConfirmOrderAcitivity.this)),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {// 是金额支付
					submitOrder();
				}
			}
		} else if ((v.getId() == IdUtils.getId("rl_send_way", context))
				|| (v.getId() == IdUtils.getId("shipway_tv", context))) {// 点击选择运送方式
			if (verifyAddress()) {// 地址信息OK
				// getShipWay refreshes the list, but the popup opens only if shipWayInfos holds
				// entries at this point; while it is empty, this tap opens nothing.
				getShipWay();
				if (shipWayInfos != null && shipWayInfos.size() > 0) {
					if (isCashBuy) {// 是金额支付的时候才弹出运送方式
						menuWindow.showAtLocation((View) findViewById(IdUtils.getId("rl_main", ConfirmOrderAcitivity.this)),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
			}
		} else if ((v.getId() == IdUtils.getId("rl_ticket", context))
				|| (v.getId() == IdUtils.getId("ticket_tv", context))) {// 开发票
			Intent i = new Intent(ConfirmOrderAcitivity.this, InvoiceActivity.class);
			// Earlier invoice choices are passed back only once memo has been set by a previous
			// result; the result returns under request code 10011.
			if (memo != null) {
				i.putExtra("billType", billType);
				i.putExtra("billTitleType", billTitleType);
				i.putExtra("memo", memo);
			}
			startActivityForResult(i, 10011);
		} else if (v.getId() == IdUtils.getId("sure_duihuan_tv", context)) { // 点击确定支付
			// State 0 sets the fee to zero so the points order goes out without shipping, then
			// submits. State 1 opens the new order's details and state 2 opens
			// JiFenExchangeActivity; both of them close this screen.
			if (changePWType == 0) {// 积分支付,积分兑换
				deliveryFee = "0.00"; // 主要是提交数据的时候有运费字段，运费字段为0
				submitOrder();
			} else if (changePWType == 1) {// 从提交订单成功后返回的结果
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						OrderDetailsActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("orderType",orderType);
				startActivity(intent);
				finish();
			} else if (changePWType == 2) {// 积分支付,积分兑换
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						JiFenExchangeActivity.class);
				startActivity(intent);
				finish();
			}
		} else if (v.getId() == IdUtils.getId("btn_reduce", context)) {// 减小购物数量
			// setText also fires the TextWatcher, which reapplies the same count. The explicit
			// updateView call also refreshes shopping-cart orders, which the watcher skips.
			if (curBuyNum > 1) {
				curBuyNum--;
				tv_pop_num.setText(curBuyNum + "");
				infosList.get(0).setProductNum(curBuyNum);
				updateView();
			}
		} else if (v.getId() == IdUtils.getId("btn_add", context)) {// 增多购物数量
			// Example with stock 5: count 4 rises to 5, a further tap at 5 shows the only-5-left
			// toast, and a count above 5, possible by typing, shows the out-of-stock toast.
			if (curBuyNum < Integer.valueOf(totalStore)) {
				curBuyNum++;
				tv_pop_num.setText(curBuyNum + "");
				infosList.get(0).setProductNum(curBuyNum);
				updateView();
			} else if (curBuyNum == Integer.valueOf(totalStore)) {
				ToastUtil.show(this, "此商品仅剩" + curBuyNum + "件！");
			} else {
				ToastUtil.show(this, "库存不足！");
			}
		} else if (v.getId() == IdUtils.getId("iv_jifen_close_img", context)) {// 确认支付弹出popupwindow 关闭按钮
			// Closing in state 1 still goes to the order details, since that order already exists;
			// states 0 and 2 only dismiss the popup.
			if (changePWType == 0) {
				if (confirmJifenPop != null) {
					confirmJifenPop.dismiss();
				}
			} else if (changePWType == 1) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						OrderDetailsActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("orderType",orderType);
				startActivity(intent);
				finish();
			} else if (changePWType == 2) {
				if (confirmJifenPop != null) {
					confirmJifenPop.dismiss();
				}
			}
		}
	}

	// 确定订单
	private void submitOrder() {

		// Sends everything as form strings and reads addressInfo directly; both paths that reach
		// it pass verifyAddress first.
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderType", orderType);
		map.put("receiverId", receiverId);
		String productlist = new Gson().toJson(productList);// 商品列表
		map.put("productList", productlist);
		LogUtil.e("logisticsId=" + logisticsId, "");
		map.put("logisticsId", logisticsId);
		map.put("logisticsName", logisticsName);
		map.put("deliveryFee", deliveryFee);
		// The sent total includes shipping: goods 30 and a fee of "8.00" give 38.0 before
		// formatting. For points orders the fee was set to "0.00" just before this call.
		map.put("priceTotal", StringUtils.getFormatValue(priceTotal + Float.valueOf(deliveryFee) + ""));
		map.put("billType", billType);
		map.put("receiverName", addressInfo.getName());
		map.put("mobile", addressInfo.getMobile());
		map.put("province", addressInfo.getProvinceId());
		map.put("city", addressInfo.getCityId());
		map.put("area", addressInfo.getAreaId());
		map.put("address", addressInfo.getAddress());

		// Only items that carry a cart id are listed, so an order with no cart ids sends an empty
		// cartIdList.
		ProductIdList idList = new ProductIdList();
		ArrayList<ProductId> produtcIdList = new ArrayList<ProductId>();
		for (int i = 0; i < infosList.size(); i++) {
			if (!StringUtils.isEmpty(infosList.get(i).getId())) { // 如果是从购物车进入的，则有值
			     ProductId id = new ProductId();
			     id.setCartId(infosList.get(i).getId());
			     produtcIdList.add(id);
			}
		}
		idList.setCartIdList(produtcIdList);
		String cartIdListString = new Gson().toJson(idList);// 购物车ID列表
		map.put("cartIdList", cartIdListString);
		if (StringUtils.isNotEmpty(billTitleType)) {
			map.put("billTitleType", billTitleType);
		}
		if (StringUtils.isNotEmpty(memo)) {
			map.put("memo", memo);
		}
		
		String url = Config.getConfirmOrder();
		// The points popup is closed before the request so that its state-1 or state-2 replacement
		// can open when the reply arrives.
		if (null != confirmJifenPop && confirmJifenPop.isShowing()) {
			confirmJifenPop.dismiss();
		}

		/*
		 * 处理用户输入内容 传给服务器（备注）
		 */
		remark = noteET.getText().toString().trim();
		if (!TextUtils.isEmpty(remark)) {
			map.put("remark", remark);
		}

		final LoadDialog dialog = LoadDialog.show(context, "", false, null);
		NetApi.getInstance().request(ConfirmOrderAcitivity.this, url, map, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				LogUtil.e("result=" + result, "");
				BaseModel<OrderInfo> model = new Gson().fromJson(result, new TypeToken<BaseModel<OrderInfo>>() {
				}.getType());
				// Code 1 is success. Code 2 is a failure told apart by its message text. Any other
				// code shows the server message.
				if (model.getCode() == 1) {// 提交订单 返回参数正确
					// The returned payMoney, not the local total, is what the payment popup
					// receives, together with the order id, type and number.
					OrderInfo info = model.getData();
					orderId = info.getOrderId();
					orderSn = info.getOrderSn();
					money = info.getPayMoney();
					if (isCashBuy) {
						if (paywayPop != null) {
							paywayPop.dismiss();
						}
						paywayPop = new PaywayPopupWindow(ConfirmOrderAcitivity.this, money, orderId, orderType,
								orderSn, true);
						paywayPop.showAtLocation((View) findViewById(IdUtils.getId("rl_main", ConfirmOrderAcitivity.this)),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						// Points orders reuse the popup in state 1, so both its buttons lead to
						// the order details.
						changePWType = 1;
						confirmJifenPop = new ConfirmJifenExchangePopupWindow(ConfirmOrderAcitivity.this, (int) priceTotal + "",ConfirmOrderAcitivity.this, changePWType);
						confirmJifenPop.showAtLocation((View) findViewById(IdUtils.getId("rl_main", ConfirmOrderAcitivity.this)),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				} else if (model.getCode() == 2) {
					// For a stock shortfall, a dismiss-only dialog appears and the screen stays
					// open so the count can be changed.
					if(model.getMsg().contains("剩余")){//提交的时候商品的库存不足以提供相应的购买数量
						final AppDialog tipDialog = DialogCreator.createDialog(context, null, model.getMsg(), "确定");
						if (tipDialog != null) {
							tipDialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {

								@Override
								public void onButtonClick(int button_id) {
									tipDialog.dismiss();
								}
							});
							tipDialog.setCancelable(false);
							tipDialog.show();
						}
					}else if(model.getMsg().contains("找不到该商品")){
						// With several items, the dialog closes this screen. With a single item,
						// it opens ProductFailActivity with the goods and product ids and the
						// order flags.
						if (infosList.size() > 1) {
							final AppDialog tipDialog = DialogCreator.createDialog(context, null, "抱歉，部分商品已过期\n\t请返回购物车修改", "确定");
							if (tipDialog != null) {
							tipDialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
								@Override
								public void onButtonClick(int button_id) {
									tipDialog.dismiss();
									ConfirmOrderAcitivity.this.finish();
								}
							});
							tipDialog.setCancelable(false);
							tipDialog.show();
						}
						} else if (infosList.size() == 1) {
							final AppDialog tipDialog = DialogCreator.createDialog(context, null, "抱歉，该商品已过期", "确定");
							if (tipDialog != null) {
							tipDialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
								@Override
								public void onButtonClick(int button_id) {
									tipDialog.dismiss();
									Intent intent = new Intent(context, ProductFailActivity.class);
									intent.putExtra("goodsId", goodsId);
									intent.putExtra("productId", infosList.get(0).getProductId());
									intent.putExtra("isGroupbuy", isGroupbuy);
									intent.putExtra("isCashBuy", isCashBuy);
									intent.putExtra("deviationDate", deviationDate);
									startActivity(intent);
									ConfirmOrderAcitivity.this.finish();
								}
							});
							tipDialog.setCancelable(false);
							tipDialog.show();
						}
						}
					} else if (!isCashBuy){
						// Any other code-2 message on a points order shows the popup in state 2,
						// whose confirm opens JiFenExchangeActivity. Cash orders show the server
						// message in this case.
						changePWType = 2; // 等于2 积分兑换商品的请求回调
			  	confirmJifenPop = new ConfirmJifenExchangePopupWindow(ConfirmOrderAcitivity.this,(int) priceTotal + "", 
			  			ConfirmOrderAcitivity.this, changePWType);
				confirmJifenPop.showAtLocation((View) findViewById(IdUtils.getId("rl_main", ConfirmOrderAcitivity.this)),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						ToastUtil.show(context, model.getMsg());
					}
				} else {
					ToastUtil.show(context, model.getMsg());
				}
			}

			@Override
			public void onFail(NetError error) {
				dialog.dismiss();
				LogUtil.e("error=" + error.toString(), "");
				if (error.errorCode == 0) {
					ToastUtil.show(ConfirmOrderAcitivity.this, "数据加载失败，请稍后重试");
				}
			}
		});
	}

	// 更新部分UI
	private void updateView() {
		// Sets the same button states as initView, then rebuilds productList from the current
		// counts so that submitOrder sends them.
		if (curBuyNum > 1) {
			btn_reduce.setBackgroundResource(R.drawable.shop_lessen);
		} else {
			btn_reduce.setBackgroundResource(R.drawable.shop_lessen_null);
		}

		if (curBuyNum < Integer.valueOf(totalStore)) {
			btn_add.setBackgroundResource(R.drawable.shop_add);
		} else {
			btn_add.setBackgroundResource(R.drawable.shop_add_null);
		}

		ArrayList<ProductListInfo> proList = new ArrayList<ProductListInfo>();
		for (int i = 0; i < infosList.size(); i++) {
			float price = infosList.get(i).getProductPrice() * infosList.get(i).getProductNum();
			priceTotal = priceTotal + price;

			ProductListInfo info = new ProductListInfo();
			info.setProductId(infosList.get(i).getProductId());
			info.setProductPrice(infosList.get(i).getProductPrice());
			info.setProductNum(infosList.get(i).getProductNum());
			proList.add(info);
		}
		productList.setProductList(proList);

		// 计算部分
		float price = infosList.get(0).getProductPrice();
		// The loop's running sum is replaced here by the first item's price times its count, for
		// example 12.5 x 3 = 37.5. This is the figure the total view and submitOrder use.
		int num = infosList.get(0).getProductNum();
		priceTotal = price * num;

		if (isCashBuy && isGroupbuy) {
			mTotal.setText("￥" + StringUtils.getFormatValue(priceTotal + ""));
		} else if (!isCashBuy) {
			mTotal.setText((int) priceTotal + "积分");
		} else if (isCashBuy && !isGroupbuy) {
			// Cash non-group orders with an address reload shipping, and its callback writes the
			// total including the fee. Without an address, only the goods total is shown.
			if (!StringUtils.isEmpty(receiverId) && addressInfo != null) {// 判断地址是否存在
				getShipWay();
			} else {
				mTotal.setText("￥" + StringUtils.getFormatValue(priceTotal + ""));
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	// 判断地址信息是否OK, 不OK弹出设置地址的对话框
	private boolean verifyAddress() {
		// Returns false and shows a dialog when receiverId is empty or addressInfo is null. Button
		// 0 cancels; any other button opens the address chooser under request 10001 with no
		// receiver preselected.
		boolean result = true;
		if (StringUtils.isEmpty(receiverId) || addressInfo == null) {
			final AppDialog dialog = DialogCreator.createDialog(context, null, "您还未设置收货地址，请设置收货地址", "取消", "设置地址");
			if (dialog != null) {
				dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {

					@Override
					public void onButtonClick(int button_id) {
						if (button_id == 0) {
							dialog.dismiss();
						} else {
							dialog.dismiss();
							Intent intent = new Intent(ConfirmOrderAcitivity.this, ChooseAddressActivity.class);
							intent.putExtra("isChoose", true);
							startActivityForResult(intent, 10001);
						}
					}
				});
				dialog.show();
			}
			result = false;
		}
		return result;
	}

	// 处理选择地址和发票页面返回的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that come back without a data intent are ignored, and super is not called for
		// them. An invoice result sets billType, billTitleType and memo; an unrecognised billType
		// leaves the label unchanged.
		if (data != null) {
			switch (requestCode) {
			case 10011:
				billType = data.getStringExtra("billType");
				billTitleType = data.getStringExtra("billTitleType");
				memo = data.getStringExtra("memo");
				if (TextUtils.equals(billType, "noBill")) {
					mTicket.setText("不开发票");
				} else if (TextUtils.equals(billType, "electronic")) {
					mTicket.setText("电子发票");
				} else if (TextUtils.equals(billType, "plain")) {
					mTicket.setText("普通发票");
				}
				break;
			case 10001:
				// The address comes back as JSON under jsonInfo. Parsing it updates the views,
				// receiverId and Config.provinceId, then reloads shipping for the new province.
				String json = data.getStringExtra("jsonInfo");
				addressInfo = new Gson().fromJson(json, MyAddressInfo.class);
				mReceiverName.setText("收货人：" + addressInfo.getName());
				mReceiverPhone.setText(addressInfo.getMobile());
				mAddress.setText("收货人地址：" + addressInfo.getProvince() + addressInfo.getCity() + addressInfo.getArea()
						+ addressInfo.getAddress());
				receiverId = addressInfo.getId();
				Config.provinceId = addressInfo.getProvinceId();
				getShipWay();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
