/*
 * Footer row for XListView. It wraps an inflated layout, switches the hint text and progress bar
 * by state, and exposes the content's bottom margin as the stretch distance and its height for
 * hiding. The outer layout stays attached; hide and show only change the inner content's height
 * and visibility.
 */
package com.pingan.bank.apps.cejmodule.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bank.pingan.R;

/**
 * XListView 的加载更多尾。调用方通过 operateHint() 改提示文字（如“已加载全部数据”）。
 */
public class XListViewFooter extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	/** 没有更多数据：不再响应加载，提示文字保持调用方设置的内容 */
	public final static int STATE_FINISHED = 3;

	private View mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ce_ui_xlistview_footer, null);
		addView(moreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = (ProgressBar) moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	/**
	 * 提示文字
	 */
	public TextView operateHint() {
		return mHintView;
	}

	public void setState(int state) {
		// The spinner shows only in the loading state, and every other state hides it.
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_READY:
			mHintView.setText(R.string.ce_xlistview_footer_hint_ready);
			break;
		case STATE_LOADING:
			mHintView.setText(R.string.ce_xlistview_footer_hint_loading);
			break;
		case STATE_FINISHED:
			// 调用方一般先把文字设成“已加载全部数据”；若仍是加载中的提示则换成结束提示
			CharSequence current = mHintView.getText();
			// If the hint is empty or still shows the normal, ready or loading text, it is
			// replaced by the finished text; text a caller set, such as a custom end message, is
			// kept.
			if (current == null || current.length() == 0
					|| getResources().getString(R.string.ce_xlistview_footer_hint_normal).contentEquals(current)
					|| getResources().getString(R.string.ce_xlistview_footer_hint_ready).contentEquals(current)
					|| getResources().getString(R.string.ce_xlistview_footer_hint_loading).contentEquals(current)) {
				mHintView.setText(R.string.ce_finish_load_data);
			}
			break;
		// STATE_NORMAL and any unknown state value both show the normal hint.
		default:
			mHintView.setText(R.string.ce_xlistview_footer_hint_normal);
			break;
		}
	}

	public void setBottomMargin(int height) {
		// Negative heights are ignored, which keeps the Scroller and drags from pushing the margin
		// below 0.
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/** 收起：内容高度为 0 */
	public void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
		// Both height 0 and GONE are set to collapse the content; show restores wrap-content and
		// VISIBLE.
		mContentView.setVisibility(View.GONE);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.VISIBLE);
	}
}
