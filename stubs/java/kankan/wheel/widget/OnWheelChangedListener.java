/*
 * Stand-in for android-wheel's OnWheelChangedListener (kankan wheel widget library, not on any
 * registry): told when the wheel's current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
