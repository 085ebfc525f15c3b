/*
 * Lets a user report the shop passed in the ShopInfo extra. Two rows work as a radio choice
 * between a fixed illegal-content reason and free text typed by the user, and the selected state
 * of mFeifaIcon records which one is chosen. The user must type back a locally generated image
 * code before the right title button sends the report. On reply the activity shows a toast and
 * closes.
 */
package com.pingan.bank.apps.cejmodule.shangquan.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.ShopInfo;
import com.pingan.bank.apps.cejmodule.util.BPUtil;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

public class PAJubaoActivity extends PANetBaseActivity implements View.OnClickListener{

	
	private ImageView mFeifaIcon;
	private ImageView  mQitaIcon;
	
	private EditText mContent;
	private EditText mYanzhengma;
	
	private TextView mTitle;
	private ShopInfo mShopInfo;
	private Dialog mProgressDialog;
			
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		setRightTitle("提交");
		
		setCustomTitle("举报");
		if(getIntent()!=null){
			mShopInfo = (ShopInfo) getIntent().getSerializableExtra("ShopInfo");
		}
		setCustomContentView(R.layout.ce_ui_jubao);
		
		initViews();
		
	}
	
	private void initViews(){
		mTitle = (TextView) findViewById(R.id.jubao_title);
		// Colours only the shop name: the span runs from the end of the fixed prefix to the prefix
		// length plus the name length. For example, a 2-character prefix and a 4-character name
		// give a span from 2 to 6.
		if(mShopInfo !=null){
			String name = mShopInfo.getName();
			SpannableString ss = new SpannableString("举报"+name+"的店铺:");
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), "举报".length(), "举报".length()+name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTitle.setText(ss);
		}
		mFeifaIcon = (ImageView) findViewById(R.id.jubao_feifa_icon);
		mQitaIcon = (ImageView) findViewById(R.id.jubao_qita_icon);
		mContent = (EditText) findViewById(R.id.jubao_content);
		mYanzhengma = (EditText) findViewById(R.id.jubao_yanzhengma);
		
		findViewById(R.id.jubao_fenfa_layout).setOnClickListener(this);
		findViewById(R.id.jubao_qita_layout).setOnClickListener(this);
		
		// Starts with the first option chosen. Only the selected flag is set here, not the icon
		// images that onClick swaps.
		mFeifaIcon.setSelected(true);
		//验证码
				mMyView = (ImageView) findViewById(R.id.checkView);
				codeImageStatusShow();
				mMyView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						codeImageStatusShow();
					}
				});
	}
	
	/////////////////*验证码*///////////////////////
	private ImageView mMyView = null;
	private String codeString;
	/**
	 * Sets the bitmap and stores the code from the same BPUtil instance, so the check in
	 * onRightTitleClick compares against the latest image.
	 */
	private void codeImageStatusShow(){
		BPUtil bpUtil = BPUtil.getInstance();
		mMyView.setImageBitmap(bpUtil.createBitmap());
		codeString = bpUtil.getCode();
	}
	
	@Override
	protected void onRightTitleClick() {
		// The comparison ignores case, so "ab3d" matches "AB3D". A wrong entry keeps the same
		// image in place.
		if(!mYanzhengma.getText().toString().equalsIgnoreCase(codeString)){
			Utils.showDialog(PAJubaoActivity.this, null, "请输入正确的验证码", "确定", null, null);
			return;
		}
		// When the first option is chosen, any typed content is ignored and the fixed reason is
		// sent.
		if(mFeifaIcon.isSelected()){
			sendJubaoRequest("非法内容");
		}else{
			sendJubaoRequest(mContent.getText().toString());
		}
		
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jubao_fenfa_layout:
			// The selected flag on mFeifaIcon alone records the choice. mQitaIcon's selected state
			// is never changed, only its image.
			mFeifaIcon.setSelected(true);
			mFeifaIcon.setImageResource(R.drawable.ce_pa_wodeshangquan_guangshangchang_myshopdetail_jubao_checked);
			mQitaIcon.setImageResource(R.drawable.ce_pa_wodeshangquan_guangshangchang_myshopdetail_jubao_otherchecked);

			break;
			
		case R.id.jubao_qita_layout:
			mFeifaIcon.setSelected(false);
			mQitaIcon.setImageResource(R.drawable.ce_pa_wodeshangquan_guangshangchang_myshopdetail_jubao_checked);
			mFeifaIcon.setImageResource(R.drawable.ce_pa_wodeshangquan_guangshangchang_myshopdetail_jubao_otherchecked);
			
			break;
		default:
			break;
		}
	}
	
	private void sendJubaoRequest(String content){
		// A new progress dialog is created for each send, and both callbacks clear it.
		mProgressDialog = Utils.showProgressDialog(this);
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		 String token=null;
			if(loginPayload!=null){
				token = loginPayload.getReturn_code();   //当前用户的token
			}
			// Posts the token, the shop id and the reason. The token stays null without a login
			// payload.
			mAsyncHttpClient.post(this, "https://api.shop.example/loanbankapp/router.doapi/shopComplain/create", RequestParamsHelper.getJubaoParams(token,mShopInfo.getId(),content), 
	     new CustomHttpResponseHandler<Void>(null,this){

					// Both outcomes dismiss the dialog and close the screen; only the toast text
					// differs.
					@Override
					protected void onSuccess(String status, Void response) {
						Toast.makeText(PAJubaoActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
						if(mProgressDialog!=null){
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						finish();
					}

					@Override
					public void onError(String status, String msg) {
						Toast.makeText(PAJubaoActivity.this, msg, Toast.LENGTH_SHORT).show();
						if(mProgressDialog!=null){
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						finish();
					}
	     	});
	}
	
	
}
