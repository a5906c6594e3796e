package style;

import dial.ui.Placement;

/**
 * An element wrapping a target element: the target fills it, and what the node draws itself goes
 * into its host over the target. onEnter and onExit run as it is shown on a stage and taken off.
 *
 * @param <T> the node's own type.
 */
public abstract class StyleNode<T extends StyleNode<T>> extends Widget<T> {
	private Placement placement = Placement.DEFAULT;

	protected StyleNode() {
		super(new Panel.StackLayout());
	}

	protected void addTarget(StyleContext<?> target) {
		add(target);
	}

	public void setPlacement(Placement placement) {
		this.placement = placement;
	}

	/** Whether the node is shown on a stage. */
	public boolean isActive() {
		return isAttached();
	}

	@Override
	protected void onAttach() {
		onEnter();
	}

	@Override
	protected void onDetach() {
		onExit();
	}

	protected void onEnter() {
	}

	protected void onExit() {
	}

	/** The class whose style rules apply to the node. */
	protected Class<?> getTargetClass() {
		return getClass();
	}

	@Override
	protected Class<?> getSelfClass() {
		return getTargetClass();
	}
}
