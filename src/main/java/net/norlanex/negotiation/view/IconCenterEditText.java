package net.norlanex.negotiation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Search box: while it is empty and unfocused, its left icon and hint are drawn centred; once
 * focused they move to the left. The Enter / search key hides the keyboard and calls
 * onSearchClick.
 */
public class IconCenterEditText extends EditText implements View.OnFocusChangeListener,
		View.OnKeyListener {
	private boolean isLeft = false;
	private boolean pressSearch = false;
	private OnSearchClickListener listener;

	public IconCenterEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnFocusChangeListener(this);
		setOnKeyListener(this);
	}

	public void setOnSearchClickListener(OnSearchClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawableLeft = getCompoundDrawables()[0];
		if (!isLeft && drawableLeft != null && getHint() != null) {
			float textWidth = getPaint().measureText(getHint().toString());
			float bodyWidth = textWidth + drawableLeft.getIntrinsicWidth()
					+ getCompoundDrawablePadding();
			canvas.translate((getWidth() - bodyWidth - getPaddingLeft() - getPaddingRight()) / 2,
					0);
		}
		super.onDraw(canvas);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!pressSearch && TextUtils.isEmpty(getText().toString())) {
			isLeft = hasFocus;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		pressSearch = keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH;
		if (pressSearch && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			listener.onSearchClick();
		}
		return false;
	}

	/** Called when the search key is pressed in the box. */
	public interface OnSearchClickListener {
		public void onSearchClick();
	}
}
