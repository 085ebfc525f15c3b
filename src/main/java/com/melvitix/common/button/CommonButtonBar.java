/*
 * A horizontal bar inflated from a layout that holds cancel, sure and other buttons, plus a root
 * view whose background can be changed. Callers set each button's text, enabled state, visibility
 * and click listener through pass-through setters. The bar shows and hides itself with animations.
 * inAnim fades in over 100 ms while a slide-in from the bottom plays, making the bar visible as it
 * starts. outAnim plays a slide-out and sets the bar GONE when it ends, and the variants taking a
 * MyAnimationListener report that end.
 */
package com.melvitix.common.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melvitix.common.R;

public class CommonButtonBar extends LinearLayout {

	private Button mCancel;
	private Button mSure;
	private Button mOther;

	private View root_view;

	public CommonButtonBar(Context context) {
		super(context, null);
		initView(context);
	}

	public CommonButtonBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Inflation must come first, because the four lookups below search the views it attaches
		// to this bar, and every setter uses those fields.
		inflate(context, R.layout.common_button_bar, this);

		root_view = findViewById(R.id.root_view);
		mCancel = (Button) findViewById(R.id.common_btn_cancel);
		mSure = (Button) findViewById(R.id.common_btn_sure);
		mOther = (Button) findViewById(R.id.common_btn_other);
	}

	public void setCancelEnabled(boolean e) {
		mCancel.setEnabled(e);
	}

	public void setSureEnabled(boolean e) {
		mSure.setEnabled(e);
	}

	public void setOtherlEnabled(boolean e) {
		mOther.setEnabled(e);
	}

	public void setCancelVisibility(int visibility) {
		mCancel.setVisibility(visibility);
	}

	public void setCancelText(String txt) {
		mCancel.setText(txt);
	}

	public void setSureText(String txt) {
		mSure.setText(txt);
	}

	public void setSureVisibility(int visibility) {
		mSure.setVisibility(visibility);
	}

	public void setOtherText(String txt) {
		mOther.setText(txt);
	}

	public void setOtherVisibility(int visibility) {
		mOther.setVisibility(visibility);
	}

	public void setOnCancelClickListener(View.OnClickListener listener) {
		mCancel.setOnClickListener(listener);
	}

	public void setOnSureClickListener(View.OnClickListener listener) {
		mSure.setOnClickListener(listener);
	}

	public void setOnOtherClickListener(View.OnClickListener listener) {
		mOther.setOnClickListener(listener);
	}

	public void inAnim() {
		// Passing true makes both animations share the set's interpolator; they run together, so
		// the fade lasts 100 ms while the slide keeps the duration from its resource.
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation anim1 = new AlphaAnimation(0f, 1f);
		anim1.setDuration(100l);
		// The listener sits on the fade alone, which is enough here because only its start is
		// used.
		anim1.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {

			}
		});
		animationSet.addAnimation(anim1);
		Animation anim2 = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
		animationSet.addAnimation(anim2);
		startAnimation(animationSet);
	}

	public void inAnim(final MyAnimationListener listener) {
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation anim1 = new AlphaAnimation(0f, 1f);
		anim1.setDuration(100l);
		// Here the listener is on the whole set, so onAnimationEnd fires once after both the fade
		// and the slide finish; a null listener is skipped.
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				if (listener != null)
					listener.onAnimationEnd();
			}
		});
		animationSet.addAnimation(anim1);
		Animation anim2 = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
		animationSet.addAnimation(anim2);
		startAnimation(animationSet);
	}

	public void outAnim() {
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Hiding only at the end keeps the bar on screen while it slides out; GONE then
				// frees its layout space.
				setVisibility(View.GONE);
			}
		});
		startAnimation(animation);
	}

	public void outAnim(final MyAnimationListener listener) {
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Visibility changes before the callback, so the listener already sees the bar as
				// GONE.
				setVisibility(View.GONE);
				if (listener != null)
					listener.onAnimationEnd();
			}
		});
		startAnimation(animation);
	}

	public void setBg(int color) {
		root_view.setBackgroundColor(color);
	}

	/**
	 * Callback for the listener variants of inAnim and outAnim, called when their animation ends.
	 */
	public interface MyAnimationListener {
		public void onAnimationEnd();
	}
}
