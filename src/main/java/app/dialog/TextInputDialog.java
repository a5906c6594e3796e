/*
 * Collects text with an on-screen keyboard and returns it as the dialog's String result. Each open
 * sets the field's limit, text, selection and mask, then subscribes both the field and onEnter to
 * the keyboard's key presses. The combined subscription is closed when the result finishes, so key
 * presses reach the field only while that showing lasts. Both ENTER and the OK button call
 * confirm.
 */
package app.dialog;

import app.theme.WidgetFactory;
import app.theme.ScreenConfig;

import app.gauge.TextInput;
import app.gauge.VirtualKeyboard;

import reactive.Subscription;
import reactive.Result;
import reactive.Event;

import app.layout.Placement;

public class TextInputDialog extends BaseDialog<String> {
	private final TextInput     field;
	private final VirtualKeyboard keyboard;
	
	public TextInputDialog() {
		setContent(Placement.topAligned().withGap((int) (ScreenConfig.density * 14)).build());
		setPadding(10, 10);
		field    = WidgetFactory.createTextInput();
		field.setPrefSize(200 * ScreenConfig.density, 24 * ScreenConfig.density);
		addChild(field);
		// Key size is 20.8 truncated to 20, in the units the keyboard scales by density.
		int sz   = (int) (26 * 0.8f);
		keyboard = new VirtualKeyboard(sz);
		addChild(keyboard);
		addOkButtons();
	}
	
	private void onEnter(VirtualKeyboard.KeyPress key) {
		if (key.type == VirtualKeyboard.KeyPress.KeyType.ENTER) confirm();
		
	}

	private static void closeStream(Subscription sub, Event ev) {
		sub.close();
	}

	public Result<String> open(String title, String value, int limit, boolean pass) {
		field.setMaxLength(limit);
		field.setText(value == null ? "" : value);
		field.selectAll();
		char c   = pass ? '*' : 0;
		field.setMaskChar(c);
		keyboard.refreshLocale();
		Subscription sub = Subscription.combine(
			keyboard.getKeyPresses().subscribe(field.getKeyListener()),
			keyboard.getKeyPresses().subscribe(this::onEnter)
		);
		setTitle(title);
		return showDialog().whenDone(e -> closeStream(sub, e));
	}

	/**
	 * Completes the dialog with the entered text
	 */
	@Override
	protected void confirm() {
		complete(field.getText());
	}
}
