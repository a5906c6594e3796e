package style;

/**
 * A widget showing one content element at a time, filling it.
 */
public class ViewBase extends Widget<ViewBase> {
	private StyleContext<?> content;

	public ViewBase() {
		super(new Panel.StackLayout());
	}

	public StyleContext<?> getContent() {
		return content;
	}

	/** Replaces the shown content; null shows nothing. */
	public void setContent(StyleContext<?> content) {
		if (this.content == content) {
			return;
		}
		if (this.content != null) {
			removeChild(this.content);
		}
		this.content = content;
		if (content != null) {
			add(content);
		}
	}
}
