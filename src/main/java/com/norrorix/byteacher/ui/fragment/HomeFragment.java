/*
 * Builds the home screen: a banner carousel, two recommended videos, up to six recommended books
 * and a grid of buttons that open the app's sections. Banner, video and book data follow one
 * pattern: JSON cached in SharedPreUtils is drawn at once, then a request fetches fresh JSON,
 * which is stored and redrawn only when its code is 1 and the text differs from the cache. The
 * fragment is itself the callback for the video request, while banners, books and the version
 * check use anonymous callbacks. Taps go through one onClick that gates most sections on login
 * and, for clientType other than 1, on the user having children. A static action string records
 * opened sections, and a broadcast receiver plus onResume refresh the unread dots.
 */
package com.norrorix.byteacher.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.TordarexAppProxy;
import base.BaseFragment;
import base.Config;
import base.NetApi;

import cn.tordarex.ui.video.VideoDetailActivity;

import com.tordarex.baiyilib.R;
import com.norrorix.byteacher.ui.CashBuyActivity;
import com.norrorix.byteacher.ui.CourseWareActivity;
import com.norrorix.byteacher.ui.HeadmasterFeedback;
import com.norrorix.byteacher.ui.LibraryActivity;
import com.norrorix.byteacher.ui.LoginActivity;
import com.norrorix.byteacher.ui.NoticeActivity;
import com.norrorix.byteacher.ui.ProductDetailActivity;
import com.norrorix.byteacher.ui.TeacherNoticeActivity;
import com.norrorix.byteacher.ui.UpdateActivity;
import com.norrorix.byteacher.ui.UserNoticeActivity;
import com.norrorix.byteacher.ui.VideoListActivity;
import com.norrorix.byteacher.ui.VideoWebViewActivtiy;
import com.norrorix.byteacher.ui.WebViewActivtiy;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.LogUtil;

import model.BookInfo;
import model.BookModel;
import model.HomeBannerBean;
import model.UpdateModel;
import model.VideoItemBean;
import model.VideoResult;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.DeviceUtils;
import utils.IdUtils;
import utils.SharedPreUtils;
import utils.ad.AdGallery;
import utils.ad.AdGalleryHelper;

import widgets.NoChildPopupWindow;

public class HomeFragment extends BaseFragment implements android.view.View.OnClickListener,BaseNetApi.OnNetCallback<String>{

	private LinearLayout video_parent1,video_parent2;
	private ImageView video_rec_01,video_rec_02;
	private TextView video_rec_desc01,video_rec_desc02;
	private RelativeLayout ad_container;
	private View root;
	private TextView toolbar_title;
	private TextView button_video_more;
	private Button button_courseware;
	private Button button_notice;
	private Button button_mailbox;
	private Button button_message;
	private Button button_courses;
	private Button button_score;
	private Button button_dictionary;
	private ImageView lib_imv;
	private Button button_examine;
	private Button button_list;
	/**
	 * Registered only when root is first inflated and unregistered in onDestroy; it only refreshes
	 * the unread dots.
	 */
	private PushReceiver receiver;
	private View iv_notice_unread;
	private View iv_message_unread;
	/**
	 * Reassigned each time setBannerView rebuilds the carousel, so it points at the gallery
	 * currently shown in ad_container.
	 */
	private AdGallery adGallery;
	private TextView button_book_more;
	// comma-separated list of the sections the user opened
	private static String action = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept across calls, so the loaders and listeners run once per
		// fragment instance. The view fields are not assigned anywhere else here, so
		// initViewByReflect must run before setButtonListener and the loaders touch them.
		if(root==null)
		{
			root = inflater.inflate(R.layout.home, null);
			initViewByReflect(root);
			setButtonListener(this);
			intiBanner();
            initVideo();
            initBooks();
            checkUpdate();
			// For clientType 1 the toolbar title is replaced with a fixed text.
			if(Config.clientType==1)
			{
				toolbar_title.setText("启明·校");
			}
			receiver = new PushReceiver();
			// The filter action is the package name plus a fixed suffix, so only broadcasts with
			// that exact action reach the receiver.
			IntentFilter filter = new IntentFilter(getActivity().getPackageName()+".BaiduPush");
			getActivity().registerReceiver(receiver, filter);
		}
		else
		{
			// A reused root may still be attached to the container of an earlier view. Android
			// allows a view only one parent, so it is detached here, or the framework would fail
			// when adding it again.
			if(root.getParent()!=null)
			{
				((ViewGroup)root.getParent()).removeView(root);
			}
		}
		return root;
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}
	@Override
	public void onClick(View v)
	{
		// Any view other than the dictionary, library image, title, root and book-more button
		// sends a logged-out user to login. Branch order matters: the next check assumes a
		// logged-in user and exempts the same five views.
		if(!TordarexAppProxy.getInstance().isLogin()&&v!=button_dictionary&&v!=lib_imv&&v!=toolbar_title&&v!=root&&v!=button_book_more)
		{
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			startActivity(intent);
			return;
		}
		else if(Config.clientType!=1&&TordarexAppProxy.getInstance().isLogin()&&TordarexAppProxy.getInstance().getUser().getChildrenList().size()==0&&v!=button_dictionary&&v!=lib_imv&&v!=toolbar_title&&v!=root&&v!=button_book_more)
		{
			new NoChildPopupWindow(getActivity(),getActivity().getWindow().getDecorView().findViewById(android.R.id.content));
			return;
			
		}
		else if(v==button_video_more)
		{
			// Each tracked section appends its name and a comma to the static action string, so
			// opening video and then notice gives "video,notice,". The course table branch below
			// appends nothing.
			action+="video,";
			Intent intent = new Intent(getActivity(),VideoListActivity.class);
			getActivity().startActivity(intent);
		}
		else if(v==lib_imv)
		{
			action+="library,";
			Intent intent = new Intent(getActivity(),LibraryActivity.class);
			getActivity().startActivity(intent);
		}
		else if(v==button_dictionary)
		{
			action+="onlineDictionary,";
			Intent intent = new Intent(getActivity(),WebViewActivtiy.class);
			intent.putExtra("title","在线词典");
			intent.putExtra("url", "http://www.edu-portal.example/index.php/Home/index/translate.html");
			getActivity().startActivity(intent);

		}
		else if(v==button_examine)
		{
			action+="webassign,";
			int appSide = Config.clientType;
			String subURL = "Question/TeacherQuestionList";
			
			// The web view is started by action name, and setPackage limits resolution to this
			// app's own package. The URL carries the user id, token and clientType as query
			// parameters.
			Intent intent = new Intent(getActivity().getPackageName()+".WebViewActivtiy");
			intent.setPackage(getActivity().getPackageName());
			intent.putExtra("title", "在线作业");
			intent.putExtra("url",Config.BASEOUTURL+subURL+"?userid="+TordarexAppProxy.getInstance().getUser().getUserId()+"&token="+TordarexAppProxy.getInstance().getUser().getToken()+"&type="+appSide);
			getActivity().startActivity(intent);
		}
		else if(v==button_score)
		{
			action+="resultQuery,";
			int appSide = Config.clientType;
			Intent intent = new Intent(getActivity().getPackageName()+".WebViewActivtiy");
			intent.setPackage(getActivity().getPackageName());
			intent.putExtra("title", "成绩查询");
			intent.putExtra("url",Config.BASEOUTURL+"Score/ExamList?userid="+TordarexAppProxy.getInstance().getUser().getUserId()+"&token="+TordarexAppProxy.getInstance().getUser().getToken()+"&type="+appSide);
			getActivity().startActivity(intent);
		}
		else if(v==button_courses)
		{
			int appSide = Config.clientType;
			Intent intent = new Intent(getActivity().getPackageName()+".WebViewActivtiy");
			intent.setPackage(getActivity().getPackageName());
			intent.putExtra("title", "课程表");
			intent.putExtra("url",Config.BASEOUTURL+"Course/CourseList?userid="+TordarexAppProxy.getInstance().getUser().getUserId()+"&token="+TordarexAppProxy.getInstance().getUser().getToken()+"&type="+appSide);
			getActivity().startActivity(intent);
			
		}
		else if(v==button_courseware)
		{
			action+="courseware,";
			Intent intent = new Intent(getActivity(),CourseWareActivity.class);
			startActivity(intent);
		}
		else if(v==button_notice)
		{
			action+="notice,";
			Intent intent = new Intent(getActivity(),NoticeActivity.class);
			startActivity(intent);
			// Opening notices clears the pushNotice flag, so updateRed hides the notice dot on the
			// next resume.
			SharedPreUtils.setBooleanValue(getActivity(), "pushNotice",false);
			
		}
		else if(v==button_mailbox)
		{
			action+="mailbox,";
			Intent intent = new Intent(getActivity(),HeadmasterFeedback.class);
			startActivity(intent);
		}
		else if(v==toolbar_title)
		{
			// Only in debug mode does tapping the title open a dialog, prefilled with Config.URL,
			// for changing the server.
			if(TordarexAppProxy.getInstance().isDebug())
			{
				final EditText et = new EditText(getActivity());
		        et.setText(Config.URL);
				AlertDialog ad = new AlertDialog.Builder(getActivity()).setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						
						// BASE_URL is derived by appending api/v1/, so the entered URL needs a
						// trailing slash: "X/" gives "X/api/v1/". The app then restarts through
						// the splash action, and the value is persisted under the ip key.
						Config.URL = et.getText().toString();
					 	Config.BASE_URL = Config.URL+"api/v1/";
					 	 Intent intent  = new Intent(getActivity().getPackageName()+".SplashActivity");
						 startActivity(intent);
						 getActivity().finish();
						 SharedPreUtils.setStringValue(getActivity(), "ip",et.getText().toString());
					
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener()  
                { 
                   public void onClick(DialogInterface dialog,int which){ }  
                }).create();  
		        
		        ad.setView(et);
		        ad.show();
			}
			
		}
		else if(v==button_message)
		{
			action+="notify,";
			// The flag is cleared before navigating, so the message dot is hidden on return.
			// clientType 1 goes to the teacher notice screen and all other types go to the user
			// notice screen.
			SharedPreUtils.setBooleanValue(getActivity(), "pushMessage",false);
			
			if(Config.clientType!=1)
			{
				Intent intent = new Intent(getActivity(),UserNoticeActivity.class);
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(getActivity(),TeacherNoticeActivity.class);
				startActivity(intent);
			}
		}
		else if(v==button_book_more)
		{
			Intent intent = new Intent(getActivity(),CashBuyActivity.class);
			// The book extra is passed to CashBuyActivity; this button is one of the views exempt
			// from the login gate.
			intent.putExtra("book",true);
			startActivity(intent);
		}
	}
	
	/**
	 * Lets other classes append to the shared static string, adding a trailing comma in the same
	 * format as the entries onClick writes.
	 */
	public static void addAction(String actionName)
	{
		action+=actionName+",";
	}
	/**
	 * Returns the static string, so every instance sees the same accumulated list until
	 * clearAction resets it.
	 */
	public String getAction()
	{
		return action;
	}


  
	 private void initVideo()
	 {
		 // The cached list is drawn first, when one exists, so the cards show before the network
		 // answers; this fragment's onSuccess handles the response.
		 final String localResult = SharedPreUtils.getStringValue(getActivity(), "videoResult");
		 if(null!=localResult)
		 {
			 setVideoView(localResult);
		 }
		 String url = Config.getPublicVideo();
		 NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		 Map<String,String> params = new HashMap<>();
		 // Requests the first page with two items, matching the two video cards that setVideoView
		 // fills.
		 params.put("page", "1");
		 params.put("pageSize", "2");
		 params.put("videoType", "0");
		 netApi.request(getActivity(), url, params, this);
	   
	 }
	 /**
	  * Parses a VideoResult and fills both cards; with fewer than two items it returns and leaves
	  * the cards as they were. Cover paths are relative and get the API host prefixed.
	  */
	 private void setVideoView(String result)
	 {
		 VideoResult videoModel =new Gson().fromJson(result, VideoResult.class);
		 List<VideoItemBean> beans =videoModel.getVideoArray();
		 if(beans.size()<2)
		 {
			 return;
		 }
		 TordarexAppProxy.getInstance().ImageLoader().displayImage("http://api.edu-portal.example/"+ beans.get(0).getVideoCover(), video_rec_01);
		 TordarexAppProxy.getInstance().ImageLoader().displayImage("http://api.edu-portal.example/"+ beans.get(1).getVideoCover(), video_rec_02);
		 
		 video_rec_desc01.setText(beans.get(0).getTitle());
		 video_rec_desc02.setText(beans.get(1).getTitle());
		 
		 // The inner views are made non-clickable so that taps reach the parent layouts, which
		 // carry the VideoClick listeners.
		 video_rec_01.setClickable(false);
		 video_rec_02.setClickable(false);
		 video_rec_desc01.setClickable(false);
		 video_rec_desc02.setClickable(false);
		 
		 video_parent2.setOnClickListener(new VideoClick(beans.get(1)));
		 video_parent1.setOnClickListener(new VideoClick(beans.get(0)));
	 }
	private void intiBanner()
	 {
		 // Uses the same cache-then-fetch pattern as the videos, with an anonymous callback. A
		 // code other than 1 shows the server message as a toast, and a failure is ignored, so the
		 // cached banner stays.
		 final String localResult = SharedPreUtils.getStringValue(getActivity(), "bannerResult");
		 if(null!=localResult)
		 {
			 setBannerView(localResult);
		 }
		 NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		 netApi.request(getActivity(), Config.getHomeBanner(), new BaseNetApi.OnNetCallback<String>()
		 {
			@Override
			public void onSuccess(String result) 
			{
				HomeBannerBean bean = new Gson().fromJson(result, HomeBannerBean.class);
				if(bean.getCode()==1)
				{
					setBannerView(result);
					// The response is written to the cache only when its text differs from the
					// cached string.
					if(!result.equals(localResult))
					{
						SharedPreUtils.setStringValue(getActivity(), "bannerResult",result);
						 setBannerView(result);
					}
				}
				else
				{
					Toast.makeText(getActivity(), bean.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(NetError error) {
				
			}
		}); 
	 }
	 private void setBannerView(String result)
	 {
		 // Builds a new AdGalleryHelper over the banner data with a 3000 ms interval. It then
		 // replaces whatever ad_container held with the helper's layout and keeps the new gallery
		 // in adGallery.
		 final HomeBannerBean bean = new Gson().fromJson(result, HomeBannerBean.class);
		AdGalleryHelper adGalleryHelper = new AdGalleryHelper(getActivity(), (List) bean.getData(), 3000L, true);
		ad_container.removeAllViews();
		ad_container.addView(adGalleryHelper.getLayout());
		adGallery = adGalleryHelper.getAdGallery();
		adGallery.setAdOnItemClickListener(new AdGallery.OnAdItemClickListener()
		{
			@Override
			public void setItemClick(int pos)
			{
				
				// Only items of type 1 react to a tap, opening their url in the web view with an
				// empty title; taps on other types do nothing.
				if(bean.getData().get(pos).getType()==1)
				{
					Intent intent = new Intent(getActivity(),WebViewActivtiy.class);
					intent.putExtra("url",bean.getData().get(pos).getUrl());
					intent.putExtra("title","");
					startActivity(intent);
				}
			}
		});
	 }
	@Override
	public void onSuccess(String result)
	{
		// This is the callback for the video request from initVideo. The cache was already drawn,
		// so the view is redrawn and the cache rewritten only when the new JSON text differs.
		VideoResult videoModel =new Gson().fromJson(result, VideoResult.class);
		String localResult = SharedPreUtils.getStringValue(getActivity(), "videoResult");
		if(videoModel.getCode()==1)
		{
			if(!result.equals(localResult))
			{
				SharedPreUtils.setStringValue(getActivity(), "videoResult",result);
				setVideoView(result);
			}
			
		}
		else
		{
			Toast.makeText(getActivity(), videoModel.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onFail(NetError error)
	{
	}

    /**
     * Fills six fixed slots whose view ids are looked up by name, recbook01 to recbook06 and
     * bookrec01 to bookrec06. Slot i shows infos[i-1]; with four books, slots five and six have
     * their parent layout hidden.
     */
    private void setBookView(String result)
    {
      BookModel bookModel =new Gson().fromJson(result, BookModel.class);
      List<BookInfo> infos =bookModel.getData();
      for(int i=1;i<7;i++)
      {
    	  ImageView imv = (ImageView) root.findViewById(IdUtils.getId("recbook0"+i, getActivity()));
    	  TextView tv = (TextView) root.findViewById(IdUtils.getId("bookrec0"+i, getActivity()));
    	  // The image and title give up focus and clicks, so their shared parent receives the tap.
    	  imv.setFocusable(false);
    	  imv.setClickable(false);
    	  tv.setFocusable(false);
    	  tv.setClickable(false);
    	  if(infos.size()>=i)
    	  {
    		  BookInfo info = infos.get(i-1);
    		  TordarexAppProxy.getInstance().ImageLoader().displayImage(info.headImagePath, imv);
    		  tv.setText(info.getGoodsName());
    		  View parent = (View) tv.getParent();
    		  // The BookInfo is stored as the parent's tag and read back in the listener, which
    		  // passes its fields to ProductDetailActivity with isCashBuy set.
    		  parent.setTag(info);
    		  parent.setOnClickListener(new View.OnClickListener() 
    		  {	
    			@Override
    			public void onClick(View v) 
    			{
    				BookInfo info = (BookInfo) v.getTag();
					Intent intent = new Intent(getActivity(),ProductDetailActivity.class);
					intent.putExtra("goodsName", info.goodsName);
					intent.putExtra("goodsId", info.goodsId);
					intent.putExtra("productId", info.productId);
					intent.putExtra("productImg", info.headImagePath);
					intent.putExtra("price", info.mallPrice);
					intent.putExtra("isCashBuy", true);
					startActivity(intent);

    			}
    		  });
    	  }
    	  else
    	  {
    		  ((View)tv.getParent()).setVisibility(View.GONE);
    	  }
      }
    }
    private void initBooks()
    {
        // Uses the same cache-then-fetch pattern; the request sends no parameters.
        final String localResult = SharedPreUtils.getStringValue(getActivity(), "bookResult");
        if(null!=localResult)
        {
       	 setBookView(localResult);
        }
		String url = Config.getRecBooks();
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		Map<String,String> params = new HashMap<>();
		netApi.request(getActivity(), url, params,new BaseNetApi.OnNetCallback<String>()
		{

			@Override
			public void onFail(NetError error)
			{
				
			}

			@Override
			public void onSuccess(final String result)
			{
	             BookModel bookModel =new Gson().fromJson(result, BookModel.class);
	             if(bookModel.getCode()==1)
	             {
					if(!result.equals(localResult))
					{
						SharedPreUtils.setStringValue(getActivity(), "bookResult",result);
			            setBookView(result);
					}
	             }
	             else
	             {
	            	 Toast.makeText(getActivity(), bookModel.getMessage(), Toast.LENGTH_SHORT).show();
	             }
			}
		});
    }
    private void checkUpdate()
    {
		String url = Config.checkVersionUrl();
		NetApi netApi = TordarexAppProxy.getInstance().getNetApi();
		Map<String,String> params = new HashMap<>();
		// Sends clientType and a system value of 2 to the version endpoint.
		params.put("type", Config.clientType+"");
		params.put("system","2");
		netApi.request(getActivity(), url, params,new BaseNetApi.OnNetCallback<String>()
		{

			@Override
			public void onFail(NetError error)
			{
				
			}

			@Override
			public void onSuccess(String result)
			{
				LogUtil.e(result);
				final UpdateModel updateModel = new Gson().fromJson(result, UpdateModel.class);
				if(updateModel.getCode()==1)
				{
					// An isUpdate of 0 means no dialog. Any other value shows a non-cancelable
					// dialog, and only with 2 is the close button shown and wired, so other
					// nonzero values leave only the update button.
					if(updateModel.getData().getIsUpdate()==0)
					{
						return;
					}
					View popView = View.inflate(getActivity(), R.layout.dialog_update, null);
					TextView message = (TextView)popView.findViewById(R.id.msg);
					message.setText(updateModel.getData().getVerMsg());
					final AlertDialog ad = new AlertDialog.Builder(getActivity()).show();
					ad.setCancelable(false);
					Window window = ad.getWindow();
					// The dialog is sized to the screen minus 60 dp in width and 200 dp in height;
					// a 1080 px wide screen at density 3 gives 1080 - 180 = 900 px.
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int)(DeviceUtils.getWidth(getActivity())-60*DeviceUtils.getDensity(getActivity())),(int)(DeviceUtils.getHeight(getActivity())-200*DeviceUtils.getDensity(getActivity())));
					window.setContentView(popView,lp);
					TextView title = (TextView) popView.findViewById(R.id.title);
					title.setText("【"+updateModel.getData().getVersion()+"】新版上线啦");
					
					Button update = (Button) popView.findViewById(R.id.update);
					update.setOnClickListener(new android.view.View.OnClickListener() 
					{
						
						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(getActivity(),UpdateActivity.class);
							intent.putExtra("url", updateModel.getData().getUrl());
							startActivity(intent);
						}
					});
					if(updateModel.getData().getIsUpdate()==2)
					{
						Button close = (Button) popView.findViewById(R.id.close);
						close.setVisibility(View.VISIBLE);
						close.setOnClickListener(new android.view.View.OnClickListener() {
							
							@Override
							public void onClick(View v)
							{
								ad.dismiss();
							}
						});
					}								
				}
				
			}
		});
    }
    @Override
    public void onResume() 
    {
   	 super.onResume();
   	 // Refreshes the unread dots each time the fragment returns to the foreground, which picks up
   	 // flags cleared in onClick.
   	 updateRed();
    }
    private void updateRed()
    {
   	 // Reads two boolean flags. INVISIBLE rather than GONE keeps the dots' space, so the layout
   	 // does not shift.
   	 if(SharedPreUtils.getBooleanValue(getActivity(), "pushMessage"))
   	 {
   		 iv_message_unread.setVisibility(View.VISIBLE);
   	 }
   	 else
   	 {
   		 iv_message_unread.setVisibility(View.INVISIBLE);
   	 }
   	 if(SharedPreUtils.getBooleanValue(getActivity(), "pushNotice"))
   	 {
   		 iv_notice_unread.setVisibility(View.VISIBLE);
   	 }
   	 else
   	 {
   		 iv_notice_unread.setVisibility(View.INVISIBLE);
   	 }
    }
    /**
     * Any broadcast matching the filter registered in onCreateView refreshes the dots, whatever
     * extras it carries.
     */
    class PushReceiver extends BroadcastReceiver
    {

		@Override
		public void onReceive(Context context, Intent intent)
		{
			updateRed();
		}
    	
    }
    /**
     * Click handler for a video card. It repeats the login and child checks because these parent
     * layouts do not go through the fragment's onClick.
     */
    class VideoClick implements android.view.View.OnClickListener
    {

    	VideoItemBean itemBean;
		 public  VideoClick(VideoItemBean itemBean)
		 {
			 this.itemBean = itemBean;
		 }
		@Override
		public void onClick(View v)
		{
			if(!TordarexAppProxy.getInstance().isLogin())
			{
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}
			else if(Config.clientType!=1&&TordarexAppProxy.getInstance().getUser().getChildrenList().size()==0)
			{
				new NoChildPopupWindow(getActivity(),getActivity().getWindow().getDecorView().findViewById(android.R.id.content));
			}
			else if(itemBean.getUrl().endsWith(".mp4"))
			{
				Intent intent = new Intent(getActivity(),VideoDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", itemBean.getTitle());
		        bundle.putString("url", itemBean.getUrl());
		        bundle.putString("videoId", itemBean.getVideoId());
		        intent.putExtras(bundle);
		        startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(getActivity(),VideoWebViewActivtiy.class);
				intent.putExtra("url", itemBean.getUrl());
				intent.putExtra("title", itemBean.getTitle());
				intent.putExtra("videoId", itemBean.getVideoId());
				startActivity(intent);
			}
		}
    	
    }
    /**
     * Resets the shared action string to empty; until this is called, entries keep accumulating
     * across instances.
     */
    public static void clearAction()
    {
    	action="";
    }
}
