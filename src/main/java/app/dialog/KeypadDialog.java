package app.dialog;

import dial.ui.Button;
import dial.ui.Label;

import app.theme.WidgetFactory;
import app.theme.ScreenConfig;

import style.Icon;

import style.Panel;
import style.StyleKey;

import app.layout.EdgeLayout;
import app.layout.GridLayout;
import app.layout.Placement;

/**
 * Virtual number keypad for entering numeric values.
 *
 * Subclasses implement {@link #onDigit(int)} to handle key presses: indices 0-9 are
 * the digit keys, 10 is the labelled action key and 11 the optional second action key.
 * Additional buttons can be placed next to the display via {@link #addTopButton(Button)}.
 *
 * Layout (top to bottom):
 * <ol>
 *   <li><b>Top row:</b> Display followed by optional buttons (right-aligned)</li>
 *   <li><b>Keypad grid:</b> 3-column grid with digits 1-9 and a bottom row holding 0 and the action keys</li>
 * </ol>
 *
 * The position of the 0 key in the bottom row depends on the mode:
 * <ul>
 *   <li>0: after the action keys</li>
 *   <li>1: before the action keys (default)</li>
 *   <li>2: between the first and the second action key</li>
 * </ul>
 *
 * @param <T> The type of value returned by the dialog.
 */
abstract class KeypadDialog<T> extends BaseDialog<T> {
	/**
	 * The array index equals the key value: 0-9 are digits, 10 and 11 are the action keys.
	 */
	private Button[]   keyButtons;
	private Panel    keypadGrid;
	private Panel   digitRow;
	private Panel       topRow;  // The top row that holds the display and editing buttons
	private Label           display;
	private int               mode;

	/**
	 * Creates a keypad dialog with the default display width.
	 *
	 * @param prompt Label of the action key.
	 */
	protected KeypadDialog(String prompt) {
		// Uses display width 70, no second action key and mode 1, which puts 0 before the action
		// keys.
		this(70, prompt, null);
	}
	
	/**
	 * Creates the twelve key buttons and adds the digits 1-9 to the keypad grid;
	 * the bottom row is arranged by {@link #updateKeys()}.
	 */
	private void buildKeys() {
		keypadGrid = new Panel(new GridLayout(WIDTH)
			.setGaps((int) (ScreenConfig.density * 4), (int) (ScreenConfig.density * 4)));
		keyButtons = new Button[12];
		for (int i = 0; i < 12; i++) {
			// Keys 10 and 11 show "10" and "11" until setButtonLabels replaces their text.
			keyButtons[i] = WidgetFactory.createLabelText(Integer.toString(i));
			keyButtons[i].setStyle(ScreenConfig.skin.BUTTON_STYLE);
			keyButtons[i].setSize(30 * ScreenConfig.density, 30 * ScreenConfig.density);
			final int index = i;
			keyButtons[i].setOnClick(e -> onDigitPressed(index, e));
			// Only 1-9 are placed here. 0, 10 and 11 are placed by updateKeys so their order can
			// follow the mode.
			if (i > 0 && i < 10) {
				keypadGrid.addChild(keyButtons[i]);
			}
		}
		addChild(keypadGrid);
	}
	
	/**
	 * Builds the top row holding the display.
	 */
	private void buildDisplay(int displayWidth) {
		display = WidgetFactory.createDisplay();
		display.setSize(displayWidth * ScreenConfig.density, 30 * ScreenConfig.density);
		display.setStyle(ScreenConfig.skin.DISPLAY_STYLE); 

		
		// topRow is assigned here, and addTopButton relies on it. buildDisplay must therefore run
		// before any addTopButton call.
		addChild(topRow = new Panel(new EdgeLayout()).addChild(display.withLayout(EdgeLayout.CENTER)));
	}

	private void onDigitPressed(int index, Label e) {
		onDigit(index);
	}
	
	/**
	 * Called when a key button is pressed.
	 *
	 * @param index The digit value 0-9, or 10 and 11 for the action keys.
	 */
	protected abstract void onDigit(int index);
	
	/**
	 * Rearranges the bottom row of the keypad grid according to the mode
	 * and the visibility of the second action key.
	 */
	private void updateKeys() {
		// The bottom row is removed and rebuilt on every call, so it always follows 1-9 in the
		// current order.
		keypadGrid.removeChild(keyButtons[0]);
		keypadGrid.removeChild(keyButtons[10]);
		keypadGrid.removeChild(keyButtons[11]);
		// Visibility is set by setButtonLabels before this method runs.
		boolean lastIsVisible = keyButtons[11].isVisible();
		if (mode == 1) {
			keypadGrid.addChild(keyButtons[0]);
		}
		// The bottom row always fills WIDTH = 3 cells. If key 11 is hidden, key 10 spans 2 and key
		// 0 takes the third cell. In mode 2 with key 11 visible the order is 10, 0, 11. In mode 0
		// with key 11 hidden it is 10 (2 columns), then 0.
		keypadGrid.addChild(GridLayout.span(keyButtons[10], lastIsVisible ? 1 : 2));
		if (mode == 2) {
			keypadGrid.addChild(keyButtons[0]);
		}
		if  (lastIsVisible) {
			keypadGrid.addChild(keyButtons[11]);
		}
		if (mode == 0) {
			keypadGrid.addChild(keyButtons[0]);
		}
	}

	/**
	 * Adds a button to the right of the display in the top row.
	 *
	 * @param button The button to add.
	 */
	protected void addTopButton(Button button) {
		// The right-aligned box is created on the first call and reused afterwards.
		if (digitRow == null) {
			digitRow  = new Panel(Placement.startAligned().build())
				.applyStyle(StyleKey.horizontalAlign.rightValue);
			topRow.addChild(digitRow.withLayout(EdgeLayout.END));
		}
		digitRow.addChild(button);
	}

	/**
	 * Sets the labels of the action keys.
	 *
	 * @param doneLabel Label of the first action key (index 10).
	 * @param optional Label of the second action key (index 11). If null, that key is hidden
	 * and the first action key spans two columns.
	 */
	protected void setButtonLabels(String doneLabel, String optional) {
		keyButtons[10].setText(doneLabel);
		if (optional != null) {
			keyButtons[11].setText(optional);
			keyButtons[11].setVisible(true);
			keyButtons[10].setStyle(ScreenConfig.skin.BUTTON_STYLE);
		} else {
			keyButtons[11].setVisible(false);
			keyButtons[10]
				.setStyle(ScreenConfig.skin.BUTTON_STYLE);
		}
		// Must run after visibility is set, because updateKeys reads it.
		updateKeys();
	}

	/**
	 * Sets the layout mode controlling the position of the 0 key
	 * (see the class description).
	 *
	 * @param toggle The mode.
	 */
	protected void setMode(int toggle) {
		// Does not rearrange the keys itself. The new mode applies at the next setButtonLabels
		// call.
		this.mode = toggle;
	}

	/**
	 * Sets an icon in the display field.
	 *
	 * @param icon The icon.
	 */
	protected void setDisplayIcon(Icon icon) {
		display.setIcon(icon);
	}

	/**
	 * Updates the displayed text (typically the current numeric input).
	 *
	 * @param text The text to display.
	 */
	protected void setDisplayText(String text) {
		display.setText(text);		
	}

	protected KeypadDialog(int displayWidth, String prompt, String optional) {
		this(displayWidth, prompt, optional, 1);
	}

	/**
	 * Creates a keypad dialog with custom display width, labels and mode.
	 *
	 * @param displayWidth The width of the display field before density scaling.
	 * @param prompt       Label of the first action key.
	 * @param optional     Label of the second action key, or null to hide it.
	 * @param toggle       Layout mode (see the class description).
	 */
	protected KeypadDialog(int displayWidth, String prompt, String optional, int toggle) {
		// mode must be set before setButtonLabels, whose updateKeys reads it.
		mode = toggle;
		setContent(Placement.topAligned().withGap((int) (ScreenConfig.density * 16)).build());
		setPadding(16 * ScreenConfig.density, 16 * ScreenConfig.density);	
		// The display row is added before the grid, so it sits on top. keyButtons must exist
		// before setButtonLabels.
		buildDisplay(displayWidth);
		buildKeys();
		addOkButtons();
		setButtonLabels(prompt, optional);
	}

	/**
	 * Grid column count. updateKeys fills the bottom row to exactly this many cells.
	 */
	protected static final int WIDTH     =  3;

}
