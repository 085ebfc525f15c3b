/*
 * Shows a menu screen of ten list rows plus an avatar and a user label, and turns each tap into an
 * activity launch. The views are looked up in initView, filled in initData and wired in
 * initListener, and the last two use the fields the first assigns. Login state comes from the
 * static Constancts.isLogin flag, so the avatar, the label and each click branch all read it. The
 * avatar is decoded from a cached "<userId>.jpg" file, and onActivityResult decodes it again after
 * a launch for result returns RESULT_OK.
 */
package com.pingan.bank.apps.loan.ui.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.common.dialog.CommonDialog;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.listrow.CommonListRow;
import com.melvitix.common.utils.CommonToastUtils;
import com.pingan.bank.apps.cejmodule.business.ui.PABianMinFuWuActivity;
import com.pingan.bank.apps.cejmodule.business.ui.PAWodeJifenActivity;
import com.pingan.bank.apps.cejmodule.shangquan.ui.PAShangQuanActivity;
import com.pingan.bank.apps.cejmodule.ui.PALocalBillingActivity;
import com.pingan.bank.apps.loan.CommonMethod;
import com.pingan.bank.apps.loan.Constancts;
import com.pingan.bank.apps.loan.application.BaseApplication;
import com.pingan.bank.apps.loan.application.BridgingEngine;
import com.pingan.bank.apps.loan.entity.User;
import com.pingan.bank.apps.loan.ui.activity.BizActivity;
import com.pingan.bank.apps.loan.ui.fragment.Login.BindENetFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.BindOneAccountFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.LoginMainFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.UnBindENetFragment;
import com.pingan.bank.apps.loan.ui.fragment.Login.UnBindOneAccountFragment;
import com.pingan.bank.apps.loan.ui.widget.CommonWebViewFragment;
import com.pingan.bank.apps.loan.ui.widget.RoundedCornerImageView;
import com.pingan.bank.apps.loan.utils.FileUtil;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * an fragment use to show the Menu list
 */
public class FindFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Each row is bound to the matching view id lr_1 to lr_10, and all ten get this fragment as
	 * their listener, but onClick has no case for lr_5 or lr_9, so taps on them do nothing.
	 */
	private CommonListRow lr_1,lr_2,lr_3,lr_4,lr_5,lr_6,lr_7,lr_8,lr_9,lr_10;
	private RoundedCornerImageView photo;
	private TextView textview;	
	/**
	 * Snapshot taken in initData; onActivityResult builds the avatar path from this field rather
	 * than reading the application again.
	 */
	private User user;		
	/**
	 * Holds the decoded avatar so onActivityResult can recycle the old bitmap before replacing it;
	 * it stays null when the user is logged out or no cached file exists.
	 */
	private Bitmap bitmap;
	
	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_find;
	}

	@Override
	public void initView() {
		super.initView();
		// These lookups must run before initData and initListener, which dereference every one of
		// these fields.
		lr_1 = (CommonListRow) findViewById(R.id.lr_1);
		lr_2 = (CommonListRow) findViewById(R.id.lr_2);
		lr_3 = (CommonListRow) findViewById(R.id.lr_3);
		lr_4 = (CommonListRow) findViewById(R.id.lr_4);
		lr_5 = (CommonListRow) findViewById(R.id.lr_5);
		lr_6 = (CommonListRow) findViewById(R.id.lr_6);
		lr_7 = (CommonListRow) findViewById(R.id.lr_7);
		lr_8 = (CommonListRow) findViewById(R.id.lr_8);
		lr_9 = (CommonListRow) findViewById(R.id.lr_9);		
		lr_10 = (CommonListRow) findViewById(R.id.lr_10);
		textview = (TextView) findViewById(R.id.textview);
		photo = (RoundedCornerImageView) findViewById(R.id.photo);
	}

	@Override
	public void initData() {
		super.initData();
		// 获取个人信息
		user = BaseApplication.getInstance().getUser_2();
		lr_1.setStatusText("随时记帐本");
		lr_2.setStatusText("我的地盘我做主");
		lr_3.setStatusText("发货好帮手");
		lr_4.setStatusText("橙e财富，理财无忧");
		lr_5.setStatusText("立即认证，享好礼");
		lr_6.setStatusText("社区");
		lr_7.setStatusText("投资理财");
		lr_8.setStatusText("");
		lr_9.setStatusText("敬请期待");
		lr_10.setStatusText("积分换礼品");
		// 显示头像
		if (Constancts.isLogin) {
			// The path is plain string concatenation with no separator added here; with a cache
			// dir of "/c/" and id "u1" it gives "/c/u1.jpg".
			String mpicPath = FileUtil.getCacheDir(getActivity()) + user.getUserId() + ".jpg";
			File file = new File(mpicPath);
			// With no cached file, the photo keeps whatever the layout gave it, because the
			// default boy icon is only set in the logged-out branch.
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(mpicPath);
				photo.setImageBitmap(bitmap);
			}
			textview.setText(user.getUserId()+">");
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			// The logged-in label is 20sp with no background, while the logged-out "please log in"
			// label is 12sp on a drawable.
			textview.setBackgroundDrawable(null);
		} else {
			textview.setText("请登录>");
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textview.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.dd_login_black));
			photo.setImageDrawable(this.getResources().getDrawable(R.drawable.dd_icon_boy));
		}
	}
	

	@Override
	public void initListener() {
		super.initListener();
		lr_1.setOnClickListener(this);
		lr_2.setOnClickListener(this);
		lr_3.setOnClickListener(this);
		lr_4.setOnClickListener(this);
		lr_5.setOnClickListener(this);
		lr_6.setOnClickListener(this);
		lr_7.setOnClickListener(this);
		lr_8.setOnClickListener(this);
		lr_9.setOnClickListener(this);
		lr_10.setOnClickListener(this);
		textview.setOnClickListener(this);
		photo.setOnClickListener(this);
	}

	@Override
	public void setActionBar() {
		super.setActionBar();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; the photo and the label share the same
		// login-dependent logic.
		switch (v.getId()) {
			case R.id.lr_1:
				// 随时记帐本
				startActivity(new Intent(getActivity(), PALocalBillingActivity.class));
				break;
			case R.id.lr_2:
				// 我的地盘我做主
				startActivity(new Intent(getActivity(), PAShangQuanActivity.class));
				break;
			case R.id.lr_3:
				// 发货好帮手
				if(BaseApplication.getInstance().getUser_2().getAgmtState().equals("0")){
					Intent in = new Intent(getActivity(),BizActivity.class);
					in.putExtra("menuName", "移动收款");
					in.putExtra("className", WealthC2CFragment.class.getName());
					startActivity(in);
				}else
					CommonToastUtils.showToastInCenter(getActivity(), "请开通协议", Toast.LENGTH_SHORT);
				break;
			case R.id.lr_4:
				// 橙e财富，理财无忧
				String packages="com.pingan.bank.apps.financialmall";
				String luancher="com.pingan.bank.apps.financialmall.SplashActivity";
				String url = "http://m.bank.example/appcecf.html";
				// If the package is installed, its launcher activity is started by explicit
				// component in a new task; otherwise the web page opens through ACTION_VIEW.
				if (isAvilible(getActivity(), packages)) {
					ComponentName componentName = new ComponentName(packages,  luancher ); // 弹出应用界面
					Intent intent = new Intent();
					// setFlags replaces any existing flags, and addFlags then ORs in the reset
					// flag, so both end up set.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setComponent(componentName);
					startActivity(intent);
				} else {
					try{
						// 未安装应用时用浏览器打开页面
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}catch(Exception e1){
						e1.printStackTrace();
					}
				}
				break;
			case R.id.lr_6:
				// 社区
				CommonMethod.dispatchMenu(this.getActivity(), "shengyi_shq");
				break;
			case R.id.lr_7:
				startActivity(new Intent(getActivity(), PABianMinFuWuActivity.class));
				break;
			// 积分换礼品
			case R.id.lr_10:
				startActivity(new Intent(getActivity(), PAWodeJifenActivity.class));
				break;
			case R.id.lr_8:
				// Opens BizActivity with AppRecommendationFragment named in the className extra.
				Intent mIntent = new Intent(getActivity(), BizActivity.class);
				mIntent.putExtra("menuName", "应用推荐");
				mIntent.putExtra("className", AppRecommendationFragment.class.getName());
				startActivity(mIntent);
				break;
			case R.id.photo:
				// When logged in, this opens MineFragment for result with request code 1, the same
				// as the label does, but without a menuName extra.
				if (Constancts.isLogin) {
					Intent intent = new Intent(getActivity(), BizActivity.class);
					intent.putExtra("className", MineFragment.class.getName());
					// Starting from the fragment routes the result back to this fragment's
					// onActivityResult, where the avatar is refreshed.
					this.startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(getActivity(), BizActivity.class);
					intent.putExtra("className", LoginMainFragment.class.getName());
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work even if the BridgingEngine
					// context is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					BridgingEngine.getBE().getContext().startActivity(intent);
				}
				break;
			case R.id.textview:
				if (Constancts.isLogin) {
					Intent intent = new Intent(getActivity(), BizActivity.class);
					intent.putExtra("menuName", "我的");
					intent.putExtra("className", MineFragment.class.getName());
					this.startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(this.getActivity(), BizActivity.class);
					intent.putExtra("menuName", getActivity().getString(R.string.login));
					intent.putExtra("className", LoginMainFragment.class.getName());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					BridgingEngine.getBE().getContext().startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	
	// 相应点击事件得到返回数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any RESULT_OK reloads the avatar; other result codes
		// go to the superclass.
		if (resultCode == Activity.RESULT_OK) {
			if (Constancts.isLogin) {
				String mpicPath = FileUtil.getCacheDir(getActivity()) + user.getUserId() + ".jpg";
				File file = new File(mpicPath);
				if (file.exists()) {
					// Recycling frees the old bitmap's pixel memory before the new one replaces it
					// on the photo view.
					if (bitmap != null) {
						bitmap.recycle();
					}
					bitmap = BitmapFactory.decodeFile(mpicPath);
					photo.setImageBitmap(bitmap);
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 绑定处理
	 */
	private void bind() {
		// Not called within this class; login type "01" counts as bound when the loan flag is "1",
		// other types when it is "3"; bound users get a toast, unbound users the matching bind
		// fragment.
		if (Constancts.isLogin) {
			User user = BaseApplication.getInstance().getUser_2(); 	//获取个人登录信息
			if (user.getLoginType().equals("01")) {									//是否为一账通登录
				// 判断是否绑定
				if (user.getLoanFlag().equals("1")) {
					CommonToastUtils.showToastInCenter(getActivity(), "用户已绑定", Toast.LENGTH_SHORT);
				} else {
					Intent intent = new Intent(getActivity(), BizActivity.class);
					intent.putExtra("menuName", getActivity().getString(R.string.login));
					intent.putExtra("className", BindENetFragment.class.getName());
					startActivity(intent);
				}
			} else {			
				// 判断是否绑定
				if (user.getLoanFlag().equals("3")) {
					CommonToastUtils.showToastInCenter(getActivity(), "用户已绑定", Toast.LENGTH_SHORT);
				} else {
					Intent intent = new Intent(getActivity(), BizActivity.class);
					intent.putExtra("menuName", getActivity().getString(R.string.login));
					intent.putExtra("className", BindOneAccountFragment.class.getName());
					startActivity(intent);
				}
			}
		} else {
			// 对话框
			final CommonDialog dialog = new CommonDialog(getActivity());
			dialog.hideTitle();
			dialog.setContentTxt("请先登录");
			dialog.setOnSureListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(getActivity(), BizActivity.class);
					intent.putExtra("menuName", getActivity().getString(R.string.login));
					intent.putExtra("className", LoginMainFragment.class.getName());
					startActivity(intent);
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * 解绑处理
	 */
	private void unbind() {
		// Uses the same type and flag rules as bind but reversed: bound users open the matching
		// unbind fragment, and unbound users get a toast.
		if (Constancts.isLogin) {
			// 获取个人信息
			User user = BaseApplication.getInstance().getUser_2();		
			
			// 判断登录是否为一账通登录
			if (user.getLoginType().equals("01")) {
				//  判断是否绑定
				if (user.getLoanFlag().equals("1")) { // 已绑定
					Intent intent = new Intent(getActivity(), BizActivity.class);
					intent.putExtra("menuName", getActivity().getString(R.string.login));
					intent.putExtra("className", UnBindENetFragment.class.getName());
					startActivity(intent);
				} else {
					CommonToastUtils.showToastInCenter(getActivity(), "用户未绑定", Toast.LENGTH_SHORT);
					
				}
			} else {
				// 判断是否绑定
				if (user.getLoanFlag().equals("3")) { // 已绑定
					Intent intent = new Intent(getActivity(), BizActivity.class);
					intent.putExtra("menuName", getActivity().getString(R.string.login));
					intent.putExtra("className", UnBindOneAccountFragment.class.getName());
					startActivity(intent);
				} else {
					CommonToastUtils.showToastInCenter(getActivity(), "用户未绑定", Toast.LENGTH_SHORT);
					
				}
			}
		} else { // 如果没有登录则弹出对话框
			// 对话框
			final CommonDialog dialog = new CommonDialog(getActivity());
			dialog.hideTitle();
			dialog.setContentTxt("请先登录");
			dialog.setOnSureListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(getActivity(), BizActivity.class);
					intent.putExtra("menuName", getActivity().getString(R.string.login));
					intent.putExtra("className", LoginMainFragment.class.getName());
					startActivity(intent);
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * 判断应用是否安装
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	private boolean isAvilible(Context context, String packageName) {
		// Compares every installed package name for an exact match, and a null list means not
		// installed. Under Android package-visibility rules only packages visible to this app are
		// listed; the manifest's <queries> declares the 橙e财富 package for that.
		final PackageManager packageManager = context.getPackageManager();																												// 获取packagemanager
		// Flag 0 asks for no extra package details; only packageName is read, and a null list
		// leaves pName empty so the check returns false.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);																												// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();																												// 用于存储所有已安装程序的包名
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		// Exact, case-sensitive match; for example "com.a" does not match an installed "com.a.b".
		return pName.contains(packageName); // 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}
	
	/**
	 * Posts targeturl "01" to "SynchroH5PageLogin.do" and opens the returned orangeBankSSOLoginUrl
	 * in CommonWebViewFragment.
	 */
	private void H5Login(){
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("targeturl", "01");
		NetWorkUtils.execHttpLockScreen(getActivity(), "", "SynchroH5PageLogin.do", dataMap, new NetWorkUtils.NetWorkCallBack() {
			@Override
			public void onSuccess(String retStr, JSONObject retObj) throws Exception {
				// A missing key makes getString throw a JSONException out of onSuccess, while an
				// empty value shows the "data error" toast.
				if (!TextUtils.isEmpty(retObj.getString("orangeBankSSOLoginUrl"))) {
					Intent intent = new Intent(getActivity(), BizActivity.class);
					intent.putExtra("menuName", "橙e社区");
					intent.putExtra("className", CommonWebViewFragment.class.getName());
					intent.putExtra("url", retObj.getString("orangeBankSSOLoginUrl"));
					intent.putExtra("title","橙e社区");
					startActivity(intent);
				} else {
					CommonToastUtils.showToast(getActivity(), "数据异常！", Toast.LENGTH_LONG);
				}
			}
			
			@Override
			public boolean onError(String errCode, String message) throws Exception {
				return false;
			}
		});
	}
}
