/*
 * Shows a two-item service menu whose labels come from the ce_bianmin_menu string array and whose
 * icons come from mShangquanIcon. Tapping the first item opens PADaikuanJsuanqiActivity and
 * tapping the second opens PATouziJsuanqiActivity, both with the same transition animation; any
 * other position is ignored.
 */
package com.pingan.bank.apps.cejmodule.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bank.pingan.R;
import com.pingan.bank.apps.cejmodule.PABaseActivity;
import com.pingan.bank.apps.cejmodule.adapter.BianMinFuWuAdapter;
import com.pingan.bank.apps.cejmodule.exception.BaseException;

/**
 * 便民服务Activity
 * 
 * 
 */
public class PABianMinFuWuActivity extends PABaseActivity implements
        AdapterView.OnItemClickListener {

    private ListView mListView;

    private String[] mShangquanArr;
    /**
     * Two icons, handed to the adapter together with the label array, one for each of the two
     * positions the click handler acts on.
     */
    private int[] mShangquanIcon = new int[] { R.drawable.ce_pa_myrewards_ic_query,
            R.drawable.ce_pa_myrewards_ic_rules,
    };

    @Override
    protected void onCreateEqually(Bundle savedInstanceState)
            throws BaseException {
        super.onCreateEqually(savedInstanceState);
        invisbleRightTitle();
        setCustomTitle("便民服务");
        setCustomContentView(R.layout.ce_ui_wode_jifen);
        initViews();

        // Passes a fixed code to recordToLog once the views are built.
        recordToLog("090000");
    }

    private void initViews() {

        mListView = (ListView) findViewById(R.id.shangquan_list);
        mShangquanArr = getResources().getStringArray(R.array.ce_bianmin_menu);
        mListView.setAdapter(new BianMinFuWuAdapter(this, mShangquanArr,
                mShangquanIcon));
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // 根据被点击项数据源的position来设置跳转到那个页面
        switch (position) {
        // The position is the row index in the list, which has no header, so adding a menu entry
        // needs a label, an icon and a case here.
        case 0: {
            Intent intent = new Intent(PABianMinFuWuActivity.this,
                PADaikuanJsuanqiActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            break;
        }
        case 1: {
            Intent intent = new Intent(PABianMinFuWuActivity.this,
                PATouziJsuanqiActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.ce_anim_activity_out, R.anim.ce_anim_activity_in);
            break;
        }
        // Positions past 1 do nothing.
        default:
            break;
        }

    }
}
