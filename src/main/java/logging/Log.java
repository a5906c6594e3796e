package logging;

/** A tagged log over android.util.Log. */
public class Log {
	private final String tag;

	public Log(String tag) {
		this.tag = tag;
	}

	public void warn(String message, Throwable e) {
		android.util.Log.w(tag, message, e);
	}
}
