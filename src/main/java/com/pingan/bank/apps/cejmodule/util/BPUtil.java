/*
 * Singleton that draws a 120×48 picture holding four random characters in random dark colours,
 * crossed by three random lines. It remembers those characters so that getCode can check what the
 * user typed. Each createBitmap call replaces the stored code, so getCode refers to the most
 * recently created picture. Because the instance is shared, every caller sees the same latest
 * code.
 */
package com.pingan.bank.apps.cejmodule.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 本地图形验证码：createBitmap生成新的4位验证码图片，getCode取它的文字。
 */
public class BPUtil {

	/**
	 * The alphabet contains no 0, 1, I, O, i, l or o.
	 */
	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz"
			.toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 120, HEIGHT = 48;
	private static final int FONT_SIZE = 30;
	private static final int LINE_COUNT = 3;

	private static BPUtil sInstance;

	private final Random random = new Random();
	private String code;

	private BPUtil() {
	}

	public static synchronized BPUtil getInstance() {
		if (sInstance == null) {
			sInstance = new BPUtil();
		}
		return sInstance;
	}

	public Bitmap createBitmap() {
		code = createCode();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		paint.setFakeBoldText(true);
		// The width is split into five 24 px steps for four characters. Character i starts at x =
		// 12 + 24·i, plus 0 to 11 px of jitter, so the first lands between 12 and 23.
		int step = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			int x = step / 2 + i * step + random.nextInt(step / 2);
			// The baseline is 24 + 10 = 34, shifted by -3 to +2 px.
			int y = HEIGHT / 2 + FONT_SIZE / 3 + random.nextInt(6) - 3;
			canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
		}

		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
					random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/**
	 * 最近一次createBitmap生成的验证码；还没生成过时为null。
	 */
	public String getCode() {
		return code;
	}

	private String createCode() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return sb.toString();
	}

	private int randomColor() {
		// Keeping every channel below 160 keeps the colours dark against the light grey
		// background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
