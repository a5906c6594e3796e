package events;

/**
 * A float value that animations can drive, attached while it has a parent.
 */
public interface Source {
	float getValue();

	void setValue(float value);

	/** Null once the source is detached; timed animations then stop. */
	Object getParent();
}
