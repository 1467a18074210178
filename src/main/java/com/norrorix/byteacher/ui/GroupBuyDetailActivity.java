/*
 * Shows one group-buy deal as three swipeable tabs (the deal, its detail page, its comments) and
 * turns it into an order. The launch intent supplies the name, id, price, image, pay type and a
 * time offset. GroupBuyFragment later reports the full deal through onGroupbuyInfoChanged, which
 * refreshes price, image, times and head counts and then decides whether the buy button or an end
 * label is shown. Tapping buy packs one BuyProductinfo as JSON and starts ConfirmOrderAcitivity. A
 * local PRODUCT_FAIL broadcast closes the screen; its receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.norrorix.byteacher.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.fragment.GoodsCommentsFragment;
import com.norrorix.byteacher.ui.fragment.GoodsDetailFragment;
import com.norrorix.byteacher.ui.fragment.GroupBuyFragment;
import com.norrorix.byteacher.ui.order.ConfirmOrderAcitivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import log.LogUtil;

import model.AttrList;
import model.BuyProductinfo;
import model.GroupbuyInfoEntity;

import utils.IdUtils;
import utils.ShareUtil;
import utils.StringUtils;
import utils.ToastUtil;

public class GroupBuyDetailActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener,
		GroupBuyFragment.OnGroupbuyInfoChangedListener {
	private TextView tv_goods;
	private TextView tv_goodsdetail;
	private TextView tv_goodsevaluate;
	private View line_goods;
	private View line_goodsdetail;
	private View line_goodsevaluate;
	private ViewPager my_viewpager;
	private List<Fragment> lists;
	private FragmentAdapter fa;
	private PopupWindow popupWindow;
	private TextView tv_pop_num;

	private List<AttrList> attrLists;
	// 当前购买数量
	private int curBuyNum = 1;
	private TextView buynowTv;
	// 可购买库存
	private String totalStore = "5";
	private String mallPrice = "0.0f";
	private String groupName;
	private String groupId;
	// 商品属性
	private String specificationName = "";
	// RelativeLayout的父容器
	private RelativeLayout rl_container;
	private String productImg = "";
	private GroupbuyInfoEntity productInfoEntity;
	private GoodsDetailFragment goodsDetailFragment;
	private GoodsCommentsFragment goodsCommentsFragment;
	private GroupBuyFragment groupFragment;
	private String payType;
	private boolean isCashBuy;
	private long startTime;
	private long endTime;
	private int maxCount;
	private int alPeopleCount;
	private String marketPrice;
	public long deviationDate;
	private long nowTime;
	private TextView endTv;
	private ProductFailReceiver productFailReceiver;
	private LocalBroadcastManager localBroadcastManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TAG = "ProductDetailActivity";
		super.onCreate(savedInstanceState);
		setContentView(IdUtils.getResId("tordarex_groupbuy_detail_layout",
				R.layout.class));
		// 获取传过来的团购信息
		Intent intent = getIntent();
		groupName = intent.getStringExtra("name");

		groupId = intent.getStringExtra("id");
		mallPrice = intent.getStringExtra("price");
		productImg = intent.getStringExtra("img");
		payType = intent.getStringExtra("payType");
		// Only the exact value "crash" selects cash buying; any other pay type leaves isCashBuy
		// false and later yields orderType "grcsore".
		if (StringUtils.equals(payType, "crash")) {
			isCashBuy = true;
		} else {
			isCashBuy = false;
		}
		deviationDate = intent.getLongExtra("deviationDate", 0);
		// The order matters: findViewById fills my_viewpager and the tab views that initData and
		// setListener use, and onGroupbuyInfoChanged needs the goodsDetailFragment that initData
		// creates.
		findViewById();
		initData();
		setListener();
		productFailReceiver();
	}

	@Override
	protected void initView() {

	}

	/**
	 * Builds the pages in a fixed order: 0 deal, 1 detail, 2 comments. onClick and onPageSelected
	 * rely on these indexes. The null checks keep fragments that already exist, while the list,
	 * the listener and the adapter are set up again on every call.
	 */
	protected void initData() {
		lists = new ArrayList<Fragment>();
		if (groupFragment == null) {
			groupFragment = new GroupBuyFragment();
			Bundle bundle = new Bundle();
			bundle.putString("id", groupId);
			bundle.putBoolean("isCashBuy", isCashBuy);
			groupFragment.setArguments(bundle);
		}
		groupFragment.setOnGroupbuyInfoChangedListener(this);
		LogUtil.e("initData()执行了。。。", "");
		lists.add(groupFragment);
		if (goodsDetailFragment == null) {
			goodsDetailFragment = new GoodsDetailFragment();
		}

		lists.add(goodsDetailFragment);
		if (goodsCommentsFragment == null) {
			goodsCommentsFragment = new GoodsCommentsFragment();
			Bundle bundle = new Bundle();
			bundle.putString("id", groupId);
			bundle.putBoolean("isGroupbuy", true);
			goodsCommentsFragment.setArguments(bundle);
		}
		lists.add(goodsCommentsFragment);
		// The adapter reads lists directly, so the list must be filled before setAdapter.
		fa = new FragmentAdapter(getSupportFragmentManager());
		my_viewpager.setAdapter(fa);
	}

	// 初始化控件
	@Override
	protected void findViewById() {
		findViewById(IdUtils.getResId("back_left_img", R.id.class))
				.setOnClickListener(this);
		findViewById(IdUtils.getResId("title_share_img", R.id.class))
				.setOnClickListener(this);
		tv_goods = (TextView) findViewById(IdUtils.getResId("tv_goods",
				R.id.class));
		tv_goodsdetail = (TextView) findViewById(IdUtils.getResId(
				"tv_goodsdetail", R.id.class));
		tv_goodsevaluate = (TextView) findViewById(IdUtils.getResId(
				"tv_goodsevaluate", R.id.class));
		line_goods = findViewById(IdUtils.getResId("line_goods", R.id.class));
		line_goodsdetail = findViewById(IdUtils.getResId("line_goodsdetail",
				R.id.class));
		line_goodsevaluate = findViewById(IdUtils.getResId(
				"line_goodsevaluate", R.id.class));
		my_viewpager = (ViewPager) findViewById(IdUtils.getResId(
				"my_viewpager", R.id.class));
		buynowTv = (TextView) findViewById(IdUtils.getResId("buynow_tv",
				R.id.class));
		endTv = (TextView) findViewById(IdUtils.getResId("end_tv", R.id.class));
	}

	protected void setListener() {
		rl_container = (RelativeLayout) findViewById(IdUtils.getResId(
				"rl_container", R.id.class));
		my_viewpager.setOnPageChangeListener(this);
		tv_goods.setOnClickListener(this);
		tv_goodsdetail.setOnClickListener(this);
		tv_goodsevaluate.setOnClickListener(this);
		buynowTv.setOnClickListener(this);
	}

	// 监听事件
	@Override
	public void onClick(View v) {
		Intent intent = null;

		// Tab taps restyle the tabs at once and move the pager; swipes reach the same styling
		// through onPageSelected.
		if (v.getId() == IdUtils.getResId("back_left_img", R.id.class)) {
			finish();
		} else if (v.getId() == (IdUtils.getResId("tv_goods", R.id.class))) {
			setFirstview();
			my_viewpager.setCurrentItem(0);
		} else if (v.getId() == (IdUtils.getResId("tv_goodsdetail", R.id.class))) {
			setSecondview();
			my_viewpager.setCurrentItem(1);
		} else if (v.getId() == (IdUtils
				.getResId("tv_goodsevaluate", R.id.class))) {
			setThirdview();
			my_viewpager.setCurrentItem(2);
		} else if (v.getId() == IdUtils.getResId("title_share_img", R.id.class)) {
			share();
		} else if (v.getId() == IdUtils.getResId("buynow_tv", R.id.class)) {
			// Buying needs a logged-in user; without one the login screen opens and no order
			// intent is built.
			if (TordarexAppProxy.getInstance().getUser() == null) {
				ToastUtil.show(this, "请登录后购买");
				TordarexAppProxy.getInstance().gotoLogin(this);
				return;
			}
			intent = new Intent(GroupBuyDetailActivity.this,
					ConfirmOrderAcitivity.class);
			// 标记为团购
			intent.putExtra("isGroupbuy", true);
			// 可修改购买数量
			intent.putExtra("needModify", true);
			// 设置可购买数量
			totalStore = "" + (maxCount - alPeopleCount);
			// This is the number of places left, e.g. maxCount 10 with alPeopleCount 3 gives "7".
			// After deal data has arrived, initState shows the button only while alPeopleCount is
			// below maxCount.
			intent.putExtra("totalStore", totalStore);
			intent.putExtra("goodsId", groupId);
			BuyProductinfo info = new BuyProductinfo();
			// 加入商品id
			info.setProductId(groupId);
			// 加入商品价格
			info.setProductPrice(Float.valueOf(mallPrice));
			// 加入商品数量
			info.setProductNum(curBuyNum);
			// 加入商品名称
			info.setGoodsName(groupName);
			// 商品属性暂时空着
			info.setSpecificationName(specificationName);
			// 商品图片地址
			info.setProductImg(productImg);
			info.setMarketPrice(marketPrice);
			// ConfirmOrderAcitivity receives the order lines as a JSON array, which here always
			// holds one element.
			List<BuyProductinfo> infosList = new ArrayList<BuyProductinfo>();
			infosList.add(info);
			Gson gson = new Gson();
			String infoString = gson.toJson(infosList);
			LogUtil.e("info=" + infoString, "");
			intent.putExtra("productInfo", infoString);
			intent.putExtra("isCashBuy", isCashBuy);
			intent.putExtra("deviationDate", deviationDate);
			// The order type follows the pay type chosen at launch: cash buys send "grcash", all
			// others send "grcsore".
			if (isCashBuy) {
				intent.putExtra("orderType", "grcash");
			} else {
				intent.putExtra("orderType", "grcsore");
			}
		}
		// Only the buy branch creates an intent. Back finishes the screen, and the tab and share
		// branches open no new screen.
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Serves the activity's lists by position, so the page count and page order follow that list.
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
		public Fragment getItem(int position) {
			return lists.get(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int currentPage) {
		// Any index other than 0 or 1 is styled as the comments tab.
		if (currentPage == 0) {
			setFirstview();
		} else if (currentPage == 1) {
			setSecondview();
		} else {
			setThirdview();
		}
	}

	/**
	 * Highlights the detail tab: its text takes the faxian_tab_background color, the other two
	 * tabs turn black, and only its underline is visible. setFirstview and setThirdview do the
	 * same for their own tabs.
	 */
	private void setSecondview() {
		tv_goods.setTextColor(getResources().getColor(
				IdUtils.getResId("black", R.color.class)));
		tv_goodsdetail.setTextColor(getResources()
				.getColor(
						IdUtils.getResId("faxian_tab_background",
								R.color.class)));
		tv_goodsevaluate.setTextColor(getResources().getColor(
				IdUtils.getResId("black", R.color.class)));
		line_goods.setVisibility(View.INVISIBLE);
		line_goodsdetail.setVisibility(View.VISIBLE);
		line_goodsevaluate.setVisibility(View.INVISIBLE);
	}

	private void setFirstview() {
		tv_goods.setTextColor(getResources()
				.getColor(
						IdUtils.getResId("faxian_tab_background",
								R.color.class)));
		tv_goodsdetail.setTextColor(getResources().getColor(
				IdUtils.getResId("black", R.color.class)));
		tv_goodsevaluate.setTextColor(getResources().getColor(
				IdUtils.getResId("black", R.color.class)));
		line_goods.setVisibility(View.VISIBLE);
		line_goodsdetail.setVisibility(View.INVISIBLE);
		line_goodsevaluate.setVisibility(View.INVISIBLE);
	}

	private void setThirdview() {
		tv_goods.setTextColor(getResources().getColor(
				IdUtils.getResId("black", R.color.class)));
		tv_goodsdetail.setTextColor(getResources().getColor(
				IdUtils.getResId("black", R.color.class)));
		tv_goodsevaluate.setTextColor(getResources()
				.getColor(
						IdUtils.getResId("faxian_tab_background",
								R.color.class)));
		line_goods.setVisibility(View.INVISIBLE);
		line_goodsdetail.setVisibility(View.INVISIBLE);
		line_goodsevaluate.setVisibility(View.VISIBLE);
	}

	/**
	 * The checks run in order: the deal has ended when endTime <= nowTime, has not started when
	 * startTime > nowTime, and is otherwise full once alPeopleCount reaches maxCount. For example,
	 * with maxCount 20 inside the time window, 20 joined shows the full label and 19 shows the buy
	 * button.
	 */
	private void initState() {
		if (endTime <= nowTime) {
			endTv.setVisibility(View.VISIBLE);
			buynowTv.setVisibility(View.GONE);
			endTv.setText("已结束");
		} else if (startTime > nowTime) {
			endTv.setVisibility(View.VISIBLE);
			buynowTv.setVisibility(View.GONE);
			endTv.setText("团购未开始");
		} else {

			if (alPeopleCount < maxCount) {
				endTv.setVisibility(View.GONE);
				buynowTv.setVisibility(View.VISIBLE);
			} else {
				endTv.setVisibility(View.VISIBLE);
				buynowTv.setVisibility(View.GONE);
				endTv.setText("人满已结束");
			}
		}
	}

	/**
	 * Does nothing until deal data has arrived with a non-empty H5 path; the shared link is
	 * Config.URL followed by that path.
	 */
	private void share() {
		if (productInfoEntity != null
				&& !StringUtils.isEmpty(productInfoEntity.getGroupBuyDetailH5())) {
			ShareUtil.openShareList(this, groupName, productImg, Config.URL
					+ productInfoEntity.getGroupBuyDetailH5(),
					R.drawable.logo);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to UMShareAPI so that share flows opened from share() can complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onGroupbuyInfoChanged(GroupbuyInfoEntity groupbuyInfoEntity) {
		// GroupBuyFragment calls this with the loaded deal; the entity is kept for share() and its
		// H5 path is loaded into the detail tab.
		productInfoEntity = groupbuyInfoEntity;
		goodsDetailFragment.loadUrl(groupbuyInfoEntity.getGroupBuyDetailH5());
		mallPrice = groupbuyInfoEntity.getGroupPrice();
		marketPrice = groupbuyInfoEntity.getMarketPrice();
		// imagePaths is parsed as a JSON string array and its first entry replaces productImg.
		// When the field is empty or the array has no entries, the launch image stays.
		String imagestString = groupbuyInfoEntity.getImagePaths();
		if (StringUtils.isNotEmpty(imagestString)) {
			Gson gson = new Gson();
			ArrayList<String> imglist = gson.fromJson(imagestString,
					new TypeToken<ArrayList<String>>() {
					}.getType());
			if (imglist != null && imglist.size() > 0) {
				productImg = imglist.get(0);
			}
		}
		// Start and end times are multiplied by 1000, e.g. 1500 becomes 1500000, which puts them
		// in milliseconds like nowTime.
		startTime = Long.valueOf(groupbuyInfoEntity.getStartTime()) * 1000;
		endTime = Long.valueOf(groupbuyInfoEntity.getEndTime()) * 1000;
		// nowTime is SystemClock.elapsedRealtime plus the deviationDate launch extra. It is set
		// only here, so initState reflects the moment the deal data arrived.
		nowTime = SystemClock.elapsedRealtime() + deviationDate;

		// Both counts must be parsed before initState, which reads them.
		alPeopleCount = Integer.valueOf(groupbuyInfoEntity.getAlPeopleCount());
		maxCount = Integer.valueOf(groupbuyInfoEntity.getMaxCount());
		LogUtil.e("groupFragment***" + alPeopleCount + "***" + maxCount, "");
		initState();
	}

	/**
	 * Finishes this activity on any PRODUCT_FAIL broadcast, whatever extras it carries.
	 */
	class ProductFailReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			GroupBuyDetailActivity.this.finish();
		}
	}

	/**
	 * Registers through LocalBroadcastManager, so only broadcasts sent inside this app's process
	 * reach the receiver; onDestroy unregisters it.
	 */
	private void productFailReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				"com.norrorix.byteacher.PRODUCT_FAIL");
		productFailReceiver = new ProductFailReceiver();
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		localBroadcastManager.registerReceiver(productFailReceiver,
				intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an onDestroy that runs before any receiver was registered.
		if (productFailReceiver != null) {
			localBroadcastManager.unregisterReceiver(productFailReceiver);
		}
	}

}
