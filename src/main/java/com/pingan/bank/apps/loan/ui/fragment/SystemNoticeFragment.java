/*
 * Loads system notices by posting a JSON body to a router address through the shared Volley queue,
 * attaching cookies taken from the common HTTP cookie store. Each response is filtered before it
 * reaches the adapter: ids the user swiped away are dropped, and only items of type PushMessage
 * are kept. Those ids are stored as one comma-joined string in the SystemNoticeData preferences. A
 * swipe action removes a row and records its id, a tap opens the details fragment, and a pull-down
 * reloads the list.
 */
package com.pingan.bank.apps.loan.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.refresh.PullToRefershSwipeListView;
import com.melvitix.common.refresh.PullToRefreshBase;
import com.melvitix.common.refresh.SwipeListView;
import com.melvitix.common.utils.SharedPrefUtils;
import com.melvitix.net.core.CSIIHttpCore;
import com.melvitix.net.core.Debug;
import com.google.gson.Gson;
import com.pingan.bank.apps.cejmodule.resmodel.SystemMessageItem;
import com.pingan.bank.apps.cejmodule.resmodel.SystemMessagePayload;
import com.pingan.bank.apps.loan.Constancts;
import com.pingan.bank.apps.loan.adapter.SystemNoticeAdapter;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;
import com.pingan.bank.libs.pavolley.PAVolley;
import com.pingan.bank.libs.volley.AuthFailureError;
import com.pingan.bank.libs.volley.Response;
import com.pingan.bank.libs.volley.VolleyError;
import com.pingan.bank.libs.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *系统公告列表
 */
public class SystemNoticeFragment extends BaseFragment {
	private PullToRefershSwipeListView message;
	private TextView tv_none;
	private SystemNoticeAdapter adapter;
	private List<SystemMessageItem> list = new ArrayList<SystemMessageItem>();
	private SharedPrefUtils spu;
	/**
	 * Keeps the last non-empty cookie string, so when the store is empty the previous value is
	 * sent again.
	 */
	private String cookie = null;// 全局Cookie数据
	/**
	 * Ids the user swiped away, split from the stored comma list; it stays empty until a stored
	 * value exists.
	 */
	private List<String>idList=new ArrayList<String>();
	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_system_message;
	}

	@Override
	public void initView() {
		super.initView();
		message = (PullToRefershSwipeListView) findViewById(R.id.message);
		tv_none = (TextView) findViewById(R.id.tv_none);

	}

	@Override
	public void initData() {
		super.initData();
		message.getRefreshableView().setHeaderDividersEnabled(false);
		message.getRefreshableView().setFooterDividersEnabled(false);
		message.setEmptyView(tv_none);
		message.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new SystemNoticeAdapter(getActivity(), list, message.getRefreshableView().getRightViewWidth(),
				new SystemNoticeAdapter.IOnItemRightClickListener() {
					@Override
					public void onRightClick(View v, int position) {
						// 记录已删除的消息id，刷新时不再显示
						String id=spu.getString("id", "");
						if(!TextUtils.isEmpty(id)){
							id+=","+list.get(position).getId();
						}else{
							id=list.get(position).getId()+"";
						}
						spu.putString("id", id);
						list.remove(position);
						SwipeListView mListView=(SwipeListView)message.getRefreshableView();
						// hide closes the open swipe row before the adapter gets the shortened
						// list.
						mListView.hide();
						adapter.updateListView(list);
					}
				});
		message.setAdapter(adapter);
		queryMessageList();
	}

	@Override
	public void initListener() {
		super.initListener();
		message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				SystemNoticeDetailsFragment fragment = new SystemNoticeDetailsFragment();
				Bundle data = new Bundle();
				// Looks the item up through the list view's own adapter at the clicked position
				// and passes it to the details fragment as the serializable data argument.
				data.putSerializable("data", (SystemMessageItem) ((SwipeListView) message.getRefreshableView())
						.getAdapter().getItem(position));
				fragment.setArguments(data);
				addFragment(R.id.container, fragment);
			}
		});

		message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
				queryMessageList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {

			}

		});
	}

	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar actionBar = getCommonActionBar();
		actionBar.setBackImage(R.drawable.dd_icon_l_04);
		actionBar.setTitle("系统公告");
	}

	/**
	 * 查询消息列表
	 */
	private void queryMessageList() {
		// Clears the empty-state text while loading; it is set again only when the result is empty
		// or the request fails.
		tv_none.setText("");
		NetWorkUtils.showPAProgressDialog(getActivity(), null, this.getClass().getName());
		JSONObject sendJsonObject = new JSONObject();
		JSONObject payload = new JSONObject();
		try {
			payload.put("message_send_type", "-1");
			payload.put("is_all_type", true);
			// The payload goes in as a JSON string rather than as a nested object.
			sendJsonObject.put("payload", payload.toString());
			// Removing the router address from the full address leaves only the trailing API path
			// for CHANGE_URL.
			sendJsonObject.put("CHANGE_URL", "https://gateway.example/loanbankapp/router.doapi/newsInfo/search"
					.replace("https://gateway.example/loanbankapp/router.do", ""));
		} catch (JSONException e1) {
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(1, "https://gateway.example/loanbankapp/router.do",
				sendJsonObject, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						NetWorkUtils.dismissProgressDialog(getActivity());
						Debug.out_d("obj", response.toString());
						Gson gson = new Gson();
						try {
							// getString throws JSONException when payload is missing, which skips
							// the list update but still reaches onRefreshComplete.
							String str=response.getString("payload");
							SystemMessagePayload page = gson.fromJson(str,SystemMessagePayload.class );
							if (page != null && page.getNews_info_list() != null) {
								Debug.out_d("page", page.toString());
								spu=new SharedPrefUtils(getActivity(), "SystemNoticeData");
								String id=spu.getString("id", "");
								Debug.out_d("id", id);
								if(!TextUtils.isEmpty(id)){
									// Example: a stored "12,15" gives ["12","15"], and items are
									// compared against it as id+"" strings.
									idList=Arrays.asList(id.split(","));
									Debug.out_d("idList",idList);
								}
								list.clear();
								List<SystemMessageItem>temp=page.getNews_info_list();
								for (SystemMessageItem item : temp) {
									// Keeps only items that were not deleted and whose
									// message_type is PushMessage.
									if(!idList.contains(item.getId()+"")&& item.getMessage_type().equals("PushMessage")){
										list.add(item);
									}
								}
								if (list == null||list.size()==0) {
									tv_none.setText("没有查询到相关数据");
								}
								adapter.updateListView(list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						message.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the list is emptied and the empty message is shown rather
						// than keeping old rows.
						message.onRefreshComplete();
						list.clear();
						adapter.updateListView(list);
						tv_none.setText("没有查询到相关数据");
						NetWorkUtils.dismissProgressDialog(getActivity());
						error.printStackTrace();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Adds User-Agent and Cookie to whatever headers the base request already has.
				Map<String, String> headers = super.getHeaders();
				headers.putAll(getSyncCookieInfo());
				return headers;
			}
		};
		// Tagged with the class name, the same key used for the progress dialog.
		jsonObjectRequest.setTag(this.getClass().getName());
		PAVolley.getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 组装请求头部的User-Agent和cookie信息
	 * 
	 * @return
	 */
	public Map<String, String> getSyncCookieInfo() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", Constancts.UserAgent);
		try {
			CookieStore mCookieStore;
			mCookieStore = CSIIHttpCore.getCookieStore();
			// Expired cookies are dropped before the header is built.
			mCookieStore.clearExpired(Calendar.getInstance().getTime());
			List<Cookie> cookies = mCookieStore.getCookies();
			Iterator<Cookie> iterator = cookies.iterator();
			StringBuffer sb = new StringBuffer();
			while (iterator.hasNext()) {
				Cookie item = iterator.next();
				// Cookies A=1 and B=2 give "A=1; B=2; ".
				sb.append(item.getName()).append("=").append(item.getValue()).append("; ");
			}

			// A length over 3 means at least one cookie was written; otherwise the previously
			// saved cookie, null at first, is sent.
			if (sb.length() > 3) {
				cookie = sb.toString();
			}
			headers.put("Cookie", cookie);
			return headers;
		} catch (Exception e) {
		}
		// If reading the store throws, only User-Agent is returned.
		return headers;
	}

}
