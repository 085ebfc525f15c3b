/*
 * Sets up process-wide services when the Android application starts, and holds session state that
 * other code reaches through the static getInstance(). onCreate stores the instance first, then
 * sets up the bridging engine, crash handler, image loader and HTTP core. It then clears the lock
 * pattern when no PIN is saved and registers a screen listener. The user and version objects live
 * here for the whole process. Setting either one also starts BridgingEngine work.
 */
package com.pingan.bank.apps.loan.application;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.frontia.FrontiaApplication;
import com.melvitix.common.utils.LockPatternUtils;
import com.melvitix.common.utils.SharedPrefUtils;
import com.melvitix.common.utils.StringUtils;
import com.melvitix.net.core.CSIIHttpCore;
import com.melvitix.net.core.Debug;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pingan.bank.apps.cejmodule.util.AuthImageDownloader;
import com.pingan.bank.apps.loan.Constancts;
import com.pingan.bank.apps.loan.entity.User;
import com.pingan.bank.apps.loan.entity.VersionEntity;
import com.pingan.bank.apps.loan.utils.ScreenListener;

public class BaseApplication extends FrontiaApplication {
	/**
	 * Stays null until Android calls onCreate, so getInstance() returns null before that point.
	 */
	private static BaseApplication instance = null;
	private User user;
	private LockPatternUtils mLockPatternUtils;
	private ScreenListener mListener = null;
	private VersionEntity versionEntity;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is stored before any other setup, so getInstance() is already non-null for
		// every step that follows in this method.
		instance = this;
		BridgingEngine.init(this.getApplicationContext());

		Debug.debug = false;
		Debug.out("Application", "onCreate");
		CrashHandler crashHandler = CrashHandler.getInstance();
		String version = StringUtils.getVersionName(this
				.getApplicationContext());
		crashHandler.version = version;
		crashHandler.platform = "android";
		crashHandler.packagename = getPackageName();

		crashHandler.init(this.getApplicationContext());

		initImageLoader(this.getApplicationContext());

		CSIIHttpCore.setCerDebugMode(false);


		CSIIHttpCore.setCerFileInAssert("orangebank.com.cn.pem");

		CSIIHttpCore.setCONNECT_TIMEOUT(60);
		CSIIHttpCore.setSO_TIMEOUT(60);


		CSIIHttpCore
				.setBaseUrl(com.pingan.bank.apps.loan.utils.ServerSetting.map("https://app.bank.example/loanbankapp/"));


		CSIIHttpCore.setUserAgent(Constancts.UserAgent);
		CSIIHttpCore.setContext(this.getApplicationContext());

		SharedPrefUtils spu = new SharedPrefUtils(this.getApplicationContext(),
				"pin");

		// Without a stored PIN any saved lock pattern is discarded
		String key = spu.getString("pinpwd", "");
		if (TextUtils.isEmpty(key)) {
			getLockPatternUtils().clearLock();
		}
		mListener = new ScreenListener(this);
		mListener.begin(new ScreenListener.ScreenStateListener() {
					@Override
					public void onUserPresent() {
					}

					@Override
					public void onScreenOn() {
					}

					@Override
					public void onScreenOff() {
						// Only the screen-off callback changes state, and it only ever sets the
						// flag to true; nothing in this class resets it.
						Constancts.isLockScreen = true;
					}
				});
	}

	public User getUser_2() {
		return this.user;
	}

	/**
	 * Setting a non-null user asks the engine to check trade data sync. Setting null, as on
	 * logout, asks it to update the login status if the session timed out.
	 */
	public void setUser(User user) {
		this.user = user;
		if (this.user != null) {
			BridgingEngine.getBE().checkSyncTradeData();
		} else {
			BridgingEngine.getBE().updateLoginStatusIfTimeOut();
		}
	}

	/**
	 * Each call builds a new LockPatternUtils and overwrites the field, so no instance is reused
	 * between calls.
	 */
	public LockPatternUtils getLockPatternUtils() {

		mLockPatternUtils = new LockPatternUtils(this, "");
		return mLockPatternUtils;
	}

	@SuppressWarnings("deprecation")
	public static void initImageLoader(Context context) {
		// Disk cache holds at most 100 files or 50 MiB (50 * 1024 * 1024 bytes), and disk cache
		// extra options use 480x800. Downloads go through AuthImageDownloader on a 3-thread pool
		// in FIFO order.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.diskCacheExtraOptions(480, 800, null)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
				.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
				.imageDownloader(new AuthImageDownloader(context, 1000, 10000))
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	public VersionEntity getVersionEntity() {
		return versionEntity;
	}

	/**
	 * Only a non-null entity triggers a forced base code data fetch; passing null just clears the
	 * field.
	 */
	public void setVersionEntity(VersionEntity versionEntity) {
		this.versionEntity = versionEntity;
		if (this.versionEntity != null)
			BridgingEngine.getBE().getBaseCodeData(true);
	}

}
