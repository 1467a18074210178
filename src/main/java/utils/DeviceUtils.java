/*
 * Reads display size and density from the application context's resources, and device and
 * subscriber ids from TelephonyManager.
 */
package utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceUtils {

	/**
	 * 返回密度
	 * 
	 * @return
	 */
	public static float getDensity(Context cx) {
		DisplayMetrics dm = new DisplayMetrics();
		// Heights and widths are in pixels, and density is the scale factor where 1.0 means a 160
		// dpi screen.
		dm = cx.getApplicationContext().getResources().getDisplayMetrics();
		return dm.density;
	}

	/**
	 * 得到屏幕高
	 * 
	 * @return
	 */
	public static int getHeight(Context cx) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = cx.getApplicationContext().getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 得到屏幕宽
	 * 
	 * @return
	 */
	public static int getWidth(Context cx) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = cx.getApplicationContext().getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
	/**
	 * 得到IMEI
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Android requires the READ_PHONE_STATE permission for this call and for getSubscriberId,
        // and either may return null when the value is unavailable.
        String imei = manager.getDeviceId();
        return imei;
    }
	
	
	public static String getImsi(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = manager.getSubscriberId();
        return imsi;
    }

}
