/*
 * Sets up the statements screen and chooses its labels from an int entry type passed in the intent
 * under STATEMENTS, defaulting to the supplier type. For the customer type it relabels two text
 * views and hides two others.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.constant.MyBusinessType;
import com.pingan.bank.apps.cejmodule.exception.BaseException;

public class PAStatementsActivity extends PABaseActivity {
    
    public static final String STATEMENTS = "statements";
    /**
     * Keeps the supplier type unless the intent carries a STATEMENTS extra.
     */
    private int type = MyBusinessType.GONGYINGSHANG.getValue();

    @Override
    protected void onCreateEqually(Bundle savedInstanceState) throws BaseException {
	super.onCreateEqually(savedInstanceState);
	invisbleRightTitle();
    setLeftTitleIcon(R.drawable.ce_pa_navigation_back);
    setCustomContentView(R.layout.ce_ui_statements);
    setCustomTitle(getString(R.string.ce_statements_title));
    enterType();
    }

    /**
    * @Title: enterType()
    * @Description: 决定入口类型
    * @return void    返回类型
    */
    private void enterType(){
	// Checking getSerializableExtra tells whether the extra is present at all, since getIntExtra
	// alone would return the default either way.
	if(getIntent().getSerializableExtra(STATEMENTS) != null)
    {
        type = getIntent().getIntExtra(STATEMENTS, MyBusinessType.GONGYINGSHANG.getValue());
        
        // Only the customer type changes the layout; any other value keeps its default labels.
        if(type == MyBusinessType.KEHU.getValue()){
            TextView tv_statements_fortune = (TextView) findViewById(R.id.tv_statements_fortune);
            TextView tv_statements_weichuli = (TextView) findViewById(R.id.tv_statements_weichuli);
            tv_statements_fortune.setText(getString(R.string.ce_kehu_statements_jujue));
            tv_statements_weichuli.setText(getString(R.string.ce_kehu_statements_bangding));
            findViewById(R.id.tv_statements_jujue).setVisibility(View.GONE);
            findViewById(R.id.tv_statements_bangding).setVisibility(View.GONE);
        }

    }
    }
}
