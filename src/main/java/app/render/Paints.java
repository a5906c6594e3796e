package app.render;

/** Paints other than a plain colour, made into a renderer's paint by Renderer.createPaint. */
public final class Paints {
	private Paints() {
	}

	/** Colours at the stops (0..1) along the line from (x0, y0) to (x1, y1), clamped past its ends. */
	public static class LinearGradient {
		public final float x0, y0, x1, y1;
		public final int[] colors;
		public final float[] stops;

		public LinearGradient(float x0, float y0, float x1, float y1, int[] colors, float[] stops) {
			this.x0 = x0;
			this.y0 = y0;
			this.x1 = x1;
			this.y1 = y1;
			this.colors = colors;
			this.stops = stops;
		}
	}
}
