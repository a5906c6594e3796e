package dial.ui;

import graphics.Layout;
import graphics.Renderer;
import scene.Node;
import scene.PointerEvent;
import style.Behavior;
import style.Element;

/**
 * A colour wheel picture of a fixed size: the hue is the angle around the centre and the
 * saturation the distance from it (the rim is full colour). A ring marks the chosen colour; a
 * touch or drag chooses the colour under it and reports it as the user's. The value (brightness)
 * is kept for the listener but not shown.
 */
public class ColorWheel extends Element {
	/** Hears each change of the colour: hue 0..360, saturation and value 0..1. */
	public interface Listener {
		void onWheelChanged(ColorWheel wheel, float hue, float saturation, float value, boolean byUser);
	}

	private final float[] hsv = {0, 0, 1};
	private final float radius, markerSize;
	private Listener listener;
	private final Node marker = new Node() {
		@Override
		protected void paint(Renderer r) {
			r.setColor(applyAlpha(0xFFFFFFFF)).setStrokeWidth(2).strokeCircle(markerSize / 2, markerSize / 2, markerSize / 2 - 1);
		}
	};

	/** The picture (or none) drawn at the size; markerSize is the ring's diameter. */
	public ColorWheel(Layout colors, float width, float height, float markerSize) {
		this.radius = Math.min(width, height) / 2;
		this.markerSize = markerSize;
		setSize(width, height);
		if (colors != null) {
			host.add(new Node() {
				@Override
				protected void paint(Renderer r) {
					r.drawImage(colors, 0, 0, width, height);
				}
			}.setSize(width, height));
		}
		marker.setSize(markerSize, markerSize);
		host.add(marker);
		placeMarker();
	}

	public ColorWheel setListener(Listener listener) {
		this.listener = listener;
		return this;
	}

	/** A copy of the hue, saturation and value. */
	public float[] getHsv() {
		return hsv.clone();
	}

	/** Shows the colour; the listener is told, but not as the user's. */
	public void setHsv(float hue, float saturation, float value) {
		update(hue, saturation, value, false);
	}

	private void update(float hue, float saturation, float value, boolean byUser) {
		hsv[0] = hue;
		hsv[1] = saturation;
		hsv[2] = value;
		placeMarker();
		if (listener != null) {
			listener.onWheelChanged(this, hue, saturation, value, byUser);
		}
	}

	private void placeMarker() {
		double angle = Math.toRadians(hsv[0]);
		float x = radius + (float) Math.cos(angle) * hsv[1] * radius, y = radius - (float) Math.sin(angle) * hsv[1] * radius;
		marker.setTranslation(x - markerSize / 2, y - markerSize / 2);
	}

	private void pick(PointerEvent event) {
		float dx = event.local.x - radius, dy = radius - event.local.y;
		float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
		update(hue < 0 ? hue + 360 : hue, Math.min(1, (float) Math.hypot(dx, dy) / radius), hsv[2], true);
	}

	@Override
	protected Behavior<Element> createBehavior() {
		return new Behavior<Element>(this) {
			@Override
			public void onPress(PointerEvent event) {
				pick(event);
			}

			@Override
			public void onHover(PointerEvent event, boolean inside) {
				pick(event);
			}
		};
	}
}
