/*
 * Shows the installed app version and offers two actions: opening the service terms page and
 * checking online for an update. initData reads the version name from the package manager and
 * writes it both to the label and to the second row's status text. A click on the second row runs
 * checkVersion, which tests connectivity first and only then sends the UpdateVersion.do request
 * through NetWorkUtils. Being offline and a failed request both lead to the same dialog, whose
 * retry button runs the whole check again.
 */
package com.pingan.bank.apps.loan.ui.fragment.more;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.dialog.CommonDialog;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.listrow.CommonListRow;
import com.melvitix.net.core.CSIIHttpCore;
import com.pingan.bank.apps.loan.utils.CheckVersion;
import com.pingan.bank.apps.loan.utils.NetWorkUtils;

import org.json.JSONObject;

public class AboutFragment extends BaseFragment implements OnClickListener{

	private TextView tv_version;
	private CommonListRow lr_1;
	private CommonListRow lr_2;
	
	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_about;
	}

	@Override
	public void initView() {
		super.initView();
		tv_version = (TextView) findViewById(R.id.tv_version);
		lr_1 = (CommonListRow) findViewById(R.id.lr_1);
		lr_2 = (CommonListRow) findViewById(R.id.lr_2);
	}

	@Override
	public void initData() {
		super.initData();
		try {
			// The version belongs to this app's own package; if the lookup throws
			// NameNotFoundException, it is only logged and both views keep their layout text.
			String name = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(),
					PackageManager.GET_SIGNATURES).versionName;
			// With no space added, a versionName of "2.1" gives the label "Version2.1", while the
			// row status shows just "2.1".
			tv_version.setText("Version" + name);
			lr_2.setStatusText(name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void initListener() {
		super.initListener();
		lr_1.setOnClickListener(this);
		lr_2.setOnClickListener(this);
	}
	
	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar actionBar = getCommonActionBar();
		actionBar.setBackImage(R.drawable.dd_icon_l_04);
		actionBar.setTitle("关于" + getString(R.string.app_name));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lr_1:			
			ServeClauseFragment fragment = new ServeClauseFragment();
			// The terms page is added into the container view, so it is shown inside this screen's
			// host rather than in a new activity.
			addFragment(R.id.container, fragment);
			break;
			
		case R.id.lr_2:
			checkVersion();
			break;
			
		default:
			break;
		}
		
	}

	// 验证更新
	private void checkVersion() {
		
		// Checking connectivity first means an offline device gets the retry dialog at once,
		// without starting the request.
		if (!CSIIHttpCore.isNetworkAvailable(getActivity())) {
			showErrorDialog(true);
		} else {
			NetWorkUtils.execHttpLockScreen(getActivity(), null, "UpdateVersion.do", null, new NetWorkUtils.NetWorkCallBack() {
				
				@Override
				public void onSuccess(String retStr, JSONObject json) throws Exception {
					// The raw response string, not the parsed JSON, is what CheckVersion receives.
					CheckVersion.getInstance(getActivity(), new CSIIHttpCore.CallBack() {
						public void msg(String msg) {
							if ("ignore".equals(msg) || "exit".equals(msg)) {
							} else if ("notneedupdate".equals(msg)) {
							}
						}
					}).checkVersion(retStr, true);
				}
				
				@Override
				public boolean onError(String code, String message) throws Exception {
					// A failed request shows the same dialog as having no network, so the user can
					// retry in both cases.
					showErrorDialog(true);
					return false;
				}
			});
		}
	}

	/**
	 * 展示错误提示框
	 */
	private void showErrorDialog(boolean isCheckVersion) {
		// The dialog is final so the two click listeners below can dismiss it.
		final CommonDialog dialog = new CommonDialog(getActivity());
		dialog.setTitle(getString(R.string.common_tip));
		dialog.setContentTxt("网络连接超时，请检查您的网络或重试！");
		dialog.setOnCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setOnSure(getString(R.string.common_retry), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry starts the full check again, network test included. Any new dialog appears
				// before this one is dismissed, so after a retry only the newest dialog is left.
				checkVersion();
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
