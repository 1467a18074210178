package utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.baiyilib.R;

public class ToastUtil {
	/**
	 * Each call overwrites this reference; earlier toasts are not cancelled and keep their own
	 * timing.
	 */
	private static Toast toast = null;
	private static ProgressDialog dialog;             //这是申明progressDialog对象，这个对象相当于转圈圈的对象。
	
	/**
	 * 1 and 0 are the values of Toast.LENGTH_LONG and Toast.LENGTH_SHORT.
	 */
	public static int LENGTH_LONG = 1; 
	private static int LENGTH_SHORT = 0;
	
	public static void show(Context context, CharSequence text){	
			// makeText is static, so calling it through the possibly null field does not throw.
			toast = toast.makeText(context, text, toast.LENGTH_SHORT);
			toast.show();
	}
	public static void showMymsg(Context context,String s){
		toast = new Toast(context);
		toast.setDuration(1500);
		toast.setGravity(Gravity.CENTER, 0, 0);
		TextView tView = new TextView(context);
		tView.setText(s);
		tView.setTextColor(Color.WHITE);
		tView.setTextSize(15);
		toast.setView(tView);
		
		//设置toast背景
		View view=toast.getView();
		view.setPadding(13,17,13,17);
		// The background is looked up by the name "toast_bg" in the app package through IdUtils.
		view.setBackgroundResource(IdUtils.getDrawableId("toast_bg",context));
		toast.setView(view);
		
		toast.show();
	}
	
	public static void showMsg(Context context, CharSequence text){
		toast = toast.makeText(context, text, LENGTH_SHORT);
		View view = toast.getView();
		// Uses the color resource named "green" in the app package as the toast background. Text
		// toasts have no view since Android 11 (the system draws them), so then none is set.
		if (view != null) {
			view.setBackgroundResource(IdUtils.getColorId("green", context));
			toast.setView(view);
		}
		toast.show();
		
	}
	
	public static void showLong(Context context, CharSequence text){
		toast = toast.makeText(context, text, LENGTH_LONG);
		View view = toast.getView();
		if (view != null) {
			view.setBackgroundResource(IdUtils.getColorId("green", context));
			toast.setView(view);
		}
		toast.show();
		toast.show();
		
	}
	/**
	 * 带图片和提示文字的toast
	 */
	public static void showImg(Context context,
			    int ImageResourceId,CharSequence text){
		 toast = toast.makeText(context, text, LENGTH_SHORT);
		 toast.setGravity(Gravity.CENTER, 0, 0);//设置位置固定
		//获取toast自带的视图
		 View toastView = toast.getView();
		 if (toastView == null) {
			 TextView tView = new TextView(context);
			 tView.setText(text);
			 toastView = tView;
		 }
		 //创建imageview
		 ImageView img = new ImageView(context);
		 //设置imageview的图片
		 img.setImageResource(ImageResourceId);
		 // The layout is horizontal by default, so the image sits left of the default toast view.
		 LinearLayout ll = new LinearLayout(context);
		//将imageview加入到这个容器中去
		 ll.addView(img);
		 //将toast自带的视图添加到容器中去
		 ll.addView(toastView);
		 toast.setView(ll);//设置toast
		 toast.show();//显示
	 }
	/**   
     * 显示 progressDialog    请等待，数据加载中……       
     */
	public static void showProgressDialog(Context context)  // show Progress Dialog, request to be waiting.
	    {
		
	        // Each call creates a new dialog and replaces the shared reference, so
	        // closeProgressDialog only reaches the latest one.
	        dialog = new ProgressDialog(context);    // create progressDialog
	        dialog.setIcon(IdUtils.getDrawableId("ic_launcher", context));    // 设置ProgressDialog 的图标
	        // The title id comes from this library's R.string through reflection, not from the app
	        // package.
	        dialog.setTitle(IdUtils.getResId("app_name",R.string.class));                  // 设置ProgressDialog 的标题
	        dialog.setMessage("请等候，数据加载中……");       //设置ProgressDialog 的提示消息
	        dialog.show();                   //让ProgressDialog显示 
	    }
	
	/**
     * 加载等候对话框，自定义提示文字
     * @param context
     * @param str
     */
    public static void showProgressDialog(Context context,String str)  // show Progress Dialog, request to be waiting.
    {
        dialog = new ProgressDialog(context);    // create progressDialog
        dialog.setIcon(IdUtils.getDrawableId("ic_launcher", context));    // 设置ProgressDialog 的图标
        dialog.setTitle(IdUtils.getResId("app_name",R.string.class));                  // 设置ProgressDialog 的标题
        dialog.setMessage(str);       //设置ProgressDialog 的提示消息
        dialog.show();                   //让ProgressDialog显示 
    }
	/**
	 *  关闭progressDialog。   dismissDialog
	 */
	public static  void closeProgressDialog() {
	 // Does nothing when no dialog was created or it is already hidden.
	 if (dialog != null && dialog.isShowing()) {
             dialog.dismiss();        //如果显示就dimiss掉。
	  }
	}
}
