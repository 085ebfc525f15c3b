/*
 * Shows a pull-to-refresh, swipeable list of system messages loaded from a JSON POST to a router
 * endpoint. initView binds the views, and initData relies on them: it builds the adapter over the
 * shared list field and starts the first query. initListener wires item clicks to a detail
 * fragment, and wires the pull-down refresh and the type picker to run the query again.
 * queryMessageList sends the request with headers from getSyncCookieInfo, and on success it
 * replaces the contents of list in place. Both the success and error paths end the refresh
 * indicator.
 */
package com.pingan.bank.apps.loan.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.dialog.CommonWheelDialog;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.refresh.PullToRefershSwipeListView;
import com.melvitix.common.refresh.PullToRefreshBase;
import com.melvitix.common.refresh.SwipeListView;
import com.melvitix.net.core.CSIIHttpCore;
import com.melvitix.net.core.Debug;
import com.google.gson.Gson;
import com.pingan.bank.apps.cejmodule.resmodel.SystemMessageItem;
import com.pingan.bank.apps.cejmodule.resmodel.SystemMessagePayload;
import com.pingan.bank.apps.loan.Constancts;
import com.pingan.bank.apps.loan.adapter.InfromCoreAdapter;
import com.pingan.bank.libs.pavolley.PAVolley;
import com.pingan.bank.libs.volley.AuthFailureError;
import com.pingan.bank.libs.volley.Response;
import com.pingan.bank.libs.volley.VolleyError;
import com.pingan.bank.libs.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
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
 * 通知中心
 * 
 */
public class InfromCoreFragment extends BaseFragment {
	private TextView tv_spinner;
	private PullToRefershSwipeListView infrom;
	/**
	 * Backing list handed to the adapter, mutated in place by the response handler and the swipe
	 * delete, then pushed back with updateListView.
	 */
	private List<SystemMessageItem> list = new ArrayList<SystemMessageItem>();
	private InfromCoreAdapter adapter;
	/**
	 * Picker options; only initData adds to it, one entry per call.
	 */
	private List<String> type = new ArrayList<String>();
	/**
	 * Index last chosen in the picker, used to preselect the wheel on the next open; it is not
	 * part of the request.
	 */
	private int currentPosition = 0;
	/**
	 * Last built Cookie header value, kept between calls so an empty cookie store reuses it; it
	 * stays null until a cookie is first found.
	 */
	private String cookie  = null;
	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_infrom_core;
	}
	
	@Override
	public void initView() {
		super.initView();
		tv_spinner = (TextView) findViewById(R.id.tv_spinner);
		infrom = (PullToRefershSwipeListView) findViewById(R.id.infrom);
		
	}
	@Override
	public void initData() {
		super.initData();
		type.add("全部");
		infrom.getRefreshableView().setHeaderDividersEnabled(false);
		infrom.getRefreshableView().setFooterDividersEnabled(false);
		infrom.setEmptyView(findViewById(R.id.tv_none));
		infrom.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new InfromCoreAdapter(getActivity(), list, ((SwipeListView) infrom.getRefreshableView()).getRightViewWidth(),
				new InfromCoreAdapter.IOnItemRightClickListener() {
					
					@Override
					public void onRightClick(View v, int position) {
						// The right-click position indexes list directly; after removal the open
						// swipe row is hidden before the adapter is refreshed.
						list.remove(position);
						SwipeListView mListView = (SwipeListView) infrom.getRefreshableView();
						mListView.hide();
						adapter.updateListView(list);
					}
				});
		infrom.setAdapter(adapter);
		// First load happens here, after the adapter is attached, so the response has an adapter
		// to update.
		queryMessageList();
	}

	@Override
	public void initListener() {
		super.initListener();
		infrom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				InfromCoreDetailsFragment fragment = new InfromCoreDetailsFragment();
				Bundle args = new Bundle();
				// position counts header rows, so the item is read through the list view's own
				// adapter, not list.get.
				args.putSerializable("data",
						(SystemMessageItem) ((SwipeListView)infrom.getRefreshableView()).getAdapter().getItem(position));
				fragment.setArguments(args);
				addFragment(R.id.container, fragment);
			}
		});
		infrom.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeListView>() {
			
			// Left empty because the mode is PULL_FROM_START, so only the pull-down callback
			// fires.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<SwipeListView> refreshView) {

			}
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<SwipeListView> refreshView) {
				queryMessageList();
			}
		});
		tv_spinner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guards the dialog against an empty option list, which happens only if initData
				// has not run.
				if (type.size() > 0) {
					CommonWheelDialog dialog = new CommonWheelDialog(
							getActivity(), type);
					dialog.setCurentItem(currentPosition);
					dialog.setOnSelectedListener(new CommonWheelDialog.OnSelectedListener() {
						
						@Override
						public void onSelected(int pos, String field, String value) {
							// Choosing an entry only updates the label and the stored index; the
							// re-query sends the same fixed payload.
							currentPosition = pos;
							tv_spinner.setText(field);
							queryMessageList();
						}
					});
					dialog.show();
				}
			}
		});
	}
	
	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar actionBar = this.getCommonActionBar();
		actionBar.setBackImage(R.drawable.dd_icon_l_04);
		actionBar.setTitle("通知中心");
	}
	

	private void queryMessageList(){
		JSONObject sendJsonObject = new JSONObject();
		JSONObject payload = new JSONObject();
		try {
			payload.put("message_send_type", "-1");
			payload.put("is_all_type", true);
			// The payload goes out as a JSON string rather than a nested object, and the response
			// payload is likewise read as a string before Gson parses it.
			sendJsonObject.put("payload", payload.toString());
			// Removing the router prefix leaves only the path suffix, so CHANGE_URL becomes
			// "api/newsInfo/search" while the request itself posts to router.do.
			sendJsonObject.put("CHANGE_URL", "https://emcbol.bank.example/loanbankapp/router.doapi/newsInfo/search"
					.replace("https://emcbol.bank.example/loanbankapp/router.do", ""));
		} catch (JSONException e1) {
		}
		// 1: POST
		JsonObjectRequest jsonObjectRequest = 
				new JsonObjectRequest(1,
						"https://emcbol.bank.example/loanbankapp/router.do", sendJsonObject,
		
		new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Debug.out_d("obj", response.toString());
						Gson gson = new Gson();
						try {
							String str = response.getString("payload");
							SystemMessagePayload page = gson.fromJson(str, SystemMessagePayload.class);
							Debug.out_d("page", String.valueOf(page));
							// Items are replaced only when both the page and its news list parsed;
							// otherwise the previous items stay on screen.
							if (page != null
									&& page.getNews_info_list() != null) {
								Debug.out_d("chenggong", "chenggong");
								 list.clear();
								List<SystemMessageItem> temp = page.getNews_info_list();
								list.addAll(temp);
								adapter.updateListView(list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after success or after a caught JSONException, so the refresh
						// spinner stops in both cases.
						infrom.onRefreshComplete();
					}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				infrom.onRefreshComplete();
			}
		}) {
		 @Override
		public Map<String, String> getHeaders() throws AuthFailureError {
		// Starts from the base request headers, then merges in User-Agent and Cookie, overwriting
		// any same-named keys.
		Map<String, String> header = super.getHeaders();
		header.putAll(getSyncCookieInfo());
		return header;
		  }
		};
		
		PAVolley.getRequestQueue().add(jsonObjectRequest);
		
		
	}
	
public Map<String,String> getSyncCookieInfo() {
        
        
        // Builds the User-Agent header plus a Cookie header taken from the CSIIHttpCore cookie
        // store, so these requests carry the same session.
        Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", Constancts.UserAgent);
        try {
        	CookieStore mCookieStore = CSIIHttpCore.getCookieStore();
       mCookieStore.clearExpired(Calendar.getInstance().getTime());//清除过期的Cookie
       List<Cookie> cookies = mCookieStore.getCookies();
       Iterator<Cookie> iterator = cookies.iterator();
      StringBuffer sb = new  StringBuffer();
       while (iterator.hasNext())
       {
    	  Cookie item = iterator.next();
           // Each cookie becomes "name=value; ", so cookies a=1 and b=2 give "a=1; b=2; ",
           // trailing separator included.
           sb.append(item.getName()).append("=").append(item.getValue()).append("; ");
       }
       // An empty store leaves sb empty, so the field keeps its previous value; a single cookie
       // such as "a=1; " (length 5) passes the check.
       if (sb.length()>3) {
    	   cookie = sb.toString();
    	   
       }
			// Put even when cookie is still null, since HashMap accepts null values.
			headers.put("Cookie", cookie);
		} catch (Exception e) {

		}
        return headers;
    }
}
