/*
 * Shows the dd_fragment_empty layout and adds no data loading, listeners or action bar setup of
 * its own.
 */
package com.pingan.bank.apps.loan.ui.fragment;

import com.bank.pingan.R;
import com.melvitix.common.fragment.BaseFragment;

public class EmptyFragment extends BaseFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.dd_fragment_empty;
    }

    @Override
    public void initView() {
        super.initView();
    }


}
