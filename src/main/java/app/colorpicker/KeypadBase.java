/*
 * Abstract numeric keypad dialog. Its constructor sets the content pane first, then adds a
 * fixed-height text display and a three-column grid of twelve key buttons, and then shows the
 * retry button row. A single shared listener finds which key was clicked by its index and passes
 * the matching keyValues entry to the subclass's onKeyPressed. The keys at indices 9 and 11 carry
 * the values 100 and 101; they show the given labels or are hidden when no label is passed.
 * setupRoot has to run before any children are added, because setContentPane replaces the layout.
 */
package app.colorpicker;

import reactive.Observables.Observer;

import flags.ScreenFlags;

import app.layout.GridLayout;

import app.layout.ScaleFlowLayout;

import dial.ui.Button;

import dial.ui.TableHeader;

import style.Element;

import style.Panel;

import style.StyleContext;

import style.StyleKey;

import themes.Theme;

/**
 * Implements basic keypad style controls and behaviour.
 */
abstract class KeypadBase<T extends Number> extends DialogBase<T> {

	// Constructors
	
	protected KeypadBase() {
		// With no labels, both extra keys at indices 9 and 11 are hidden.
		this(null, null);
	}
	
	protected KeypadBase(String leftLabel, String rightLabel) {
		this(160, leftLabel, rightLabel);
	}
	
	protected KeypadBase(int width, String leftLabel, String rightLabel) {
		// Create the numeric keypad
		
		// Build the root container
		setupRoot();
		// These must follow setupRoot so that the display and keypad go into the new content pane.
		buildDisplay(width);
		buildKeypad();
		
		// Setup the default button actions
		showRetryButtons();
		
		// This has to come after buildKeypad because it indexes into keyButtons.
		setExtraLabels(leftLabel, rightLabel);
	}
	
	// Methods
	
	protected void setDisplayText(String value) {
		TableHeader textBox = display;
		
		textBox.setText(value);
	}

	protected void setExtraLabels(String leftLabel, String rightLabel) {
		setKeyLabel(keyButtons[9], leftLabel);
		setKeyLabel(keyButtons[11], rightLabel);			
	}

	/**
	 * The width is capped at 160, so a request of 200 gives a display 160 wide and 36 high.
	 */
	protected void buildDisplay(int width) {
		// Build the text control
		width = Math.min(width, 160);

		TableHeader textBox = new TableHeader();
		
		textBox.setSize(width, 36);
		textBox.setFont(Theme.current.smallFont);

		addChildren(textBox);
		
		display = textBox;
	}
	
	protected void buildKeypad() {
		// Arrange the keys in a 3 x 4 grid
		Panel keypad = new Panel(new GridLayout(3).setGaps(8, 8));
		
		keyButtons = new Button[keyValues.length];
		for (int key = 0; key < keyValues.length; key++) {
			// Each key's text is its value, so the extra keys read "100" and "101" until
			// setKeyLabel relabels or hides them.
			keyButtons[key] = new Button(Integer.toString(keyValues[key]));
			keyButtons[key].setSize(48, 48);
			keyButtons[key].applyStyle(Theme.current.sliderStyle);
			keyButtons[key].setFont(Theme.current.italicFont);
			keyButtons[key].setFlag(StyleContext.Flag.HIT_DESCEND, false);
			// keyListener is a field initializer, and those run before the constructor body, so it
			// is already set here.
			keyButtons[key].addClickListener(keyListener);
			keypad.addChild(keyButtons[key]);
		}
	
		addChildren(keypad);
		keyGrid = keypad;
	}
	
	protected abstract void onKeyPressed(int keyCode);

	//
	// Internals
	//
	private void setupRoot() {
		// Layout this dialog
		if (ScreenFlags.portrait) {
			// Portrait stacks from the top with up to 25 per line, while landscape aligns to the
			// start with up to 30 per line and pins content to the bottom.
			setContentPane(new Panel(ScaleFlowLayout.topAligned().setMaxPerLine(25)));
		} else {
			setContentPane(new Panel(ScaleFlowLayout.startAligned().setMaxPerLine(30)));
			getContentPane().applyStyle(StyleKey.verticalAlign.bottomValue);
		}
		setPadding(20, 20);
	}

	private void setKeyLabel(Button key, String label) {
		if (label != null) {
			// The icon is cleared before the text label is set.
			key.setIcon(null).setText(label);
			key.setVisible(true);
		} else {
			key.setVisible(false);
		}
	}
	
	// Key events

	private final Observer<Element> keyListener = new Observer<Element>() {
		
		@Override
		public void onChanged(Element events) {
			// Find which of our keys was clicked
			for (int key = 0; key < keyButtons.length; key++) {
				// Keys are matched by identity, and the index maps into keyValues, so clicking
				// index 10 sends 0.
				if (events == keyButtons[key]) {
					onKeyPressed(keyValues[key]);
					break;
				}
			}
		}
	};
	
	// Attributes
	
	protected static final int[] keyValues = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 100, 0, 101 };
	private TableHeader display;
	private Button[] keyButtons;
	private Panel keyGrid;
}
