/*
 * Holds the full text it is given but shows at most a set number of characters, followed by "...".
 * getText returns the full text, so callers read back exactly what they set whatever is shown. The
 * limit comes from the first LimitTextView attribute, defaulting to the length of the text held
 * when construction ends.
 */
package net.norlanex.negotiation.view;

import a_vcard.android.util.Log;

import net.norlanex.negotiation.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.TextView;

public class LimitTextView extends TextView {
	private boolean setReal;
	private String realText;// 真实的文本
	private int limitlenght;// 限制的长度
	private String showText;// 显示的文本

	public LimitTextView(android.content.Context context,
			android.util.AttributeSet attrs) {
		super(context, attrs);
		final TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
				R.styleable.LimitTextView);

		// Index 0 is the first attribute of the LimitTextView styleable.
		limitlenght = styledAttrs.getInt(0, getText().length());
		styledAttrs.recycle();
	}


	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	@ViewDebug.CapturedViewProperty
	public CharSequence getText() {
		return getRealText();
	}

	/**
	 * With a limit of 5, "abcdefgh" is shown as "abcde..." while getText still returns "abcdefgh";
	 * text no longer than the limit is shown unchanged. The text must be non-null since toString
	 * is called on it.
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		setRealText(text.toString());
		if (getRealText().length() > limitlenght) {

			String showText = getRealText().substring(0, limitlenght) + "...";
			Log.e("my", "length1:" + showText);
			super.setText(showText, type);
		} else {
			Log.e("my", "length2:" + text.toString());
			super.setText(text.toString(), type);
		}
	}

	public String getRealText() {
		return realText;
	}

	public void setRealText(String realText) {
		this.realText = realText;
	}

}
