package style;

import geom.Point;
import geom.Size;

/** A screen's root element; its {@link #content} is the scene node that holds what it shows. */
public class RootGroup extends Widget<RootGroup> {
	public final scene.Container content = host;
	private Point position;

	public RootGroup(Layout layout) {
		super(layout);
	}

	public RootGroup setViewport(Size size) {
		return setSize(size.width, size.height);
	}

	/** Places the root at the point, in its preferred size, instead of over the whole stage. */
	public RootGroup setPosition(float x, float y) {
		position = new Point(x, y);
		host.setTranslation(x, y);
		return this;
	}

	@Override
	public void setBounds(float x, float y, float width, float height) {
		if (position == null) {
			super.setBounds(x, y, width, height);
		} else {
			Size size = getPreferredSize(0, 0);
			super.setBounds(position.x, position.y, size.width, size.height);
		}
	}

	/** Takes the preferred size now, so that getSize gives it before the next layout. */
	public RootGroup pack() {
		Size size = getPreferredSize(0, 0);
		super.setBounds(getX(), getY(), size.width, size.height);
		return this;
	}

	/** Takes the root off its stage. */
	public void close() {
		if (getContext() != null) {
			getContext().remove(this);
		}
	}
}
