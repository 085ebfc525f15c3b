package com.melvitix.common.refresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Sets text, typeface and image for the pull, release and refreshing states of a loading layout.
 */
public interface ILoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);

	/**
	 * Sets the drawable for the loading layout.
	 * 
	 * @param imageDrawable
	 *            - Image to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	public void setLastUpdatedLabel(CharSequence label);
}
