/*
 * Shows one product on three swipeable tabs (goods, an H5 detail page and comments), with a bottom
 * bar to buy, add to the cart or open the cart, in cash or points mode depending on the isCashBuy
 * extra. Product data arrives through the GoodsFragment listener callbacks: attribute groups are
 * parsed from JSON into attrLists, and the sellable variants are kept in productAtrribute.
 * initPopAttr picks a starting variant, and a bottom popup lets the user pick one value per group
 * plus a quantity. hasStore and getChoosed map that choice onto a variant and copy its id, price,
 * stock and image into the shared fields that the buy and cart actions read. Buying hands a
 * one-item JSON list to ConfirmOrderAcitivity, adding to the cart posts productId and quantity
 * through NetApi, and a local broadcast closes the page.
 */
package com.norrorix.byteacher.ui;

import adapter.PopAttrAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.cart.MyShoppingCartActivity;
import com.norrorix.byteacher.ui.fragment.GoodsCommentsFragment;
import com.norrorix.byteacher.ui.fragment.GoodsDetailFragment;
import com.norrorix.byteacher.ui.fragment.GoodsFragment;
import com.norrorix.byteacher.ui.order.ConfirmOrderAcitivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.AttrInfo;
import model.AttrList;
import model.BaseListModel;
import model.BuyProductinfo;
import model.EmptyInfo;
import model.ProductAtrributeInfo;
import model.ProductInfoEntity;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.ShareUtil;
import utils.StringUtils;
import utils.ToastUtil;
import utils.UILRequestManager;

import widgets.dialog.LoadDialog;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, GoodsFragment.OnAttrClickListener {
	
	private RelativeLayout rl_container;
	private LinearLayout chooseLayout;
	private ImageView product_img_init, img_pop;
	private TextView tv_goods, tv_goodsdetail, tv_goodsevaluate,
			go2exchangeTv, go2shopcartTv, buynowTv, tv_pop_name, tv_pop_price, mChooseColorTv;
	private View line_goods, line_goodsdetail, line_goodsevaluate;
	private ViewPager my_viewpager;
	private List<Fragment> lists;
	private FragmentAdapter fa;
	private GoodsFragment goodsFragment;
	private GoodsDetailFragment goodsDetailFragment;
	private GoodsCommentsFragment goodsCommentsFragment;
	private PopupWindow popupWindow;
	private RelativeLayout rl_go2exchange;
	
	private ListView lv_pop_attri;
	private PopAttrAdapter popAdapter;
	private Button btn_add, btn_reduce;
	private EditText tv_pop_num;
	private ProductFailReceiver productFailReceiver;
	private LocalBroadcastManager localBroadcastManager;
	
	/**
	 * Quantity used for buying and the cart; it is reset to 1 by the bottom-bar buttons and by
	 * each re-show of the popup, and changed by the popup's plus and minus buttons.
	 */
	private int curBuyNum = 1;
	private boolean isCashBuy;
	
	/**
	 * Details of the currently selected variant, overwritten by initPopAttr and getChoosed.
	 * totalStore and mallPrice are stored as strings and parsed with Integer.valueOf and
	 * Float.valueOf wherever they are used, so they must hold numeric text. specificationName also
	 * holds the "choose ..." prompt while nothing is chosen.
	 */
	private String goodsName, goodsId, productId, productImg = "", marketPrice, totalStore = "0", mallPrice = "0.0f", specificationName = "";
	private boolean isMarketable;
	/**
	 * True once one value per attribute group maps to a variant, either a default picked by
	 * initPopAttr or a user choice confirmed by getChoosed.
	 */
	private boolean chooseAttr;
	/**
	 * False when the product has no attribute groups, in which case buying skips the popup and
	 * uses the variant picked by initPopAttr.
	 */
	private boolean hasAttr = true;
	private ProductInfoEntity productInfoEntity;
	
	/**
	 * Attribute groups, each with sub-values whose ischoosed flags record the current selection;
	 * the list index matches the position of the value in a "-"-joined specification name.
	 */
	private List<AttrList>  attrLists;
	/**
	 * Variants from the product info, matched against attribute selections by their "-"-joined
	 * specification name.
	 */
	private List<ProductAtrributeInfo>  productAtrribute;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// TAG is set before super.onCreate, presumably so the base class can already use it there.
		TAG = "ProductDetailActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tordarex_product_detail_layout);
		
		// The intent extras replace the field defaults, and isCashBuy must be read before
		// findViewById, which uses it to choose between the exchange bar and the buy bar.
		Intent intent = getIntent();
		goodsName = intent.getStringExtra("goodsName");
		goodsId =  intent.getStringExtra("goodsId");
		productId =  intent.getStringExtra("productId");
		mallPrice = intent.getStringExtra("price");
		productImg = intent.getStringExtra("productImg");
		marketPrice = intent.getStringExtra("marketPrice");
		isCashBuy =  intent.getBooleanExtra("isCashBuy", false);
		
		// The order matters: initData needs my_viewpager from findViewById, and setListener looks
		// up rl_container, the anchor showAttrPop uses for the popup.
		findViewById();
		initData();
		productFailReceiver();
		setListener();
	}
	
	

	
	@Override
	protected void initView() {
	}

	
	/**
	 * The order in which fragments are added fixes the tab positions 0, 1 and 2 that onClick and
	 * onPageSelected rely on. Only the goods fragment gets this activity as its listener, so
	 * product info and the summary TextView reach the activity through it.
	 */
	protected void initData() {
		lists = new ArrayList<Fragment>();
		if (goodsFragment == null) {
			goodsFragment = new GoodsFragment();
			Bundle bundle = new  Bundle();
			bundle.putString("goodsId", goodsId);
			bundle.putString("productId", productId);
			bundle.putBoolean("isCashBuy", isCashBuy);
			goodsFragment.setArguments(bundle);
		}
		goodsFragment.setClickListener(this);
		lists.add(goodsFragment);

		if (goodsDetailFragment == null) {
			goodsDetailFragment = new GoodsDetailFragment();
		}
		lists.add(goodsDetailFragment);

		if (goodsCommentsFragment == null) {
			goodsCommentsFragment = new GoodsCommentsFragment();
			Bundle bundle = new  Bundle();
			bundle.putString("goodsId", goodsId);
			bundle.putString("productId", productId);
			goodsCommentsFragment.setArguments(bundle);
		}
		lists.add(goodsCommentsFragment);
		fa = new FragmentAdapter(getSupportFragmentManager());
		my_viewpager.setAdapter(fa);
	}
	
	@Override
	protected void findViewById() {
		findViewById(IdUtils.getResId("back_left_img", R.id.class)).setOnClickListener(this);
		findViewById(IdUtils.getResId("title_share_img", R.id.class)).setOnClickListener(this);
		tv_goods = (TextView) findViewById(IdUtils.getResId("tv_goods", R.id.class));
		tv_goodsdetail = (TextView) findViewById(IdUtils.getResId("tv_goodsdetail", R.id.class));
		tv_goodsevaluate = (TextView) findViewById(IdUtils.getResId("tv_goodsevaluate",	R.id.class));
		line_goods = findViewById(IdUtils.getResId("line_goods", R.id.class));
		line_goodsdetail = findViewById(IdUtils.getResId("line_goodsdetail", R.id.class));
		line_goodsevaluate = findViewById(IdUtils.getResId("line_goodsevaluate", R.id.class));
		my_viewpager = (ViewPager) findViewById(IdUtils.getResId("my_viewpager", R.id.class));
		chooseLayout = (LinearLayout) findViewById(IdUtils.getId("choose_layout", this));
		
		go2exchangeTv = (TextView) findViewById(IdUtils.getResId("go2exchange_tv", R.id.class));
		go2shopcartTv = (TextView) findViewById(IdUtils.getResId("go2shopcart_tv", R.id.class));
		buynowTv = (TextView) findViewById(IdUtils.getResId("buynow_tv", R.id.class));
		rl_go2exchange = (RelativeLayout) findViewById(IdUtils.getId("go2exchange_layout", this));
		product_img_init = (ImageView) findViewById(IdUtils.getId("product_img_init", this));
		findViewById(IdUtils.getId("ll_shop_cart", this)).setOnClickListener(this);
		
		// Cash purchases show the choose/buy layout, while points purchases show only the exchange
		// bar.
		if (isCashBuy) {
			rl_go2exchange.setVisibility(View.GONE);
			chooseLayout.setVisibility(View.VISIBLE);
		} else {
			rl_go2exchange.setVisibility(View.VISIBLE);
			chooseLayout.setVisibility(View.GONE);
		}
	}



	

	protected void setListener() {
		rl_container = (RelativeLayout) findViewById(IdUtils.getResId("rl_container", R.id.class));
		my_viewpager.setOnPageChangeListener(this);
		tv_goods.setOnClickListener(this);
		tv_goodsdetail.setOnClickListener(this);
		tv_goodsevaluate.setOnClickListener(this);
		go2exchangeTv.setOnClickListener(this);
		go2shopcartTv.setOnClickListener(this);
		buynowTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch compares against a resource id looked up by name, so the same handler serves
		// both the bottom-bar views and the popup views once showAttrPop has registered them.
		if (v.getId() == IdUtils.getResId("back_left_img", R.id.class)) {
			finish();
		} else if (v.getId() == IdUtils.getResId("tv_goods", R.id.class)) {
			setFirstview();
			my_viewpager.setCurrentItem(0);
		} else if (v.getId() == IdUtils.getResId("tv_goodsdetail", R.id.class)) {
			setSecondview();
			my_viewpager.setCurrentItem(1);
		} else if (v.getId() == IdUtils.getResId("tv_goodsevaluate", R.id.class)) {
			setThirdview();
			my_viewpager.setCurrentItem(2);
		} else if (v.getId() == IdUtils.getResId("title_share_img", R.id.class)) {
			share();
		} else if (v.getId() == IdUtils.getResId("go2exchange_tv", R.id.class) || v.getId() == IdUtils.getResId("buynow_tv", R.id.class)) {
			// Both buy buttons require a logged-in user; otherwise the user is sent to the login
			// screen and nothing else happens.
			if (TordarexAppProxy.getInstance().getUser() == null) {
				ToastUtil.show(this, "请登录后购买");
				TordarexAppProxy.getInstance().gotoLogin(this);
			} else {
				// The bottom-bar buy always starts at quantity 1; sendIntent either opens the
				// order page or the attribute popup.
				curBuyNum = 1;
				sendIntent(v);
			}
		} else if (v.getId() == IdUtils.getResId("go2shopcart_tv", R.id.class) || v.getId() == IdUtils.getResId("pop_go2shopcart_tv", R.id.class)) {
			if (TordarexAppProxy.getInstance().getUser() == null) {
				ToastUtil.show(this, "请登录后购买");
				TordarexAppProxy.getInstance().gotoLogin(this);
			} else {
				// The stock check applies only to the popup's cart button; the bottom-bar cart
				// button continues so the popup can be opened.
				if (v.getId() == IdUtils.getResId("pop_go2shopcart_tv", R.id.class) && allNoStore()) {
					ToastUtil.show(this, "此商品无库存！");
				} else {
					if (v.getId() == IdUtils.getResId("go2shopcart_tv", R.id.class)) {
						curBuyNum = 1;
					} else {
						String buyNum = tv_pop_num.getText().toString();
						if (TextUtils.isEmpty(buyNum)) {
							curBuyNum = 1;
						} else {
							// Typed quantities are checked against the selected variant's stock.
							// For example, with totalStore "5", typing 8 shows the remaining-stock
							// toast, typing 0 shows the at-least-one toast, and an over-long entry
							// becomes Integer.MAX_VALUE and also fails the stock check.
							curBuyNum = typedQuantity(buyNum);
							if (curBuyNum > Integer.valueOf(totalStore)) {
								ToastUtil.show(this, "此商品仅剩" + Integer.valueOf(totalStore) + "件！");
								return;
							} else if (curBuyNum < 1) {
								ToastUtil.show(this, "至少需要选择1件！");
								return;
							}
						}
					}
					
					// With attributes still unchosen, the bottom-bar cart button opens the picker,
					// while the popup's own cart button only toasts the "choose ..." prompt held
					// in specificationName.
					if (!chooseAttr && hasAttr) {
						if (v.getId() == IdUtils.getResId("go2shopcart_tv", R.id.class)) {
							showAttrPop();
						} else {
							ToastUtil.show(this, specificationName);
						}
					} else {
						// The loading dialog is non-cancelable and is dismissed in both callbacks;
						// the request carries the selected variant's productId and curBuyNum.
						final LoadDialog dl = LoadDialog.show(this, "", false, null);
						NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
						String url = Config.Add2ShoppingCart();
						Map<String, String> map2 = new HashMap<String, String>();
						map2.put("productId", productId);
						map2.put("quantity", curBuyNum + "");
						netApi.request(this, url, map2, new BaseNetApi.OnNetCallback<String>() {
							@Override
							public void onSuccess(String result) {
								dl.dismiss();
								LogUtil.e("result=" + result, "");
								BaseListModel<EmptyInfo> model = new Gson().fromJson(result, new TypeToken<BaseListModel<EmptyInfo>>() {
								}.getType());
								if (model.isSuccess()) {
									ToastUtil.show(ProductDetailActivity.this, "添加成功！");
								} else {
									ToastUtil.show(ProductDetailActivity.this, model.getMsg());
								}
							}
							@Override
							public void onFail(NetError error) {
								dl.dismiss();
								LogUtil.e("error=" + error.toString(), "");
								// Failures are only toasted when errorCode is 0; other codes are
								// logged without a message.
								if (error.errorCode == 0) {
									ToastUtil.show(ProductDetailActivity.this, "数据加载失败，请稍后重试");
								}
							}
						});
					}
				}
			}
		} else if (v.getId() == IdUtils.getResId("btn_sure", R.id.class) || v.getId() == IdUtils.getResId("pop_buynow_tv", R.id.class)) {
			if (allNoStore()) {
				ToastUtil.show(this, "此商品无库存！");
			} else {
				// getChoosed runs first so that productId, price, stock and chooseAttr reflect the
				// values ticked in the popup before the quantity is validated.
				getChoosed();
				if (!chooseAttr) {
					ToastUtil.show(this, specificationName);
					
				} else {
					String buyNum = tv_pop_num.getText().toString();
					if (TextUtils.isEmpty(buyNum)) {
						curBuyNum = 1;
					} else {
						curBuyNum = typedQuantity(buyNum);
						if (curBuyNum > Integer.valueOf(totalStore)) {
							ToastUtil.show(this, "此商品仅剩" + Integer.valueOf(totalStore) + "件！");
							return;
						} else if (curBuyNum < 1) {
							ToastUtil.show(this, "至少需要选择1件！");
							return;
						}
					}
					
					// The popup is closed before sendIntent, which starts the order page because
					// chooseAttr is true here.
					if (popupWindow.isShowing() && chooseAttr) {
						popupWindow.dismiss();
					} 
					sendIntent(v);
				}
			}
		} else if (v.getId() == IdUtils.getResId("btn_add", R.id.class)) {
			// The plus button works on curBuyNum rather than the typed text. For example, with
			// totalStore "3" and curBuyNum 2, the value becomes 3 and the greyed plus icon is
			// shown, and a further tap only shows the no-more toast.
			if (curBuyNum < Integer.valueOf(totalStore)) {
				curBuyNum ++;
				if (curBuyNum == Integer.valueOf(totalStore)) {
					btn_add.setBackgroundResource(R.drawable.shop_add_null);
				} else {
					btn_add.setBackgroundResource(R.drawable.shop_add);
				}
				
				tv_pop_num.setText(curBuyNum + "");
			} else if (curBuyNum == Integer.valueOf(totalStore)) {
				btn_add.setBackgroundResource(R.drawable.shop_add_null);
				ToastUtil.show(this, "无更多商品！");
			} else {
				btn_add.setBackgroundResource(R.drawable.shop_add_null);
				ToastUtil.show(this, "库存不足！");
			}
			
			if (curBuyNum > 1) {
				btn_reduce.setBackgroundResource(R.drawable.shop_lessen);
			}
		} else if (v.getId() == IdUtils.getResId("btn_reduce", R.id.class)) {
			// The minus button never goes below 1, and the plus icon is re-enabled whenever the
			// quantity is back under the stock.
			if (curBuyNum > 1) {
				curBuyNum --;
				if (curBuyNum == 1) {
					btn_reduce.setBackgroundResource(R.drawable.shop_lessen_null);
				} else {
					btn_reduce.setBackgroundResource(R.drawable.shop_lessen);
				}
				tv_pop_num.setText(curBuyNum + "");
			}
			if (curBuyNum < Integer.valueOf(totalStore)) {
				btn_add.setBackgroundResource(R.drawable.shop_add);
			}
		} else if (v.getId() == IdUtils.getId("ll_shop_cart", this)) {
			if (TordarexAppProxy.getInstance().getUser() == null) {
				ToastUtil.show(this, "请登录");
				TordarexAppProxy.getInstance().gotoLogin(this);
			} else {
				Intent intent = new Intent(this, MyShoppingCartActivity.class);
				startActivity(intent);
			}
		}
	}
	
	private void sendIntent(View v) {
		// Sends a one-element JSON list of BuyProductinfo so the order page can read it as a
		// product list. mallPrice must parse as a float. orderType is "cocash" or "coscore"
		// depending on isCashBuy.
		Intent intent = new Intent(this, ConfirmOrderAcitivity.class);
		BuyProductinfo info = new BuyProductinfo();
		info.setProductId(productId);
		info.setProductPrice(Float.valueOf(mallPrice));
		info.setProductNum(Integer.valueOf(curBuyNum));
		info.setGoodsName(goodsName);
		info.setSpecificationName(specificationName);
		info.setProductImg(productImg);
		info.setMarketPrice(marketPrice);
		List<BuyProductinfo> infosList = new ArrayList<BuyProductinfo>();
		infosList.add(info);
		
		String infoString = new Gson().toJson(infosList);
		LogUtil.e("info=" + infoString, "");
		
		intent.putExtra("productInfo", infoString);
		intent.putExtra("isCashBuy", isCashBuy);
		intent.putExtra("goodsId", goodsId);
		if (isCashBuy) {
			intent.putExtra("orderType", "cocash");
		} else {
			intent.putExtra("orderType", "coscore");
		}
		intent.putExtra("needModify", true);
		intent.putExtra("totalStore", totalStore);
		intent.putExtra("hasAttr", hasAttr);
		// The order page opens only when the product has no attributes or a variant is chosen;
		// otherwise the picker is shown instead.
		if (!hasAttr) {
			startActivity(intent);
		} else if (chooseAttr) {
			startActivity(intent);
		} else {
			showAttrPop();
		}
	}

	/**
	 * Builds the specification name from the ticked values in group order, joined by "-", for
	 * example "Red-L" after trimming the trailing dash. If it matches a variant, that variant's
	 * id, stock, price, name and image become current and the popup header is refreshed; if
	 * nothing is ticked, chooseAttr becomes false. It reads productAtrribute.size(), so product
	 * info must have arrived first.
	 */
	public void getChoosed() {
		if (productAtrribute.size() > 0 && attrLists != null && attrLists.size() > 0) {
			String temp = "";
			for (int j = 0; j < attrLists.size(); j++) {
				List<AttrInfo> subList = attrLists.get(j).getSub();
				for (int k = 0; k < subList.size(); k++) {
					if (subList.get(k).getIschoosed()) {
						temp += subList.get(k).getName();
						temp += "-";
					}
				}
			}
			if (TextUtils.isEmpty(temp)) {
				chooseAttr = false;
			} else {
				chooseAttr = true;
				temp = temp.substring(0, temp.length() - 1);
				LogUtil.e("getChoosed" + temp, "");

				for (int i = 0; i < productAtrribute.size(); i++) {
					ProductAtrributeInfo atrributeInfo = productAtrribute.get(i);
					if (StringUtils.equals(temp, atrributeInfo.getSpecificationName())) {
						productId =  atrributeInfo.getProductId();
						totalStore = atrributeInfo.getStore();
						LogUtil.e("totalStore1-" + totalStore, "");
						mallPrice = atrributeInfo.getMallPrice();
						specificationName = atrributeInfo.getSpecificationName();
						productImg = atrributeInfo.getProductImg();
						isMarketable = atrributeInfo.isMarketable();
						if (isMarketable && Integer.valueOf(totalStore) > 0) {
							btn_add.setBackgroundResource(R.drawable.shop_add);
						}
						if (StringUtils.isNotEmpty(productImg)) {
							UILRequestManager.displayImage(productImg, img_pop);
						}
						tv_pop_name.setText(specificationName);
						LogUtil.e("specificationName" + specificationName, "");
						
						// Cash mode shows a formatted currency price, while points mode truncates
						// the price to an integer, so "120.5" shows as 120 points.
						if (isCashBuy) {
							tv_pop_price.setText("￥" + StringUtils.getFormatValue(mallPrice));
						} else {
							float price =  Float.valueOf(mallPrice);
							tv_pop_price.setText((int)price + "积分");
						}
					}
				}
			}
		}
	}

	
	/**
	 * With no attribute groups this only clears hasAttr and shows nothing.
	 */
	@SuppressWarnings("deprecation")
	private void showAttrPop() {
		// The first call inflates the popup, binds its views and listeners, and fills it from the
		// current variant fields. Later calls reuse that view, reset curBuyNum to 1 and show it
		// again at the bottom of rl_container.
		if (attrLists == null || attrLists.size() == 0) {
			hasAttr = false;
		} else {
			if (popupWindow == null) {
				View popView = getLayoutInflater().inflate(IdUtils.getResId("tordarex_pop_product_attri", R.layout.class), null);
				popupWindow = new PopupWindow(this);
				popupWindow.setContentView(popView);
				img_pop = (ImageView) popView.findViewById(IdUtils.getResId("product_img_pop", R.id.class));
				Button btn_sure = (Button) popView.findViewById(IdUtils.getResId("btn_sure", R.id.class));
				TextView pop_go2shopcart_tv = (TextView) popView.findViewById(IdUtils.getResId("pop_go2shopcart_tv", R.id.class));
				TextView pop_buynow_tv = (TextView) popView.findViewById(IdUtils.getResId("pop_buynow_tv", R.id.class));
				LinearLayout ll_sure = (LinearLayout) popView.findViewById(IdUtils.getResId("ll_sure", R.id.class));
				tv_pop_name = (TextView) popView.findViewById(IdUtils.getResId("tv_pop_name", R.id.class));
				tv_pop_price = (TextView) popView.findViewById(IdUtils.getResId("tv_pop_price", R.id.class));
				btn_add = (Button) popView.findViewById(IdUtils.getResId("btn_add", R.id.class));
				btn_reduce = (Button) popView.findViewById(IdUtils.getResId("btn_reduce", R.id.class));
				tv_pop_num = (EditText) popView.findViewById(IdUtils.getResId("tv_pop_num", R.id.class));
				tv_pop_num.setText(curBuyNum + "");
				
				if (StringUtils.isNotEmpty(productImg)) {
					UILRequestManager.displayImage(productImg, img_pop);
				}
				tv_pop_name.setText(specificationName);
				
				if (isCashBuy) {
					tv_pop_price.setText("￥" + StringUtils.getFormatValue(mallPrice));
					ll_sure.setVisibility(View.VISIBLE);
					btn_sure.setVisibility(View.GONE);
				} else {
					float price =  Float.valueOf(mallPrice);
					tv_pop_price.setText((int)price + "积分");
					ll_sure.setVisibility(View.GONE);
					btn_sure.setVisibility(View.VISIBLE);
				}
				lv_pop_attri = (ListView) popView.findViewById(IdUtils.getResId("lv_pop_attri", R.id.class));
				LinearLayout ll_attri = (LinearLayout) popView.findViewById(R.id.ll_attri);
				ll_attri.setVisibility(View.VISIBLE);
				popAdapter = new PopAttrAdapter(this, attrLists);
				lv_pop_attri.setAdapter(popAdapter);
				
				// When no variant is marketable with stock, the quantity controls are disabled
				// entirely.
				if (allNoStore()) {
					btn_add.setEnabled(false);
					btn_reduce.setEnabled(false);
					tv_pop_num.setEnabled(false);
				} else {
					btn_add.setEnabled(true);
					btn_reduce.setEnabled(true);
					tv_pop_num.setEnabled(true);
				}
				
				btn_add.setOnClickListener(this);
				if (!isMarketable || Integer.valueOf(totalStore) < 1) {
					btn_add.setBackgroundResource(R.drawable.shop_add_null);
				}
				btn_reduce.setOnClickListener(this);
				btn_sure.setOnClickListener(this);
				pop_go2shopcart_tv.setOnClickListener(this);
				pop_buynow_tv.setOnClickListener(this);
				// The watcher only updates the plus and minus icons from the typed value.
				// curBuyNum is not changed; typed text is read when a popup action button is
				// tapped.
				tv_pop_num.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
						String buyNum = tv_pop_num.getText().toString();
						if (TextUtils.isEmpty(buyNum)) {
							btn_reduce.setBackgroundResource(R.drawable.shop_lessen_null);
							btn_add.setBackgroundResource(R.drawable.shop_add);
						} else {
							int num = typedQuantity(buyNum);
							if (num <= 1) {
								btn_reduce.setBackgroundResource(R.drawable.shop_lessen_null);
								btn_add.setBackgroundResource(R.drawable.shop_add);
							} else if (num >= Integer.valueOf(totalStore)) {
								btn_reduce.setBackgroundResource(R.drawable.shop_lessen);
								btn_add.setBackgroundResource(R.drawable.shop_add_null);
							} else {
								btn_reduce.setBackgroundResource(R.drawable.shop_lessen);
								btn_add.setBackgroundResource(R.drawable.shop_add);
							}
						}
					}
				});
				
				// A background drawable is set so that the focusable, outside-touchable
				// PopupWindow can be dismissed by touching outside it or by pressing back.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setWidth(LayoutParams.MATCH_PARENT);
				popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
				popupWindow.setAnimationStyle(R.style.AnimBottom);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.showAtLocation(rl_container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				
			} else {
				curBuyNum = 1;
				popupWindow.showAtLocation(rl_container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Keeps the tab highlight in step with swipes; any position other than 0 or 1 is treated as
	 * the comments tab.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			setFirstview();
		} else if (position == 1) {
			setSecondview();
		} else {
			setThirdview();
		}
	}

	/**
	 * Each tab method colours the active tab label and shows only its underline.
	 */
	private void setSecondview() {
		tv_goods.setTextColor(getResources().getColor(IdUtils.getResId("black", R.color.class)));
		tv_goodsdetail.setTextColor(getResources().getColor(IdUtils.getResId("faxian_tab_background", R.color.class)));
		tv_goodsevaluate.setTextColor(getResources().getColor(IdUtils.getResId("black", R.color.class)));

		line_goods.setVisibility(View.INVISIBLE);
		line_goodsdetail.setVisibility(View.VISIBLE);
		line_goodsevaluate.setVisibility(View.INVISIBLE);
	}

	private void setFirstview() {
		tv_goods.setTextColor(getResources().getColor(IdUtils.getResId("faxian_tab_background", R.color.class)));
		tv_goodsdetail.setTextColor(getResources().getColor(IdUtils.getResId("black", R.color.class)));
		tv_goodsevaluate.setTextColor(getResources().getColor(IdUtils.getResId("black", R.color.class)));

		line_goods.setVisibility(View.VISIBLE);
		line_goodsdetail.setVisibility(View.INVISIBLE);
		line_goodsevaluate.setVisibility(View.INVISIBLE);
	}

	private void setThirdview() {
		tv_goodsevaluate.setTextColor(getResources().getColor(IdUtils.getResId("faxian_tab_background", R.color.class)));
		tv_goodsdetail.setTextColor(getResources().getColor(IdUtils.getResId("black", R.color.class)));
		tv_goods.setTextColor(getResources().getColor(IdUtils.getResId("black", R.color.class)));

		line_goods.setVisibility(View.INVISIBLE);
		line_goodsdetail.setVisibility(View.INVISIBLE);
		line_goodsevaluate.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * When no variant is chosen, the popup is dropped so showAttrPop rebuilds it from the current
	 * fields; an existing popup is only re-shown.
	 */
	@Override
	public void OnAttrClick() {
		if (!chooseAttr) {
			popupWindow = null;
		}
		showAttrPop();
	}

	/**
	 * Loads the H5 detail page into the second tab, parses the attribute-group JSON (Gson gives
	 * null for empty input, which later checks treat as no attributes), and then picks the initial
	 * variant.
	 */
	@Override
	public void getProductInfo(ProductInfoEntity productInfoEntity) {
		this.productInfoEntity = productInfoEntity;
		goodsDetailFragment.loadUrl(productInfoEntity.getGoodsDetailH5());
		String attrbutes = productInfoEntity.getGoodsAttributeValues();
		LogUtil.e("attributes=" + attrbutes, "");
		
		attrLists = new Gson().fromJson(attrbutes, new TypeToken<ArrayList<AttrList>>() {
		}.getType());
		
		productAtrribute = productInfoEntity.getProductAtrribute();
		initPopAttr();
	}
	
	/**
	 * Picks the starting variant in this order: the first default variant that is marketable with
	 * stock; otherwise, if any stock exists, the first marketable variant with stock; otherwise
	 * the default's image and price are kept for display. A picked variant with attributes sets
	 * chooseAttr, writes a summary such as "Red" "L" for "Red-L", and ticks the matching values.
	 * mChooseColorTv must already be set via OnSetText.
	 */
	public void initPopAttr() {
		chooseAttr = false;
		specificationName = "请选择 ";
		if (attrLists != null && attrLists.size() > 0) {
			hasAttr = true;
			for (int i = 0; i < attrLists.size(); i++) {
				specificationName += attrLists.get(i).getName();
				specificationName += " ";
			} 
			mChooseColorTv.setText(specificationName);
		} else {
			hasAttr = false;
		}
		
		// totalStore and isMarketable are overwritten for every default variant seen, even one
		// that is then skipped for lack of stock.
		if (productAtrribute.size() > 0) {
			for (int i = 0; i < productAtrribute.size(); i++) {
				if (productAtrribute.get(i).isDefaul()) {
					totalStore = productAtrribute.get(i).getStore();
					LogUtil.e("totalStore2-" + totalStore, "");
					isMarketable = productAtrribute.get(i).isMarketable();
					if (isMarketable && Integer.valueOf(totalStore) > 0) {
						productImg = productAtrribute.get(i).getProductImg();
						mallPrice = productAtrribute.get(i).getMallPrice();
						specificationName = productAtrribute.get(i).getSpecificationName();
						productId =  productAtrribute.get(i).getProductId();
						if (hasAttr) {
							chooseAttr = true;
							String[] split = specificationName.split("-");
							String text = "已选: ";
							for (int j = 0; j < split.length; j++) {
								text += "\"";
								text += split[j];
								text += "\"";
								text += " ";
							}
							mChooseColorTv.setText(text);
							initStubData(split);
						}
						break;
					}
				}
			}
		}
		
		// When everything is out of stock, the last default variant's image and price are used and
		// the header image is not loaded.
		if (allNoStore()) {
			if (productAtrribute.size() > 0) {
				for (int i = 0; i < productAtrribute.size(); i++) {
					if (productAtrribute.get(i).isDefaul()) {
						productImg = productAtrribute.get(i).getProductImg();
						mallPrice = productAtrribute.get(i).getMallPrice();
					}
				}
			}
		} else {
			if (!chooseAttr) {
				// Reached only when some variant has stock, so this loop always stops on one and
				// leaves totalStore holding that variant's stock.
				for (int i = 0; i < productAtrribute.size(); i++) {
					totalStore = productAtrribute.get(i).getStore();
					isMarketable = productAtrribute.get(i).isMarketable();
					if (isMarketable && Integer.valueOf(totalStore) > 0) {
						productImg = productAtrribute.get(i).getProductImg();
						mallPrice = productAtrribute.get(i).getMallPrice();
						specificationName = productAtrribute.get(i).getSpecificationName();
						productId =  productAtrribute.get(i).getProductId();
						if (hasAttr) {
							chooseAttr = true;
							String[] split = specificationName.split("-");
							String text = "已选: ";
							for (int j = 0; j < split.length; j++) {
								text += "\"";
								text += split[j];
								text += "\"";
								text += " ";
							}
							mChooseColorTv.setText(text);
							initStubData(split);
						}
						break;
					}
				}
			}
			UILRequestManager.displayImage(productImg, product_img_init);
		}
	}
	
	/**
	 * split[i] is matched against group i, so the split name needs at least as many parts as there
	 * are groups.
	 */
	public void initStubData(String[] split) {
		if (attrLists != null && attrLists.size() > 0) {
			for (int i = 0; i < attrLists.size(); i++) {
				List<AttrInfo> subList = attrLists.get(i).getSub();
				for (int k = 0; k < subList.size(); k++) {
					if (StringUtils.equals(subList.get(k).getName(), split[i])) {
						subList.get(k).setIschoosed(true);
					}
				}
			}
		}
	}
	
	/**
	 * Greys out one value's label when the combination it would form is unavailable. The
	 * combination is the tapped value plus the ticked value of the other group, only for one or
	 * two groups; for example, tapping "Red" in group 0 with "L" ticked in group 1 checks "Red-L".
	 * A combination that matches no variant, or a variant that is unmarketable or has zero stock,
	 * gets the no-store colour.
	 */
	public void hasStore(int parrentPosition, int position, TextView textView) {
		if (productAtrribute.size() > 0) {
			String temp = "";
			if (attrLists != null && attrLists.size() == 1) {
				temp = attrLists.get(parrentPosition).getSub().get(position).getName();
			} else if (attrLists != null && attrLists.size() == 2) {
				if (parrentPosition == 0) {
					temp = attrLists.get(parrentPosition).getSub().get(position).getName();
					List<AttrInfo> subList = attrLists.get(1).getSub();
					for (int k = 0; k < subList.size(); k++) {
						if (subList.get(k).getIschoosed()) {
							temp+="-";
							temp+= subList.get(k).getName();
						}
					}
				} else if (parrentPosition == 1) {
					List<AttrInfo> subList = attrLists.get(0).getSub();
					for (int k = 0; k < subList.size(); k++) {
						if (subList.get(k).getIschoosed()) {
							temp = subList.get(k).getName();
							temp += "-";
						}
					}
					temp += attrLists.get(parrentPosition).getSub().get(position).getName();
				}
			}
			boolean hasThisAttr = false;
			LogUtil.e("hasStore temp" + temp, "");
			for (int i = 0; i < productAtrribute.size(); i++) {
				ProductAtrributeInfo atrributeInfo = productAtrribute.get(i);
				if (StringUtils.equals(temp, atrributeInfo.getSpecificationName())) {
					hasThisAttr = true;
					if (!atrributeInfo.isMarketable() || Integer.valueOf(atrributeInfo.getStore()) <= 0) {
						textView.setTextColor(getResources().getColor(R.color.text_no_store));
					}
				}
			}
			if (!hasThisAttr) {
				textView.setTextColor(getResources().getColor(R.color.text_no_store));
			}
		}
	}
	
	/**
	 * Applies a tap only when the resulting combination (built as in the overload above) is a
	 * marketable variant with stock. The tapped value then becomes the only ticked one in its
	 * group, getChoosed makes it the current variant, the summary is rewritten and the list is
	 * redrawn. Unavailable taps change nothing.
	 */
	public void hasStore(int parrentPosition, int position) {
		if (productAtrribute.size() > 0) {
			String temp = "";
			if (attrLists != null && attrLists.size() == 1) {
				temp = attrLists.get(parrentPosition).getSub().get(position).getName();
			} else if (attrLists != null && attrLists.size() == 2) {
				if (parrentPosition == 0) {
					temp = attrLists.get(parrentPosition).getSub().get(position).getName();
					List<AttrInfo> subList = attrLists.get(1).getSub();
					for (int k = 0; k < subList.size(); k++) {
						if (subList.get(k).getIschoosed()) {
							temp += "-";
							temp+= subList.get(k).getName();
						}
					}
				} else if (parrentPosition == 1) {
					List<AttrInfo> subList = attrLists.get(0).getSub();
					for (int k = 0; k < subList.size(); k++) {
						if (subList.get(k).getIschoosed()) {
							temp = subList.get(k).getName();
							temp += "-";
						}
					}
					temp += attrLists.get(parrentPosition).getSub().get(position).getName();
				}
			}
			
			for (int i = 0; i < productAtrribute.size(); i++) {
				ProductAtrributeInfo atrributeInfo = productAtrribute.get(i);
				if (StringUtils.equals(temp, atrributeInfo.getSpecificationName())) {
					if (atrributeInfo.isMarketable() && Integer.valueOf(atrributeInfo.getStore()) > 0) {
						List<AttrInfo> subList = attrLists.get(parrentPosition).getSub();
						for (int k = 0; k < attrLists.get(parrentPosition).getSub().size(); k++) {
							if (k == position) {
								subList.get(position).setIschoosed(true);
							} else {
								subList.get(k).setIschoosed(false);
							}
						}
						getChoosed();
						String[] split = specificationName.split("-");
						String text = "已选: ";
						for (int j = 0; j < split.length; j++) {
							text += "\"";
							text += split[j];
							text += "\"";
							text += " ";
						}
						mChooseColorTv.setText(text);
						LogUtil.e("getChoosed执行了", "");
						popAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		
		
	}

	/** A typed quantity too long to be a number counts as more than any stock. */
	private static int typedQuantity(String buyNum) {
		try {
			// Signs are accepted, so "-3" gives -3, which the callers reject through their
			// below-one check.
			return Integer.valueOf(buyNum);
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * True when the variant list is empty or no variant is both marketable and in stock; a single
	 * in-stock marketable variant makes it false.
	 */
	public boolean allNoStore() {
		boolean result = true;
		if (productAtrribute.size() > 0) {
			for (int i = 0; i < productAtrribute.size(); i++) {
				if (productAtrribute.get(i).isMarketable() && Integer.valueOf(productAtrribute.get(i).getStore()) > 0) {
					result = false;
					break;
				}
			}
		}
		return result;
	} 
	
	@Override
	public void OnSetText(TextView mChooseColorTv) {
		this.mChooseColorTv = mChooseColorTv;
	}
	
	/**
	 * Sharing does nothing until product info with an H5 detail path is present; the shared link
	 * is Config.URL followed by that path.
	 */
	private void share() {
		if (productInfoEntity != null && !StringUtils.isEmpty(productInfoEntity.getGoodsDetailH5())) {
			LogUtil.e("ProductDetail***" + goodsName + "***" + productImg + "***" + Config.URL+ productInfoEntity.getGoodsDetailH5(), "");
			ShareUtil.openShareList(this, goodsName, productImg, Config.URL+ productInfoEntity.getGoodsDetailH5(), R.drawable.logo);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to UMShareAPI so share flows started from share() receive
		// their results.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Serves the fragments built in initData by position; getCount follows the size of lists.
	 */
	class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return lists.get(arg0);
		}

	}
	
	/**
	 * Any local broadcast with this action closes the page; the receiver is unregistered in
	 * onDestroy.
	 */
	private void productFailReceiver() {
		IntentFilter intentFilter = new IntentFilter("com.norrorix.byteacher.PRODUCT_FAIL");
		productFailReceiver = new ProductFailReceiver();
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		localBroadcastManager.registerReceiver(productFailReceiver, intentFilter);
	}

	class ProductFailReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an activity destroyed before productFailReceiver ran in onCreate.
		if (productFailReceiver != null) {
			localBroadcastManager.unregisterReceiver(productFailReceiver);
		}
	}
	
}
