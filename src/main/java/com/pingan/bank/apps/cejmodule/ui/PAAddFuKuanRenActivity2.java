/*
 * Form for adding a payer card that belongs to a payee card given in the starting intent. The
 * intent can carry the referring contact (ReferUser), the payee card (ShouKuanCard) and the payer
 * cards already known (CardList). The bank is picked in PABankListActivity through
 * startActivityForResult, and the result fills mBank and the bank label. The Submit title button
 * runs checkData, builds a type 0 Card from the inputs, mBank and mReferUser, and posts it with
 * the payee card's agreement number. On success the activity returns RESULT_OK to its caller and
 * finishes.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PANetBaseActivity;
import com.pingan.bank.apps.cejmodule.communications.CustomHttpResponseHandler;
import com.pingan.bank.apps.cejmodule.communications.RequestParamsHelper;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.model.Card;
import com.pingan.bank.apps.cejmodule.model.PhoneBook;
import com.pingan.bank.apps.cejmodule.resmodel.Bank;
import com.pingan.bank.apps.cejmodule.resmodel.LoginPayload;
import com.pingan.bank.apps.cejmodule.resmodel.PayerCardItem;
import com.pingan.bank.apps.cejmodule.util.StringUtils;
import com.pingan.bank.apps.cejmodule.util.Utils;
import com.pingan.bank.apps.loan.application.BridgingEngine;

import java.sql.SQLException;
import java.util.List;

public class PAAddFuKuanRenActivity2 extends PANetBaseActivity implements View.OnClickListener
{	
	private EditText mAccountName,mAccountNumber,mPersonNumber,mPhoneNumber;
	private TextView mBankName;
	private RelativeLayout mBankNameContainer;
	private Card mShouKuanCard,mFuKuanCard;
	private PhoneBook mReferUser;
	
	public static final String SELECTE_BANK_TAG = "Bank";
	/**
	 * Request code that onActivityResultEqually uses to recognise the bank picker's result.
	 */
	public static final int SELECTE_BANK_CODE = 17;
	
	/**
	 * Intent extra key for the list of payer cards that isCardExist checks against.
	 */
	public static final String CARD_LIST = "CardList";
	/**
	 * Set only when the bank picker returns RESULT_OK. The submit path reads its name and code.
	 */
	private Bank mBank;
	private List<PayerCardItem> mList;
	private Dialog mProgressDialog;
	
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		
		setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
		setCustomTitle("添加新付款人");
		setRightTitle("提交");
		setCustomContentView(R.layout.ce_ui_add_fu_kuan_ren);
		
		initView();
		
		// Each extra is read only when present, so a missing one leaves its field null.
		if(this.getIntent().getSerializableExtra("ReferUser") != null){
			mReferUser = (PhoneBook)this.getIntent().getSerializableExtra("ReferUser");
		}
		if(this.getIntent().getSerializableExtra("ShouKuanCard") != null){
			mShouKuanCard = (Card)this.getIntent().getSerializableExtra("ShouKuanCard");
		}
		if(this.getIntent().getSerializableExtra(CARD_LIST) != null){
			// An unchecked cast: the list's element type is trusted from whoever started the
			// activity.
			mList = (List<PayerCardItem>)this.getIntent().getSerializableExtra(CARD_LIST);
		}
		
	}
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.rl_bank_name_container:
			Intent intent = new Intent(this,PABankListActivity.class);
			this.startActivityForResult(intent, SELECTE_BANK_CODE);
			overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
			break;
		}
		
	}
	@Override
	public void onActivityResultEqually(int requestCode, int resultCode, Intent data) throws BaseException
	{
		super.onActivityResultEqually(requestCode, resultCode, data);
		// A cancelled picker returns without RESULT_OK, so any bank picked earlier is kept.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case SELECTE_BANK_CODE:
				// The picker must put a Bank under SELECTE_BANK_TAG. A missing one makes mBank
				// null and the next line throws.
				mBank = (Bank)data.getSerializableExtra(SELECTE_BANK_TAG);
				mBankName.setText(mBank.getName());
				break;
			}
		}
	}
	@Override
	protected void onRightTitleClick()
	{
		super.onRightTitleClick();
		try
		{
			// In the code shown, the bank label is filled only by a picker result. So checkData's
			// bank-name check is what ensures mBank is set before its name and code are read
			// below.
			if(checkData()){
				mFuKuanCard = new Card();
				mFuKuanCard.setAccountName(mAccountName.getText().toString());
				mFuKuanCard.setAccountNumber(mAccountNumber.getText().toString());
				mFuKuanCard.setPhoneNumber(mPhoneNumber.getText().toString());
				// Payer cards are type 0, while cards added in PAAddBindCardActivity are type 1.
				mFuKuanCard.setType(0);
				mFuKuanCard.setId_card(mPersonNumber.getText().toString());
				mFuKuanCard.setBankName(mBank.getName());
				mFuKuanCard.setBankCode(mBank.getCode());
				mFuKuanCard.setReferUser(mReferUser);
				sendVerifyFuKuanCardRequest(mFuKuanCard,mShouKuanCard);
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	private void initView(){
		mPersonNumber = (EditText)findViewById(R.id.tv_account_person_number_input);
		mAccountName = (EditText)findViewById(R.id.tv_account_name_input);
		mAccountNumber = (EditText)findViewById(R.id.tv_account_number_input);
		mPhoneNumber = (EditText)findViewById(R.id.tv_phone_number_input);
		mBankName = (TextView)findViewById(R.id.tv_bank_name_text);
		mBankNameContainer = (RelativeLayout)findViewById(R.id.rl_bank_name_container);
		mBankNameContainer.setOnClickListener(this);
		
	}
	
	/**
	 * Stops at the first failure and shows its message in a dialog. The order is name, account
	 * number, ID number, phone present, phone valid, bank chosen, and card not already listed.
	 */
	private boolean checkData() throws SQLException
	{
		if(StringUtils.isEmpty(mAccountName.getText())){
			String errorStr = "账户名称不得为空";
			
			Utils.showDialog(PAAddFuKuanRenActivity2.this, null,
					errorStr, getResources().getString(R.string.ce_ok_btn), null, null);
			return false;
		}
		else if(StringUtils.isEmpty(mAccountNumber.getText())){
			String errorStr = "银行账号不得为空";
			Utils.showDialog(PAAddFuKuanRenActivity2.this, null,
					errorStr, getResources().getString(R.string.ce_ok_btn), null, null);
			return false;
		}
		else if(StringUtils.isEmpty(mPersonNumber.getText())){
			String errorStr = "身份证号不得为空";
			Utils.showDialog(PAAddFuKuanRenActivity2.this, null,
					errorStr, getResources().getString(R.string.ce_ok_btn), null, null);
			return false;
		}
		else if(StringUtils.isEmpty(mPhoneNumber.getText())){
			String errorStr = "预留手机不得为空";
			Utils.showDialog(PAAddFuKuanRenActivity2.this, null,
					errorStr, getResources().getString(R.string.ce_ok_btn), null, null);
			return false;
		}else if(!StringUtils.isValidMobile(mPhoneNumber.getText().toString())){
			String errorStr = "预留手机号不是一个有效的号码";
			Utils.showDialog(PAAddFuKuanRenActivity2.this, null,
					errorStr, getResources().getString(R.string.ce_ok_btn), null, null);
			return false;
		}
		else if(StringUtils.isEmpty(mBankName.getText())){
			String errorStr = "开户银行不得为空";
			Utils.showDialog(PAAddFuKuanRenActivity2.this, null,
					errorStr, getResources().getString(R.string.ce_ok_btn), null, null);
			return false;
		}else if(isCardExist(mAccountNumber.getText().toString())){
			String errorStr = "该卡号已经存在，不必添加";
			Utils.showDialog(PAAddFuKuanRenActivity2.this, null,
					errorStr, getResources().getString(R.string.ce_ok_btn), null, null);
			return false;
		}
		return true;
	
	}
	
	private void sendVerifyFuKuanCardRequest(Card fuKuanCard,Card shouKuanCard)
	{
		
		// Without a login payload no request is made and no dialog appears.
		LoginPayload loginPayload = BridgingEngine.getBE().getLoginPayload();
		if(loginPayload != null){
			String token = loginPayload.getReturn_code();
			
			mProgressDialog = Utils.showProgressDialog(this);
			
			String url = "https://service.example/loanbankapp/router.doapi/initiativePay/verifyPayerCard";
			
			// The request needs the agreement number from the ShouKuanCard extra, so that extra
			// must have been supplied when the activity was started.
			mAsyncHttpClient.post(this, url,
					RequestParamsHelper.getVerifyPayerCardParams(token, fuKuanCard, shouKuanCard.getAgreeNumber()),
					new CustomHttpResponseHandler<Void>(Void.class,this){

				@Override
				protected void onSuccess(String actionUrl,
						Void response)
				{
					super.onSuccess(actionUrl, response);
					if (mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					Intent intent = new Intent();
					// RESULT_OK tells the caller a payer was added. The returned intent carries no
					// extras.
					setResult(RESULT_OK,intent);
					finish();
				}
				 @Override
				 public void onError(String actionUrl, String errorInfo)
				 {
					 super.onError(actionUrl, errorInfo);
						if (mProgressDialog != null)
						{
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
					 // On failure the form stays open with its inputs kept, so Submit can be tried
					 // again.
					 Utils.showDialog( PAAddFuKuanRenActivity2.this, null, errorInfo,"确定", null, null);
				 }});
		}
	}
	/*
	 * 判断本地是否已经存在该银行卡的付款人卡的信息
	 */
	private boolean isCardExist(String cardNumber)
	{
		// A null or empty list means nothing to compare against, so the card counts as new.
		if(mList != null && !mList.isEmpty()){
			for(PayerCardItem card: mList){
				String acctNo = card.getAcct_no();
				// Exact string match. Unlike in PAAddBindCardActivity, stored numbers are not
				// checked for null here.
				if(acctNo.equals(cardNumber)){
					return true;
				}
			}
		}
		return false;
	}
}
