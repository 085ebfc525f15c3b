/*
 * Form row whose value can be typed or picked: tapping the spinner button opens a
 * CommonWheelDialog listing the names of the current Type options. The chosen position is
 * remembered and becomes the wheel's starting position next time. The listener receives the
 * option's id and name instead of the dialog's string pair. The arrow shows up while the dialog is
 * open and down after dismiss. Picking does not write into the text field; the listener has to do
 * that if wanted.
 */
package com.melvitix.common.listrow;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.common.R;
import com.melvitix.common.Type;
import com.melvitix.common.dialog.CommonWheelDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 可输入也可下拉选择的列表行：左边标题，中间输入框，右边下拉按钮。
 * 点下拉按钮弹出滚轮对话框，选中后把选项的id和名字交给OnSelectedListener。
 * 属性CommonSpinnerRow：left_text、right_text（输入框初始文字）。
 */
public class CommonSpinnerInputListRow extends LinearLayout {

	private TextView mTxtTitle;
	private EditText mEditText;
	private View mSpinnerButton;
	private ImageView mSpinnerImage;
	private LinearLayout mLLRoot;

	/**
	 * Options shown by the wheel. The list starts empty, so the button does nothing until
	 * setTypeItems supplies options.
	 */
	private List<Type> mTypes = new ArrayList<Type>();
	private CommonWheelDialog.OnSelectedListener mListener;
	/**
	 * Index into mTypes of the last pick. It is reset to 0 whenever the options are replaced.
	 */
	private int mSelected = 0;

	public CommonSpinnerInputListRow(Context context) {
		super(context);
		initView(context);
	}

	public CommonSpinnerInputListRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonSpinnerRow);
		CharSequence title = a.getText(R.styleable.CommonSpinnerRow_left_text);
		if (title != null) {
			mTxtTitle.setText(title);
		}
		CharSequence value = a.getText(R.styleable.CommonSpinnerRow_right_text);
		if (value != null) {
			mEditText.setText(value);
		}
		a.recycle();
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		inflate(context, R.layout.common_spinner_row, this);
		mTxtTitle = (TextView) findViewById(R.id.common_tv_title);
		mEditText = (EditText) findViewById(R.id.common_et_text);
		mSpinnerButton = findViewById(R.id.spinner_button);
		mSpinnerImage = (ImageView) findViewById(R.id.spinner_image);
		mLLRoot = (LinearLayout) findViewById(R.id.common_ll_root);
		mSpinnerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWheel();
			}
		});
	}

	private void showWheel() {
		// The wheel dialog needs a FragmentActivity, so a row created with any other context never
		// opens it.
		if (mTypes.isEmpty() || !(getContext() instanceof FragmentActivity)) {
			return;
		}
		List<String> names = new ArrayList<String>();
		for (Type type : mTypes) {
			names.add(type.getName());
		}
		// Only names go to the dialog. Positions line up with mTypes because the names are added
		// in the same order.
		CommonWheelDialog dialog = new CommonWheelDialog((FragmentActivity) getContext(), names);
		dialog.setCurentItem(mSelected);
		dialog.setOnSelectedListener(new CommonWheelDialog.OnSelectedListener() {
			@Override
			public void onSelected(int position, String id, String value) {
				// The position is remembered even when no listener is set.
				mSelected = position;
				if (mListener != null) {
					// The Type is looked up by position so the listener gets the real id. With
					// [(01,Cash),(02,Card)], position 1 yields id 02 and name Card, whereas the
					// dialog passed Card twice.
					Type type = mTypes.get(position);
					mListener.onSelected(position, type.getId(), type.getName());
				}
			}
		});
		// Dismiss follows both sure and cancel, so the arrow is reset on either path.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				mSpinnerImage.setImageResource(R.drawable.spinner_orange_down);
			}
		});
		// Set before show, so the arrow points up for as long as the dialog is open.
		mSpinnerImage.setImageResource(R.drawable.spinner_orange_up);
		dialog.show();
	}

	/**
	 * 设置下拉选项
	 */
	public void setTypeItems(List<Type> types) {
		// The given list is kept without copying, so later changes to it appear in the next wheel.
		// A null list becomes an empty one.
		mTypes = types == null ? new ArrayList<Type>() : types;
		mSelected = 0;
	}

	public void setOnSelectedListener(CommonWheelDialog.OnSelectedListener listener) {
		this.mListener = listener;
	}

	/**
	 * 显示或隐藏下拉按钮（View.VISIBLE / View.GONE）
	 */
	public void setSpinnerVisibility(int visibility) {
		// Hides or shows only the tap area; the EditText stays editable either way.
		mSpinnerButton.setVisibility(visibility);
	}

	public void setTitleText(String text) {
		mTxtTitle.setText(text);
	}

	public void setValueText(String text) {
		mEditText.setText(text);
	}

	public String getValueText() {
		return mEditText.getText().toString();
	}

	public void setBg(int resid) {
		mLLRoot.setBackgroundResource(resid);
	}

	public EditText getEditText() {
		return mEditText;
	}
}
