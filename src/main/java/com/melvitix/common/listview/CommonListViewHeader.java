/*
 * Shows and hides this header with slide animations when a handle image is tapped, and lets the
 * user drag that handle sideways, storing its position through SharedPrefUtils under the key rawX.
 * On the first drawable-state change, createUpBar adds a HeaderBar holding the handle to this
 * view's parent, restores the saved position and routes the handle's touches through a
 * GestureDetector with this class as listener. Taps pick inAnim or outAnim by visibility, drags
 * move the bar, and the release is clamped and saved. With nothing saved, the end of either handle
 * animation moves the bar once to its widest allowed position.
 */
package com.melvitix.common.listview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvitix.common.R;
import com.melvitix.common.utils.SharedPrefUtils;
import com.melvitix.net.core.Debug;

public class CommonListViewHeader extends RelativeLayout implements
		GestureDetector.OnGestureListener {

	private GestureDetector detector;
	private HeaderBar headerBar;
	private ImageView imageBar;
	/**
	 * Overshoot distance in pixels for the handle's bounce, read from common_dimen_20dp after
	 * inflation.
	 */
	private int topMargin;
	private SharedPrefUtils spu;
	/**
	 * Last stored horizontal position of the handle; 0 means none is stored, which is the only
	 * case where firstMove acts.
	 */
	private int rawX;

	public CommonListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		topMargin = 0;
		rawX = 0;
		initView(context);
	}

	public CommonListViewHeader(Context context) {
		super(context, null);
		topMargin = 0;
		rawX = 0;
		initView(context);
	}

	private void initView(Context context) {
		inflate(context, R.layout.common_listview_header, this);
		topMargin = context.getResources().getDimensionPixelSize(
				R.dimen.common_dimen_20dp);

	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Runs on every state change, but createUpBar builds the bar only once because of its null
		// check on headerBar.
		createUpBar();
	}

	@SuppressLint("NewApi")
	public void createUpBar() {
		if (headerBar == null) {
			spu = new SharedPrefUtils(getContext(), "header_position");
			headerBar = new HeaderBar(getContext());
			imageBar = (ImageView) headerBar.findViewById(R.id.image);
			imageBar.setImageResource(R.drawable.header_down);
			// The parent must already be set and accept FrameLayout.LayoutParams, since the bar is
			// added beside this header, not inside it.
			ViewGroup view = (ViewGroup) getParent();
			view.addView(headerBar, new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			detector = new GestureDetector(getContext(), this);
			rawX = spu.getInt("rawX", 0);
			// Negated like every scrollTo call here, so a saved 300 becomes scrollTo(-300).
			headerBar.scrollTo(-rawX);
			imageBar.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean ret = detector.onTouchEvent(event);
					// GestureDetector returns true for a tap via onSingleTapUp, so this branch
					// handles only unclaimed ups, such as the end of a drag.
					if (!ret) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_UP) {
							Debug.out("test", "ACTION_UP");
							int width = getContext().getResources()
									.getDisplayMetrics().widthPixels;
							// Example: a 1080-pixel screen and a 120-pixel handle give maxWidth
							// 960; a release at 1000 stores 960 and snaps the bar there, while a
							// release at 500 just stores 500.
							int maxWidth = width - imageBar.getWidth();
							// This updates the field, so firstMove sees the released position.
							rawX = (int) event.getRawX();
							if (rawX > maxWidth) {
								spu.putInt("rawX", maxWidth);
								headerBar.scrollTo(-maxWidth);
								rawX = maxWidth;
							} else {
								spu.putInt("rawX", rawX);
							}
						}
					}
					return true;
				}

			});

		}
	}

	@SuppressLint("NewApi")
	public void inAnim() {
		if (getVisibility() != View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_top_in);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(View.VISIBLE);
					imageBar.setImageResource(R.drawable.header_up);
				}

			});
			startAnimation(animation);
			try {
				ObjectAnimator anim1 = ObjectAnimator.ofFloat(imageBar,
						"translationY", -100, topMargin, 0);
				anim1.setDuration(1000).start();
				anim1.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						firstMove();
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("NewApi")
	public void outAnim() {
		if (getVisibility() != View.GONE) {
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_top_out);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(View.GONE);
					imageBar.setImageResource(R.drawable.header_down);
				}

			});
			startAnimation(animation);
			try {
				ObjectAnimator anim1 = ObjectAnimator.ofFloat(imageBar,
						"translationY", 0, -topMargin - 100, -100);
				anim1.setDuration(1000).start();
				anim1.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						firstMove();
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void firstMove() {
		// After the first run rawX is nonzero, so later animations leave the bar where the user
		// put it.
		if (rawX == 0) {
			int width = getContext().getResources().getDisplayMetrics().widthPixels;
			int maxWidth = width - imageBar.getWidth();
			Debug.out("test", "####maxWidth = " + maxWidth
					+ " #####ImageViewWidth = " + imageBar.getWidth());
			headerBar.startAnim(maxWidth);
			spu.putInt("rawX", maxWidth);
			rawX = maxWidth;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// This local shadows the field, so dragging moves the bar without changing the stored
		// position; only the release updates it.
		int rawX = (int) e2.getRawX();
		Debug.out("test", "ScrollX = " + headerBar.getScrollX() + " rawX = "
				+ rawX);
		headerBar.scrollTo(-rawX);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A visible header slides out and any other state slides in; returning true marks the tap
		// handled.
		if (getVisibility() == View.VISIBLE) {
			outAnim();
		} else {
			inAnim();
		}
		return true;
	}

}
