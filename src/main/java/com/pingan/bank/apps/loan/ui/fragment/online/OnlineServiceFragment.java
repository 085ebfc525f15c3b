/*
 * Runs an in-app customer-service chat over a Socket.IO connection. initView builds the views and
 * a paged emoji picker, then opens the socket; the socket callbacks pass their view work to the UI
 * thread through runOnUiThread. Typed text is sent as a Gson-serialised Message on extApp_inMsg
 * and added to the IMAdapter list, while incoming extApp_outMsg and extApp_outMsgList payloads go
 * through receive, which either acknowledges and shows each message or opens a rating popup. Every
 * outgoing Message starts from getBaseMessage, so identity fields always follow the current login
 * state. onDestroy emits extApp_leave and then disconnects.
 */
package com.pingan.bank.apps.loan.ui.fragment.online;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.utils.CommonToastUtils;
import com.melvitix.common.utils.DeviceUtils;
import com.melvitix.net.core.Debug;
import com.google.gson.Gson;
import com.pingan.bank.apps.loan.Constancts;
import com.pingan.bank.apps.loan.application.BaseApplication;
import com.pingan.bank.apps.loan.entity.User;
import com.pingan.bank.libs.socketio._9x.IOAcknowledge;
import com.pingan.bank.libs.socketio._9x.IOCallback;
import com.pingan.bank.libs.socketio._9x.SocketIO;
import com.pingan.bank.libs.socketio._9x.SocketIOException;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线客服的Fragment
 * 
 */
public class OnlineServiceFragment extends BaseFragment {
	
	private EditText chat_edittext;
	private TextView button1;
	private ListView chat_listview;
	private LinearLayout expresionlist;
	private ViewPager expresionviewpager;
	private LinearLayout page_select;
	private Button connect;
	private ImageView chat_expression;
	
	private IMAdapter mAdapter;
	/**
	 * Handed to IMAdapter in initView; new items reach the list through mAdapter.addMessage.
	 */
	private List<Message> messages = new ArrayList<Message>();
	/**
	 * Guest id and nickname are derived from the device UUID in initView; getBaseMessage uses them
	 * only when no user is logged in.
	 */
	private String no;
	private String name;
	private String uuid;
	private ProgressDialog mDialog;
	private String url = "https://chat-server.example:8141/appim";
	
	/**
	 * Holds whichever instance getInstance created most recently.
	 */
	private static OnlineServiceFragment newFragment;
	/**
	 * Rating chosen in the evaluation popup. It starts at the top choice ("5") and is not reset
	 * between popups, so a later popup sends the previous choice unless the user changes it.
	 */
	private String SatisfyTag = "5";
	private String EvaluateContent = "非常满意";
	/**
	 * Set once onConnect has run. onResume reconnects only after this, so a connection that never
	 * succeeded is not retried on resume.
	 */
	private boolean flag;

	/**
	 * Each call creates a fresh fragment and overwrites the static reference; null args leave the
	 * fragment without arguments.
	 */
	public static OnlineServiceFragment getInstance(Bundle args) {
		newFragment = new OnlineServiceFragment();
		if (args != null) {
			newFragment.setArguments(args);
		}
		return newFragment;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_customerservice;
	}

	@Override
	public void initView() {
		super.initView();
		uuid = DeviceUtils.getUUID(getActivity().getBaseContext());
		// The guest id is the last 13 characters of the UUID and the nickname suffix is the last
		// 6, so the UUID must have at least 13 characters or substring throws.
		no = uuid.substring(uuid.length() - 13, uuid.length());
		name = "游客" + uuid.substring(uuid.length() - 6, uuid.length());
		chat_expression = (ImageView) findViewById(R.id.chat_expression);
		button1 = (TextView) findViewById(R.id.button1);
		page_select = (LinearLayout) findViewById(R.id.page_select);
		chat_listview = (ListView) findViewById(R.id.chat_listview);
		chat_edittext = (EditText) findViewById(R.id.chat_edittext);
		connect = (Button) findViewById(R.id.connect);
		expresionviewpager = (ViewPager) findViewById(R.id.expresionviewpager);
		expresionlist = (LinearLayout) findViewById(R.id.expresionlist);

		chat_expression.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (expresionlist.getVisibility() == View.VISIBLE){
					expresionlist.setVisibility(View.GONE);
				}else{
					// Hides the keyboard first and shows the emoji panel 100 ms later, so the
					// panel opens after the keyboard has been asked to close.
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(chat_edittext.getWindowToken(), 0);
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							expresionlist.setVisibility(View.VISIBLE);
						}
					}, 100);
				}

			}
		});
		// Must exist before connect() below, which sets its message and shows it.
		mDialog = new ProgressDialog(getActivity());
		mDialog.setTitle("Waiting");
		chat_edittext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expresionlist.getVisibility() == View.VISIBLE) {
                    expresionlist.setVisibility(View.GONE);
                }
            }
        });
		// Needs page_select and expresionviewpager found first, because it adds indicator dots and
		// sets the pager adapter.
		creatExpression();
		expresionviewpager.setOnPageChangeListener(new MyPageChangeListener());
		mAdapter = new IMAdapter(getActivity(), getActivity().getWindowManager().getDefaultDisplay(), messages);
		chat_listview.setAdapter(mAdapter);

		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Rejects only empty text here; send() also trims and ignores whitespace-only
			    // input without a toast.
			    if (!TextUtils.isEmpty(chat_edittext.getText().toString())){
                    send();
                }else{
                    CommonToastUtils.showToastInCenter(getActivity(), "发送信息不能为空！", 0);
                }
			}
		});
		// First connection attempt. URL errors are only printed, and the retry button becomes
		// visible only through onError.
		try {
			connect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		connect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Hides the retry button before reconnecting; onError shows it again if this
					// attempt fails.
					connect.setVisibility(View.GONE);;
					connect();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar actionBar = getCommonActionBar();
		actionBar.setBackImage(R.drawable.dd_icon_l_04);
		actionBar.setTitle("在线客服");
	}

	/**
	 * Index 0 stays unused. Slots 1 to 105 hold the drawable ids of face1 to face105, and a name
	 * with no matching drawable leaves 0 from getIdentifier.
	 */
	private int[] imageIds = new int[106];

	private ArrayList<GridView> expresiongrids;
	private ArrayList<ImageView> imageViews;

	private void creatExpression() {
		List<Map<String, Integer>> listItems = new ArrayList<Map<String, Integer>>();
		// listItems position p holds face p+1, so 105 items are built in all.
		for (int i = 1; i < 106; i++) {
			int imageId = getResources().getIdentifier("face" + i, "drawable", getActivity().getPackageName());
			imageIds[i] = imageId;
			Map<String, Integer> listItem = new HashMap<String, Integer>();
			listItem.put("image", imageIds[i]);
			listItems.add(listItem);
		}
		int gridcount;
		expresiongrids = new ArrayList<GridView>();
		// With 106 slots, 106 % 24 = 10, so gridcount = 4 + 1 = 5 pages of up to 24 faces.
		if (imageIds.length % 24 == 0) {
			gridcount = imageIds.length / 24;
		} else {
			gridcount = (imageIds.length / 24) + 1;
		}
		imageViews = new ArrayList<ImageView>();
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.leftMargin = 4;
		mParams.rightMargin = 4;
		for (int i = 0; i < gridcount; i++) {
			// Page i shows listItems from i*24. For i = 4 the end 120 exceeds 106, so it becomes
			// 105, giving positions 96 to 104 (9 faces); earlier pages hold 24 each.
			SimpleAdapter simpleAdapter = new SimpleAdapter(
					getActivity(),
					listItems.subList(i * 24,
							(i + 1) * 24 > imageIds.length ? imageIds.length - 1
									: (i + 1) * 24),
					R.layout.dd_singleexpression, new String[] { "image" },
					new int[] { R.id.image });
			GridView view = new GridView(getActivity());
			view.setAdapter(simpleAdapter);
			view.setNumColumns(6);
			view.setLayoutParams(layoutParams);
			view.setGravity(Gravity.CENTER);
			view.setAdapter(simpleAdapter);
			view.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {
					// Finds which page grid was clicked to turn the page-local position into a
					// global index, e.g. page 1, position 3 gives 27, which selectedExprseeion
					// shows as face28.
					for (int i = 0; i < expresiongrids.size(); i++) {
						if (expresiongrids.get(i) == parent) {
							selectedExprseeion(i * 24 + position);
						}
					}
				}

			});
			expresiongrids.add(view);
			ImageView imageView = new ImageView(getActivity());
			imageViews.add(imageView);
			// Only the first page's dot starts focused, matching the pager's initial page.
			if (i == 0) {
				imageView.setImageResource(R.drawable.dd_page_focused);
			} else {
				imageView.setImageResource(R.drawable.dd_page_unfocused);
			}

			page_select.addView(imageView, mParams);
		}
		// Set only after every grid is built, because the adapter's count is read from
		// expresiongrids.
		expresionviewpager.setAdapter(new ExpressionAdapter());
	}

	/**
	 * Serves the prebuilt emoji grids as pager pages. The page object is the GridView itself,
	 * which is why isViewFromObject compares identity and destroyItem removes the same grid.
	 */
	private class ExpressionAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return expresiongrids.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(expresiongrids.get(position));
			return expresiongrids.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(expresiongrids.get(position));
		}
	}

	private class MyPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps exactly one indicator dot focused: the one whose index equals the selected
			// page.
			for (int i = 0; i < imageViews.size(); i++) {
				if (position == i) {
					((ImageView) imageViews.get(i))
							.setImageResource(R.drawable.dd_page_focused);
				} else {
					((ImageView) imageViews.get(i))
							.setImageResource(R.drawable.dd_page_unfocused);
				}
			}
		}
	}

	/**
	 * index is zero-based, so +1 gives the face number, e.g. 27 gives face28. It inserts at the
	 * cursor a span whose text is FaceUtil's name for the face and which is drawn as the image, so
	 * the sent text contains the name.
	 */
	protected void selectedExprseeion(int index) {
		ImageSpan imageSpan = new ImageSpan(getActivity(), imageIds[index + 1]);
		String emojiStr = FaceUtil.getFaceName(index + 1);
		SpannableString spannableString = new SpannableString(emojiStr);
		spannableString.setSpan(imageSpan, 0, emojiStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		chat_edittext.getText().insert(chat_edittext.getSelectionStart(),spannableString);
	}

	private SocketIO socketIO;

	private void connect() throws URISyntaxException, MalformedURLException {
		mDialog.setMessage("正在连接客服中心");
		mDialog.show();
		// Closes any previous socket first so a retry or resume never leaves two live connections.
		if (socketIO != null) {
			socketIO.disconnect();
		}
		socketIO = new SocketIO(url,
				new IOCallback() {
					@Override
					public void onMessage(JSONObject json, IOAcknowledge ack) {
						Log.d("OCS", "----onMessage:json----" + json.toString());
					}

					@Override
					public void onMessage(String data, IOAcknowledge ack) {
						Log.d("OCS", "----onMessage:data----" + data);
					}

					// Dismisses the waiting dialog and shows the retry button. getActivity may be
					// null once the fragment is detached, and the resulting exception is caught
					// here.
					@Override
					public void onError(SocketIOException socketIOException) {
						Log.d("OCS", "----onError----");
						try {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (mDialog != null) {
										mDialog.dismiss();
										connect.setVisibility(View.VISIBLE);;
									}
								}
							});
							socketIOException.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Only dismisses the dialog; unlike onError it does not show the retry button.
					@Override
					public void onDisconnect() {
						Log.d("OCS", "----onDisconnect----");
						try {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (mDialog != null) {
										mDialog.dismiss();
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onConnect() {
						Log.d("OCS", "----onConnect----");
						// Set before the activity null check, so onResume can still reconnect
						// after a connection that completed while the fragment was detached.
						flag = true;
						final Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mDialog != null) {
									mDialog.dismiss();
									if (connect.getVisibility() ==  View.VISIBLE){
										connect.setVisibility(View.GONE);;
									}
								}
							}
						});
						// The access message carries the base identity, extra account info when
						// logged in, and firstConnection "1", and is sent as extApp_access.
						try {
							Message message = getBaseMessage();
							if (Constancts.isLogin){
                                User loginUser = BaseApplication.getInstance().getUser_2();
                                HashMap<String,String> map = new HashMap<String,String>();
                                map.put("橙e网用户名", loginUser.getUserId());
                                map.put("用户类型：", "个人");
                                Debug.out_e("map", map.toString());
                                message.setExtraInfo(map);
                            }
							message.setFirstConnection("1");
							socketIO.emit("extApp_access", new JSONObject(new Gson().toJson(message)));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (mDialog != null) {
							mDialog.dismiss();
						}
					}

					@Override
					public void on(String event, IOAcknowledge ack,
							final Object... args) {
						Log.d("OCS", "----on----" + event);
						Log.d("OCS", "----on----" + ack);
						for (Object o : args) {
							Log.d("OCS", "----object----" + o);
						}
						final Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						// Only these two event names are handled; any other event is just logged.
						if ("extApp_outMsg".equalsIgnoreCase(event)) { // 单条消息
							if (args.length > 0) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										receive(args[0].toString());
									}
								});
							}
						} else if ("extApp_outMsgList".equalsIgnoreCase(event)) { // 离线消息组
							// Offline messages are handled only when the payload is a JSONArray,
							// and each element goes through receive in array order on the UI
							// thread.
							if (args.length > 0 && args[0] instanceof JSONArray) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										JSONArray list = (JSONArray) args[0];
										for (int i = 0; i < list.length(); i++) {
											receive(list.opt(i).toString());
										}
									}
								});
							}
						}
					}
				});
	}

	/**
	 * Builds the identity shared by every outgoing event. The UUID set first is always
	 * overwritten: a logged-in user gives user id and user name, a guest gives the derived no and
	 * name.
	 */
	private Message getBaseMessage() {
		Message message = new Message();
		message.setWeAppNo("ORANGE_09");
		message.setBusinessType("ORANGE_WEB");
		message.setClientImNo(DeviceUtils.getUUID(getActivity().getBaseContext()));
		if (Constancts.isLogin){
			User loginUser = BaseApplication.getInstance().getUser_2();
			message.setNickName(loginUser.getUserName());
			message.setClientImNo(loginUser.getUserId());
		}else{
            message.setClientImNo(no);
            message.setNickName(name);
		}
        
		// Falls back to a fixed id when the chosen id is null or empty, e.g. a logged-in user
		// without a user id.
		if (TextUtils.isEmpty(message.getClientImNo())) {
			message.setClientImNo("orange_web_007");
		}
		return message;
	}

	/**
	 * Sends the trimmed text. Nothing happens for whitespace-only input or when the socket is
	 * missing or disconnected; in that case the text stays in the box and no bubble is added.
	 */
	private void send() {
		if (!TextUtils.isEmpty(chat_edittext.getText().toString().trim())) {
			Message message = getBaseMessage();
			message.setMsgType("text");
			String msgContent = chat_edittext.getText().toString().trim();
			message.setMsgContent(msgContent);
			// 2. emit
			if (socketIO != null && socketIO.isConnected()) {
				try {
					socketIO.emit("extApp_inMsg", new JSONObject(new Gson().toJson(message)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 3.发送成功后，对聊天新消息重新赋值，然后通知适配器更新
				chat_edittext.setText("");
		        // The bubble's time comes from the local clock when the message is sent, not from
		        // the server.
		        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				message.setCreateTime(mDateFormat.format(new Date()));
				mAdapter.addMessage(message);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Any payload containing "sendEvaluate" anywhere opens the rating popup instead of being
	 * parsed. Everything else is parsed by Gson, acknowledged and appended.
	 */
	private void receive(String msg) {
		Log.d("OCS", "----msg----" + msg);
		if (msg.contains("sendEvaluate")){//收到message会把关于evaluate的信息都打包过来，这里需要过滤一下。
		    showEvaluatePop();
		}else{
    		// Parsed messages with an empty msgId are still shown; sendAsknowledge skips them.
    		Message message = new Gson().fromJson(msg, Message.class);
    		if (message != null) {
    			// send asknowledge message to server.
    			sendAsknowledge(message);
    			// add chat item and notify adapter
    			mAdapter.addMessage(message);
    			mAdapter.notifyDataSetChanged();
    		}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
	    super.onResume();
	    // Reconnects on resume only if a socket exists, it has dropped, and at least one
	    // connection has succeeded before.
	    if (socketIO != null && !socketIO.isConnected() && flag){
	        try {
	            connect();
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	        } catch (URISyntaxException e) {
	            e.printStackTrace();
	        }
	    }
	}
	/**
	 * Acknowledges one received message by sending its msgId with status "1" on extApp_ackMsg, and
	 * only while connected.
	 */
	private void sendAsknowledge(Message msg) {
		if (msg != null && !TextUtils.isEmpty(msg.getMsgId())) {
			Message message = getBaseMessage();
			message.setMsgId(msg.getMsgId());
			message.setMsgStatus("1");
			if (socketIO.isConnected()) {
				try {
					socketIO.emit("extApp_ackMsg", new JSONObject(new Gson().toJson(message)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Each call inflates a new popup. The left button only closes it; the right button closes it
	 * and sends the current SatisfyTag and EvaluateContent.
	 */
	private void showEvaluatePop(){
	    View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dd_pop_custom_view,null);
	    RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.pop_rg);
	    rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int rbId) {
                // Radio buttons pop_ck1 to pop_ck5 map to tags "5" down to "1"; any other id
                // leaves the previous choice unchanged.
                switch (rbId) {
                case R.id.pop_ck1:
                    SatisfyTag = "5";
                    EvaluateContent = "非常满意";
                    break;
                case R.id.pop_ck2:
                    SatisfyTag = "4";
                    EvaluateContent = "较好";
                    break;
                case R.id.pop_ck3:
                    SatisfyTag = "3";
                    EvaluateContent = "一般";
                    break;
                case R.id.pop_ck4:
                    SatisfyTag = "2";
                    EvaluateContent = "较差";
                    break;
                case R.id.pop_ck5:
                    SatisfyTag = "1";
                    EvaluateContent = "很差";
                    break;

                default:
                    break;
                }
            }
        });
	    // -2 is WRAP_CONTENT for both width and height; touching outside the popup closes it.
	    final PopupWindow pop = new PopupWindow(contentView,-2,-2);
	    pop.setOutsideTouchable(true);
	    pop.showAtLocation(getView(), Gravity.CENTER_VERTICAL, 0, 50);
	    contentView.findViewById(R.id.btn_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pop.dismiss();
            }
        });
	    contentView.findViewById(R.id.btn_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pop.dismiss();
                Message message = getBaseMessage();
                message.setSatisfyTag(SatisfyTag);
                message.setEvaluateContent(EvaluateContent);
                sendEvaluateResult(message);
            }
        });
	}
	/**
	 * Sends the rating on extApp_evaluateMsg only while connected; otherwise the rating is dropped
	 * without notice.
	 */
	private void sendEvaluateResult(Message msg) {
		if (msg != null) {
			if (socketIO.isConnected()) {
				try {
					socketIO.emit("extApp_evaluateMsg", new JSONObject(new Gson().toJson(msg)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		exit();
		super.onDestroy();
	}

	/**
	 * Expects socketIO to have been created by connect() in initView. The leave event and the
	 * clearing of the chat list happen only while connected, but disconnect runs in every case.
	 */
	private void exit() {
		Message message = getBaseMessage();
		if (socketIO.isConnected()) {
			try {
				socketIO.emit("extApp_leave", new JSONObject(new Gson().toJson(message)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mAdapter.clearMessage();
		}
		socketIO.disconnect();
	}
	
}
