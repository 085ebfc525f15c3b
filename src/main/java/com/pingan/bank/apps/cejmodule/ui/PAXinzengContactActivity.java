/*
 * Screen for adding or editing one PhoneBook contact, with an optional photo. onCreateEqually
 * reads the type, isEdit and PhoneBook extras from the intent and lets saved instance state
 * override them. It then builds the views and loads the stored contacts of the same type into
 * mSourceDateList. Photo actions in a slide-up panel start the camera or a content picker;
 * onActivityResultEqually sends the image through processCameraPhoto to getImageToView, which
 * shows it, writes a JPEG and records its path on mPhoneBook. The right-title save validates the
 * input, checks for duplicates against mSourceDateList, then writes through PhoneBookDao and
 * finishes with RESULT_OK.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bank.pingan.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.component.RoundAngleImageView;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.dao.PhoneBookDao;
import com.pingan.bank.apps.cejmodule.database.FilterCondition;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.SqliteUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PAXinzengContactActivity extends PABaseActivity implements View.OnClickListener {
	private RoundAngleImageView mUserPhoto;
	private ViewGroup mTakePictureChooseLayout;
	private TextView mTakeCameraBtn;
	private TextView mTakePhotoBtn;
	private TextView mDeletePhotoBtn;
	private TextView mPreviewPhotoBtn;
	private TextView mCancelBtn;

	private EditText mName;
	private EditText mCell;
	private EditText mHomePhone;
	private EditText mBankNumber;
	private EditText mAddress;

	/**
	 * When true, saving calls update instead of save, the fields are filled from mPhoneBook, and
	 * the record's own id is skipped in the duplicate checks.
	 */
	private boolean isEdit = false;
	/**
	 * Chooses the title and label text, and filters queryAllContact. When it is 1, the mobile
	 * number is neither required nor length-checked.
	 */
	private int type = 0;
	/**
	 * Starts as an empty record so that an add has an object to fill; it is replaced by the intent
	 * extra or the saved state.
	 */
	private PhoneBook mPhoneBook = new PhoneBook();

	// 选择图片
	private String IMAGE_FILE_NAME = System.currentTimeMillis() + ".jpg";
	/**
	 * Set when the camera is launched and read back for request 0, so the camera result depends on
	 * this field still holding that Uri.
	 */
	private Uri outputFileUri;
	// 联系人
	private List<PhoneBook> mSourceDateList;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);

		if (null != getIntent()) {
			type = getIntent().getIntExtra("type", 0);
			isEdit = getIntent().getBooleanExtra("isEdit", false);
			if (null != getIntent().getSerializableExtra("PhoneBook")) {
				mPhoneBook = (PhoneBook) getIntent().getSerializableExtra("PhoneBook");
			}
		}

		// Read after the intent so that a recreated activity keeps the values it saved, not the
		// ones it was first started with.
		if (null != savedInstanceState) {
			type = savedInstanceState.getInt("type", 0);
			isEdit = savedInstanceState.getBoolean("isEdit");
			mPhoneBook = (PhoneBook) savedInstanceState.getSerializable("PhoneBook");
		}
		if (isEdit) {
			setCustomTitle("编辑");
		} else {
			if (type == 0) {
				setCustomTitle("新增欠款人");
			} else {
				setCustomTitle("新增我的债主");
			}
		}

		// 设置右边按钮
		setRightTitle("保存");
		
		// 设置内容布局
		setCustomContentView(R.layout.ce_ui_xinzeng_qiankuanren);
		
		// Must follow setCustomContentView, because findViewById needs the layout. It also reads
		// mPhoneBook, so mPhoneBook must already be resolved.
		initViews();
		// Loaded once. Contacts saved after this point are not seen by the duplicate checks, and a
		// failed query leaves null, which the checks treat as no matches.
		mSourceDateList = queryAllContact();
	}

	@Override
	public void onSaveInstanceStateEqually(Bundle outState) throws BaseException {
		super.onSaveInstanceStateEqually(outState);
		outState.putInt("type", type);
		outState.putBoolean("isEdit", isEdit);
		outState.putSerializable("PhoneBook", mPhoneBook);
	}

	private void initViews() {
		mUserPhoto = (RoundAngleImageView) findViewById(R.id.contact_photo);
		mUserPhoto.setOnClickListener(this);

		mTakePictureChooseLayout = (ViewGroup) findViewById(R.id.ui_take_picture_choose_layout);
		mTakeCameraBtn = (TextView) findViewById(R.id.tv_take_camera_btn);
		mTakePhotoBtn = (TextView) findViewById(R.id.tv_take_photo_btn);
		mDeletePhotoBtn = (TextView) findViewById(R.id.tv_delete_btn);
		mPreviewPhotoBtn = (TextView) findViewById(R.id.tv_preview_btn);
		mPreviewPhotoBtn.setVisibility(View.GONE);
		mCancelBtn = (TextView) findViewById(R.id.tv_cancel_btn);

		mTakeCameraBtn.setOnClickListener(this);
		mTakePhotoBtn.setOnClickListener(this);
		mDeletePhotoBtn.setOnClickListener(this);
		mPreviewPhotoBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);

		mName = (EditText) findViewById(R.id.xinzeng_name);
		mCell = (EditText) findViewById(R.id.xinzeng_cel);
		mHomePhone = (EditText) findViewById(R.id.xinzeng_home_phone);
		mBankNumber = (EditText) findViewById(R.id.xinzeng_bank_number);
		mAddress = (EditText) findViewById(R.id.xinzeng_address);
		findViewById(R.id.xinzeng_add_bank_layout).setOnClickListener(this);

		// An existing photo is loaded from its file path, and the delete option is shown only when
		// a path exists. The listener callbacks do nothing.
		if ((null != mPhoneBook) && (null != mPhoneBook.getPhotoPath())) {
			mDeletePhotoBtn.setVisibility(View.VISIBLE);
			imageLoader.displayImage("file:///" + mPhoneBook.getPhotoPath(),
					mUserPhoto, options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}

					});
		} else {
			mDeletePhotoBtn.setVisibility(View.GONE);
		}

		if (isEdit) {
			initData();
		}
	}

	private void initData() {
		mName.setText(mPhoneBook.getUsername());
		// A null phone number is shown as empty text rather than passed to setText.
		mCell.setText(null == mPhoneBook.getPhoneNumber() ? "" : mPhoneBook.getPhoneNumber() + "");
		mHomePhone.setText(mPhoneBook.getHomePhoneNumber());
		mBankNumber.setText(mPhoneBook.getFinancialId());
		mAddress.setText(mPhoneBook.getAddress());
	}

	/**
	 * The checks run in order and the first failure shows a dialog. The name must be non-blank
	 * after trimming; unless type is 1, the mobile text must be non-empty and exactly 11
	 * characters. For example, type 0 with "1380013800" (10 characters) gets the incorrect-number
	 * dialog, while type 1 with an empty mobile passes.
	 */
	@Override
	protected void onRightTitleClick() {
		if ("".equalsIgnoreCase(mName.getText().toString().trim())) {
			Utils.showDialog(PAXinzengContactActivity.this, null, "名称不能为空", "确定",
					null, null);
		} else if ("".equalsIgnoreCase(mCell.getText().toString())
				&& type != 1) {
			Utils.showDialog(PAXinzengContactActivity.this, null, "手机号码不能为空", "确定",
					null, null);
		} else if (!"".equalsIgnoreCase(mCell.getText().toString())
				&& mCell.getText().toString().length() != 11
				&& type != 1) {
			Utils.showDialog(PAXinzengContactActivity.this, null, "手机号码不正确", "确定",
					null, null);
		} else {
			String contactName = mName.getText().toString();
			String number = mCell.getText().toString();
			// When adding, a blank optional field is not written, so any value already on
			// mPhoneBook (for example, from the intent) is kept. When editing, fields are written as shown.
			if (isEdit || !"".equalsIgnoreCase(mHomePhone.getText().toString())) {
				mPhoneBook.setHomePhoneNumber(mHomePhone.getText().toString());
			}
			if (isEdit || !"".equalsIgnoreCase(mAddress.getText().toString())) {
				mPhoneBook.setAddress(mAddress.getText().toString());
			}
			if (isEdit || !"".equalsIgnoreCase(mBankNumber.getText().toString())) {
				mPhoneBook.setFinancialId(mBankNumber.getText().toString());
			}
			// The name is stored untrimmed, while the blank check above trims it.
			mPhoneBook.setUsername(contactName);
			if (isEdit || (null != number && !"".equalsIgnoreCase(number))) {
				// The stored number goes through saftyTrimPhoneNum, but the duplicate checks below
				// compare the untrimmed text.
				mPhoneBook.setPhoneNumber(StringUtils.saftyTrimPhoneNum(number));
			}
			// The creation time is set only when adding; the update time is refreshed on every
			// save.
			if (!isEdit) {
				mPhoneBook.setCreateDate(new Date().getTime());
			}
			mPhoneBook.setType(type);
			mPhoneBook.setUpdateDate(new Date().getTime());

			// 0 saves at once, 1 asks for confirmation and names the contact that shares the
			// number, and 2 (same name and number) only shows a toast and does not save.
			int lvl = getMatchedContactLvl(contactName, number);
			String warningMsg;
			if (type != 1) {
				warningMsg = "欠款人";
			} else {
				warningMsg = "收款人";
			}
			if (lvl == 0) {// 可以保存
				doSavePhoneBook();
			} else if (lvl == 1) {
				// 电话号码重复
				String matchedUserName = matchedSavedContact(number);
				Utils.showDialog(PAXinzengContactActivity.this, null, "当前"
						+ warningMsg + "电话与" + matchedUserName + "重复，是否确认", "确认",
						"取消", new OnCusDialogInterface() {
							@Override
							public void onConfirmClick() {
								doSavePhoneBook();
							}

							@Override
							public void onCancelClick() {
							}
						});
			} else {
				Toast.makeText(getApplication(), "此" + warningMsg + "已经添加！", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Toggles the panel. A visible panel slides down by the screen height over 300 ms and becomes
	 * GONE; a GONE panel slides up from the screen height to 0. An INVISIBLE panel is left
	 * unchanged. The visibility changes at once, while the animation plays on the view.
	 */
	private void showPopup(ViewGroup viewGroup) {
		if (viewGroup.getVisibility() == View.VISIBLE) {
			TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
					Utils.getScreenHeight(this));
			translateAnimation.setDuration(300);
			viewGroup.startAnimation(translateAnimation);
			viewGroup.setVisibility(View.GONE);
		} else if (viewGroup.getVisibility() == View.GONE) {
			TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, Utils.getScreenHeight(this),
					0.0f);
			translateAnimation.setDuration(300);
			viewGroup.startAnimation(translateAnimation);
			viewGroup.setVisibility(View.VISIBLE);
		}
	}

	// 选择图片
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_take_camera_btn:

			// Creates the photo directory if it is missing. The name joins mDateFormat's text and
			// the current millis, and any file already at that name is deleted first.
			File photoFile = new File(Constants.PA_FILE_PATH);
			if (!photoFile.exists()) {
				photoFile.mkdirs();
			}
			String photoName = Constants.PA_FILE_PATH + "/"
					+ mDateFormat.format(new Date()) + "-" + System.currentTimeMillis() + ".png";
			File file = new File(photoName);
			if (file.exists()) {
				file.delete();
			}
			outputFileUri = Uri.fromFile(file);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			// Request code 0 is the camera branch in onActivityResultEqually. The panel is closed
			// right after the launch.
			startActivityForResult(intent, 0);
			showPopup(mTakePictureChooseLayout);
			break;
		case R.id.tv_take_photo_btn:

			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*"); // 设置文件类型
			intentFromGallery
					.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 1 is the picker branch in onActivityResultEqually.
			startActivityForResult(intentFromGallery, 1);
			showPopup(mTakePictureChooseLayout);
			break;
		case R.id.tv_delete_btn:
			mDeletePhotoBtn.setVisibility(View.GONE);
			// Only the path on mPhoneBook is cleared; the change reaches the database only when
			// the user saves.
			this.mPhoneBook.setPhotoPath(null);
			mUserPhoto
					.setImageResource(R.drawable.ce_pa_qiankuancuishou_contact_photo);
			showPopup(mTakePictureChooseLayout);
			break;
		case R.id.tv_cancel_btn:
			showPopup(mTakePictureChooseLayout);
			break;
		case R.id.contact_photo:
			showPopup(mTakePictureChooseLayout);
			break;
		case R.id.xinzeng_add_bank_layout:
			break;
		default:
			break;
		}
	}

	// 选择完图
	@Override
	public void onActivityResultEqually(int requestCode, int resultCode, Intent data) {
		// Request 0 reads the photo from the file named in outputFileUri. Request 1 checks only
		// that data is non-null, not the result code. It prefers a content Uri and otherwise uses
		// a Bitmap under the extras key "data". Request 2 matches startPhotoZoom.
		switch (requestCode) {
		case 0:// 拍照
			// Any result from the camera other than RESULT_OK is dropped.
			if (resultCode == RESULT_OK) { // 判断是否（-1）异常（0）
				processCameraPhoto(Utils.getFliePath(this, outputFileUri), requestCode, null);
			}
			break;
		case 1:// 选择照片
			if (null != data) {
				if (null != data.getData()) {
					processCameraPhoto(Utils.getFliePath(this, data.getData()), requestCode, null);
				} else {
					if (null != data.getExtras()) {
						Bitmap photo = (Bitmap) data.getExtras().get("data");
						// With a non-null bitmap, processCameraPhoto uses the bitmap directly and
						// ignores the path.
						processCameraPhoto(Utils.getFliePath(this, data.getData()), requestCode, photo);
					}
				}
			}
			break;
		case 2:
			break;
		default:
			break;
		}
	}

	// 切割照片
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 1:1 crop at 120×120 pixels, returned as data rather
		// than a file, under request code 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX,aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY是剪裁图片的宽高
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	// 处理照片
	private void processCameraPhoto(String path, int requestCode, Bitmap bitmap) {
		if (null != bitmap) {
			getImageToView(bitmap);
		} else {
			int degree = readPictureDegree(path);
			// The EXIF angle is passed as the ImageSize rotation. For example, on a 1080×1920
			// screen the target is 270 by 7680.
			ImageSize imageSize = new ImageSize(Utils.getScreenWidth(this) / 4, Utils.getScreenHeight(this) * 4, degree);
			imageLoader.loadImage("file://" + path, imageSize, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					getImageToView(loadedImage);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
			});
		}
	}
	
	// 处理相片自动旋转
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	// 转换图片并显示
	private void getImageToView(Bitmap photo) {
		// A fresh millis-based name for each photo keeps an earlier photo file from being
		// overwritten.
		IMAGE_FILE_NAME = System.currentTimeMillis() + ".jpg";
		File file = new File(getFilesDir(), IMAGE_FILE_NAME);
		// Builds by hand the same location as file, under the app's private files directory.
		String path = getFilesDir() + File.separator + IMAGE_FILE_NAME;
		try {
			// The bitmap is shown before the write, so if the file cannot be opened the user still
			// sees the new photo while mPhoneBook keeps its old path.
			mUserPhoto.setImageBitmap(photo);
			mDeletePhotoBtn.setVisibility(View.VISIBLE);
			FileOutputStream fs = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.JPEG, 100, fs);
			// The path is recorded whether or not compress reports success.
			mPhoneBook.setPhotoPath(path);
			try {
				fs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open photo panel first, and only leaves the screen when the panel is not
		// visible.
		if (mTakePictureChooseLayout.getVisibility() == View.VISIBLE) {
			showPopup(mTakePictureChooseLayout);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * On a SQLException the error is logged and the screen stays open so the user can retry.
	 */
	private void doSavePhoneBook() {
		try {
			PhoneBookDao phoneBookDao = new PhoneBookDao(this);
			if (isEdit) {
				phoneBookDao.update(mPhoneBook);
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				LogTool.d(getClass().getSimpleName(),
						"save PhoneBook successfully!");
			} else {
				phoneBookDao.save(mPhoneBook);
				FilterCondition queryCon = new FilterCondition();
				// After saving, all records are read sorted by phone_book_id in descending order
				// and the first one is passed to updatePhoneBookGrage. The query has no type
				// filter, so this is the highest id of any type.
				queryCon.addSort(FilterCondition.SortCondition.getInstance(FilterCondition.DIRECTION.DESC, "phone_book_id"));
				ArrayList<PhoneBook> phoneBooks = (ArrayList<PhoneBook>) phoneBookDao.query(queryCon);
				if (phoneBooks != null && phoneBooks.size() > 0) {
					SqliteUtils.updatePhoneBookGrage(this, phoneBooks.get(0), true);
				}
				Intent intent = new Intent();
				// The new record is returned to the caller; the edit branch returns an intent with
				// no extras.
				intent.putExtra("PhoneBook", mPhoneBook);
				setResult(RESULT_OK, intent);
				finish();
				LogTool.d(getClass().getSimpleName(),
						"save PhoneBook successfully!");
			}
		} catch (SQLException e) {
			LogTool.e(getClass().getSimpleName(), "creat PhoneBook error!");
		}
	}

	/**
	 * 获取电话簿已存联系人匹配 用户名与电话都相同 lvl = 2 电话相同lvl = 1 都不相同lvl = 0
	 */
	private int getMatchedContactLvl(String userName, String phoneNumber) {
		// Example: with stored {A, 13800000000} and {B, 13800000000}, entering B with that number
		// reaches the first match (lvl 1) and then the second (lvl 2, stop), while entering C
		// stays at 1. Numbers are compared ignoring case and names exactly.
		int lvl = 0;
		if (null != mSourceDateList && mSourceDateList.size() > 0) {
			for (int i = 0; i < mSourceDateList.size(); i++) {
				PhoneBook phoneBook = mSourceDateList.get(i);
				if (null != phoneNumber
						&& phoneNumber.equalsIgnoreCase(phoneBook
								.getPhoneNumber())) {
					if (!isEdit
							|| mSourceDateList.get(i).getPhoneBookId() != mPhoneBook
									.getPhoneBookId()) {
						lvl = 1;
						if (null != userName
								&& userName.equals(phoneBook.getUsername())) {
							lvl = 2;
							break;
						}
					}
				}
			}
		}
		return lvl;
	}

	/**
	 * 电话簿已存联系人匹配 输入电话查询已存联系人
	 */
	private String matchedSavedContact(String phoneNumber) {
		// Uses the same skip rule as getMatchedContactLvl and returns the first other contact's
		// name, or null when none matches.
		if (null != mSourceDateList && mSourceDateList.size() > 0) {
			for (int i = 0; i < mSourceDateList.size(); i++) {
				if (null != phoneNumber
						&& phoneNumber.equalsIgnoreCase(mSourceDateList.get(i)
								.getPhoneNumber())) {
					if (!isEdit) {
						return mSourceDateList.get(i).getUsername();
					} else if (mSourceDateList.get(i).getPhoneBookId() != mPhoneBook
							.getPhoneBookId()) {
						return mSourceDateList.get(i).getUsername();
					}
				}
			}
		}
		return null;
	}


	// 查询联系人信息
	private List<PhoneBook> queryAllContact() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Filters on the current type, so duplicate checks only see contacts of the same kind.
		// This is why onCreateEqually resolves type before calling this.
		map.put("type", type);
		PhoneBookDao phoneBookDao = new PhoneBookDao(this);
		List<PhoneBook> list = null;
		try {
			list = phoneBookDao.query(map);

		} catch (SQLException e) {
			// 查询失败时返回 null
		}
		return list;
	}
}
