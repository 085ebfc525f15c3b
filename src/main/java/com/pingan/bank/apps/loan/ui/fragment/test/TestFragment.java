/*
 * Test screen as a fragment: reads a serializable Dispatch under "object" and a nested bundle
 * under "bundle" from its arguments, then toasts whether that dispatch reports being an activity.
 * Both the arguments and that object are dereferenced, so they must be present.
 */
package com.pingan.bank.apps.loan.ui.fragment.test;

import android.os.Bundle;
import android.widget.Toast;

import com.bank.pingan.R;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.utils.CommonToastUtils;
import com.pingan.bank.apps.loan.entity.Dispatch;

public class TestFragment extends BaseFragment {
    @Override
    public int getLayoutResId() {
        return R.layout.dd_fragment_test;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // Read as serializable, while the activity reads the same key as a parcelable.
        Dispatch dispatch = (Dispatch) bundle.getSerializable("object");
        Bundle args = bundle.getBundle("bundle");

        CommonToastUtils.showToastInCenter(getActivity(), "我是Fragment, dispatch isActivity() = " + dispatch.isActivity(), Toast.LENGTH_SHORT);
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void setActionBar() {
        super.setActionBar();
    }
}
