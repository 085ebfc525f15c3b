/*
 * A vertical, centred layout that inflates a label and a symbol TextView and shows either the text
 * given in the layout attributes or a default loading string. While its window is visible, a
 * Handler rewrites the symbol as one, two or three dots every 300 ms, and each message queues the
 * next one with a higher counter. Any other window visibility removes the queued message, which
 * ends that chain. The public setters send text to the label, and size and colour to both views.
 */
package com.melvitix.common.textview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.common.R;
import com.melvitix.common.utils.CommonUIUtils;

/**
 * 加载时的动画效果
 */
public class CommonLoadingAnim extends LinearLayout {

	private static final int MSG_WHAT_LOADING_SYMBOL = 1;

	private static final int LOADING_SYMBOL_DELAY = 300;

	private Context mContext;

	private TextView mLoadingText;

	private TextView mLoadingSymbol;

	private String mDefineTxt;

	public CommonLoadingAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		mContext = context.getApplicationContext();
		// Text read from the layout attributes; when it is null or empty, initView falls back to
		// the default string.
		mDefineTxt = CommonUIUtils.getTextFromAttrs(context, attrs);
		initView();
	}

	private void initView() {
		inflate(mContext, R.layout.common_loading_anim, this);
		mLoadingText = (TextView) this.findViewById(R.id.common_loading_text);
		mLoadingSymbol = (TextView) this.findViewById(R.id.common_loading_symbol);

		if (TextUtils.isEmpty(mDefineTxt)) {
			mLoadingText.setText(R.string.common_loading);
		} else {
			mLoadingText.setText(mDefineTxt);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_WHAT_LOADING_SYMBOL:
				// arg1 counts ticks, and modulo 3 gives 0 to 2 extra dots, so arg1 values 0, 1, 2,
				// 3 show ".", "..", "...", "." again.
				int num = msg.arg1 % 3;
				StringBuilder symbol = new StringBuilder();
				symbol.append(".");
				for (int i = 0; i < num; i++) {
					symbol.append(".");
				}
				mLoadingSymbol.setText(symbol);

				// Re-queueing from inside the handler keeps the cycle running until removeMessages
				// cancels the pending tick.
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_WHAT_LOADING_SYMBOL,
								msg.arg1 + 1, 0), LOADING_SYMBOL_DELAY);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			// Each time the window becomes visible, counting restarts at 0 with an immediate first
			// tick.
			mHandler.sendMessage(mHandler.obtainMessage(
					MSG_WHAT_LOADING_SYMBOL, 0, 0));
		} else {
			mHandler.removeMessages(MSG_WHAT_LOADING_SYMBOL);
		}
	}

	/** 对外提供的接口 */
	public void setText(int textId) {
		mLoadingText.setText(textId);
	}

	public void setText(CharSequence txt) {
		mLoadingText.setText(txt);
	}

	public void setTextSize(int unit, float textSize) {
		// Size and colour go to both views so the dots always match the label.
		mLoadingText.setTextSize(unit, textSize);
		mLoadingSymbol.setTextSize(unit, textSize);
	}

	public void setTextColor(int textColor) {
		mLoadingText.setTextColor(textColor);
		mLoadingSymbol.setTextColor(textColor);
	}
}
