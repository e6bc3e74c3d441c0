/*
 * Works out the crop frame each time the size changes, and draws around it. onSizeChanged fixes
 * the four clip values. onDraw masks everything else and calls the listener, and the getters let
 * the crop screen read the same rectangle. setCustomTopBarHeight must be called before layout,
 * because the values are recomputed only on a size change.
 */
package net.norlanex.negotiation.scancard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 裁剪名片的取景框：盖在图片上，框外半透明变暗，框是白边。框的宽高比由构造时给出（宽/高），
 * 框在标题栏下面的区域里居中；第一次画完后告诉监听者框的位置和大小（都以本 View 的左上角为原点）。
 */
public class ClipView extends View {
	/** 框离左右两边各留宽度的 1/20 */
	private static final int MARGIN_DIVISOR = 20;
	/**
	 * In pixels. The stroke is centred on the frame edge, so half of it lies over the mask.
	 */
	private static final int BORDER_WIDTH = 3;

	private final double ratio;
	private int customTopBarHeight;
	private int clipLeftMargin;
	private int clipTopMargin;
	private int clipWidth;
	private int clipHeight;
	private final Paint maskPaint = new Paint();
	private final Paint borderPaint = new Paint();
	private OnDrawListenerComplete listenerComplete;

	public ClipView(Context context, double ratio) {
		super(context);
		this.ratio = ratio;
		// An alpha of 0xaa is 170 of 255, so the mask is about two-thirds opaque black.
		maskPaint.setColor(0xaa000000);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(BORDER_WIDTH);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int margin = w / MARGIN_DIVISOR;
		int areaHeight = h - customTopBarHeight;
		clipWidth = w - 2 * margin;
		// Example: w=1080 gives a margin of 54 and clipWidth 972. With ratio 4/3 the height is
		// 729.
		clipHeight = (int) (clipWidth / ratio);
		// 竖着的框太高时按高度来定
		if (clipHeight > areaHeight - 2 * margin) {
			// Example: ratio 3/4, w=1080 and an area of 1200. The height 1296 exceeds
			// 1200-108=1092, so the height becomes 1092 and the width becomes 819.
			clipHeight = areaHeight - 2 * margin;
			clipWidth = (int) (clipHeight * ratio);
		}
		clipLeftMargin = (w - clipWidth) / 2;
		// The frame is centred in the area below the top bar, not in the whole view. So a taller
		// bar pushes the frame down by half its height.
		clipTopMargin = customTopBarHeight + (areaHeight - clipHeight) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int right = clipLeftMargin + clipWidth;
		int bottom = clipTopMargin + clipHeight;
		// 框外四块变暗（标题栏不盖）
		canvas.drawRect(0, customTopBarHeight, width, clipTopMargin, maskPaint);
		canvas.drawRect(0, clipTopMargin, clipLeftMargin, bottom, maskPaint);
		canvas.drawRect(right, clipTopMargin, width, bottom, maskPaint);
		canvas.drawRect(0, bottom, width, height, maskPaint);
		// The border is drawn last, so it lies over the edges of the four mask strips.
		canvas.drawRect(clipLeftMargin, clipTopMargin, right, bottom, borderPaint);
		// This runs after every draw, not just the first, so the listener must tolerate repeated
		// calls; removeOnDrawCompleteListener stops them.
		if (listenerComplete != null) {
			listenerComplete.onDrawCompelete();
		}
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipLeftMargin() {
		return clipLeftMargin;
	}

	public int getClipTopMargin() {
		return clipTopMargin;
	}

	public void setCustomTopBarHeight(int height) {
		// Read only in onSizeChanged, so a change made after layout takes effect at the next size
		// change.
		customTopBarHeight = height;
	}

	public int getCustomTopBarHeight() {
		return customTopBarHeight;
	}

	public void addOnDrawCompleteListener(OnDrawListenerComplete listener) {
		listenerComplete = listener;
	}

	public void removeOnDrawCompleteListener() {
		listenerComplete = null;
	}

	/** 框第一次画好（位置大小已定）时调用 */
	public interface OnDrawListenerComplete {
		public void onDrawCompelete();
	}
}
