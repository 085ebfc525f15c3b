// Stand-in for the Umeng social SDK 3.x (com.umeng.socialize), which can't be had here.
package com.umeng.socialize.controller.utils;

import android.content.Context;
import android.widget.Toast;

/** A plain short toast. */
public class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
