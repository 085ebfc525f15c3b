/*
 * Shows a string list on a full-screen wheel with cancel and confirm buttons. Both constructors
 * fill mItems, then initView sets the adapter, opens at item 0 and tracks the wheel position as it
 * changes. By default both buttons dismiss, and confirm first reports the position to the
 * OnSelectedListener when it differs from the starting selection.
 */
package com.pingan.bank.apps.loan.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bank.pingan.R;
import com.melvitix.common.wheelview.ArrayWheelAdapter;
import com.melvitix.common.wheelview.OnWheelChangedListener;
import com.melvitix.common.wheelview.WheelView;

import java.util.List;

public class PickWheelDialog extends Dialog {
    protected ListView mListView;
    protected String[] mItems;
    private int curentItem = 0;
    ArrayWheelAdapter<String> mAdapter;
    private OnSelectedListener listener;
    private WheelView mWheelView;
    private Button confirmBtn, cancelBtn;

    /**
     * Starting position for the confirm check; -1 until setCurentItem sets it.
     */
    private int startselected = -1;

    public PickWheelDialog(Context context, String[] mItems) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.c2c_pickwheel_dialog);
        this.mItems = mItems;
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        initView();
    }

    public PickWheelDialog(Context context, List<String> items) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.c2c_pickwheel_dialog);
        // The array is sized to the list, so toArray fills it and returns it.
        String[] strings = new String[items.size()];// 定义数组
        mItems = items.toArray(strings);

        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        initView();
    }


    private void initView() {
        mWheelView = (WheelView) findViewById(R.id.wheelView);

        mAdapter = new ArrayWheelAdapter<String>(getContext(), mItems);
        mAdapter.setItemResource(R.layout.c2c_pickwheel_wheel_item);
        mAdapter.setItemTextResource(R.id.text);
        mAdapter.setEmptyItemResource(R.layout.c2c_pickwheel_wheel_item);
        mWheelView.setViewAdapter(mAdapter);
        // curentItem is 0 at this point, so the wheel opens on the first item until setCurentItem
        // moves it.
        mWheelView.setCurrentItem(curentItem, false);
        mWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curentItem = newValue;
            }
        });

        cancelBtn = (Button) findViewById(R.id.common_btn_left);
        confirmBtn = (Button) findViewById(R.id.common_btn_right);
        confirmBtn.setOnClickListener(mDefaultDismiss);
        cancelBtn.setOnClickListener(mDefaultDismiss);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurentItem() {
        return curentItem;
    }

    /**
     * Sets both current and starting positions, so confirming without moving the wheel reports
     * nothing.
     */
    public void setCurentItem(int curentItem) {
        this.curentItem = curentItem;
        this.startselected = curentItem;
        mWheelView.setCurrentItem(curentItem, false);
    }

    /**
     * A replacement listener drops the default handler, so that button neither dismisses nor
     * reports a selection unless the new one does.
     */
    public PickWheelDialog setBtnCancelListener(View.OnClickListener clickListener) {
        cancelBtn.setOnClickListener(clickListener);
        return this;
    }

    public PickWheelDialog setBtnOkListener(View.OnClickListener clickListener) {
        confirmBtn.setOnClickListener(clickListener);
        return this;
    }

    public interface OnSelectedListener {
        void onSelected(int position);
    }

    private View.OnClickListener mDefaultDismiss = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cancel only dismisses. Start at 2, move to 5 and confirm: onSelected(5) runs before
            // dismissing; leave it at 2 and only the dismiss happens.
            if (v.getId() == R.id.common_btn_right) {
                if (startselected != mWheelView.getCurrentItem())
                    listener.onSelected(mWheelView.getCurrentItem());
            }
            dismiss();
        }
    };

}
