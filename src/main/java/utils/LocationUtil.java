package utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.widget.Toast;

import java.util.List;

//定位
public class LocationUtil {
	private LocationManager locationManager;
	private LocationListener listener;
	private String locationProvider;

	/**
	 * 可以直接使用：
	 * <pre>
	 * LocationListener listener = new LocationListener() {
	 *	@Override
	 *	public void onLocationChanged(Location location) {//当地址位置发生改变时
	 *		location.getLongitude();//经度
	 *		location.getLatitude();// 维度
	 *	}
	 *	@Override
	 *	public void onStatusChanged(String provider, int status, Bundle extras) {
	 *	}
	 *	@Override
	 *	public void onProviderEnabled(String provider) {
	 *	}
	 *	@Override
	 *	public void onProviderDisabled(String provider) {
	 *	}
	 *	};
	 * </pre>
	 * @param context 上下文
	 * @param listerner 地址位置监听对象
	 */
	public LocationUtil(Context context, LocationListener listerner) {
		listener = listerner;
		// 得到服务实例
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers are listed, and only the network provider is used; with it
		// unavailable a toast is shown and nothing is registered.
		List<String> list = locationManager.getProviders(true);
		if (list.contains(LocationManager.NETWORK_PROVIDER)) {
			locationProvider = LocationManager.NETWORK_PROVIDER;
			// A cached location is delivered synchronously, before the constructor returns.
			Location location = locationManager.getLastKnownLocation(locationProvider);
			if (location != null) {
				listerner.onLocationChanged(location);
			}
			// Updates arrive at most every 3000 ms and only after a move of at least 1 metre.
			locationManager.requestLocationUpdates(locationProvider, 3000, 1, listerner);
		} else {
			Toast.makeText(context, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Must be called to unregister the listener once location is no longer needed.
	 */
	public void onDestroy() {
		if (locationManager != null) {
			// 不再使用这个监听了
			locationManager.removeUpdates(listener);
		}
	}
}
