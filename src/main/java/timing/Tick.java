package timing;

/**
 * One frame: the clock time in milliseconds and the milliseconds since the previous frame.
 */
public class Tick {
	public final float time;
	public final float delta;

	public Tick(float time, float delta) {
		this.time = time;
		this.delta = delta;
	}
}
