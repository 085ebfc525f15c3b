/*
 * Shows the banks kept among the stored base codes of type 2, taking only entries whose code_type
 * is "BankCode". Tapping a row returns that Bank to the caller under the "Bank" extra with
 * RESULT_OK and closes the screen.
 */
package com.pingan.bank.apps.cejmodule.shangquan.ui;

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
import java.util.Iterator;
import java.util.List;

public class PABankListActivity extends PABaseActivity {

	private ListView mBankListView;
	private List<Bank> mList;

	@Override
	protected void onCreateEqually(Bundle savedInstanceState) throws BaseException{
		super.onCreateEqually(savedInstanceState);
		/*
		 * hide right action
		 */
		invisbleRightTitle();

		// The layout must be set before initViews looks up the list view, and setValue needs that
		// view.
		setCustomContentView(R.layout.ce_ui_bank_list);
		initViews();

		setValue();
	}

	private void initViews() {
		mBankListView = (ListView) findViewById(R.id.bank_listview);
	}

	private void setValue() {
		List<BaseCode> baseCodes = StorageBaseCodeHelper
				.getListByType(2);

		// With no stored codes, mList stays null, so the list gets neither an adapter nor a click
		// listener.
		if (baseCodes != null && !baseCodes.isEmpty()) {
			mList = new ArrayList<Bank>();
			for (Iterator<BaseCode> iterator = baseCodes.iterator(); iterator
					.hasNext();) {
				BaseCode baseCodeTmp = (BaseCode) iterator.next();
				// equals is called on getCode_type(), so an entry with a null type throws
				// NullPointerException.
				if (baseCodeTmp.getCode_type().equals("BankCode")) {
					Bank bank =new Bank();
					
					bank.setCode(baseCodeTmp.getCode());
					
					bank.setName(baseCodeTmp.getName());
					mList.add(bank);
				}
			}
		}
		
		
		if (mList != null && !mList.isEmpty()) {
			mBankListView.setAdapter(new BankListAdapter(this, mList));
			mBankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The adapter is built from mList, so the row position indexes mList directly.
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
