/*
 * Holds process-wide app state in a lazily created singleton: the Application, image loader,
 * network API, cached User, push ids, contact list and current activity class. onCreate must run
 * first, because getUser, getMetaValue, isDebug, gotoLogin and setPush all read the stored
 * Application. It sets up image loading, networking, EaseUI and preferences, loads the saved user,
 * picks client type and share keys by package name, applies a saved server address and starts
 * Baidu push with the manifest API key. Logout goes through the Hyphenate client and resets
 * profile data whether it succeeds or fails.
 */
package base;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.parse.UserProfileManager;
import com.hyphenate.easeui.utils.PreferenceManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.socialize.PlatformConfig;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import log.LogUtil;

import model.BaseModel;
import model.User;

import net.NetError;
import net.netapi.BaseNetApi;

import utils.SharedPreUtils;

public class TordarexAppProxy {
	private static final String TAG = "TordarexAppProxy";
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static TordarexAppProxy tordarexApp;
	private ImageLoader instance;
	private NetApi netApi;// 网络请求
	private Application app;//应用上下文
	private boolean login;// 登陆
	private User user;// 用户信息
	private String pushUserId;
	private String pushChannelId;
	private UserProfileManager userProManager;
	private Map<String,EaseUser> contactList;

	public static TordarexAppProxy getInstance() {
		if (tordarexApp == null)
			tordarexApp = new TordarexAppProxy();
		return tordarexApp;
	}

	private TordarexAppProxy() {

	}

	public void onCreate(Application application) {
		app = application;
		// 初始化图像加载控件
		initImageLoader();
		// 初始化网络控件
		netApi = NetApi.getInstance();
		// EaseUI is initialised with null options.
		EaseUI.getInstance().init(app, null);
		PreferenceManager.init(app);
		
		// Called for its side effect: it caches any saved user so isLogin is correct from startup.
		getUser();
		
		String curPackageName = app.getPackageName();
		// Only the teacher package sets clientType to 1; every other package keeps Config's
		// default.
		if (curPackageName.equals("cn.calrario.teacher")) {
			Config.clientType = 1;
		}
		
		initShare();
		//设置ip地址
		String ip=SharedPreUtils.getStringValue(app, "ip");
		// A saved address replaces the server root and BASE_URL is rebuilt from it. A saved value
		// X ending in a slash gives X followed by api/v1/; without the trailing slash the two run
		// together.
		if(ip!=null){
			Config.URL=ip;
			Config.BASE_URL=Config.URL+"api/v1/";
		}
		
        // Push debug mode follows isDebug, that is, whether the installed APK carries a debug
        // signing certificate.
        PushSettings.enableDebugMode(app, isDebug());

        // 以 api_key 方式启动百度推送
        PushManager.startWork(app, 0, getMetaValue(app,"api_key"));
	}
	
	/**
     * 获取META_DATA配置信息
     */
    private String getMetaValue(Context context, String metaKey) {
        // Returns null when either argument is null, the package is not found (logged), the app
        // has no meta-data bundle, or the key is absent. A null key then reaches
        // PushManager.startWork.
        Bundle metaData = null;
        String apiKey = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "error "+e.getMessage());
        }
        return apiKey;
    }
	
	/*
	 * 初始化图像加载控件
	 */
	private void initImageLoader() {
		// 创建完成ImageLoader配置后，先将其实例化
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(app)
		.threadPriority(3).denyCacheImageMultipleSizesInMemory()
		.threadPoolSize(4)		
		.memoryCache(new WeakMemoryCache())  
		.discCacheFileNameGenerator(new Md5FileNameGenerator())// 将保存的时候的URI名称用MD5 加密
		.denyCacheImageMultipleSizesInMemory()
		.discCacheSize(50 * 1024 * 1024)// 50 Mb sd卡(本地)缓存的最大值
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.imageDownloader(
				new BaseImageDownloader(app, 20 * 1000,60 * 1000)) // connectTimeout (20s), readTimeout(60 s)超时时间
				.build();// 开始构建
		// The configuration built above uses 4 threads and LIFO ordering, so the most recently
		// requested images load first. It also sets a weak in-memory cache holding one size per
		// image and a disk cache capped at 50 MB (52,428,800 bytes). Connect and read timeouts are
		// 20 s and 60 s.
		instance = ImageLoader.getInstance();
		instance.init(config); 
	}

	public ImageLoader ImageLoader() {
		return instance;
	}

	public void setInstance(ImageLoader instance) {
		this.instance = instance;
	}

	//网络请求
	public NetApi getNetApi() {
		return netApi;
	}

	public void setNetApi(NetApi netApi) {
		this.netApi = netApi;
	}

	/**
	 * 判断用户是否登陆
	 */
	public boolean isLogin() {
		// True whenever a User is cached, whether loaded by getUser or set by setUser; the login
		// field written by setLogin is not consulted.
		return user != null;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	/** 获取用户信息 */
	public User getUser() {
		if (user == null) {
		String result=SharedPreUtils.getStringValue(app, "user");
		// The preference holds a BaseModel<User> JSON envelope. With nothing stored, Gson returns
		// null and user stays null, so the read repeats on later calls. Malformed JSON throws
		// JsonSyntaxException.
		BaseModel<User> model = new Gson().fromJson(result, new TypeToken<BaseModel<User>>() {}.getType());
			if (model != null && model.isSuccess()) {
				// Only an envelope whose isSuccess is true fills the cache.
				user = model.getData();
			}
		}
		return user;
	}
	
	/** 保存用户信息 */
	public void setUser(User user) {
		this.user = user;
	}

	public Application getApplication() {
		return app;
	}

	/**
	 * 重新登录
	 */
	public void gotoLogin(Context mContext) {
		Intent intent = new Intent();
		try {
			// The first attempt uses an action built from the package name. Clearing the user
			// beforehand makes isLogin false even if this start fails.
			intent.setAction(app.getPackageName()+ ".LoginActivity");
			TordarexAppProxy.getInstance().setUser(null);
			mContext.startActivity(intent);
		} catch (Exception e) {
			// Reached if startActivity throws, for example when no activity handles the first
			// action. The user has already been cleared by then.
			String curPackageName = app.getPackageName();
			if ("cn.calrario.teacher".equals(curPackageName)) {
				intent.setAction("cn.calrario.teacher.loginActivity");
			} else {
				intent.setAction("cn.calrario.parent.loginActivity");
			}
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * 初始化社交联系
	 * */
	private void initShare() {//1教师端更换包名时，要在这里判断一下，然后使用对应的key
		String curPackageName = app.getPackageName();
		// The teacher package gets the teacher key set and every other package gets the parent
		// set; both branches set the same redirect URL.
		if (curPackageName.equals("cn.calrario.teacher")) {
			// 微信
			PlatformConfig.setWeixin("YOUR_TEACHER_WEIXIN_APP_ID",
					"YOUR_TEACHER_WEIXIN_APP_SECRET");
			// 新浪微博
			// 新浪后台回调地址 http://sns.whalecloud.com/sina2/callback
			PlatformConfig.setQQZone("YOUR_TEACHER_QQ_APP_ID","YOUR_TEACHER_QQ_APP_KEY");
			PlatformConfig.setSinaWeibo("YOUR_TEACHER_WEIBO_APP_KEY", "YOUR_TEACHER_WEIBO_APP_SECRET");
			com.umeng.socialize.Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
		} else {
			PlatformConfig.setWeixin("YOUR_PARENT_WEIXIN_APP_ID",
					"YOUR_PARENT_WEIXIN_APP_SECRET");
			PlatformConfig.setQQZone("YOUR_PARENT_QQ_APP_ID","YOUR_PARENT_QQ_APP_KEY");
			PlatformConfig.setSinaWeibo("YOUR_PARENT_WEIBO_APP_KEY", "YOUR_PARENT_WEIBO_APP_SECRET");
			com.umeng.socialize.Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
		}
	}
	
	public UserProfileManager getUserProfileManager() {
		if (userProManager == null) {
			userProManager = new UserProfileManager();
		}
		return userProManager;
	}
	
	/**
	 * check if loggedIn already
	 */
	public boolean isLoggedIn() {
		// Reflects the Hyphenate client's own stored login, which is independent of the cached
		// User behind isLogin.
		return EMClient.getInstance().isLoggedInBefore();
	}
	
	/**
	 * logout
	 * 
	 * @param unbindDeviceToken
	 *            whether you need unbind your device token
	 * @param callback
	 *            callback
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		// Any active call is ended first. endCall catches and prints its own exceptions, so logout
		// always proceeds.
		endCall();
		Log.d(TAG, "logout: " + unbindDeviceToken);
		EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {

			@Override
			public void onSuccess() {
				Log.d(TAG, "logout: onSuccess");
				reset();
				if (callback != null) {
					callback.onSuccess();
				}

			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}

			@Override
			public void onError(int code, String error) {
				Log.d(TAG, "logout: onSuccess");
				// Profile data is reset on error as on success, so local state is cleared even if
				// the server logout did not complete.
				reset();
				if (callback != null) {
					callback.onError(code, error);
				}
			}
		});
	}
	
	void endCall() {
		try {
			EMClient.getInstance().callManager().endCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	synchronized void reset() {
		// getUserProfileManager creates the manager first if it does not exist yet.
		getUserProfileManager().reset();
	}
	
	public Map<String, EaseUser> getContactList() {
		// Never returns null. With no list set, each call returns a new empty Hashtable, so
		// entries added to it are not kept.
		return contactList == null ? new Hashtable<String, EaseUser>() : contactList;
	}
	
	/**
	 * set contact list
	 * 
	 * @param aContactList
	 */
	public void setContactList(Map<String, EaseUser> aContactList) {
		// A null argument empties the existing map in place, so other holders of that reference
		// also see it empty. A non-null argument is stored by reference.
		if (aContactList == null) {
			if (contactList != null) {
				contactList.clear();
			}

		} else {
			contactList = aContactList;
		}
	}
	
	public EaseNotifier getNotifier() {
		return EaseUI.getInstance().getNotifier();
	}
	
	// 获得当前已经安装的应用程序apk、的签名信息
    public boolean isDebug() {
        boolean flag = false;
        try {
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(
                    app.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is examined. Any exception, such as an empty signature
            // array, leaves the result false.
            Signature sign = packageInfo.signatures[0];// 获得签名的信息
            flag = parseSignature(sign.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    // 通过签名的信息，判断其是否是debug版本
    private boolean parseSignature(byte[] signature) {
        boolean flag = false;
        try {
            CertificateFactory certFactory = CertificateFactory
                    .getInstance("X.509");// 获得证书生成器
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(signature));// 获得证书的信息
            String pubKey = cert.getPublicKey().toString();
            String signNumber = cert.getSerialNumber().toString();
            // Certificate details are printed to standard output on every check.
            System.out.println("signName:" + cert.getSigAlgName());
            System.out.println("pubKey:" + pubKey);
            System.out.println("signNumber:" + signNumber);
            // 获得要签名的信息
            String principal = cert.getSubjectDN().toString();
            // Certificates from the Android SDK debug keystore have a subject name containing
            // "Android Debug"; a release certificate without that text yields false.
            if (principal.contains("Android Debug")) {
                flag = true;
            }
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return flag;
    }
    
    public int getAppVersionCode() {
        // -1 is returned when the package info cannot be read.
        int versionCode = -1;
        try {
            PackageManager pm = app.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(app.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public void onTerminate() {
    }
    
    public void setPush(){
        // Without a push user id nothing is sent. Otherwise both ids go to the push URL and the
        // result is only printed. A null channel id is still put in the params.
        if(pushUserId == null){
            LogUtil.e("push not bind,please retry", new Object[0]);
            return;
        }else{
            String url = Config.getPushURL();
            NetApi netApi = getInstance().getNetApi();
            Map<String, String> params = new HashMap<String, String>();
            params.put("androidUserId", pushUserId);
            params.put("androidChannelId", pushChannelId);
            netApi.request(app, url, params, new BaseNetApi.OnNetCallback<String>() {
                
                @Override
                public void onSuccess(String result) {
                    System.out.println("setSuccess-------->" +result);
                }
                
                @Override
                public void onFail(NetError error) {
                    System.out.println("error");
                }
            });
        }
    }

    public String getPushUserId() {
        return pushUserId;
    }

    public void setPushUserId(String pushUserId) {
        this.pushUserId = pushUserId;
    }

    public String getPushChannelId() {
        return pushChannelId;
    }

    public void setPushChannelId(String pushChannelId) {
        this.pushChannelId = pushChannelId;
    }
    
    public void unBindPush(){//解绑推送
        String tmpc = pushChannelId;
        String tmpP = pushUserId;
        // Empty strings are not null, so setPush still sends a request, carrying blank ids. The
        // real ids are then restored locally so a later setPush can bind again.
        pushChannelId = "";
        pushUserId = "";
        setPush();
        pushChannelId = tmpc;
        pushUserId = tmpP;
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification this app has posted is removed.
        nm.cancelAll();
    }
    
    public void logStateChange() {
        // Receivers listening for the package name plus ".logstate" are notified of a login state
        // change.
        Intent intent = new Intent(app.getPackageName()+".logstate");
        app.sendBroadcast(intent);
    }

    /**
     * Only stored and returned here; no code in this class reads it.
     */
    private Class<?> currentCls;

    public Class<?> getCurrentCls() {
        return currentCls;
    }

    public void setCurrentCls(Class<?> currentCls) {
        this.currentCls = currentCls;
    }
}
