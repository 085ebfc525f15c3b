/*
 * Collects feedback text, typed or dictated by press-and-hold speech recognition, and posts it to
 * a server. onCreateEqually builds the UI, creates the recognizer and logs in the speech user, and
 * onResumeEqually shows a blocking dialog until the user is logged in and bound. Touches on the
 * voice button are shifted into window coordinates and passed to onTouchEvent, which uses flag as
 * a two-state press/release switch. Recognition results are inserted into the editor, volume
 * callbacks drive updateDisplay, the text watcher callbacks keep the count label current, and
 * sendFeedbackRequest reuses one progress dialog across sends.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bank.pingan.R;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.MessageInfo;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.cejmodule.util.VCJsonParser;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.fragment.Login.LoginMainFragment;
import com.umeng.socialize.controller.utils.ToastUtil;

import java.io.File;

/**
 * 意见反馈
 */
public class PAYiJianFanKuiActivity extends PANetBaseActivity implements View.OnClickListener, TextWatcher {
	// 最大字数250
	private static final int MAX_LENGTH = 250;
	// 意见反馈内容编辑框
	private EditText mEditText;
	// 发送按钮
	private TextView mSendTextView;
	// 显示字数
	private TextView mCountTextView;
	// 显示进度框
	private Dialog mProgressDialog;
	// 语音输入按钮
	private TextView mPressedTextView;
	// 登陆返回对象
	private LoginPayload loginPayload;
	/**
	 * Popup holding the loading, recording and too-short hints plus the volume image; it is shown
	 * on press and hidden on release.
	 */
	private LinearLayout rcChat_popup;
	/**
	 * Cancel area; releasing the finger inside its bounds discards the recording instead of
	 * keeping it.
	 */
	private LinearLayout del_re;
	private ImageView volume;
	private ImageView img1, sc_img1;
	/**
	 * Becomes true only at the end of initUI, so onTouchEvent ignores touches until every view it
	 * reads has been looked up.
	 */
	private boolean btn_vocie = false;// 判断是否可以录音
	/**
	 * Set when a press lasted under one second; the 300 ms runnable posted on press checks it so
	 * it does not switch to the recording hint, and the 500 ms runnable clears it.
	 */
	private boolean isShosrt = false;
	// 用于判断手指状态
	private int flag = 1;
	private LinearLayout voice_rcd_hint_rcding, voice_rcd_hint_loading, voice_rcd_hint_tooshort;
	private Handler mHandler = new Handler();
	/**
	 * elapsedRealtime values taken at press and release; their difference gives the duration in
	 * whole seconds.
	 */
	private long startVoiceT, endVoiceT;
	/**
	 * Built from the press time, e.g. 123456 ms gives "123456.amr"; on cancel the file of that
	 * name under Constants.OUTPUT_FOLDER_PATH is deleted.
	 */
	private String voiceName;
	// 默认语音识别
	private SpeechRecognizer iatRecognizer;
	// 语音录入监听
	private RecognizerListener mRecoListener = new RecognizerListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// 对结果进行解析
			String text = VCJsonParser.parseIatResult(results.getResultString());
			// 设置到编辑框
			try {
				// Inserts at the cursor so dictation can land mid-text; if that throws, the text
				// is appended at the end instead.
				mEditText.getText().insert(mEditText.getSelectionStart(), text);
			} catch (Exception e) {
				mEditText.append(text);
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, String msg) {

		}

		@Override
		public void onError(SpeechError error) {

		}

		@Override
		public void onBeginOfSpeech() {

		}

		@Override
		public void onEndOfSpeech() {

		}

		@Override
		public void onVolumeChanged(int volume) {
			// The level is scaled down by 3 so updateDisplay can show the whole range of images.
			updateDisplay(volume / 3);
		}
	};

	// 语音登陆监听
	private SpeechListener listener = new SpeechListener() {
		@Override
		public void onData(byte[] buffer) {

		}

		@Override
		public void onEvent(int eventType, Bundle params) {

		}

		@Override
		public void onCompleted(SpeechError error) {
			// Only a failed speech login is logged; success needs no action.
			if (null != error) {
				LogTool.e("TEST", error.getErrorDescription());
			}
		}
	};

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
		super.onCreateEqually(savedInstanceState);
		// 设置标题
		if (getIntent() != null && getIntent().getStringExtra("title") != null) {
			setCustomTitle(getIntent().getStringExtra("title"));
		} else {
			setCustomTitle("意见反馈");
		}
		// 隐藏标题栏右侧按钮
		invisbleRightTitle();
		// 设置CONTENT_VIEW
		setCustomContentView(R.layout.ce_ui_yijianfankui);
		// Must run after setCustomContentView, since findViewById only finds views of the layout
		// already set.
		initUI();
		// 语音识别初始化
		iatRecognizer = SpeechRecognizer.createRecognizer(this);
		// Logs in to the speech service with the app id from resources; listener only logs errors.
		SpeechUser.getUser().login(this, null, null, "appid=" + getString(R.string.ce_speech_id), listener);
		// 获取登陆返回对象
		loginPayload = BridgingEngine.getBE().getLoginPayload();
		// 记录到访问记录列表
		recordToLog("100006");
	}

	/**
	 * hook onResumeEqually ，完成显示界面初始化之前操作扩展
	 */
	@Override
	protected void onResumeEqually() throws BaseException {
		// Runs on every resume, so if the user comes back from login or binding without finishing,
		// the dialog is shown again.
		super.onResumeEqually();
		// 检查是否已经登录
		if (!BridgingEngine.getBE().isLogined()) {
			// 激活弹窗
			Utils.showDialog(PAYiJianFanKuiActivity.this, null, "请先登录", "确定", "取消", new OnCusDialogInterface() {
				@Override
				public void onConfirmClick() {
					// Login is started from the bridging engine's context, which is why
					// FLAG_ACTIVITY_NEW_TASK is set on the intent.
					Intent loginIntent = new Intent(PAYiJianFanKuiActivity.this, BizActivity.class);
					loginIntent.putExtra("className", LoginMainFragment.class.getName());
					loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					BridgingEngine.getBE().getContext().startActivity(loginIntent);
				}

				@Override
				public void onCancelClick() {
					// Declining login closes the feedback screen.
					PAYiJianFanKuiActivity.this.finish();
				}
			});
		} else if (!BridgingEngine.getBE().isENetUserLogined()) {
			// 激活弹窗
			Utils.showDialog(PAYiJianFanKuiActivity.this, null, "请先绑定橙e网用户", "确定", "取消", new OnCusDialogInterface() {
				@Override
				public void onConfirmClick() {
					// 绑定橙e网用户
					BridgingEngine.getBE().bind(PAYiJianFanKuiActivity.this);
				}

				@Override
				public void onCancelClick() {
					PAYiJianFanKuiActivity.this.finish();
				}
			});
		}
	}

	/**
	 * 初始化页面UI
	 */
	private void initUI() {
		mEditText = (EditText) findViewById(R.id.yijianfankui_edit);
		mSendTextView = (TextView) findViewById(R.id.yijianfankui_send_txt);
		mSendTextView.setOnClickListener(this);
		mCountTextView = (TextView) findViewById(R.id.yijianfankui_show_count_txt);
		mPressedTextView = (TextView) findViewById(R.id.yijianfankui_txt);
		mPressedTextView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// onTouchEvent compares against getLocationInWindow values, so the event is
				// shifted into window coordinates, e.g. a touch at (20,10) on a button at (0,900)
				// becomes (20,910); the copy is recycled after use.
				int[] viewLocation = new int[2];
				v.getLocationInWindow(viewLocation);
				MotionEvent windowEvent = MotionEvent.obtain(event);
				windowEvent.offsetLocation(viewLocation[0], viewLocation[1]);
				boolean handled = onTouchEvent(windowEvent);
				windowEvent.recycle();
				return handled;
			}
		});
		mEditText.addTextChangedListener(this);

		rcChat_popup = (LinearLayout) findViewById(R.id.rcChat_popup);
		volume = (ImageView) findViewById(R.id.volume);
		img1 = (ImageView) findViewById(R.id.img1);
		sc_img1 = (ImageView) findViewById(R.id.sc_img1);
		del_re = (LinearLayout) findViewById(R.id.del_re);
		voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		btn_vocie = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (btn_vocie) {
			int[] location = new int[2];
			mPressedTextView.getLocationInWindow(location); // 获取在当前窗口内的坐标
			int btn_rc_Y = location[1];
			int btn_rc_X = location[0];
			int[] del_location = new int[2];
			del_re.getLocationInWindow(del_location);
			int del_Y = del_location[1];
			int del_x = del_location[0];
			// A press starts recording only from the idle state.
			if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
				// Without external storage a toast is shown and recording is not started.
				if (!Environment.getExternalStorageDirectory().exists()) {
					Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
					return false;
				}

				// Only checks that the touch is below and right of the button's top-left corner,
				// not its far edges.
				if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮的范围内
					mPressedTextView.setBackgroundResource(R.drawable.ce_voice_rcd_btn_pressed);
					rcChat_popup.setVisibility(View.VISIBLE);
					voice_rcd_hint_loading.setVisibility(View.VISIBLE);
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					voice_rcd_hint_tooshort.setVisibility(View.GONE);
					// The loading hint shows for 300 ms, then switches to the recording hint
					// unless the press was already judged too short.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							if (!isShosrt) {
								voice_rcd_hint_loading.setVisibility(View.GONE);
								voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
							}
						}
					}, 300);
					img1.setVisibility(View.VISIBLE);
					del_re.setVisibility(View.GONE);
					startVoiceT = SystemClock.elapsedRealtime();
					// 设置生成的录音文件名称
					voiceName = startVoiceT + ".amr";
					startVoiceWorking();
					flag = 2;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {// 松开手势时执行数据发送或者取消发送显示
				mPressedTextView.setBackgroundResource(R.drawable.ce_voice_rcd_btn_nor);
				// Release inside the cancel area stops the recognizer, returns to idle and deletes
				// the named recording file.
				if (event.getY() >= del_Y && event.getY() <= del_Y + del_re.getHeight() && event.getX() >= del_x
						&& event.getX() <= del_x + del_re.getWidth()) {
					// 取消发送
					rcChat_popup.setVisibility(View.GONE);
					img1.setVisibility(View.VISIBLE);
					del_re.setVisibility(View.GONE);
					if (iatRecognizer.isListening()) {
						iatRecognizer.stopListening();
					}
					flag = 1;
					// 删除录制的文件
					File file = new File(Constants.OUTPUT_FOLDER_PATH + voiceName);
					if (file.exists()) {
						file.delete();
					}
					LogTool.i("TEST", "---Add list view filename--- " + file.getName());

				} else {
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					if (iatRecognizer.isListening()) {
						iatRecognizer.stopListening();
					}
					endVoiceT = SystemClock.elapsedRealtime();
					flag = 1;
					// Integer division truncates, e.g. 800 ms gives 0 and is treated as too short,
					// while 1500 ms gives 1.
					int time = (int) ((endVoiceT - startVoiceT) / 1000);
					if (time < 1) {
						isShosrt = true;
						voice_rcd_hint_loading.setVisibility(View.GONE);
						voice_rcd_hint_rcding.setVisibility(View.GONE);
						voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
						mHandler.postDelayed(new Runnable() {
							public void run() {
								voice_rcd_hint_tooshort.setVisibility(View.GONE);
								rcChat_popup.setVisibility(View.GONE);
								isShosrt = false;
							}
						}, 500);
					}
					LogTool.i("TEST", "---Add list view---");
					rcChat_popup.setVisibility(View.GONE);
				}
			}
			// Runs for every action, including moves; a finger above the button's top edge shows
			// the cancel area, and a finger inside it highlights the area and plays the cancel
			// animations.
			if (event.getY() < btn_rc_Y) {// 手势按下的位置不在语音录制按钮的范围内
				Animation mLitteAnimation = AnimationUtils.loadAnimation(this, R.anim.ce_cancel_rc);
				Animation mBigAnimation = AnimationUtils.loadAnimation(this, R.anim.ce_cancel_rc2);
				img1.setVisibility(View.GONE);
				del_re.setVisibility(View.VISIBLE);
				del_re.setBackgroundResource(R.drawable.ce_voice_rcd_cancel_bg);
				if (event.getY() >= del_Y && event.getY() <= del_Y + del_re.getHeight() && event.getX() >= del_x
						&& event.getX() <= del_x + del_re.getWidth()) {
					del_re.setBackgroundResource(R.drawable.ce_voice_rcd_cancel_bg_focused);
					sc_img1.startAnimation(mLitteAnimation);
					sc_img1.startAnimation(mBigAnimation);
				}
			} else {

				// Back at or below the button's top edge, the cancel area is hidden and its
				// background cleared.
				img1.setVisibility(View.VISIBLE);
				del_re.setVisibility(View.GONE);
				del_re.setBackgroundResource(0);
			}
		}
		// The result always comes from the superclass, whatever the voice logic did.
		return super.onTouchEvent(event);
	}

	/**
	 * Maps the level to seven images in pairs: 0–1 amp1, 2–3 amp2 up to 10–11 amp6, and any other
	 * value, including 12 and above or negatives, amp7. A raw volume of 20 arrives as 6 and shows
	 * amp4.
	 */
	private void updateDisplay(double signalEMA) {
		int level = (int) signalEMA;

		switch (level) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.ce_amp1);
			break;
		case 2:
		case 3:
			volume.setImageResource(R.drawable.ce_amp2);
			break;

		case 4:
		case 5:
			volume.setImageResource(R.drawable.ce_amp3);
			break;

		case 6:
		case 7:
			volume.setImageResource(R.drawable.ce_amp4);
			break;
		case 8:
		case 9:
			volume.setImageResource(R.drawable.ce_amp5);
			break;
		case 10:
		case 11:
			volume.setImageResource(R.drawable.ce_amp6);
			break;
		default:
			volume.setImageResource(R.drawable.ce_amp7);
			break;
		}
	}

	/**
	 * 启动语音录入
	 */
	private void startVoiceWorking() {
		// Acts as a toggle: a running session is stopped, otherwise a new one is started.
		if (iatRecognizer.isListening()) {
			iatRecognizer.stopListening();
		} else {
			showIatInvisble();
		}
	}

	/**
	 * 无界面方式启动语音听写
	 */
	public void showIatInvisble() {
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		// 设置听写参数
		String engine = "iat";
		// With rate built as "rate16k", the comparison below takes the else branch and the sample
		// rate is set to 16000.
		String rate = "rate" + "16k";
		// 设置为空，使用在线能力
		iatRecognizer.setParameter("cloud_grammar", null);
		// 设置听写引擎
		iatRecognizer.setParameter("domain", engine);

		if (rate.equals("rate8k")) {
			iatRecognizer.setParameter("sample_rate", "8000");
		} else {
			iatRecognizer.setParameter("sample_rate", "16000");
		}
		// Results, volume and other events from this session arrive at mRecoListener.
		iatRecognizer.startListening(mRecoListener);
	}

	@Override
	public void onClick(View v) {
		// The payload is fetched again because login may have completed after onCreateEqually ran.
		if (v.getId() == R.id.yijianfankui_send_txt) {
			// 设置可获取焦点
			v.setFocusable(true);
			// 获取登陆返回对象
			loginPayload = BridgingEngine.getBE().getLoginPayload();
			// 发送意见反馈请求
			sendFeedbackRequest(mEditText.getText().toString());
		}
	}

	/**
	 * 发送意见反馈信息到服务器
	 * 
	 * @param msg
	 *            发送消息
	 */
	private void sendFeedbackRequest(String msg) {
		// 内容不为空才能发送
		if (msg != null && !"".equals(msg)) {
			// 登陆返回对象中的return_code
			String token = "";
			// With no login payload the token stays empty and the request is still sent.
			if (loginPayload != null){
				token = loginPayload.getReturn_code();
			}
			// The dialog is created on the first send and reused by later sends.
			if (mProgressDialog == null) {
				mProgressDialog = Utils.showProgressDialog(PAYiJianFanKuiActivity.this);
			} else {
				mProgressDialog.show();
			}
			// Parameters come from RequestParamsHelper and the reply is parsed into MessageInfo;
			// on success the dialog is dismissed, a toast shown and the screen finished, on error
			// the server message is shown and the screen stays open for another try.
			mAsyncHttpClient.post(PAYiJianFanKuiActivity.this, "https://api.example/loanbankapp/router.doapi/feedbackInfo/send",
					RequestParamsHelper.getFeedbackParams(token, msg),
					new CustomHttpResponseHandler<MessageInfo>(MessageInfo.class, PAYiJianFanKuiActivity.this) {

						@Override
						protected void onSuccess(String url, MessageInfo responseInfo) {
							super.onSuccess(url, responseInfo);
							if (mProgressDialog != null){
								mProgressDialog.dismiss();
							}
							ToastUtil.showToast(PAYiJianFanKuiActivity.this, "消息已经发送成功！");
							// 销毁页面
							PAYiJianFanKuiActivity.this.finish();
						}

						@Override
						public void onError(String url, String msg) {
							super.onError(url, msg);
							if (mProgressDialog != null){
								mProgressDialog.dismiss();
							}
							ToastUtil.showToast(PAYiJianFanKuiActivity.this, msg);
						}

					});
		} else {
			ToastUtil.showToast(this, "请输入反馈内容");
		}
	}

	/**
	 * 文本变化后，显示已输入字数和剩余字数
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Reads the length from the editor, e.g. 40 characters shows "40/210".
		int textLength = mEditText.getText().toString().length();
		int count = MAX_LENGTH - textLength;
		// 组装显示字数
		String str = new StringBuilder().append(textLength).append("/").append(count).toString();
		mCountTextView.setText(str);
	}

	/**
	 * 文本即将被替换时更新字数显示
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// count is the number of characters about to be replaced; the label shows the position
		// after start, e.g. start 9 gives "10/240", until afterTextChanged replaces it with the
		// real length.
		if (count != 0) {
			String str = new StringBuilder().append(start + 1).append("/").append(MAX_LENGTH - (start + 1)).toString();
			mCountTextView.setText(str);
		}
	}

	/**
	 * 文本变化时更新字数显示，一次输入达到最大字数时直接发送
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// count is the number of characters just inserted; a pure deletion leaves the label to
		// afterTextChanged.
		if (count != 0) {
			String str = new StringBuilder().append(start + 1).append("/").append(MAX_LENGTH - (start + 1)).toString();
			mCountTextView.setText(str);
		}
		// Sends at once when a single change inserts exactly MAX_LENGTH characters, such as a
		// 250-character paste, taking the same path as the send button.
		if (count == MAX_LENGTH) {
			// 获取登陆返回对象
			loginPayload = BridgingEngine.getBE().getLoginPayload();
			// 发送意见反馈请求
			sendFeedbackRequest(mEditText.getText().toString());
		}
	}

	@Override
	public void onStopEqually() throws BaseException {
		super.onStopEqually();
		// Cancels any recognition still running when the screen is no longer visible.
		if (null != iatRecognizer) {
			// 取消语音识别
			iatRecognizer.cancel();
		}
	}
}
