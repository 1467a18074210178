/*
 * Shows one group-buy product inside a lazily loaded fragment: once the view is built and the page
 * is visible, initData starts getData, which fetches the group-buy detail, fills the name, price,
 * image banner, countdown and people count, and then calls getGussLikeData to fill a grid of
 * related goods. The flags isPrepared, isVisible, mHasLoadedOnce and isLoading are shared by these
 * methods to decide when a load may start. Tapping a grid item opens another detail page, banner
 * paging moves the dot indicator, and a product that is no longer on sale leads to a blocking
 * dialog and ProductFailActivity.
 */
package com.norrorix.byteacher.ui.fragment;

import adapter.GuessLikeGroupbuysAdapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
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
import android.widget.ScrollView;
import android.widget.TextView;

import base.TordarexAppProxy;
import base.BaseFragment;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.GroupBuyDetailActivity;
import com.norrorix.byteacher.ui.ProductFailActivity;
import com.norrorix.byteacher.ui.ShowPhotoActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BaseListModel;
import model.BaseModel;
import model.GroupbuyInfoEntity;
import model.GussLikeGoodsInfo;
import model.ImageInfo;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.IdUtils;
import utils.NoScrollGridView;
import utils.ScreenUtil;
import utils.StringUtils;
import utils.ToastUtil;

import widgets.TimeView;
import widgets.banner.ImagePagerAdapter;
import widgets.dialog.AppDialog;
import widgets.dialog.BaseDialog;
import widgets.dialog.DialogCreator;
import widgets.dialog.LoadDialog;

/**
 * Fragment that loads and shows a group-buy product's details, and acts as its own click,
 * grid-item and banner-page listener.
 */
public class GroupBuyFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
	private TextView productNameTv;
	private TextView marketPriceTv;
	private TextView mPriceUnitTv;
	private TextView oldPrice;
	private TextView buyCountTv;
	private TextView groupbuysDetailTv;
	private TextView timeDes;
	private TimeView groupbuyLeftTimeTv;
	private GuessLikeGroupbuysAdapter mAdapter;
	private NoScrollGridView mGridView;
	private ScrollView mScrollView;
	private ViewPager mViewPager;
	private LinearLayout pageContrLayout;

	private Activity mActivity;
	private String TAG = "GoodsFragment";
	private List<ImageInfo> mAdpictureList;
	private List<String> bannerList;
	private List<GussLikeGoodsInfo> goodsInfos;

	
	/**
	 * Three seconds in milliseconds.
	 */
	public static final long ADTIME = 3 * 1000;

	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	private boolean isLoading;
	private boolean isVisible;
	private View goodsView;
	private String groupId;
	private GroupbuyInfoEntity groupbuyInfoEntity;
	/**
	 * Start and end of the group buy in milliseconds, the server's second values multiplied by
	 * 1000 in getData.
	 */
	private long startTime;
	private long endTime;
	private int alPeopleCount;
	private int maxCount;
	/**
	 * Offset added to SystemClock.elapsedRealtime() so that the result can be compared with
	 * startTime and endTime; it is taken from the host activity and passed on to each activity
	 * this fragment opens.
	 */
	private long nowTime;
	private long deviationDate;
	/**
	 * True shows prices in currency with a yuan sign, false shows them as points ("积分").
	 */
	private boolean isCashBuy;



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible, onVisible retries initData; the guard flags in
		// initData stop a second load once one has finished or while one is in progress.
		if (this.getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused, so binding views, reading arguments and starting
		// the load happen only on the first call.
		if (goodsView == null) {
			goodsView = inflater
					.inflate(
							IdUtils.getResId("tordarex_groupbuy_fragment", R.layout.class),
							null);
			Bundle bundle = getArguments();
			if (bundle != null) {
				groupId = bundle.getString("id");
				// isCashBuy must be read before findViewById runs, because findViewById uses it to
				// choose the price unit text.
				isCashBuy=bundle.getBoolean("isCashBuy");
			}

			// Requires the host to be a GroupBuyDetailActivity; any other activity makes this cast
			// throw.
			deviationDate=((GroupBuyDetailActivity)getActivity()).deviationDate;
			findViewById(goodsView);
			setListener(goodsView);
			// isPrepared is set only after the views are bound, so initData can never reach
			// mGridView while it is still null.
			isPrepared = true;
			initData();
			initView();
		}
		// A reused view may still be attached to the container it was given before, and it must be
		// detached before it can be returned again.
		ViewGroup parent = (ViewGroup) goodsView.getParent();
		if (parent != null) {
			parent.removeView(goodsView);
		}
		return goodsView;
	}

	private void initView() {
	}

	private void setListener(View view) {
		mGridView.setOnItemClickListener(this);
	}
	
	
	/**
	 * Receives each detail entity that loads successfully, before the views are filled from it.
	 */
	private OnGroupbuyInfoChangedListener clickListener;
	public interface OnGroupbuyInfoChangedListener {
		void onGroupbuyInfoChanged(GroupbuyInfoEntity groupbuyInfo);
	}
	public void setOnGroupbuyInfoChangedListener(
			OnGroupbuyInfoChangedListener clickListener) {
		this.clickListener = clickListener;
	}

	protected void findViewById(View goodsView) {
		mScrollView = (ScrollView) goodsView.findViewById(IdUtils.getResId(
				"sv_goods", R.id.class));
		// Scrolls the content to a vertical offset of 10 pixels as soon as the ScrollView is
		// found.
		mScrollView.smoothScrollTo(0, 10);
		pageContrLayout = (LinearLayout) goodsView.findViewById(IdUtils
				.getResId("ll_pageContr", R.id.class));
		mViewPager = (ViewPager) goodsView.findViewById(IdUtils.getResId(
				"mViewPager", R.id.class));
		mGridView = (NoScrollGridView) goodsView.findViewById(IdUtils
				.getResId("gridview_goods", R.id.class));
		productNameTv = (TextView) goodsView.findViewById(IdUtils.getId(
				"tv_product_name", getActivity()));
		marketPriceTv = (TextView) goodsView.findViewById(IdUtils.getId(
				"tv_product_price", getActivity()));
		mPriceUnitTv = (TextView) goodsView.findViewById(IdUtils.getId(
				"tv_product_price_unit", getActivity()));
		buyCountTv = (TextView) goodsView.findViewById(IdUtils.getId(
				"tv_sale_already", getActivity()));
		groupbuyLeftTimeTv = (TimeView) goodsView.findViewById(IdUtils.getId(
				"tv_tuangou_time", getActivity()));
		timeDes = (TextView) goodsView.findViewById(IdUtils.getId(
				"tv_tuangou_timedes", getActivity()));
		groupbuysDetailTv = (TextView) goodsView.findViewById(IdUtils.getId(
				"tv_groupbuysdetail", getActivity()));
		oldPrice=(TextView)goodsView.findViewById(IdUtils.getId("tv_old_price", getActivity()));
		//动态显示货币单位
		if (isCashBuy) {
			mPriceUnitTv.setText("");
		}else {
			mPriceUnitTv.setText("积分");
		}
		//不显示详情
		groupbuysDetailTv.setVisibility(View.GONE);
	}

	protected void onVisible() {
		initData();
	}

	// 初始化数据
	private void initData() {
		if (isPrepared && isVisible && !mHasLoadedOnce && !isLoading) {
			mAdpictureList = new ArrayList<ImageInfo>();
			bannerList = new ArrayList<String>();
			// goodsInfos and mAdapter are created once and share the same list, so items that
			// getGussLikeData later adds to goodsInfos show up after notifyDataSetChanged.
			if (goodsInfos == null) {
				goodsInfos = new ArrayList<GussLikeGoodsInfo>();
			}
			if (mAdapter == null) {
				mAdapter = new GuessLikeGroupbuysAdapter(mActivity, goodsInfos);
				mGridView.setAdapter(mAdapter);
			}
			// Set before the request goes out, so a visibility change that happens in the meantime
			// cannot start a second request; each callback of getData sets it back to false.
			isLoading = true;
			getData();
		}
	}

	/**
	 * Requests the detail by groupId behind a blocking load dialog that both callbacks dismiss.
	 */
	private void getData() {
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		String url = Config.getGroupBuyDetail();
		Map<String, String> params = new HashMap<String, String>();
		params.put("groupBuyId", groupId);
		final LoadDialog dialog = LoadDialog.show(getActivity(), "", false,
				null);
		netApi.request(getActivity(), url, params,
				new BaseNetApi.OnNetCallback<String>() {
					@Override
					public void onSuccess(String result) {
						// A successful response first removes any failure view left from an
						// earlier attempt.
						removeFaileView((ViewGroup) goodsView, 0);
						isLoading = false;
						dialog.dismiss();
						LogUtil.e("result=" + result, "");
						Type type = new TypeToken<BaseModel<GroupbuyInfoEntity>>() {
							}.getType();
							BaseModel<GroupbuyInfoEntity> model = new Gson()
									.fromJson(result, type);
							// mHasLoadedOnce becomes true only on this success path, so a failed
							// load or an unsuccessful result leaves initData able to try again.
							if (model.isSuccess()) {
								groupbuyInfoEntity=model.getData();
								if (clickListener != null) {
									clickListener.onGroupbuyInfoChanged(groupbuyInfoEntity);
									LogUtil.e("initData()执行了。。。", "");
								}
								productNameTv.setText(groupbuyInfoEntity
										.getGroupName());
								//动态显示价格
								if (isCashBuy) {
									String yuanSign="￥";
									String priceText=groupbuyInfoEntity.getGroupPrice();
									// split takes a regex, so the dot is first swapped for "/".
									// For example, "12.50" becomes "12/50", which splits into
									// ["12","50"] and gives "￥12.50". A price without a dot
									// shows only its integer part.
									priceText=priceText.replace(".", "/");
									// An empty first part, as in a price like ".5", still works:
									// the middle span then covers no characters.
									String[] priceParts=priceText.split("/");
									String spanString=yuanSign+priceParts[0]+(priceParts.length>1?"."+priceParts[1]:"");
									Spannable SS = new SpannableString(
											spanString);
									// The yuan sign and the decimal part are drawn at 16dp and the
									// integer part at 20dp; the span bounds come from the lengths
									// of the sign and the integer part.
									SS.setSpan(
											new AbsoluteSizeSpan(
													ScreenUtil.dip2px(
															getActivity(),16)),
											0,
											yuanSign.length(),
											Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
									SS.setSpan(
											new AbsoluteSizeSpan(
													ScreenUtil.dip2px(
															getActivity(),20)),
											yuanSign.length(),
											yuanSign.length()
													+ priceParts[0].length(),
											Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
									SS.setSpan(
											new AbsoluteSizeSpan(
													ScreenUtil.dip2px(
															getActivity(),16)),
											yuanSign.length()
													+ priceParts[0].length(),
											spanString.length(),
											Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
									marketPriceTv
											.setText(SS);

									//老价格
									oldPrice.setText("￥"+groupbuyInfoEntity
											.getMarketPrice());
									//设置删除线
									oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
									oldPrice.getPaint().setAntiAlias(true);
								}else {
									// For points, the group price is parsed as a float and
									// truncated, so "99.9" shows as 99; a value that is not
									// numeric makes Float.valueOf throw.
									float singBalance=Float.valueOf(groupbuyInfoEntity.getGroupPrice());
									marketPriceTv
									.setText(""+(int)singBalance);
									String priceText=groupbuyInfoEntity.getMarketPrice();
									// Same dot-to-"/" swap as the cash branch, keeping only the
									// integer part, so a market price of "120.00" shows as
									// "120积分".
									priceText=priceText.replace(".", "/");
									String spanString=priceText.split("/")[0];
									oldPrice.setText(spanString+"积分");
									//设置删除线
									oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
									oldPrice.getPaint().setAntiAlias(true);
								}

								//图片信息
								String imagesJson = groupbuyInfoEntity.getImagePaths();
								if (StringUtils.isNotEmpty(imagesJson)) {
									LogUtil.e("image="+imagesJson, "");
									// imagePaths holds a JSON array of image URLs; each URL
									// becomes an ImageInfo, a banner page and an indicator dot.
									ArrayList<String> imageList = new Gson()
											.fromJson(
													imagesJson,
													new TypeToken<ArrayList<String>>() {
													}.getType());
									if (imageList != null && imageList.size()>0){
										for (int i = 0; i < imageList.size(); i++) {
											ImageInfo info = new ImageInfo();
											info.setCover(imageList.get(i));
											mAdpictureList.add(info);
										}
										ArrayList<String> bannerImgList = new ArrayList<String>();
										int index = mAdpictureList.size();
										for (int i = 0; i < index; i++) {
											bannerImgList.add(mAdpictureList.get(i)
													.getCover());
											bannerList.add(mAdpictureList.get(i)
													.getCover());

											ImageView imgContr = new ImageView(mActivity);
											LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 6);
											imgContr.setLayoutParams(params);
											// The first dot gets the selected drawable and the
											// others the normal one, matching the banner's
											// starting page 0.
											if (i == 0) {
												imgContr.setImageResource(IdUtils
														.getResId("tordarex_point_2",
																R.drawable.class));
											} else {
												imgContr.setImageResource(IdUtils
														.getResId("tordarex_point_1",
																R.drawable.class));
											}
											imgContr.setPadding(2, 0, 2, 0);
											pageContrLayout.addView(imgContr, i);
										}

										ImagePagerAdapter bannerAdapter = new ImagePagerAdapter(
												GroupBuyFragment.this, bannerImgList, true);
										mViewPager.setAdapter(bannerAdapter);
										mViewPager.setOnPageChangeListener(GroupBuyFragment.this);
									}
									}
								
								// The server values are in seconds; they are multiplied into
								// milliseconds here so they can be compared with nowTime.
								startTime = Long.valueOf(groupbuyInfoEntity.getStartTime()) * 1000;
								endTime = Long.valueOf(groupbuyInfoEntity.getEndTime()) * 1000;
								alPeopleCount = Integer.valueOf(groupbuyInfoEntity
										.getAlPeopleCount());
								maxCount = Integer.valueOf(groupbuyInfoEntity
										.getMaxCount());
								nowTime=SystemClock.elapsedRealtime()+deviationDate;
								//结束时间提示
								boolean isBuying=false;
								// Ended when the end time has passed, "start time" when it has not
								// yet begun, otherwise "time left" only while places remain.
								// Example: startTime 1000000, endTime 2000000, nowTime 1500000, 3
								// of 5 people gives "剩余时间：" and sets isBuying.
								if (endTime<=nowTime) {
									timeDes.setText("已结束：");
								}else {
									if (startTime>nowTime) {
										timeDes.setText("开始时间：");
									}else {
										if (alPeopleCount < maxCount) {
											timeDes.setText("剩余时间：");
											isBuying=true;
										}else {
											timeDes.setText("已结束：");
										}
									}
								}
								//还差几人
								if (alPeopleCount < maxCount&&isBuying) {
									if (Integer.valueOf(groupbuyInfoEntity
											.getSurplusPeople()) > 0) {
										buyCountTv.setText(alPeopleCount
												+ "人团，" + "还差"
												+ groupbuyInfoEntity.getSurplusPeople() + "人");
									} else {
										buyCountTv.setText(alPeopleCount + "人团");
									}
								} else {
									buyCountTv.setText(alPeopleCount + "人团");
								}
								groupbuyLeftTimeTv.setData(startTime, endTime,
										deviationDate,alPeopleCount,
										maxCount);
								groupbuysDetailTv.setText(groupbuyInfoEntity.getGoodsDetail());
								mHasLoadedOnce = true;
								getGussLikeData();
								
							}else {
								// An unsuccessful result whose message contains the not-found /
								// off-shelf text opens the expired-product flow; any other message
								// is shown as a toast.
								if (model.getMsg().contains("未查询到该商品或该商品已下架")) {
									toProductFail();
								}else {
									ToastUtil.show(getActivity(), model.getMsg());
								}
							}
						}

					@Override
					public void onFail(NetError error) {
						// Clearing isLoading lets netFailReflush start the detail load again
						// through initData.
						isLoading = false;
						dialog.dismiss();
						LogUtil.e("error=" + error.toString(), "");
						// The toast appears only for error code 0; every failure still passes
						// goodsView to loadNetFail.
						if(error.errorCode==0){
							ToastUtil.show(getActivity(),"数据加载失败，请稍后重试");
						}
						loadNetFail((ViewGroup) goodsView, 0);
					}
				});
	}

	@Override
	public void netFailReflush() {
		// After the detail has loaded, only the related-goods list is requested again; before
		// that, the whole load is retried, subject to the guards in initData.
		if (mHasLoadedOnce) {
			getGussLikeData();
		} else {
			initData();
		}
	}

	/**
	 * Requests the related goods for groupId with an empty productId and a fixed shopType of "2",
	 * and appends the results to the list the grid adapter shows.
	 */
	private void getGussLikeData() {
		String url = Config.getGussList();
		Map<String, String> params = new HashMap<String, String>();
		params.put("goodsId", groupId);
		params.put("productId","");
		params.put("shopType", "2");
		NetApi.getInstance().request(getActivity(), url, params,
				new BaseNetApi.OnNetCallback<String>() {
					@Override
					public void onSuccess(String result) {
						    removeFaileView((ViewGroup) goodsView,0);
						LogUtil.e("result=" + result, "");
						Type type = new TypeToken<BaseListModel<GussLikeGoodsInfo>>() {
						}.getType();
						BaseListModel<GussLikeGoodsInfo> model = new Gson()
								.fromJson(result, type);
						if (model.isSuccess()) {
							if (model.getData() != null) {
								// Results are appended and never replace the list; a null data
								// field leaves the list unchanged, but the adapter is still
								// refreshed.
								goodsInfos.addAll(model.getData());
							}
							mAdapter.notifyDataSetChanged();
							
						}
					}

					@Override
					public void onFail(NetError error) {
						LogUtil.e("error=" + error.toString(), "");
						if(error.errorCode==0){
							ToastUtil.show(getActivity(),"数据加载失败，请稍后重试");
						}
						loadNetFail((ViewGroup) goodsView, 0);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only a view with this fixed id opens the photo viewer; its tag must hold an Integer
		// index into bannerList, and the whole list is passed so the viewer can page through it.
		if (v.getId() == 65552) {
			Intent intent = new Intent(mActivity, ShowPhotoActivity.class);
			intent.putExtra("mIndex", (Integer) v.getTag());
			intent.putStringArrayListExtra("imgData", (ArrayList<String>) bannerList);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes goodsInfos directly, since that is the list the grid adapter was built
		// on.
		Intent intent=new Intent(getActivity(), GroupBuyDetailActivity.class);
		intent.putExtra("name", goodsInfos.get(position).getGoodsName());
		intent.putExtra("id", goodsInfos.get(position).getGoodsId());
		intent.putExtra("img", goodsInfos.get(position).getHeadImagePath());
		intent.putExtra("price", goodsInfos.get(position).getMallPrice());
		intent.putExtra("payType", goodsInfos.get(position).getPayType());
		intent.putExtra("deviationDate", deviationDate);
		startActivity(intent);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Resets every dot and then highlights the selected one; there is one dot for each banner
		// page, so the position always has a matching child.
		for (int i = 0; i < pageContrLayout.getChildCount(); i++) {
			((ImageView) pageContrLayout.getChildAt(i))
					.setImageResource(IdUtils.getResId("tordarex_point_1",
							R.drawable.class));
		}
		((ImageView) pageContrLayout.getChildAt(position))
				.setImageResource(IdUtils.getResId("tordarex_point_2",
						R.drawable.class));
	}
	
	private void toProductFail() {
		// If createDialog returns null, nothing is shown and the user stays on this page.
		final AppDialog dialog = DialogCreator.createDialog(getActivity(),
				null,"抱歉，该商品已过期", "确定");
		if (dialog != null) {
			dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {

				@Override
				public void onButtonClick(int button_id) {
					dialog.dismiss();
					Intent intent=new Intent(getActivity(), ProductFailActivity.class);
					intent.putExtra("goodsId", groupId);
					intent.putExtra("isGroupbuy", true);
					intent.putExtra("isCashBuy", isCashBuy);
					intent.putExtra("deviationDate", deviationDate);
					startActivity(intent);
				}
			});
			// The dialog cannot be cancelled, so the user has to press its button, which opens
			// ProductFailActivity with the goods id, the group-buy and cash flags, and the time
			// offset.
			dialog.setCancelable(false);
			dialog.show();
		}
	}
}
