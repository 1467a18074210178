/*
 * Application entry point that forwards onCreate and onTerminate to the TordarexAppProxy
 * singleton.
 */
package base;

import android.app.Application;

public class TordarexApp extends Application{
	public void onCreate() {
		super.onCreate();
		TordarexAppProxy.getInstance().onCreate(this);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		TordarexAppProxy.getInstance().onTerminate();
	}
}
