/*
 * One instance owns one overlay, inflated once and reused. show fills in the icon and text, sets
 * the mask behaviour, attaches the overlay to the activity's content view if it is not attached
 * yet, and may schedule a timed close. dismiss cancels that timer and detaches the overlay. The
 * context must be an Activity, because show casts it to reach the window.
 */
package net.norlanex.negotiation.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import net.norlanex.negotiation.R;

/**
 * Progress and message HUD: a small panel with a status icon and a text, laid over the
 * activity's content. Info, success and error messages close by themselves after a second; a
 * progress message stays until dismiss().
 */
public class SVProgressHUD {

	/**
	 * None lets touches through to the screen, Black blocks them behind a dimmed overlay, and
	 * BlackCancel also closes the HUD when the overlay is tapped.
	 */
	public enum SVProgressHUDMaskType {
		None, Black, BlackCancel
	}

	/**
	 * In milliseconds.
	 */
	private static final long DISMISS_DELAY = 1000;

	private final Context context;
	private final ViewGroup rootView;
	private final View hudView;
	private final ImageView statusImage;
	private final TextView msgText;
	/**
	 * Bound to the main looper, so the timed close touches views on the UI thread whichever thread
	 * built the HUD.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public SVProgressHUD(Context context) {
		this.context = context;
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.layout_svprogresshud, null, false);
		// The first child is the panel that gets the entry animation; rootView is the full-screen
		// overlay that carries the mask.
		hudView = rootView.getChildAt(0);
		statusImage = (ImageView) rootView.findViewById(R.id.ivBigLoading);
		msgText = (TextView) rootView.findViewById(R.id.tvMsg);
	}

	public void showWithStatus(String status) {
		// Black mask and no timer, so this stays up until dismiss.
		show(status, R.drawable.ic_svstatus_loading,
				SVProgressHUDMaskType.Black, false);
	}

	public void showInfoWithStatus(String status) {
		showInfoWithStatus(status, SVProgressHUDMaskType.Black);
	}

	public void showInfoWithStatus(String status, SVProgressHUDMaskType maskType) {
		show(status, R.drawable.ic_svstatus_info, maskType, true);
	}

	public void showSuccessWithStatus(String status) {
		show(status, R.drawable.ic_svstatus_success,
				SVProgressHUDMaskType.Black, true);
	}

	public void showErrorWithStatus(String status, SVProgressHUDMaskType maskType) {
		show(status, R.drawable.ic_svstatus_error, maskType, true);
	}

	public void dismiss() {
		// Cancels the pending close, so an early dismiss leaves no timer behind to fire later.
		handler.removeCallbacks(dismissRunnable);
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	private void show(String status, int icon, SVProgressHUDMaskType maskType,
			boolean dismissLater) {
		// Cancels an earlier timer first. Otherwise a success shown just before a progress message
		// would close the progress HUD within a second.
		handler.removeCallbacks(dismissRunnable);
		statusImage.setImageResource(icon);
		msgText.setText(status);
		if (maskType == SVProgressHUDMaskType.None) {
			rootView.setOnClickListener(null);
			// Not clickable, so touches pass through to the views underneath.
			rootView.setClickable(false);
			// 0 is fully transparent, so the screen is not dimmed.
			rootView.setBackgroundColor(0);
		} else {
			rootView.setBackgroundResource(R.color.bgColor_overlay);
			if (maskType == SVProgressHUDMaskType.BlackCancel) {
				// Setting a listener also makes the overlay clickable, so it takes the touches and
				// closes on a tap.
				rootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			} else {
				rootView.setOnClickListener(null);
				// Clickable with no listener, so the overlay takes touches and blocks the screen
				// without closing.
				rootView.setClickable(true);
			}
		}
		// When the overlay is already attached, only the icon, text and mask change; the entry
		// animation is not replayed.
		if (rootView.getParent() == null) {
			ViewGroup content = (ViewGroup) ((Activity) context).getWindow()
					.getDecorView().findViewById(android.R.id.content);
			content.addView(rootView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			hudView.startAnimation(AnimationUtils.loadAnimation(context,
					SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, true)));
		}
		// Progress calls pass false, so no timer is set. Any earlier timer was already removed
		// above.
		if (dismissLater) {
			handler.postDelayed(dismissRunnable, DISMISS_DELAY);
		}
	}
}
