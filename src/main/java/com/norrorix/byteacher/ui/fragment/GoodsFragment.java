/*
 * Shows one product's detail page inside a fragment: image banner with dot indicators, name,
 * price, sales count, struck-through market price, a spec-choice row, and a "guess you like" grid.
 * Loading starts from initData, which runs only once the view exists and the fragment is visible.
 * getData fetches the detail JSON and fills the views, then chains getGussLikeData to fill the
 * grid. A host registered through OnAttrClickListener receives the parsed product, spec-row taps
 * and the row's TextView. Taps on banner images or grid items open other activities using the
 * lists this fragment keeps.
 */
package com.norrorix.byteacher.ui.fragment;

import adapter.GuessLikeGoodsAdapter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import base.TordarexAppProxy;
import base.BaseFragment;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.ProductDetailActivity;
import com.norrorix.byteacher.ui.ProductFailActivity;
import com.norrorix.byteacher.ui.ShowPhotoActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.AttrList;
import model.BaseListModel;
import model.BaseModel;
import model.GussLikeGoodsInfo;
import model.ImageInfo;
import model.ProductInfoEntity;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.NoScrollGridView;
import utils.ScreenUtil;
import utils.StringUtils;
import utils.ToastUtil;

import widgets.banner.ImagePagerAdapter;
import widgets.dialog.AppDialog;
import widgets.dialog.BaseDialog;
import widgets.dialog.DialogCreator;

public class GoodsFragment extends BaseFragment implements
		View.OnClickListener,ViewPager.OnPageChangeListener,AdapterView.OnItemClickListener{
	private String TAG = "GoodsFragment";
	public static final long ADTIME = 3000;
	
	private ScrollView mScrollView;
	private LinearLayout pageContrLayout;
	private ViewPager mViewPager;
	private NoScrollGridView mGridView;
	private GuessLikeGoodsAdapter mAdapter;
	private RelativeLayout mChooseColor;
	
	private List<ImageInfo> mAdpictureList;
	private List<String> bannerList;
	private List<GussLikeGoodsInfo> goodsInfos;
	private TextView productDescribe;
	private TextView marketPriceTv;
	private TextView oldPrice;
	private TextView mChooseColorTv;
	private TextView mPriceUnitTv;
	private TextView buyunitTv;
	private ProductInfoEntity productInfoEntity;
	private String productId;
	private View goodsView;
	private String goodsId;
	private TextView productNameTv;
	/**
	 * isVisible, isPrepared and mHasLoadedOnce together gate initData so the detail request runs
	 * only when the fragment is both visible and inflated, and only until one load succeeds.
	 */
	private boolean isVisible;
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	/**
	 * Must be set before onCreateView for findViewById to hand it the spec TextView on first
	 * inflation; otherwise OnSetText first runs on a row tap.
	 */
	private OnAttrClickListener clickListener;
	private String specificationName;
	private boolean isCashBuy;
	private TextView buyCountTv;
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		 super.setUserVisibleHint(isVisibleToUser);  
         // The hint is read back after super stores it, so isVisible always matches the value just
         // passed in.
         if (this.getUserVisibleHint()) {  
             isVisible=true;    
             onVisible();  
         } else {  
        	 isVisible=false;   
         } 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view is cached in goodsView, so arguments, view lookup, listeners and
		// initData run only on the first onCreateView call.
		if(goodsView == null){
			goodsView = inflater.inflate(IdUtils.getResId("tordarex_goods_fragment",R.layout.class), null);
			Bundle bundle = getArguments();
			if(bundle!=null){
				goodsId = bundle.getString("goodsId");
				productId = bundle.getString("productId");
				isCashBuy = bundle.getBoolean("isCashBuy");
			}
			findViewById(goodsView);
			setListener(goodsView);
			isPrepared = true;
			initData();
		}
		// A View can have only one parent, so the cached view is detached from any previous
		// container before being returned; reusing it while attached would make the new container
		// throw IllegalStateException on addView.
		ViewGroup parent = (ViewGroup) goodsView.getParent();
		if(parent != null)parent.removeView(goodsView);
		return goodsView;
	}
	
	private void setListener(View view){
		mChooseColor.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
	}
	
	public void setClickListener(OnAttrClickListener clickListener) {
        this.clickListener = clickListener;
    }

	protected void findViewById(View goodsView){
		mScrollView = (ScrollView)goodsView.findViewById(IdUtils.getResId("sv_goods",R.id.class));
		mScrollView.smoothScrollTo(0, 10);
		pageContrLayout = (LinearLayout)goodsView.findViewById(IdUtils.getResId("ll_pageContr", R.id.class));
		mViewPager = (ViewPager)goodsView.findViewById(IdUtils.getResId("mViewPager",R.id.class));
		mGridView = (NoScrollGridView)goodsView.findViewById(IdUtils.getResId("gridview_goods",R.id.class));
		productNameTv = (TextView)goodsView.findViewById(IdUtils.getId("tv_product_name",getActivity()));
		marketPriceTv = (TextView)goodsView.findViewById(IdUtils.getId("tv_product_price",getActivity()));
		mPriceUnitTv = (TextView)goodsView.findViewById(IdUtils.getId("tv_product_price_unit",getActivity()));
		buyCountTv = (TextView)goodsView.findViewById(IdUtils.getId("tv_sale_already",getActivity()));
		buyunitTv = (TextView)goodsView.findViewById(IdUtils.getId("tv_buy_unit",getActivity()));
		productDescribe = (TextView)goodsView.findViewById(IdUtils.getId("tv_product_describe",getActivity()));
		oldPrice = (TextView)goodsView.findViewById(IdUtils.getId("tv_old_price",getActivity()));
		
		// The unit label beside the price is blank in cash mode and a fixed points label
		// otherwise; the same flag later picks the price format and the "bought"/"exchanged"
		// wording.
		if(isCashBuy){
			mPriceUnitTv.setText("");
		}else{
			mPriceUnitTv.setText("积分");
		}
		productDescribe.setVisibility(View.GONE);
		mChooseColor = (RelativeLayout)goodsView.findViewById(IdUtils.getResId("rl_choose_color",R.id.class));
		mChooseColorTv = (TextView)goodsView.findViewById(IdUtils.getId("tv_choose_color",getActivity()));
		if(clickListener!=null){
			clickListener.OnSetText(mChooseColorTv);
		}
	}
	
	protected void onVisible(){
		
	};
	
	public void setHasLoadedOnce(boolean hasLoadedOnce){
		this.mHasLoadedOnce=hasLoadedOnce;
	}
	
	public void initData(){
		// Returns early unless the view is prepared, the fragment is visible and no load has
		// succeeded yet; mHasLoadedOnce becomes true only in getData's success path, so a failed
		// load lets a later call try again.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
		// Banner lists are recreated each run, while goodsInfos is cleared in place because the
		// grid adapter was built on that same list object.
		mAdpictureList = new ArrayList<ImageInfo>();
		bannerList = new ArrayList<String>();
		if(goodsInfos == null){
			goodsInfos = new ArrayList<GussLikeGoodsInfo>();
		}else{
			goodsInfos.clear();
		}
		if(mAdapter == null){
			mAdapter = new GuessLikeGoodsAdapter(getActivity(), goodsInfos);
			mGridView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		getData();
		LogUtil.e("initData()getData()执行了。。。", "");
	}

	private void getData() {
		// The loading animation started here is removed in both onSuccess and onFail.
		runFrontAnim(goodsView);
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		String url = Config.getGoodsDetail();
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsId", goodsId);
		map.put("productId", productId);
		netApi.request(getActivity(), url, map, new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				removeFaileView((ViewGroup)goodsView, 0);
				removeFrontAnim(goodsView);
				LogUtil.e("result="+result, "");
				Gson gson = new Gson();
				BaseModel<ProductInfoEntity> model = gson.fromJson(result,
						new TypeToken<BaseModel<ProductInfoEntity>>() {
						}.getType());
				// On a non-success reply, a message containing the "not found or delisted" text
				// leads to the expired-product dialog; any other message is only toasted.
				if (model.isSuccess()) {
					productInfoEntity = model.getData();
					if(clickListener!=null){
						clickListener.getProductInfo(productInfoEntity);
					}
					productNameTv.setText(productInfoEntity.getGoodsName());
					productDescribe.setText(productInfoEntity.getGoodsDetail());
					
					if(isCashBuy){
						//人民币符号
						String StringFlag = "￥";
						// If getMallPrice() has no ".", only the whole part is shown.
						// The dot is turned into "/" first because split() takes a regex, where
						// "." matches any character. Example: "12.50" gives ["12","50"], then
						// "￥12.50".
						String p = productInfoEntity.getMallPrice();
						p = p.replace(".", "/");
						String[] StringPrice = p.split("/");
						String spanString = StringFlag + StringPrice[0] + (StringPrice.length > 1 ? "." + StringPrice[1] : "");
						Spannable WordtoSpan;
						WordtoSpan = new SpannableString(spanString);
						// Three size spans split the text: for "￥12.50" the symbol covers index 0
						// to 1 at 16dp, the whole part "12" covers 1 to 3 at 20dp, and ".50"
						// covers 3 to 6 at 16dp.
						WordtoSpan.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(getActivity(), 16)), 0, StringFlag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						WordtoSpan.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(getActivity(), 20)), StringFlag.length(), StringFlag.length() + StringPrice[0].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						WordtoSpan.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(getActivity(), 16)), StringFlag.length() + StringPrice[0].length(), spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						marketPriceTv.setText(WordtoSpan);
						buyunitTv.setText("人购买");
					}else{
						// Points mode shows only the integer part: "12.50" parses to 12.5 and the
						// int cast truncates it to 12.
						float price = Float.valueOf(productInfoEntity.getMallPrice());
						marketPriceTv.setText(((int)price)+"");
						buyunitTv.setText("人兑换");
					}
					buyCountTv.setText(productInfoEntity.getBuyedCount());
					oldPrice.setText("￥"+productInfoEntity.getMarketPrice());
					oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
					oldPrice.getPaint().setAntiAlias(true);
					
					String imagestString = productInfoEntity.getImagePaths();
					// imagePaths holds a JSON array of image URLs; each becomes an ImageInfo
					// cover, then feeds both the pager list and bannerList, which onClick hands to
					// the photo viewer.
					if(StringUtils.isNotEmpty(imagestString)){
						LogUtil.e("image="+imagestString, "");
						Gson _gson = new Gson();
						
						ArrayList<String> imglist = _gson.fromJson(imagestString, new TypeToken<ArrayList<String>>(){}.getType());
						if(imglist!=null&&imglist.size()>0){
							mAdpictureList.clear();
							bannerList.clear();
							// Old dots are removed so the indicator count equals the new image
							// count, which onPageSelected relies on when it indexes dots by page.
							pageContrLayout.removeAllViews();
							for (int i = 0; i < imglist.size(); i++) {
								ImageInfo temp = new ImageInfo();
								temp.setCover(imglist.get(i));
								mAdpictureList.add(temp);
							}
							ArrayList<String> bannerImgList = new ArrayList<String>();
							for (int i = 0; i < mAdpictureList.size(); i++) {
								bannerImgList.add(mAdpictureList.get(i).getCover());
								bannerList.add(mAdpictureList.get(i).getCover());
								ImageView imageContr = new ImageView(getActivity());
								// Each dot is 10 by 6 pixels, with the first drawn in the selected
								// style because the pager starts on page 0.
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 6);
								imageContr.setLayoutParams(params);
								if(i == 0){
									imageContr.setImageResource(IdUtils.getResId("tordarex_point_2", R.drawable.class));
								}else{
									imageContr.setImageResource(IdUtils.getResId("tordarex_point_1", R.drawable.class));
								}
								imageContr.setPadding(2, 0, 2, 0);
								pageContrLayout.addView(imageContr,i);
							}
							ImagePagerAdapter bannerAdapter = new ImagePagerAdapter(GoodsFragment.this,bannerImgList,true);
							mViewPager.setAdapter(bannerAdapter);
							mViewPager.setOnPageChangeListener(GoodsFragment.this);
						}
					}
					// The loaded flag is set once the detail views are filled, before attributes
					// are parsed, so later initData calls return early even if the grid request
					// fails.
					mHasLoadedOnce=true;
					LogUtil.e("getGoodsAttributeValues"+productInfoEntity.getGoodsAttributeValues(), "");
					String attrbutes = productInfoEntity.getGoodsAttributeValues();
					LogUtil.e("attributes="+attrbutes, "");
					Gson _gson = new Gson();
					// goodsAttributeValues is a JSON list of attributes; a null or empty result
					// hides the spec-choice row.
					List<AttrList> attrLists = _gson.fromJson(attrbutes, new TypeToken<ArrayList<AttrList>>(){}.getType());
					if(attrLists==null||attrLists.size()==0){
						mChooseColor.setVisibility(View.GONE);
					}else{
						mChooseColor.setVisibility(View.VISIBLE);
					}
					// The recommendation grid is requested only after the detail succeeds, so it
					// stays empty whenever the detail load fails.
					getGussLikeData();
				} else {
					if(model.getMsg().contains("未查询到该商品或该商品已下架")){
						toProductFail();
					}else{
						ToastUtil.show(getActivity(), model.getMsg());
					}
				}
			}

			@Override
			public void onFail(NetError error) {
				removeFrontAnim(goodsView);
				LogUtil.e("error="+error.toString(), "");
				// Only errorCode 0 shows a toast; every failure shows the failure view, whose
				// refresh hook calls netFailReflush and so getData again.
				if(error.errorCode==0){
					ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
				}
				loadNetFail((ViewGroup)goodsView, 0);
			}
		});
	}
	
	@Override
	public void netFailReflush() {
		getData();
	}

	private void getGussLikeData() {
		String url = Config.getGussList();
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsId", goodsId);
		map.put("productId", productId);
		// Sends the current goodsId and productId plus a fixed shopType of "1".
		map.put("shopType", "1");
		NetApi.getInstance().request(getActivity(), url, map,new BaseNetApi.OnNetCallback<String>() {

			@Override
			public void onSuccess(String result) {
				removeFaileView((ViewGroup)goodsView, 0);
				LogUtil.e("result=" + result, "");
				Gson gson = new Gson();
				BaseListModel<GussLikeGoodsInfo> listModel = gson.fromJson(result,
						new TypeToken<BaseListModel<GussLikeGoodsInfo>>() {
						}.getType());
				if (listModel.isSuccess()) {
					if(listModel.getData()!=null){
						// Results are appended to the list the adapter was built on, so
						// notifyDataSetChanged is enough to redraw the grid.
						goodsInfos.addAll(listModel.getData());
					}
					mAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.show(getActivity(), listModel.getMsg());
				}
			}

			@Override
			public void onFail(NetError error) {
				LogUtil.e("error="+error.toString(), "");
				if(error.errorCode==0){
					ToastUtil.show(getActivity(), "数据加载失败，请稍后重试");
				}
				loadNetFail((ViewGroup)goodsView, 0);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// banner image clicked: open the photo viewer at that image
		if(v.getId() == 65552){
			Intent _intent = new Intent(getActivity(), ShowPhotoActivity.class);
			// The clicked view's tag is read as the start index, and bannerList is cast to
			// ArrayList for the extra, which holds because initData always creates it as an
			// ArrayList.
			_intent.putExtra("mIndex", (Integer)v.getTag());
			_intent.putStringArrayListExtra("imgData", (ArrayList<String>) bannerList);
			startActivity(_intent);
		}else if(v.getId() == IdUtils.getResId("rl_choose_color",R.id.class)){
			if(clickListener!=null){
				clickListener.OnAttrClick();
				clickListener.OnSetText(mChooseColorTv);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Every dot is reset to the unselected image, then the dot at the selected page index is
		// highlighted; pages and dots come from the same image list, so the index is in range.
		for (int i = 0; i < pageContrLayout.getChildCount(); i++) {
			ImageView point = (ImageView) pageContrLayout.getChildAt(i);
			point.setImageResource(IdUtils.getResId("tordarex_point_1", R.drawable.class));
		}
		ImageView point = (ImageView) pageContrLayout.getChildAt(arg0);
		point.setImageResource(IdUtils.getResId("tordarex_point_2", R.drawable.class));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes goodsInfos directly, since the grid adapter shows that list in the same
		// order; the current cash or points mode is passed to the next detail page.
		Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
		intent.putExtra("goodsId", goodsInfos.get(position).getGoodsId());
		intent.putExtra("productId", goodsInfos.get(position).getProductId());
		intent.putExtra("goodsName", goodsInfos.get(position).getGoodsName());
		intent.putExtra("price", goodsInfos.get(position).getMallPrice());
		intent.putExtra("productImg", goodsInfos.get(position).getHeadImagePath());
		intent.putExtra("isCashBuy", isCashBuy);
		startActivity(intent);
	}
	
	/**
	 * Host callbacks: OnAttrClick on a spec-row tap, getProductInfo with each successfully parsed
	 * product, and OnSetText with the spec-row TextView to fill.
	 */
	public interface OnAttrClickListener {   
        public void OnAttrClick();  
        public void getProductInfo(ProductInfoEntity productInfoEntity);  
        public void OnSetText(TextView tv);
    }
	
	private void toProductFail() {
		// A single-button dialog that cannot be cancelled; pressing its button dismisses it and
		// opens the failure page with this product's ids, cash mode, and isGroupbuy false.
		final AppDialog dialog = DialogCreator.createDialog(getActivity(), null, "抱歉，该商品已过期", "确定");
		if (dialog != null) {
			dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
				@Override
				public void onButtonClick(int button_id) {
					dialog.dismiss();
					Intent intent = new Intent(getActivity(), ProductFailActivity.class);
					intent.putExtra("goodsId", goodsId);
					intent.putExtra("productId", productId);
					intent.putExtra("isGroupbuy", false);
					intent.putExtra("isCashBuy", isCashBuy);
					startActivity(intent);
				}
			});
			dialog.setCancelable(false);
			dialog.show();
		}
	}

}
