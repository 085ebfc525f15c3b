/*
 * Shows a five-tab home screen. initView finds the tab buttons and adds all five fragments to one
 * container. It then syncs a menu tree bundled in assets into the ORMLite database, registers a
 * broadcast receiver, and after 500 ms clicks the first tab. Each tab click shows one fragment,
 * hides the other four, recolours the buttons, stores the index in currentTab and lets
 * changeActionBar set up the shared action bar. The two web tabs go through checkLoan, which may
 * send the user back to the first tab. onStop and onResume share a "lockTime" value in the
 * "lockFile" preferences to decide when to show the gesture unlock screen.
 */
package com.pingan.bank.apps.loan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.activity.BaseActivity;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.progressbar.CommonProgressDialog;
import com.melvitix.common.utils.SharedPrefUtils;
import com.melvitix.common.utils.StringUtils;
import com.melvitix.net.core.Debug;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.pingan.bank.apps.loan.CommonMethod;
import com.pingan.bank.apps.loan.Constancts;
import com.pingan.bank.apps.loan.application.BaseApplication;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.db.DefaultDataHelper;
import com.pingan.bank.apps.loan.entity.Menu;
import com.pingan.bank.apps.loan.receiver.CommonReceiver;
import com.pingan.bank.apps.loan.ui.fragment.FindFragment;
import com.pingan.bank.apps.loan.ui.fragment.LoanWebFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.LoginMainFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.OneAccountUserFragment;
import com.pingan.bank.apps.loan.ui.fragment.MainFragment;
import com.pingan.bank.apps.loan.ui.fragment.ManageBusinessFragment;
import com.pingan.bank.apps.loan.ui.fragment.MessageCoreFragment;
import com.pingan.bank.apps.loan.ui.fragment.WebInterface;
import com.pingan.bank.apps.loan.ui.fragment.more.MoreFragment;
import com.pingan.bank.apps.loan.utils.SSOTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 新一代首页activity
 * 
 * 
 */
public class NewMainActivity extends BaseActivity implements OnClickListener {

	/**
	 * Index of the visible tab, 0 to 4. It starts at -1 so the first tab1 click passes the
	 * "already selected" guard in onClick.
	 */
	public int currentTab = -1;
	private CommonActionBar actionBar;

	public Button tab1;
	private Button tab2;
	private Button tab3;
	private Button tab4;
	private Button tab5;

	/**
	 * The fragments are created once with the activity and reused for its whole life. fragment2
	 * and fragment4 are both LoanWebFragment; they differ only in the key checkLoan sends for
	 * them, "loanmn" or "fortunemn".
	 */
	private MainFragment fragment1 = new MainFragment();
	private LoanWebFragment fragment2 = new LoanWebFragment();
	private ManageBusinessFragment fragment3 = new ManageBusinessFragment();
	private LoanWebFragment fragment4 = new LoanWebFragment();
	private FindFragment fragment5 = new FindFragment();
	/**
	 * Shared by checkLoan, which creates and shows the dialog, and its SSO callback, which
	 * dismisses it.
	 */
	private CommonProgressDialog dialog;

	@Override
	public int getLayoutResId() {
		return R.layout.dd_new_activity_main;
	}

	@Override
	public void initView() {

		tab1 = (Button) findViewById(R.id.img1);
		tab2 = (Button) findViewById(R.id.img2);
		tab3 = (Button) findViewById(R.id.img3);
		tab4 = (Button) findViewById(R.id.img4);
		tab5 = (Button) findViewById(R.id.img5);

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
		tab5.setOnClickListener(this);

		tab1.setText("首页");
		tab2.setText("管贷款");
		tab3.setText("管生意");
		tab4.setText("管财富");
		tab5.setText("发现");

		actionBar = getCommonActionBar();

		// All five fragments stay attached to the same container. Switching tabs in onClick only
		// changes which one is visible, so each fragment keeps its own state between switches.
		addFragment(R.id.main_container, fragment5);
		addFragment(R.id.main_container, fragment4);
		addFragment(R.id.main_container, fragment3);
		addFragment(R.id.main_container, fragment2);
		addFragment(R.id.main_container, fragment1);

		loadLocalMenu();
		// Messages from the receiver. what 1 closes the activity. what 2 reloads the discover
		// fragment and clears both web tabs' caches. It then rebuilds the home action bar if home
		// is shown, or returns to home if a web tab is shown. Any other value is ignored.
		mReceiver = new CommonReceiver(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					finish();
					break;
				case 2:
					fragment5.initData();
					fragment2.clearCache();
					fragment4.clearCache();
					if (currentTab == 0) {
						setMainActionBar();
					} else if (currentTab == 1 || currentTab == 3) {
						try {
							tab1.performClick();
						} catch (Exception e) {
						}
					}
					break;
				default:
					break;
				}
			}
		});
		// Only broadcasts with this action reach the handler above. onDestroy unregisters the
		// receiver.
		registerReceiver(mReceiver, new IntentFilter("com.melvitix.common.receiver.CommonReceiver"));

		// 开启百度推送
		PushManager.startWork(this, 0, "YOUR_BAIDU_PUSH_API_KEY");

		// The click is routed through onClick. Because currentTab is still -1, the guard there
		// lets it through, and tab 0 gets its fragment, icon colours and action bar.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 默认选中首页
				tab1.performClick();
			}
		}, 500);
	}

	/**
	 * This field is assigned in initView. onDestroy checks it for null before unregistering.
	 */
	private CommonReceiver mReceiver;

	@Override
	protected void onResume() {
		super.onResume();
		// The lock check runs only when a gesture pattern has been saved.
		if (BaseApplication.getInstance().getLockPatternUtils().savedPatternExists()) {
			SharedPrefUtils spu = new SharedPrefUtils(BaseApplication.getInstance(), "lockFile");
			// When Constancts.isLockScreen is set, the unlock screen is shown no matter how much
			// time has passed.
			if (Constancts.isLockScreen) {
				Intent newIntent = new Intent(NewMainActivity.this,
						UnlockGesturePasswordActivity.class);
				startActivityForResult(newIntent, 1);
			} else {
				// onStop's delayed task writes lockTime when the app goes to the background. A
				// value of 0 means no time was recorded, so it is replaced with now, which makes
				// the difference 0 and skips the lock. Example: stored T, resume at T + 1,200,000
				// ms (20 min), and 1,200,000 > 18*60*1000 = 1,080,000, so the unlock screen opens.
				Long lockTime = spu.getLong("lockTime", 0);
				if (lockTime == 0) {
					lockTime = Calendar.getInstance().getTimeInMillis();
				}
				// 后台超过18分钟则弹出解锁界面
				if (Calendar.getInstance().getTimeInMillis() - lockTime > 18 * 60 * 1000) {
					Intent newIntent = new Intent(NewMainActivity.this,
							UnlockGesturePasswordActivity.class);
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					newIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivityForResult(newIntent, 1);
				}
			}
			// Reset after every resume, so a later resume with no new background stop does not
			// reuse an old time.
			spu.putLong("lockTime", 0);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// After one second, the current time in milliseconds is saved only if
		// CommonMethod.isBackground() returns true and a pattern exists. Otherwise the stored
		// value, which onResume reset to 0, is left as it is.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (CommonMethod.isBackground()
						&& BaseApplication.getInstance().getLockPatternUtils().savedPatternExists()) {
					SharedPrefUtils spu = new SharedPrefUtils(BaseApplication.getInstance(),
							"lockFile");
					spu.putLong("lockTime", Calendar.getInstance().getTimeInMillis());
				}
			}
		}, 1000L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * The left button opens the message centre through BizActivity, naming the fragment class in
	 * the "className" extra. The right text and its listener switch between exit and login
	 * depending on Constancts.isLogin.
	 */
	private void setMainActionBar() {
		actionBar.setTitle(getString(R.string.app_name));
		actionBar.setBackImage(R.drawable.dd_find_left);
		actionBar.setBackVisible(true);
		// 左side
		actionBar.setOnBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewMainActivity.this, BizActivity.class);
				intent.putExtra("menuName", "消息中心");
				intent.putExtra("className", MessageCoreFragment.class.getName());
				startActivity(intent);
			}
		});

		if (Constancts.isLogin) {
			actionBar.setTitle(getString(R.string.app_name));
			actionBar.setSettingTxt("退出");
			actionBar.setOnSettingListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CommonMethod.exitClient(NewMainActivity.this);
				}
			});
		} else {
			actionBar.setTitle(getString(R.string.app_name));
			actionBar.setSettingTxt("登录");
			actionBar.setOnSettingListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(NewMainActivity.this, BizActivity.class);
					intent.putExtra("menuName", getString(R.string.login));
					intent.putExtra("className",
							LoginMainFragment.class.getName());
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * A flat list of menu nodes filled by getSubMenus. It is shared between calls, so it is
	 * cleared before each walk.
	 */
	List<Menu> menus = new ArrayList<Menu>();

	/**
	 * The versionId of the root in assets menu.json is compared with the database row whose id is
	 * "main". If they are equal, nothing is written. If the row exists, stale rows are deleted,
	 * then each node is merged and saved. If there is no row, every node is inserted. Any
	 * exception ends the sync without a message.
	 */
	private void loadLocalMenu() {
		try {
			// 读取assets中的本地菜单
			String menuStr = StringUtils.streamToString(this.getResources().getAssets()
					.open("menu.json"));
			Menu m = new Gson().fromJson(menuStr, Menu.class);

			// dbM stays null if the query throws or finds no row, because get(0) on an empty list
			// throws. That leads to the insert-only branch.
			Menu dbM = null;
			try {
				dbM = DefaultDataHelper.getDataHelper(this).getDao(Menu.class)
						.queryForEq("id", "main").get(0);

			} catch (Exception e) {

			}
			// If menu.json parses to null, the versions are not compared. With an existing "main"
			// row, the walk collects nothing, so every row not named "main" is deleted below.
			if (m != null && dbM != null && m.getVersionId().equals(dbM.getVersionId())) {
				Debug.out("Init", "菜单新老版本一致/没有本地菜单数据，不处理");

			} else {
				// 仅仅处理本地记录了版本ID的菜单项
				if (dbM != null) {
					Debug.out("Init", "菜单新老版本不一致，处理");

					menus.clear();

					// 首先遍历整个菜单
					getSubMenus(m);

					// 遍历数据库，确认一下是否有服务端删除的
					// 首先，从数据库中取得所有记录
					List<Menu> dbMenus = DefaultDataHelper.getDataHelper(this).getDao(Menu.class)
							.queryForAll();
					// 先确认是否有和服务端的删除项
					Debug.out("Menu", "遍历确认是否有被服务端删除的菜单项！");
					// A row other than "main" is deleted when no walked node has its id. A row
					// with a null or empty id leaves the inner loop on its first pass with has
					// still false, so it is deleted whenever menus is not empty.
					for (Menu db : dbMenus) {
						if (!"main".equals(db.getId())) {
							boolean has = false;
							for (Menu menu : menus) {
								if (TextUtils.isEmpty(db.getId())) {
									break;
								}
								if (db.getId().equals(menu.getId())) {
									has = true;
									break;
								}
							}
							if (!has) {
								Debug.out("Menu", "删除菜单(服务端删除)！" + db.getId() + " : "
										+ db.getName());
								int i = DefaultDataHelper.getDataHelper(this)
										.getDao(Menu.class)
										.delete(db);
								Debug.out("Menu", "删除:" + i);
							}
						}
					}

					// Each walked node is matched against the database rows loaded before the
					// deletions above.
					for (Menu menu : menus) {
						// 如果是顶层菜单，并更新信息，则ID变更为main，防止与数据库中记录的错位
						if (!TextUtils.isEmpty(menu.getVersionId())
								&& TextUtils.isEmpty(menu.getVxVersion())) {
							// A node with a versionId and no vxVersion is treated as the root. It
							// is renamed "main" so the save overwrites the existing root row
							// instead of adding a second one.
							menu.setId("main");
						}
						// 菜单同步之后，遍历：如果更新标志位为是（防止在跨版本更新后被覆盖）或者 菜单VX版本号变化，更新标志位都为true
						for (Menu db : dbMenus) {
							if (!TextUtils.isEmpty(db.getId())) {
								if (db.getId().equals(menu.getId())) {
									// 保留收藏信息和“管理”信息
									menu.setFav(menu.isFav() || db.isFav());
									menu.setUser(menu.isUser() || db.isUser());
									// A needUpdate already true is kept. Otherwise the vxVersion
									// strings are compared. Because menu.getVxVersion() + "" turns
									// null into "null", a node whose new and stored vxVersion are
									// both null still compares unequal and is flagged.
									if (menu.isNeedUpdate()) {
										menu.setNeedUpdate(true);// 如果是报错需要更新，那么沿用之前的标志
									} else if (!(menu.getVxVersion() + "").equals(db
											.getVxVersion())) {// 不然看VX版本号是否改变
										menu.setNeedUpdate(true);
										Debug.out("Menu", "menu.isFav(): " + menu.isFav());
										Debug.out("Menu", "db.isFav(): " + db.isFav());
										Debug.out("Menu",
												"设置更新标志位:" + (menu.isFav() || db.isFav()));
									} else {
										menu.setNeedUpdate(false);
									}
								}
							}
						}
						// ORMLite's createOrUpdate inserts or updates by the entity's id field,
						// and the returned status tells which happened.
						final Dao.CreateOrUpdateStatus status = DefaultDataHelper.getDataHelper(this)
								.getDao(Menu.class)
								.createOrUpdate(menu);
						if (status.isCreated()) {
							Debug.out("Menu", "create: " + status.getNumLinesChanged() + " : "
									+ menu.getId());
							// A vx node that was created or updated is flagged needUpdate and
							// written a second time. This overrides a false set by the version
							// comparison above.
							if (menu.isVx()) {
								Debug.out("Menu-VX", "new vx! need download new zip!");
								menu.setNeedUpdate(true);
								DefaultDataHelper.getDataHelper(this).getDao(Menu.class)
										.createOrUpdate(menu);
							}
						} else if (status.isUpdated()) {
							Debug.out("Menu", "update: " + status.getNumLinesChanged() + " : "
									+ menu.getId());
							if (menu.isVx()) {
								Debug.out("Menu-VX", "new vx! need download new zip!");
								menu.setNeedUpdate(true);
								DefaultDataHelper.getDataHelper(this).getDao(Menu.class)
										.createOrUpdate(menu);
							}
						}
					}
				} else {
					Debug.out("Init", "菜单新老版本不一致，由于菜单数据库未建立，创建数据库");
					menus.clear();
					// 首先遍历整个菜单
					getSubMenus(m);

					// On first install there are no stored flags to merge. Each vx node is flagged
					// before its single write.
					for (Menu menu : menus) {
						// 如果是顶层菜单，并更新信息，则ID变更为main，防止与数据库中记录的错位
						if (!TextUtils.isEmpty(menu.getVersionId())
								&& TextUtils.isEmpty(menu.getVxVersion())) {
							menu.setId("main");
						}
						if (menu.isVx()) {
							Debug.out("Menu-VX", "new vx! need download new zip!");
							menu.setNeedUpdate(true);
						}
						final Dao.CreateOrUpdateStatus status = DefaultDataHelper.getDataHelper(this)
								.getDao(Menu.class)
								.createOrUpdate(menu);
						if (status.isCreated()) {
							Debug.out("Menu", "create: " + status.getNumLinesChanged() + " : "
									+ menu.getId());
						} else if (status.isUpdated()) {
							Debug.out("Menu", "update: " + status.getNumLinesChanged() + " : "
									+ menu.getId());
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

	// 从整个菜单树中获取所有节点，方便处理
	private void getSubMenus(Menu menu) {
		// A node with children is added, then each child with a non-empty id is walked
		// recursively. A child without an id is added as a leaf and its own children are not
		// collected. Example: root{A{B}, ""{C}} gives [root, A, B, ""]. A null node adds nothing.
		if (menu != null) {
			if (menu.getList() != null && menu.getList().size() > 0) {
				menus.add(menu);
				for (Menu item : menu.getList()) {
					if (!TextUtils.isEmpty(item.getId())) {
						getSubMenus(item);
					} else {
						menus.add(item);
					}
				}
			} else {
				menus.add(menu);
			}
		}
	}

	/**
	 * Indices 0 to 3 map to fragments one to four. Any other value, including -1 before the first
	 * click, returns fragment5.
	 */
	public BaseFragment getCurrentFragment() {
		return currentTab == 0 ? fragment1
				: (currentTab == 1 ? fragment2 : (currentTab == 2 ? fragment3
						: (currentTab == 3 ? fragment4 : fragment5)));
	}

	@Override
	public void onBackPressed() {
		// On the home tab, back is passed to MainFragment. On any other tab,
		// CommonMethod.exitClient runs.
		if (currentTab == 0) {
			MainFragment fragment = (MainFragment) getCurrentFragment();
			fragment.onBackPressed();
		} else {
			CommonMethod.exitClient(NewMainActivity.this);
		}
	}

	/**
	 * Logged in with the one-account login: shows a progress dialog and requests an SSO URL for
	 * the key. Account known but password not verified: opens the verify screen. No account bound:
	 * starts binding. Not logged in: clears saved SSO data and opens login. Every path except the
	 * SSO request also returns to the home tab.
	 */
	private void checkLoan(final String url) {// 从这里跳转到贷款界面
		SharedPreferences preference = getSharedPreferences("jolo",
				Context.MODE_PRIVATE);
		if (BridgingEngine.getBE().isLogined()) {
			if (BridgingEngine.getBE().isOneAccountUserLogined(true)) {
				dialog = new CommonProgressDialog(NewMainActivity.this);
				dialog.setTitle("请稍后...");
				dialog.setCancelable(false);
				try {
					dialog.show();
				} catch (Exception e) {
				}
				SSOTools.requestSSOWithUrl(getActivity(), new SSOTools.DataCall() {

					@Override
					public void getData(final String requestUrl) {
						if (dialog != null) {
							try {
								dialog.dismiss();
							} catch (Exception e) {
							}
						}
						// An empty URL sends the user home. Otherwise the URL goes to whichever
						// fragment is current when the callback runs. If that fragment is not a
						// WebInterface yet, the check is retried once after 1000 ms and then
						// dropped.
						if (TextUtils.isEmpty(requestUrl)) {
							tab1.performClick();
						} else {
							if (getCurrentFragment() instanceof WebInterface) {
								Log.d("Test", "已经实现WebInterface接口");
								((WebInterface) getCurrentFragment()).restart(requestUrl);
							} else {
								Log.d("Test", "没有实现WebInterface接口");
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										if (getCurrentFragment() instanceof WebInterface) {
											Log.d("Test", "Delayed已经实现WebInterface接口");
											((WebInterface) getCurrentFragment())
													.restart(requestUrl);
										} else {
											Log.d("Test", "Delayed没有实现WebInterface接口");
										}
									}
								}, 1000);
							}
						}
					}
				}, url);
			} else if (BridgingEngine.getBE().isOneAccountUserLogined(false)) {
				Toast.makeText(NewMainActivity.this, "请验证一账通密码", Toast.LENGTH_SHORT).show();
				tab1.performClick();
				Intent intent = new Intent(NewMainActivity.this, BizActivity.class);
				intent.putExtra("menuName", "验证一账通");
				intent.putExtra("title", "验证一账通");
				intent.putExtra("className",
						OneAccountUserFragment.class.getName());
				// The user name is passed as "message" only when it is not empty.
				if (!TextUtils.isEmpty(BridgingEngine.getBE().getUser().getUserName())) {
					intent.putExtra("message", BridgingEngine.getBE().getUser()
							.getUserName());
				}
				startActivity(intent);
			} else {
				Toast.makeText(NewMainActivity.this, "请先绑定一账通账户", Toast.LENGTH_SHORT).show();
				tab1.performClick();
				BridgingEngine.getBE().bind(NewMainActivity.this);
			}
		} else {
			BridgingEngine.getBE().cleanSSOSavedData(preference);
			Intent intent = new Intent(NewMainActivity.this, BizActivity.class);
			intent.putExtra("menuName", getString(R.string.login));
			intent.putExtra("className",
					LoginMainFragment.class.getName());
			startActivity(intent);
			tab1.performClick();
		}
	}

	@Override
	public void onClick(View v) {
		// The transaction is begun before the switch. On an early return or an unknown id it is
		// never committed and changeActionBar is not called.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.img1:
			if (currentTab == 0) {
				return;
			}
			currentTab = 0;
			ft.show(fragment1);
			ft.hide(fragment2);
			ft.hide(fragment3);
			ft.hide(fragment4);
			ft.hide(fragment5);
			// commitAllowingStateLoss does not throw when it runs after the state has been saved,
			// for example from a delayed task. The switch can be lost if the activity is later
			// restored.
			ft.commitAllowingStateLoss();

			// The selected tab gets its "_1" icon and orange text. The other four get the default
			// icon and colour.
			tab1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_1_1, 0, 0);
			tab2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_2, 0, 0);
			tab3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_3, 0, 0);
			tab4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_4, 0, 0);
			tab5.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_5, 0, 0);

			tab1.setTextColor(getResources().getColor(R.color.orange));
			tab2.setTextColor(getResources().getColor(R.color.main_def_color));
			tab3.setTextColor(getResources().getColor(R.color.main_def_color));
			tab4.setTextColor(getResources().getColor(R.color.main_def_color));
			tab5.setTextColor(getResources().getColor(R.color.main_def_color));
			break;
		case R.id.img2:
			if (currentTab == 1) {
				return;
			}
			currentTab = 1;
			ft.hide(fragment1);
			ft.show(fragment2);
			ft.hide(fragment3);
			ft.hide(fragment4);
			ft.hide(fragment5);
			ft.commitAllowingStateLoss();

			tab1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_1, 0, 0);
			tab2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_2_1, 0, 0);
			tab3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_3, 0, 0);
			tab4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_4, 0, 0);
			tab5.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_5, 0, 0);

			tab1.setTextColor(getResources().getColor(R.color.main_def_color));
			tab2.setTextColor(getResources().getColor(R.color.orange));
			tab3.setTextColor(getResources().getColor(R.color.main_def_color));
			tab4.setTextColor(getResources().getColor(R.color.main_def_color));
			tab5.setTextColor(getResources().getColor(R.color.main_def_color));
			break;
		case R.id.img3:
			if (currentTab == 2) {
				return;
			}
			currentTab = 2;
			ft.hide(fragment1);
			ft.hide(fragment2);
			ft.show(fragment3);
			ft.hide(fragment4);
			ft.hide(fragment5);
			ft.commitAllowingStateLoss();

			tab1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_1, 0, 0);
			tab2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_2, 0, 0);
			tab3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_3_1, 0, 0);
			tab4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_4, 0, 0);
			tab5.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_5, 0, 0);

			tab1.setTextColor(getResources().getColor(R.color.main_def_color));
			tab2.setTextColor(getResources().getColor(R.color.main_def_color));
			tab3.setTextColor(getResources().getColor(R.color.orange));
			tab4.setTextColor(getResources().getColor(R.color.main_def_color));
			tab5.setTextColor(getResources().getColor(R.color.main_def_color));
			break;
		case R.id.img4:
			if (currentTab == 3) {
				return;
			}
			currentTab = 3;
			ft.hide(fragment1);
			ft.hide(fragment2);
			ft.hide(fragment3);
			ft.show(fragment4);
			ft.hide(fragment5);
			ft.commitAllowingStateLoss();

			tab1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_1, 0, 0);
			tab2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_2, 0, 0);
			tab3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_3, 0, 0);
			tab4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_4_1, 0, 0);
			tab5.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_5, 0, 0);

			tab1.setTextColor(getResources().getColor(R.color.main_def_color));
			tab2.setTextColor(getResources().getColor(R.color.main_def_color));
			tab3.setTextColor(getResources().getColor(R.color.main_def_color));
			tab4.setTextColor(getResources().getColor(R.color.orange));
			tab5.setTextColor(getResources().getColor(R.color.main_def_color));
			break;
		case R.id.img5:
			if (currentTab == 4) {
				return;
			}
			currentTab = 4;
			ft.hide(fragment1);
			ft.hide(fragment2);
			ft.hide(fragment3);
			ft.hide(fragment4);
			ft.show(fragment5);
			ft.commitAllowingStateLoss();

			tab1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_1, 0, 0);
			tab2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_2, 0, 0);
			tab3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_3, 0, 0);
			tab4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_4, 0, 0);
			tab5.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dd_menu_5_1, 0, 0);

			tab1.setTextColor(getResources().getColor(R.color.main_def_color));
			tab2.setTextColor(getResources().getColor(R.color.main_def_color));
			tab3.setTextColor(getResources().getColor(R.color.main_def_color));
			tab4.setTextColor(getResources().getColor(R.color.main_def_color));
			tab5.setTextColor(getResources().getColor(R.color.orange));
			break;
		default:
			break;
		}
		changeActionBar();
	}

	/**
	 * Visibility is reset first because both web tabs hide the bar. Tabs 2 and 4 clear the bar so
	 * the home listeners are removed, while case 0 sets everything again. Any other currentTab
	 * leaves the bar visible and unchanged.
	 */
	public void changeActionBar() {

		actionBar.setVisibility(View.VISIBLE);
		switch (currentTab) {
		case 0:
			setMainActionBar();
			break;
		case 1:
			actionBar.setVisibility(View.GONE);
			// Every switch to a web tab runs the login and SSO check again.
			checkLoan("loanmn");
			break;
		case 2:
			actionBar.clearActionBar();
			actionBar.setBackVisible(false);
			actionBar.setTitle("管生意");
			break;
		case 3:
			actionBar.setVisibility(View.GONE);
			checkLoan("fortunemn");
			break;
		case 4:
			actionBar.clearActionBar();
			actionBar.setBackVisible(false);
			actionBar.setTitle("发现");
			actionBar.setSettingTxt("设置");
			actionBar.setOnSettingListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewMainActivity.this, BizActivity.class);
					intent.putExtra("menuName", "设置");
					intent.putExtra("className", MoreFragment.class.getName());
					startActivity(intent);
				}
			});
			break;
		default:
			break;
		}
	}

	// 状态被恢复时重新启动首页
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Instead of rebuilding tabs from the saved bundle, the activity finishes and starts a new
		// instance with NEW_TASK and CLEAR_TOP. currentTab and the field-created fragments then
		// start over from initView.
		finish();
		Intent intent = new Intent(getActivity(), NewMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
