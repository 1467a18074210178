/*
 * Shows the teachers who have or have not looked at a notice, grouped under first-letter headers,
 * and lets the user tick teachers to get an SMS reminder. onCreate reads the notice id, title and
 * look flag from the intent. getData then requests a page, and the activity itself receives the
 * reply in onSuccess, which fills the sets tree and rebuilds the list in addView. Each row's
 * checkbox reports to onCheckedChanged, which keeps the infos selection in step; selectAll ticks
 * or unticks the boxes so that same listener updates it. onClick joins the selected phone numbers
 * and posts them.
 */
package com.norrorix.byteacher.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.tordarex.baiyilib.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import log.LogUtil;

import model.EmptyInfo;
import model.NoticeStateInfo;
import model.NoticeStateModel;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.DeviceUtils;
import utils.pinyin.PinYinTools;

import widgets.AbPullToRefreshView;
import widgets.CircleImageView;
import widgets.dialog.LoadDialog;

public class NoticeStateActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private LinearLayout listView;
	private View header_layout;
	private TextView notice;
	private ImageView two_left_img;
	private CheckBox select_all;
	private Button send_sms;
	private TextView title_center_two;
	private String noticeId;
	private int page = 1;
	/**
	 * Fetched entries; as a TreeSet it orders them and drops duplicates by the elements' own
	 * compareTo, so that ordering decides how addView groups rows under headers.
	 */
	private TreeSet sets = new TreeSet<NoticeStateInfo>();
	/**
	 * Entries whose checkbox is ticked, added and removed only in onCheckedChanged.
	 */
	private TreeSet infos=new TreeSet<NoticeStateInfo>();
	/**
	 * True for the teachers who have looked; it picks the URL and title, and hides the send
	 * button's container and every row checkbox.
	 */
	private boolean look=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_state);
		initViewByReflect();
		runFrontAnim();
		noticeId = getIntent().getStringExtra("noticeId");
		String title = getIntent().getStringExtra("title");
		look=getIntent().getBooleanExtra("look", false);
		if (look) {
			((View)send_sms.getParent()).setVisibility(View.GONE);
		}
		send_sms.setOnClickListener(this);
		setTitle(look ? "已查看公告" : "未查看公告");
		initBack();
		hideShare();
		getData();
		header_layout.setBackgroundColor(Color.parseColor("#ffffff"));
		two_left_img.setImageResource(R.drawable.back_black);
		title_center_two.setTextColor(Color.parseColor("#000000"));
		notice.setText(title);
		select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Passes the box's state straight through, so unticking select-all clears
					// every row.
					selectAll(true);
				}else{
					selectAll(false);
				}
			}
		});
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void getData() {
		// Defaults to the not-looked list; look switches to the looked list.
		String url=Config.getNotLookNotice();
		if (look) {
			url=Config.getLookNotice();
		}
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", page+"");
		// Requests up to 1024 entries per page; with page 1 onSuccess replaces the stored set,
		// later pages add to it.
		params.put("pageSize", "1024");
		params.put("noticeId", noticeId);
		// The activity is the callback, so the reply arrives in onSuccess or onFail.
		netApi.request(this, url, params, this);
	}

	@Override
	public void onSuccess(String result) {
		LogUtil.e(result);
		removeFrontAnim();
		NoticeStateModel model = new Gson().fromJson(result, NoticeStateModel.class);
		// A code of 1 marks success; any other code shows the server's message and leaves the list
		// as it was.
		if (model.getCode() == 1) {
			if (page == 1) {
				sets.clear();
			}
			// This local list shadows the infos selection field, so the selection is not touched
			// here.
			List<NoticeStateInfo> infos = model.getData().getItems();
			for (NoticeStateInfo info : infos) {
				// Null items are skipped because a TreeSet with natural ordering throws on null.
				if (info != null) {
					sets.add(info);
				}
			}
			addView();
		} else {
			Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Rebuilds the whole list from sets each time, putting a grey header with the first pinyin
	 * letter of the teacher's name before the first entry and whenever that letter differs from
	 * the previous entry's. For example, names giving A, A, B yield header A, two rows, header B,
	 * one row.
	 */
	private void addView() {
		listView.removeAllViews();
		NoticeStateInfo lastInfo = null;
		Iterator<NoticeStateInfo>it = sets.iterator();
		while (it.hasNext()) {
			NoticeStateInfo info=it.next();
			if (lastInfo == null) {
				TextView tv = new TextView(this);
				tv.setPadding((int) (10 * DeviceUtils.getDensity(this)), (int) (3 * DeviceUtils.getDensity(this)), 0,
						(int) (3 * DeviceUtils.getDensity(this)));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tv.setBackgroundColor(Color.parseColor("#f2f2f4"));
				tv.setText(PinYinTools.getFirstChar(info.getTeacherName()));
				listView.addView(tv, lp);
				listView.addView(getParent(info));
			} else {
				String currentPy = PinYinTools.getFirstChar(info.getTeacherName());
				String lastPy = PinYinTools.getFirstChar(lastInfo.getTeacherName());
				if (currentPy.equals(lastPy)) {
					listView.addView(getParent(info));
				} else {
					TextView tv = new TextView(this);
					tv.setText(currentPy);
					tv.setPadding((int) (10 * DeviceUtils.getDensity(this)), (int) (3 * DeviceUtils.getDensity(this)),
							0, (int) (3 * DeviceUtils.getDensity(this)));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Pulls each later header up one pixel so it covers the 1-pixel divider at the
					// bottom of the row above.
					lp.setMargins(0, -1, 0, 0);
					tv.setBackgroundColor(Color.parseColor("#f2f2f4"));
					listView.addView(tv, lp);
					listView.addView(getParent(info));
				}
			}
			lastInfo = info;
		}
	}

	/**
	 * Builds one row: a vertical container holding a horizontal line of checkbox, round avatar and
	 * name, then a 1-pixel divider indented 10dp. selectAll depends on this nesting, finding the
	 * checkbox as the first child of the container's first child. Sizes are dp times the screen
	 * density, so at density 2 the 50dp avatar is 100 pixels.
	 */
	private View getParent(NoticeStateInfo info) {
		LinearLayout parent = new LinearLayout(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		parent.setOrientation(LinearLayout.HORIZONTAL);
		parent.setGravity(Gravity.CENTER_VERTICAL);
		parent.setPadding((int) (15 * DeviceUtils.getDensity(this)), (int) (5 * DeviceUtils.getDensity(this)), 0,
				(int) (5 * DeviceUtils.getDensity(this)));
		CheckBox checkBox = new CheckBox(this);

		checkBox.setButtonDrawable(R.drawable.selector_checkbox);
		// The tag carries the entry so onCheckedChanged knows which teacher a box stands for.
		checkBox.setTag(info);
		checkBox.setOnCheckedChangeListener(this);
		checkBox.setPadding(0, 0, (int) (10 * DeviceUtils.getDensity(this)), 0);
		TextView tv = new TextView(this);
		tv.setText(info.getTeacherName());
		tv.setTextColor(Color.parseColor("#000000"));
		CircleImageView imv = new CircleImageView(this);
		tv.setPadding((int) (10 * DeviceUtils.getDensity(this)), 0, 0, 0);
		ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams((int) (50 * DeviceUtils.getDensity(this)),
				(int) (50 * DeviceUtils.getDensity(this)));
		// The default icon stays when the entry has no picture URL; otherwise the image loader is
		// asked to show the picture.
		imv.setImageResource(R.drawable.tordarex_my_teacher_icon);
		imv.setLayoutParams(imageParams);
		if (info.getPic() != null)
			TordarexAppProxy.getInstance().ImageLoader().displayImage(info.getPic(), imv);
		parent.addView(checkBox);
		parent.addView(imv);
		parent.addView(tv);
		parent.setLayoutParams(lp);
		LinearLayout itemLayout = new LinearLayout(this);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		itemLayout.addView(parent);
		TextView line = new TextView(this);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
		lineParams.setMargins((int) (10 * DeviceUtils.getDensity(this)), 0, 0, 0);
		line.setLayoutParams(lineParams);
		line.setLeft((int) (10 * DeviceUtils.getDensity(this)));
		line.setBackgroundColor(Color.parseColor("#e6e6e6"));
		line.bringToFront();
		itemLayout.addView(line);
		if (look) {
			checkBox.setVisibility(View.GONE);
		}
		return itemLayout;
	}

	@Override
	public void onFail(NetError error) {
		removeFrontAnim();
		loadNetFail();
	}

	@Override
	public void netFailReflush() {
		getData();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Going back to page 1 makes onSuccess clear the set before adding.
		page = 1;
		getData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The next page is added to the existing set.
		page++;
		getData();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		NoticeStateInfo info = (NoticeStateInfo) buttonView.getTag();
		if (isChecked) {
			infos.add(info);
		}else{
			infos.remove(info);
		}
	}

	/**
	 * Walks the list's children; only rows are LinearLayouts, since headers are plain TextViews.
	 * Only boxes whose state differs are set, and each change goes through onCheckedChanged, which
	 * updates infos.
	 */
	public void selectAll(boolean select) {
		int len = listView.getChildCount();
		View view;
		CheckBox ck;
		ViewGroup group;
		for (int i = 0; i < len; i++) {
			view = listView.getChildAt(i);
			if (view instanceof LinearLayout) {
				group = (ViewGroup) (((ViewGroup) view).getChildAt(0));
				ck = (CheckBox) group.getChildAt(0);
				if (ck.isChecked() != select)
					ck.setChecked(select);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Nothing is sent with no teacher selected.
		if (infos.size()==0) {
			return;
		}
		Iterator<NoticeStateInfo> it = infos.iterator();
		String teacherId="";
		while (it.hasNext()) {
			NoticeStateInfo info=it.next();
			// Joins the mobiles with a trailing comma, so two picks a and b give "a,b,".
			teacherId+=info.getMobile()+",";
		}
		String url=Config.sendSmsRec();
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		Map<String, String> params = new HashMap<String, String>();
		params.put("personArray", teacherId);
		params.put("msgtype", "notice");
		// The loading dialog is dismissed in both outcomes below.
		final LoadDialog dialog = LoadDialog.show(this, "正在提交数据请稍后.....", false, null);
		netApi.request(this, url, params, new BaseNetApi.OnNetCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e(result);
				EmptyInfo info=new Gson().fromJson(result, EmptyInfo.class);
				Toast.makeText(NoticeStateActivity.this, info.getMessage(), Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				// Unticking all rows after a reply also empties infos through onCheckedChanged.
				selectAll(false);
			}
			@Override
			public void onFail(NetError error) {
				// On failure the selection is kept so the user can send again.
				Toast.makeText(NoticeStateActivity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
	}
}
