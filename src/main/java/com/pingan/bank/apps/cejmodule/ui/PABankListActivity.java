/*
 * Shows the banks from locally stored base codes as a list and hands the tapped bank back to the
 * caller. onCreateEqually builds the screen, initViews finds the ListView, then setValue fills it.
 * Each matching base code is copied into a Bank holding its code and name, and a tap returns that
 * Bank under "Bank" with RESULT_OK and closes the screen.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.BankListAdapter;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.resmodel.Bank;
import com.pingan.bank.apps.cejmodule.resmodel.BaseCode;
import com.pingan.bank.apps.cejmodule.util.StorageBaseCodeHelper;

import java.util.ArrayList;
import java.util.List;

public class PABankListActivity extends PABaseActivity {
	private ListView mBankListView;
	private List<Bank> mList;
	
	@Override
	protected void onCreateEqually(Bundle savedInstanceState)
			throws BaseException {
		super.onCreateEqually(savedInstanceState);
		invisbleRightTitle();
		
		setCustomContentView(R.layout.ce_ui_bank_list);
		initViews();
		setValue();
	}
	
	private void initViews(){
		mBankListView = (ListView) findViewById(R.id.bank_listview);
	}
	
	private void setValue(){
		// Only base codes fetched for type 2 are used, and of those only entries whose code type
		// is exactly "BankCode" become banks.
		List<BaseCode> codes = StorageBaseCodeHelper.getListByType(2);
		if(codes != null && !codes.isEmpty()){
			mList = new ArrayList<Bank>();
			for (BaseCode code : codes) {
				if(code.getCode_type().equals("BankCode")){
					Bank bank = new Bank();
					bank.setCode(code.getCode());
					bank.setName(code.getName());
					mList.add(bank);
				}
			}
		}
		
		// mList stays null when no base codes came back. In that case, or when none matched, the
		// list gets no adapter and no click listener, so the screen stays empty and nothing can be
		// returned.
		if(mList != null && !mList.isEmpty()){
			mBankListView.setAdapter(new BankListAdapter(this, mList));
			mBankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// position indexes mList directly, which holds because the adapter was built from
					// this same list.
					Bank bank = mList.get(position);
					Intent intent = new Intent();
					intent.putExtra("Bank", bank);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}
	
	
}
