package dial.ui;

/** How a wrapping node sits in its parent: DEFAULT takes the place its parent's layout gives it. */
public enum Placement {
	DEFAULT
}
