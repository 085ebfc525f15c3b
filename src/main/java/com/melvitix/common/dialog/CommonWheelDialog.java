/*
 * Dialog anchored to the bottom at full width that shows a list of strings on a WheelView,
 * starting at the first item. Sure reports the current wheel position and its string to
 * OnSelectedListener and then dismisses; cancel only dismisses. The adapter gets an array copied
 * at construction, while sure reads mItems again. Positions therefore match only if the list keeps
 * its order in between.
 */
package com.melvitix.common.dialog;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.melvitix.common.R;
import com.melvitix.common.wheelview.ArrayWheelAdapter;
import com.melvitix.common.wheelview.WheelView;

import java.util.List;

/**
 * 描述：底部滚轮选择对话框。点确定时把选中的位置和文字交给OnSelectedListener并关闭，点取消只关闭。
 */
public class CommonWheelDialog extends Dialog {

	private List<String> mItems;
	private WheelView mWheelView;
	private OnSelectedListener mListener;

	public CommonWheelDialog(FragmentActivity activity, List<String> items) {
		super(activity, R.style.CommonDialog);
		this.mItems = items;
		setContentView(R.layout.common_wheel_dialog);
		Window window = getWindow();
		if (window != null) {
			// Anchors the dialog to the bottom edge and stretches it to the full width; the height
			// follows the content.
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		initView();
	}

	private void initView() {
		mWheelView = (WheelView) findViewById(R.id.wheelView);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(),
				mItems.toArray(new String[mItems.size()]));
		adapter.setItemResource(R.layout.common_item_wheel);
		adapter.setItemTextResource(R.id.text);
		mWheelView.setViewAdapter(adapter);
		mWheelView.setCurrentItem(0);

		Button sure = (Button) findViewById(R.id.common_btn_sure);
		Button cancel = (Button) findViewById(R.id.common_btn_cancel);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = mWheelView.getCurrentItem();
				// The range check covers an empty list, or a position that setCurentItem put out
				// of range. The dialog closes either way.
				if (mListener != null && position >= 0 && position < mItems.size()) {
					String value = mItems.get(position);
					// id and value both receive the same string here. A caller that needs a
					// separate id maps the position itself, as CommonSpinnerInputListRow does with
					// its Type list.
					mListener.onSelected(position, value, value);
				}
				dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 设置当前选中项（方法名沿用调用方的拼写）
	 */
	public void setCurentItem(int position) {
		mWheelView.setCurrentItem(position);
	}

	public void setOnSelectedListener(OnSelectedListener listener) {
		this.mListener = listener;
	}

	/**
	 * 选中回调：position为位置，id为选项值，value为显示文字（字符串列表时两者相同）
	 */
	public interface OnSelectedListener {
		void onSelected(int position, String id, String value);
	}
}
