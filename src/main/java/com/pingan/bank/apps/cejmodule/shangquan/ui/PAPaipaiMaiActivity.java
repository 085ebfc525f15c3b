/*
 * Runs a form for creating or editing a product listing with a name, origin, description and up to
 * four photos. Each photo taken by camera or picked from the gallery is loaded, shown in a slot of
 * the photo row and uploaded at once. The server's attachment id is then stored at that slot's
 * index in photos. The parallel lists mImageViews, mImages and photos are indexed by slot.
 * blockingDeque holds one token per upload still in flight. Saving submits at once when no uploads
 * are pending; otherwise the handler that drains the last token submits, joining the non-empty ids
 * with commas.
 */
package com.pingan.bank.apps.cejmodule.shangquan.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.ImageInfo;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.ProductInfo;
import com.pingan.bank.apps.cejmodule.ui.PAPictureShowActivity;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.http.HttpEntity;

public class PAPaipaiMaiActivity extends PANetBaseActivity implements View.OnClickListener {

	/**
	 * Slot views in display order; each index equals the view's id and the request code used when
	 * that slot is filled.
	 */
	private ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();
	private ArrayList<String> mImages = new ArrayList<String>();
	/**
	 * Slot limit for the photos lists' capacity; initImages and processCameraPhoto check the
	 * literal counts 4 and 3 rather than this field.
	 */
	private final int IMAGE_LEN = 4;
	/**
	 * Attachment ids by slot index, with "" placeholders for slots whose load or upload failed;
	 * submitProductionInfo skips the blanks.
	 */
	private ArrayList<String> photos = new ArrayList<String>(IMAGE_LEN);
	/**
	 * Labels such as "第N张 " for failed slots; sendProductRequest joins them into its confirm
	 * prompt, and only resetData clears them.
	 */
	private ArrayList<String> errorPhotos = new ArrayList<String>(IMAGE_LEN);
	/**
	 * One token per upload in flight, added in uploadImage and taken by that upload's handler, so
	 * its size counts pending uploads.
	 */
	private BlockingDeque<String> blockingDeque = new LinkedBlockingDeque<String>();
	/**
	 * True when the chooser was opened from a filled slot, so the new picture replaces that slot
	 * instead of adding one.
	 */
	private boolean isEditPhoto = false;
	/**
	 * Slot the chooser acts on; it is also the camera request code, and plus 10 the gallery
	 * request code, which onActivityResult matches against.
	 */
	private int PHOTO_POSITION = 0;
	private LinearLayout mPhotoLayout;
	private ImageView mAddPhotoImg;
	private ViewGroup mTakePictureChooseLayout;
	private TextView mTakeCameraBtn;
	private TextView mTakePhotoBtn;
	private TextView mDeletePhotoBtn;
	private TextView mPreviewPhotoBtn;
	private TextView mCancelBtn;
	/**
	 * Camera output file, read back in onActivityResult because the camera path ignores the result
	 * intent.
	 */
	private Uri outputFileUri;
	private ProductInfo mProductInfo = new ProductInfo();
	private boolean isEditProduct = false;
	/**
	 * Set when save is pressed while uploads are pending, so the last upload handler calls
	 * sendProductRequest.
	 */
	private boolean isSunbmitClicked = false;
	private EditText mName;
	private EditText mAddress;
	private EditText mNotes;
	/**
	 * Shown on save and dismissed on submit success or error, or when the user declines the
	 * failed-photo prompt.
	 */
	private Dialog mProgressDialog;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);

		// The extra must be read before initViews, which checks isEditProduct to decide whether to
		// fill the form.
		if (getIntent() != null
				&& getIntent().getSerializableExtra("ProductInfo") != null) {
			mProductInfo = (ProductInfo) getIntent().getSerializableExtra(
					"ProductInfo");
			isEditProduct = true;
		}

		setCustomTitle("拍拍卖");
		setRightTitle("保存");
		setCustomContentView(R.layout.ce_ui_paipaimai);

		initViews();

		recordToLog("020001");
	}

	private void initViews() {
		mName = (EditText) findViewById(R.id.paipai_name);
		mAddress = (EditText) findViewById(R.id.paipai_address);
		mNotes = (EditText) findViewById(R.id.paipai_notes);

		mPhotoLayout = (LinearLayout) findViewById(R.id.paipai_photo_layout);
		mAddPhotoImg = (ImageView) findViewById(R.id.paipai_photo_add_img);
		// The add button gets the same square size as the photo slots so it lines up with them in
		// the row.
		ViewGroup.LayoutParams para = mAddPhotoImg.getLayoutParams();
		para.height = getImageWidth();
		para.width = getImageWidth();
		mAddPhotoImg.setLayoutParams(para);

		mTakePictureChooseLayout = (ViewGroup) findViewById(R.id.ui_take_picture_choose_layout);
		Utils.disableTouchEvent(mTakePictureChooseLayout);

		mTakeCameraBtn = (TextView) findViewById(R.id.tv_take_camera_btn);
		mTakePhotoBtn = (TextView) findViewById(R.id.tv_take_photo_btn);
		mDeletePhotoBtn = (TextView) findViewById(R.id.tv_delete_btn);
		mPreviewPhotoBtn = (TextView) findViewById(R.id.tv_preview_btn);
		mCancelBtn = (TextView) findViewById(R.id.tv_cancel_btn);

		// members for picture AlertDilaog
		mTakeCameraBtn.setOnClickListener(this);
		mTakePhotoBtn.setOnClickListener(this);
		mDeletePhotoBtn.setOnClickListener(this);
		mPreviewPhotoBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mAddPhotoImg.setOnClickListener(this);

		// Edit mode fills the form only after every view above is bound.
		if (isEditProduct) {
			initData();
		}
	}

	/**
	 * Slot i shows entry i of the comma-separated image_path, prefixed with the configured
	 * CODE_BINARY_FILE_URL, and holds entry i of image as its attachment id. For example,
	 * image_path "a.jpg,b.jpg" with image "11,12" gives two slots whose photos are ["11", "12"].
	 */
	private void initData() {
		mName.setText(mProductInfo.getName());
		mAddress.setText(mProductInfo.getOrigin());
		mNotes.setText(mProductInfo.getDescription());

		ArrayList<String> images = new ArrayList<String>();

		String[] spliteImages = spliteImages(mProductInfo.getImage_path());
		if (spliteImages != null) {
			for (String string : spliteImages) {
				String logoUrl = StorageBaseCodeHelper
						.getPropertiesValueByKey("CODE_BINARY_FILE_URL")
						+ string;
				images.add(logoUrl);
			}
		}

		initImages(images);
		initImageIds();
	}

	/**
	 * Returns the form to a blank new product after a publish when the user chooses to continue.
	 */
	private void resetData() {
		mProductInfo = new ProductInfo();
		mName.setText(mProductInfo.getName());
		mAddress.setText(mProductInfo.getOrigin());
		mNotes.setText(mProductInfo.getDescription());
		
		// Each removePhoto(0) drops the first id, view and URI, so photos shrinks by one per pass
		// and the loop ends when it is empty.
		while(photos.size() > 0) {
			removePhoto(0);
		}

		mImageViews.clear();
		mImages.clear();
		photos.clear();
		errorPhotos.clear();
		this.blockingDeque.clear();
		mImages.clear();
		PHOTO_POSITION = 0;
		isSunbmitClicked = false;
		isEditProduct = false;
		
		// Removes any slot views still in the row and restores the add button's default drawable.
		if (mPhotoLayout.getChildCount() > 0) {
			mPhotoLayout.removeAllViews();
			mAddPhotoImg
					.setImageResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_image);
			mAddPhotoImg.setVisibility(View.VISIBLE);
			mPhotoLayout.postInvalidate();
		}
	}

	/**
	 * Replaces photos with the ids from the product's image field; a null field leaves photos
	 * empty.
	 */
	private void initImageIds() {
		photos.clear();
		String[] spliteImages = spliteImages(mProductInfo.getImage());
		if (spliteImages != null) {
			for (String string : spliteImages) {
				photos.add(string);
			}
		}
	}

	/**
	 * Returns null for null input, so callers must check it; an empty string yields one empty
	 * element.
	 */
	private String[] spliteImages(String arrayString) {
		String[] array = null;
		if (arrayString != null) {
			array = arrayString.split(",");
		}

		return array;
	}

	/**
	 * Each URL gets a new slot tagged "photo", so tapping it offers delete and preview; the add
	 * button hides only when exactly four images arrive.
	 */
	private void initImages(ArrayList<String> images) {
		for (String string : images) {
			mImages.add(string);

			// Index -1 makes addImageView use mImageViews.size() as id and position, so the view
			// must be added to mImageViews after this call.
			ImageView imageView = addImageView(null, -1);
			imageLoader.displayImage(string, imageView, options);
			imageView.setTag("photo");
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageViews.add(imageView);
		}

		if (images.size() == 4) {
			mAddPhotoImg.setVisibility(View.GONE);
		} else {
			mAddPhotoImg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onRightTitleClick() {
		// An empty name shows a prompt and returns before the progress dialog is created.
		if ("".equalsIgnoreCase(mName.getText().toString())) {
			Utils.showDialog(this, null, "请输入产品名称",
					"确定", null, null);
			return;
		} else {
			mProductInfo.setName(mName.getText().toString());
		}

		mProductInfo.setOrigin(mAddress.getText().toString());

		mProductInfo.setDescription(mNotes.getText().toString());

		mProgressDialog = Utils.showProgressDialog(this);

		// With no uploads pending, submit now; otherwise the upload handler that takes the last
		// token submits.
		if (blockingDeque.size() == 0) {
			sendProductRequest(mProductInfo);
		} else {
			isSunbmitClicked = true;
		}
	}

	/**
	 * Sizes the view to a getImageWidth square and gives a 5dp left margin to every slot but the
	 * first. It sets the id to index, or to the current slot count, and inserts it at that
	 * position in mPhotoLayout. For example, with two slots the new view gets id 2 and is placed
	 * third.
	 */
	private ImageView addImageView(ImageView v, int index) {

		ImageView imageView = null;
		if (v != null) {
			imageView = v;
		} else {
			imageView = new ImageView(this);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				getImageWidth(), getImageWidth());

		if (mImageViews.size() != 0) {
			params.leftMargin = Utils.getDPValue(this, 5);
		}

		if (index != -1) {
			imageView.setId(index);
		} else {
			imageView.setId(mImageViews.size());
		}
		imageView.setImageResource(R.drawable.ce_empty_photo);

		if (index != -1) {
			mPhotoLayout.addView(imageView, index, params);
		} else {
			mPhotoLayout.addView(imageView, mImageViews.size(), params);
		}

		imageView.setOnClickListener(new ImageClickListener());
		return imageView;
	}

	/**
	 * Precondition: mImageViews and mImages must hold an entry at position. The slot view is found
	 * by its id, which is why the ids of every remaining child are renumbered to their index
	 * afterwards. The add button is shown again because a slot has been freed.
	 */
	private void removePhoto(int position) {
		if (position < photos.size())
			photos.remove(position);
		if (findViewById(position) != null)
			mPhotoLayout.removeView(findViewById(position));

		// 重新排序mPhotoLayout的子view的id，使其与位置保持一致
		if (mPhotoLayout.getChildCount() > 0) {
			for (int i = 0; i < mPhotoLayout.getChildCount(); i++) {
				mPhotoLayout.getChildAt(i).setId(i);
			}
		}
		mPhotoLayout.postInvalidate();

		mImageViews.remove(position);
		mImages.remove(position);
		mAddPhotoImg.setVisibility(View.VISIBLE);
	}

	/**
	 * Four cells share the screen width minus 30dp of spacing; for a 1080px screen where 30dp is
	 * 90px, each cell is (1080 - 90) / 4 = 247px.
	 */
	private int getImageWidth() {
		int screenWidth = Utils.getScreenWidth(this);
		return (screenWidth - Utils.getDPValue(this, (3*10))) / 4;
	}

	/**
	 * Builds a unique .png name from mDateFormat's date plus the current millis, deletes any file
	 * with that name and points the camera at it with EXTRA_OUTPUT. The slot index is the request
	 * code.
	 */
	private void startTakePhoto(int requestCode) {
		File photoFile = new File(Constants.PA_FILE_PATH);
		if (!photoFile.exists()) {
			photoFile.mkdirs();
		}

		String photoName = new StringBuilder(Constants.PA_FILE_PATH)
				.append("/").append(mDateFormat.format(new Date()))
				.append("-").append(System.currentTimeMillis()).append(".png")
				.toString();

		File file = new File(photoName);
		if (file.exists()) {
			file.delete();
		}

		outputFileUri = Uri.fromFile(file);

		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(intentFromCapture, requestCode);
	}

	/**
	 * Opens a gallery picker for any image type; the request code is the slot plus 10 so
	 * onActivityResult can tell it from a camera result.
	 */
	private void startGetPhoto(int requestCode) {
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery
				.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, requestCode);
	}

	/**
	 * True slides the chooser down by the screen height and hides it; false slides it up and shows
	 * it. The visibility changes at once while the animation plays.
	 */
	private void dismissPopup(boolean isDismiss) {
		if (isDismiss) {
			TranslateAnimation translateAnimation = new TranslateAnimation(
					0, 0, 0, Utils.getScreenHeight(PAPaipaiMaiActivity.this));
			translateAnimation.setDuration(300);
			mTakePictureChooseLayout.startAnimation(translateAnimation);

			mTakePictureChooseLayout.setVisibility(View.GONE);
		} else {
			TranslateAnimation translateAnimation = new TranslateAnimation(
					0, 0, Utils.getScreenHeight(PAPaipaiMaiActivity.this),
					0);
			translateAnimation.setDuration(300);
			mTakePictureChooseLayout.startAnimation(translateAnimation);

			mTakePictureChooseLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paipai_photo_add_img:
			// A new photo always goes after the existing slots, and delete and preview are hidden
			// because there is nothing to act on.
			PHOTO_POSITION = mImageViews.size();

			isEditPhoto = false;

			mDeletePhotoBtn.setVisibility(View.GONE);
			mPreviewPhotoBtn.setVisibility(View.GONE);
			dismissPopup(false);
			break;
		case R.id.tv_take_camera_btn:
			// When editing, PHOTO_POSITION keeps the slot set by ImageClickListener; otherwise it
			// targets the next free slot.
			if (isEditPhoto) {
				mDeletePhotoBtn.setVisibility(View.VISIBLE);
				mPreviewPhotoBtn.setVisibility(View.VISIBLE);
			} else {
				PHOTO_POSITION = mImageViews.size();
			}

			startTakePhoto(PHOTO_POSITION);

			dismissPopup(true);
			break;
		case R.id.tv_take_photo_btn:
			if (isEditPhoto) {
				mDeletePhotoBtn.setVisibility(View.VISIBLE);
				mPreviewPhotoBtn.setVisibility(View.VISIBLE);
			} else {
				PHOTO_POSITION = mImageViews.size();
			}

			// Offset by 10 so camera codes (0 to 3) never collide with gallery codes (10 to 13);
			// for slot 2 the camera uses 2 and the gallery uses 12.
			startGetPhoto(PHOTO_POSITION + 10);

			dismissPopup(true);
			break;
		case R.id.tv_delete_btn:
			if (isEditPhoto) {
				mDeletePhotoBtn.setVisibility(View.VISIBLE);
				mPreviewPhotoBtn.setVisibility(View.VISIBLE);
			} else {
				PHOTO_POSITION = mImageViews.size();
			}

			removePhoto(PHOTO_POSITION);

			dismissPopup(true);
			break;
		case R.id.tv_preview_btn:
			if (isEditPhoto) {
				mDeletePhotoBtn.setVisibility(View.VISIBLE);
				mPreviewPhotoBtn.setVisibility(View.VISIBLE);
			} else {
				PHOTO_POSITION = mImageViews.size();
			}

			Intent intent = new Intent(this, PAPictureShowActivity.class);
			intent.putExtra("url", mImages.get(PHOTO_POSITION).replaceFirst(
					"file:///", ""));
			startActivity(intent);
			overridePendingTransition(R.anim.ce_anim_activity_out,
					R.anim.ce_anim_activity_in);

			dismissPopup(true);
			break;
		case R.id.tv_cancel_btn:
			dismissPopup(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Slots tagged "photo" already hold a picture and open the chooser with delete and preview. An
	 * untagged placeholder offers only camera and gallery. The view id is used as the slot because
	 * removePhoto keeps ids equal to positions.
	 */
	private class ImageClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			PHOTO_POSITION = v.getId();

			if (v.getTag() != null) {
				isEditPhoto = true;
				mDeletePhotoBtn.setVisibility(View.VISIBLE);
				mPreviewPhotoBtn.setVisibility(View.VISIBLE);
			} else {
				isEditPhoto = false;
				mDeletePhotoBtn.setVisibility(View.GONE);
				mPreviewPhotoBtn.setVisibility(View.GONE);
			}
			dismissPopup(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Results are matched against the current PHOTO_POSITION; any other request code is
			// ignored.
			if ((PHOTO_POSITION + 10) == requestCode) {
				// 相册
				if (data != null) {
					Uri uri = data.getData();
					try {
						// FileUtil resolves the gallery content URI to a file path; if the URI
						// can't be parsed, the result is logged and dropped.
						String picPath = FileUtil.getPath(this, uri);

						processCameraPhoto(picPath, requestCode - 10, null);
					} catch (URISyntaxException e) {
						Log.d("HOP", "result uri exception!");
					}

				}
			} else if (PHOTO_POSITION == requestCode) {
				// 拍照
				processCameraPhoto(
						Utils.getFliePath(this, outputFileUri),
						requestCode, null);
			}
		}
	}

	/**
	 * In edit mode the URI and view at requestCode are replaced; otherwise both are appended as a
	 * new slot. The picture loads at screen size, rotated by its EXIF degree through ImageSize. On
	 * success it is shown at slot size and uploaded. On failure the slot gets a label and photos
	 * is padded with "" up to requestCode; for example, a failure at slot 2 with one id grows
	 * photos to size 3.
	 */
	private void processCameraPhoto(final String path, final int requestCode, Bitmap bitmap) {
		
		// With three slots already, this adds the fourth, so the add button is hidden.
		if (!isEditPhoto && mImageViews.size() == 3) {
			
			// 已有3张图片时，添加第4张后隐藏添加图片的ImageView
			mAddPhotoImg.setVisibility(View.GONE);
		}

		int degree = readPictureDegree(path);

		final ImageView imageView;

		if (isEditPhoto) {

			mImages.set(requestCode, "file:///" + path);

			imageView = mImageViews.get(requestCode);

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setTag("photo");
		} else {
			mImages.add("file:///" + path);

			imageView = addImageView(null, -1);
			mImageViews.add(imageView);

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setTag("photo");
		}
		
		ImageSize size = new ImageSize(Utils.getScreenWidth(this), Utils.getScreenHeight(this), degree);
		imageLoader.loadImage("file://" + path, size, options, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				
				LogTool.d("ImageLoader", "Bitmap width: " + loadedImage.getWidth() + 
						" height: " + loadedImage.getHeight());
				
				ViewGroup.LayoutParams para = imageView.getLayoutParams();
				para.height = getImageWidth();
				para.width = getImageWidth();
				imageView.setLayoutParams(para);
				imageView.setImageBitmap(loadedImage);
				
				uploadImage(loadedImage, requestCode);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				errorPhotos.add("第" + (requestCode + 1) + "张 ");
				while (photos.size() <= requestCode) {
					photos.add("");
				}
			}
		});
		
	}

	/**
	 * 覆写了父类的销毁方法
	 */
	@Override
	public void onDestroyEqually() throws BaseException {
		super.onDestroyEqually();
	}

	/**
	 * 监听back事件
	 */
	@Override
	public void onBackPressedEqually() throws BaseException {
		// Back first closes an open chooser; only a second press reaches the base class.
		if (mTakePictureChooseLayout.getVisibility() == View.VISIBLE) {
			dismissPopup(true);
		} else {
			super.onBackPressedEqually();
		}
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation to 0, 90, 180 or 270; any other value, including flips, or an
		// unreadable file gives 0.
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

	/**
	 * 将图片按照某个角度进行旋转
	 * 
	 * @param bm
	 *            需要旋转的图片
	 * @param degree
	 *            旋转角度
	 * @return 旋转后的图片
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		// If creating the rotated copy runs out of memory, the original is returned. The source is
		// recycled only when a new bitmap was made, so callers must use only the returned bitmap
		// afterwards.
		Bitmap returnBm = null;

		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		if (returnBm == null) {
			returnBm = bm;
		}
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}

	private void sendProductRequest(final ProductInfo productInfo) {
		// Failed slots trigger a prompt listing their labels, such as slots 2 and 4. Confirming
		// submits without those photos; cancelling closes the progress dialog. The labels stay in
		// errorPhotos, so a later save asks again.
		if (errorPhotos.size() > 0) {
			String errorMsg = "";
			for (int i = 0; i < errorPhotos.size(); i++) {
				errorMsg += errorPhotos.get(i);
			}
			errorMsg += "上传失败，是否继续？";

			Utils.showDialog(this, null,
					errorMsg,
					getResources().getString(R.string.ce_ok_btn),
					"取消", new OnCusDialogInterface() {

						@Override
						public void onConfirmClick() {
							submitProductionInfo(productInfo);
						}

						@Override
						public void onCancelClick() {
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
						}
					});
		} else {
			submitProductionInfo(productInfo);
		}
	}

	private void submitProductionInfo(final ProductInfo productInfo) {
		// 处理多张图片
		if (photos.size() > 0) {
			String imageStr = "";// 上传图片
			for (int i = 0; i < photos.size(); i++) {
				if (StringUtils.isNotEmpty(photos.get(i))) {
					if (imageStr.length() == 0) {
						imageStr = photos.get(i);
					} else {
						imageStr = imageStr + "," + photos.get(i);
					}
				}
			}
			productInfo.setImage(imageStr);
			productInfo.setImage_type("jpg");
		} else {
			productInfo.setImage(null);
		}

		// The request token is the login payload's return code, or null when there is no payload.
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		String token = null;
		if (loginPayload != null) {
			token = loginPayload.getReturn_code();
		}

		mAsyncHttpClient.post(
				this,
				"https://api.example/loanbankapp/router.doapi/productInfo/saveOrUpdate",
				RequestParamsHelper.getProductAddParams(token, productInfo),
				new CustomHttpResponseHandler<Void>(null, this) {

					@Override
					protected void onSuccess(String status, Void response) {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}

						Utils.showDialog(PAPaipaiMaiActivity.this, null,
								"发布成功", "继续", "返回",
								new OnCusDialogInterface() {

									@Override
									public void onConfirmClick() {
										// Continue clears the form for another product; return
										// closes this screen.
										resetData();
									}

									@Override
									public void onCancelClick() {
										// 释放当前界面
										finish();
									}
								});
					}

					public void onError(String status, String msg) {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}

						Utils.showDialog(PAPaipaiMaiActivity.this, null,
								msg,
								getResources().getString(R.string.ce_ok_btn),
								null, null);
					};
				});
	}

	/**
	 * The token is queued before the post so a save pressed during the upload waits for it. The
	 * bitmap is encoded by the helper under a time-based .jpg name, and the handler carries the
	 * slot index.
	 */
	private void uploadImage(Bitmap bitmap, int position) {
		blockingDeque.add("photo");
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		String token = null;
		if (loginPayload != null) {
			token = loginPayload.getReturn_code();
		}
		HttpEntity entity = RequestParamsHelper.getFileUploadParams(bitmap, 
				System.currentTimeMillis() + ".jpg", token, 2);
				
		mAsyncHttpClient.post(this, "https://api.example/loanbankapp/router.do",
				entity, entity.getContentType().getValue(), new ImageUploadHandler(
						ImageInfo.class, position, this));

	}

	/**
	 * Handles one slot's upload result, recording its attachment id or failure at position before
	 * releasing that upload's token.
	 */
	class ImageUploadHandler extends CustomHttpResponseHandler<ImageInfo> {

		int position = -1;

		public ImageUploadHandler(Class<ImageInfo> entityClass, int position,
				Context context) {
			super(entityClass, context);
			this.position = position;
		}

		@Override
		protected void onSuccess(String status, ImageInfo response) {
			// photos is indexed by slot position: a position past the end is padded with empty
			// entries and appended, otherwise the id replaces the one at that slot.
			while (photos.size() < position) {
				photos.add("");
			}
			if (position >= photos.size()) {
				photos.add(response.getAttachment_id() + "");
			} else {
				photos.set(position, response.getAttachment_id() + "");
			}

			LogTool.d("Image", response.getAttachment_id() + "");

			// A size of 1 means only this upload's token is left, so a deferred save is submitted
			// now. For example, with two uploads and save already pressed, the first sees 2 and
			// the second sees 1.
			if (blockingDeque.size() == 1 && isSunbmitClicked) {
				sendProductRequest(mProductInfo);
			}

			try {
				// This handler's own token is still queued, so take returns at once.
				blockingDeque.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		public void onError(String status, String msg) {
			String errorMsg = "第" + (position + 1) + "张 ";
			errorPhotos.add(errorMsg);

			// When photos already reaches position, the slot's id is blanked; otherwise a single
			// "" is appended.
			if (photos.size() > position) {
				photos.set(position, "");
			} else {
				photos.add("");
			}
			if (blockingDeque.size() == 1 && isSunbmitClicked) {
				sendProductRequest(mProductInfo);
			}

			try {
				blockingDeque.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		};
	}
}
