/*
 * Opens a bottom popup of share targets and posts the chosen share through the Umeng social SDK.
 * The share image comes from the Universal Image Loader disk cache entry for the given URL, or
 * from the local drawable res when the URL is empty or not cached. Each platform button builds a
 * ShareAction with the shared image and listener, starts it and closes the popup. While the popup
 * shows, the activity window is dimmed to half opacity, and the dismiss listener restores it.
 */
package utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;

import base.Config;

import com.tordarex.baiyilib.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.io.File;

import request.AddScoreRequest;

public class ShareUtil {
	
	/**
	 * Static and reset on each openShareList call, so the buttons of any popup still open send the
	 * image from the most recent call.
	 */
	private static UMImage uImage;

	/**使用友盟 
	 * @param img 图片的下载地址
	 * @param res 默认加载的本地图片
	 * */
	public static void openShareList(final Activity activity, final String content, String img, final String targetUrl, int res){
		uImage = null;
		if (!TextUtils.isEmpty(img)) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			DiskCache discCache = imageLoader.getDiscCache();
			// Returns a file only if the image at this URL is already in the disk cache; otherwise
			// the local drawable is used.
			File file = discCache.get(img);
			if (file != null) {
				String path = file.getPath();
				uImage=new UMImage(activity, BitmapFactory.decodeFile(path));
			}else {
				uImage=new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), res));
			}
		}else {
			uImage=new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(),res));
		}
		// One listener serves all platforms: success shows a toast and reports a score action,
		// while error and cancel only show a toast.
		final UMShareListener umShareListener = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA platform) {
				
				Log.d("plat", "platform"+platform);

				Toast.makeText(activity,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
				// Client type 1 reports the score key Tshare; any other value reports Pshare.
				if (Config.clientType==1) {
					AddScoreRequest.addScore(activity, "Tshare", false, null);
				}else {
					AddScoreRequest.addScore(activity, "Pshare", false, null);
				}
			}
			
			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				Toast.makeText(activity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
				if(t!=null){
					Log.d("throw","throw:"+t.getMessage());
				}
			}
			
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(activity,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
			}
		}; 
		
		final PopupWindow popupWindow = new PopupWindow();
		View popView = View.inflate(activity, R.layout.tordarex_pop_share, null);
		popView.findViewById(R.id.qq).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareAction shareAction=new ShareAction(activity);
				// QQ, Qzone and both WeChat targets send content as the title, with a single space
				// as the text.
				shareAction.setCallback(umShareListener).setPlatform(SHARE_MEDIA.QQ)
				.withTitle(content).withText(" ").withTargetUrl(targetUrl).withMedia(uImage);
				shareAction.share();
				popupWindow.dismiss();
			}
		});
		popView.findViewById(R.id.qzone).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareAction shareAction=new ShareAction(activity);
				shareAction.setCallback(umShareListener).setPlatform(SHARE_MEDIA.QZONE)
				.withTitle(content).withText(" ").withTargetUrl(targetUrl).withMedia(uImage);
				shareAction.share();
				popupWindow.dismiss();
			}
		});
		popView.findViewById(R.id.wechat).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareAction shareAction=new ShareAction(activity);
				shareAction.setCallback(umShareListener).setPlatform(SHARE_MEDIA.WEIXIN)
				.withTitle(content).withText(" ").withTargetUrl(targetUrl).withMedia(uImage);
				shareAction.share();
				popupWindow.dismiss();
			}
		});
		popView.findViewById(R.id.wxcircle).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareAction shareAction=new ShareAction(activity);
				shareAction.setCallback(umShareListener).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
				.withTitle(content).withText(" ").withTargetUrl(targetUrl).withMedia(uImage);
				shareAction.share();
				popupWindow.dismiss();
			}
		});
		popView.findViewById(R.id.sina).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareAction shareAction=new ShareAction(activity);
				// Sina differs: content goes in as the text and no title is set.
				shareAction.setCallback(umShareListener).setPlatform(SHARE_MEDIA.SINA)
				.withText(content).withTargetUrl(targetUrl).withMedia(uImage);
				shareAction.share();
				popupWindow.dismiss();
			}
		});
		
		popupWindow.setContentView(popView);
		// A background drawable together with focusable and outside-touchable lets a touch outside
		// the popup or the back key dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Anchored to the activity's content view at bottom center, full width and only as tall as
		// its content.
		popupWindow.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		// Dimming changes the whole activity window's alpha. Because the dismiss listener sets it
		// back to 1.0, every way of closing the popup restores it, including a share button.
		final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.5f;
		activity.getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1.0f;
				activity.getWindow().setAttributes(lp);
			}
		});
	}
	
}
