package graphics;

/**
 * Pixels per layout unit.
 */
public final class Density {
	public static final Density ONE = new Density(1);

	public final float value;

	public Density(float value) {
		this.value = value;
	}
}
