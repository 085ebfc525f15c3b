/*
 * Converts dp to pixels using the screen density.
 */
package com.pingan.bank.apps.cejmodule.util;

import android.content.Context;

/**
 * 像素换算
 */
public final class PixelUtil {

	private PixelUtil() {
	}

	public static int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.5 gives 15
		// px, and 1 dp gives 2.
		return (int) (dp * density + 0.5f);
	}
}
