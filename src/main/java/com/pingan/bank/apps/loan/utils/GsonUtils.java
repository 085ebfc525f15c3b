/*
 * Turns JSON text into app objects through one shared Gson instance. toObj maps a single object.
 * One toList overload converts array elements one at a time through toObj, and the other hands the
 * whole array and a full Type to Gson. The toPage overloads read the paging counters and pass the
 * embedded array to toList. toMobCltPaymentQuery groups payment accounts by unique id. Blank input
 * makes toObj, toList and toPage return null, but makes toMobCltPaymentQuery return an empty
 * query.
 */
package com.pingan.bank.apps.loan.utils;

import android.text.TextUtils;

import com.melvitix.net.core.Debug;
import com.google.gson.Gson;
import com.pingan.bank.apps.loan.db.PageEntity;
import com.pingan.bank.apps.loan.entity.MobCltPaymentQuery;
import com.pingan.bank.apps.loan.entity.MobCltPaymentQueryNew;
import com.pingan.bank.apps.loan.entity.PaymentAccount;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * gson解析
 */

public class GsonUtils {
	/**
	 * Gson instances are thread-safe, so this one instance serves every call.
	 */
	public static Gson gson = new Gson();

	/**
	 * Counters missing from the JSON default to 0 through optInt. Invalid JSON is logged and gives
	 * a null page.
	 */
	public static <T> PageEntity toPage(String json, Class<T> c) {
		JSONObject jsonObj = null;

		PageEntity page = null;
		
		if(!TextUtils.isEmpty(json)){
			try {
				jsonObj = new JSONObject(json);

			} catch (JSONException e) {
				Debug.out_e("catch exception", e.getMessage());
			}
			
			if (jsonObj != null) {
				int currentIndex = jsonObj.optInt("currentIndex");
				int pageSize = jsonObj.optInt("pageSize");
				int totalPage = jsonObj.optInt("totalPage");

				page = new PageEntity();
				page.setCurrentIndex(currentIndex);
				page.setPageSize(pageSize);
				page.setTotalPage(totalPage);
				
				// "list" is checked before "List". optString returns an array's JSON text, which
				// toList then parses again. Without either key the page gets an empty list instead
				// of null.
				if(jsonObj.has("list")){
					String List = jsonObj.optString("list", "");
					page.setList(toList(List, c));
				} else if(jsonObj.has("List")){
					String List = jsonObj.optString("List", "");
					page.setList(toList(List, c));
				} else {
					page.setList(new ArrayList<T>());
				}
				
			}
		}

		return page;
	}
	
	/**
	 * Each element must be a JSON object. A JSONException partway through is logged, and the
	 * elements added so far are kept.
	 */
	public static <T> List<T> toList(String json, Class<T> c) {
		List<T> list = null;
		
		if(!TextUtils.isEmpty(json)){
			list = new ArrayList<T>();
			
			try {
				JSONArray jsonArray = new JSONArray(json);
				for(int i=0; i<jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String jsonInfo = jsonObject.toString();

					T t = toObj(jsonInfo, c);

					list.add(t);
				}
			} catch (JSONException e) {
				Debug.out_e("catch exception", e.getMessage());
			}
		}
		
		return list;
	}
	
	public static <T> PageEntity toPage(String json, Type type) {
		JSONObject jsonObj = null;

		PageEntity page = null;
		
		if(!TextUtils.isEmpty(json)){
			try {
				jsonObj = new JSONObject(json);

			} catch (JSONException e) {
				Debug.out_e("catch exception", e.getMessage());
			}
			
			if (jsonObj != null) {
				int currentIndex = jsonObj.optInt("currentIndex");
				int pageSize = jsonObj.optInt("pageSize");
				int totalPage = jsonObj.optInt("totalPage");

				page = new PageEntity();
				page.setCurrentIndex(currentIndex);
				page.setPageSize(pageSize);
				page.setTotalPage(totalPage);
				
				// Only the "List" key is read here. If it is absent, "" is passed on, so toList
				// returns null and the page's list is null.
				String List = jsonObj.optString("List", "");
				page.setList(toList(List, type));
			}
		}

		return page;
	}
	
	/**
	 * type must describe the whole list, for example List<Foo>, because Gson builds the list
	 * itself.
	 */
	public static <T> List<T> toList(String json, Type type) {
		List<T> list = null;
		
		if(!TextUtils.isEmpty(json))
			list = gson.fromJson(json, type);
		
		return list;
	}

	public static <T> T toObj(String json, Class<T> type) {
		T t = null;

		if(!TextUtils.isEmpty(json))
			t = gson.fromJson(json, type);
		
		return t;
	}
	
	public static MobCltPaymentQuery toMobCltPaymentQuery(String json){
		ArrayList<ArrayList<PaymentAccount>> mList = new ArrayList<ArrayList<PaymentAccount>>();
		ArrayList<String> idList = new ArrayList<String>();
		
		if(!TextUtils.isEmpty(json)){
			MobCltPaymentQueryNew mobCltPaymentQuery = gson.fromJson(json, MobCltPaymentQueryNew.class);
			ArrayList<PaymentAccount> accountlist = mobCltPaymentQuery.getList();
			// Requires the parsed list to be non-null, because size() is called on it directly.
			int size = accountlist.size();
			
			if(size>0) {
				// Each id not seen before starts a group. Later matches are then collected by
				// scanning from the end back to i+1, so they appear in reverse order. For ids
				// [A,B,A,A] at indexes 0 to 3 the groups are [a0,a3,a2] and [b1]; indexes 2 and 3
				// are skipped in the outer loop because A is already in idList.
				for(int i=0;i<size;i++) {
					String id = accountlist.get(i).getUniqueId();
					
					if(idList.contains(id)){
						continue;
					}
					
					idList.add(id);
					
					ArrayList<PaymentAccount> list = new ArrayList<PaymentAccount>();
					
					list.add(accountlist.get(i));
					
					for(int j=size-1;j>i;j--){
						String id_ = accountlist.get(j).getUniqueId();
						
						if(id_.equals(id)){
							list.add(accountlist.get(j));
						}
						
					}
					
					mList.add(list);
				}
			}
			
		}
		
		MobCltPaymentQuery query_ = new MobCltPaymentQuery();
		query_.setList(mList);
		return query_;
	}
}
