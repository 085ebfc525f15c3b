/*
 * Gives every subclass screen a shared base: a title bar plus content frame, image loading,
 * preferences, an event log manager, and bitmap helpers that decode with downsampling, read EXIF
 * rotation and save rotated JPEGs. Each lifecycle callback calls super first, then a matching
 * overridable hook ending in "Equally" inside a try, so a BaseException or any other exception
 * thrown by the hook reaches handleException instead of crashing the activity. onCreate registers
 * a logout receiver that finishes the activity, and onDestroy unregisters it and releases the
 * database helper. The _isActive flag tracks returns from background: onStop clears it when the
 * process is no longer foreground, onActivityResult sets it, and onResume sets it back.
 */
package com.pingan.bank.apps.cejmodule;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.gardarel.log.transaction.log.manager.ILogManager;
import com.gardarel.log.transaction.log.manager.LogManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingan.bank.apps.cejmodule.base.IBackendDetect;
import com.pingan.bank.apps.cejmodule.base.ISaftyDialog;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.dao.GesturePasswordDao;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.helper.DatabaseHelper;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.fragment.Login.LoginMainFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 异常处理的框架基类：可以处理在onCreate或其他系统回调耗时操作的异常 在各个生命周期使用这些以Equally结尾的方法
 * 
 */
public class PABaseActivity extends FragmentActivity implements
		IBackendDetect,ISaftyDialog {
	/**
	 * Request code 0xFFF (4095) used by the startActivity override, so every plain launch comes
	 * back through onActivityResult; subclasses can recognise such results by this code.
	 */
	public final int NO_SPECIFY_RESULT_HANDLE = 0xFFF;

	/**
	 * Acquired lazily by onResumeEqually or getHelper, and released and nulled in onDestroy, so
	 * each activity holds at most one reference from OpenHelperManager at a time.
	 */
	private DatabaseHelper mDatabaseHelper;
	/**
	 * Both layouts are assigned in initTitleContent during onCreate; all title and content setters
	 * below dereference them, so they must not run before super.onCreate.
	 */
	protected LinearLayout mTitleLayout;
	protected FrameLayout mContentLayout;
	protected LayoutInflater mLayoutInflater;

	protected SharedPreferences mSharedPreferences;
	protected ILogManager logManager;
	/**
	 * Only a flag for the ISaftyDialog methods below; setting it shows or hides nothing by itself.
	 */
	protected boolean _dialogIsShown = false;

	public PABaseActivity() {
		super();
	}

	/**
	 * Runs from onCreate after the layout, image loader, preferences and logManager exist, so
	 * subclasses can use them here; a throw is passed to handleException and onCreate still goes
	 * on to register the logout receiver.
	 */
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
	};

	@Override
	public void startActivity(Intent it) {
		// Turning plain launches into result launches means onActivityResult fires on return and
		// sets _isActive true, so coming back from a launched screen is not treated as a return
		// from background.
		startActivityForResult(it, NO_SPECIFY_RESULT_HANDLE);
	}

	@Override
	public boolean verifyDialogFlag() {
		return _dialogIsShown;
	}

	@Override
	public void showDialogFlag() {
		_dialogIsShown = true;
	}

	@Override
	public void hideDialogFlag() {
		_dialogIsShown = false;
	}

	/**
	 * 记录统计事件的ID 名称(包含页面名称和按钮名称)
	 * 
	 * @param txt
	 */
	public void recordToLog(String txt) {
		// Sends the event text with an empty second value through the log manager created in
		// onCreate; if onCreate failed before that assignment, logManager is still null here.
		Utils.bankLogAction(this, txt, "", logManager);
	}
	
	/**
	 * 释放进度提示，由子类按需重写
	 */
	public void releaseProgress() {
	}
	
	// 登录对话框
	public void confirmToLoginDialog(String warningMsg) {
		// Lets a subclass dismiss its progress indicator before the dialog opens; the base version
		// does nothing.
		releaseProgress();

		Utils.showDialog(this, null,
				warningMsg, "确认", "取消",
				new OnCusDialogInterface() {

					@Override
					public void onConfirmClick() {
						// Opens BizActivity, which is told by the "className" extra which fragment
						// to show; the launch goes through the overridden startActivity and so
						// uses request code 4095.
						Intent intent = new Intent(PABaseActivity.this,
								BizActivity.class);
						intent.putExtra("className",
								LoginMainFragment.class.getName());
						startActivity(intent);
					}

					@Override
					public void onCancelClick() {
					}
				});
	
	}

	// 压缩含有Bitmap数据区域
	protected Bitmap decodeFileToBitmap(File f, final int PROCESSING_SIZE) {
		// Decodes in two passes: bounds only, then pixels with a power-of-two inSampleSize.
		// Returns null if the file is missing or cannot be decoded, since every exception is
		// caught and logged.
		Bitmap retBitmap = null;
		FileInputStream fis = null;
		
		try {
			//decodes image and scales it to reduce memory consumption
			fis = new FileInputStream(f);
			
			//decode image bounds only
			BitmapFactory.Options preOptions = new BitmapFactory.Options();
			preOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fis, null, preOptions);
			
			//find the correct scale value. It should be the power of 2.
			int scale = 1;
			// Doubles while both halved sides stay at or above the limit, so the shorter side
			// decides. Example: 4000x3000 with limit 800 gives scale 2 (2000 and 1500 pass), then
			// 1000 passes but 750 fails, so the result is 2000x1500.
			while (preOptions.outWidth / scale / 2 >= PROCESSING_SIZE
					&& preOptions.outHeight / scale / 2 >= PROCESSING_SIZE) {
				scale *= 2;
			}
			
			//decode bitmap with inSampleSize; FileInputStream cannot be reset, so reopen it
			fis.close();
			// The first stream is closed before reopening; the finally block then closes whichever
			// stream is current.
			fis = new FileInputStream(f);
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			retBitmap = BitmapFactory.decodeStream(fis, null, o2);
			
		} catch (Exception e) {
			LogTool.e(null, "Failed to decode from file", e);
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					LogTool.e(null, "Decode file to Bitmap, failed to close input stream", e);
				}
			}
		}
		
		return retBitmap;
	};

	/**
	 * Unlike decodeFileToBitmap, this scales by the longest side and rounds the ratio down to a
	 * power of two. Example: 4000x3000 with limit 800 gives ratio 4000/800 = 5, highestOneBit
	 * makes 4, so the bitmap is 1000x750. Returns null when bounds are unreadable or any exception
	 * occurs.
	 */
	protected Bitmap decodeUriToBitmap(Uri uri, final int PROCESSING_SIZE) {
		Bitmap retBitmap = null;
		InputStream in = null;

		try {
			// pre-decodes to get image size
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.Options preOptions = new BitmapFactory.Options();
			preOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, preOptions);
			in.close();

			// BitmapFactory leaves outWidth and outHeight at -1 when the stream is not a decodable
			// image, so the second pass is skipped and null returned.
			if (preOptions.outWidth != -1 && preOptions.outHeight != -1) {

				// longest side
				int longestSide;
				if (preOptions.outHeight > preOptions.outWidth) {
					longestSide = preOptions.outHeight;
				} else {
					longestSide = preOptions.outWidth;
				}

				int ratio = 1;
				if (longestSide > PROCESSING_SIZE) {
					ratio = longestSide / PROCESSING_SIZE;
				}

				// power of 2
				ratio = Integer.highestOneBit((int) Math.floor(ratio));
				// Keeps inSampleSize at least 1 if the ratio were ever zero.
				if (ratio == 0) {
					ratio = 1;
				}
				final BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
				sizeOptions.inSampleSize = ratio;

				// decodes and scales pictures
				in = getContentResolver().openInputStream(uri);
				retBitmap = BitmapFactory.decodeStream(in, null, sizeOptions);
			}
		} catch (Exception e) {
			LogTool.e(null, "Decode uri to Bitmap", e);
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					LogTool.e(null, "Decode uri to Bitmap, close input stream", e);
				}
			}
		}
		return retBitmap;
	}

	/**
	 * Rotates clockwise by the given degrees with filtering and returns a new bitmap from the full
	 * source. With rotate 0 the platform may hand back the source bitmap itself, so callers should
	 * not recycle the source blindly.
	 */
	protected Bitmap rotateToBitmap(Bitmap bit, int rotate, int width,
			int height) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);

		return Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(),
				matrix, true);
	}

	/**
	 * 旋转图片并保存为文件
	 * 
	 * @param filePath
	 *            源图片路径
	 * @param saveTo
	 *            保存路径
	 * @param rotate
	 *            旋转角度
	 * @return 是否保存成功
	 */
	protected boolean rotateToFile(String filePath, String saveTo, int rotate) {
		// Decodes with a sample size fitted to the screen, then rotates and multiplies back by the
		// same factor before writing JPEG at quality 85. Example: 4000x3000 on a 1080x1920 screen
		// gives inSampleSize 2, a 2000x1500 decode, 1500x2000 after a 90-degree turn, and
		// 3000x4000 after scaling. Returns false if the source cannot be decoded or writing fails.
		boolean isSuccess = false;
		FileOutputStream out = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		// First pass only fills outWidth and outHeight, because inJustDecodeBounds is true; it is
		// cleared before the real decode.
		BitmapFactory.decodeFile(filePath, options);
		int scale = calculateInSampleSize(options, width, height);
		options.inSampleSize = scale;

		options.inJustDecodeBounds = false;

		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);
		matrix.postScale(options.inSampleSize, options.inSampleSize);
		Bitmap startBitmap = BitmapFactory.decodeFile(filePath, options);
		if (startBitmap == null) {
			return false;
		}
		Bitmap rotatedBitmap = Bitmap.createBitmap(startBitmap, 0, 0,
				startBitmap.getWidth(), startBitmap.getHeight(), matrix, true);
		try {
			File file = new File(saveTo);
			out = new FileOutputStream(file);
			rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.flush();
			isSuccess = true;
		} catch (Exception e) {
			LogTool.e(null, "Save file error!", e);
			isSuccess = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogTool.e(null, "Error thrown", e);
				}
			}
		}

		return isSuccess;
	}

	/**
	 * Maps the EXIF orientation tag to clockwise degrees; a missing tag, normal orientation and
	 * the mirrored or transposed values all give 0. Throws IOException when ExifInterface cannot
	 * read the file.
	 */
	protected int fetchRotateForPhoto(String srcFile) throws IOException {
		int rotate = 0;
		ExifInterface exifInterface = new ExifInterface(srcFile);
		// 获取图片的旋转信息
		int orientation = exifInterface.getAttributeInt(
				ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			rotate = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			rotate = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			rotate = 270;
			break;
		}

		return rotate;
	}

	/**
	 * 根据返回的url获取该图片的文件路径
	 * 
	 * @param contentURI
	 * @return
	 */
	protected String getRealPathFromURI(Uri contentURI) {
		// Queries the content provider with no projection and reads the DATA column. It falls back
		// to the URI's own path when the query returns no cursor, the cursor is empty, or the
		// column is absent; the cursor is closed on the non-null path.
		Cursor cursor = getContentResolver().query(contentURI, null, null,
				null, null);
		String result;
		if (cursor == null) {
			result = contentURI.getPath();
		} else {
			int idx = cursor.getColumnIndex(ImageColumns.DATA);
			result = cursor.moveToFirst() && idx != -1 ? cursor.getString(idx)
					: contentURI.getPath();
			cursor.close();
		}
		return result;
	}

	/**
	 * 计算inSampleSize的大小
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	protected int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Takes the smaller of the two rounded ratios, so at least one side stays near or above
		// the requested size. Example: 3000x4000 against 1080x1920 gives round(1.56)=2 and
		// round(3.70)=4, so 2. The result is not forced to a power of two and can be 0 (2000x500
		// against 1920x1080 gives min(1, 0)), which BitmapFactory treats as 1.
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int heightRatio = Math.round((float) height / reqHeight);
			int widthRatio = Math.round((float) width / reqWidth);
			if (heightRatio < widthRatio) {
				inSampleSize = heightRatio;
			} else {
				inSampleSize = widthRatio;
			}
		}
		LogTool.v("shrink", String.valueOf(inSampleSize));
		return inSampleSize;
	}

	// ===========================================================
	// 内部类
	// ===========================================================
	/**
	 * 设置标题栏的点击事件
	 * 
	 */
	class OnTitleClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Icon and text on each side share one handler, so hiding the icon and showing text
			// keeps the same click behaviour; clicks from other views are ignored.
			switch (v.getId()) {
			case R.id.title_left_icon:
			case R.id.title_left_txt:
				onLeftTitleClick();
				break;
			case R.id.title_right_icon:
			case R.id.title_right_txt:
				onRightTitleClick();
				break;
			}
		}
	}

	// ===========================================================
	// 全局变量
	// ===========================================================
	protected ImageLoader imageLoader;
	/**
	 * Display settings used with imageLoader, filled in onCreate; mDateFormat gives the yyyy-MM-dd
	 * form written by reset.
	 */
	protected DisplayImageOptions options;
	protected SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	// ===========================================================
	// 生命周期
	// ===========================================================
	/**
	 * 相当于onStart
	 * 
	 * @exception BaseException
	 */
	public void onStartEqually() throws BaseException {
	}

	/**
	 * 相当于onResume
	 * 
	 * @exception BaseException
	 */
	protected void onResumeEqually() throws BaseException {
		// A subclass overriding this without calling super skips the early acquisition, but
		// getHelper still acquires the helper on demand.
		if (mDatabaseHelper == null) {
			// 初始化DatabaseHelper
			mDatabaseHelper = OpenHelperManager.getHelper(PABaseActivity.this,
					DatabaseHelper.class);
		}
	}

	public void onNewIntentEqually(Intent mIntent) throws BaseException {
	}

	/**
	 * 相当于onConfigurationChanged
	 * 
	 * @param newConfig
	 * @exception BaseException
	 */
	protected void onConfigurationChangedEqually(Configuration newConfig)
			throws BaseException {
	}

	public void onPauseEqually() throws BaseException {
	}

	public void onSaveInstanceStateEqually(Bundle outState)
			throws BaseException {
	}

	public void onDestroyEqually() throws BaseException {
	};

	public void onRestartEqually() throws BaseException {
	};

	public void onStopEqually() throws BaseException {
	}

	/**
	 * 带抛出异常的点击系统回退键调用
	 * 
	 * @throws BaseException
	 */
	public void onBackPressedEqually() throws BaseException {
		// onBackPressed never calls super, so this finish with a custom exit animation is the
		// whole default back behaviour.
		this.finish();
		overridePendingTransition(0, R.anim.ce_anim_activity_finish);
	}

	/**
	 * 相当于onActivityResult
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @throws BaseException
	 */
	public void onActivityResultEqually(int requestCode, int resultCode,
			Intent data) throws BaseException {
	}

	/**
	 * 1、加载基础布局 2、获取网络图片管理器的实例 3、设置图片加载的配置 4、初始化日志管理器
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, which initTitleContent calls; the
		// platform rejects window features requested after content is set.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLayoutInflater = LayoutInflater.from(this);
		// Kept outside the try, so a layout failure here is not caught by handleException.
		initTitleContent();
		try {
			imageLoader = ImageLoader.getInstance();
			options = Utils.getNormalDisplayImageOptions();
			mSharedPreferences = this.getSharedPreferences(
					Constants.SHAREDPREFERENCES, Context.MODE_PRIVATE);

			// The manager is created with a fixed collection endpoint and an app id from
			// resources; recordToLog and the resume dialog both pass it on.
			logManager = LogManager
					.getManager(PABaseActivity.this,
							"http://loggather.example/loggather/cj.do",
							getString(R.string.ce_log_appid));

			onCreateEqually(savedInstanceState);
			// The base always returns true, so the DAO is created unless a subclass opts out; it
			// is set only after onCreateEqually returns without throwing.
			if (this.requireBackToFront()) {
				mGesturePasswordDao = new GesturePasswordDao(
						getApplicationContext());
			}
		} catch (BaseException mException) {
			handleException(mException);
		} catch (Exception mException) {
			handleException(mException);
		}

		// 广播接收器，用于点击登出退出
		registerReceiver(finishBroadcastReceiver, new IntentFilter(
				"com.bank.pingan.ACTION_LOGOUT"));
	}

	/**
	 * Registered at the end of onCreate outside the try, so it is registered even when a hook
	 * throws, matching the unconditional unregister in onDestroy. Any broadcast of the logout
	 * action finishes this activity, so every open subclass screen closes together.
	 */
	private BroadcastReceiver finishBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogTool.d("onReceive", "Logout in progress");
			// 销毁当前Activity
			PABaseActivity.this.finish();
		}
	};

	/**
	 * On API 33 and above passes RECEIVER_NOT_EXPORTED so only broadcasts from this app are
	 * delivered; older versions register normally. Callers must unregister the receiver
	 * themselves.
	 */
	protected void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * An override must still assign mTitleLayout and mContentLayout, since the title setters and
	 * setCustomContentView dereference them without checks.
	 */
	protected void initTitleContent() {
		setContentView(R.layout.ce_ui_baselayout_container);
		mTitleLayout = (LinearLayout) findViewById(R.id.title_container);
		// Inflating with a null parent drops the layout parameters declared on the title layout's
		// root.
		mTitleLayout.addView(mLayoutInflater.inflate(R.layout.ce_ui_common_title,
				null));

		mTitleLayout.findViewById(R.id.title_left_icon).setOnClickListener(
				new OnTitleClickListener());
		mTitleLayout.findViewById(R.id.title_left_txt).setOnClickListener(
				new OnTitleClickListener());

		mTitleLayout.findViewById(R.id.title_right_icon).setOnClickListener(
				new OnTitleClickListener());
		mTitleLayout.findViewById(R.id.title_right_txt).setOnClickListener(
				new OnTitleClickListener());

		mContentLayout = (FrameLayout) findViewById(R.id.content_container);
	}

	/**
	 * Default left action closes the screen the same way as the default back press.
	 */
	protected void onLeftTitleClick() {
		finish();
		overridePendingTransition(0, R.anim.ce_anim_activity_finish);
	}

	protected void onRightTitleClick() {
	}

	// ===========================================================
	// 标题栏的动态设置
	// ===========================================================
	protected void setCustomContentView(int id) {
		// Each call adds another child to the frame, so calling twice stacks both layouts with the
		// later one on top.
		mContentLayout.addView(mLayoutInflater.inflate(id, null));
	}

	// 修改标题颜色为 DAIDAI 强力
	protected boolean isDaiDaiStyle = false;
	/**
	 * Sets isDaiDaiStyle so later title, left and right text calls colour their text orange; text
	 * set before this call keeps its old colour, so call it first.
	 */
	protected void changeTitleBarColor() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.ce_TitleBar_layout);
		rl.setBackgroundColor(0xFFFFFFFF);
		ImageView imgv = (ImageView) mTitleLayout
				.findViewById(R.id.title_left_icon);
		ViewGroup.LayoutParams params = imgv.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		imgv.setLayoutParams(params);
		imgv.setBackgroundResource(R.drawable.dd_icon_l_04);
		isDaiDaiStyle = true;
	}

	protected void setCustomTitle(String txt) {
		TextView title_mTextView = (TextView) mTitleLayout
				.findViewById(R.id.title_title);
		if (this.isDaiDaiStyle) {
			title_mTextView.setTextColor(getResources().getColor(
					R.color.ce_text_orange));
		}
		title_mTextView.setText(txt);
	}

	protected void setCustomTitle(int id) {
		setCustomTitle(getString(id));
	}

	protected void setLeftTitle(String txt) {
		ImageView leftImageView = (ImageView) mTitleLayout
				.findViewById(R.id.title_left_icon);
		// INVISIBLE keeps the icon's space in the bar while the text is shown instead.
		leftImageView.setVisibility(View.INVISIBLE);
		TextView leftTitleText = (TextView) mTitleLayout
				.findViewById(R.id.title_left_txt);
		if (this.isDaiDaiStyle) {
			leftTitleText.setTextColor(getResources().getColor(
					R.color.ce_text_orange));
		}
		leftTitleText.setText(txt);
		leftTitleText.setVisibility(View.VISIBLE);
	}

	protected void setLeftTitle(int id) {
		setLeftTitle(getString(id));
	}

	protected void setRightTitle(String txt) {
		ImageView rightImageView = (ImageView) mTitleLayout
				.findViewById(R.id.title_right_icon);
		// Same swap as setLeftTitle; getRightView still returns the now hidden icon.
		rightImageView.setVisibility(View.INVISIBLE);
		TextView rightTitleText = (TextView) mTitleLayout
				.findViewById(R.id.title_right_txt);
		if (this.isDaiDaiStyle) {
			rightTitleText.setTextColor(getResources().getColor(
					R.color.ce_text_orange));
		}
		rightTitleText.setText(txt);
		rightTitleText.setVisibility(View.VISIBLE);
	}

	protected void setRightTitle(int id) {
		setRightTitle(getString(id));
	}

	protected void setLeftTitleIcon(int id) {
		ImageView leftIcon = (ImageView) mTitleLayout
				.findViewById(R.id.title_left_icon);
		leftIcon.setImageResource(id);
	}

	protected void setRightTitleIcon(int id) {
		ImageView rightIcon = (ImageView) mTitleLayout
				.findViewById(R.id.title_right_icon);
		rightIcon.setImageResource(id);
	}

	protected View getRightView()
	{
		ImageView rightIcon = (ImageView) mTitleLayout
				.findViewById(R.id.title_right_icon);
		return rightIcon;
	}
	
	// ===========================================================
	// 标题栏的动态显示
	// ===========================================================
	protected void invisibleTitle() {
		// GONE removes the bar's space as well, unlike the INVISIBLE used for single items.
		mTitleLayout.setVisibility(View.GONE);
	}

	protected void invisbleLeftTitle() {
		ImageView leftIcon = (ImageView) mTitleLayout
				.findViewById(R.id.title_left_icon);
		// Hides only the icon; any left text set by setLeftTitle stays visible.
		leftIcon.setVisibility(View.INVISIBLE);
	}

	protected void invisbleRightTitle() {
		ImageView rightIcon = (ImageView) mTitleLayout
				.findViewById(R.id.title_right_icon);
		rightIcon.setVisibility(View.INVISIBLE);
		TextView rightTitle = (TextView) mTitleLayout
				.findViewById(R.id.title_right_txt);
		rightTitle.setVisibility(View.INVISIBLE);
	}

	// ===========================================================
	// 异常处理
	// ===========================================================
	/**
	 * 将原来的生命周期方法做一次包装，捕获其中抛出的异常
	 */
	@Override
	protected void onRestart() {
		// Each wrapper calls super before the hook, so the platform step has finished when
		// subclass code runs.
		super.onRestart();
		try {
			onRestartEqually();
		} catch (BaseException mException) {
			handleException(mException);
		} catch (Exception mException) {
			handleException(mException);
		}
	}

	protected void onStart() {
		super.onStart();
		try {
			onStartEqually();
		} catch (BaseException mException) {
			handleException(mException);
		} catch (Exception mException) {
			handleException(mException);
		}
	}

	/**
	 * Makes the next onResume take the back-to-front branch as if returning from background.
	 */
	public void resetStatusToBehind() {
		_isActive = false;
	}

	protected void onResume() {
		super.onResume();
		// Analytics resume is paired with the pause call in onPause.
		MobclickAgent.onResume(this);
		try {
			onResumeEqually();
		} catch (BaseException mException) {
			handleException(mException);
		} catch (Exception mException) {
			handleException(mException);
		}

		// 从后台回到前台
		if (!_isActive) {
			_isActive = true;
			try {
				Log.d("Test", "触发了 PABaseActivity 的 onResume 方法");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Called on every resume, not just on returns from background.
		Utils.showPresentNewSpringDialog(this, logManager);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			onSaveInstanceStateEqually(outState);
		} catch (BaseException mException) {
			handleException(mException);
		} catch (Exception mException) {
			handleException(mException);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		try {
			onDestroyEqually();
		} catch (BaseException mException) {
			handleException(mException);
		} catch (Exception mException) {
			handleException(mException);
		}

		// Unregisters the receiver registered in onCreate; the helper is released only if this
		// activity acquired it, and nulling the field prevents a second release.
		unregisterReceiver(finishBroadcastReceiver);
		if (mDatabaseHelper != null) {
			OpenHelperManager.releaseHelper();
			mDatabaseHelper = null;
		}
	}

	@Override
	public void onBackPressed() {
		// No super call, so the platform's default finish does not run; back handling is entirely
		// onBackPressedEqually.
		try {
			onBackPressedEqually();
		} catch (BaseException mException) {
			handleException(mException);
		} catch (Exception mException) {
			handleException(mException);
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		try {
			onPauseEqually();
		} catch (BaseException mException) {
			handleException(mException);
		} catch (Exception mException) {
			handleException(mException);
		}
		
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			onConfigurationChangedEqually(newConfig);
		} catch (BaseException mException) {
			handleException(mException);
		} catch (Exception mException) {
			handleException(mException);
		}
	}

	protected void onStop() {
		super.onStop();
		try {
			onStopEqually();
		} catch (BaseException mException) {
			handleException(mException);
		} catch (Exception mException) {
			handleException(mException);
		}
		// Clears the flag only when the process has lost foreground importance; moving between
		// this app's own screens keeps it foreground, so the flag stays true.
		if (this.requireBackToFront())
			if (!isAppOnForeground()) {
				_isActive = false;
			}
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			onNewIntentEqually(intent);
		} catch (BaseException mException) {
			handleException(mException);
		} catch (Exception mException) {
			handleException(mException);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set before the hook, because onActivityResult runs before onResume; a return from a
		// launched screen such as the camera is therefore not seen as a return from background.
		_isActive = true;

		try {
			onActivityResultEqually(requestCode, resultCode, data);
		} catch (BaseException mException) {
			handleException(mException);
		} catch (Exception mException) {
			handleException(mException);
		}
	}

	// ===============================================================================

	/**
	 * 获取DatabaseHelper实例 OpenHelperManager
	 */
	protected DatabaseHelper getHelper() {
		// Lazily acquires the same helper onResumeEqually would, so calling it in onCreateEqually
		// is fine; onDestroy releases it.
		if (mDatabaseHelper == null) {
			mDatabaseHelper = OpenHelperManager.getHelper(PABaseActivity.this,
					DatabaseHelper.class);
		}
		return mDatabaseHelper;
	}

	/**
	 * 异常处理
	 * 
	 * @param e
	 */
	public void handleException(Exception e) {
		// Only prints the stack trace and lets the activity continue; subclasses override this to
		// react to hook failures.
		e.printStackTrace();
	}

	// ===============================================================================

	/**
	 * 如果子页面需要做数据的刷新 应该在此完成
	 * 
	 * @param result
	 */
	protected void onRefreshData(int resultType, String result) {
	}

	/**
	 * 出现退出的错误码 做公共的对话框提示信息
	 */
	protected void onErrorCodes(int errorCode) {
	}

	/**
	 * 解析网络请求时出现了异常 做公共的异常信息处理
	 */
	protected void onHttpErrors(int errorCode) {
	}

	/**
	 * 获取加载了本地的JSON数据
	 * 
	 * @return JSON字符串
	 */
	public String getJsonFromAsserts(String fileName) {
		// Joins lines with no separators, which suits JSON; on a missing asset or read error it
		// returns whatever was read so far, possibly an empty string.
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bf = null;
		try {
			bf = new BufferedReader(new InputStreamReader(getAssets().open(
					fileName)));
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return stringBuilder.toString();
	}

	// ===========================================================
	// 前后台检测
	// ===========================================================
	/**
	 * 前后台检测所需变量
	 */
	private boolean _isActive = true;
	/**
	 * Created in onCreate when requireBackToFront returns true.
	 */
	private GesturePasswordDao mGesturePasswordDao = null;

	/**
	 * Subclasses returning false skip the foreground check in onStop and the DAO creation in
	 * onCreate.
	 */
	public boolean requireBackToFront() {
		return true;
	}

	/**
	 * 判断处于前台还是后台
	 */
	@Override
	public boolean isAppOnForeground() {
		// Foreground means a running process named exactly like the package with
		// IMPORTANCE_FOREGROUND; a null process list gives false.
		boolean isForeground = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return isForeground;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isForeground = true;
				break;
			}
		}
		return isForeground;
	}

	/**
	 * Writes the first and last day of the current month; the month shift of 0 leaves the month
	 * unchanged. getActualMaximum follows the real month length, so February gives 28 or 29.
	 */
	public void reset(TextView tv_date_start, TextView tv_date_end) {
		int start_month_subract_count = 0;
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, start_month_subract_count);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		tv_date_start.setText(mDateFormat.format(calendar.getTime()));

		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		tv_date_end.setText(mDateFormat.format(calendar.getTime()));
	}

}
