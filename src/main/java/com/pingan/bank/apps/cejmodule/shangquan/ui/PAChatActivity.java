/*
 * Runs a one-to-one chat screen: it checks login and account binding, loads message history from
 * the server in pages of ten, and sends text messages. It also records voice clips and uploads
 * them, and lets the user favorite or delete a message from a long-press popup. onCreateEqually
 * calls initData, then builds the views, then starts a list refresh; sendChatListRequest and
 * ChartHandler then fill or extend the adapter according to the shared pageCount. Voice recording
 * is driven from onTouchEvent, using flag as a two-state switch, with mPollTask repeatedly polling
 * the SoundMeter on mHandler. A finished clip goes through sendUploadRequest and then
 * sendAttachChatMessageRequest, which reloads page zero.
 */
package com.pingan.bank.apps.cejmodule.shangquan.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.net.core.CSIIHttpCore;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.communications.AsyncHttpClient;
import com.pingan.bank.apps.cejmodule.communications.AsyncHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParams;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.component.XListView;
import com.pingan.bank.apps.cejmodule.constant.Constants;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.helper.SoundMeter;
import com.pingan.bank.apps.cejmodule.interfaces.OnCusDialogInterface;
import com.pingan.bank.apps.cejmodule.resmodel.AudioInfo;
import com.pingan.bank.apps.cejmodule.resmodel.ChatPayload;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.MessageInfo;
import com.pingan.bank.apps.cejmodule.shangquan.adapter.ChatAdapter;
import com.pingan.bank.apps.cejmodule.util.DateTimeUtils;
import com.pingan.bank.apps.cejmodule.util.LogTool;
import com.pingan.bank.apps.cejmodule.util.PixelUtil;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.fragment.Login.LoginMainFragment;
import com.umeng.socialize.controller.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.HttpEntity;

/**
 * Serves as its own listener for list pull events, item clicks and long clicks, button clicks and
 * the keyboard's send action, so every callback shares the fields below.
 */
public class PAChatActivity extends PABaseActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener, View.OnClickListener, TextView.OnEditorActionListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Passed to ChartHandler so a failed response knows which kind of request it answered; only
     * the load-more tag changes pageCount on error.
     */
    private static final String LOADMORE_TAG = "Loadmore_tag";
    private static final String REFRESH_TAG = "Refresh_tag";
    /**
     * Page size used to turn pageCount into the start and end positions of the history request.
     */
    private static final int PAGE_CONTAIN_NO = 10;
    /**
     * Delay in milliseconds between amplitude polls while recording.
     */
    private static final int POLL_INTERVAL = 300;
    private XListView mListView;
    private ChatAdapter mChatAdapter;
    private TextView mPressVoiceTextView;
    private Button mBtnSend;
    private TextView mHeaderTextView;
    private ImageView mSwitchChatImageView;
    private EditText mEditTextContent;
    private RelativeLayout mBottomLayout;
    private RelativeLayout mBottom;
    private String mTargetId;
    /**
     * True while the hold-to-talk control is shown instead of the text bar; onTouchEvent handles
     * recording only in this mode, and onClick flips it.
     */
    private boolean btn_vocie = false;
    /**
     * Set while the "too short" hint is on screen, so the delayed switch from the loading hint to
     * the recording hint does not override it.
     */
    private boolean isShosrt = false;
    /**
     * Recording state: 1 means idle and accepts a press, 2 means recording and accepts a release.
     */
    private int flag = 1;
    /**
     * Zero-based page index; onRefresh resets it to 0, onLoadMore raises it, and ChartHandler
     * lowers it again when a page fails or comes back empty.
     */
    private int pageCount = 0;
    private LoginPayload loginPayload;
    private String mTitleName;
    private Handler mHandler = new Handler();
    private SoundMeter mSensor;
    /**
     * Taken from the "ShouCang" extra; when true the screen shows only the single passed-in
     * message, with no input bar and no paging.
     */
    private boolean isFromShoucang = false;
    private MessageInfo mMessageInfo;

    private LinearLayout rcChat_popup;
    private ImageView volume;
    private ImageView img1;
    private ImageView sc_img1;
    private LinearLayout del_re;
    private LinearLayout voice_rcd_hint_rcding, voice_rcd_hint_loading, voice_rcd_hint_tooshort;
    /**
     * Both are SystemClock.elapsedRealtime() readings in milliseconds; their difference gives the
     * clip length.
     */
    private long startVoiceT, endVoiceT;
    private String voiceName;
    /**
     * Holds the locally built text message until the send request returns, so its success handler
     * can give it the server id and append it.
     */
    private MessageInfo mSendTmpMessageInfo;
    private boolean _firstLoadingData = true;
    /**
     * Created lazily and reused by both the send path and the delete path, which show it again
     * instead of creating a new one.
     */
    private Dialog mProgressDialog;
    private View mPopView;
    private TextView mPopFavorTextView;
    private TextView mPopDeleTextView;
    /**
     * Rebuilt on each long press around the same mPopView.
     */
    private PopupWindow mPopupWindow;

    /**
     * Builds the chat UI only when the user is both logged in and bound; otherwise it shows one of
     * two confirmation dialogs and leaves the content view unset.
     */
    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
        super.onCreateEqually(savedInstanceState);
        // Read before the checks and kept for the request methods, which treat a null payload as a
        // missing token.
        loginPayload = BridgingEngine.getBE().getLoginPayload();
        if (!BridgingEngine.getBE().isLogined()) {
            Utils.showDialog(this, null, "请先登录", "确定", "取消", new OnCusDialogInterface() {
                @Override
                public void onConfirmClick() {
                    // Opens the login screen hosted by BizActivity, naming the fragment to show
                    // through the "className" extra.
                    Intent intent = new Intent(PAChatActivity.this, BizActivity.class);
                    intent.putExtra("className", LoginMainFragment.class.getName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BridgingEngine.getBE().getContext().startActivity(intent);
                    overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
                }

                @Override
                public void onCancelClick() {

                }
            });
        } else {
            // Reached only when logged in, so this branch handles a logged-in user who is not yet
            // bound.
            if (BridgingEngine.getBE().isLogined() && !BridgingEngine.getBE().isENetUserLogined()) {
                Utils.showDialog(this, null, "请先绑定橙e用户", "确定", "取消", new OnCusDialogInterface() {
                    @Override
                    public void onConfirmClick() {
                        BridgingEngine.getBE().bind(PAChatActivity.this);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
            } else {
                // Must run before initViews, because initViews reads isFromShoucang to decide
                // whether to show the input bar.
                initData();
                invisbleRightTitle();
                if (mTitleName != null) {
                    setCustomTitle(mTitleName);
                } else {
                    setCustomTitle("");
                }

                // The layout must be set before initViews so that its findViewById calls find the
                // widgets.
                setCustomContentView(R.layout.ce_ui_chat);
                initViews();
                initLongPressedPopView();
                mSensor = new SoundMeter();
                // In favorites mode the single message is shown directly and both pull directions
                // are switched off; otherwise load-more, which initViews turned on, is switched
                // off again and a refresh loads the first page.
                if (isFromShoucang && mMessageInfo != null) {
                    ArrayList<MessageInfo> list = new ArrayList<>();
                    list.add(mMessageInfo);
                    mChatAdapter.setData(list);
                    mListView.setPullLoadEnable(false);
                    mListView.setPullRefreshEnable(false);
                } else {
                    mListView.setPullLoadEnable(false);
                    mListView.startRefresh();
                }
            }
        }
    }

    /**
     * Missing extras leave mTargetId and mTitleName null, isFromShoucang false, and mMessageInfo
     * null.
     */
    private void initData() {
        mTargetId = getIntent().getStringExtra("TargetId");
        mTitleName = getIntent().getStringExtra("TitleName");
        isFromShoucang = getIntent().getBooleanExtra("ShouCang", false);
        mMessageInfo = (MessageInfo) getIntent().getSerializableExtra("MessageInfo");
    }

    /**
     * The popup layout is inflated once; each long press wraps this same view in a new PopupWindow
     * and resets its two click listeners.
     */
    private void initLongPressedPopView() {
        mPopView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ce_ui_chat_pop, null);
        mPopFavorTextView = (TextView) mPopView.findViewById(R.id.chat_pop_favor_txt);
        mPopDeleTextView = (TextView) mPopView.findViewById(R.id.chat_pop_delete_txt);
    }

    /**
     * Looks up the widgets, attaches the adapter and listeners, and hides the input bar in
     * favorites mode.
     */
    private void initViews() {
        mListView = (XListView) findViewById(R.id.chat_list);
        // The list header displays the send time of the first message; it stays hidden until
        // refreshHeaderText has a first item.
        View headerView = LayoutInflater.from(this).inflate(R.layout.ce_ui_chat_header, null);
        mListView.addHeaderView(headerView);
        mHeaderTextView = (TextView) headerView.findViewById(R.id.time_txt);
        mHeaderTextView.setVisibility(View.GONE);
        mChatAdapter = new ChatAdapter(this, mListView);
        mListView.setAdapter(mChatAdapter);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mPressVoiceTextView = (TextView) findViewById(R.id.btn_rcd);
        // Returning false leaves the press unconsumed, so touches on the record control fall
        // through to the activity's onTouchEvent, where recording is handled.
        mPressVoiceTextView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        mBtnSend = (Button) findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(this);
        mBottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        mBottom = (RelativeLayout) findViewById(R.id.btn_bottom);
        mSwitchChatImageView = (ImageView) findViewById(R.id.ivPopUp);
        mSwitchChatImageView.setOnClickListener(this);
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
        mEditTextContent.setOnEditorActionListener(this);
        // Favorites mode shows a read-only message, so both the input bar and the long-press popup
        // are disabled.
        if (isFromShoucang) {
            mBottomLayout.setVisibility(View.GONE);
            mListView.setOnItemLongClickListener(null);
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
        }

        // 录音提示相关控件
        rcChat_popup = (LinearLayout) findViewById(R.id.rcChat_popup);
        volume = (ImageView) findViewById(R.id.volume);
        img1 = (ImageView) findViewById(R.id.img1);
        sc_img1 = (ImageView) findViewById(R.id.sc_img1);
        del_re = (LinearLayout) findViewById(R.id.del_re);
        voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
        voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
        voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
    }

    /**
     * Formats the first message's send time for the header, dropping the date when it is today;
     * for example, a message from today displays as "14:05", and an older one as "23-04-18 14:05".
     * With no first item the header is left unchanged.
     */
    private void refreshHeaderText() {
        if (mChatAdapter.getFirstItem() != null) {
            String format = "yy-MM-dd HH:mm";
            boolean isSameDay = DateTimeUtils.isSameDay(
                    mChatAdapter.getFirstItem().getSend_time(),
                    System.currentTimeMillis());
            if (isSameDay) {
                format = "HH:mm";
            }
            String timeString = DateTimeUtils.timeFormatFromLong(
                    mChatAdapter.getFirstItem().getSend_time(), format);
            mHeaderTextView.setText(timeString);
            mHeaderTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches one page of history for the target. Any request still in flight on the previous list
     * client is cancelled first, so only the newest page response reaches ChartHandler.
     */
    private void sendChatListRequest(final String tag, final String targetId) {
        // The login payload's return code is used as the request token; it stays null when there
        // is no payload.
        String token = null;
        if (loginPayload != null) {
            token = loginPayload.getReturn_code();
        }
        if (listHttpClient != null) {
            listHttpClient.cancelRequests(this, true);
            listHttpClient = null;
        }

        listHttpClient = new AsyncHttpClient();
        listHttpClient.setCookieStore(CSIIHttpCore.getCookieStore());
        String url = "https://chat.example/loanbankapp/router.doapi/message/searchDetail";
        // Requests positions pageCount*10 to (pageCount+1)*10; for example, pageCount 2 asks for
        // 20 to 30.
        RequestParams params = RequestParamsHelper.getChatDetailParams(token, targetId, pageCount
                * PAGE_CONTAIN_NO, (pageCount + 1) * PAGE_CONTAIN_NO);
        listHttpClient.post(this, url, params,
                new ChartHandler(ChatPayload.class, tag, this));
    }

    /**
     * Kept as a field so that the next list request can cancel this one.
     */
    AsyncHttpClient listHttpClient;

    /**
     * Applies a history page to the list and stops both pull indicators on success and on error;
     * the tag tells it whether a failed request was a load-more.
     */
    private class ChartHandler extends CustomHttpResponseHandler<ChatPayload> {

        private String mRefreshTag;

        public ChartHandler(Class<ChatPayload> entityClass, String tag, Context context) {
            super(entityClass, context);
            mRefreshTag = tag;
        }

        @Override
        protected void onSuccess(String status, ChatPayload response) {
            super.onSuccess(status, response);
            mListView.stopRefresh();
            mListView.stopLoadMore();
            // Page 0 replaces the adapter contents; later pages are appended. An empty later page
            // steps pageCount back, so the next load-more asks for the same range again; for
            // example, an empty page 3 leaves pageCount at 2.
            if (pageCount == 0) {
                mChatAdapter.setData(response.getMessage_list());
                refreshHeaderText();
            } else {
                if (response.getMessage_list().isEmpty()) {
                    pageCount = pageCount > 0 ? pageCount - 1 : 0;
                }
                mChatAdapter.addData(response.getMessage_list());
                refreshHeaderText();
            }
        }

        @Override
        public void onError(String status, String msg) {
            super.onError(status, msg);
            mListView.stopRefresh();
            mListView.stopLoadMore();
            // Only a failed load-more rolls back the page it had counted; a refresh is already at
            // page 0.
            if (LOADMORE_TAG.equals(mRefreshTag)) {
                pageCount = pageCount > 0 ? pageCount - 1 : 0;
            }
        }

    }

    /**
     * Posts a chat message that references an uploaded attachment id. On success it resets
     * pageCount and reloads the first page directly, so the list shows the server's copy of the
     * voice message.
     */
    private void sendAttachChatMessageRequest(final String attachId, final String targetId) {
        String token = null;
        if (loginPayload != null) {
            token = loginPayload.getReturn_code();
        }
        AsyncHttpClient mChatMsgHttpClient = new AsyncHttpClient();
        mChatMsgHttpClient.setCookieStore(CSIIHttpCore.getCookieStore());
        String url = "https://chat.example/loanbankapp/router.doapi/message/send";
        RequestParams params = RequestParamsHelper.getAttachChatMsgParams(token, targetId,
                attachId);

        mChatMsgHttpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                pageCount = 0;
                if (mTargetId != null) {
                    sendChatListRequest(REFRESH_TAG, mTargetId);
                }
                LogTool.v("TEST", "AttachChatMessage Response: " + content);
            };

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                error.printStackTrace();
                LogTool.w("TEST", "AttachChatMessage error: " + content);
            }
        });
    }

    /**
     * Sends a text message while showing the progress dialog. On success the local message gets
     * the server's id when one is returned and is appended without reloading; on error the message
     * is not added and the server text is toasted.
     */
    private void sendNormalChatMessageRequest(final String message, final String targetId,
            final MessageInfo chatMessageInfo) {
        String token = null;
        if (loginPayload != null) {
            token = loginPayload.getReturn_code();
        }
        // Reuses the dialog left over from an earlier send or delete, if there is one.
        if (mProgressDialog != null) {
            mProgressDialog.show();
        } else {
            mProgressDialog = Utils.showProgressDialog(this);
        }
        mSendTmpMessageInfo = chatMessageInfo;
        AsyncHttpClient mChatMsgHttpClient = new AsyncHttpClient();
        mChatMsgHttpClient.setCookieStore(CSIIHttpCore.getCookieStore());
        String url = "https://chat.example/loanbankapp/router.doapi/message/send";
        RequestParams params = RequestParamsHelper.getNormalChatMsgParams(token, message, targetId);
        mChatMsgHttpClient.post(url, params, new CustomHttpResponseHandler<MessageInfo>(
                MessageInfo.class, this) {
            @Override
            protected void onSuccess(String status, MessageInfo response) {
                super.onSuccess(status, response);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // An empty ids value leaves the local message without an id.
                if (StringUtils.isNotEmpty(response.getIds())) {
                    mSendTmpMessageInfo.setId(response.getIds());
                }
                mChatAdapter.addDataItem(mSendTmpMessageInfo);
                mChatAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String status, String msg) {
                super.onError(status, msg);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                LogTool.w("TEST", "NormalChatMessage error: " + msg);
                Toast.makeText(PAChatActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Uploads a recorded file as a multipart entity built by the helper, using the entity's own
     * content type. A successful upload passes the returned attachment id to
     * sendAttachChatMessageRequest, which links the file to the current target.
     */
    private void sendUploadRequest(final String filePath) {

        LogTool.d("TEST", "---sendUploadRequest----");
        String token = null;
        if (loginPayload != null) {
            token = loginPayload.getReturn_code();
        }
        AsyncHttpClient mChatMsgHttpClient = new AsyncHttpClient();
        mChatMsgHttpClient.setCookieStore(CSIIHttpCore.getCookieStore());

        HttpEntity entity = RequestParamsHelper.getFileUploadEntity(token, filePath,
                "https://chat.example/loanbankapp/router.doapi/upload");

        mChatMsgHttpClient.post(this, "https://chat.example/loanbankapp/router.do", entity,
                entity.getContentType().getValue(),
                new CustomHttpResponseHandler<AudioInfo>(AudioInfo.class, this) {

                    @Override
                    protected void onSuccess(String status, AudioInfo response) {
                        super.onSuccess(status, response);

                        LogTool.d("TEST", "---sendChatMessageRequest----attach id: "
                                + response.getAttachment_id());
                        sendAttachChatMessageRequest(response.getAttachment_id(), mTargetId);
                    }

                    public void onError(String status, String msg) {
                        super.onError(status, msg);
                        LogTool.w(status, msg);
                    }
                });
    }

    /**
     * Marks a message as favorite and reports the outcome in a toast; nothing is sent when there
     * is no login payload or the id is null.
     */
    private void sendFavorMessageRequest(final String messageId) {
        if (loginPayload != null) {
            String token = loginPayload.getReturn_code();
            if (messageId != null) {
                AsyncHttpClient favorMessageClient = new AsyncHttpClient();
                favorMessageClient.setCookieStore(CSIIHttpCore.getCookieStore());
                favorMessageClient.post(this, "https://chat.example/loanbankapp/router.doapi/message/favorite",
                        RequestParamsHelper.getFavorMsgParams(token, messageId),
                        new CustomHttpResponseHandler<MessageInfo>(MessageInfo.class, this) {
                            @Override
                            protected void onSuccess(String status, MessageInfo response) {
                                super.onSuccess(status, response);
                                ToastUtil.showToast(PAChatActivity.this, "消息收藏成功！");
                            }

                            @Override
                            public void onError(String status, String msg) {
                                super.onError(status, msg);
                                ToastUtil.showToast(PAChatActivity.this, msg);
                            }
                        });
            }
        }
    }

    /**
     * Deletes one message behind the progress dialog; on success it starts a list refresh so the
     * list reloads without that message.
     */
    private void sendDeleteOneMessageRequest(final String messageId) {
        if (loginPayload != null) {
            String token = loginPayload.getReturn_code();
            if (mProgressDialog == null) {
                mProgressDialog = Utils.showProgressDialog(this);
            } else {
                mProgressDialog.show();
            }

            AsyncHttpClient mChatMsgHttpClient = new AsyncHttpClient();
            mChatMsgHttpClient.setCookieStore(CSIIHttpCore.getCookieStore());
            mChatMsgHttpClient.post(this, "https://chat.example/loanbankapp/router.doapi/message/remove",
                    RequestParamsHelper.getDeleteOneMsgParams(token, messageId),
                    new CustomHttpResponseHandler<MessageInfo>(MessageInfo.class, this) {
                        @Override
                        protected void onSuccess(String status, MessageInfo response) {
                            super.onSuccess(status, response);
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            mListView.startRefresh();
                        }

                        @Override
                        public void onError(String status, String msg) {
                            super.onError(status, msg);
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            ToastUtil.showToast(PAChatActivity.this, msg);
                        }
                    });
        }
    }

    /**
     * Pull-down always restarts from the first page.
     */
    @Override
    public void onRefresh() {
        pageCount = 0;
        sendChatListRequest(REFRESH_TAG, mTargetId);
    }

    /**
     * pageCount is raised before the request so that sendChatListRequest computes the next range;
     * with no target the spinner is simply stopped.
     */
    @Override
    public void onLoadMore() {
        pageCount++;
        if (mTargetId != null) {
            sendChatListRequest(LOADMORE_TAG, mTargetId);
        } else {
            mListView.stopLoadMore();
        }
    }

    /**
     * Starts recording into the given file name and schedules the first amplitude poll.
     */
    private void start(String name) {
        mSensor.start(name);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    /**
     * Pending tasks are removed before the sensor stops, so no poll reads the sensor after
     * recording ends; the volume icon goes back to its lowest level.
     */
    private void stop() {
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        volume.setImageResource(R.drawable.ce_amp1);
    }

    /**
     * Calls stop whenever it is posted; stop also removes it from the handler.
     */
    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };

    /**
     * Reads the amplitude, updates the icon, and posts itself again, repeating every 300 ms until
     * stop removes it.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);

        }
    };

    /**
     * Truncates the amplitude to an int and maps each pair of values to one of seven volume icons;
     * for example, 5.7 becomes 5 and shows ce_amp3. Values of 12 and above, and negative values,
     * fall to the default, ce_amp7.
     */
    private void updateDisplay(double signalEMA) {

        switch ((int) signalEMA) {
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
     * Runs press-and-hold voice recording from raw touches on the activity. A press on the record
     * control starts a clip and a release ends it. Releasing over the cancel area discards the
     * clip; otherwise a clip of at least one second is added to the list and uploaded.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean result;
        // Without external storage the event is not passed to super and false is returned.
        if (!Environment.getExternalStorageDirectory().exists()) {
            Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
            result = false;
        } else {
            if (btn_vocie) {
                int[] location = new int[2];
                mPressVoiceTextView.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
                int btn_rc_Y = location[1];
                int btn_rc_X = location[0];
                int[] del_location = new int[2];
                del_re.getLocationInWindow(del_location);
                int del_Y = del_location[1];
                int del_x = del_location[0];
                // A press starts recording only when idle and when it lies below and to the right
                // of the record control's top-left corner in window coordinates.
                if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
                    if (!Environment.getExternalStorageDirectory().exists()) {
                        Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
                        return false;
                    }
                    if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮的范围内
                        mPressVoiceTextView.setBackgroundResource(R.drawable.ce_voice_rcd_btn_pressed);
                        rcChat_popup.setVisibility(View.VISIBLE);
                        voice_rcd_hint_loading.setVisibility(View.VISIBLE);
                        voice_rcd_hint_rcding.setVisibility(View.GONE);
                        voice_rcd_hint_tooshort.setVisibility(View.GONE);
                        // After 300 ms the loading hint gives way to the recording hint, unless
                        // the too-short hint is showing by then.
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
                        // The file name is the start time in milliseconds plus ".amr", for example
                        // "5234101.amr", and it is reused later to locate or delete the file.
                        voiceName = startVoiceT + ".amr";
                        start(voiceName);
                        flag = 2;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) { // 松开手势时执行录制完成
                    mPressVoiceTextView.setBackgroundResource(R.drawable.ce_voice_rcd_btn_nor);
                    // A release inside the cancel area's bounds stops recording and deletes the
                    // clip file if it exists.
                    if (event.getY() >= del_Y
                            && event.getY() <= del_Y + del_re.getHeight()
                            && event.getX() >= del_x
                            && event.getX() <= del_x + del_re.getWidth()) {
                        rcChat_popup.setVisibility(View.GONE);
                        img1.setVisibility(View.VISIBLE);
                        del_re.setVisibility(View.GONE);
                        stop();
                        flag = 1;
                        File file = new File(Constants.OUTPUT_FOLDER_PATH + voiceName);
                        if (file.exists()) {
                            file.delete();
                        }
                        LogTool.i("TEST", "---Add list view filename--- " + file.getName());
                    } else {
                        voice_rcd_hint_rcding.setVisibility(View.GONE);
                        stop();
                        endVoiceT = SystemClock.elapsedRealtime();
                        flag = 1;
                        // The length is in whole seconds, truncated; for example, 950 ms gives 0
                        // and shows the too-short hint for 500 ms, while 1800 ms gives 1 and the
                        // clip is kept.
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
                        // A kept clip needs the login payload for the sender id; it is added to
                        // the list locally before the upload, with the file path and the amr audio
                        // type.
                        if (time >= 1 && loginPayload != null) {
                            MessageInfo msgInfo = new MessageInfo();
                            msgInfo.setSend_time(System.currentTimeMillis());
                            msgInfo.setSend_user_id(loginPayload.getUser_info().getId());
                            msgInfo.setMessage("1");
                            msgInfo.setMessage_path(Constants.OUTPUT_FOLDER_PATH + voiceName);
                            msgInfo.setAudio_type("amr");
                            msgInfo.setMessage_type("Audio");
                            mChatAdapter.addDataItem(msgInfo);
                            sendUploadRequest(Constants.OUTPUT_FOLDER_PATH + voiceName);
                        }
                        LogTool.i("TEST", "---Add list view---");
                        // The popup closes at once only for a kept clip; on the too-short path the
                        // delayed task closes it.
                        if (time >= 1) {
                            rcChat_popup.setVisibility(View.GONE);
                        }
                    }
                }

                // Any touch above the top edge of the record control shows the cancel area, and
                // highlights it and animates its icon while the touch is inside its bounds;
                // touches lower down restore the normal recording icon.
                if (event.getY() < btn_rc_Y) {// 手势按下的位置不在语音录制按钮的范围内
                    Animation mLitteAnimation = AnimationUtils.loadAnimation(this,
                            R.anim.ce_cancel_rc);
                    Animation mBigAnimation = AnimationUtils.loadAnimation(this,
                            R.anim.ce_cancel_rc2);
                    img1.setVisibility(View.GONE);
                    del_re.setVisibility(View.VISIBLE);
                    del_re.setBackgroundResource(R.drawable.ce_voice_rcd_cancel_bg);
                    if (event.getY() >= del_Y
                            && event.getY() <= del_Y + del_re.getHeight()
                            && event.getX() >= del_x
                            && event.getX() <= del_x + del_re.getWidth()) {
                        del_re.setBackgroundResource(R.drawable.ce_voice_rcd_cancel_bg_focused);
                        sc_img1.startAnimation(mLitteAnimation);
                        sc_img1.startAnimation(mBigAnimation);
                    }
                } else {

                    img1.setVisibility(View.VISIBLE);
                    del_re.setVisibility(View.GONE);
                    del_re.setBackgroundResource(0);
                }
            }
            // With storage present, every event still reaches the default handling, whether or not
            // recording was involved.
            result = super.onTouchEvent(event);
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * The switch button toggles between the text bar and the hold-to-talk control, and its icon
     * changes with the mode; the send button hides the keyboard and sends.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPopUp:

                if (btn_vocie) {
                    mPressVoiceTextView.setVisibility(View.GONE);
                    mBottom.setVisibility(View.VISIBLE);
                    btn_vocie = false;
                    mSwitchChatImageView.setImageResource(R.drawable.ce_pa_wodeshangquan_wodeliuyan_btn_voice);
                } else {
                    mPressVoiceTextView.setVisibility(View.VISIBLE);
                    mBottom.setVisibility(View.GONE);
                    mSwitchChatImageView.setImageResource(R.drawable.ce_pa_wodeshangquan_wodeliuyan_btn_add);
                    btn_vocie = true;
                }
                break;
            case R.id.btn_send:

                // The keyboard is hidden using the window token of whichever view currently has
                // focus.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                send();

                break;

            default:
                break;
        }
    }

    /**
     * Accepts text of 1 to 127 characters; empty text and text of 128 or more characters both get
     * the length dialog. The input is cleared before the request, so a failed send leaves the box
     * empty.
     */
    private void send() {

        String contString = mEditTextContent.getText().toString();
        if (contString.length() > 0 && contString.length() < 128) {
            MessageInfo msgInfo = new MessageInfo();
            // Uses the login payload without a null check, unlike the request methods.
            msgInfo.setSend_user_id(loginPayload.getUser_info().getId());
            msgInfo.setMessage(contString);
            msgInfo.setMessage_type("Text");
            msgInfo.setSend_time(System.currentTimeMillis());
            mEditTextContent.setText("");
            sendNormalChatMessageRequest(contString, mTargetId, msgInfo);
        } else {
            Utils.showDialog(this, null, "消息最大长度不能超过128",
                    getResources().getString(R.string.ce_ok_btn), null, null);
        }
    }

    /**
     * Consumes only the keyboard's send action, routing it to the same send path as the button.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            send();
            return true;
        }
        return false;
    }

    /**
     * Shows the favorite/delete popup for the pressed message and always returns true, so no item
     * click follows the long press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        Object holder = itemView.getTag();
        View view = itemView;
        // When the row is an ImageView whose tag is a View, the popup is anchored to that tagged
        // view instead.
        if (itemView instanceof ImageView && holder instanceof View) {
            view = (View) holder;
        }
        // A null item shows no popup.
        final MessageInfo messageInfo = (MessageInfo) parent.getAdapter().getItem(position);
        if (messageInfo != null) {
            mPopupWindow = Utils.creatPopupWindow(this, mPopView, R.style.ce_reverse_popwindow_anim_style);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The x position is the view's horizontal center on screen, for example 100 + 300/2 =
            // 250; the y position is the view's getY(), which is relative to its parent, plus
            // 50dp.
            mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                    location[0] + view.getWidth() / 2,
                    (int) view.getY() + PixelUtil.dp2px(this, 50f));
            // The listeners are set again on each long press so that they act on the message
            // pressed this time.
            mPopDeleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    Utils.showDialog(PAChatActivity.this, null, "您要删除这条留言吗？", "是的", "取消", new OnCusDialogInterface() {
                        @Override
                        public void onConfirmClick() {
                            sendDeleteOneMessageRequest(messageInfo.getId());
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                }
            });

            // Favoriting closes the popup and sends the request without asking for confirmation,
            // whereas deleting asks first.
            mPopFavorTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    sendFavorMessageRequest(messageInfo.getId());
                }
            });
        }
        return true;
    }
}
