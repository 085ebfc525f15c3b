/*
 * Shows the user's system messages in a pull-to-refresh swipe list, fetched from a server and
 * filtered against messages the user has dismissed. queryMessageList posts a JSON request with
 * headers from getSyncCookieInfo. The success callback parses the response payload with Gson and
 * keeps only items of type "SystemMessage" whose ids are not in the comma-separated dismissed-id
 * string stored under "id". Tapping a row's right button appends its id to that stored string, and
 * tapping a row opens a detail fragment. The right-click handler uses spu, which is assigned only
 * in the success callback.
 */
package com.pingan.bank.apps.loan.ui.fragment.more;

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
import com.pingan.bank.apps.loan.adapter.SystemMessageAdapter;
import com.pingan.bank.apps.loan.ui.fragment.InfromCoreDetailsFragment;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;
import com.pingan.bank.libs.pavolley.PAVolley;
import com.pingan.bank.libs.volley.AuthFailureError;
import com.pingan.bank.libs.volley.Request;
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

public class SystemMessageFragment extends BaseFragment {
	private PullToRefershSwipeListView message;
	private SystemMessageAdapter adapter;
	/**
	 * The same list instance is handed to the adapter and refreshed in place, so positions in
	 * onRightClick index the rows being shown.
	 */
	private List<SystemMessageItem> list = new ArrayList<SystemMessageItem>();
	private TextView tv_none;
	/**
	 * Stays empty until a stored id string exists, so nothing is filtered on first use; when the
	 * stored string is empty the previous contents are kept.
	 */
	private List<String> idList = new ArrayList<String>();
	private SharedPrefUtils spu;
	/**
	 * Keeps the last non-empty cookie header across calls to getSyncCookieInfo.
	 */
	private String cookie = null;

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
		// tv_none is shown whenever the adapter has no rows.
		message.setEmptyView(tv_none);

		// Only pulling down refreshes; the pull-up callback is empty.
		message.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		adapter = new SystemMessageAdapter(getActivity(), list,
				message.getRefreshableView().getRightViewWidth(),
				new SystemMessageAdapter.IOnItemRightClickListener() {

					@Override
					public void onRightClick(View v, int position) {
						// Dismissed ids build up as one comma-separated string: stored "12" plus a
						// dismissed item with id 7 gives "12,7".
						String id = spu.getString("id", "");
						if (!TextUtils.isEmpty(id)) {
							id = id + "," + list.get(position).getId();
						} else {
							id = list.get(position).getId() + "";
						}
						spu.putString("id", id);
						// The row is removed only locally; queryMessageList skips it on later
						// loads because its id is now stored.
						list.remove(position);
						SwipeListView mListView = (SwipeListView) message.getRefreshableView();
						// Closes the swiped-open row before the adapter redraws with one row
						// fewer.
						mListView.hide();
						adapter.updateListView(list);
					}
				});

		message.setAdapter(adapter);

		// The first load runs as soon as the adapter is attached.
		queryMessageList();
	}

	@Override
	public void initListener() {
		super.initListener();
		message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				InfromCoreDetailsFragment fragment = new InfromCoreDetailsFragment();
				Bundle bundle = new Bundle();
				// The item is read from the list view's adapter by click position and passed to
				// the detail fragment as the Serializable "data" argument.
				SystemMessageItem data = (SystemMessageItem) ((SwipeListView) message.getRefreshableView())
						.getAdapter().getItem(position);
				bundle.putSerializable("data", data);
				fragment.setArguments(bundle);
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
		actionBar.setTitle("系统消息");
	}

	/**
	 * 查询信息列表（系统消息和信息通报）
	 */
	private void queryMessageList() {
		// Blanks the empty-view text so the no-data message is not shown while loading.
		tv_none.setText("");
		// Uses the class name as a tag, the same tag later set on the request.
		NetWorkUtils.showPAProgressDialog(getActivity(), null, getClass().getName());
		final String url = "https://mobile.example/loanbankapp/router.doapi/newsInfo/search";

		JSONObject sendJsonObject = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			json.put("message_send_type", "-1");
			json.put("is_all_type", true);

			// The payload is sent as a JSON string nested inside the outer object, not as a nested
			// object.
			sendJsonObject.put("payload", json.toString());

			// Strips the router prefix from the full URL, so ".../router.doapi/newsInfo/search"
			// becomes "api/newsInfo/search".
			sendJsonObject.put("CHANGE_URL",
					url.replace("https://mobile.example/loanbankapp/router.do", ""));

			Debug.out_d("sendJsonObject", sendJsonObject.toString());
		} catch (JSONException e1) {
		}

		// The request always posts to the router endpoint; the real target path travels in
		// CHANGE_URL.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				"https://mobile.example/loanbankapp/router.do",
				sendJsonObject, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						NetWorkUtils.dismissProgressDialog(getActivity());
						Debug.out_d("obj", response.toString());
						Gson gson = new Gson();

						try {

							// If "payload" is missing, getString throws and the catch below leaves
							// the list unchanged.
							String str = response.getString("payload");
							SystemMessagePayload page = gson.fromJson(str, SystemMessagePayload.class);
							if (null != page && null != page.getNews_info_list()) {

								Debug.out_d("page", page.toString());
								spu = new SharedPrefUtils(getActivity(), "LocalCachedData");
								String id = spu.getString("id", "");
								Debug.out_d("id", id);
								if (!TextUtils.isEmpty(id)) {
									// For example "12,7" gives ["12","7"]; item ids are turned
									// into strings with + "" so they compare with these entries.
									idList = Arrays.asList(id.split(","));
									Debug.out_d("idList", idList);
								}
								list.clear();
								List<SystemMessageItem> temp = page.getNews_info_list();
								// Keeps an item only when it has not been dismissed and its
								// message_type is exactly "SystemMessage".
								for (SystemMessageItem item : temp) {
									if (!idList.contains(item.getId() + "")
											&& item.getMessage_type().equals("SystemMessage")) {
										list.add(item);
									}
								}
								// An empty result sets the empty-view text, which tv_none then
								// shows.
								if (null == list || list.size() == 0) {
									tv_none.setText("没有查询到相关数据");
								}
								adapter.updateListView(list);

							}
						} catch (JSONException e) {

							e.printStackTrace();
						}

						// Stops the refresh spinner on every success path, including a failed
						// parse.
						message.onRefreshComplete();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the list is emptied, so earlier messages are not left
						// on screen.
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
				Map<String, String> headers = super.getHeaders();
				// Adds the User-Agent and Cookie headers to the default request headers.
				headers.putAll(getSyncCookieInfo());
				return headers;
			}
		};
		jsonObjectRequest.setTag(getClass().getName());
		PAVolley.getRequestQueue().add(jsonObjectRequest);

	}

	/**
	 * Builds the User-Agent and Cookie headers from CSIIHttpCore's shared cookie store after
	 * expired cookies are purged.
	 */
	public Map<String, String> getSyncCookieInfo() {
		Map<String, String> mHeaders = new HashMap<String, String>();
		mHeaders.put("User-Agent", Constancts.UserAgent);
		try {
			CookieStore mCookieStore = CSIIHttpCore.getCookieStore();
			// 清除已过期的cookie
			mCookieStore.clearExpired(Calendar.getInstance().getTime());
			// 获取所有未过期的cookie
			List<Cookie> mList = mCookieStore.getCookies();
			Iterator<Cookie> item = mList.iterator();
			StringBuffer cookies = new StringBuffer();
			while (item.hasNext()) {
				Cookie c = item.next();
				// Produces "name=value; " per cookie, e.g. "a=1; b=2; ", keeping the trailing
				// separator.
				cookies.append(c.getName()).append("=").append(c.getValue()).append("; ");
			}
			// A single cookie yields at least 5 characters, while an empty store yields 0, which
			// leaves the previous cookie value in place.
			if (cookies.length() > 3) {
				cookie = cookies.toString();
			}
			mHeaders.put("Cookie", cookie);

		} catch (Exception e) {

		}
		return mHeaders;
	}

}
