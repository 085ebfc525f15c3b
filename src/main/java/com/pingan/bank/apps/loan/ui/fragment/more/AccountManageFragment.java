/*
 * Manages the link between the app and a Sina Weibo account, using the Umeng social service.
 * initData gets the service instance and sets the row to bound or unbound from the stored
 * authorization. When the account is bound, it also asks for the profile. A click on the row reads
 * the stored state again: if authorized it deletes the authorization, otherwise it starts
 * authorization and then fetches the profile. The row's status text can come from three places:
 * the bound and unbound labels, or the account's screen name once a profile fetch succeeds.
 */
package com.pingan.bank.apps.loan.ui.fragment.more;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.listrow.CommonListRow;
import com.melvitix.common.utils.CommonToastUtils;
import com.melvitix.net.core.Debug;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class AccountManageFragment extends BaseFragment {

	/**
	 * Set in initData; logoutAuther, takeAuthVerify and getUserData all call through it, so it has
	 * to exist before the row can be clicked.
	 */
	private UMSocialService mController;
	private CommonListRow lr_1;
	
	@Override
	public int getLayoutResId() {		
		return R.layout.dd_fragment_account_manage;
	}

	@Override
	public void initView() {
		lr_1 = (CommonListRow) findViewById(R.id.lr_1);
		super.initView();
	}
	
	@Override
	public void initData() {
		super.initData();
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		
		// 查看是否已经授权绑定新浪微博
		if(OauthHelper.isAuthenticated(getActivity(), SHARE_MEDIA.SINA)) {
			// The bound label is set just after this request starts. If the profile callback later
			// returns status 200, it replaces that label with the account's screen name.
			getUserData(SHARE_MEDIA.SINA);
			lr_1.setStatusText("已绑定");
		} else {
			lr_1.setStatusText("未绑定");
		}
	}
	
	@Override
	public void initListener() {
		super.initListener();
		lr_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The decision rests on the stored authorization, not on the row text, which may
				// show a screen name instead of a binding label.
				if(OauthHelper.isAuthenticated(getActivity(), SHARE_MEDIA.SINA)){
					logoutAuther(SHARE_MEDIA.SINA);
				}else {
					takeAuthVerify(SHARE_MEDIA.SINA);
				}
				
			}
		});
	}
	
	
	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar actionBar = getCommonActionBar();
		actionBar.setBackImage(R.drawable.dd_icon_l_04);
		actionBar.setTitle("账户管理");
	}
	
	/**
	 * 注销本次登录
	 */
	private void logoutAuther(SHARE_MEDIA name) {
		mController.deleteOauth(getActivity(), name, new SocializeListeners.SocializeClientListener() {
			
			@Override
			public void onStart() {
				CommonToastUtils.showToastInCenter(getActivity(), "正在注销", Toast.LENGTH_SHORT);
			}
			
			@Override
			public void onComplete(int status, SocializeEntity entity) {
				// The row is reset to "未绑定" only for status 200; otherwise it keeps its text.
				if (status == 200) {
					lr_1.setStatusText("未绑定");
					CommonToastUtils.showToastInCenter(getActivity(), "注销成功", Toast.LENGTH_SHORT);
				} else {
					Debug.out_d("ERROR", "发生错误：" + status);
					CommonToastUtils.showToastInCenter(getActivity(), "注销失败", Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	/**
	 * 要进行授权验证
	 * 
	 * @param name
	 */
	private void takeAuthVerify(SHARE_MEDIA name) {
		// 授权
		if (!OauthHelper.isAuthenticated(getActivity(), name)) {
			// When called from the row click this branch is always taken, because that handler
			// only calls here when no authorization exists.
			mController.doOauthVerify(getActivity(), name, new SocializeListeners.UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {
					CommonToastUtils.showToastInCenter(getActivity(), "授权开始", Toast.LENGTH_SHORT);
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					CommonToastUtils.showToastInCenter(getActivity(), "授权错误", Toast.LENGTH_SHORT);
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					CommonToastUtils.showToastInCenter(getActivity(), "授权完成", Toast.LENGTH_SHORT);
					
					// 获取用户信息
					getUserData(name);
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					CommonToastUtils.showToastInCenter(getActivity(), "授权取消", Toast.LENGTH_SHORT);
				}
			});
		}else{
			// With an authorization already in place, the method skips the authorize step and only
			// refreshes the profile.
			getUserData(name);
		}
	}
	
	/**
	 * 获取用户信息
	 * 
	 * @param name
	 */
	private void getUserData(SHARE_MEDIA name) {
		mController.getPlatformInfo(getActivity(), name, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
				CommonToastUtils.showToastInCenter(getActivity(), "获取平台数据开始...", Toast.LENGTH_SHORT);
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// The row changes only for status 200 with a non-null map. In any other case it
				// keeps its current text and the status is only logged.
				if (status == 200 && info != null) {
					String useName = info.get("screen_name").toString();
					Debug.out_e("useName", useName);
					lr_1.setStatusText(useName);
				} else {
					Debug.out_d("ERROR", "发生错误：" + status);
				}
			}
		});
	}
}
