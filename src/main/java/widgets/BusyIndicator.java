/*
 * Animates itself by requesting a repaint from each draw while it is visible. show starts this
 * loop, and hide ends it because draw then asks for no further frame.
 */
package widgets;

import drawable.AnimatedDrawable;
import graphics.Renderer;
import style.StyleKey;
import style.StyleSet;

/**
 * A turning arc in the text colour, shown while something runs.
 */
public class BusyIndicator<T extends BusyIndicator<T>> extends AnimatedDrawable<T> {
	/** Time of one turn, in milliseconds. */
	private static final float TURN_MS = 1000;

	public BusyIndicator() {
		// The default size is 32 by 32, which gives a radius of 32 / 2 - 2 = 14.
		bounds.set(32, 32);
	}

	public void show() {
		setVisible(true);
		repaint();
	}

	public void hide() {
		setVisible(false);
	}

	@Override
	protected void draw(Renderer canvas, float width, float height) {
		float radius = Math.min(width, height) / 2 - 2;
		// The time in milliseconds, modulo one turn, becomes a fraction of 2π; for example, 250 ms
		// into a turn gives π/2.
		float start = (float) (2 * Math.PI * (System.nanoTime() / 1e6 % TURN_MS) / TURN_MS);
		// The colour comes from the shadowColor style key, and the arc sweeps three quarters of a
		// circle.
		canvas.setColor(StyleSet.resolve(this, StyleKey.shadowColor)).setStrokeWidth(3).setStrokeCap(Renderer.CapStyle.ROUND)
				.strokeArc(width / 2, height / 2, radius, -start, (float) (-1.5 * Math.PI));
		if (isVisible()) {
			repaint();
		}
	}
}
