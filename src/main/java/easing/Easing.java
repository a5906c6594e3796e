package easing;

/**
 * Easing curves: the value at time t of a change from start over the duration.
 */
public enum Easing {
	LINEAR {
		@Override
		public float apply(float start, float change, float t, float duration) {
			return start + change * t / duration;
		}
	},
	EASE_IN {
		@Override
		public float apply(float start, float change, float t, float duration) {
			float f = t / duration;
			return start + change * f * f;
		}
	},
	EASE_OUT {
		@Override
		public float apply(float start, float change, float t, float duration) {
			float f = t / duration;
			return start + change * f * (2 - f);
		}
	};

	public abstract float apply(float start, float change, float t, float duration);
}
