/*
 * Payment agent for HMS in-app purchases that also drives game sign-in, anti-addiction checks, the
 * floating buoy window and update checks. The login chain runs initJosApps, then silent sign-in
 * (or the sign-in page), then player info, a server signature check and extra player info. Only a
 * passing server check sets playerSignVerified. pay checks the billing environment, then either
 * buys at once or defers the payment behind that chain through mlistener. Each purchase saves its
 * PayParams to preferences under a random developer payload, so unconsumed purchases found after a
 * later login can be consumed and reissued.
 */
package com.brilavan.pay.huawei.agents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import app.api.base.ExtendedApi;
import app.api.base.GameActivity;
import app.pay.huawei.AccountCheckTask;
import app.pay.huawei.DeviceUtils;
import app.pay.huawei.HuaweiClientHolder;
import app.pay.huawei.NetworkDialogTask;
import app.pay.huawei.RealNameTrackTask;
import pay.util.PayConfigHelper;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.support.hianalytics.HiAnalyticsUtils;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.libPay.Huawei.R;
import com.brilavan.core.common.utils.ThreadUtil;
import com.brilavan.core.common.net.HttpClient;
import com.brilavan.core.common.net.HttpResponse;
import com.brilavan.core.common.utils.CodecUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.PrefsUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.config.GameConfig;
import com.brilavan.pay.manager.BasePayAgent;
import com.brilavan.pay.manager.FeeInfo;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayParams;
import com.brilavan.social.SocialManagerNative;
import com.brilavan.tj.TJManager;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiAgent extends BasePayAgent {
	/**
	 * Callback for the end of the deferred login chain; fetchPlayerExtraInfo calls it once and
	 * then clears it.
	 */
	protected interface LoginListener { //定义接口
        public void onLoginComplete();//定义方法
    }
	public static final String TAG = "pay-huawei";
	/**
	 * Pay type id, pay attribute and fee file name, returned to the base pay manager through the
	 * getters below.
	 */
	public static final int PAYTYPE = 113;
	public static final int PAYATTR = 3;
	public static final String PAYFILE = "feedata_huawei.xml";
	/**
	 * Set true only when the login server accepts the player signature; while it is false, pay
	 * goes through the sign-in chain first. It is package-visible so the listener classes can
	 * reset it.
	 */
	boolean playerSignVerified = false;
	/**
	 * Guard flags that stop these dialogs from stacking; showNetworkDialog also refuses to open
	 * while either one is up.
	 */
	private boolean indulgeDialogShowing;
	private boolean loginFailDialogShowing;
	private AccountAuthService mAccountService;
	/**
	 * Lets the sign-in page path skip the app_login_succ event when silent sign-in has already
	 * sent it.
	 */
	private boolean loginTracked;
	private BuoyClient buoyClient;
	private RealNameTrackTask mLoginPoller;
	private ScheduledExecutorService mLoginExecutor;
	/**
	 * Pending action to run after login. A non-null value also marks that a payment is waiting, so
	 * the failure paths finish payParams only when both this and payParams are set.
	 */
	LoginListener mlistener;
	/**
	 * Lets onResume run init once for an ExtendedApi activity when init was first given some other
	 * context.
	 */
	private boolean initialized;
	private String purchaseToken = "";
	/**
	 * Time in ms of the last accepted pay call, used for a 2-second debounce.
	 */
	long mLastClickTime = 0;
	private boolean floatWindowShowing;
	/**
	 * Each checker task runs on its own single-thread scheduler. The account check starts in init;
	 * the network check starts only after a 7002 init failure.
	 */
	private AccountCheckTask mAccountRunnable = new AccountCheckTask();
	private ScheduledExecutorService mAccountExecutor = Executors.newScheduledThreadPool(1);

	private NetworkDialogTask mLoginChecker = new NetworkDialogTask();
	private ScheduledExecutorService mCheckExecutor = Executors.newScheduledThreadPool(1);

	private AlertDialog mNetworkDialog = null;

	/**
	 * Set by a successful silent sign-in; the network checker dismisses its dialog only once this
	 * is true.
	 */
	private boolean loginSuccess = false;
	/**
	 * Bound to the looper of the thread that builds the agent; notifySocialLoginSuccess and the
	 * delayed init retry are posted here.
	 */
	private Handler mViHandler = new Handler(Looper.myLooper());
	/**
	 * True after JosApps init succeeds; the buoy window is shown only after that.
	 */
	private boolean hmsInitSuccess = false;

	/**
	 * The single payment in flight. Each reporting path calls onPayFinish and then nulls this
	 * field, so a result is reported once.
	 */
	PayParams payParams = null;

	@Override
	public boolean init(Context context) {
		// SDK setup runs only for an ExtendedApi context, but the fee table loads in every case.
		// The method returns whether that table loaded, and calls onInitFinish only when it did.
		boolean isKinetic = context instanceof ExtendedApi;
		LogUtil.i(TAG, "try huaweiagent init: " + isKinetic);
		if (isKinetic) {
			initialized = true;
			initSdk();
			// The buoy client is taken from the core activity, not from the context passed in.
			buoyClient = Games.getBuoyClient(CoreManager.getInstance().getActivity());
			setupDisplayCutout();
			startAccountMonitor();
			LogUtil.i(TAG, "huaweiagent init");
		}
		if (initFeeInfo(context)){
			onInitFinish();
			return true;
		}else{
			return false;
		}
	}

	private void initSdk() {
		LogUtil.d(TAG, "initSDK  ");
		HiAnalyticsUtils.getInstance().enableLog();
		checkUpdate(CoreManager.getInstance().getActivity());
	}

	@Override
	public void pay(Activity activity, PayParams payInfo) {
		// Before init has run, the payment fails at once with result -2.
		if (!isInited()) {
			payInfo.setPayResult(-2);
			onPayFinish(payInfo);
			return;
		}
		// A call within 2000 ms of the last accepted one is dropped with no callback; for example,
		// a tap 1500 ms after the previous one is ignored. PayAfterLoginCallback resets
		// mLastClickTime so that its replay passes.
		if (System.currentTimeMillis() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = System.currentTimeMillis();
		checkBillingEnv(activity, payInfo);

	}

	private void checkBillingEnv(Activity activity, PayParams payInfo) {
		// Asks IAP whether billing works here. Success goes to EnvReadyListener; failure reports
		// the payment as failed with the IAP status code.
		Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
		task.addOnSuccessListener(new EnvReadyListener(this, payInfo, activity))
				.addOnFailureListener(new OnFailureListener() {
					// 获取IsEnvReadyResult失败
					@Override
					public void onFailure(Exception e) {
						if (e instanceof IapApiException) {
							Status status = ((IapApiException) e).getStatus();
							LogUtil.d(TAG, "isBillingSupported OnFailureListener，statusCode："
									+ status.getStatusCode());
							// The payment is reported as failed before any resolution starts, so
							// opening the sign-in page does not retry this payment.
							payInfo.setPayResult(1);
							payInfo.setReason("支付失败");
							payInfo.setReturnCode("" + status.getStatusCode());
							onPayFinish(payInfo);
							// For 60050, logged as not signed in, a resolution page is started and
							// its result returns under request code 4001.
							if (status.getStatusCode() == 60050) {
								LogUtil.d(TAG, "未登录");
								// 引导用户登录，拉起登录页面
								if (status.hasResolution()) {
									try {
										status.startResolutionForResult(activity, 4001);
									} catch (IntentSender.SendIntentException exp) {
									}
								}
							} else if (status.getStatusCode() == 60054) {
								LogUtil.d(TAG, "当前服务地不支持IAP");
							}
						}
					}
				});
	}

	/**
	 * Entry point used by EnvReadyListener once the signature is verified.
	 */
	final void startPurchase(Activity activity, PayParams payInfo) {
		requestPurchaseIntent(activity, payInfo);
	}


	/**
	 * Head of the login chain, re-entered from many failure paths. It initialises JosApps with the
	 * game auth params and an anti-addiction callback. On success it marks HMS ready, shows the
	 * buoy window and starts silent sign-in; on failure it branches on the status code.
	 */
	final void initJosApps(Activity activity) {
		AccountAuthParams mAuthParam = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
		Task<Void> mTask = JosApps.getJosAppsClient(CoreManager.getInstance().getActivity()).init(
				new AppParams(mAuthParam, new AntiAddictionCallback() {

					@Override
					public void onExit() {
						// onExit shows the indulge dialog only when that config flag is on; the
						// dialog's own guard stops duplicates.
						if(PayConfigHelper.isIndulgeEnabled()){
							LogUtil.i(TAG, "The player is underage");
							dismissNetworkDialog();
							showIndulgeDialog(CoreManager.getInstance().getActivity());
						}
					}
				})
		);
		mTask.addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void aVoid) {
				LogUtil.d(TAG, "init success");
				// Must be set before showBuoyWindow, which checks it.
				hmsInitSuccess = true;
				showBuoyWindow();
				gameLogin(CoreManager.getInstance().getActivity());
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				LogUtil.e(TAG, "init failed, " + e.getMessage());
				if (e instanceof ApiException) {
					int errCode = ((ApiException) e).getStatusCode();
					LogUtil.e(TAG, "initSDK fail, status: " + errCode);
					switch (errCode) {
						// For 7002, logged as a network failure: with the more flag on, a network
						// dialog opens and the once-a-second checker retries init when it reports
						// recovery.
						case 7002:
							boolean forceLoginOpen = PayConfigHelper.isMoreEnabled();
							LogUtil.i(TAG, "登录失败，网络异常 = " + forceLoginOpen);
							if(forceLoginOpen){
								showNetworkDialog(CoreManager.getInstance().getActivity());
								startLoginChecker();
							}
							break;
						// 7400 retries init at once.
						case 7400:
							initJosApps(CoreManager.getInstance().getActivity());
							break;
						// 7401 goes straight to the indulge dialog, whose only action closes the
						// app.
						case 7401:
							dismissNetworkDialog();
							showIndulgeDialog(CoreManager.getInstance().getActivity());
							break;
						default:
							// Any other code retries only when the more flag is on; with it off,
							// the login chain stops here.
							if(PayConfigHelper.isMoreEnabled()){
								// Tried again a second later, as the login checker polls, not at once.
								mViHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										initJosApps(CoreManager.getInstance().getActivity());
									}
								}, 1000);
							}
							break;
					}
				}
			}
		});
	}


	/**
	 * Shows a non-cancelable dialog whose only button kills the process. The guard flag stops a
	 * second copy and is reset only in that button's handler.
	 */
	final void showIndulgeDialog(Activity activity){
		if(indulgeDialogShowing){
			return;
		}
		indulgeDialogShowing = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(R.string.indulge_title);
		String userTip = activity.getString(R.string.indulge_tips);
		builder.setMessage(userTip);
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				indulgeDialogShowing = false;
				dialog.dismiss();
				// killProcess ends this process; System.exit follows as a second exit call.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}


	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		boolean isKinetic = activity instanceof ExtendedApi;
		LogUtil.i(TAG, "onResume is inapp = " + isKinetic + "  isExecuteInit = " + initialized);
		// Covers the case where init first ran with a non-ExtendedApi context: the first
		// ExtendedApi activity to resume runs init once.
		if(isKinetic && !initialized){
			LogUtil.i(TAG, "onResume excute huaweiagent init");
			init(activity);
		}
		// Tells the network checker whether a game activity is in the foreground; onPause clears
		// it.
		if (this.mLoginChecker != null) {
			this.mLoginChecker.setOnGameActivity(true);
		}
		LogUtil.i(TAG, "huaweiagent onResume");
		// The buoy toggles only for a GameActivity, and showBuoyWindow still requires HMS init and
		// a false isRestart.
		if (activity instanceof GameActivity) {
			showBuoyWindow();
		}
	}

	@Override
	public void onPause(Activity activity) {
		if (this.mLoginChecker != null) {
			this.mLoginChecker.setOnGameActivity(false);
		}
		if (activity instanceof GameActivity) {
			hideBuoyWindow();
		}
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	private void showBuoyWindow() {
		LogUtil.i(TAG, "----- onResume buoyClient = " + buoyClient + " isHmsInitSuccess = " + hmsInitSuccess + " isShowingFloatWindow = " + floatWindowShowing);
		// The window is shown only after JosApps init, and only when isRestart is false, meaning
		// the current activity is the configured game activity or the launcher activity.
		if (!isRestart() && hmsInitSuccess) {
			if (buoyClient != null) {
				LogUtil.i(TAG, "showFloatWindow");
				floatWindowShowing = true;
				buoyClient.showFloatWindow();
			}
		}
	}

	private void hideBuoyWindow() {
		LogUtil.i(TAG, "----- onPause buoyClient = " + buoyClient);
		if (buoyClient != null) {
			// floatWindowShowing keeps hideFloatWindow from being called for a window that was
			// never shown.
			if (floatWindowShowing) {
				LogUtil.i(TAG, "hideFloatWindow");
				floatWindowShowing = false;
				buoyClient.hideFloatWindow();
			}
		}
	}

	@Override
	public String getFeeInfoFileName() {
		return PAYFILE;
	}

	@Override
	public int getPayAttribute() {
		return PAYATTR;
	}

	@Override
	public int getPayType() {
		return PAYTYPE;
	}

	@Override
	public String getMarketPackage() {
		return "com.huawei.gamebox";
	}

	/**
	 * Builds an account service that asks for profile and authorization code, then tries silent
	 * sign-in. Success starts the post-login work; failure goes to SilentSignInFailureListener,
	 * which may fall back to the sign-in page.
	 */
	private void silentSignIn(Activity activity) {
		// 1. 创建登录请求对象
		AccountAuthParams authHuaweiId = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
		AccountAuthParamsHelper helper = new AccountAuthParamsHelper(authHuaweiId);
		mAccountService = AccountAuthManager.getService(activity, helper
				.setProfile()
				.setAuthorizationCode()
				.createParams());

		// app_login_ui_pop is tracked before every attempt, including retries from the login-fail
		// dialog.
		LogUtil.i(TAG, "-track app_login_ui_pop");
		TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_login_ui_pop");
		// 2. 调用静默登录方法
		Task<AuthAccount> task = mAccountService.silentSignIn();
		// 3. 判断是否回调成功
		task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
			@Override
			public void onSuccess(AuthAccount authAccount) {
				// 成功静默登录
				LogUtil.d(TAG, "silentSignIn success");
				// Set so that a later sign-in page result does not send app_login_succ again.
				loginTracked = true;
				LogUtil.i(TAG, "-track app_login_succ");
				TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_login_succ");
				notifySocialLoginSuccess();
				// loginSuccess lets the network checker close its dialog; the dialog is also
				// closed here directly.
				loginSuccess = true;
				dismissNetworkDialog();
				// Owned purchases are checked after each login so that unconsumed items are
				// consumed and reissued before the player check continues.
				queryOwnedPurchases(activity);
				fetchPlayerInfo(activity, authAccount);
				trackUserInfo();
			}
		});

		// The failure listener keeps this activity for opening the sign-in page.
		task.addOnFailureListener(new SilentSignInFailureListener(this, activity));
	}

	/**
	 * Handles the sign-in page result under request code 8888. Success runs the same post-login
	 * steps as silent sign-in, except that loginSuccess is not set. On failure, the more flag
	 * decides between blocking dialogs and failing any waiting payment. queryPlayerCertification
	 * runs in every case except a null intent, which returns early.
	 */
	private void handleSignInResult(Activity activity, Intent data) {
		try {
			LogUtil.e(TAG, "handleSignInResult");
			if (data == null) {
				LogUtil.e(TAG, "signIn inetnt is null");
				return;
			}
			// 2. 从intent中解析获取授权登录的结果
			Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
			if (authAccountTask.isSuccessful()) {
				AuthAccount authAccount = authAccountTask.getResult();
				String idToken = authAccount.getIdToken();
				LogUtil.d(TAG, "idToken received: " + !TextUtils.isEmpty(idToken));

				LogUtil.e(TAG, "signIn success.");
				LogUtil.e(TAG, "signIn result received");
				if (!loginTracked) {
					loginTracked = true;
					LogUtil.e(TAG, "-track app_login_succ");
					TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_login_succ");
				}
				queryOwnedPurchases(activity);
				notifySocialLoginSuccess();
				fetchPlayerInfo(activity, authAccount);
			} else {
				// 3. 处理授权失败结果, 比如未登录等。
				ApiException e = (ApiException) authAccountTask.getException();
				int errCode = e.getStatusCode();
				LogUtil.e(TAG, "sign in failed : " + errCode);
				// With the more flag on, login is required: each error code opens a blocking
				// dialog or retries init. With it off, the game is still told login succeeded, and
				// any waiting payment fails.
				if(PayConfigHelper.isMoreEnabled()){
					playerSignVerified = false;
					// 7021 shows the exit dialog only when the auth flag is also on; otherwise it
					// ends in the login-fail dialog.
					if (errCode == 7021 && PayConfigHelper.isAuthEnabled()) {
						dismissNetworkDialog();
						showExitDialog("根据国家规定，进入游戏需实名认证。请退出游戏，前往实名认证后再进入游戏");
					} else if(errCode == 7400) {
						initJosApps(CoreManager.getInstance().getActivity());
					}else if(errCode == 7401) {
						dismissNetworkDialog();
						showIndulgeDialog(CoreManager.getInstance().getActivity());
					}else {
						dismissNetworkDialog();
						showLoginFailDialog(activity, "登录失败，请重新登录");
					}
				}else{
					notifySocialLoginSuccess();
					// A payment is failed only when one is waiting for login (listener set) and is
					// still in flight.
					if (mlistener != null && payParams != null) {
						payParams.setPayResult(1);
						payParams.setReason("支付失败");
						payParams.setReturnCode("" + errCode);
						onPayFinish(payParams);
						payParams = null;
					}
				}
			}
		} catch (Exception e) {
			// Any exception while reading the result takes the same split as a failed sign-in,
			// with an empty return code.
			LogUtil.e(TAG, "Failed to convert json from signInResult.");
			if(PayConfigHelper.isMoreEnabled()){
				playerSignVerified = false;
				dismissNetworkDialog();
				showLoginFailDialog(activity, "获取华为用户账号信息失败，请重新登录");
			}else{
				notifySocialLoginSuccess();
				if (mlistener != null) {
					if (payParams != null) {
						payParams.setPayResult(1);
						payParams.setReason("支付失败");
						payParams.setReturnCode("");
						onPayFinish(payParams);
						payParams = null;
					}
				}
			}
		}
		queryPlayerCertification();
	}

	/**
	 * Posts the native login status change to mViHandler's thread. Any Throwable from the native
	 * call is caught and printed there.
	 */
	final void notifySocialLoginSuccess() {
		LogUtil.d(TAG, "socialLoginSuccess   ---------------- ");
		mViHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.currentThread().getName();
					SocialManagerNative.nativeOnLoginStatusChanged(-1, 1);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Interactive fallback to silent sign-in. It asks for an access token rather than an
	 * authorization code, and its result returns through onActivityResult with request code 8888.
	 */
	final void startSignInIntent(Activity activity) {
		try { //使用新接口通过重定向Activity返回,类似返回传值
			AccountAuthParamsHelper authParamsHelper = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME);
			AccountAuthParams authParams = authParamsHelper.setProfile().setAccessToken().createParams();
			mAccountService = AccountAuthManager.getService(activity, authParams);
			Intent data = mAccountService.getSignInIntent();
			activity.startActivityForResult(data, 8888);
			LogUtil.e(TAG, "signInNewWay startActivityForResult");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
		LogUtil.i(TAG, "onActivityResult = " + requestCode);
		// 使用新登录方式通过重定向Activity返回时走这里
		if (requestCode == 8888) {
			handleSignInResult(activity, data);
		} else if (requestCode == 4002) { // 支付
			// A null intent, or no payment in flight, drops the result without any pay callback.
			if (data == null) {
				LogUtil.d(TAG, "data is null");
				return;
			}

			if (payParams == null) {
				LogUtil.d(TAG, "mPayParams is null");
				return;
			}

			PurchaseResultInfo buyResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
			// 支付处理
			// 支付成功：buyResultInfo.getReturnCode会返回0。
			LogUtil.d(TAG, "支付结果: " + buyResultInfo.getReturnCode());
			String developerPayload = null;
			// Return code 0 is success. The token and payload are read from the purchase JSON so
			// the purchase can be consumed and its saved params cleared.
			if (buyResultInfo.getReturnCode() == 0) {
				// 从接口函数返回的InAppPurchaseData中获取用户购买商品的信息
				String inAppPurchaseData = buyResultInfo.getInAppPurchaseData();

				// 获取签名数据
				String inAppDataSignature = buyResultInfo.getInAppDataSignature();
				LogUtil.d(TAG, "buyResultInfo.getInAppPurchaseData(): " + inAppPurchaseData);

				try {
					// A parse failure is only printed; the server post and consume below still
					// run.
					JSONObject inAppPurchaseDataJson = new JSONObject(inAppPurchaseData);
					purchaseToken = inAppPurchaseDataJson.getString("purchaseToken");
					developerPayload = inAppPurchaseDataJson.getString("developerPayload");
					LogUtil.d(TAG, "purchaseToken received");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The order is posted to the server on a background thread and the payment is
				// marked as success now. onPayFinish waits until the consume succeeds, because
				// isPay is true.
				postOrderToServer(buyResultInfo, inAppDataSignature);
				payParams.setPayResult(0);
				payParams.setReason("支付成功");
				payParams.setReturnCode("" + buyResultInfo.getReturnCode());
				consumePurchase(purchaseToken, developerPayload, activity, payParams, true);
			} else {
				// Any nonzero code reports the payment as failed with that code and clears it.
				LogUtil.d(TAG, "game pay: onResult: pay fail=" + buyResultInfo.getReturnCode());
				if(payParams != null) {
					payParams.setPayResult(1);
					payParams.setReason("支付失败");
					payParams.setReturnCode("" + buyResultInfo.getReturnCode());
					onPayFinish(payParams);
					payParams = null;
				}
			}
		}
	}

	private void gameLogin(Activity activity) {
		LogUtil.d(TAG, "game login: begin");
		silentSignIn(activity);
	}

	/**
	 * Lists owned consumable purchases (price type 0). Each one is consumed and reissued to the
	 * game, with its PayParams rebuilt from the payload-keyed preferences or, failing that, from
	 * the fee table by product id.
	 */
	private void queryOwnedPurchases(Activity activity) {
		LogUtil.d(TAG, "getPurchases start");
		OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
		ownedPurchasesReq.setPriceType(0);
		Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);

		// 获取用户的持有消耗型商品和非消耗型商品的信息
		task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
			@Override
			public void onSuccess(OwnedPurchasesResult result) {
				// 获取查询到的已购商品数据
				if ((result != null) && (result.getInAppPurchaseDataList() != null)) {
					for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
						String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
						String inAppSignature = result.getInAppSignature().get(i);
						//InAppPurchaseData是商品信息的JSON格式，解析如下是获取具体字段值的示例
						try {
							InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
							int purchaseState = inAppPurchaseDataBean.getPurchaseState();
						} catch (JSONException e) {
						}
					}
				}
				if (result != null) {
                    LogUtil.d(TAG, "getPurchases getItemList:" + result.getItemList().toString());
					if (result.getInAppPurchaseDataList() != null) {
						LogUtil.d(TAG, "getPurchases getInAppPurchaseDataList:" + result.getInAppPurchaseDataList().toString());
						for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
							String inAppPurchaseDataStr = result.getInAppPurchaseDataList().get(i);
							LogUtil.d(TAG, "getPurchases dataJson:" + inAppPurchaseDataStr);
							try {
								InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(inAppPurchaseDataStr);
								String developerPayload = inAppPurchaseData.getDeveloperPayload();
								String purchaseToken = inAppPurchaseData.getPurchaseToken();
								// Saved params exist only for purchases made through
								// requestPurchaseIntent whose consume has not completed, because
								// clearPayParams removes them after a consume.
								PayParams payInfo = loadPayParams(developerPayload);
								if (payInfo == null) {
									payInfo = null;
									// Without saved params, the first fee item whose code equals
									// the product id rebuilds the payment as a success. For
									// example, a product id "X" that matches a fee item with code
									// "X" takes that item's id, price and description.
									for (FeeInfo.FeeItem entry : mFeeInfo.getFeeItems()) {
										String key = entry.getCode();
										if (TextUtils.equals(inAppPurchaseData.getProductId(), key)) {
											payInfo = new PayParams();
											payInfo.setId(entry.getId());
											payInfo.setCode(key);
											payInfo.setPrice(entry.getPrice());
											payInfo.setDesc(entry.getDesc());
											payInfo.setPayResult(0);
											payInfo.setReturnCode("" + result.getReturnCode());
											break;
										}
									}
									// With no matching fee item, the purchase is still consumed
									// but reissued as a failure that carries only the product id.
									if (payInfo == null) {
										payInfo = new PayParams();
										payInfo.setCode(inAppPurchaseData.getProductId());
										payInfo.setPayResult(1);
										payInfo.setReason("支付失败");
										payInfo.setReturnCode("" + result.getReturnCode());
									}
									// isPay false sends the consume success to
									// PayManager.reissuePay instead of onPayFinish, leaving the
									// in-flight payParams untouched.
									consumePurchase(purchaseToken, developerPayload, activity, payInfo, false);
								} else {
									LogUtil.d(TAG, "发放对应商品");
									payInfo.setPayResult(0);
									payInfo.setReturnCode("" + result.getReturnCode());
									consumePurchase(purchaseToken, developerPayload, activity, payInfo, false);
								}
							} catch (JSONException e) {
								e.printStackTrace();  //异常处理
							}
						}
					}
				}
			}

		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				if (e instanceof IapApiException) {
					IapApiException apiException = (IapApiException) e;
					com.huawei.hms.support.api.client.Status status = apiException.getStatus();
					int returnCode = apiException.getStatusCode();
				}
			}
		});
	}

	/**
	 * Consumes a purchase token. On success it either finishes the in-flight payment (isPay) or
	 * reissues payparam, and then deletes the preferences saved under developerPayload. On failure
	 * it only logs, so the saved params remain and the next owned-purchase query finds the
	 * purchase again.
	 */
	private void consumePurchase(String purchaseToken, String developerPayload, Activity activity, PayParams payparam, boolean isPay) {
		ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
		req.setPurchaseToken(purchaseToken);
		req.setDeveloperChallenge("success");

		Task<ConsumeOwnedPurchaseResult> consumeTask = Iap.getIapClient(activity).consumeOwnedPurchase(req);
		consumeTask.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
			// onSuccess
			@Override
			public void onSuccess(ConsumeOwnedPurchaseResult result) {
				// 消耗成功
				if (result != null) {
					LogUtil.d(TAG, "consumePurchase code " + result.getReturnCode());
				}
				if (isPay) {
					LogUtil.d(TAG, "consumePurchase isPay =" + isPay);
					// For isPay the payParams field is finished rather than the argument; on the
					// purchase path both are the same object.
					if(payParams != null) {
						onPayFinish(payParams);
						payParams = null;
					}
				} else {
					LogUtil.d(TAG, "consumePurchase 补发 " + String.valueOf(payparam));
					if(payparam != null) {
						PayManager.getInstance().reissuePay(payparam);
					}
				}

				// Runs on both branches. A null payload gives the key "payparams_null", following
				// Java string concatenation.
				clearPayParams(developerPayload);
			}
		}).addOnFailureListener(new OnFailureListener() {
			// onFailure
			@Override
			public void onFailure(Exception e) {
				if (e instanceof IapApiException) {
					IapApiException iapApiException = (IapApiException) e;
					int returnCode = iapApiException.getStatus().getStatusCode();
					LogUtil.e(TAG, "consumePurchase错误码：" + returnCode);
				}
			}
		});
	}

	private void requestPurchaseIntent(Activity activity, PayParams payInfo) {
		// The payload is the current time in ms followed by a random double in the range 0 to
		// 1000. For example, time 5000 and random 12.5 give "500012.5". The payload keys the saved
		// params.
		String developerPayload = System.currentTimeMillis() + "" + Math.random() * 1000;
		PurchaseIntentReq req = new PurchaseIntentReq();
		req.setProductId(payInfo.getCode());
		req.setPriceType(0); //0: consumable
		req.setDeveloperPayload(developerPayload);
		Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
		task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
			@Override
			public void onSuccess(PurchaseIntentResult result) {
				// 获取创建商品购买订单的返回结果
				if (result != null) {
					com.huawei.hms.support.api.client.Status status = result.getStatus();
					LogUtil.d(TAG, "getBuyIntent"+status.getStatusCode() + " " + status.getStatusMessage());
					// 拉起支付页面
					try {
						// payParams is set and saved before the purchase page opens, so both
						// onActivityResult and a later owned-purchase recovery can find it. If the
						// page fails to open, the saved copy is removed.
						payParams = payInfo;
						savePayParams(developerPayload, payParams);
						status.startResolutionForResult(activity, 4002);
					} catch (IntentSender.SendIntentException exp) {
						clearPayParams(developerPayload);
						exp.printStackTrace();
					}
				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				if (e instanceof IapApiException) {
					com.huawei.hms.support.api.client.Status status = ((IapApiException) e).getStatus();
					// These branches only log or open a page (sign-in for 60050, the agreement
					// page under request code 60055); no pay result is reported on this path.
					if (status.getStatusCode() == 60050) {
						LogUtil.d(TAG, "未登录");
						// 引导用户登录，拉起登录页面
						if (status.hasResolution()) {
							try {
								status.startResolutionForResult(activity, 4001);
							} catch (IntentSender.SendIntentException exp) {

							}
						}
					} else if (status.getStatusCode() == 60051) {
						LogUtil.d(TAG, "已拥有该商品");
					} else if (status.getStatusCode() == 60055) {
						LogUtil.d(TAG, "拉起华为支付协议页面");
						if (status.hasResolution()) {
							try {
								status.startResolutionForResult(activity, 60055);
							} catch (IntentSender.SendIntentException exp) {

							}
						}
					} else {
						LogUtil.d(TAG, "getBuyIntent错误码：" + status.getStatusCode());
					}
				}
			}
		});
	}

	/**
	 * Writes each param as a string into a preferences file named "payparams_" plus the payload.
	 * commit writes synchronously, so the record exists before the purchase page opens.
	 */
	private void savePayParams(String developerPayload, PayParams payParams) {
		Map<String, String> info = PayParams.toMap(payParams);
		SharedPreferences sp = CoreManager.getInstance().getContext()
				.getSharedPreferences("payparams_" + developerPayload, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		for (Map.Entry<String, String> entry : info.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	/**
	 * Empties the preferences, then also deletes the backing file from the app's shared_prefs
	 * directory, whose path is built from the package name.
	 */
	private void clearPayParams(String developerPayload) {
		SharedPreferences sp = CoreManager.getInstance().getContext()
				.getSharedPreferences("payparams_" + developerPayload, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
		File src = new File("/data/data/" + Utils.get_package_name() + "/shared_prefs", "payparams_" + developerPayload);
		if (src.exists()) {
			src.delete();
		}

	}

	/**
	 * Returns null when the preferences hold no entries; queryOwnedPurchases relies on this to
	 * tell a saved purchase from one that must be matched through the fee table.
	 */
	private PayParams loadPayParams(String developerPayload) {
		SharedPreferences sp = CoreManager.getInstance().getContext()
				.getSharedPreferences("payparams_" + developerPayload, Context.MODE_PRIVATE);
		Map<String, ?> data = sp.getAll();
		@SuppressWarnings("unchecked")
		Map<String, String> dataMap = new HashMap<String, String>((Map<String, String>) data);
		PayParams payParams = null;
		if (dataMap.size() > 0) {
			payParams = new PayParams(dataMap);
		}
		return payParams;
	}

	/**
	 * Sends the project and app ids, device id, package, purchase data, signature and order id to
	 * the payment callback endpoint on a new thread, encoded with CodecUtil. The response is only
	 * logged and does not change the pay result.
	 */
	private void postOrderToServer(PurchaseResultInfo buyResultInfo, String inAppDataSignature) {
		JSONObject params = new JSONObject();
		try {
			params.put("pid", Utils.get_prjid());
			params.put("appid", Utils.get_appid());
			params.put("imei", Utils.get_imei());
			params.put("package", Utils.get_package_name());
			params.put("inAppPurchaseData", buyResultInfo.getInAppPurchaseData());
			params.put("inAppDataSignature", inAppDataSignature);
			// Relies on onActivityResult having checked that payParams is not null.
			params.put("orderid", payParams.getOrderId());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String encyDataStr = CodecUtil.encode(params.toString());
		final Map<String, Object> map = new HashMap<>();
		map.put("content", encyDataStr);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient http = new HttpClient();
				String url = "https://pay.example/huawei/pay/v2/callback";
				http.post(url, map,
						new HttpClient.RequestCallback() {
							@Override
							public void onFinish(HttpResponse response) {
								LogUtil.i(TAG, "postOrderInfo2Server onRequestFinish");
								if (response != null) {
									LogUtil.i(TAG, "response =" + response.getBody().toString());
								}
							}
						});
			}
		});
		t.start();
	}


	/**
	 * Runs only when HuaweiClientHolder reports a connection; a null info or a null status skips
	 * processAdult.
	 */
	private void queryPlayerCertification() {
		boolean isConnected = HuaweiClientHolder.getInstance().isConnected();
		LogUtil.i(TAG, "queryAccount connected = " + isConnected);
		if(!isConnected){
			return;
		}
		PendingResult<PlayerCertificationInfo> pendingResult = HuaweiGame.HuaweiGameApi
				.getPlayerCertificationInfo(HuaweiClientHolder.getInstance().getApiClient());
		pendingResult.setResultCallback(new ResultCallback<PlayerCertificationInfo>() {
			@Override
			public void onResult(PlayerCertificationInfo playerCertificationInfo) {
				if (playerCertificationInfo == null) {
					return;
				}
				Status status = playerCertificationInfo.getStatus();
				if (status == null) {
					return;
				}
				processAdult(playerCertificationInfo);
			}
		});
	}

	/**
	 * Runs during init. When the update result carries ApkUpgradeInfo, the SDK's non-forced update
	 * dialog is shown; the other callbacks only log.
	 */
	private void checkUpdate(Activity activity) {
		LogUtil.d(TAG, "检查游戏更新 | checkUpdate");
		JosApps.getAppUpdateClient(activity).checkAppUpdate(activity,new CheckUpdateCallBack() {
			@Override
			public void onUpdateInfo(Intent intent) {
				if (intent != null) {
					int status = intent.getIntExtra("status", -1);
					int rtnCode = intent.getIntExtra("failcause", -1);
					String rtnMessage = intent.getStringExtra("failreason");
					Serializable info = intent.getSerializableExtra("updatesdk_update_info");
					if (info instanceof ApkUpgradeInfo) {
						LogUtil.d(TAG, "checkupdate success");
						showUpdateDialog((ApkUpgradeInfo) info, activity, false);
					}
					LogUtil.d(TAG, "onUpdateInfo status: " + status + ", rtnCode: " + rtnCode + ", rtnMessage: " + rtnMessage);
				}
			}

			@Override
			public void onMarketInstallInfo(Intent intent) {
				LogUtil.d(TAG, "AppGallery is not installed");
			}

			@Override
			public void onMarketStoreError(int responseCode) {
				LogUtil.d(TAG, "checkupdate failed, onMarketStoreError, status: " + responseCode);
			}

			@Override
			public void onUpdateStoreError(int responseCode) {
				LogUtil.d(TAG, "checkupdate failed, onUpdateStoreError, status: " + responseCode);
			}
		});
	}

	private void showUpdateDialog(ApkUpgradeInfo info, Activity activity, boolean isForce) {
		// isForce: 是否强制升级
		JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, info, isForce);
		LogUtil.d(TAG, "checkUpdatePop success");
	}

	/**
	 * Does nothing when no network dialog exists or it is already hidden, so any failure path can
	 * call it.
	 */
	final void dismissNetworkDialog() {
		if (mNetworkDialog != null && mNetworkDialog.isShowing()) {
			LogUtil.i(TAG, "handleSignInResult: login fail,show login dialog,close netdialog");
			mNetworkDialog.dismiss();
		}
	}

	/**
	 * Lazily creates the real-name polling task and its executor, then schedules the task every
	 * second with no initial delay. Each call adds another schedule for the same task and hands
	 * the newest future to it.
	 */
	final void startAccountPolling() {
		if (mLoginPoller == null) {
			mLoginPoller = new RealNameTrackTask();
		}
		if (mLoginExecutor == null) {
			mLoginExecutor = Executors.newScheduledThreadPool(1);
		}
		ScheduledFuture future = mLoginExecutor.scheduleWithFixedDelay(mLoginPoller, 0, 1, TimeUnit.SECONDS);
		mLoginPoller.setTrackFuture(future);
	}

	/**
	 * Connects the client holder, then polls AccountCheckTask every 200 ms starting at once. The
	 * MMC listener marks the channel as received on that task. When the task reports a result,
	 * handleDirectLogin may start the login chain, unless isRestart is true.
	 */
	private void startAccountMonitor() {
		final Activity activity = CoreManager.getInstance().getActivity();
		HuaweiClientHolder.getInstance().connect(activity);
		CoreManager.getInstance().addMmcListener(new CoreManager.MmcListener() {
			@Override
			public void onResult(int result) {
				LogUtil.i(TAG, "addMMCListener  = " + result);
				mAccountRunnable.setReceivedMmcChannel(true);
			}
		});
		mAccountRunnable.setResultListener(new AccountCheckTask.CheckResultListener() {
			@Override
			public void onResult(boolean directAuth) {
				LogUtil.i(TAG, "mAccountRunnable direct login = " + directAuth);
				if(!isRestart()){
					handleDirectLogin(directAuth, activity);
				}
			}
		});
		ScheduledFuture future = mAccountExecutor.scheduleWithFixedDelay(mAccountRunnable, 0, 200, TimeUnit.MILLISECONDS);
		mAccountRunnable.setCheckFuture(future);
	}

	/**
	 * Non-cancelable notice whose only button kills the process.
	 */
	private void showExitDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(CoreManager.getInstance().getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("通知");
		builder.setMessage(msg);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Installs a recovered listener and polls NetworkDialogTask every 1000 ms. On recovery, the
	 * display cutout setup is reposted to the main thread and the dialog closes only if login has
	 * already succeeded. With the more flag on, init is also retried.
	 */
	private void startLoginChecker() {
		mLoginChecker.setRecoveredListener(new NetworkDialogTask.NetworkRecoveredListener() {
			@Override
			public void onRecovered() {
				if (mNetworkDialog != null) {
					LogUtil.i(TAG, "isLoginSuccess = " + loginSuccess);
					ThreadUtil.getMainHandler().post(new Runnable() {

						@Override
						public void run() {
							setupDisplayCutout();
						}
					});
					if (loginSuccess) {
						mNetworkDialog.dismiss();
					}
				}
				boolean forceLoginOpen = PayConfigHelper.isMoreEnabled();
				LogUtil.i(TAG, "onResult forceLoginOpen = " + forceLoginOpen);
				if(forceLoginOpen){
					initJosApps(CoreManager.getInstance().getActivity());
				}
			}
		});
		ScheduledFuture future = mCheckExecutor.scheduleWithFixedDelay(mLoginChecker, 0, 1000, TimeUnit.MILLISECONDS);
		mLoginChecker.setCheckFuture(future);
		// The task receives the dialog that showNetworkDialog has just created on the 7002 path.
		mLoginChecker.setDialog(mNetworkDialog);
	}

	/**
	 * Reads the adult and real-name status stored by processAdult, using "-1" when unset, and
	 * sends them in app_userinfo_post; sex is always sent as "-1".
	 */
	private void trackUserInfo() {
		String isAdult = PrefsUtil.getString("huawei_account_adult_status", "-1");
		String isAuth = PrefsUtil.getString("huawei_account_realname_status", "-1");
		HashMap<String, String> trackInfo = new HashMap<>();
		trackInfo.put("realname", isAuth);
		trackInfo.put("adult", isAdult);
		trackInfo.put("sex", "-1");
		LogUtil.i(TAG, "-track app_userinfo_post");
		TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_userinfo_post", trackInfo);
	}

	/**
	 * Returns the class name of the first launcher activity of the package, or null when the
	 * package is not found; every match is logged first.
	 */
	private String getLauncherActivity(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return null;
		}
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(packageInfo.packageName);
		List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
		Iterator<ResolveInfo> iterator = resolveInfos.iterator();
		while (iterator.hasNext()) {
			LogUtil.i(TAG, "resolveInfo:" + iterator.next());
		}
		ResolveInfo resolveInfo = resolveInfos.iterator().next();
		if (resolveInfo != null) {
			ActivityInfo activityInfo = resolveInfo.activityInfo;
			return activityInfo.name;
		}
		return null;
	}

	/**
	 * True when the current core activity is neither the configured game activity nor the launcher
	 * activity. For example, game activity "A", launcher "L" and current "B" give true. In that
	 * case the buoy window and direct login are skipped.
	 */
	private boolean isRestart() {
		String gameActivity = GameConfig.getInstance().getGameActivity();
		Activity activity = CoreManager.getInstance().getActivity();
		String launcherActivity = getLauncherActivity(activity, activity.getPackageName());
		String activityName = activity.getClass().getName();
		LogUtil.i(TAG, "isRestart: openActivity = " + gameActivity + " simpleName = " + activityName + " launchName = " + launcherActivity);
		boolean isReloadApplication = (gameActivity.equals(activityName) || launcherActivity.equals(activityName));
		LogUtil.i(TAG, "isReloadApplication: " + isReloadApplication);
		return !isReloadApplication;
	}

	/**
	 * On notched screens from Android P on, lets the window extend into the short-edge cutout. It
	 * then applies GameConfig's window setup and the notch flag. It runs again after a network
	 * recovery.
	 */
	private void setupDisplayCutout() {
		Window mWindow = CoreManager.getInstance().getActivity().getWindow();
		boolean hasNotch = DeviceUtils.hasNotch(CoreManager.getInstance().getContext());
		LogUtil.i(TAG, "hasNotchInScreen = " + hasNotch);
		if (hasNotch) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WindowManager.LayoutParams lp = mWindow.getAttributes();
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				mWindow.setAttributes(lp);
			}
		}
		GameConfig.getInstance().initWindow(CoreManager.getInstance().getActivity());
		DeviceUtils.addNotchSupportFlag(mWindow);
	}

	/**
	 * Opens only when no network, indulge or login-fail dialog is showing. Its single button opens
	 * system settings without closing the dialog, so the dialog stays until dismissNetworkDialog
	 * or the checker closes it.
	 */
	private void showNetworkDialog(Activity activity) {
		LogUtil.i(TAG, "indulgeDialogShowing = " + indulgeDialogShowing + " inLoginFailDialogShowing = " + loginFailDialogShowing);
		if ((mNetworkDialog != null && mNetworkDialog.isShowing()) || indulgeDialogShowing || loginFailDialogShowing) {
			LogUtil.i(TAG, "mNetworkDialog showing");
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(R.string.network_title);
		builder.setMessage(R.string.network_tips);
		builder.setNegativeButton(R.string.network_open, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 跳转到系统设置界面
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				activity.startActivity(intent);
			}
		});
		mNetworkDialog = builder.create();
		if (mNetworkDialog == null) {
			return;
		}
		mNetworkDialog.setCancelable(false);
		mNetworkDialog.show();
	}

	/**
	 * Maps hasAdault to the two stored status strings. 1 gives adult "1" and real-name "1"; 0
	 * gives adult "0", real-name "1" and an anti-addiction event; -1 gives "-1" and "0"; anything
	 * else gives "-1" and "-1". Status 7001 then overrides both to "-1" and skips trackUserInfo.
	 */
	private void processAdult(PlayerCertificationInfo playerCertificationInfo) {
		int adult = playerCertificationInfo.hasAdault();
		int statusCode = playerCertificationInfo.getStatus().getStatusCode();
		LogUtil.i(TAG, "processAdult account hasAdult = " + adult);
		LogUtil.i(TAG, "processAdult account statusCode = " + statusCode);
		switch (adult) {
			case 0:
				if (statusCode != 7001) {
					PrefsUtil.putString("huawei_account_adult_status", "0");
					PrefsUtil.putString("huawei_account_realname_status", "1");
					// playable is the inverse of the clogin flag; for example, with the flag off,
					// playable is sent as "1".
					boolean playable = !PayConfigHelper.isCloginEnabled();
					HashMap<String, String> trackInfo = new HashMap<String, String>();
					trackInfo.put("playable", String.valueOf(playable ? 1 : 0));
					LogUtil.i(TAG, "-track app_antiaddiction_pop");
					TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_antiaddiction_pop", trackInfo);
				}
				break;
			case 1:
				PrefsUtil.putString("huawei_account_adult_status", "1");
				PrefsUtil.putString("huawei_account_realname_status", "1");
				break;
			case -1:
				PrefsUtil.putString("huawei_account_adult_status", "-1");
				PrefsUtil.putString("huawei_account_realname_status", "0");
				break;
			default:
				PrefsUtil.putString("huawei_account_adult_status", "-1");
				PrefsUtil.putString("huawei_account_realname_status", "-1");
				break;
		}
		if (statusCode == 7001) {
			PrefsUtil.putString("huawei_account_adult_status", "-1");
			PrefsUtil.putString("huawei_account_realname_status", "-1");
		} else {
			trackUserInfo();
		}
	}
	
	/**
	 * Fetches the current player and passes it to verifyLoginWithServer. Failures split on the
	 * more flag as in handleSignInResult, except that here 7025 opens the indulge dialog.
	 */
	private void fetchPlayerInfo(Activity activity, AuthAccount authAccount) {
		Task<Player> task = Games.getPlayersClient(activity).getGamePlayer(true);
		task.addOnSuccessListener(new OnSuccessListener<Player>() {
			@Override
			public void onSuccess(Player player) {
				LogUtil.d(TAG, "getPlayerInfo Success, player info: " + player.toString());
				verifyLoginWithServer(player, activity);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				if (e instanceof ApiException) {
					ApiException apiException = (ApiException) e;
					int statusCode = apiException.getStatusCode();
					LogUtil.e(TAG, "getPlayerInfo failed, status: " + statusCode);
					if(PayConfigHelper.isMoreEnabled()){
						playerSignVerified = false;
						if (statusCode == 7021 && PayConfigHelper.isAuthEnabled()) {
							dismissNetworkDialog();
							showExitDialog("根据国家规定，进入游戏需实名认证。请退出游戏，前往实名认证后再进入游戏");
						} else if (statusCode == 7025) {
							dismissNetworkDialog();
							showIndulgeDialog(CoreManager.getInstance().getActivity());
						} else {
							dismissNetworkDialog();
							showLoginFailDialog(activity,"登录失败，请重新登录");
						}
					}else{
						notifySocialLoginSuccess();
						if (mlistener != null && payParams != null) {
							payParams.setPayResult(1);
							payParams.setReason("支付失败");
							payParams.setReturnCode("" + statusCode);
							onPayFinish(payParams);
							payParams = null;
						}
					}
				}
			}
		});
	}


	/**
	 * Non-cancelable dialog whose button clears the guard and reruns gameLogin, which is silent
	 * sign-in and not JosApps init.
	 */
	private final void showLoginFailDialog(Activity activity, String message){
		if(loginFailDialogShowing){
			return;
		}
		loginFailDialogShowing = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setNegativeButton("登录", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				loginFailDialogShowing = false;
				gameLogin(activity);
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Replaces any earlier listener, so only one deferred payment can wait at a time.
	 */
	final void setLoginListener(LoginListener listener){
		mlistener = listener;
	}
	/**
	 * Final step of the login chain. On success it runs and clears mlistener, which replays a
	 * deferred payment. On failure, a waiting payment fails, unless 7021 with the auth flag on
	 * forces the exit dialog.
	 */
	private void fetchPlayerExtraInfo(Activity activity){
		Task<PlayerExtraInfo> task = Games.getPlayersClient(activity).getPlayerExtraInfo(null);
		task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
			@Override
			public void onSuccess(PlayerExtraInfo result) {
				if (result != null) {
					LogUtil.i(TAG, "IsRealName: " + result.getIsRealName() + ", IsAdult: " + result.getIsAdult()
							+ ", PlayerId: " + result.getOpenId() + ", PlayerDuration: " + result.getPlayerDuration());
				} else {
					LogUtil.i(TAG, "Player extra info is empty.");
				}
				if(mlistener != null) {
					mlistener.onLoginComplete();
					mlistener = null;
				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				if (e instanceof ApiException) {
					ApiException apiException = (ApiException) e;
					int rtnCode = apiException.getStatusCode();
					String msg = "rtnCode:" + rtnCode;
					LogUtil.i(TAG, "currentPlayerInfoAndCheckLogin failed："+ msg);
					if(rtnCode == 7021 && PayConfigHelper.isAuthEnabled()){
						dismissNetworkDialog();
						showExitDialog("根据国家规定，进入游戏需实名认证。请退出游戏，前往实名认证后再进入游戏");
					}else {
						if(mlistener != null && payParams != null) {
							payParams.setPayResult(1);
							payParams.setReason("支付失败");
							payParams.setReturnCode("" + rtnCode);
							onPayFinish(payParams);
							payParams = null;
						}
					}
				}
			}
		});
	}
	/**
	 * In the background, sends player id, encoded signature, sign timestamp, level, app id and
	 * package to the login-auth server. On the main thread, rtnCode 0 counts as a valid signature;
	 * only that case sets playerSignVerified and continues to fetchPlayerExtraInfo. A failure
	 * shows the login-fail dialog only when the more flag is on; otherwise the chain stops here.
	 */
	private void verifyLoginWithServer(Player player, final Activity activity){
		new AsyncTask<Void, Void, String>() {
			@Override
			@SuppressLint("StaticFieldLeak")
			protected String doInBackground(Void... params) {
				String playerId = player.getPlayerId();
				String playerSign = player.getPlayerSign();
				long playerLevel = player.getLevel();
				String openId = player.getOpenId();
				String server = "https://cfg.example/hwLoginAuth/v3";
				String encodePlayerSign = CodecUtil.encode(playerSign);
				String urlStr = server + "?" + "ts=" + player.getSignTs() + "&playerId=" + playerId +
						"&playerSSign=" + encodePlayerSign + "&playerLevel=" + playerLevel +
						"&appid=" + Utils.get_appid() + "&package=" + Utils.get_package_name();
				HttpClient http = new HttpClient();
				String loginResult = http.get(urlStr).getBody();
				LogUtil.i(TAG, "url------" + urlStr);
				LogUtil.i(TAG, "loginResult------" + loginResult);
				return loginResult;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					JSONObject loginResult = new JSONObject(result);
					boolean forceLoginOpen = PayConfigHelper.isMoreEnabled();
					String forceLogin = forceLoginOpen?"强制登录开启":"强制登录未开启";
					// optInt returns 0 for a missing key, so a JSON body without rtnCode counts as
					// a pass.
					if(loginResult.optInt("rtnCode") == 0){
						LogUtil.e(TAG, "签名校验成功" + forceLogin);
					}else{
						LogUtil.e(TAG, "签名校验失败" + forceLogin);
					}
					if (loginResult.optInt("rtnCode") != 0) {
						if(forceLoginOpen){
							LogUtil.e(TAG, "sign in failed");
							playerSignVerified = false;
							dismissNetworkDialog();
							showLoginFailDialog(activity, "登录校验失败，请重新登录");
						}
					} else {
						playerSignVerified = true;
						LogUtil.e(TAG, "onPostExecute onSuccess" + playerSignVerified);
						fetchPlayerExtraInfo(activity);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// No JSON (an empty body when the request failed) is a failed check.
					if (PayConfigHelper.isMoreEnabled()) {
						playerSignVerified = false;
						dismissNetworkDialog();
						showLoginFailDialog(activity, "登录校验失败，请重新登录");
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Starts the login chain when the account check reports a direct login, or otherwise only when
	 * the clogin flag is on.
	 */
	private void handleDirectLogin(boolean isDirectLogin, Activity activity) {
	    if (isDirectLogin) {
            initJosApps(activity);
        } else {
            boolean cloginOpen = PayConfigHelper.isCloginEnabled();
            if (cloginOpen){
                initJosApps(activity);
            }
        }
	}
}
