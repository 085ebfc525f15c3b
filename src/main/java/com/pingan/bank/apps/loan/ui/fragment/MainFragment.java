/*
 * Runs the home screen: a looping advert carousel and a paged grid of menu entries. initData shows
 * adverts cached in shared preferences at once, while queryWelcome posts a search to the router.
 * On success it rewrites that cache, rebuilds mAdvList and calls refreshUi to recreate the image
 * views and dots. AutoGoHandler advances the carousel every waitTime ms when there is more than
 * one advert; touches pause it, and onResume and onPause restart and stop it. onResume reloads the
 * menu through createMenu and changeSubMenu, and deleteMenu edits, saves and re-pages that menu.
 */
package com.pingan.bank.apps.loan.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.utils.SharedPrefUtils;
import com.melvitix.common.viewpageindicator.CirclePageIndicator;
import com.melvitix.net.core.Debug;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;
import com.pingan.bank.apps.loan.CommonMethod;
import com.pingan.bank.apps.loan.adapter.MenusPageAdaper;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.db.MenuDao;
import com.pingan.bank.apps.loan.entity.AdvInfo;
import com.pingan.bank.apps.loan.entity.Menu;
import com.pingan.bank.apps.loan.ui.activity.AdaptWebViewActivity;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.activity.SimpleWebViewActivity;
import com.pingan.bank.apps.loan.ui.fragment.Login.LoginMainFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.OneAccountUserFragment;
import com.pingan.bank.apps.loan.utils.GsonUtils;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;
import com.pingan.bank.apps.loan.utils.ServerSetting;
import com.pingan.bank.libs.pavolley.PAVolley;
import com.pingan.bank.libs.volley.AuthFailureError;
import com.pingan.bank.libs.volley.Response;
import com.pingan.bank.libs.volley.VolleyError;
import com.pingan.bank.libs.volley.toolbox.ImageLoader;
import com.pingan.bank.libs.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	private ViewPager advPager;
	/**
	 * Holds one ImageView per entry of mAdvList at the same index; instantiateItem maps pager
	 * positions onto it by modulo.
	 */
	private List<ImageView> advViewList = new ArrayList<ImageView>();
	/**
	 * Holds every advert parsed from the cache or the server, before filtering by ad_type.
	 */
	private List<AdvInfo> advList = new ArrayList<AdvInfo>();
	/**
	 * Holds the adverts actually shown: only entries whose ad_type is "0", or one empty AdvInfo
	 * placeholder so the carousel never has zero pages.
	 */
	private List<AdvInfo> mAdvList = new ArrayList<AdvInfo>();
	private AdvPagerAdapter advAdapter;
	private LinearLayout points;
	/**
	 * Holds the pager position the auto-scroll targets; it keeps growing because the adapter
	 * reports Integer.MAX_VALUE pages for more than one advert.
	 */
	private int currentItem = 0;
	private int waitTime = 5000;
	private AutoGoHandler autoGoHandler = new AutoGoHandler();

	private ViewPager menuPager;
	private CirclePageIndicator indicator;

	private List<View> menuViews = new ArrayList<View>();
	private int viewCounts;
	private List<Menu> subMenus = new ArrayList<Menu>();
	/**
	 * Sets the number of menu entries per grid page, used as the divisor in calcViews.
	 */
	public static final int PAGE_SIZE = 8;

	private MenusPageAdaper adatper;
	/**
	 * Static, so one value is shared by all instances; onBackPressed clears it and consumes that
	 * press, and deleteMenu clears it when at most one entry is left.
	 */
	public static boolean shaking = false;
	private Menu menu;

	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_main;
	}

	@Override
	public void initView() {
		super.initView();
		advPager = (ViewPager) findViewById(R.id.viewPager);
		points = (LinearLayout) findViewById(R.id.l_points);

		menuPager = (ViewPager) findViewById(R.id.menuPager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		// Inflates one grid page per PAGE_SIZE entries of subMenus; changeSubMenu later rebuilds
		// the same list from the loaded menu.
		viewCounts = calcViews(subMenus, PAGE_SIZE);
		menuViews.clear();
		for (int i = 0; i < viewCounts; i++) {
			menuViews.add(LayoutInflater.from(getActivity()).inflate(
					R.layout.dd_page_gridview, null));
		}
	}

	@Override
	public void initData() {
		super.initData();
		// The request is asynchronous, so the cached adverts below are drawn first and a
		// successful response replaces them later through refreshUi.
		queryWelcome();
		String advStr = new SharedPrefUtils(getActivity(), "adv_file")
				.getString("adv_list", "");
		// Both an empty cache and a cache with no ad_type "0" entries fall back to the single
		// placeholder.
		if (!TextUtils.isEmpty(advStr)) {
			advList = GsonUtils.toList(advStr, AdvInfo.class);
			for (int i = 0; i < advList.size(); i++) {
				AdvInfo advInfo = advList.get(i);
				if ("0".equals(advInfo.getAd_type())) {
					mAdvList.add(advInfo);
				}
			}
			if (mAdvList.isEmpty()) {
				AdvInfo adv = new AdvInfo();
				mAdvList.add(adv);
			}
		} else {
			AdvInfo adv = new AdvInfo();
			mAdvList.add(adv);
		}
		// Each advert gets an ImageView and a 22x22 dot with a 13px left margin; all dots start
		// disabled and onPageSelected enables the current one.
		for (int i = 0; i < mAdvList.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			advViewList.add(imageView);
			View view = new View(getActivity());
			view.setBackgroundResource(R.drawable.dd_point_selecter);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					22, 22);
			layoutParams.leftMargin = 13;
			view.setLayoutParams(layoutParams);
			view.setEnabled(false);
			points.addView(view);
		}

		advAdapter = new AdvPagerAdapter();
		advPager.setAdapter(advAdapter);
		advPager.setOnPageChangeListener(this);
		advPager.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With one advert nothing auto-scrolls, so touches are ignored. Otherwise a press
				// cancels the pending scroll and a release re-arms it after waitTime. Returning
				// false leaves the swipe to the pager.
				if (mAdvList.size() > 1) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						autoGoHandler.removeMessages(0);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						autoGoHandler.sleep(waitTime);
					}
				}
				return false;
			}
		});
		
		// The two fixed banner images each open a web view on a hard-coded page.
		findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
				intent.putExtra("url", "http://m.portal.example/c3/yinhang/huodong/shangwuka.html");
				startActivity(intent);
			}
		});
		
		findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
				intent.putExtra("url", "http://m.lender.example/mybusiness.html");
				startActivity(intent);
			}
		});
	}

	/**
	 * Nests the payload as a JSON string, not an object, asking for at most 3 active adverts from
	 * position 0. CHANGE_URL is the full address with the router base removed, leaving
	 * "api/advertInfo/search" as the service path.
	 */
	private void queryWelcome() {
		JSONObject sendJsonObject = new JSONObject();
		JSONObject payload = new JSONObject();
		try {
			payload.put("name", "");
			payload.put("status", "Y");
			JSONObject pageInfo = new JSONObject();
			pageInfo.put("start_position", 0);
			pageInfo.put("max_result", "3");
			payload.put("page_info", pageInfo);
			sendJsonObject.put("payload", payload.toString());
			sendJsonObject.put(
					"CHANGE_URL",
					"https://emcbol.lender.example/loanbankapp/router.doapi/advertInfo/search"
							.replace("https://emcbol.lender.example/loanbankapp/router.do", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// method 1 is POST
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				1, "https://emcbol.lender.example/loanbankapp/router.do", sendJsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// Only a status of "Successful" (case-insensitive) is acted on; any
							// other status or a parse exception leaves the current adverts
							// showing.
							if (response.has("status") && "Successful".equalsIgnoreCase(response.get("status").toString())) {
								String payload = response.getString("payload");
								JSONObject json = new JSONObject(payload);
								String advertList = json
										.getString("advert_info_list");
								// Caches the raw list so the next initData can draw it before the
								// network answers.
								new SharedPrefUtils(getActivity(), "adv_file").putString("adv_list", advertList);
								advList = GsonUtils.toList(advertList,
										AdvInfo.class);
								mAdvList.clear();
								// Applies the same ad_type "0" filter and placeholder rule as
								// initData, after clearing the old list.
								if (advList == null || advList.size() == 0) {
									AdvInfo adv = new AdvInfo();
									mAdvList.add(adv);
								} else {
									for (int i = 0; i < advList.size(); i++) {
										AdvInfo advInfo = advList.get(i);
										if ("0".equals(advInfo.getAd_type())) {
											mAdvList.add(advInfo);
										}
									}
									if (mAdvList.isEmpty()) {
										AdvInfo adv = new AdvInfo();
										mAdvList.add(adv);
									}
								}
								refreshUi();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Adds BridgingEngine's sync cookie entries to the default headers so the request
				// carries the session.
				Map<String, String> headers = super.getHeaders();
				headers.putAll(BridgingEngine.getBE().getSyncCookieInfo());
				return headers;
			}
		};
		PAVolley.getRequestQueue().add(jsonObjectRequest);
	}
	
	/**
	 * Reloads the default menu from MenuDao on each call and appends an in-memory entry with id
	 * "add" as the last item, then rebuilds the pages.
	 */
	public void createMenu() {
		menu = MenuDao.getInstance().getDefaultMenu(getActivity());
		Menu addMenu = new Menu();
		addMenu.setId("add");
		addMenu.setIconUrl("");
		addMenu.setName("添加");
		menu.getList().add(addMenu);
		changeSubMenu();
	}

	@Override
	public void onResume() {
		super.onResume();
		Debug.out_d("test", "onResume");
		// Restarts the auto-scroll on every resume; onPause removes the pending message so no
		// scroll fires while the fragment is in the background.
		autoGoHandler.sleep(waitTime);
		createMenu();
	}

	@Override
	public void onPause() {
		super.onPause();
		Debug.out_d("test", "onPause");
		autoGoHandler.removeMessages(0);
	}

	class AdvPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// More than one advert gives Integer.MAX_VALUE pages so swiping seems endless, with
			// positions folded back by modulo; one advert gives a single page.
			return mAdvList == null ? 0 : mAdvList.size() > 1 ? Integer.MAX_VALUE : mAdvList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(View container, final int position) {
			if(advViewList.size() == 0) {
				return null;
			}
			// Folds the position onto a real view, e.g. position 7 with 3 adverts gives 7 % 3 = 1;
			// with one advert the index stays 0.
			int temp = 0;
			if(advViewList.size() > 1) {
				temp = position % advViewList.size();
			}
			// The same ImageView serves every position that folds to its index. ViewGroup.addView
			// throws IllegalStateException when the child already has a parent, and catching it
			// leaves the view where it is.
			try {
				advViewList.get(temp).setScaleType(ImageView.ScaleType.FIT_XY);
				((ViewPager) container).addView(advViewList.get(temp));
			} catch (IllegalStateException e) {
			}
			// The image URL is the stored CODE_BINARY_FILE_URL property followed by the advert's
			// image path. A loaded bitmap replaces the drawable and a null bitmap clears it; the
			// placeholder has no path and stays blank.
			if (!TextUtils.isEmpty(mAdvList.get(temp).getImage_path())) {
				String url = String.valueOf(StorageBaseCodeHelper.getPropertiesValueByKey("CODE_BINARY_FILE_URL"))
						+ mAdvList.get(temp).getImage_path();
				Debug.out_e("test", "##url: " + url);
				final int i = temp;
				PAVolley.getImageLoader().get(url, new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response,
							boolean isImmediate) {
						Bitmap bmp = response.getBitmap();
						if (bmp != null) {
							BitmapDrawable d = new BitmapDrawable(advViewList.get(i).getResources(), bmp);
							advViewList.get(i).setImageDrawable(d);
						} else {
							advViewList.get(i).setImageDrawable(null);
						}
					}
				});
			}
			final int i = temp;
			// need_login_flag "0" opens the download address directly. Otherwise login_type "0"
			// needs an app login. Type "1" also needs a verified one-account login, or leads to
			// the verification screen or binding. Type "2" needs the e-net login or leads to
			// binding. Without an app login any of these goes to gotoLogin.
			advViewList.get(temp).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("0".equals(mAdvList.get(i).getNeed_login_flag())) {
						gotoWebview(i);
					} else {
						if ("0".equals(mAdvList.get(i).getLogin_type())) {
							if (BridgingEngine.getBE().isLogined()) {
								loadurl(i);
							} else {
								gotoLogin();
							}
						}
						if ("1".equals(mAdvList.get(i).getLogin_type())) {
							if (BridgingEngine.getBE().isLogined()) {
								if (BridgingEngine.getBE().isOneAccountUserLogined(true)) {
									loadurl(i);
								} else if (BridgingEngine.getBE().isOneAccountUserLogined(false)) {
									Toast.makeText(getActivity(),
											"请验证一账通密码",
											Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(getActivity(),
											BizActivity.class);
									intent.putExtra("menuName", "验证一账通");
									intent.putExtra("title", "验证一账通");
									intent.putExtra("className",
											OneAccountUserFragment.class
													.getName());
									// Prefills the verification screen with the user name only
									// when one is known.
									if (!TextUtils.isEmpty(BridgingEngine.getBE().getUser().getUserName())) {
										intent.putExtra("message", BridgingEngine.getBE().getUser().getUserName());
									}
									startActivity(intent);
								} else {
									Toast.makeText(
											getActivity(),
											"请先绑定一账通账户",
											Toast.LENGTH_SHORT).show();
									BridgingEngine.getBE().bind(getActivity());
								}
							} else {
								gotoLogin();
							}
						}
						if ("2".equals(mAdvList.get(i).getLogin_type())) {
							if (BridgingEngine.getBE().isLogined()) {
								if (BridgingEngine.getBE().isENetUserLogined()) {
									loadurl(i);
								} else {
									Toast.makeText(
											getActivity(),
											"请先绑定橙e记账户",
											Toast.LENGTH_SHORT).show();
									BridgingEngine.getBE().bind(getActivity());
								}
							} else {
								gotoLogin();
							}
						}
					}
				}
			});
			return advViewList.get(temp);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Enables the dot at position modulo the advert count and disables the rest, e.g. position
		// 5 with 2 adverts enables dot 1.
		currentItem = position;
		for (int i = 0; i < advViewList.size(); i++) {

			if (currentItem % advViewList.size() == i) {
				points.getChildAt(i).setEnabled(true);
			} else {
				points.getChildAt(i).setEnabled(false);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class AutoGoHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Moves to currentItem, schedules the next tick, then increments, so the page advances
			// by one on the following tick; onPageSelected also writes currentItem, keeping it in
			// step with manual swipes.
			advPager.setCurrentItem(currentItem);
			autoGoHandler.sleep(waitTime);
			currentItem = currentItem + 1;
		}

		/**
		 * Schedules only when more than one advert exists, and removes any pending message first
		 * so at most one is queued.
		 */
		public void sleep(long delayMillis) {
			if (mAdvList.size() > 1) {
				this.removeMessages(0);
				sendMessageDelayed(obtainMessage(0), delayMillis);
			}
		}
	}
	
	public void changeSubMenu() {

		// Rebuilds the page count and inflated pages from the menu list, copies the entries into
		// subMenus, and binds a fresh adapter and indicator, e.g. 8 DAO entries plus "add" give 2
		// pages.
		viewCounts = calcViews(menu.getList(), PAGE_SIZE);
		menuViews.clear();
		for (int i = 0; i < viewCounts; i++) {
			menuViews.add(LayoutInflater.from(getActivity()).inflate(
					R.layout.dd_page_gridview, null));
		}

		subMenus.clear();
		subMenus.addAll(menu.getList());
		adatper = new MenusPageAdaper(this, menuViews, subMenus,
				PAGE_SIZE);
		menuPager.setAdapter(adatper);
		indicator.setViewPager(menuPager);

		indicator.notifyDataSetChanged();
	}
	
	public void deleteMenu(Menu m, int oPage) {
		// Matches by id and removes only the first matching entry.
		Iterator<Menu> it = menu.getList().iterator();
		while (it.hasNext()) {
			Menu t = it.next();
			if (t.getId().equals(m.getId())) {
				it.remove();
				break;
			}
		}

		changeSubMenu();

		// 判断当前dataSource的大小
		int count = adatper.getCount();
		// 比count大说明删除的是尾页唯一的1个, 则需要向前跳转
		if (oPage > count - 1) {
			menuPager.setCurrentItem(count - 1);
		} else {
			menuPager.setCurrentItem(oPage);
		}

		// Saves the edited in-memory list, whatever entries it holds, as the new default menu.
		MenuDao.getInstance().saveDefaultMenu(getActivity(), menu.getList());

		// dataSource为空或只剩1个数据的时候
		if (menu.getList().isEmpty() || menu.getList().size() == 1) {
			shaking = false;// 不允许再抖动了
			adatper.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the ceiling of size / pageSize: 17 entries at 8 per page give 3, 16 give 2, and an
	 * empty or null list gives 0.
	 */
	private int calcViews(List<Menu> menus, int pageSize) {
		if (menus == null) {
			return 0;
		}
		return menus.size() % pageSize == 0 ? menus.size() / pageSize : menus
				.size() / pageSize + 1;
	}

	@Override
	public boolean onBackPressed() {
		// While shaking is set, the first back press only clears it, redraws the grid and returns
		// true; otherwise the client exits and false is returned.
		if (adatper != null) {
			if (shaking) {
				shaking = false;
				adatper.notifyDataSetChanged();
				return true;
			} else {
				CommonMethod.exitClient(getActivity());
				return false;
			}
		}
		CommonMethod.exitClient(getActivity());
		return false;
	}
	
	@SuppressLint("NewApi")
	private void refreshUi() {
		// Rebuilds the views and dots to match the new mAdvList. Setting the adapter again makes
		// the pager drop its pages and instantiate fresh ones, and the timer is re-armed for the
		// new advert count.
		advViewList.clear();
		points.removeAllViews();
		for (int i = 0; i < mAdvList.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			advViewList.add(imageView);
			View view = new View(getActivity());
			view.setBackgroundResource(R.drawable.dd_point_selecter);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					22, 22);
			layoutParams.leftMargin = 13;
			view.setLayoutParams(layoutParams);
			view.setEnabled(false);
			points.addView(view);
		}
		
		
		advAdapter.notifyDataSetChanged();
		advPager.setAdapter(advAdapter);
		
		autoGoHandler.removeMessages(0);
		autoGoHandler.sleep(waitTime);

	}
	
	private void gotoLogin() {
		Toast.makeText(getActivity(), "请先登录",
				Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(getActivity(),
				BizActivity.class);
		intent.putExtra("menuName", getActivity().getString(R.string.login));
		intent.putExtra("className",
				LoginMainFragment.class.getName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Starts from BridgingEngine's context, which needs FLAG_ACTIVITY_NEW_TASK when that
		// context is not an activity.
		BridgingEngine.getBE().getContext().startActivity(intent);
	}
	
	private void gotoWebview(int temp) {
		Intent intent = new Intent(getActivity(),
				SimpleWebViewActivity.class);
		intent.putExtra("url",
				mAdvList.get(temp).getDownload_addr());
		startActivity(intent);
	}
	
	/**
	 * Strips the base URL from the download address to get the relative path for NetWorkUtils. A
	 * returned Url is re-prefixed with the base and passed through ServerSetting.map. A Url
	 * containing DynamicUrl.do opens AdaptWebViewActivity and any other opens
	 * SimpleWebViewActivity; a response without Url does nothing.
	 */
	private void loadurl(final int temp) {
		NetWorkUtils.execHttpLockScreen(getActivity(), "", mAdvList.get(temp).getDownload_addr()
				.replaceAll("https://emcbol.lender.example/loanbankapp/", ""),
				null, new NetWorkUtils.NetWorkCallBack() {

					@Override
					public void onSuccess(String retStr, JSONObject json)
							throws Exception {
						if (json.has("Url")) {
							String url = json.getString("Url");
							if (url.contains("DynamicUrl.do")) {
								Intent intent = new Intent(getActivity(),
										AdaptWebViewActivity.class);
								intent.putExtra(
										"url",
										ServerSetting.map("https://emcbol.lender.example/loanbankapp/"
												+ url));
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(),
										SimpleWebViewActivity.class);
								intent.putExtra(
										"url",
										ServerSetting.map("https://emcbol.lender.example/loanbankapp/"
												+ url));
								startActivity(intent);
							}
						}
					}

					@Override
					public boolean onError(String code, String message)
							throws Exception {
						// Returns false for every error code and message.
						return false;
					}
				});
	}
}
