/*
 * Stand-in for the kankan wheel widget (not served): the listener the address screens use.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
