/*
 * Shows videos in a pull-to-refresh recycler view, with one adapter per category and a
 * radio-button category bar as its header. The first successful response builds the category list,
 * putting an entry with id 0 at the front, and creates the adapters and per-category page state.
 * Later responses fill the adapter at currentPosition, clearing it first when its page is 1.
 * Pulling and category switches set the page and call getData. A search swaps in a separate result
 * adapter and turns pulling off until the search text is cleared.
 */
package com.norrorix.byteacher.ui.fragment;

import adapter.VideoItemAdapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import base.TordarexAppProxy;
import base.BaseActivity;
import base.BaseFragment;
import base.Config;
import base.NetApi;

import cn.tordarex.ui.video.VideoDetailActivity;
import cn.tordarex.ui.video.VideoNew;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.VideoWebViewActivtiy;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.VideoItemBean;
import model.VideoResult;
import model.VideoTypes;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.DeviceUtils;
import utils.IdUtils;

import widgets.AbListViewHeader;
import widgets.BaseAutoLoadMoreAdapter;
import widgets.MyPullListener;
import widgets.PullToRefreshLayout;
import widgets.WrapRecyclerView;

public class VideoPublicFragment extends BaseFragment implements
		BaseNetApi.OnNetCallback<String>, BaseAutoLoadMoreAdapter.OnItemClickListener,
		PullToRefreshLayout.OnPullProcessListener, View.OnClickListener {
	protected View mRootView;
	/**
	 * Null until the first successful response and indexed by category position, like types and
	 * pages.
	 */
	protected List<VideoItemAdapter> adapters;
	protected LinearLayoutManager linearLayoutManager;
	/**
	 * Sent as pageSize and compared with the response's total count to decide whether pull-up
	 * stays enabled.
	 */
	protected int pageSize = 20;
	protected WrapRecyclerView recycler_view;
	private PullToRefreshLayout ptrl;
	protected RadioGroup mRadioGroup;
	/**
	 * Index of the selected category into adapters, types, pages, pageCounts and canloadMore.
	 */
	protected int currentPosition = 0;
	/**
	 * Subclasses replace this in their constructor, as VideoPrivateFragment does.
	 */
	protected String url = Config.getPublicVideo();
	protected boolean isAllLoad = false;
	/**
	 * Null until the first success; index 0 holds the prepended entry with type id 0.
	 */
	private List<VideoTypes> types;
	/**
	 * Current 1-based page for each category position.
	 */
	private List<Integer> pages = new ArrayList<Integer>();
	private EditText search;
	private Button ok;
	/**
	 * True while search results replace the category adapter; textWatcher uses it to restore the
	 * category view once.
	 */
	private boolean isSearchShown = false;
	/**
	 * Set on a fresh inflate and consumed in onViewCreated, so the front animation runs only for a
	 * new view.
	 */
	private boolean isNewView = false;
	private List<Integer> pageCounts = new ArrayList<Integer>();
	/**
	 * Per category, false once a response reports fewer items than pageSize; the tab listener
	 * reapplies it to pull-up.
	 */
	private List<Boolean> canloadMore = new ArrayList<Boolean>();
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Search box cleared: restore the category list
			if (s.toString().equals("") && isSearchShown) {
				isSearchShown = false;
				// Puts the radio group back with the same -14 offset that the default addHeader
				// uses.
				recycler_view.addHeaderView(mRadioGroup, -14);
				// adapters is still null if a search ran before the first category response
				// arrived.
				if (adapters != null) {
					recycler_view.setAdapter(adapters.get(currentPosition));
				}
				ptrl.setPullDownEnable(true);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once and reused. On later calls the view is taken off its old parent, if any, so
		// it can be attached again.
		if(mRootView==null){
			mRootView = inflater.inflate(R.layout.tordarex_fragment_videolist, null);
			isNewView = true;
			ptrl = ((PullToRefreshLayout) mRootView.findViewById(IdUtils.getId(
					"refresh_view", getActivity())));
			ptrl.setOnRefreshProcessListener(this);
			mRadioGroup = new RadioGroup(getActivity());
			mRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
			mRadioGroup.setBackgroundColor(Color.parseColor("#ffffff"));
			ptrl.setPullUpEnable(true);
			ptrl.setOnPullListener(new MyPullListener());
			// The recycler view is the layout's pullable child, so pull gestures on it reach
			// onHandling.
			recycler_view = (WrapRecyclerView) ptrl.getPullableView();
			linearLayoutManager = new LinearLayoutManager(getActivity());
			search = (EditText) mRootView.findViewById(IdUtils.getId(
					"input_keywrod", getActivity()));
			search.addTextChangedListener(textWatcher);
			ok = (Button) mRootView.findViewById(IdUtils.getId("search",
					getActivity()));
			ok.setOnClickListener(this);
			recycler_view.setLayoutManager(linearLayoutManager);
			AbListViewHeader headerView = new AbListViewHeader(getActivity());
			// Overridable hook, called before any data exists so the category bar header is in
			// place when the buttons are added.
			addHeader();
			ptrl.setCustomRefreshView(headerView);
			ptrl.setPullDownEnable(true);
			// The first request is for type 0, page 1; its response creates types and adapters in
			// onSuccess.
			getData(0, 1);
		}else{
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}
		return mRootView;
	}

	protected void addHeader() {
		recycler_view.addHeaderView(mRadioGroup, -14);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (isNewView) {
			isNewView = false;
			runFrontAnim(getView());
		}
	}

	protected void getData(int type, int page) {
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		Map<String, String> header = new HashMap<String, String>();
		Map<String, String> params = addToken();
		params.put("videoType", type + "");
		params.put("page", page + "");
		params.put("pageSize", pageSize + "");
		// Captures the category at request time so the reply can be matched. Example: page 3 of
		// category 2 is requested and the user switches tabs before the reply. The reply is
		// dropped and pages[2] goes back to 2, so the next pull-up asks for page 3 again.
		final int position = currentPosition;
		final int requestPage = page;
		netApi.request(this.getActivity(), url, header, params,
				new BaseNetApi.OnNetCallback<String>() {

					@Override
					public void onSuccess(String result) {
						// A response for a category that is no longer shown is dropped and its page restored.
						if (position == currentPosition) {
							VideoPublicFragment.this.onSuccess(result);
						} else {
							ptrl.refreshFinish(0);
							if (requestPage > 1) {
								pages.set(position, requestPage - 1);
							}
						}
					}

					@Override
					public void onFail(NetError error) {
						VideoPublicFragment.this.onFail(error);
					}
				});
	}

	/**
	 * Requests the current category's stored page, or type 0 page 1 while no categories are known.
	 */
	public void getData() {
		if(null != types){
			getData(types.get(currentPosition).getTypeId(),
					pages.get(currentPosition));
		}else{
			getData(0, 1);
		}
	}

	/**
	 * Returns a new map holding the user's token and id; callers add their own parameters to it.
	 */
	protected Map<String, String> addToken() {
		Map<String, String> map = new HashMap<String, String>();
		TordarexAppProxy app = TordarexAppProxy.getInstance();
		map.put("token", app.getUser().getToken());
		map.put("userId", app.getUser().getUserId());
		return map;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Adapter 0 is the category with type id 0; if it is empty and the fragment becomes
		// visible, the empty view with id 2 is shown, otherwise that view is removed.
		if (adapters != null && adapters.get(0).getmData().size() == 0 && !hidden) {
			((BaseActivity) getActivity()).emptyData(2, "tordarex_video_emtpy", "暂时没有视频哦");
		} else {
			((BaseActivity) getActivity()).removeEmptyView(2);
		}
	}

	@Override
	public void onSuccess(String result) {
		System.out.println(result);
		VideoResult mResult = new Gson().fromJson(result, VideoResult.class);
		// 根据result 判断服务器返回结果

		if (mResult.getCode() == 1) {
			if (adapters == null) {
				ptrl.refreshFinish(0);
				// The entry inserted at index 0 has type id 0, matching the initial getData(0, 1),
				// so the first response's videos belong in adapter 0.
				types = mResult.getVideoTypes();
				VideoTypes type = new VideoTypes();
				type.setTitle("全部");
				type.setTypeId(0);
				types.add(0, type);
				VideoItemAdapter adapter = new VideoItemAdapter(getActivity(),
						recycler_view, new ArrayList<VideoItemBean>());
				adapter.getmData().addAll((List) mResult.getVideoArray());
				adapter.setOnItemClickListener(this);
				adapters = new ArrayList<>();
				adapters.add(adapter);
				// The adapter holding the first response sits at index 0. The loop then adds one
				// empty adapter per type entry, and each one starts at page 1 with a count of 0
				// and loading enabled.
				pages.add(1);
				int len = types.size();
				for (int i = 0; i < len; i++) {
					VideoItemAdapter madapter = new VideoItemAdapter(
							getActivity(), recycler_view,
							new ArrayList<VideoItemBean>());
					madapter.setOnItemClickListener(this);
					adapters.add(madapter);
					pages.add(1);
					pageCounts.add(0);
					canloadMore.add(true);
				}
				// With nothing to show on the first tab, it returns before setting the adapter,
				// adding the buttons, removing the front animation or recording page state.
				if (currentPosition == 0
						&& mResult.getTotalCount() == 0) {
					((BaseActivity) getActivity()).emptyData(2, "tordarex_video_emtpy", "暂时没有视频哦");
					return;
				} else {
					// 设置adapter
					recycler_view.setAdapter(adapters.get(currentPosition));
					addNavBtn(types);
					removeFrontAnim(getView());
				}
			} else {
				// 要添加的数据是第一页的时候， 则先调用clear清空原来数据
				if (pages.get(currentPosition) == 1) {
					adapters.get(currentPosition).getmData().clear();
				}
				ptrl.refreshFinish(0);
				adapters.get(currentPosition).getmData()
						.addAll((List) mResult.getVideoArray());
				recycler_view.getAdapter().notifyDataSetChanged();
			}
			// 根据返回数据结果与请求你参数中的pageSize比较 来判断该类别是否加在完全部数据
			int pageCount = mResult.getTotalCount();
			pageCounts.set(currentPosition, pageCount);
			if (pageCount < pageSize) {
				canloadMore.set(currentPosition, false);
				ptrl.setPullUpEnable(false);
			} else {
				ptrl.setPullUpEnable(true);
			}
			int page = pages.get(currentPosition);
			pages.set(currentPosition, page);
		} else {
			// Refresh state 1 is the failure state; state 0 is passed on success.
			ptrl.refreshFinish(1);
			Toast.makeText(getActivity(), mResult.getMessage(),
					Toast.LENGTH_SHORT).show();

		}
	}

	protected void changeAdapter(VideoItemAdapter adapter) {

	}

	@Override
	public void onFail(NetError error) {
		Toast.makeText(getActivity(), "加载失败，请重试", Toast.LENGTH_SHORT).show();
		ptrl.refreshFinish(1);
		removeFrontAnim(getView());
	}

	/**
	 * Adds one radio button per type, in types order, so a button's index matches its category
	 * position. Margins are 10, 15 and 20 density-scaled units below, above and to the right, plus
	 * a raw 10 px on the left of the first button.
	 */
	protected void addNavBtn(List<VideoTypes> types) {
		int len = types.size();
		for (int i = 0; i < len; i++) {
			RadioButton radioBtn = (RadioButton) LayoutInflater.from(
					getActivity())
					.inflate(R.layout.tordarex_radio_child, null);

			radioBtn.setText(types.get(i).getTitle());
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			lp.bottomMargin = (int) (10 * DeviceUtils
					.getDensity(getActivity()));
			lp.topMargin = (int) (15 * DeviceUtils.getDensity(getActivity()));
			lp.rightMargin = (int) (20 * DeviceUtils.getDensity(getActivity()));
			if (i == 0) {
				lp.leftMargin = 10;
			}
			radioBtn.setOnCheckedChangeListener(new MyChangedListener(i));
			radioBtn.setTag(i);
			mRadioGroup.addView(radioBtn, lp);
			if (i == 0) {
				// Checking the first button after its listener is set calls MyChangedListener(0).
				// Because adapter 0 already holds the first response's videos, no request is made
				// unless that list was empty.
				radioBtn.setChecked(true);
			}
		}
	}

	/**
	 * Holds one tab's index. When the tab is checked, it makes that category current, attaches its
	 * adapter, restores its pull-up state, and fetches its stored page if the adapter holds no
	 * data yet.
	 */
	class MyChangedListener implements CompoundButton.OnCheckedChangeListener {

		int position;

		public MyChangedListener(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				currentPosition = position;
				recycler_view.setAdapter(adapters.get(currentPosition));
				ptrl.setPullUpEnable(canloadMore.get(currentPosition));
				if (adapters.get(currentPosition).getmData().size() == 0) {
					getData(types.get(currentPosition).getTypeId(),
							pages.get(currentPosition));
				}
			}
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		// Reads from whichever adapter is attached, so a tap works both for search results and for
		// categories.
		ArrayList<VideoItemBean> data = ((VideoItemAdapter) recycler_view.getAdapter()).getmData();
		String url = data.get(position).getUrl();
		// URLs containing a certain host string or ending in .mp4 open a native player activity,
		// which is VideoNew in debug builds; all other URLs open in a web view with the title.
		if (url.contains("system.videohost.example") || url.endsWith(".mp4")) {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("videoId", data.get(position).getVideoId());
			Class<?> cls = VideoDetailActivity.class;
			if (TordarexAppProxy.getInstance().isDebug()) {
				cls = VideoNew.class;
			}
			Intent intent = new Intent(getActivity(), cls);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), VideoWebViewActivtiy.class);
			intent.putExtra("url", url);
			intent.putExtra("title", data.get(position).getTitle());
			intent.putExtra("videoId", data.get(position).getVideoId());
			startActivity(intent);
		}

	}

	@Override
	public void onItemLongClick(View view, int position) {

	}

	@Override
	public void onPrepare(View v, int which) {

	}

	@Override
	public void onStart(View v, int which) {

	}

	@Override
	public void onHandling(View v, int which) {
		// Pull-down resets the current category to page 1 so onSuccess clears it before adding;
		// pull-up asks for the next page.
		if (types == null) {
			getData();
			return;
		}
		// Example: on page 2, a pull-up requests page 3 and a pull-down requests page 1.
		pages.set(currentPosition, which == PullToRefreshLayout.REFRESH ? 1 : pages.get(currentPosition) + 1);
		getData(types.get(currentPosition).getTypeId(),
				pages.get(currentPosition));
	}

	@Override
	public void onFinish(View v, int which) {

	}

	@Override
	public void onPull(View v, float pullDistance, int which) {

	}

	@Override
	public void onClick(View v) {
		String keyWord = search.getText().toString();
		// An empty keyword starts no search.
		if (!keyWord.equals("")) {
			searchVideo(keyWord);
		}

	}

	/**
	 * Fetches only page 1 with 20 results. The results go into a new adapter kept outside
	 * adapters, and pulling is disabled while they are shown.
	 */
	private void searchVideo(String keyWord) {
		String url = Config.searchVideoUrl();
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		Map<String, String> header = new HashMap<String, String>();
		Map<String, String> params = addToken();
		params.put("key", keyWord);
		params.put("page", "1");
		params.put("pageSize", "20");
		netApi.request(this.getActivity(), url, header, params,
				new BaseNetApi.OnNetCallback<String>() {

					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						VideoResult mVideoResult = gson.fromJson(result,
								VideoResult.class);
						if (mVideoResult.getCode() == 1) {
							ArrayList<VideoItemBean> data = (ArrayList<VideoItemBean>) mVideoResult
									.getVideoArray();
							// With no results only a toast is shown; the current list and pull
							// settings stay as they were.
							if (data.size() > 0) {
								VideoItemAdapter adapter = new VideoItemAdapter(
										VideoPublicFragment.this.getActivity(),
										recycler_view, data);
								recycler_view.addHeaderView(mRadioGroup, -54);
								recycler_view.setAdapter(adapter);
								ptrl.setPullDownEnable(false);
								ptrl.setPullUpEnable(false);
								isSearchShown = true;
								adapter.setOnItemClickListener(VideoPublicFragment.this);
							} else {
								Toast.makeText(
										VideoPublicFragment.this.getActivity(),
										"没有搜索到相关视频", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(
									VideoPublicFragment.this.getActivity(),
									mVideoResult.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFail(NetError error) {
						Toast.makeText(getActivity(), error.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
