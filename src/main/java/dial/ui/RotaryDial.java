/*
 * Rotary control whose angle, limited to 145 degrees either side of straight up, maps to an
 * integer value from 0 to 10000. A tap jumps to the angle under the pointer. Pressing and then
 * moving turns the dial by the change in pointer angle, so a drag is relative to where it started.
 * The secondary layer is rotated to show the angle. User turns fire the change signal, setValue
 * updates without firing it, and each release fires the release signal.
 */
package dial.ui;

import geom.Point;
import platform.Layout;
import scene.Node;
import scene.PointerEvent;
import scene.ShapeLayer;
import reactive.Observables;
import reactive.Subject;
import reactive.Subscription;
import style.Behavior;
import style.StyleContext;

public class RotaryDial extends StyleContext<RotaryDial> implements BindableValue<RotaryDial> {
	private static final float minAngle = (float) Math.toRadians(-145);
	private static final float maxAngle = (float) Math.toRadians(145);

	private static final float angleRange = maxAngle - minAngle;
	private final Subject<RotaryDial> changedSignal = Subject.create();
	private final Subject<RotaryDial> releasedSignal = Subject.create();
	final ShapeLayer primaryLayer;
	final ShapeLayer secondaryLayer;
	float originX;
	float originY;
	final int width;
	final int height;
	private float lastAngle;
	private float angle;
	private float shownAngle;

	public RotaryDial(Layout primary, Layout secondary, int width, int height) {
		primaryLayer = new ShapeLayer(primary);
		secondaryLayer = new ShapeLayer(secondary);
		this.width = width;
		this.height = height;
		angle = 0;
		primaryLayer.setAlign(Node.Align.CENTER);
		secondaryLayer.setAlign(Node.Align.CENTER);
		host.add(primaryLayer);
		host.add(secondaryLayer);
	}

	// values 0..10000 map linearly onto the angle range
	private static int angleToValue(float angle) {
		// For example, minAngle gives 0, an angle of 0 gives 5000 and maxAngle gives 10000. It is
		// rounded to the nearest value.
		return Math.round((angle - minAngle) * 10000 / angleRange);
	}

	/**
	 * Measures the angle clockwise from straight up around the dial center. A point directly above
	 * gives 0, and one directly to the right gives π/2.
	 */
	private float angleFromPoint(float x, float y) {
		float cx = 0.5f;
		float cy = 0.5f;
		float dx = cx - (x - originX) / width;
		float dy = cy - (y - originY) / height;
		return (float) -Math.atan2(dx, dy);
	}

	private void fireChanged(float angle, boolean user) {
		changedSignal.emit(this);
	}

	private void handleTap(Point p) {
		float a = angleFromPoint(p.getX(), p.getY());
		setAngle(a, false);
	}

	private void handleDragMove(Point p) {
		float a = angleFromPoint(p.getX(), p.getY());
		float d = a - lastAngle;
		lastAngle = a;
		// Wraps the step into -π..π, so crossing the bottom, where atan2 changes sign, counts as a
		// small turn. A last angle of 3.1 and a new one of -3.1 give -6.2, which wraps to about
		// 0.08.
		if (d > 3.1415927f) {
			d -= 6.2831855f;
		} else if (d < -3.1415927f) {
			d += 6.2831855f;
		}

		a = angle + d;
		setAngle(a, false);
	}

	private void handleDragStart(Point p) {
		lastAngle = angleFromPoint(p.getX(), p.getY());
	}

	/**
	 * Inverse of angleToValue: 5000 gives 0. Values outside 0..10000 give angles that setAngle
	 * clamps.
	 */
	private static float valueToAngle(int value) {
		return minAngle + angleRange * value / 10000f;
	}

	private void setAngle(float a, boolean update) {
		boolean commit = false;
		boolean changed = false;
		float maxA = maxAngle;
		if (a > maxA) {
			a = maxA;
		} else {
			float minA = minAngle;
			if (a < minA) {
				a = minA;
			}
		}

		// Turns of 0.005 rad (about 0.29 degrees) or less from the shown angle are no change.
		changed = Math.abs(shownAngle - a) > 0.005f;
		// programmatic updates never notify listeners
		if (update) {
			commit = false;
		} else {
			// A user turn also commits when it reaches a limit from inside, even by less than the
			// threshold, but not when the dial was already at that limit.
			commit = changed ||
					(a == maxAngle && angle < a) ||
					(a == minAngle && angle > a);
		}

		// The angle always takes the new value, but the layer and shownAngle follow only past the
		// threshold. Small steps therefore add up until the angle is more than 0.005 from the
		// shown angle.
		angle = a;

		if (changed) {
			syncValue();
		}

		if (commit) {
			fireChanged(a, true);
		}
	}

	@Override
	public void setValue(int value) {
		setAngle(valueToAngle(value), true);
	}

	/**
	 * Rotates the secondary layer to the current angle and records that angle as the shown one.
	 */
	public void syncValue() {
		secondaryLayer.setAngle(shownAngle = angle);
	}

	@Override
	public Subscription addReleaseListener(Observables.Observer<RotaryDial> observer) {
		return releasedSignal.subscribe(observer);
	}

	@Override
	public Subscription addChangeListener(Observables.Observer<RotaryDial> observer) {
		return changedSignal.subscribe(observer);
	}

	@Override
	public int getValue() {
		return angleToValue(angle);
	}

	@Override
	protected Class<?> getSelfClass() {
		return RotaryDial.class;
	}

	@Override
	protected StyleContext<RotaryDial>.Frame createLayout(float hintWidth, float hintHeight) {
		return new DialLayout(this);
	}

	@Override
	protected Behavior<RotaryDial> createBehavior() {
		return new Behavior<>(this) {
			private boolean dragging;

			@Override
			public boolean onRelease(PointerEvent event) {
				// A release with no hover call since the press counts as a tap.
				if (!dragging) {
					handleTap(event.local);
				}

				releasedSignal.emit(RotaryDial.this);
				dragging = false;
				return false;
			}

			@Override
			public void onPress(PointerEvent event) {
				handleDragStart(event.local);
				dragging = false;
			}

			@Override
			public void onHover(PointerEvent event, boolean inside) {
				// Each hover call is handled as a drag step from lastAngle, and it marks the
				// gesture as a drag.
				handleDragMove(event.local);
				dragging = true;
			}
		};
	}
}
