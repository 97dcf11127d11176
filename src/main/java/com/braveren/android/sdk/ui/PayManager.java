/*
 * Serves as the single entry point a game calls for SDK setup, login, logout, recharge, user
 * centre, forum and exit. init keeps the activity and key, lays an overlay over the window, reads
 * game id, partner and referer from a bundled XML asset, then checks the network and posts a
 * signed device activation request. The instance holds shared state (current activity, user data,
 * order fields, dialogs and callbacks) that other classes in the package read back through
 * package-private getters. Most public entry points first switch to the caller's activity when it
 * is non-null, and they refuse work while the session reports no login. Every server request
 * carries an MD5 of concatenated fields followed by the app key.
 */
package com.braveren.android.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.braveren.android.sdk.apinterface.IPayManager;
import com.braveren.android.sdk.apinterface.InitCallBack;
import com.braveren.android.sdk.apinterface.LoginCallBack;
import com.braveren.android.sdk.apinterface.LogoutCallBack;
import com.braveren.android.sdk.apinterface.RechargeCallBack;
import com.braveren.android.sdk.manager.SdkManager;
import com.braveren.android.sdk.model.ActiveParams;
import com.braveren.android.sdk.model.EnterServerParams;
import com.braveren.android.sdk.model.HttpRequest;
import com.braveren.android.sdk.model.PayParams;
import com.braveren.android.sdk.model.UserData;
import com.braveren.android.sdk.parser.ActiveResponseParser;
import com.braveren.android.sdk.parser.PayResponseParser;
import com.braveren.android.sdk.util.Constants;
import com.braveren.android.sdk.util.DeviceUtils;
import com.braveren.android.sdk.util.Logger;
import com.braveren.android.sdk.util.NetworkUtils;
import com.braveren.android.sdk.util.ResponseCallBack;
import com.braveren.android.sdk.util.SessionManager;
import com.braveren.android.sdk.util.UserCache;
import com.braveren.android.sdk.widget.DecorOverlayView;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PayManager implements IPayManager
{
	/**
	 * Lazily created by getInstance and then reused for the life of the process.
	 */
	private static PayManager mManager;
	
	/**
	 * A zero-length array used only as the monitor for creating the singleton.
	 */
	private static byte[] lock = new byte[0];

	/**
	 * Monitor that makes the dialog show methods create their dialogs one at a time.
	 */
	private static byte[] dialogLock = new byte[0];

	private static final String TAG = "PayManager";

	/** SDK版本号 */
	public static final String SDK_VERSION = "2.0.6";

	public static final String GAMEVERSION = "gameVersion";
	static final String INTENT_LOGOUT = "intent_logout";
	static final String INTENT_TYPE = "intent_type";
	static final String INTENT_UPDATE = "intent_update";
	public static final int MUST_UPDATE = 1;
	public static final int NO_UPDATE = 0;
	public static final int ORDINARY_UPDATE = 2;
	public static final String SDKVERSION = "sdkVersion";
	public static final String UPDATECONTENT = "updatecontent";
	public static final String UPDATETYPE = "updatetype";
	public static final String UPDATEURL = "updateurl";
	
	/**
	 * Created once in the private constructor, so the singleton has exactly one.
	 */
	Handler loginHandler;


	/**
	 * Filled from the config asset by loadConfigXml; together with gameid and referer it goes into
	 * every signature.
	 */
	private String partner;
	/**
	 * These order fields are written only by recharge and rechargeByQuota; their getters turn null
	 * into an empty string.
	 */
	private String outorderid;
	private String pext;
	private String appkey;
	private String dsid;
	private Integer gameid;
	private String referer;
	private String role;
	/**
	 * Set only by rechargeByQuota, and cut to at most two decimal places; getMoney returns 0 until
	 * then.
	 */
	private Float money;

	/**
	 * Timestamps taken at the start of init and when delayInitHandler runs.
	 */
	private long startTime;
	private long endTime;
	
	/**
	 * Minimum delay in milliseconds between the start of init and the init handler message.
	 */
	private final int waitTime = 3500;

	/**
	 * The window decor view and the overlay placed on it by init; removeDecorView takes the
	 * overlay off again.
	 */
	private ViewGroup mDecorView;
	private View mView;

	/** 上下文对象 */
	private Activity mActivity;
	/** 用户数据 */
	private UserData mUserData;
	
	boolean isNewDevice;

	/** 全局回调接口 */
	InitCallBack mInitCallBack;
	private LoginCallBack mLoginCallBack;
	private RechargeCallBack mRechargeCallBack;
	private LogoutCallBack mLogoutCallBack;
	
	private RegisterDialog mRegisterDialog;
	private LoginDialog mLoginDialog;
	
	/** 激活接口回调 */
	protected ResponseCallBack onActiveCallBack = new ActiveCallBackImpl(this);
	
	/**
	 * Receives the empty message that delayInitHandler posts.
	 */
	private Handler initHandler = new InitHandler(this);

	/** 单例模式 */
	private PayManager()
	{
		loginHandler = new LoginHandler(this);
	}

	/**
	 * 获取PayManager对象
	 * 
	 * @return PayManager实例
	 */
	public static PayManager getInstance()
	{
		// The outer test skips locking once the instance exists; the inner test stops two threads
		// that both passed the outer test from each building an instance.
		if (null == mManager)
		{
			synchronized (lock)
			{
				if (null == mManager)
				{
					mManager = new PayManager();
				}
			}
		}
		return mManager;
	}

	String easyRegisterUserName;
	
	/**
	 * Returns true only when the asset opened and parsed. Each failure reports through the init
	 * callback and returns false, so init can remove the overlay. Tags other than gameid, partner
	 * and referer are ignored, and a repeated tag overwrites the earlier value.
	 */
	private boolean loadConfigXml()
	{
		AssetManager assetManager = getActivity().getAssets();
		if (assetManager == null)
		{
			Logger.error(TAG, "mActivity参数不能为空");
			if (mInitCallBack != null)
			{
				mInitCallBack.initFaile("mActivity参数不能为空");
			}
			return false;
		}
		InputStream is = null;
		try
		{
			is = assetManager.open("37wan_config.xml");
			if (is == null)
			{
				Logger.error(TAG, "37wan_config.xml文件不存在");
				if (mInitCallBack != null)
				{
					mInitCallBack.initFaile("37wan_config.xml文件不存在");
				}
				return false;
			}
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// The gameid text is parsed untrimmed, so whitespace around the number
						// throws and lands in the catch as a config error; partner and referer are
						// trimmed.
						if (parser.getName().equals("gameid"))
						{
							this.gameid = Integer.parseInt(parser.nextText());
						}
						if (parser.getName().equals("partner"))
						{
							this.partner = parser.nextText().trim();
						}
						if (parser.getName().equals("referer"))
						{
							this.referer = parser.nextText().trim();
						}
						break;
					case XmlPullParser.TEXT:
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				// After nextText the parser sits on the element's end tag, so next() continues
				// past that element.
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			Logger.exception(TAG, e.getLocalizedMessage(), e);
			Logger.warn(TAG, "37wan_config.xml文件配置错误");
			// A missing asset, a parse error and a non-numeric gameid all end here with the same
			// failure message.
			mInitCallBack.initFaile("37wan_config.xml文件配置错误");
			return false;
		}
		finally
		{
			// The stream is closed on every path; a failure to close is only logged.
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					Logger.error(TAG, e.toString());
				}
			}
		}
		return true;
	}

	/**
	 * Activation identifies the device and app to the server. The signature is gameid, referer,
	 * partner, device id and Android id joined as strings, then the app key: gameid 12, referer
	 * "r", partner "p" gives "12rp", followed by the device id, Android id and key, then MD5.
	 * onActiveCallBack handles the reply.
	 */
	private synchronized void requestActive()
	{
		int androidId = DeviceUtils.getAndroidId();
		String signSource = gameid + referer + partner + DeviceUtils.getDeviceId(mActivity) + androidId;
		ActiveParams params = new ActiveParams(gameid, partner, referer, DeviceUtils.getDeviceId(mActivity), DeviceUtils.getMacAddress(mActivity), DeviceUtils.getImsi(mActivity), DeviceUtils.getScreenSize(mActivity), Constants.deviceModel, "android", Constants.systemVersion, androidId, DeviceUtils.getStepTime(), DeviceUtils.md5(signSource + appkey), DeviceUtils.getNetworkType(),
				DeviceUtils.getPackName(mActivity));
		NetworkUtils.sendRequest(mActivity, new HttpRequest("http://sy.api.gamesdk.example/sdk/active/active.php", mActivity, params, new ActiveResponseParser()), onActiveCallBack);
	}

	/**
	 * <p>Title: 弹出注册登陆对话框</p>
	 */
	final void showLoginDialog()
	{
		// A new dialog is built only when there is none or the last one is closed, so repeated
		// calls while one is showing do not stack dialogs.
		if (mLoginDialog == null || !mLoginDialog.isShowing())
		{
			synchronized (dialogLock)
			{
				mLoginDialog = new LoginDialog(getActivity());
				mLoginDialog.show();
			}
		}
	}
	
	/**
	 * <p>Title: 显示注册对话框</p>
	 */
	final void showRegisterDialog()
	{
		if (mRegisterDialog == null || !mRegisterDialog.isShowing())
		{
			synchronized (dialogLock)
			{
				mRegisterDialog = new RegisterDialog(getActivity());
				mRegisterDialog.show();
			}
		}
	}
	
	/**
	 * The exception is caught, so calling this before init has added the overlay only logs an
	 * error.
	 */
	final void removeDecorView()
	{
		try
		{
			mDecorView.removeView(mView);
		}
		catch (Exception e)
		{
			Logger.error(TAG, e.toString());
		}
	}

	/**
	 * Stored both here and in UserCache; submitPayRecord and sendServerStatics read the cache when
	 * this field is null.
	 */
	void setUserData(UserData userData)
	{
		mUserData = userData;
		UserCache.setUserData(userData);
	}
	
	void setRegisterDialog(RegisterDialog mRegisterDialog)
	{
		this.mRegisterDialog = mRegisterDialog;
	}

	void setLoginDialog(LoginDialog mLoginDialog)
	{
		this.mLoginDialog = mLoginDialog;
	}

	void setNewDevice(boolean isNewDevice)
	{
		this.isNewDevice = isNewDevice;
	}

	String getEasyRegisterUserName()
	{
		return easyRegisterUserName;
	}

	boolean isNewDevice()
	{
		return isNewDevice;
	}

	Activity getActivity()
	{
		return mActivity;
	}

	UserData getUserData()
	{
		return mUserData;
	}

	@Override
	public void enterBBS(Activity activity)
	{
		if (activity != null)
		{
			mActivity = activity;
		}
		// The login check is keyed by the app key given to init.
		boolean isLogined = SessionManager.getInstance().isLogined(activity, appkey);
		if (!isLogined)
		{
			Logger.warn(TAG, "您还没有登录或者登陆失效，不能进行论坛，请重新登陆。");
			DeviceUtils.showToast(activity, "您还没有登录或者登陆失效，不能进行论坛，请重新登陆。");
			return;
		}
		Intent intent = new Intent(getActivity(), PersonActivity.class);
		intent.putExtra(INTENT_TYPE, "intent_forum");
		getActivity().startActivity(intent);
	}

	@Override
	public void enterUserCenter(Activity activity, LogoutCallBack callBack)
	{
		if (activity != null)
		{
			mActivity = activity;
		}
		boolean isLogined = SessionManager.getInstance().isLogined(activity, appkey);
		if (!isLogined)
		{
			Logger.warn(TAG, "您还没有登录或者登陆失效，不能个人中心，请重新登陆。");
			DeviceUtils.showToast(activity, "您还没有登录或者登陆失效，不能个人中心，请重新登陆。");
			return;
		}
		// A null callback keeps whichever logout callback was registered before.
		if (callBack != null)
		{
			mLogoutCallBack = callBack;
		}
		getActivity().startActivity(new Intent(getActivity(), PersonActivity.class));
	}

	@Override
	public void exitSDK(Context context)
	{
		// With a null context nothing is released and the app keeps running.
		if (context != null)
		{
			SdkManager.getInstance().release();
			DeviceUtils.exitApp(context);
		}
	}

	String getOutorderid()
	{
		// These getters return an empty string or 0 for null, so signature strings never contain
		// the text "null".
		if (null == outorderid) { return ""; }
		return outorderid;
	}

	String getPext()
	{
		if (null == pext) { return ""; }
		return pext;
	}

	String getAppkey()
	{
		if (null == appkey) { return ""; }
		return appkey;
	}

	Integer getGameid()
	{
		if (null == gameid) { return 0; }
		return gameid;
	}
	
	/**
	 * Static flag set true once init passes its argument checks; in this class it is cleared only
	 * when config loading fails.
	 */
	static boolean isIniting = false;

	@Override
	public synchronized void init(Activity activity, String appKey, InitCallBack callBack, boolean isUseLocalUpdate)
	{
		startTime = System.currentTimeMillis();
		if (callBack == null)
		{
			Logger.error(TAG, "callBack参数不能为空");
			return;
		}
		if (activity == null)
		{
			Logger.error(TAG, "mActivity参数不能为空");
			callBack.initFaile("context参数不能为空");
			return;
		}
		this.mActivity = activity;
		// The overlay goes on before the app key is checked, so every later failure path must call
		// removeDecorView.
		mDecorView = (ViewGroup) getActivity().getWindow().getDecorView();
		mView = new DecorOverlayView(getActivity());
		mDecorView.addView(mView);
		mView.requestFocus();
		if (TextUtils.isEmpty(appKey))
		{
			Logger.error(TAG, "appkey参数不能为空");
			callBack.initFaile("appkey参数不能为空");
			removeDecorView();
			return;
		}
		this.appkey = appKey;
		this.mInitCallBack = callBack;
		this.useUpdate = isUseLocalUpdate;
		isIniting = true;
		// Clearing the dialogs makes the show methods build fresh ones for the new activity.
		mLoginDialog = null;
		mRegisterDialog = null;
		// Login state for this key is reset before config loads, so every session check fails
		// until a new login succeeds.
		SessionManager.getInstance().setLoginState(activity, appKey, false);
		if (!loadConfigXml())
		{
			removeDecorView();
			isIniting = false;
			return;
		}
		checkNetworkAndActive();
	}

	boolean useUpdate = false;

	/**
	 * With no network it shows a blocking dialog whose NetworkRetryListener handles the retry;
	 * otherwise it sends the activation request at once.
	 */
	final synchronized void checkNetworkAndActive()
	{
		boolean connected = NetworkUtils.isNetworkAvailable(getActivity());
		if (!connected)
		{
			DeviceUtils.showDialog(getActivity(), "提示", "当前网络不稳定,请检查您的网络设置！", 0, new NetworkRetryListener(this), "确定", null, null, false);
		}
		else
		{
			requestActive();
		}
	}

	void delayInitHandler()
	{
		endTime = System.currentTimeMillis();
		// Pads init to waitTime: an activation that took 1200 ms waits 2300 ms more, and one that
		// took 4000 ms gives -500, which is clamped to 0.
		long interval = waitTime - (endTime - startTime);
		initHandler.sendEmptyMessageDelayed(0, interval > 0 ? interval : 0);
	}

	String getPartner()
	{
		if (null == partner) { return ""; }
		return partner;
	}

	String getReferer()
	{
		if (null == referer) { return ""; }
		return referer;
	}

	String getRole()
	{
		if (null == role) { return ""; }
		return role;
	}
	
	@Override
	public synchronized void login(Activity activity, LoginCallBack loginCallBack)
	{
		if (activity != null)
		{
			mActivity = activity;
		}
		// Replaced even when null, so a null argument clears any earlier login callback.
		mLoginCallBack = loginCallBack;

		// Each call starts a new login thread; nothing stops two from running together.
		LoginThread thread = new LoginThread(this);
		thread.start();
	}

	@Override
	public void logout(Activity activity)
	{
		if (activity != null)
		{
			mActivity = activity;
		}
		// Logout goes through UpdateActivity with the logout type extra; the new-task flag lets it
		// start from any context.
		Intent i = new Intent(getActivity(), UpdateActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra(INTENT_TYPE, INTENT_LOGOUT);
		getActivity().startActivity(i);
	}

	/**
	 * Unlike logout, this releases the SdkManager and clears the session right away, then calls
	 * back on the same thread.
	 */
	@Override
	public void logout2(LogoutCallBack callBack)
	{
		SdkManager.getInstance().release();
		clearSession();
		if (callBack != null)
		{
			mLogoutCallBack = callBack;
			mLogoutCallBack.logoutCallBack();
		}
	}

	void clearSession()
	{
		SessionManager.getInstance().setLoginState(mActivity, getAppkey(), false);
		// After this getActivity returns null until some entry point passes a new activity.
		mActivity = null;
	}

	String getDsid()
	{
		if (dsid == null) { return ""; }
		return dsid;
	}

	String updateInfo;

	String getUpdateInfo()
	{
		return updateInfo;
	}

	LoginCallBack getLoginCallBack()
	{
		return mLoginCallBack;
	}

	RechargeCallBack getRechargeCallBack()
	{
		return mRechargeCallBack;
	}

	LogoutCallBack getLogoutCallBack()
	{
		return mLogoutCallBack;
	}

	Float getMoney()
	{
		return money == null ? 0 : money;
	}

	/**
	 * Uses the dsid and outorderid passed in, not the fields, so recharge can send a record with a
	 * null order id.
	 */
	synchronized void submitPayRecord(Context context, String role, String dsid, String outorderid, String money, String type)
	{
		Integer level;
		String userName;
		// When no user data has been set here, the name and level come from UserCache.
		if (mUserData == null)
		{
			userName = UserCache.getUserData().getUserName();
			level = UserCache.getUserData().getLevel();
		}
		else
		{
			userName = mUserData.getUserName();
			level = mUserData.getLevel();
		}
		int androidId = DeviceUtils.getAndroidId();
		String sessionId = SessionManager.getInstance().getSessionId(context);
		// Signature order is gameid, session id, referer, partner, level, type, dsid and Android
		// id, then the app key; order id, role, name and money are sent but not signed.
		String signSource = getGameid() + sessionId + getReferer() + getPartner() + level + type + dsid + androidId;
		PayParams params = new PayParams(getGameid(), getPartner(), getReferer(), sessionId, type, androidId, dsid, level, userName, outorderid, role, money, DeviceUtils.getStepTime(), DeviceUtils.md5(signSource
				+ appkey));
		NetworkUtils.sendRequest(context, new HttpRequest("https://sy.api.gamesdk.example/sdk/listen/pay.php", context, params, new PayResponseParser()), new PayCallBack(this));
	}

	@Override
	public synchronized void recharge(Activity activity, String dsid, String role, String outorderid, String pext, RechargeCallBack callBack)
	{
		if (activity != null)
		{
			mActivity = activity;
		}
		boolean isLogined = SessionManager.getInstance().isLogined(getActivity(), appkey);
		if (!isLogined)
		{
			Logger.warn(TAG, "您还没有登录或登录失效，不能进行充值，以免造成损失，请重新登陆。");
			DeviceUtils.showToast(activity, "您还没有登录或登录失效，不能进行充值，以免造成损失，请重新登陆。");
			if (callBack != null)
			{
				callBack.rechargeFaile("您还没有登录或登录失效，不能进行充值，以免造成损失，请重新登陆。");
			}
			return;
		}
		this.outorderid = outorderid;
		this.pext = pext;
		this.dsid = dsid;
		this.role = role;
		this.mRechargeCallBack = callBack;
		// A placeholder record with no order id, money "-1" and the first pay type is posted
		// before the selection screen opens.
		submitPayRecord(getActivity(), role, dsid, null, String.valueOf(-1), Constants.payTypes[0]);
		Intent intent = new Intent(getActivity(), RechargeSelectActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(intent);
	}

	@Override
	public synchronized void rechargeByQuota(Activity activity, String dsid, String role, String outorderid, String pext, Float money, RechargeCallBack callBack)
	{
		if (activity != null)
		{
			mActivity = activity;
		}
		boolean isLogined = SessionManager.getInstance().isLogined(getActivity(), appkey);
		if (!isLogined)
		{
			Logger.warn(TAG, "您还没有登录或登录失效，不能进行充值，以免造成损失，请重新登陆。");
			DeviceUtils.showToast(activity, "您还没有登录或登录失效，不能进行充值，以免造成损失，请重新登陆。");
			if (callBack != null)
			{
				callBack.rechargeFaile("您还没有登录或登录失效，不能进行充值，以免造成损失，请重新登陆。");
			}
			return;
		}
		// Accepts 1 up to but not including 1000000: 1 passes and 1000000 fails.
		if (!(money >= 1 && money < 1000000))
		{
			if (callBack != null)
			{
				callBack.rechargeFaile("充值金额须在1到1000000元之间");
			}
			return;
		}
		// Float.toString gives plain decimal form in this range, so a dot is always present.
		// Digits past two are cut, not rounded: 12.345 gives "12.345", with three digits after the
		// dot, and is kept as 12.34; 12.5 is kept as it is.
		String m = money.toString();
		if (m.contains("."))
		{
			if ((m.length() - m.indexOf(".") - 1) > 2)
			{
				this.money = Float.parseFloat(m.substring(0, m.indexOf(".") + 3));
			}
			else
			{
				this.money = Float.parseFloat(m);
			}
		}
		this.outorderid = outorderid;
		this.pext = pext;
		this.dsid = dsid;
		this.role = role;
		this.mRechargeCallBack = callBack;
		submitPayRecord(getActivity(), role, dsid, null, String.valueOf(-1), Constants.payTypes[0]);
		Intent intent = new Intent(getActivity(), RechargeSelectActivity.class);
		// This extra, named after RechargeByQuotaActivity, marks quota mode for the selection
		// screen; plain recharge leaves it out.
		intent.putExtra(RechargeByQuotaActivity.class.getName(), RechargeByQuotaActivity.class.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(intent);
	}

	@Override
	public synchronized void sendServerStatics(Activity activity, String server)
	{
		// A null server becomes an empty string in both the parameters and the signature.
		if (server == null)
		{
			server = "";
		}
		if (activity != null)
		{
			mActivity = activity;
		}
		String userName;
		String level;
		if (mUserData == null)
		{
			userName = UserCache.getUserData().getUserName();
			level = UserCache.getUserData().getLevel().toString();
		}
		else
		{
			userName = mUserData.getUserName();
			level = mUserData.getLevel().toString();
		}
		int androidId = DeviceUtils.getAndroidId();
		String sessionId = SessionManager.getInstance().getSessionId(getActivity());
		// Unlike the pay record, this signature includes the user name and server after the level.
		String signSource = getGameid() + sessionId + getReferer() + getPartner() + level + userName + server + androidId;
		EnterServerParams params = new EnterServerParams(getGameid(), sessionId, getPartner(), getReferer(), level, userName, androidId, server, DeviceUtils.getStepTime(),
				DeviceUtils.md5(signSource + getAppkey()));
		NetworkUtils.sendRequest(getActivity(), new HttpRequest("http://sy.api.gamesdk.example/sdk/ext/enter_server.php", getActivity(), params, new PayResponseParser()), new EnterServerCallBack(this));
	}

	LoginDialog getLoginDialog()
	{
		return mLoginDialog;
	}

	RegisterDialog getRegisterDialog()
	{
		return mRegisterDialog;
	}
}
