package assets;

import style.Icon;

/**
 * The pictures of the colour dialogs' mode options ("option1", "option2"), from the registry.
 */
public final class ColorOption {
	private static final ColorOption instance = new ColorOption();

	public static ColorOption instance() {
		return instance;
	}

	public Icon option(String name) {
		return StyleRegistry.getInstance().icon(name);
	}
}
