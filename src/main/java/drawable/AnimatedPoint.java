/*
 * Holds an x, y pair that animations drive as a start and end pair, where getStart reads x and
 * getEnd reads y.
 */
package drawable;

import app.anim.Animation;

/**
 * A point that tweens can drive.
 */
public class AnimatedPoint implements Animation.PairTarget {
	private float x, y;

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	@Override
	public float getStart() {
		return x;
	}

	@Override
	public float getEnd() {
		return y;
	}

	/**
	 * Both values are written together through set.
	 */
	@Override
	public void setPair(float v0, float v1) {
		set(v0, v1);
	}
}
