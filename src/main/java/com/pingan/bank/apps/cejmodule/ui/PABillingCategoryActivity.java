/*
 * Offers the billing categories from a string array resource as a list and returns the tapped one
 * to the caller. The category text comes from the array and the category id is simply the row
 * index.
 */
package com.pingan.bank.apps.cejmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.BillingCategoryAdapter;
import com.pingan.bank.apps.cejmodule.exception.BaseException;

public class PABillingCategoryActivity extends PABaseActivity {
    private ListView mListView;
    String[] mCategoryTxtArr;
    @Override
    protected void onCreateEqually(Bundle savedInstanceState)
            throws BaseException {
        super.onCreateEqually(savedInstanceState);
        invisbleRightTitle();
        setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
        setCustomTitle(getResources().getString(R.string.ce_category_title));
        // The layout and ListView id are shared with the outstanding-accounts list; only the
        // adapter makes this a category list.
        setCustomContentView(R.layout.ce_ui_outstanding_accounts_list);
        initViews();
    }

    private void initViews() {
        mCategoryTxtArr = this.getResources().getStringArray(R.array.ce_billing_category);
        mListView = (ListView)findViewById(R.id.lv_outstanding_account);
        mListView.setAdapter(new BillingCategoryAdapter(this, mCategoryTxtArr));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent= new Intent();
                // The id is the array index, so tapping the third row sends 2. Reordering the
                // array resource therefore changes the ids callers receive.
                intent.putExtra("categoryId", position);
                intent.putExtra("categoryName", mCategoryTxtArr[position]); 
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    
}
