/*
 * Screen for recording a new receivable or payable bill, or editing an existing one. It collects
 * the counterparty, amount, registration and expected repayment dates, notes and up to three proof
 * photos, then saves everything on a background thread. onCreateEqually reads the intent to choose
 * new or edit mode and the bill direction, and initViews routes every clickable row to onClick.
 * The contact, category and photo pickers return through onActivityResultEqually, keyed by request
 * code. onRightTitleClick saves only after checkData passes, and reports through handler, which
 * either shows an error or restarts StatisticsService and finishes with RESULT_OK.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.constant.BillType;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.dao.BadDebtDao;
import com.pingan.bank.apps.cejmodule.dao.BillDao;
import com.pingan.bank.apps.cejmodule.dao.BillSummaryDao;
import com.pingan.bank.apps.cejmodule.dao.CashFlowDao;
import com.pingan.bank.apps.cejmodule.dao.ReminderDao;
import com.pingan.bank.apps.cejmodule.dao.ReminderReportDao;
import com.pingan.bank.apps.cejmodule.dao.WriteOffDao;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnDateChooseListener;
import com.pingan.bank.apps.cejmodule.model.Bill;
import com.pingan.bank.apps.cejmodule.model.BillSummary;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.services.StatisticsService;
import com.pingan.bank.apps.cejmodule.util.BigDecimalUtils;
import com.pingan.bank.apps.cejmodule.util.BitmapUtils;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.NumbericUtils;
import com.pingan.bank.apps.cejmodule.util.SqliteUtils;
import com.pingan.bank.apps.cejmodule.util.StorageUtils;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 记应收记应付
 * 
 */
public class PAJiyibiActivity extends PABaseActivity implements View.OnClickListener {

	/** 账务类型 */
	public final static String BILL_TYPE = "billType";
	
	/**
	 * Registration date label; on save its text is parsed with the yyyy-MM-dd pattern into mBill's
	 * regDate, and text that does not parse leaves regDate unchanged because the ParseException is
	 * only printed.
	 */
	private TextView mDengjiRiqi;
	/**
	 * Expected repayment date label, parsed on save into forePayback the same way; checkData
	 * rejects a date earlier than the registration date.
	 */
	private TextView mYuHuanRiqi;
	private TextView mUserName;
	private TextView mUserNameLabel;
	/**
	 * Amount text; checkData requires it to be non-empty, to parse as a Double and to be below
	 * 100000000.
	 */
	private EditText mMoney;
	private TextView mType;
	private TextView mNotes;
	private TextView mTakeCameraBtn;
	private TextView mTakePhotoBtn;
	private TextView mDeletePhotoBtn;
	private TextView mPreviewPhotoBtn;
	private TextView mCancelBtn;
	private ImageView mImg1;
	private ImageView mImg2;
	private ImageView mImg3;
	/**
	 * Indexes 0 to 2 line up with mPhotos and mPhotoStatus, so processCameraPhoto can find the
	 * view for a slot by index.
	 */
	private ImageView[] mImgs;
	/**
	 * Path of the slot whose popup was opened last, or null when that slot shows no photo; only
	 * the preview button reads it.
	 */
	private String mImgUrl;

	/**
	 * Bill being built; in edit mode it is replaced by the serialized Bill from the intent, which
	 * is then written back through mBillDao.update.
	 */
	private Bill mBill = new Bill();
	//存储选中添加的照片（路径）
	private String[] mPhotos = new String[3];
	//存储选中添加的照片的来源
	private  EnumPhotoStatus[] mPhotoStatus = new EnumPhotoStatus[3];
		
	/**
	 * Each DAO is constructed with this activity and is used only from the save thread in
	 * onRightTitleClick.
	 */
	private BillDao mBillDao = new BillDao(this);
	private CashFlowDao mCashFlowDao = new CashFlowDao(this);
	private BillSummaryDao mBillSummaryDao = new BillSummaryDao(this);
	private BadDebtDao mBadDebtDao = new BadDebtDao(this);
	private ReminderDao mReminderDao = new ReminderDao(this);
	private ReminderReportDao mReminderReportDao = new ReminderReportDao(this);
	private WriteOffDao mWriteOffDao = new WriteOffDao(this);
	/** 账务类型（默认值为应收） */
	private BillType mBillType = BillType.WHO_OWE_ME;
	/** 添加图片位置 */
	private int mImagePosition = 0;
	/** 选择人 */
	private PhoneBook mPhoneBook;
	/** 分类的id */
	private int mCashTypeId;
	/** 拍照回调请求代码 */
	private static final int PICTURE_REQUEST_CODE = 1;
	/**
	 * Bottom popup holding the camera, gallery, delete, preview and cancel buttons; dismissPopup
	 * toggles it between GONE and VISIBLE, and onBackPressed and the image clicks check that
	 * state.
	 */
	private ViewGroup mTakePictureChooseLayout;
	/**
	 * Used only by checkData on the UI thread; the save thread parses with its own formatter of
	 * the same pattern.
	 */
	private SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * File URI passed to the camera as EXTRA_OUTPUT; onActivityResultEqually uses it when the
	 * result is judged to come from the camera, because the image is then written to this file.
	 */
	private Uri outputFileUri;
	/** 是否为编辑 */
	private boolean isEdit = false;

	/**
	 * Progress dialog shown during a save; it is set back to null after dismissal so a later save
	 * never reuses it.
	 */
	private Dialog mProgressDialog;
	
	/**
	 * Created on the UI thread, so the save thread posts its outcome here before any view is
	 * touched; what 1 means the save threw SQLException, and any other value means success.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			// On failure the screen stays open with the user's input intact, so the save can be
			// tried again.
			if (msg.what == 1) {
				Utils.showDialog(PAJiyibiActivity.this, null, "保存失败", getResources().getString(R.string.ce_ok_btn), null, null);
				return;
			}
			
			//启动一次统计任务
			Intent iService = new Intent(PAJiyibiActivity.this, StatisticsService.class);
			// Stopping before starting means a running StatisticsService is destroyed and created
			// again, so a fresh statistics pass starts with the new bill included.
			PAJiyibiActivity.this.stopService(iService);
			PAJiyibiActivity.this.startService(iService);
			Intent intent = new Intent();
			// The caller receives RESULT_OK with an empty intent; the bill itself is not returned.
			PAJiyibiActivity.this.setResult(RESULT_OK, intent);
			PAJiyibiActivity.this.finish();
		};
	};
	
	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		options = Utils.getNormalDisplayImageOptions(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_image);
		invisbleRightTitle();
		
		if (getIntent() != null) {
			// A missing isEdit extra means a new bill.
			isEdit = getIntent().getBooleanExtra("isEdit", false);
			if(!isEdit) {
				// A missing BILL_TYPE extra passes 0 to BillType.factory; only WHO_OWE_ME and
				// ME_OWE_WHO set a title here.
				int billTypeValue = getIntent().getIntExtra(BILL_TYPE, 0);
				mBillType = BillType.factory(billTypeValue);
				
				switch (mBillType) {
				case WHO_OWE_ME:
					setCustomTitle("记应收");
					recordToLog("030002");
					break;
				case ME_OWE_WHO:
					setCustomTitle("记应付");
					recordToLog("040002");
					break;
				default:break;
				}
				
				// Contact preselection is optional; initViews copies it into mBill and the name
				// label for a new bill.
				if (getIntent().getSerializableExtra("PhoneBook") != null) {
					mPhoneBook = (PhoneBook) getIntent().getSerializableExtra("PhoneBook");
				}
				
			} else {
				setCustomTitle("编辑");
				// Edit mode needs the Bill extra, because its referUser is read on the next line.
				mBill = (Bill) getIntent().getSerializableExtra("Bill");
				mPhoneBook = mBill.getReferUser();
				// A stored bill type of 0 becomes WHO_OWE_ME, and any other value becomes
				// ME_OWE_WHO.
				if(mBill.getBillType()==0 ){
					mBillType = BillType.WHO_OWE_ME;
				}else {
					mBillType = BillType.ME_OWE_WHO;
				}
			}
		}
		
		setRightTitle("保存");
		// The layout must be set before initViews, which looks up every view by id.
		setCustomContentView(R.layout.ce_ui_jiyibi);
		initViews();
	}
	
	/**
	 * Binds the views, sets the contact label and hint by direction and registers click handlers,
	 * then either seeds defaults for a new bill or fills the fields from mBill.
	 */
	private void initViews() {
		mTakePictureChooseLayout = (ViewGroup)findViewById(R.id.ui_take_picture_choose_layout);
		mTakeCameraBtn = (TextView)findViewById(R.id.tv_take_camera_btn);
		mTakePhotoBtn = (TextView)findViewById(R.id.tv_take_photo_btn);
		mDeletePhotoBtn = (TextView)findViewById(R.id.tv_delete_btn);
		mPreviewPhotoBtn = (TextView)findViewById(R.id.tv_preview_btn);
		mCancelBtn = (TextView)findViewById(R.id.tv_cancel_btn);
		mDengjiRiqi = (TextView) findViewById(R.id.jiyibi_dengji_riqi);
		mYuHuanRiqi = (TextView) findViewById(R.id.jiyibi_yuhuan_riqi);
		mUserNameLabel = (TextView)findViewById(R.id.lable_tv2);
		mUserName = (TextView) findViewById(R.id.jiyibi_qiankuanren);
		mMoney = (EditText) findViewById(R.id.jiyibi_moneyt);
		mType = (TextView) findViewById(R.id.jiyibi_leibie);
        mNotes = (TextView) findViewById(R.id.jiyibi_shuoming);
		
		//根据类型区分来显示
		switch (mBillType) {
		case WHO_OWE_ME:
			mUserNameLabel.setText(getResources().getString(R.string.ce_shui_qian_user_name_label));
			mUserName.setHint("请选择欠款人");
			break;
		case ME_OWE_WHO:
			mUserName.setHint("请选择收款人");
			mUserNameLabel.setText(getResources().getString(R.string.ce_wo_qian_user_name_label));
			break;
		default:
			break;
		}
		
		mImg1 = (ImageView) findViewById(R.id.jiyibi_img_1);
		mImg2 = (ImageView) findViewById(R.id.jiyibi_img_2);
        mImg3 = (ImageView) findViewById(R.id.jiyibi_img_3);
        // Array order matches slot index 0, 1, 2, which is the same order as mPhotos and
        // mPhotoStatus.
        mImgs = new ImageView[] {
        	mImg1,
        	mImg2,
        	mImg3
        };
		
		mTakeCameraBtn.setOnClickListener(this);
		mTakePhotoBtn.setOnClickListener(this);
		mDeletePhotoBtn.setOnClickListener(this);
		mPreviewPhotoBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		
		mImg1.setOnClickListener(this);
		mImg2.setOnClickListener(this);
        mImg3.setOnClickListener(this);
        
        findViewById(R.id.jiyibi_dengji_riqi_layout).setOnClickListener(this);
        findViewById(R.id.jiyibi_yuhuan_riqi_layout).setOnClickListener(this);
        findViewById(R.id.jiyibi_qiankuanren_layout).setOnClickListener(this);
        findViewById(R.id.jiyibi_leibie_layout).setOnClickListener(this);
		
        // For a new bill all three timestamps come from the same Calendar instant; the month is
        // stored 1-based, so Calendar.MONTH 2 (March) is stored as 3.
        if(!isEdit) {
        	Calendar calendar = Calendar.getInstance();
        	mBill.setRegDate(calendar.getTime().getTime());
        	mBill.setCreateDate(calendar.getTime().getTime());
        	mBill.setUpdateDate(calendar.getTime().getTime());
        	
        	mBill.setYear(calendar.get(Calendar.YEAR));
        	mBill.setMonth(calendar.get(Calendar.MONTH) + 1);
        	mBill.setDay(calendar.get(Calendar.DATE));
        	
        	mDengjiRiqi.setText(mDateFormat.format(calendar.getTime()));
        	//默认还款日期为次日
        	calendar.add(Calendar.DATE, 1);
        	// The repayment date is the registration date plus one day; Calendar.add rolls over
        	// month and year, so 31 December becomes 1 January of the next year.
        	mYuHuanRiqi.setText(mDateFormat.format(calendar.getTime()));
        	if(mPhoneBook != null) {
        		mBill.setReferUser(mPhoneBook);
    			mUserName.setText(mPhoneBook.getUsername());
    		}
        } else {
        	//编辑时，不能编辑欠款人，屏蔽该事件
        	findViewById(R.id.jiyibi_qiankuanren_layout).setClickable(false);
        	// The contact row above is disabled after setOnClickListener, because
        	// setOnClickListener makes a view clickable again; the fields are then filled from the
        	// loaded bill.
        	initData();
        }
	}
	
	/**
	 * Copies the loaded bill into the form: dates through mDateFormat, the amount through
	 * StringUtils.doubleToStr, the notes, and the proof photos into the slots.
	 */
	private void initData() {
		mDengjiRiqi.setText(mDateFormat.format(new Date(mBill.getRegDate())));
		mUserName.setText(mBill.getReferUser().getUsername());
		mMoney.setText(new StringBuilder(String.valueOf(StringUtils.doubleToStr(mBill.getAmount()))).toString());
		mNotes.setText(mBill.getDesc());
		mYuHuanRiqi.setText(mDateFormat.format(new Date(mBill.getForePayback())));
		// Proof paths are stored comma-joined; the first three fill slots 0 to 2 and any further
		// ones are ignored. Their mPhotoStatus stays null, so a save keeps these paths as they
		// are.
		String path = mBill.getProofPaths();
		if(path != null && !"".equalsIgnoreCase(path)) {
			String[] paths = path.split(",");
			for (int i=0;i<paths.length;i++) {
				switch (i) {
				case 0:
					mPhotos[0] = paths[i];
					imageLoader.displayImage("file://" + paths[i], mImg1, options);
					// The "photo" tag marks the slot as filled; onClick reads it to decide whether
					// to offer delete and preview.
					mImg1.setTag("photo");
					break;
				case 1:
					mPhotos[1] = paths[i];
					imageLoader.displayImage("file://" + paths[i], mImg2, options);
					mImg2.setTag("photo");
					break;
				case 2:
					mPhotos[2] = paths[i];
					imageLoader.displayImage("file://" + paths[i], mImg3, options);
					mImg3.setTag("photo");
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Save button: after checkData passes, shows a progress dialog and builds, saves and
	 * cross-posts the bill on a worker thread.
	 */
	@Override
	protected void onRightTitleClick() {
		
		if(checkData()) {
			// A dialog left over from an earlier attempt is cancelled before a new one is shown.
			if(mProgressDialog != null) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			// The dialog is shown only while the activity is not finishing; handler null-checks it
			// before dismissing.
			if(!isFinishing()) {
				mProgressDialog = Utils.showProgressDialog(this);
			}
			 
			// The database writes and photo copies run here, off the UI thread; the form is read
			// from this thread, and the result goes back through handler.
			new Thread() {
				@Override
				public void run() {
					SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
					// regDate is taken from the label text, while year, month and day were set
					// separately by the date picker or by initViews.
					String regDateString = mDengjiRiqi.getText().toString();
					if (StringUtils.isNotEmpty(regDateString)) {
						try {
							Date regDate = fmt.parse(regDateString);
							mBill.setRegDate(regDate.getTime());
							Calendar regCal = Calendar.getInstance();
							regCal.setTime(regDate);
							
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					
					// The update time is always now; the create time is set only for a new bill,
					// so an edit keeps the original value.
					mBill.setUpdateDate(System.currentTimeMillis());
					if (!isEdit) {
						mBill.setCreateDate(System.currentTimeMillis());
					}
					mBill.setReferUser(mPhoneBook);
					mBill.setAmount(NumbericUtils.parseFromStr(mMoney.getText().toString()));
					mBill.setBillType(mBillType.getValue());
					
					String description = mNotes.getText().toString();
					// Each kept photo adds ",path", and the leading comma is removed below; for
					// example, photos in slots 0 and 2 give ",p0,p2", which becomes "p0,p2".
					String validPhotoPath = "";
					// Copies go into a PABank folder under the SD card root; mkdirs also creates
					// any missing parent folders.
					String targetfileFullPath = new StringBuilder()
							.append(StorageUtils.SD_CARD_ROOT)
							.append("PABank").toString();
					File targetFile = new File(targetfileFullPath);
					if (!targetFile.exists()) {
						targetFile.mkdirs();
					}

					for (int i = 0; i < mPhotos.length; i++) {
						String photoPath = mPhotos[i];
						// Empty slots, whether never filled or cleared by delete, add nothing to
						// the stored paths.
						if (null == photoPath) {
							continue;
						}

						// A null status means the photo came from the stored bill in initData, so
						// its path is kept without copying.
						if (mPhotoStatus[i] == null) {
							validPhotoPath += "," + photoPath;
							continue;
						}

						// Target name is "<millis>-<slot>.data"; the slot index keeps the names
						// distinct when two copies fall in the same millisecond.
						String fileName = new StringBuilder()
								.append(StorageUtils.SD_CARD_ROOT)
								.append("PABank")
								.append(File.separator)
								.append(String.valueOf(System
										.currentTimeMillis())).append("-")
								.append(i).append(".data").toString();
						// 文件直接复制
						if (mPhotoStatus[i] == EnumPhotoStatus.FROM_FILE) {
							File sourceBitmapFile = new File(mPhotos[i]);

							try {
								BitmapUtils.copy(sourceBitmapFile, new File(
										fileName));
								photoPath = fileName;// 设置为新的路径
								validPhotoPath += "," + mPhotos[i];
							} catch (IOException e) {
								LogTool.e("Bitmap", e.getMessage(), e);
							}

						} else {// 如果是相机拍照处理图片，图片需要根据方向来旋转。
							try {
								// A non-zero angle from fetchRotateForPhoto sends the image
								// through rotateToFile into fileName, while zero copies the file.
								// If the rotate returns false, the copy fails or anything throws,
								// the slot adds nothing to validPhotoPath.
								int rotate = fetchRotateForPhoto(photoPath);
								if (rotate != 0) {
									if (rotateToFile(photoPath, fileName,
											rotate)) {
										photoPath = fileName;
										validPhotoPath += "," + photoPath;
									}
								} else {
									File sourceBitmapFile = new File(photoPath);

									try {
										BitmapUtils.copy(sourceBitmapFile,
												new File(fileName));
										mPhotos[i] = fileName;
										validPhotoPath += "," + photoPath;
									} catch (IOException e) {
										LogTool.e("Bitmap", e.getMessage(), e);
									}
								}
							} catch (Exception e) {
								LogTool.e("Bitmap", e.getMessage(), e);
							}
						}
						mPhotos[i] = photoPath;// 设置为新的路径
					}

					// An empty notes field leaves mBill's existing description unchanged.
					if (StringUtils.isNotEmpty(description)) {
						mBill.setDesc(description);
					}

					// An unparseable repayment date keeps the bill's previous forePayback.
					String forePaybackString = mYuHuanRiqi.getText().toString();
					if (StringUtils.isNotEmpty(forePaybackString)) {
						try {
							Date forePaybackDate = fmt.parse(forePaybackString);
							mBill.setForePayback(forePaybackDate.getTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					// 存储路径为空，则存储为''
					if (StringUtils.isNotEmpty(validPhotoPath)) {
						// Drops the leading comma; when no photo was kept, the empty string is
						// stored.
						validPhotoPath = validPhotoPath.substring(1);
					}
					mBill.setProofPaths(validPhotoPath);

					try {
						int status;
						// 修改编辑
						if (isEdit) {
							// The follow-up records below are written only when status is 1.
							status = mBillDao.update(mBill);
						} else {
							//每日提醒的次数
							mBill.setReminderTimes(0);	
							
							//是否统计过
							mBill.setClicked(false);
							
							status = mBillDao.save(mBill);
						}
						if (status == 1) {
							mBadDebtDao.makeBadDebt(mBill.getBillId());
							//每笔欠款独立提醒
							mReminderDao.makeReminder(mBill.getBillId());
							//没有汇总报表则创建一条
							mReminderReportDao.makeReport(mBill.getReferUser().getPhoneBookId());
							
							//记录总和
							if (mBillSummaryDao.isTableExsits()) {
								// One summary row per contact, looked up by phone_book_id. For a
								// receivable the amount is added to outAmount, and for a payable
								// to inAmount; for example, an existing outAmount of 500 and a new
								// bill of 200 give 700. If the summary table is missing, this
								// whole step is skipped.
								List<BillSummary> lst = mBillSummaryDao.query("phone_book_id", mBill.getReferUser().getPhoneBookId());
								if (lst != null && !lst.isEmpty()) {
									BillSummary billSummary = lst.get(0);
									
									switch (mBillType) {
									case WHO_OWE_ME:
										//累计借出金额加上
										double totalOutAmount = billSummary.getOutAmount() + mBill.getAmount();
										// The last bill id and date for this direction point at
										// this bill, using its create date.
										billSummary.setReferUser(mBill.getReferUser());
										billSummary.setOutAmount(totalOutAmount);
										billSummary.setLastOutBackId(mBill.getBillId());
										//利用创建日期
										billSummary.setLastOutDate(mBill.getCreateDate());
										mBillSummaryDao.update(billSummary);
										break;
									case ME_OWE_WHO:
										//累计借入金额加上
										double totalInAmount = billSummary.getInAmount() + mBill.getAmount();
										billSummary.setReferUser(mBill.getReferUser());
										billSummary.setInAmount(totalInAmount);
										billSummary.setLastInBackId(mBill.getBillId());
										billSummary.setLastInDate(mBill.getCreateDate());
										mBillSummaryDao.update(billSummary);
										break;
										default:
											break;
									}
								} else {
									//创建一条关联
									BillSummary billSummary = new BillSummary();
									// No summary row exists yet, so a new one starts from a fresh
									// BillSummary's totals, gets this bill added, and is saved
									// rather than updated.
									switch (mBillType) {
									case WHO_OWE_ME:
										//累计借出金额加上
										double totalOutAmount = billSummary.getOutAmount() + mBill.getAmount();
										billSummary.setReferUser(mBill.getReferUser());
										billSummary.setOutAmount(totalOutAmount);
										billSummary.setLastOutBackId(mBill.getBillId());
										//利用创建日期
										billSummary.setLastOutDate(mBill.getCreateDate());
										mBillSummaryDao.save(billSummary);
										break;
									case ME_OWE_WHO:
										//累计借入金额加上
										double totalInAmount = billSummary.getInAmount() + mBill.getAmount();
										billSummary.setReferUser(mBill.getReferUser());
										billSummary.setInAmount(totalInAmount);
										billSummary.setLastInBackId(mBill.getBillId());
										billSummary.setLastInDate(mBill.getCreateDate());
										mBillSummaryDao.save(billSummary);
										break;
										default:
											break;
									}
									
								}
								
							}
							
							// Runs for every successful save, whether or not the summary table
							// exists, using this bill's contact and direction.
							SqliteUtils.doWriteOff(PAJiyibiActivity.this, mBill.getReferUser(), mBillType);
						}

						
					} catch (SQLException e) {
						// Only SQLException is turned into a failure message here.
						e.printStackTrace();
						// A failed save dismisses the dialog and keeps the screen open.
						handler.sendEmptyMessage(1);
						return;
					}
					// Sent once the save has finished, so the dialog is dismissed and the screen
					// closes.
					handler.sendEmptyMessage(0);					
				}
			}.start();
		}
	}

	/**
	 * Dispatches every registered click by view id; rows that open pickers pass request codes that
	 * onActivityResultEqually handles.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//欠款日期
		case R.id.jiyibi_dengji_riqi_layout:
			if(isEdit){
				mBill = (Bill) getIntent().getSerializableExtra("Bill");
				if(mBill != null){
					Utils.showDatePickerDialog(PAJiyibiActivity.this, new OnDateChooseListener() {
						@Override
						public void onDateChoose(Calendar calendar) {
							// The chosen day goes into mBill's year, month and day and into the
							// label; the save later parses the label for regDate.
							mBill.setYear(calendar.get(Calendar.YEAR));
				        	mBill.setMonth(calendar.get(Calendar.MONTH) + 1);
				        	mBill.setDay(calendar.get(Calendar.DATE));
							mDengjiRiqi.setText(mDateFormat.format(calendar.getTime()));
						}
					},mBill.getRegDate());
				}
			}else{
				Utils.showDatePickerDialog(PAJiyibiActivity.this, new OnDateChooseListener() {
					@Override
					public void onDateChoose(Calendar calendar) {
						mBill.setYear(calendar.get(Calendar.YEAR));
			        	mBill.setMonth(calendar.get(Calendar.MONTH) + 1);
			        	mBill.setDay(calendar.get(Calendar.DATE));
						mDengjiRiqi.setText(mDateFormat.format(calendar.getTime()));
					}
				},0);
			}
			break;
		//欠款人
		case R.id.jiyibi_qiankuanren_layout:
			// Request 21 opens the contact picker; the "type" extra is 1 for a payable and 0
			// otherwise, and the chosen PhoneBook returns in case 21.
			Intent intent = new Intent(PAJiyibiActivity.this, PAContactActivity.class);
			if(mBillType == BillType.ME_OWE_WHO){
				intent.putExtra("type", 1);
			}else{
				intent.putExtra("type", 0);
			}
			startActivityForResult(intent, 21);
			break;
		//分类
		case R.id.jiyibi_leibie_layout:
			// Request 22 opens the category picker; case 22 stores the returned id in mCashTypeId
			// and shows the name.
			Intent mIntent2 = new Intent(PAJiyibiActivity.this, PABillingCategoryActivity.class);
			startActivityForResult(mIntent2, 22);
			break;
		//还款日期
		case R.id.jiyibi_yuhuan_riqi_layout:
			if(isEdit){
				mBill = (Bill) getIntent().getSerializableExtra("Bill");
				if(mBill != null){
					Utils.showDatePickerDialog(PAJiyibiActivity.this, new OnDateChooseListener() {
						@Override
						public void onDateChoose(Calendar calendar) {
							mYuHuanRiqi.setText(mDateFormat.format(calendar.getTime()));
						}
					},mBill.getForePayback());
				}
			}else{
				Utils.showDatePickerDialog(PAJiyibiActivity.this, new OnDateChooseListener() {
					@Override
					public void onDateChoose(Calendar calendar) {
						mYuHuanRiqi.setText(mDateFormat.format(calendar.getTime()));
					}
				},1);
			}
			break;
		case R.id.jiyibi_img_1:
			// Slots are numbered from 1 here. The popup opens only when hidden, and it offers
			// delete and preview only when the slot's tag is "photo".
			mImagePosition = 1;
			if(mTakePictureChooseLayout.getVisibility() == View.GONE) {
				if(mImg1.getTag() != null && "photo".equalsIgnoreCase(mImg1.getTag().toString())) {
					mImgUrl = mPhotos[0];
					mDeletePhotoBtn.setVisibility(View.VISIBLE);
					mPreviewPhotoBtn.setVisibility(View.VISIBLE);
				} else {
					mImgUrl = null;
					mDeletePhotoBtn.setVisibility(View.GONE);
					mPreviewPhotoBtn.setVisibility(View.GONE);
				}
				dismissPopup(false);
			}
			break;
		case R.id.jiyibi_img_2:
			mImagePosition = 2;
			if(mTakePictureChooseLayout.getVisibility() == View.GONE) {
				if(mImg2.getTag() != null && "photo".equalsIgnoreCase(mImg2.getTag().toString())) {
					mImgUrl = mPhotos[1];
					mDeletePhotoBtn.setVisibility(View.VISIBLE);
					mPreviewPhotoBtn.setVisibility(View.VISIBLE);
				} else {
					mImgUrl = null;
					mDeletePhotoBtn.setVisibility(View.GONE);
					mPreviewPhotoBtn.setVisibility(View.GONE);
				}
				dismissPopup(false);
			}
			break;
		case R.id.jiyibi_img_3:
			mImagePosition = 3;
			if(mTakePictureChooseLayout.getVisibility() == View.GONE) {
				if(mImg3.getTag() != null && "photo".equalsIgnoreCase(mImg3.getTag().toString())) {
					mImgUrl = mPhotos[2];
					mDeletePhotoBtn.setVisibility(View.VISIBLE);
					mPreviewPhotoBtn.setVisibility(View.VISIBLE);
				} else {
					mImgUrl = null;
					mDeletePhotoBtn.setVisibility(View.GONE);
					mPreviewPhotoBtn.setVisibility(View.GONE);
				}
				dismissPopup(false);
			}
			break;
			
		// Camera requests use the slot number 1 to 3 as the request code.
		case R.id.tv_take_camera_btn:
			dismissPopup(true);
			startCameraActivity(mImagePosition);
			break;
		case R.id.tv_take_photo_btn:
			dismissPopup(true);
			// Gallery requests add 10, so slot 2 gives request 12; processCameraPhoto maps both 2
			// and 12 to index 1.
			startChooseActivity(mImagePosition + 10);
			break;
		case R.id.tv_delete_btn:
			dismissPopup(true);
			ImageView mImageView = getSelectedImage(mImagePosition);
			if(mImageView != null) {
				mImageView.setImageResource(R.drawable.ce_pa_qiankuancuishou_shuiqianwoqian_image);
				// The tag becomes the string "null", so the "photo" check in the slot click no
				// longer matches, and the slot's path is cleared so the save skips it.
				mImageView.setTag("null");
			}
			if(mImagePosition - 1 < mPhotos.length) {
				mPhotos[mImagePosition - 1] = null;
			}
			break;
		case R.id.tv_preview_btn:
			// Preview opens only when the last opened slot had a photo; the popup closes either
			// way.
			if(mImgUrl != null){
				Intent mIntent = new Intent(PAJiyibiActivity.this, PAPictureShowActivity.class);
				mIntent.putExtra("url", mImgUrl);
				startActivity(mIntent);
				overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			}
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
	 * Only RESULT_OK is handled; a cancelled picker or camera leaves the form unchanged.
	 */
	@Override
	public void onActivityResultEqually(int requestCode, int resultCode, Intent data) throws BaseException {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 选人
			case 21:
				if (data != null) {
					mPhoneBook = (PhoneBook) data
							.getSerializableExtra("PhoneBook");
					if(mPhoneBook != null){
						mUserName.setText(mPhoneBook.getUsername());
					}
				}
				break;
			// 选分类
			case 22:
				if (data != null) {
					mCashTypeId = data.getIntExtra("categoryId", 0);
					String categoryName = data.getStringExtra("categoryName");
					if(categoryName != null){
						mType.setText(categoryName);
					}
				}
				break;
			case 1:
			case 2:
			case 3:
			case 11:
			case 12:
			case 13:
			{
				boolean isCamera;
                // A null result intent or one with ACTION_IMAGE_CAPTURE counts as the camera,
                // which saved to outputFileUri; an intent with a null action counts as the
                // gallery, whose data URI points to the image.
                if (data == null) {
                    isCamera = true;
                } else {
                    final String action = data.getAction();
                    if (action == null) {
                        isCamera = false;
                    } else {
                        isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                    }
                }
                Uri selectedImageUri = isCamera ? outputFileUri : (data == null ? null : data.getData());
				processCameraPhoto(selectedImageUri, requestCode);
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * Opens a chooser over ACTION_PICK on external images; the caller passes the slot number plus
	 * 10 as the request code.
	 */
	private void startChooseActivity(int postion) {
        startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Picture"), postion);
	}
	
	/**
	 * Creates the Constants.PA_FILE_PATH folder if it is missing, builds a unique .png name from
	 * mDateFormat's date and the current millis, and deletes any file with that name before
	 * launching the camera.
	 */
	private void startCameraActivity(int postion) {
		File photoFile = new File(Constants.PA_FILE_PATH);
		if(!photoFile.exists()) {
			photoFile.mkdirs();
		}
		String photoName = new StringBuilder().append(Constants.PA_FILE_PATH).append("/")
	    		.append(mDateFormat.format(new Date())).append("-").append(System.currentTimeMillis()).append(".png").toString();  
	    File file = new File(photoName);  
	    if (file.exists()) {
	    	file.delete();
	    }
	    // Kept in a field, because the camera's result intent is not relied on to carry the output
	    // location.
	    outputFileUri = Uri.fromFile(file);  
	    
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE );  
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);  
        startActivityForResult(intent, postion);
	}
	
	/**
	 * 处理拍照图片
	 */
	private void processCameraPhoto(Uri uri, int postion) {
		// Maps request codes to slot indexes: 1 and 11 go to 0, 2 and 12 to 1, 3 and 13 to 2, and
		// any other code is ignored. The slot is then marked as filled, its path recorded and its
		// status set to FROM_CAMERA.
		int idx = -1;
		switch (postion) {
		case PICTURE_REQUEST_CODE:
		case PICTURE_REQUEST_CODE + 10:
			idx = 0;
			break;
		case 2:
		case 2 + 10:
			idx = 1;
			break;
		case 3:
		case 3 + 10:
			idx = 2;
			break;
		default: break;
		}
		if(idx != -1) {
			String realPath = getRealPathFromURI(uri);
			final ImageView mImg = mImgs[idx];
			mImg.setTag("photo");
			mPhotos[idx] = realPath;
			mPhotoStatus[idx] = EnumPhotoStatus.FROM_CAMERA;
			
			int degree = 0;
			try {
				// If reading the rotation throws, the degree stays 0 and the image loads
				// unrotated.
				degree = fetchRotateForPhoto(realPath);
			} catch (Exception e) {
				
			}
			
			// Loads a reduced bitmap with a target width of a quarter of the screen and a height
			// of four screen heights, rotated by the degree read above; a failed load leaves the
			// slot's current image showing.
			ImageSize imageSize = new ImageSize(Utils.getScreenWidth(this)/4, Utils.getScreenHeight(this) * 4, degree);
			imageLoader.loadImage("file://"+realPath, imageSize, options, new SimpleImageLoadingListener(){

				@Override
				public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
					mImg.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingFailed(String imageUri,
						View view, FailReason failReason) {
				}});
		}
	}
	
	/**
	 * 检查数据的合法性。
	 */
	private boolean checkData() {
		// Checks the fields in a fixed order: registration date, contact, amount present, amount
		// numeric, amount below 100000000, repayment date present, repayment not before
		// registration. Only the first failure shows a dialog, and the method returns false.
		boolean isValid = true;
		mDengjiRiqi = (TextView) findViewById(R.id.jiyibi_dengji_riqi);
        mYuHuanRiqi = (TextView) findViewById(R.id.jiyibi_yuhuan_riqi);
        mUserName = (TextView) findViewById(R.id.jiyibi_qiankuanren);
        mMoney = (EditText) findViewById(R.id.jiyibi_moneyt);
        mType = (TextView) findViewById(R.id.jiyibi_leibie);
        mNotes = (TextView) findViewById(R.id.jiyibi_shuoming);
		
		Calendar calendar = Calendar.getInstance();
		String currentDateString = calendar.get(Calendar.YEAR) + "" + (calendar.get(Calendar.MONTH) + 1) + "" + calendar.get(Calendar.DATE);
		String mDateString = mBill.getYear() + "" + mBill.getMonth() + "" + mBill.getDay();
		// 检查登记日期是否为空
		if (StringUtils.isEmpty(mDengjiRiqi.getText())) {
			isValid = false;
			Utils.showDialog(this, null, getResources().getString(R.string.ce_valid_register_date), getResources().getString(R.string.ce_ok_btn), null, null);
		}else if(StringUtils.isEmpty(mUserName.getText())){//2.欠款人不能为空；
			isValid = false;
			String message = "";
			switch(mBillType) {
			case WHO_OWE_ME:
				message = getResources().getString(R.string.ce_valid_qian_kuan_ren);
				break;
			case ME_OWE_WHO:
				message = "请选择债主";
				break;
			default:
				break;
			}
			Utils.showDialog(this, null,message, getResources().getString(R.string.ce_ok_btn), null, null);
		}else if(StringUtils.isEmpty(mMoney.getText())){//3.金额不能为空；
			isValid = false;
			Utils.showDialog(this, null, getResources().getString(R.string.ce_valid_qian_kuan_jin_er), getResources().getString(R.string.ce_ok_btn), null, null);
		}else if(!isNumber(mMoney.getText().toString())){
			isValid = false;
			Utils.showDialog(this, null, getResources().getString(R.string.ce_valid_qian_kuan_jin_er), getResources().getString(R.string.ce_ok_btn), null, null);
		} else if (BigDecimalUtils.compareTo(Double.valueOf(mMoney.getText().toString()), Double.valueOf(100000000)) == 1||BigDecimalUtils.compareTo(Double.valueOf(mMoney.getText().toString()), Double.valueOf(100000000)) == 0) {
			isValid = false;
			Utils.showDialog(this, null, "金额整数部分不能超过8位", getResources().getString(R.string.ce_ok_btn), null, null);
		}else if(StringUtils.isEmpty(mYuHuanRiqi.getText())){
			isValid = false;
			Utils.showDialog(this, null, getResources().getString(R.string.ce_valid_huan_kuan_date), getResources().getString(R.string.ce_ok_btn), null, null);
		}else { // 判断还款日期是否早于登记日期
			String regDateString = mDengjiRiqi.getText().toString();
			String huanKuanDateString = mYuHuanRiqi.getText().toString();
			if (StringUtils.isNotEmpty(regDateString) && StringUtils.isNotEmpty(huanKuanDateString)) {
				try {
					Date regDate = fmt.parse(regDateString);
					Date huanKuanDate = fmt.parse(huanKuanDateString);
					// before() is strict, so a repayment date equal to the registration date
					// passes; if either date fails to parse, the exception is only printed and the
					// form stays valid.
					if(huanKuanDate.before(regDate)){
						isValid = false;
						Utils.showDialog(this, null, getResources().getString(R.string.ce_valid_date),
								getResources().getString(R.string.ce_ok_btn), null, null);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		
		return isValid;
	}
	
	/**
	 * With the photo popup open, Back closes the popup instead of leaving the screen.
	 */
	@Override
	public void onBackPressed() {
		if(mTakePictureChooseLayout.getVisibility() == View.VISIBLE) {
			dismissPopup(true);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * true slides the popup down by one screen height and hides it, and false slides it up from
	 * that offset and shows it, each over 300 ms; visibility changes at once while the animation
	 * plays.
	 */
	private void dismissPopup(boolean isDismiss) {
		if(isDismiss) {
			TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, Utils.getScreenHeight(this));
            translateAnimation.setDuration(300);
            mTakePictureChooseLayout.startAnimation(translateAnimation);
            mTakePictureChooseLayout.setVisibility(View.GONE);
		} else {
			TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, Utils.getScreenHeight(this), 0.0f);
            translateAnimation.setDuration(300);
            mTakePictureChooseLayout.startAnimation(translateAnimation);
            mTakePictureChooseLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Maps slot numbers 1 to 3 to their image views; any other value gives null, which the delete
	 * handler checks for.
	 */
	private ImageView getSelectedImage(int position) {
		ImageView mImageView = null;
		switch (position) {
		case 1:
			mImageView = mImg1;
			break;
		case 2:
			mImageView = mImg2;
			break;
		case 3:
			mImageView = mImg3;
			break;
		default:
			break;
		}
		return mImageView;
	}
	
	/**
	 * Accepts anything Double.valueOf parses, including surrounding whitespace and forms such as
	 * "1e3", which counts as 1000.
	 */
	private boolean isNumber(String s) {
		try {
			Double.valueOf(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * Origin of a slot's photo; a slot loaded from the stored bill keeps a null status.
	 */
	private enum EnumPhotoStatus{
		FROM_CAMERA,FROM_FILE;		
	}
}
