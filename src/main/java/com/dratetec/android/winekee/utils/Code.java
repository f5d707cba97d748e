/*
 * Keeps one shared captcha generator. Each getBitmap call picks four random characters, draws them
 * at random heights and in random dark colours on a light grey 120×48 picture, adds three random
 * lines, and remembers the text so getCode returns it afterwards.
 */
package com.dratetec.android.winekee.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The on-screen captcha: each picture shows a new code of four letters and digits.
 */
public class Code {
	/**
	 * 55 characters, with no 0, 1, I, O, i, l or o.
	 */
	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz".toCharArray();
	private static final int WIDTH = 120, HEIGHT = 48, LENGTH = 4;

	private static Code code;
	private final Random random = new Random();
	private String text;

	public static Code getInstance() {
		// Created on the first call; later calls return the same object, so getCode answers for
		// the picture last made by any caller.
		if (code == null) {
			code = new Code();
		}
		return code;
	}

	/** Makes a new code and returns its picture. */
	public Bitmap getBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		// Replaces the code of the earlier picture; getCode returns null until this has run once.
		text = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(32);
		paint.setFakeBoldText(true);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Characters sit 27 px apart from x = 10 (10, 37, 64, 91) with a baseline from 34 to
			// 41. Colour channels below 150 keep them darker than the background.
			canvas.drawText(String.valueOf(text.charAt(i)), 10 + i * 27, 34 + random.nextInt(8), paint);
		}
		for (int i = 0; i < 3; i++) {
			paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/** The code of the last picture. */
	public String getCode() {
		return text;
	}
}
