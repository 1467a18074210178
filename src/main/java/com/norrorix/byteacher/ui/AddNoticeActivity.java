/*
 * Lets a user compose a notice, pick its kind and recipients, attach up to three images, and post
 * it to the server. A send first checks the input, then uploads the images one at a time. Each
 * upload result goes to the handler as message what=position+1, and the handler starts the next
 * upload or, after the last image, calls requestSendNotice. The server paths returned by the
 * uploads build up in imagePaths, which goes out with the notice. Camera captures are copied on a
 * background thread (run) and come back to the handler as what=0, while gallery picks are added
 * directly in onActivityResult.
 */
package com.norrorix.byteacher.ui;

import adapter.NoticePicAdapter;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.tordarex.baiyilib.R;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.GroupStudent;
import model.RequestMessage;

import net.NetError;
import net.multipartrequest.MultipartRequest;
import net.multipartrequest.MultipartRequestParams;
import net.netapi.BaseNetApi;

import request.AddScoreRequest;

import utils.FileUtils;
import utils.ImageTools;
import utils.ImageUtils;
import utils.ScreenUtil;
import utils.ToastUtil;

import widgets.HorizontalListView;
import widgets.ImageSelectorPopupWindow;
import widgets.dialog.LoadDialog;

/**
 * The activity is its own click listener for every view and popup item, its own item listener for
 * the picture strip, and the Runnable that copies a camera capture off the main thread.
 */
public class AddNoticeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,Runnable{

	/**
	 * Request code for SelectContactActivity, checked in onActivityResult to tell a contact result
	 * from an image result.
	 */
	private static final int ADD_CONTACT = 100;
	// 通知内容
	private LinearLayout ll_container;
	private TextView tv_cancel;
	private TextView tv_message_kind; 
	private TextView tv_message_send;
	private LinearLayout ll_add_contact;
	private TextView tv_add_contact;
	private EditText et_add_title; //标题内容
	private EditText et_add_content; //正文内容
	private ImageView iv_select_pic;// 选择图片
	private HorizontalListView hlv_message_pic; //图片列表
	
	// 选择通知种类弹出框
	private PopupWindow selectNoticeKindPop;
	private ImageSelectorPopupWindow selectPicPop;
	
	private NoticePicAdapter adapter;
	/**
	 * Backs the adapter directly, so every add or remove must be followed by notifyDataSetChanged;
	 * the click handler caps it at three entries.
	 */
	private List<File> picList;// 图片Url集合,包装成File集合
	/**
	 * Holds the most recently added image file, set from both the handler's what=0 path and the
	 * gallery path.
	 */
	private File files;
	/**
	 * One dialog reference is shared by image processing, each upload and the final send, and each
	 * reassignment replaces the one shown before.
	 */
	private LoadDialog dialog = null;
	private RequestQueue mSingleQueue;
	
	private String parentList; //学生家长
	private String teacherList; //老师
    private String stuList; //学生
    private String groupsId; //组
    private String contact; //添加联系人
    private String imagePaths; //拼接图片
    private String content;
    private String title;
    private List<GroupStudent> groupList; //群组列表
    
    /**
     * Absolute paths of images already uploaded during this activity's life, so a retry after a
     * later image fails does not upload them again.
     */
    private List<String> successPicList; //已上传成功的图片路径
    /**
     * Maps the absolute path of an uploaded image to the server path it returned, so a cached
     * image can be added back to imagePaths.
     */
    private Map<String, String> successPicPaths = new HashMap<String, String>();
    
    @Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_cancel) {
			finish();
		} else if (v.getId() == R.id.tv_message_kind) {
			showNoticeKindPop();
		} else if (v.getId() == R.id.tv_message_send) {
			sendNotice();
		} else if (v.getId() == R.id.ll_add_contact){
			Intent intent = new Intent(this,SelectContactActivity.class);
			intent.putExtra("groupList", (Serializable)groupList);
			startActivityForResult(intent, ADD_CONTACT); 
		} else if (v.getId() == R.id.iv_select_pic){
			//选择图片
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			//隐藏软键盘
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// Enforces the three-image limit that the handler's what=1..3 upload chain is built
			// around.
			if(picList.size()==3){
				Toast.makeText(this, "最多可选择3张图片", 0).show();
			}else{
				showPicPop();
			}
		} else if(v.getId()==R.id.tv_notice){   //通知
			if (selectNoticeKindPop != null) {
				selectNoticeKindPop.dismiss();
				// The chosen label is sent as msgKind by requestSendNotice, so the text shown here
				// is the value the server receives.
				tv_message_kind.setText("通知");
			}
		}else if(v.getId()==R.id.tv_work){   //作业
			if (selectNoticeKindPop != null) {
				selectNoticeKindPop.dismiss();
				tv_message_kind.setText("作业");
			}
		}else if(v.getId()==R.id.tv_score){   //成绩
			if (selectNoticeKindPop != null) {
				selectNoticeKindPop.dismiss();
				tv_message_kind.setText("成绩");
			}
		}else if(v.getId()==R.id.tv_comment){   //评语
			if (selectNoticeKindPop != null) {
				selectNoticeKindPop.dismiss();
				tv_message_kind.setText("评语");
			}
		}else if(v.getId()==R.id.tv_other){   //其他
			if (selectNoticeKindPop != null) {
				selectNoticeKindPop.dismiss();
				tv_message_kind.setText("其他");
			}
		}
	}
    
	/**
	 * Created in a field initializer while the activity is built, so it handles messages on the
	 * main thread, where the views and the adapter may be touched.
	 */
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what=0 means a camera image is ready; what=1..3 carries the Boolean result of
			// uploading picture position what-1.
			switch (msg.what) {
			// Example with two pictures: success here (size 2, not 1) uploads picList.get(1) at
			// position 1, which reports back as what=2.
			case 1:
				boolean isSuccess = (Boolean) msg.obj;
				if(isSuccess){
					if(picList.size()==1){
						requestSendNotice();
					}else{
						uploadPicReq(picList.get(1), 1);
					}
				}else{
					Toast.makeText(AddNoticeActivity.this, "第1张图片上传失败，请重试", 0).show();
				}
				break;
			case 2:
				boolean isSuccess1 = (Boolean) msg.obj;
				if(isSuccess1){
					if(picList.size()==2){
						requestSendNotice();
					}else{
						uploadPicReq(picList.get(2), 2);
					}
				}else{
					Toast.makeText(AddNoticeActivity.this, "第2张图片上传失败，请重试", 0).show();
				}
				break;
			case 3:
				boolean isSuccess3 = (Boolean) msg.obj;
				if(isSuccess3){
					requestSendNotice();
				}else{
					Toast.makeText(AddNoticeActivity.this, "第3张图片上传失败，请重试", 0).show();
				}
				break;
			// Arrives from run() after the camera capture has been copied; the dialog dismissed
			// here is the one shown in onActivityResult.
			case 0:
				files = (File) msg.obj;
				picList.add(files);
				hlv_message_pic.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				dialog.dismiss();
				break;
			}
		}
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.tordarex_activity_user_add_notice);
    	// Upload requests go through this activity-owned Volley queue, while the notice itself is
    	// sent through the app's NetApi.
    	mSingleQueue = Volley.newRequestQueue(this);
		findViewById();
    	setListener();
    	initView();
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue on destroy means any upload still pending never calls its listener.
		if (mSingleQueue != null) {
			mSingleQueue.stop();
		}
		super.onDestroy();
	}
    
    @Override
	protected void findViewById() {
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_message_kind = (TextView) findViewById(R.id.tv_message_kind);
		tv_message_send = (TextView) findViewById(R.id.tv_message_send);
		ll_add_contact = (LinearLayout) findViewById(R.id.ll_add_contact);
		tv_add_contact = (TextView) findViewById(R.id.tv_add_contact);
		et_add_title = (EditText) findViewById(R.id.et_add_title);
		et_add_content = (EditText) findViewById(R.id.et_add_content);
		iv_select_pic = (ImageView) findViewById(R.id.iv_select_pic);
		hlv_message_pic = (HorizontalListView) findViewById(R.id.hlv_message_pic);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		tv_cancel.setOnClickListener(this);
		tv_message_kind.setOnClickListener(this);
		tv_message_send.setOnClickListener(this);
		ll_add_contact.setOnClickListener(this);
		iv_select_pic.setOnClickListener(this);
		hlv_message_pic.setOnItemClickListener(this);
	}

	/**
	 * 初始化View
	 */
	@Override
	protected void initView() {
		// Created here instead of with the fields, which is why onCreate must call initView before
		// any click or result can reach picList.
		picList = new ArrayList<File>();
		successPicList=new ArrayList<String>();
		adapter = new NoticePicAdapter(this, picList);
		hlv_message_pic.setAdapter(adapter);
	}
	/**
	 * 显示选择通知种类PopupWindow
	 */
	private void showNoticeKindPop() {
		// The popup and its item listeners are built once and reused on later taps.
		if (selectNoticeKindPop == null) {
			View popView = View.inflate(this, R.layout.tordarex_pop_user_notice_kind, null);

			// 创建PopupWindow对象
			selectNoticeKindPop = new PopupWindow(this);
			selectNoticeKindPop.setContentView(popView);
			popView.findViewById(R.id.tv_notice).setOnClickListener(this);
			popView.findViewById(R.id.tv_work).setOnClickListener(this);
			popView.findViewById(R.id.tv_score).setOnClickListener(this);
			popView.findViewById(R.id.tv_comment).setOnClickListener(this);
			popView.findViewById(R.id.tv_other).setOnClickListener(this);

			// 设置PopupWindow的背景
			selectNoticeKindPop.setBackgroundDrawable(new ColorDrawable());
			// 设置PopupWindow宽高
			selectNoticeKindPop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
			selectNoticeKindPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			// 设置焦点
			selectNoticeKindPop.setFocusable(true);
			// 点击外部消失
			selectNoticeKindPop.setOutsideTouchable(true);
		}
		// 以下拉方式显示PopupWindow
		selectNoticeKindPop.showAsDropDown(tv_message_kind, ScreenUtil.dip2px(this, 10), ScreenUtil.dip2px(this, 5));
		// Dims the whole window to 70% opacity while the popup shows; the dismiss listener below
		// puts it back to full opacity.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);

		selectNoticeKindPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	
	 /**
     * 发送通知
     */
	private void sendNotice() {
		// A recipient means at least one parent or teacher list; groupsId and stuList alone do not
		// pass this check.
		if(TextUtils.isEmpty(parentList)&&TextUtils.isEmpty(teacherList)){
			Toast.makeText(this, "请选择通知对象", 0).show();
			return;
		}
		title = et_add_title.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, "请填写标题内容...", 0).show();
			return;
		}
		content = et_add_content.getText().toString().trim();
		// The body may be empty only when at least one picture is attached.
		if (TextUtils.isEmpty(content)&&picList.size()<1) {
			Toast.makeText(this, "请填写正文内容...", 0).show();
			return;
		}
		// Title and body are checked per char by containsEmoji, which also rejects control
		// characters other than tab, line feed and carriage return.
		if(containsEmoji(content)||containsEmoji(title)){
			Toast.makeText(this, "不能输入表情哦", 0).show();
			return;
		}
		if(picList!=null&&picList.size()>0){ //有选择图片
			// Reset before each send so that paths from an earlier attempt, including cached ones
			// re-added by uploadPicReq, are not doubled.
			imagePaths="";
			uploadPicReq(picList.get(0),0);
		}else{ //无选择图片
			requestSendNotice();
		}
	}
	/**
	 * 发送通知请求
	 */
	private void requestSendNotice() {
		// A new dialog is shown for every send request.
		dialog=LoadDialog.show(this,"发送中...", false, null);
		// With pictures, this runs only after the handler sees the last upload succeed, so
		// imagePaths is complete by now, for example "p1,p2," with a trailing comma.
		String url = Config.releaseNotice();
		Map<String, String> map = new HashMap<String, String>();
		map.put("msgKind", tv_message_kind.getText().toString().trim());
		map.put("msgContent",content);
		map.put("msgTitle", title);
		// stuId is sent only together with parentList, never on its own.
		if (!TextUtils.isEmpty(parentList)) {
			map.put("parentList", parentList);
			map.put("stuId", stuList);
		} 
		if(!TextUtils.isEmpty(teacherList)){
			map.put("teacherList", teacherList);
		}
		if(!TextUtils.isEmpty(groupsId)){
			map.put("groupsId", groupsId);
		}
		// sendObject is always put, even when no contact has been chosen and the value is null.
		map.put("sendObject", contact);
		if(!TextUtils.isEmpty(imagePaths)){
			map.put("imagePaths", imagePaths);
		}
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		netApi.request(this, url, map, new BaseNetApi.OnNetCallback<String>() {
			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				LogUtil.e("result=" + result, "");
				Gson gson=new Gson();
				RequestMessage msg = gson.fromJson(result, RequestMessage.class);
				// The notice endpoint reports success as code 1, while the upload endpoint below
				// uses 200.
				if(msg.getCode()==1){
					Toast.makeText(AddNoticeActivity.this, "发送成功", 0).show();
					// Only when clientType is 1 does a successful send also trigger the "TNotice"
					// call to AddScoreRequest.addScore.
					if(Config.clientType==1){ //老师
						AddScoreRequest.addScore(AddNoticeActivity.this, "TNotice", true, null);
					}
				}else{
					Toast.makeText(AddNoticeActivity.this, "发送失败，请稍后重试", 0).show();
				}
			}
			@Override
			public void onFail(NetError error) {
				dialog.dismiss();
				LogUtil.e("error=" + error.toString(), "");
				ToastUtil.show(AddNoticeActivity.this, "数据加载失败，请稍后重试");
			}
		});
	}
	private void uploadPic(File file,int position,String compressPath){
	}
	/**
	 * 上传图片请求
	 */
	private void uploadPicReq(final File file, final int position) {
		// 如果成功集合包含这张图片,直接发送上传成功的消息,发送下一张图片
		if(successPicList.size()>0){
			// A cached image skips compression and network work: its stored server path is
			// appended and success is reported at once, so the chain moves on.
			if(successPicList.contains(file.getAbsolutePath().toString())){
				imagePaths+=successPicPaths.get(file.getAbsolutePath().toString());
				imagePaths+=(",");
				Message message = Message.obtain();
				message.what=position+1;
				message.obj = true;
				handler.sendMessage(message);
				return;
			}
		}
		// Positions are zero-based, so the text shows position+1, for example "第2张" for position
		// 1.
		dialog=LoadDialog.show(this, "第"+(position+1)+"张图片上传中...", false, null);
		// The compressed copy is named by slot (compress1.jpg to compress3.jpg), so each send
		// overwrites the copies from the last one.
		File compressFile=new File(Config.getFilePath()+"compress"+(position+1)+".jpg");
		// The result is what gets uploaded; a null return ends this picture as a failure without
		// any request being made.
		File compress  = ImageTools.getScaledBitmap(file, 480, 800, 500, compressFile.getAbsolutePath().toString());
		String url = Config.upload();
		final MultipartRequestParams params = new MultipartRequestParams();
		// Failure goes through the handler like a network error, so the user sees the numbered
		// retry toast and the chain stops.
		if(compress==null){
			dialog.dismiss();
			Message message = Message.obtain();
			message.what=position+1;
			message.obj = false;
			handler.sendMessage(message);
		}else{
			params.put("file",compress);
			// 1 为 POST 请求
			mSingleQueue.add(new MultipartRequest(1, params, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							dialog.dismiss();
							LogUtil.e("result=" + result, "");
							Gson gson=new Gson();
							RequestMessage msg = gson.fromJson(result, RequestMessage.class);
							// The upload counts as done only with code 200 and a non-empty
							// message, which is taken as the image's server path.
							if(msg.getCode()==200&&!TextUtils.isEmpty(msg.getMessage())){
								imagePaths+=(msg.getMessage());
								imagePaths+=(",");
								successPicList.add(file.getAbsolutePath().toString());
								successPicPaths.put(file.getAbsolutePath().toString(), msg.getMessage());
								
								Message message = Message.obtain();
								message.what=position+1;
								message.obj = true;
								handler.sendMessage(message);
							}else{
									Message message = Message.obtain();
									message.what=position+1;
									message.obj = false;
									handler.sendMessage(message);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dialog.dismiss();
							LogUtil.e("result=" + error.getMessage(), "");
							Message message = Message.obtain();
							message.what=position+1;
							message.obj = false;
							handler.sendMessage(message);
						}
					}));
		}
	}
	/**
     * 弹出选择相册界面
     */
	private void showPicPop() {
		if (selectPicPop == null) {
			selectPicPop = new ImageSelectorPopupWindow(this,false);
		}
		// 第一个参数指定show的parent view
		selectPicPop.showAtLocation(ll_container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//确保点击了选择照片或者拍照后选择PopupWindow会消失
		if(selectPicPop!=null){
			selectPicPop.dismiss();
		}
		if (resultCode != RESULT_OK)
			return;
		// 1030、231 为拍照/选图返回的请求码
		if (requestCode == ImageSelectorPopupWindow.TAKE_PICTURE || requestCode == ImageSelectorPopupWindow.CHOOSE_PICTURE) {
			// A camera capture comes back with no data Uri, so the image is read by run() from a
			// fixed file on a background thread; a gallery pick has a Uri and is handled inline.
			if (data == null || data.getData() == null) {
				dialog=LoadDialog.show(this, "正在处理.....", false, null);
				new Thread(this).start();
	        } else {
	        	// Gallery images are added by their resolved path with no copy, unlike camera
	        	// images, which are first copied to a timestamped file.
	        	Uri imgUri = data.getData();
	    		String fileName = ImageUtils.getAbsoluteImagePath(AddNoticeActivity.this, imgUri);
		        hlv_message_pic.setVisibility(View.VISIBLE);
		        files = new File(fileName);
				LogUtil.e("files "+files.getAbsolutePath(), "");
		        picList.add(files); 
		        adapter.notifyDataSetChanged();
	        }
		} else if (requestCode == ADD_CONTACT) {
			// Each contact result replaces all recipient fields, including with null when an extra
			// is missing.
			if(data!=null){
				contact = data.getStringExtra("contact");
				if (TextUtils.isEmpty(contact)) {
					tv_add_contact.setText("请选择通知对象");
				} else {
					tv_add_contact.setText(contact);
				}
				parentList = data.getStringExtra("parentList");
				stuList = data.getStringExtra("stuList");
				teacherList = data.getStringExtra("teacherList");
				groupsId = data.getStringExtra("groupsId");
				// Kept so the next launch of SelectContactActivity receives it in the "groupList"
				// extra.
				groupList = (List<GroupStudent>) data.getSerializableExtra("groupList");
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		// Deletion takes two taps: tapping an item only attaches the listener to its delete icon,
		// and the captured position is the one used when the icon is pressed.
		view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing by position shifts later entries down; the success cache is keyed by
				// path, so it stays valid.
				picList.remove(position);
				// When the last picture is removed the strip is hidden and the method returns
				// without notifying the adapter.
				if(picList.size()<1){
					hlv_message_pic.setVisibility(View.GONE);
					return;
				}
				adapter.notifyDataSetChanged();
			}
		});	
	}
	/**
	 * Returns true as soon as any char fails isEmojiCharacter; an empty string returns false.
	 */
	private boolean containsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			// Example: an emoji above U+FFFF is stored as two surrogate chars, and the first
			// (0xD800–0xDBFF) lies outside every range, so the string is rejected.
			if (!isEmojiCharacter(codePoint)) {
				// 如果不能匹配,则该字符是表情符号
				return true;
			}
		}
		return false;
	}
	/**
	 * 判断是否是非表情字符
	 */
	private boolean isEmojiCharacter(char codePoint) {
		// Returns true for chars in the listed ranges; a char never exceeds 0xFFFF, so the last
		// range never matches and surrogates 0xD800–0xDFFF, 0xFFFE, 0xFFFF and most controls
		// return false.
		return (codePoint == 0x0) ||
				(codePoint == 0x9) ||
				(codePoint == 0xA) ||
				(codePoint == 0xD) ||
				((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
				((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
				((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}
	@Override
	public void run() {
		// The camera capture is read from image.jpg at the root of external storage, the same name
		// on every capture.
		File f = new File(Environment.getExternalStorageDirectory(), "image.jpg");
		
		// Copying to a timestamped name keeps each capture distinct, since the source file is
		// overwritten by the next capture.
		File compressFile=new File(Config.getFilePath()+System.currentTimeMillis()+".jpg");
		FileUtils.copyFile(f, compressFile);
        // Hands the copy to the main thread as what=0, where it is added to picList and the
        // processing dialog is closed.
        handler.sendMessage(handler.obtainMessage(0, compressFile));
	}
}
