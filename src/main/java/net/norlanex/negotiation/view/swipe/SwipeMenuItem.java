package net.norlanex.negotiation.view.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: width in px, an optional title (size in sp) and icon, and a
 * background resource (a colour or a drawable).
 */
public class SwipeMenuItem {

	private final Context mContext;
	private int mWidth;
	private String mTitle;
	private int mTitleColor;
	private int mTitleSize;
	private int mBackground;
	private Drawable mIcon;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleColor(int color) {
		mTitleColor = color;
	}

	public void setTitleSize(int size) {
		mTitleSize = size;
	}

	public void setBackground(int resId) {
		mBackground = resId;
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
	}

	int getWidth() {
		return mWidth;
	}

	String getTitle() {
		return mTitle;
	}

	int getTitleColor() {
		return mTitleColor;
	}

	int getTitleSize() {
		return mTitleSize;
	}

	Drawable getBackground() {
		return mBackground == 0 ? null : mContext.getResources().getDrawable(mBackground);
	}

	Drawable getIcon() {
		return mIcon;
	}
}
