package style;

import geom.Size;

/** A screen's root element; its {@link #content} is the scene node that holds what it shows. */
public class RootGroup extends Widget<RootGroup> {
	public final scene.Container content = host;

	public RootGroup(Layout layout) {
		super(layout);
	}

	public RootGroup setViewport(Size size) {
		return setSize(size.width, size.height);
	}

	public RootGroup setPosition(float x, float y) {
		host.setTranslation(x, y);
		return this;
	}
}
