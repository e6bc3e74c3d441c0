/*
 * Maps a HUD gravity to its enter or exit animation resource: bottom and top slide, and center
 * fades.
 */
package net.norlanex.negotiation.svprogresshud;

import android.view.Gravity;

import net.norlanex.negotiation.R;

public class SVProgressHUDAnimateUtil {

	private static final int INVALID = -1;
	
	static int getAnimationResource(int gravity, boolean isInAnimation) {

		int animRes = INVALID;

		// Only exact values match, so a combined gravity such as Gravity.TOP |
		// Gravity.CENTER_HORIZONTAL falls through and returns INVALID (-1).
		switch (gravity) {

		case Gravity.BOTTOM:
			animRes = isInAnimation ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;
			break;

		case Gravity.TOP:
			animRes = isInAnimation ? R.anim.svslide_in_top : R.anim.svslide_out_top;
			break;

		case Gravity.CENTER:
			animRes = isInAnimation ? R.anim.svfade_in_center : R.anim.svfade_out_center;
			break;
		}
		return animRes;
	}
}
