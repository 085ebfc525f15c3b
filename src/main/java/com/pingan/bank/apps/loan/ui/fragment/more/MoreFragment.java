/*
 * Serves as the settings menu: seven rows, each handled by one onClick that switches on the view
 * id. Account management, system messages and about are added as fragments into the shared
 * container. Help and feedback open separate activities. The gesture row picks between the unlock
 * screen and the create screen based on whether a pattern is saved. The share row opens a share
 * dialog with text, a link and the launcher icon.
 */
package com.pingan.bank.apps.loan.ui.fragment.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.listrow.CommonListRow;
import com.pingan.bank.apps.cejmodule.ui.PAHelpInfoListActivity;
import com.pingan.bank.apps.cejmodule.ui.PAYiJianFanKuiActivity;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BaseApplication;
import com.pingan.bank.apps.loan.ui.activity.CreateGesturePasswordActivity;
import com.pingan.bank.apps.loan.ui.activity.UnlockGesturePasswordActivity;

public class MoreFragment extends  BaseFragment implements OnClickListener{
	
	/**
	 * The rows are found in initView and given this fragment as their click listener in
	 * initListener, so both steps must cover any row that is added.
	 */
	private CommonListRow lr_1;
	private CommonListRow lr_2;
	private CommonListRow lr_3;
	private CommonListRow lr_4;
	private CommonListRow lr_5;
	private CommonListRow lr_6;
	private CommonListRow lr_7;
	
	
	@Override
	public int getLayoutResId() {
		return R.layout.dd_fragment_find_more;
	}

	@Override
	public void initView() {
		super.initView();
		lr_1 = (CommonListRow) findViewById(R.id.lr_1);
		lr_2 = (CommonListRow) findViewById(R.id.lr_2);
		lr_3 = (CommonListRow) findViewById(R.id.lr_3);
		lr_4 = (CommonListRow) findViewById(R.id.lr_4);
		lr_5 = (CommonListRow) findViewById(R.id.lr_5);
		lr_6 = (CommonListRow) findViewById(R.id.lr_6);
		lr_7 = (CommonListRow) findViewById(R.id.lr_7);
		
	}
	
	/**
	 * Nothing is loaded here; the rows keep their layout text.
	 */
	@Override
	public void initData() {
		super.initData();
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
	}
	
	
	@Override
	public void setActionBar() {
		super.setActionBar();
		 CommonActionBar actionBar = getCommonActionBar();
		 actionBar.setTitle("设置");
		 actionBar.setBackImage(R.drawable.dd_icon_l_04);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lr_1:	//账户管理
			AccountManageFragment fragment = new AccountManageFragment();
			addFragment(R.id.container, fragment);
			break;
			
		case R.id.lr_2:	// 手势密码
			// With a saved pattern, the row opens the unlock screen with the extra MODE set to 1.
			// With none saved, it opens the create screen directly, without that extra.
			if(BaseApplication.getInstance().getLockPatternUtils().savedPatternExists()) {		//是否设置过手势密码
				Intent intent = new Intent(getActivity(), UnlockGesturePasswordActivity.class);
				intent.putExtra("MODE", 1);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(), CreateGesturePasswordActivity.class);
				startActivity(intent);
			}
			break;
			
		case R.id.lr_3:		// 系统消息
			SystemMessageFragment mfragment = new SystemMessageFragment();
			addFragment(R.id.container, mfragment);
			break;
			
		case R.id.lr_4:		// 分享
			// The launcher icon is decoded again on every click to serve as the share thumbnail.
			// The link at the end of the text is also passed separately as the share URL.
			Bitmap bmp  = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			Utils.showShareSDK(getActivity(), getString(R.string.app_name),
					"强烈推荐示例银行贷贷示例APP，安全、免费哦！\n\n记账简单方便、催账自动提醒、主动收账快速、生意持续发展\nhttp://m.bank.example/c3/yinhang/huodong/shangwuka.html", 
					bmp, "http://m.bank.example/c3/yinhang/huodong/shangwuka.html");
			break;
			
		case R.id.lr_5:
			startActivity(new Intent(getActivity(), PAHelpInfoListActivity.class));
			break;
			
		case R.id.lr_6:
			startActivity(new Intent(getActivity(),PAYiJianFanKuiActivity.class));
			break;
		// The braces give fg its own scope; the other cases use different local names because all
		// case labels share a single switch scope.
		case R.id.lr_7: {
			AboutFragment fg = new AboutFragment();
			addFragment(R.id.container, fg);
			break;
		}
		default:
			break;
		}
	}

}
