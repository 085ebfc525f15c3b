/*
 * Provides the shop settings screen, where a merchant creates a shop or edits an existing one,
 * including its logo. Edit mode starts from a ShopInfo passed in the launching intent and fills
 * the form from it. Region, industry and description come back from pickers and sub-screens and
 * are written into the same mShopInfo. A picked or photographed logo is shown at once and
 * uploaded, and its attachment id is stored on mShopInfo. The flags isImageUploading and
 * isSaveClicked make sure the settings request goes out only after any upload in progress has
 * finished, whichever of the two happens last.
 */
package com.pingan.bank.apps.cejmodule.shangquan.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bank.pingan.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.communications.ResponseCache;
import com.pingan.bank.apps.cejmodule.component.RoundAngleImageView;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.BaseCode;
import com.pingan.bank.apps.cejmodule.resmodel.ImageInfo;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.ShopInfo;
import com.pingan.bank.apps.cejmodule.ui.PAPictureShowActivity;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;

public class PADianpuShezhiActivity extends PANetBaseActivity implements
		View.OnClickListener {

	private String IMAGE_FILE_NAME = null;// 预览图片地址
	private ImageView mGuanzhuIcon;
	private TextView mAddress;
	private EditText mAddressDetail;
	private EditText mName;
	private EditText mNumber;
	private EditText mContact;
	private EditText mContactTel;
	private EditText mShichangName;
	private TextView mHangye;
	private TextView mJieshao;
	/**
	 * Starts empty for a new shop and is replaced by the intent extra in edit mode. Every picker
	 * result and upload callback writes into this object, and it is the object sent when the user
	 * saves.
	 */
	private ShopInfo mShopInfo = new ShopInfo();
	/**
	 * Set to true only when the intent carried a ShopInfo. initViews checks it to decide whether
	 * to call refreshUI.
	 */
	private boolean isEditShop = false;
	/**
	 * Set by startTakePhoto before the camera is launched and read back under request code 0. The
	 * camera writes straight to this file, so this field is how the photo is found again.
	 */
	private Uri outputFileUri;
	private ImageView mAddressIcon;// 地址细节标识
	private RoundAngleImageView mUserPhoto;

	private ViewGroup mTakePictureChooseLayout;
	private TextView mTakeCameraBtn;
	private TextView mTakePhotoBtn;
	private TextView mDeletePhotoBtn;
	private TextView mPreviewPhotoBtn;
	private TextView mCancelBtn;
	/**
	 * Shown when the user saves. Either callback of the settings request dismisses it and sets it
	 * to null, and onDestroy also dismisses it.
	 */
	private Dialog mProgressDialog;
	/**
	 * Set to true when an upload starts and back to false in both upload callbacks.
	 * onRightTitleClick checks it to decide whether to send the settings request now or leave that
	 * to the upload callback.
	 */
	private boolean isImageUploading = false;
	/**
	 * Records a save that may still be waiting on an upload. The upload callbacks send the
	 * settings request only while this is true, and both settings callbacks reset it.
	 */
	private boolean isSaveClicked = false;
	boolean isSubmit = true;
	/**
	 * Decides whether the warning dialog appears when the shop number field loses focus. It is
	 * turned off once mShopInfo already has a non-empty code.
	 */
	private boolean requireShowWarningDialog = true;
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it does not outlive the window when
		// the activity closes with a request still running.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		// Both checks are needed because getSerializableExtra returns null when the extra is
		// absent, and in that case the screen stays in create mode.
		if (getIntent() != null&&getIntent().getSerializableExtra("ShopInfo")!=null) {
			mShopInfo = (ShopInfo) getIntent().getSerializableExtra("ShopInfo");
			isEditShop=true;
		}

		setCustomTitle("店铺设置");
		setRightTitle("保存");
		this.setCustomContentView(R.layout.ce_ui_dianpu_shezhi);
		// 布局初始化
		initViews();
		// This runs after initViews, which in edit mode has already filled mNumber through
		// refreshUI. A non-empty number means the shop already has one, so the field is locked by
		// disabling it, making it unfocusable and removing its key listener.
		if (!mNumber.getText().toString().equals("")) {
			mNumber.setEnabled(false);
			mNumber.setFocusable(false);
			mNumber.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			mNumber.setKeyListener(null);
		}else {
			// When the number is still empty, leaving the field warns the user that the number
			// cannot be changed once saved.
			mNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {

					}else {
						// There is no warning when mShopInfo already holds a non-empty code.
						if (mShopInfo!=null&&mShopInfo.getCode()!=null&&mShopInfo.getCode().length()!=0) {
							requireShowWarningDialog = false;
						}else {
							requireShowWarningDialog = requireShowWarningDialog;
						}
						if (requireShowWarningDialog) {
							showShopNumberDialog();
						}
					}
				}
			});
		} 
	}

	/**
	 * Binds every view, routes clicks to onClick, and hides preview and delete until a logo
	 * exists. It must run after setCustomContentView, because findViewById searches that layout.
	 */
	private void initViews() {
		mUserPhoto = (RoundAngleImageView) findViewById(R.id.dianpu_sehzhi_logo);
		mName = (EditText) findViewById(R.id.dianpu_sehzhi_name);
		mNumber = (EditText) findViewById(R.id.dianpu_sehzhi_number);
		mAddress = (TextView) findViewById(R.id.dianpu_sehzhi_address);
		mAddressDetail = (EditText) findViewById(R.id.dianpu_sehzhi_address_detail);
		mContact = (EditText) findViewById(R.id.dianpu_sehzhi_contanct);
		mContactTel = (EditText) findViewById(R.id.dianpu_sehzhi_contanct_tel);
		mShichangName = (EditText) findViewById(R.id.dianpu_sehzhi_shichangmingcheng);
		mHangye = (TextView) findViewById(R.id.dianpu_sehzhi_hangye);
		mJieshao = (TextView) findViewById(R.id.dianpu_sehzhi_jieshao);
		mGuanzhuIcon = (ImageView) findViewById(R.id.dianpu_sehzhi_guanzhu_layout_icon);
		mAddressIcon = (ImageView) findViewById(R.id.dianpu_sehzhi_address_detail_icon);
		mAddressIcon.setOnClickListener(this);
		mUserPhoto = (RoundAngleImageView) findViewById(R.id.dianpu_sehzhi_logo);
		mUserPhoto.setOnClickListener(this);
		mTakePictureChooseLayout = (ViewGroup) findViewById(R.id.ui_take_picture_choose_layout);
		mTakeCameraBtn = (TextView) findViewById(R.id.tv_take_camera_btn);
		mTakePhotoBtn = (TextView) findViewById(R.id.tv_take_photo_btn);
		mDeletePhotoBtn = (TextView) findViewById(R.id.tv_delete_btn);
		mPreviewPhotoBtn = (TextView) findViewById(R.id.tv_preview_btn);
		// These two buttons are shown again by refreshUI when a saved logo path exists, or by
		// getImageToView when a new picture is set.
		mPreviewPhotoBtn.setVisibility(View.GONE);
		mDeletePhotoBtn.setVisibility(View.GONE);
		mCancelBtn = (TextView) findViewById(R.id.tv_cancel_btn);

		findViewById(R.id.hangye_layout).setOnClickListener(this);
		findViewById(R.id.dianpu_sehzhi_guanzhu_layout).setOnClickListener(
				this);
		findViewById(R.id.dianpushezhi_choose_address).setOnClickListener(this);
		findViewById(R.id.diabpu_description_layout).setOnClickListener(this);
		findViewById(R.id.xinzeng_add_bank_layout).setOnClickListener(this);
		mTakeCameraBtn.setOnClickListener(this);
		mTakePhotoBtn.setOnClickListener(this);
		mDeletePhotoBtn.setOnClickListener(this);
		mPreviewPhotoBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);

		// refreshUI is called last because it writes into views that the lines above must already
		// have bound.
		if (isEditShop) {
			refreshUI();
		}
	}

	@Override
	protected void onRightTitleClick() {
		// Checks the fields in a fixed order, and the first failure shows a dialog and stops. For
		// example, a 10-digit phone such as "1380013800" passes the emptiness check and then fails
		// the check for exactly 11 characters. Only the length is checked, not whether the
		// characters are digits.
		String name = mName.getText().toString().trim();
		if ("".equalsIgnoreCase(name)) {
			// A name made only of spaces is cleared so that the field shows as empty next to the
			// prompt.
			mName.setText("");
			Utils.showDialog(PADianpuShezhiActivity.this, null, "请输入店铺名称",
					"确定", null, null);
		} else if ("".equalsIgnoreCase(mAddress.getText().toString())) {
			Utils.showDialog(PADianpuShezhiActivity.this, null, "请输入所在地区",
					"确定", null, null);
		} else if ("".equalsIgnoreCase(mAddressDetail.getText().toString())) {
			Utils.showDialog(PADianpuShezhiActivity.this, null, "请输入店铺详细地址",
					"确定", null, null);
		} else if ("".equalsIgnoreCase(mContactTel.getText().toString())) {
			Utils.showDialog(PADianpuShezhiActivity.this, null, "请输入联系电话",
					"确定", null, null);
		} else if (mContactTel.getText().toString().length() != 11) {
			Utils.showDialog(PADianpuShezhiActivity.this, null, "请输入正确的联系电话",
					"确定", null, null);
		} else {
			// Copies the typed fields into mShopInfo. Region, market and industry ids are not set
			// here because their pickers already stored them. The address saved is only the
			// detailed part; the region lives in the code ids.
			mShopInfo.setMarket_name(mShichangName.getText().toString());
			mShopInfo.setName(mName.getText().toString());
			mShopInfo.setCode(mNumber.getText().toString());
			mShopInfo.setAddress(mAddressDetail.getText().toString());
			mShopInfo.setContact_name(mContact.getText().toString());
			mShopInfo.setContact_phone(mContactTel.getText().toString());
			mShopInfo.setDescription(mJieshao.getText().toString());
			// The access choice is kept only as the icon's visibility: visible is sent as "1" and
			// anything else as "0".
			if (mGuanzhuIcon.getVisibility() == View.VISIBLE) {
				mShopInfo.setAccess_status("1");
			} else {
				mShopInfo.setAccess_status("0");
			}
			// This is set before the branch, so an upload that finishes later still knows it must
			// send the settings.
			isSaveClicked = true;
			if (!isImageUploading) {
				mProgressDialog = Utils.showProgressDialog(this);
				sendShopSettingsRequest(mShopInfo);
			} else {
				mProgressDialog = Utils.showProgressDialog(this);
			}
		}
	}

	private void showShopNumberDialog() {
		Utils.showDialog(this, null, "店铺号保存后不能修改！", "确定", null,
				new OnCusDialogInterface() {

					@Override
					public void onConfirmClick() {
					}

					@Override
					public void onCancelClick() {
					}
				});
	}

	/**
	 * Fills the form from mShopInfo. The region text here joins the province, city and district
	 * names with no separator, while the region picker result joins them with spaces.
	 */
	private void refreshUI() {
		if (mShopInfo != null) {
			mName.setText(mShopInfo.getName());
			mNumber.setText(mShopInfo.getCode());
			String address = mShopInfo.getAddress();
			String provinceName = StorageBaseCodeHelper
					.getNameByCodeId(mShopInfo.getProvince_code_id());
			String cityName = StorageBaseCodeHelper.getNameByCodeId(mShopInfo
					.getCity_code_id());
			String areaName = StorageBaseCodeHelper.getNameByCodeId(mShopInfo
					.getDistrict_code_id());
			mAddress.setText(provinceName + cityName + areaName);
			if (address != null) {
				mAddressDetail.setText(address);
			}
			String marketName = mShopInfo.getMarket_name();
			String businessName = mShopInfo.getBusiness_code_name();
			mShichangName.setText(marketName);
			mHangye.setText(businessName);
			mContact.setText(mShopInfo.getContact_name());
			mContactTel.setText(mShopInfo.getContact_phone());
			mJieshao.setText(mShopInfo.getDescription());
			// The icon starts hidden. Only the status "1" or its alternative string value shows
			// it, and any other or null status leaves it hidden.
			mGuanzhuIcon.setVisibility(View.INVISIBLE);
			if ("0".equalsIgnoreCase(mShopInfo.getAccess_status())
					|| "ALL".equalsIgnoreCase(mShopInfo.getAccess_status())) {
				mGuanzhuIcon.setVisibility(View.INVISIBLE);
			} else if ("1".equalsIgnoreCase(mShopInfo.getAccess_status())
					|| "OnlyFans".equalsIgnoreCase(mShopInfo.getAccess_status())) {
				mGuanzhuIcon.setVisibility(View.VISIBLE);
			}
            // The logo's full URL is the stored base value "CODE_BINARY_FILE_URL" followed by the
            // logo path. It is kept for preview and loaded into the logo view, and preview and
            // delete become available.
            if (mShopInfo.getLogo_path() != null) {
                String url;
                url = StorageBaseCodeHelper.getPropertiesValueByKey("CODE_BINARY_FILE_URL")+mShopInfo.getLogo_path();
                IMAGE_FILE_NAME = url;
                imageLoader.displayImage(url, mUserPhoto, options);
                mPreviewPhotoBtn.setVisibility(View.VISIBLE);
                mDeletePhotoBtn.setVisibility(View.VISIBLE);
            }
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.dianpu_sehzhi_logo:
			// Tapping the logo slides the photo chooser panel in, or out if it is already showing.
			showPopup(mTakePictureChooseLayout);
			break;
		case R.id.dianpushezhi_choose_address:// 选择地区
			Intent intent1 = new Intent(this, PABaseCodeActivity.class);
			// Request code 3 is handled in onActivityResultEqually, which reads the province, city
			// and area codes.
			startActivityForResult(intent1, 3);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			break;
		case R.id.dianpu_sehzhi_address_detail_icon:// 在地图上查看地址
			// The map needs both a region and a detailed address. It is passed their texts joined
			// with no separator under "AddressInfo".
			if ("".equalsIgnoreCase(mAddress.getText().toString())) {
				Utils.showDialog(PADianpuShezhiActivity.this, null, "请输入店铺所在地区",
						"确定", null, null);
			} else if ("".equalsIgnoreCase(mAddressDetail.getText().toString())) {
				Utils.showDialog(PADianpuShezhiActivity.this, null, "请输入店铺详细地址",
						"确定", null, null);
			} else {
				// The detailed address is written into mShopInfo here even though the user has not
				// saved yet.
				mShopInfo.setAddress(mAddressDetail.getText().toString());
				Intent it = new Intent(PADianpuShezhiActivity.this,
						PAMapActivity.class);
				it.putExtra("AddressInfo", "" + mAddress.getText()
						+ mAddressDetail.getText());
				startActivity(it);
			}
			break;
		case R.id.hangye_layout:
			showChooseBusinessDialog();
			break;
		case R.id.diabpu_description_layout:
			Intent intent4 = new Intent(this, PADianpuDescriptionActivity.class);
			intent4.putExtra("description", mJieshao.getText().toString());
			// Request code 4 brings back the edited text under "description". The current text is
			// passed in so the user can edit it.
			startActivityForResult(intent4, 4);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			break;
		case R.id.dianpu_sehzhi_guanzhu_layout:
			// Flips the access icon. Its visibility is the only place this choice is kept until
			// save reads it.
			if (mGuanzhuIcon.getVisibility() == View.VISIBLE) {
				mGuanzhuIcon.setVisibility(View.INVISIBLE);
			} else {
				mGuanzhuIcon.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_take_camera_btn:
			// The camera is launched with request code 0. The panel was visible when this button
			// was tapped, so the following showPopup hides it.
			startTakePhoto(0);
			showPopup(mTakePictureChooseLayout);
			break;
		case R.id.tv_take_photo_btn:
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*"); // 设置文件类型
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			// The gallery pick is launched with request code 1, asking for any image type.
			startActivityForResult(intentFromGallery, 1);
			showPopup(mTakePictureChooseLayout);
			break;
		case R.id.tv_delete_btn:
			// Clears the logo id on mShopInfo and puts back the default picture. Preview and
			// delete are hidden, so IMAGE_FILE_NAME can no longer be opened from the panel.
			mShopInfo.setLogo(null);
			mDeletePhotoBtn.setVisibility(View.GONE);
			mPreviewPhotoBtn.setVisibility(View.GONE);
            mUserPhoto.setImageResource(R.drawable.ce_pa_qiankuancuishou_contact_photo);
			showPopup(mTakePictureChooseLayout);
			break;
		case R.id.tv_preview_btn:
			Intent intent5 = new Intent(this, PAPictureShowActivity.class);
			// The preview screen receives the current logo address under the key "urlFul".
			intent5.putExtra("urlFul", IMAGE_FILE_NAME);
			startActivity(intent5);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);
			showPopup(mTakePictureChooseLayout);
			break;
		case R.id.tv_cancel_btn:
			showPopup(mTakePictureChooseLayout);
			break;
		case R.id.xinzeng_add_bank_layout:
			startActivity(new Intent(this, PAXinzengBankActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Makes sure the photo folder exists and builds a unique file name from the formatted date
	 * plus the current milliseconds, for example PA_FILE_PATH + "/" + date + "-" + millis +
	 * ".png". It deletes any file already at that name and keeps its Uri for when the camera
	 * returns.
	 */
	private void startTakePhoto(int requestCode) {
		// 获取照片保存路径
		File photoFile = new File(Constants.PA_FILE_PATH);
		if (!photoFile.exists()) {
			photoFile.mkdirs();
		}
		String photoName = Constants.PA_FILE_PATH + "/"
				+ mDateFormat.format(new Date()) + "-"
				+ System.currentTimeMillis() + ".png";
		File file = new File(photoName);
		if (file.exists()) { // 如果文件存在，删除它
			file.delete();
		}

		outputFileUri = Uri.fromFile(file); // 保存照片的文件uri
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri); // 直接将图片保存进文件中
		startActivityForResult(intentFromCapture, requestCode);
	}

	// 显示或隐藏头像选择面板
	private void showPopup(ViewGroup viewGroup) {
		// Toggles the panel: when visible it slides down by one screen height over 300 ms and
		// becomes GONE, and when GONE it slides up into place. A panel that is INVISIBLE is left
		// as it is.
		if (viewGroup.getVisibility() == View.VISIBLE) {
			TranslateAnimation animHide = new TranslateAnimation(0, 0, 0,
					Utils.getScreenHeight(this));
			animHide.setDuration(300);
			viewGroup.startAnimation(animHide);
			viewGroup.setVisibility(View.GONE); // 隐藏View
		} else if (viewGroup.getVisibility() == View.GONE) {
			TranslateAnimation animShow = new TranslateAnimation(0, 0,
					Utils.getScreenHeight(this), 0);
			animShow.setDuration(300);
			viewGroup.startAnimation(animShow);
			viewGroup.setVisibility(View.VISIBLE); // 显示View
		}
	}

	@Override
	public void onActivityResultEqually(int requestCode, int resultCode,
			Intent data) {
		// Sends each result to the handler for the request code that started it.
		switch (requestCode) {
		case 0:
			// A camera result counts only on RESULT_OK, and the file is found through
			// outputFileUri because the camera wrote it there.
			if (resultCode == RESULT_OK) {
				processCameraPhoto(Utils.getFliePath(this, outputFileUri),
						requestCode, null);
			}
			break;
		case 1:
			// For the gallery, only a non-null data intent is checked, not resultCode. When the
			// extras hold a "data" bitmap, that thumbnail is used directly; otherwise the image is
			// decoded from the returned Uri.
			if (data != null) {
				if (null != data.getExtras()) { // 有附加数据时取其中的缩略图
					Bitmap photo = (Bitmap) data.getExtras().get("data"); // 获取缩略图像
					processCameraPhoto(Utils.getFliePath(this, data.getData()),
							requestCode, photo);
				} else if (data.getData() != null) {
					processCameraPhoto(Utils.getFliePath(this, data.getData()),
							requestCode, null);
				}
			}
			break;
            case 3:
			// Each level that comes back with a non-empty code stores its id and adds its name
			// with a leading space. Missing levels reset their id to 0. For example, a province
			// and a city with no area gives "Province City" with a district id of 0.
			if (data != null) {
				BaseCode provinceCode = (BaseCode) data
						.getSerializableExtra("provinceCode");
				BaseCode cityCode = (BaseCode) data
						.getSerializableExtra("cityCode");
				BaseCode areaCode = (BaseCode) data
						.getSerializableExtra("areaCode");
				String txt = "";
				if (provinceCode != null && !provinceCode.getCode().isEmpty()) {
					mShopInfo.setProvince_code_id(provinceCode.getId());
					txt = provinceCode.getName();
				} else {
					mShopInfo.setProvince_code_id(0L);
				}
				if (cityCode != null && !cityCode.getCode().isEmpty()) {
					mShopInfo.setCity_code_id(cityCode.getId());
					txt += (" " + cityCode.getName());
				} else {
					mShopInfo.setCity_code_id(0L);
				}
				if (areaCode != null && !areaCode.getCode().isEmpty()) {
					mShopInfo.setDistrict_code_id(areaCode.getId());
					txt += (" " + areaCode.getName());
				} else {
					mShopInfo.setDistrict_code_id(0L);
				}
				mAddress.setText(txt);
			}
			break;
            case 4:
			if (data != null) {
				String description = data.getStringExtra("description");
				mJieshao.setText(description);
			}
			break;
		default:
			break;
		}

        // After its own handling, every result is also passed to each attached fragment.
        if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * 系统自动调用裁剪图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 1:1 crop scaled to 120×120, returned as data
		// under request code 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 2);
	}

	/**
	 * 处理照片
	 * 
	 * @param photoPath
	 * @param requestCode
	 * @param photo
	 */
	private void processCameraPhoto(String photoPath, int requestCode,
			Bitmap photo) {
		// IMAGE_FILE_NAME is set before decoding, so preview shows the local file even while the
		// upload is still running.
		IMAGE_FILE_NAME = "file://" + photoPath;
		if (photo != null) { // 已有位图时直接显示并上传
			getImageToView(photo);
			uploadImage(photo);
		} else {
			// Reads the EXIF rotation and decodes through the image loader with a target of a
			// quarter of the screen width by four times the screen height. The loaded bitmap is
			// then shown and uploaded; if loading fails, the previous logo stays and nothing is
			// uploaded.
			int degree = readPictureDegree(photoPath);
			// 限定压缩宽、高比例
			ImageSize targetSize = new ImageSize(
					Utils.getScreenWidth(PADianpuShezhiActivity.this) / 4,
					Utils.getScreenHeight(PADianpuShezhiActivity.this) * 4,
					degree);
			imageLoader.loadImage("file://" + photoPath, targetSize, options, // 本地图片需要加上file://
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							getImageToView(loadedImage);
							uploadImage(loadedImage);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {

						}
					});
		}
	}

	/*
	 * 读取照片exif信息中的旋转角度
	 * @param path 照片路径
	 * @return角度
	 */
	public static int readPictureDegree(String path) {
		// Turns the EXIF orientation into 90, 180 or 270 degrees. Any other orientation, or an
		// IOException while reading, gives 0.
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
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	private void getImageToView(Bitmap photo) {
		// Shows the bitmap in the logo view and makes preview and delete available.
		mUserPhoto.setImageBitmap(photo);
		mDeletePhotoBtn.setVisibility(View.VISIBLE);
		mPreviewPhotoBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();
	}

	/**
	 * 监听back键
	 */
	@Override
	public void onBackPressed() {
		// Back closes the photo panel first, and leaves the screen only when the panel is not
		// showing.
		if (mTakePictureChooseLayout.getVisibility() == View.VISIBLE) {
			showPopup(mTakePictureChooseLayout);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 店铺信息新增请求
	 */
	private void sendShopSettingsRequest(ShopInfo shopInfo) {
		// The token is the return code from the login payload. It stays null when there is no
		// payload and is still sent that way.
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		String token = null;
		if (loginPayload != null) {
			token = loginPayload.getReturn_code();
		}
        mAsyncHttpClient.post(this, "https://bank-api.example/loanbankapp/router.doapi/shopInfo/setting", RequestParamsHelper.getShopSettingsParams(token, shopInfo),
				new CustomHttpResponseHandler<Void>(null, this) {
					@Override
					protected void onSuccess(String status, Void response) {
						isSaveClicked = false;
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						LoginPayload loginPayload = BridgingEngine.getBE()
								.getLoginPayload();
						loginPayload.setHas_shop_info_flag(true);
						loginPayload.setShop_status("ApprovalStart");
						ResponseCache.saveData(PADianpuShezhiActivity.this,
								Constants.SHAREDPREFERENCES, "LoginPayload",
								loginPayload);
						Toast.makeText(PADianpuShezhiActivity.this, "店铺信息保存成功，我们将在24小时内进行审核", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("ShopInfo", mShopInfo);
						BridgingEngine.getBE().setUserInfo(loginPayload);
						setResult(RESULT_OK,intent);
						finish();
					}

					@Override
					public void onError(String status, String msg) {
						isSaveClicked = false;
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}

						Utils.showDialog(PADianpuShezhiActivity.this, null,
								msg, "确定", null, null);
					}
				});
	}

	/**
	 * Keeps only the type-0 codes whose code type is "MarketCode" and lists their names. A choice
	 * sets the market text and looks up its id by name. When there are no such codes, no dialog
	 * opens.
	 */
	private void showChooseMarketDialog() {
		List<BaseCode> mBaseCodes = StorageBaseCodeHelper.getListByType(0);
		final List<BaseCode> marketCodes = new ArrayList<BaseCode>();
		for (int i = 0; i < mBaseCodes.size(); i++) {
			if ("MarketCode".equalsIgnoreCase(mBaseCodes.get(i).getCode_type())) {
				marketCodes.add(mBaseCodes.get(i));
			}
		}
		if (marketCodes.size() > 0) {
			final String[] items = new String[marketCodes.size()];
			for (int i = 0; i < marketCodes.size(); i++) {
				items[i] = marketCodes.get(i).getName();
			}
			new AlertDialog.Builder(this).setTitle("请选择市场分类：")
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							String name = items[which];
							mShichangName.setText(name);
                            BaseCode marketCode = StorageBaseCodeHelper.getBaseCodeByName(name, marketCodes);
                            if (marketCode != null) {
							mShopInfo.setMarket_code_id(marketCode.getId());
							}
						}
					}).show();
		}
	}

	private void showChooseBusinessDialog() {
		// Works the same way as the market picker, using the type-1 codes with code type
		// "BusinessCode". A choice sets the industry text and the business id.
		List<BaseCode> mBaseCodes = StorageBaseCodeHelper.getListByType(1);
        final List<BaseCode> businessCode = new ArrayList<BaseCode>();
		for (int i = 0; i < mBaseCodes.size(); i++) {
			if ("BusinessCode".equalsIgnoreCase(mBaseCodes.get(i)
					.getCode_type())) {
				businessCode.add(mBaseCodes.get(i));
			}
		}
		if (businessCode.size() > 0) {
			final String[] items = new String[businessCode.size()];
			for (int i = 0; i < businessCode.size(); i++) {
				items[i] = businessCode.get(i).getName();
			}
			new AlertDialog.Builder(this).setTitle("请选择行业分类：")
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							String name = items[which];
							mHangye.setText(name);
                            BaseCode bsCode = StorageBaseCodeHelper.getBaseCodeByName(name, businessCode);
                            if (bsCode != null) {
							mShopInfo.setBusiness_code_id(bsCode.getId());
							}
						}
					}).show();
		}
	}

	private void uploadImage(Bitmap bitmap) {
		// Marks the upload as running and posts the bitmap as a multipart entity named with the
		// current milliseconds plus ".jpg". The content type of that entity is used for the
		// request.
		isImageUploading = true;
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		String token = null;
		if (loginPayload != null) {
			token = loginPayload.getReturn_code();
		}
		HttpEntity entity = RequestParamsHelper.getFileUploadParams(bitmap,
				System.currentTimeMillis() + ".jpg", token, 2);
		mAsyncHttpClient
				.post(PADianpuShezhiActivity.this, "https://bank-api.example/loanbankapp/router.doapi/upload",
						entity, entity.getContentType().getValue(),
						new CustomHttpResponseHandler<ImageInfo>(
								ImageInfo.class, PADianpuShezhiActivity.this) {
							@Override
							protected void onSuccess(String status,
									ImageInfo response) {
								// The returned attachment id becomes the logo, stored as text with
								// the type "jpg". If the user pressed save while the upload was
								// running, the saved settings are sent now.
								isImageUploading = false;
								mShopInfo.setLogo(response.getAttachment_id()
										+ "");
								mShopInfo.setLogo_type("jpg");
								if (isSaveClicked){
									sendShopSettingsRequest(mShopInfo);
								}
							}

							@Override
							public void onError(String status, String msg) {
								// When a save is waiting, the settings are still sent after a
								// failed upload, using whatever logo mShopInfo already held.
								isImageUploading = false;
								if (isSaveClicked){
									sendShopSettingsRequest(mShopInfo);
								}
							}
						});
	}
}
