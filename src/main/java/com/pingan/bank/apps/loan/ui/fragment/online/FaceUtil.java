/*
 * Converts between face indices and their text tokens, and renders the tokens in a string as
 * drawables looked up by resource name at run time.
 */
package com.pingan.bank.apps.loan.ui.fragment.online;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情: 第 n 个表情在文字里写作 "[face<n>]" (如 "[face12]"), 图片是 drawable face<n>。
 */
public class FaceUtil {

    private static final Pattern FACE = Pattern.compile("\\[face(\\d+)\\]");

    /** 第 index 个表情 (从 1 起) 的文字写法 */
    public static String getFaceName(int index) {
        return "[face" + index + "]";
    }

    /** 把文字里的表情写法换成表情图片; 没有对应图片的保留原文字 */
    public static SpannableString getExpressionString(Context context, String str) {
        SpannableString spannable = new SpannableString(str);
        Matcher matcher = FACE.matcher(str);
        while (matcher.find()) {
            // getIdentifier returns 0 for a missing drawable, e.g. "[face999]" when no face999
            // exists, so that token stays as text.
            int resId = context.getResources().getIdentifier("face" + matcher.group(1), "drawable",
                    context.getPackageName());
            if (resId != 0) {
                // Example: in "hi[face12]" the span covers offsets 2 to 10, so the image replaces
                // the whole token.
                spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
