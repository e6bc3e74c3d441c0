/*
 * Draws a square placeholder avatar: a solid background with one white line of text centred in it.
 */
package net.norlanex.negotiation.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 图片工具
 */
public class ImageUtils {

	/** 生成图片的边长（像素） */
	private static final int SIZE = 150;

	/**
	 * 没有头像时用文字（名字的首字）生成头像：底色为color，文字白色居中
	 */
	public static Bitmap StringToBitmap(String text, int color) {
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(SIZE / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Ascent is negative and descent positive, so subtracting their average from the midpoint
		// centres the glyph box; the text size is 75 on the 150-pixel square.
		float baseline = SIZE / 2 - (metrics.ascent + metrics.descent) / 2;
		canvas.drawText(text, SIZE / 2, baseline, paint);
		return bitmap;
	}
}
