/*
 * Shows a paged, pull-to-refresh list of recommended apps fetched by a JSON POST to the loan
 * router. Each request asks for 10 items starting at 10 × page. A pull-down reloads page 0 and
 * replaces the list, while a pull-up asks for the next page and appends. mCount advances only when
 * a response arrives, and pull-up is switched off once the last page is shown. Requests carry the
 * User-Agent and the cookies from the shared CSIIHttpCore cookie store. Tapping a row opens the
 * item's download address, and taps within 500 ms of the previous accepted one are ignored.
 */
package com.pingan.bank.apps.loan.ui.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.refresh.PullToRefreshBase;
import com.melvitix.common.refresh.PullToRefreshListView;
import com.melvitix.common.utils.CommonToastUtils;
import com.melvitix.net.core.CSIIHttpCore;
import com.melvitix.net.core.Debug;
import com.google.gson.Gson;
import com.pingan.bank.apps.cejmodule.resmodel.PageInfo;
import com.pingan.bank.apps.loan.Constancts;
import com.pingan.bank.apps.loan.adapter.AppRecommendationAdapter;
import com.pingan.bank.apps.loan.entity.AppRecommenPost;
import com.pingan.bank.apps.loan.entity.AppRecommendation;
import com.pingan.bank.apps.loan.entity.AppRecommendationItem;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;
import com.pingan.bank.libs.pavolley.PAVolley;
import com.pingan.bank.libs.volley.AuthFailureError;
import com.pingan.bank.libs.volley.Request;
import com.pingan.bank.libs.volley.Response;
import com.pingan.bank.libs.volley.VolleyError;
import com.pingan.bank.libs.volley.toolbox.JsonObjectRequest;

import java.io.File;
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
 * 应用推荐
 * 
 */
public class AppRecommendationFragment extends BaseFragment {
    private PullToRefreshListView listView;
    private AppRecommendationAdapter adapter;
    private List<AppRecommendationItem> list = new ArrayList<AppRecommendationItem>();
    /**
     * Caches the last non-empty cookie string; when the store later yields no cookies, the old
     * value is sent again.
     */
    private String cookie = null;
    private TextView tv_none;
    @Override
    public int getLayoutResId() {
        return R.layout.dd_fragment_app_recommendation;
    }

    @Override
    public void initView() {
        super.initView();
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        tv_none = (TextView) findViewById(R.id.tv_none);
    }

    @Override
    public void initData() {
        super.initData();
        listView.getRefreshableView().setHeaderDividersEnabled(false);
        listView.getRefreshableView().setFooterDividersEnabled(false);
        listView.setEmptyView(tv_none);
        // Pull-up stays off until a response shows that more pages exist.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new AppRecommendationAdapter(this, list);
        listView.setAdapter(adapter);
        // The first load replaces the list (type true) starting at mCount, which is 0 at this
        // point.
        load(true, mCount);

    }

    @Override
    public void initListener() {
        super.initListener();

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 0 first means a successful reply sets mCount back to 0.
                mCount = 0;
                load(true, mCount);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the page after the last one loaded. mCount itself changes only in
                // onResponse, so a failed pull-up can simply be retried.
                load(false, mCount + 1);
            }
        });

    }

    @Override
    public void setActionBar() {
        super.setActionBar();
        CommonActionBar actionBar = getCommonActionBar();
        actionBar.setBackImage(R.drawable.dd_icon_l_04);
        actionBar.setTitle("应用推荐");
    }

    /**
     * mCount 决定是第几页的数据，默认为0
     */
    private long mCount = 0;

    /**
     * type true replaces the list and false appends to it; count is the zero-based page index.
     */
    private void load(final boolean type, final long count) {
        NetWorkUtils.showPAProgressDialog(getActivity(), null, getClass().getName());
        JSONObject sendJsonObject = new JSONObject();
        AppRecommenPost data = new AppRecommenPost();
        try {
            PageInfo pageinfo = new PageInfo();
            // Page 2 gives start position 20 with at most 10 results.
            pageinfo.setStart_position(0 + 10 * count);
            pageinfo.setMax_result(10L);

            data.setName("");
            data.setStatus("Y");
            data.setPage_info(pageinfo);

            Gson gson = new Gson();
            String payload = gson.toJson(data);

            sendJsonObject.put("token", "");
            sendJsonObject.put("payload", payload);
            // The string replace removes the router endpoint prefix, so CHANGE_URL holds only the
            // path that follows it, while the request itself is posted to the router endpoint.
            sendJsonObject.put("CHANGE_URL",
                    "https://gateway.example/loanbankapp/router.doapi/appInfo/search"
                            .replace("https://gateway.example/loanbankapp/router.do", ""));
            Debug.out_e("sendJsonObject", sendJsonObject.toString());
        } catch (JSONException e1) {

        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://gateway.example/loanbankapp/router.do", sendJsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        NetWorkUtils.dismissProgressDialog(getActivity());
                        // The page index is committed only after a reply is received.
                        mCount = count;
                        Debug.out_d("obj", response.toString());
                        Gson gson = new Gson();
                        try {
                            String str = response.getString("payload");
                            AppRecommendation page = gson.fromJson(str, AppRecommendation.class);
                            // A reply without app_info_list empties the list and shows the no-data
                            // text, even for a pull-up.
                            if (page != null && page.getApp_info_list() != null) {
                                Debug.out_d("chenggong", "chenggong");
                                if (type) {
                                    list.clear();
                                }
                                List<AppRecommendationItem> temp = page.getApp_info_list();
                                list.addAll(temp);
                                adapter.notifyDataSetChanged(list);
                                if (page.getPage_info() != null)
                                {
                                    long sumCount = page.getPage_info().getCount();
                                    // The code treats getCount as a page total. With a total of 3,
                                    // loading page 2 gives 2 == 3 - 1, so only pull-down remains.
                                    // Any other page enables both directions.
                                    if (mCount == sumCount - 1) {
                                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                }
                            } else {
                                list.clear();
                                adapter.notifyDataSetChanged(list);
                                tv_none.setText("没有查询到相关数据");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after both parse success and JSONException, so the refresh
                        // indicator always stops once a reply is handled.
                        listView.onRefreshComplete();

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listView.onRefreshComplete();
                        // A failed refresh clears the list and shows the no-data text; a failed
                        // pull-up keeps the loaded rows and only shows a toast.
                        if (type) {
                            list.clear();
                            adapter.notifyDataSetChanged(list);
                            tv_none.setText("没有查询到相关数据");
                        } else {
                            CommonToastUtils.showToastInCenter(getActivity(), "加载失败", 0);
                        }
                        NetWorkUtils.dismissProgressDialog(getActivity());
                        error.printStackTrace();
                    }
                }) {
            // Adds User-Agent and Cookie from getSyncCookieInfo to the base headers on every send.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();

                headers.putAll(getSyncCookieInfo());
                return headers;
            }

        };
        // The tag matches the progress dialog key, the class name.
        jsonObjectRequest.setTag(getClass().getName());
        PAVolley.getRequestQueue().add(jsonObjectRequest);

    }

    /**
     * Minimum gap in milliseconds between two accepted taps in toInfo.
     */
    protected static long DOUBLE_CLICK = 500;

    protected long lastClickTime;

    /**
     * Opens the item at position with an ACTION_VIEW intent on its download address. Out-of-range
     * positions and taps too soon after the last accepted one are ignored.
     */
    public void toInfo(int position) {
        if (position < list.size()) {
            long msecs = Calendar.getInstance().getTimeInMillis();
            // lastClickTime starts at 0, so the first tap always passes. With taps at 1000 ms and
            // 1300 ms, the gap of 300 is not above 500, so the second is dropped.
            if (msecs - lastClickTime > DOUBLE_CLICK) {
                lastClickTime = Calendar.getInstance().getTimeInMillis();
                AppRecommendationItem item = list.get(position);
                Debug.out("Item", "click: " + item);
                if (item != null) {
                    try {
                        // Parse or start failures, such as no activity able to handle the address,
                        // are caught and only printed.
                        Uri uri = Uri.parse(item.getDownload_addr());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private boolean isAvilible(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断packageName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    private boolean isRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : list) {
            String processName = appProcess.processName;
            if (processName != null && processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private Intent getFileIntent(File file) {
        Uri uri = Uri.fromFile(file);
        String type = "application/vnd.android.package-archive";
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, type);
        return intent;
    }


    // 从共享 CookieStore 生成请求头
    public Map<String, String> getSyncCookieInfo() {
        // User-Agent is set before the try block, so it stays even if reading cookies throws.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", Constancts.UserAgent);

        try {
            CookieStore mCookieStore = CSIIHttpCore.getCookieStore();
            // Expired cookies are dropped from the shared store itself before the header is built.
            mCookieStore.clearExpired(Calendar.getInstance().getTime());
            List<Cookie> cookies = mCookieStore.getCookies();

            Iterator<Cookie> iterator = cookies.iterator();
            StringBuffer sb = new StringBuffer();
            while (iterator.hasNext()) {
                Cookie item = iterator.next();
                // Each cookie is written as name=value followed by "; ". Cookies a=1 and b=2 give
                // "a=1; b=2; ".
                sb.append(item.getName()).append("=").append(item.getValue()).append("; ");
            }

            // An empty builder leaves the cached cookie from an earlier call unchanged.
            if (sb.length() > 3) {
                cookie = sb.toString();
            }

            headers.put("Cookie", cookie);
            return headers;
        } catch (Exception e) {
        }

        // Reached only when the cookie step threw; the map then holds just User-Agent.
        return headers;
    }

}
