/*
 * Handles a login request's outcome: success parses the result's string form as JSON into a User,
 * stores it on the app singleton marked as logged in, then swaps to the main screen; failure shows
 * a short toast.
 */
package callback;

import android.content.Context;
import android.widget.Toast;

import base.TordarexAppProxy;
import base.BaseActivity;

import com.norrorix.byteacher.ui.MainActivity;
import com.google.gson.Gson;

import model.User;

import net.NetError;
import net.netapi.BaseNetApi;

public class LoginCallback implements BaseNetApi.OnNetCallback{

	private Context context;
	public LoginCallback(Context context) {
		this.context = context; 
	}
	
	@Override
	public void onSuccess(Object result) {
		System.out.println(result.toString());
		Gson gson = new Gson();
		User user = gson.fromJson(result.toString(), User.class);
		TordarexAppProxy app = TordarexAppProxy.getInstance();
		app.setUser(user);
		app.setLogin(true);
		
		// The context given to the constructor must be a BaseActivity, or this cast throws.
		BaseActivity ac = (BaseActivity)context;
		ac.finish();
		ac.openActivity(MainActivity.class);
	}

	@Override
	public void onFail(NetError error) {
		System.out.println(error.toString());
		Toast.makeText(context, "登录失败，请重试", Toast.LENGTH_SHORT).show();
	}
}
