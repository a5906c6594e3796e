package style;

/** Shows one of its children at a time, over its whole area. */
public class SwitchGroup extends Widget<SwitchGroup> {
	public SwitchGroup() {
		super(new Panel.StackLayout());
	}

	public SwitchGroup(StyleContext<?> shown) {
		this();
		show(shown);
	}

	/** Adds the child when it is not one yet, and hides every other child. */
	public SwitchGroup show(StyleContext<?> shown) {
		if (shown.getParent() != this) {
			add(shown);
		}
		for (StyleContext<?> child : this) {
			child.setVisible(child == shown);
		}
		return this;
	}
}
