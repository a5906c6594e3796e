/*
 * Holds one float that plain callers (get, set) and animations (getValue, setValue) share, so a
 * tween writes the same field callers read.
 */
package drawable;

import app.anim.Animation;

/**
 * A float that animations can drive.
 */
public class AnimatedFloat implements Animation.ValueTarget {
	/**
	 * Stays 0 when the no-argument constructor is used.
	 */
	private float value;

	public AnimatedFloat() {
	}

	public AnimatedFloat(float value) {
		this.value = value;
	}

	public float get() {
		return value;
	}

	public void set(float value) {
		this.value = value;
	}

	@Override
	public float getValue() {
		return value;
	}

	@Override
	public void setValue(float v) {
		value = v;
	}
}
