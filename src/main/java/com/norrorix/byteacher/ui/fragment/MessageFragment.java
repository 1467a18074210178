/*
 * Shows the chat screen as two swipeable pages, a conversation list and a contact list, with two
 * title tabs above them. The fragment inflates its view only once and reuses it on later calls.
 * Swiping the pager and tapping a tab both end in setWhichView, which keeps the white underline
 * under the tab for the current page. An add button, shown only for one client type, opens the
 * new-group screen. refresh() passes a refresh on to the conversation list once that list has been
 * created.
 */
package com.norrorix.byteacher.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.Config;

import com.tordarex.baiyilib.R;
import com.hyphenate.easeui.ui.EaseContactListFragment;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.easeui.ui.NewGroupActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息界面
 */
public class MessageFragment extends Fragment {

	// 会话列表的fragment
	private EaseConversationListFragment conversationListFragment;
	// 联系人列表的fragment
	private EaseContactListFragment contactListFragment;
	private TextView mTextMessage; // 消息
	private TextView mTextBook; // 通讯录
	private View mRootView;
	private ViewPager my_viewpager;
	private ImageView addView;
	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is built only on the first call, so the child fragments and listeners are
		// not created twice when the pager or host asks for the view again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.tordarex_message_fragment_layout,null);
			
			initView();
			initData();
			setListener();
		} else { 
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				// A view that still has a parent cannot be added to a new container.
				parent.removeView(mRootView);
			}
		}
		return mRootView;
	}

	private void initView() {
		//初始化视图
		mTextMessage =(TextView) mRootView.findViewById(R.id.tv_message);
		mTextBook = (TextView)mRootView.findViewById(R.id.tv_book);
		my_viewpager = (ViewPager) mRootView.findViewById(R.id.message_viewpager);
		addView = (ImageView) mRootView.findViewById(R.id.iv_addgroup);
		// Only when Config.clientType is 1 can the user reach the new-group screen; for every
		// other value the button is removed from the layout.
		if(Config.clientType == 1){
			addView.setVisibility(View.VISIBLE);
		}else{
			addView.setVisibility(View.GONE);
		}
		// ViewPager treats values below 1 as 1, so the neighbouring page stays loaded.
		my_viewpager.setOffscreenPageLimit(0);
		// This sets the starting underline before any page exists, so the first tab is marked from
		// the start.
		setWhichView(0);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		conversationListFragment = new EaseConversationListFragment();
		contactListFragment = new EaseContactListFragment();
		mTabContents.add(conversationListFragment);
		mTabContents.add(contactListFragment);

		// The child fragment manager keeps the two list fragments owned by this fragment rather
		// than by the activity. Page 0 is the conversation list and page 1 is the contact list, in
		// the order they were added above.
		mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return mTabContents.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabContents.get(position);
			}
		};
		my_viewpager.setAdapter(mAdapter);
	}

	private void setListener() {
		//设置事件监听
		my_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// With only two pages, any position other than 0 is the contact page.
				if (position == 0) {
					setWhichView(0);
				} else {
					setWhichView(1);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		}); 
		mTextMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setWhichView(0);
				// If the page changes, setCurrentItem also fires onPageSelected, which sets the
				// same underline again without harm.
				my_viewpager.setCurrentItem(0);
			}
		});

		mTextBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setWhichView(1);
				my_viewpager.setCurrentItem(1);
			}
		});
		
		addView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), NewGroupActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
	}

	/**
	 * Builds both underline drawables on each call and gives the white one to the selected tab (0
	 * = messages, any other value = contacts) and the transparent one to the other tab.
	 */
	private void setWhichView(int which) {
		Drawable whiteDrawableLine = getResources().getDrawable(R.drawable.tordarex_title_bottom_white_line);   
		// setCompoundDrawables draws with the drawable's own bounds, so without setBounds the line
		// would have zero size and not appear.
		whiteDrawableLine.setBounds(0, 0, whiteDrawableLine.getMinimumWidth(), whiteDrawableLine.getMinimumHeight()); 
		Drawable transDrawableLine = getResources().getDrawable(R.drawable.tordarex_title_bottom_transp_line); 
		transDrawableLine.setBounds(0, 0, transDrawableLine.getMinimumWidth(), transDrawableLine.getMinimumHeight()); 
		mTextBook.setCompoundDrawablePadding(5);
		mTextMessage.setCompoundDrawablePadding(5);
		if (which == 0) {
			mTextMessage.setCompoundDrawables(null, null, null, whiteDrawableLine);
			mTextBook.setCompoundDrawables(null, null, null, transDrawableLine);
		} else {
			mTextBook.setCompoundDrawables(null, null, null, whiteDrawableLine);
			mTextMessage.setCompoundDrawables(null, null, null, transDrawableLine);
		}
	}


	// 刷新会话列表
	public void refresh() {
		// The conversation fragment exists only after onCreateView has run initData, so an earlier
		// call does nothing.
		if (conversationListFragment != null) {
			conversationListFragment.refresh();
		}
	}

}
