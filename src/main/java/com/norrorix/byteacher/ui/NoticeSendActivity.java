/*
 * Lets the user write a notice with a title, text and up to three pictures, and send it to either
 * the school or the teachers. On send, the chosen pictures are uploaded first, one request each,
 * through a shared Volley queue. The server paths that come back are joined with commas into
 * imagePaths. Only after every upload succeeds does sendNotice post the form through NetApi, and
 * the result comes back to this activity's onSuccess or onFail. Camera results that arrive without
 * data are copied off the UI thread by run() and handed back through handler.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import base.TordarexAppProxy;
import base.BaseActivity;
import base.Config;
import base.NetApi;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.tordarex.baiyilib.R;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.EmptyInfo;
import model.RequestMessage;

import net.NetError;
import net.multipartrequest.MultipartRequest;
import net.multipartrequest.MultipartRequestParams;

import utils.FileUtils;
import utils.ImageUtils;
import utils.ScreenUtil;
import utils.ToastUtil;

import widgets.HorizontalListView;
import widgets.ImageSelectorPopupWindow;
import widgets.dialog.LoadDialog;

/**
 * 功能：发送通知 界面
 */
public class NoticeSendActivity extends BaseActivity implements View.OnClickListener,
CompoundButton.OnCheckedChangeListener,Runnable{
	private EditText title;
	private EditText content;
	private HorizontalListView hlv_message_pic;
	private Button send;
	private RadioButton obj_school;
	private RadioButton obj_teacher;
	private NoticePicAdapter adapter;
	private List<File> picList;
	/**
	 * 0 sends to the school, 1 to the teachers; onCheckedChanged sets it.
	 */
	private int sendObject = 0;
	private Button cancel;
	/**
	 * Counts the successful uploads in the current send; it is reset to 0 before uploadPic so a
	 * new send starts its count fresh.
	 */
	private int updateTimes=0;
	private static RequestQueue mSingleQueue;
	/**
	 * Comma-separated server paths of the uploaded pictures, built in the order the responses
	 * arrive, not in list order.
	 */
	private String imagePaths;
	private ImageView iv_select_pic;
	private PopupWindow mPopupWindow;
	/**
	 * The picture file added most recently, either from a picker result or from the copy made in
	 * run().
	 */
	private File files;
	private LoadDialog dialog;
	private ImageSelectorPopupWindow selectPicPop;
	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs there.
	 * picList and the adapter are changed only on the UI thread, even though the copy is made on a
	 * worker thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			picList.add((File) msg.obj);
			hlv_message_pic.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			dialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticesend);
		initViewByReflect();
		bindAllViewClickListener(this);
	    picList = new ArrayList<File>();
		adapter = new NoticePicAdapter(this, picList);
		hlv_message_pic.setAdapter(adapter);
		// The queue is static and is created once, then reused by later screens.
		if(mSingleQueue == null){
			mSingleQueue = Volley.newRequestQueue(getApplicationContext());
		}
		obj_teacher.setOnCheckedChangeListener(this);
		obj_school.setOnCheckedChangeListener(this);
	}
	@Override
	protected void findViewById() {
		
	}
	@Override
	protected void initView() {
		
	}
	
	@Override
	public void onSuccess(String result) {
		LogUtil.e(result);
		dialog.dismiss();
		EmptyInfo info=new Gson().fromJson(result, EmptyInfo.class);
		Toast.makeText(this,info.getMessage(), Toast.LENGTH_SHORT).show();
		// Code 1 means the notice was accepted. The form is reset, other screens are told through
		// a broadcast named after the package plus ".sendNoticeSuc", and the screen closes. Any
		// other code leaves the input in place so the user can try again.
		if(info.getCode()==1){
			content.setText("");
			title.setText("");
			picList.clear();
			imagePaths = "";
			adapter.notifyDataSetChanged();
			obj_school.setChecked(true);
			sendBroadcast(new Intent(getPackageName()+".sendNoticeSuc"));
			finish();
		}
	}

	@Override
	public void onFail(NetError error) {
		Toast.makeText(this, "发送失败,请重试", Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking also triggers this method; only the checked event is used, so sendObject
		// follows the button just chosen.
		if(isChecked){
			if(buttonView==obj_school){
				sendObject=0;
			}else{
				sendObject=1;
			}
		}
		
	}

	/**
	 * Returns true as soon as one char falls outside the ranges that isEmojiCharacter accepts.
	 * Characters beyond the Basic Multilingual Plane are stored as surrogate pairs whose halves
	 * lie between 0xD800 and 0xDFFF, a gap in those ranges, so they are flagged. For example, 'A'
	 * (0x41) passes while any surrogate half fails. Control characters other than tab, newline and
	 * carriage return are flagged too. Empty input returns false.
	 */
	private boolean containsEmoji(String source) {
		 int len = source.length();      
		 for (int i = 0; i < len; i++) {           
			 char codePoint = source.charAt(i);          
			 if (!isEmojiCharacter(codePoint)) { 
                 //如果不能匹配,则该字符是Emoji表情
			 	return true;
			 }        
		 }       
		 return false;   
	} 
	
	private boolean isEmojiCharacter(char codePoint) { 
		 return (codePoint == 0x0) ||              
				 (codePoint == 0x9) ||                           
				 (codePoint == 0xA) ||                           
				 (codePoint == 0xD) ||  
				 ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||              
				 ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||              
				 ((codePoint >= 0x10000)&& (codePoint <= 0x10FFFF)); 	
	} 
	

	private void sendNotice(){
		String url=Config.sendNoticeUrl();
		NetApi netApi=TordarexAppProxy.getInstance().getNetApi();
		Map<String,String> params=new HashMap<String, String>();
		params.put("userId", TordarexAppProxy.getInstance().getUser().getUserId());
		params.put("token", TordarexAppProxy.getInstance().getUser().getToken());
		params.put("title", title.getText().toString());
		params.put("content", content.getText().toString());
		params.put("sendObject", sendObject+"");
		// The parameter is left out while imagePaths is still null, which holds until a send with
		// pictures sets it.
		if(imagePaths!=null) {
			params.put("imagePaths", imagePaths);
		}
		// Passes this activity as the callback, so the result arrives in onSuccess or onFail.
		netApi.request(this, url,params, this);
	}
	@Override
	public void onClick(View v) {
		if(v == cancel){
			// Leaves at once when both text fields are empty; otherwise it asks for confirmation,
			// since the text would be lost. Pictures alone do not count as edits here.
			if(title.getText().toString().equals("") && content.getText().toString().equals("")){
				finish();
			}else{
				showPop();
			}
		}else if(v == send){
			String title_str = title.getText().toString();
			String content_str = content.getText().toString();
			if(title_str.equals("")){
				Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
			}else if(content_str.equals("") && picList.size()==0){
				Toast.makeText(this, "请填写内容或图片", Toast.LENGTH_SHORT).show();
			}else if(containsEmoji(content_str) || containsEmoji(title_str)){
				Toast.makeText(this, "不能输入表情哦", Toast.LENGTH_SHORT).show();
			}else{
				if(picList!=null && picList.size()>0){
					imagePaths = "";
					updateTimes = 0;
					uploadPic();
				}else{
					sendNotice();
				}
				// Closed by onSuccess, onFail or a failed upload.
				dialog = LoadDialog.show(this,"正在发送.....",
                        false, null);
			}
		}else if(v==iv_select_pic){
			// At most three pictures are allowed; at three, the button shows a toast instead of
			// the selector.
			if(picList.size()==3){
				Toast.makeText(this, "您最多只能上传3张照片", Toast.LENGTH_SHORT).show();
			}else{
				showPicPop();
			}
		}
	}
	private void showPicPop(){
		if(selectPicPop  == null){
			selectPicPop = new ImageSelectorPopupWindow(this,false);
		}
		selectPicPop.showAtLocation((View) getWindow()
				.getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(selectPicPop!=null) {
			selectPicPop.dismiss();
		}
        // The camera and picker requests both end here. A cancelled result, or a result from any
        // other request, only closes the selector popup.
        if(resultCode == RESULT_OK && (requestCode == ImageSelectorPopupWindow.TAKE_PICTURE || requestCode == ImageSelectorPopupWindow.CHOOSE_PICTURE)) {
    		if(data != null && data.getData() != null){
				Uri uri = data.getData();
				// The returned Uri is resolved to a file path so the image can be uploaded as a
				// File.
				String fileName = ImageUtils.getAbsoluteImagePath(this, uri);
				hlv_message_pic.setVisibility(View.VISIBLE);
				files = new File(fileName);
				LogUtil.e("files " + files.getAbsolutePath(),"");
				picList.add(files);
				adapter.notifyDataSetChanged();
			}else{
				// no data returned: the picture was taken to image.jpg, copy it off the UI thread
				dialog = LoadDialog.show(this,"正在处理.....",
                        false, null);
				new Thread(this).start();
			}
        }
    }
	
	
	private void uploadPic(){
		String url=Config.upload();
		// Every upload is queued at once and each runs on its own, so responses can arrive in any
		// order.
		for(int i=0;i<picList.size();i++){
			MultipartRequestParams params = new MultipartRequestParams();
			params.put("file",picList.get(i));
			mSingleQueue.add(new MultipartRequest(Request.Method.POST, params,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							LogUtil.e("result=" + result, "");
							RequestMessage msg = new Gson().fromJson(result,
									RequestMessage.class);
							// Success needs both code 200 and a non-empty message carrying the
							// stored path. Example with three pictures returning a, b and c: after
							// a, imagePaths is "a,"; after b it is "a,b,"; the third response
							// brings the count to 3 and leaves "a,b,c" before the notice is sent.
							if (msg.getCode() == 200) {
								if (!TextUtils.isEmpty(msg.getMessage())) {
									imagePaths+=msg.getMessage();
									updateTimes++;
									if(updateTimes==picList.size()){
										sendNotice();
										// Once every path is known, the local files whose path
										// marks them as temporary are removed.
										deleteFile();
									}else{
										imagePaths+=",";
									}
								}else{
									// A failed upload closes the dialog but leaves the other
									// queued uploads running. The next press of send resets the
									// counter and imagePaths before uploading again.
									dialog.dismiss();
									Toast.makeText(NoticeSendActivity.this, "上传失败，请重试",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								dialog.dismiss();
								Toast.makeText(NoticeSendActivity.this, msg.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.e("result=" + error.getMessage(), "");
							dialog.dismiss();
							ToastUtil.show(NoticeSendActivity.this,"发送失败，请重试");
						}
					}));
		}
		
	}
	
	private void deleteFile(){
		int len = picList.size();
		for(int i = 0;i < len;i++){
			File file = picList.get(i);
			String path = file.toString();
			// Only files whose path contains "baiyitmpFiles" are deleted; other chosen files are
			// left alone.
			if(path.contains("baiyitmpFiles")){
				file.delete();
			}
		}
	}
	
	
	private void showPop() {

		// The popup is built on first use and reused on later cancel presses.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(this);
			View popView = View.inflate(this,
					R.layout.tordarex_pop_user_logout, null);
			TextView tv_pop_cancel = (TextView) popView
					.findViewById(R.id.tv_pop_cancel);
			TextView message = (TextView) popView
					.findViewById(R.id.message);
			message.setText("退出将丢失您编辑的内容，确定退出？");
			tv_pop_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();

				}
			});

			TextView tv_pop_sure = (TextView) popView
					.findViewById(R.id.tv_pop_sure);
			tv_pop_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			mPopupWindow.setContentView(popView);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable());
			// Sets the width to 80% of the screen, for example 864 px on a 1080 px screen.
			mPopupWindow.setWidth((int) (ScreenUtil
					.getScreenWidth(this) * 0.8));
			mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
		}
		mPopupWindow.showAtLocation(obj_school, Gravity.CENTER, 0, 0);
		// 设置背景灰色
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the window while the popup shows. The dismiss listener restores alpha to 1 whether
		// the user cancels or taps outside.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

	}
	@Override
	public void run() {
		// The camera picture is read from image.jpg on external storage. Copying it under a
		// timestamped name keeps each photo as its own file, so a later picture at image.jpg does
		// not replace it in the list.
		File files = new File(Environment.getExternalStorageDirectory(), "image.jpg");
		File outputFile = new File(Config.getFilePath() + System.currentTimeMillis()+".jpg");
		FileUtils.copyFile(files, outputFile);
		this.files = outputFile;
		// Hands the copy to handler, which adds it to the list and closes the processing dialog on
		// the main thread.
		handler.sendMessage(handler.obtainMessage(0, outputFile));
	}
}
