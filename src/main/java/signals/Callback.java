package signals;

/** An action run when something happens (a tap on a menu tile). */
public interface Callback {
	void invoke();
}
