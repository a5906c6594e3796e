package app.ui.widget;

import functional.Consumer;

import signals.Callback;

import themes.Theme;

import ui.StyledText;

public class LabeledWidget extends BaseWidgetFactory {
	private StyledText labelWidget;
	private StyledText detailWidget;

	public LabeledWidget(String caption, String icon) {
		this(caption, icon, null, false);
	}

	private LabeledWidget(String caption, String icon, String detail, boolean hasDetail) {
		setBackground(Theme.current.tileBackground);

		int flags = 0;

		if (icon != null) {
			createIcon(icon);
			// When an icon is shown (centered), the caption moves to layout code 2, the end slot.
			flags = 2;
		}

		labelWidget = createStyledText(caption, 10, flags);

		if (hasDetail) {
			detailWidget = createStyledText(detail, 11, 1);

			if (flags == 0) {
				// An empty text fills the end slot when no icon took it.
				createStyledText("", 11, 2);
			}
		}
	}

	/** Runs the handler with this tile when it is tapped. */
	public void onSelect(Consumer<? super LabeledWidget> handler) {
		clicks.subscribe(widget -> handler.accept(this));
	}

	public void onClick(Callback callback) {
		onSelect(widget -> callback.invoke());
	}
}
