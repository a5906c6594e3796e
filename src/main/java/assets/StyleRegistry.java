package assets;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import graphics.Layout;
import graphics.ResourceLoader;
import graphics.Font;
import style.Icon;
import style.TextEffect;
import style.TextStyle;

/**
 * The pictures of the app by name. Names are registered against a file in the current directory
 * ("name" is "dir/name.png") and loaded once, on first use, through the loader. Aliases give a
 * registered picture another name.
 */
public class StyleRegistry {
	private static final StyleRegistry instance = new StyleRegistry();

	private ResourceLoader loader;
	private String directory = "";
	private final Map<String, String> paths = new HashMap<>();
	private final Map<String, String> aliases = new HashMap<>();
	private final Map<String, Layout> images = new HashMap<>();
	private final TextStyle defaultStyle = new TextStyle(new Font("Helvetica", 16f), true, 0xFFFFFFFF, TextEffect.NONE, true);

	public static StyleRegistry getInstance() {
		return instance;
	}

	public void setLoader(ResourceLoader loader) {
		this.loader = loader;
	}

	/** Forgets every name, alias and picture (before a new theme's pictures are registered). */
	public void reset() {
		paths.clear();
		aliases.clear();
		images.clear();
	}

	/** Readies the registry for a home's pictures: the earlier theme's are forgotten. */
	public void prepare() {
		reset();
	}

	/** The directory of the names registered next. */
	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public void packNames(Collection<String> names) {
		for (String name : names) {
			packAs(name, name);
		}
	}

	/** Registers the file of name in the current directory under the given key. */
	public void packAs(String name, String key) {
		paths.put(key, directory + "/" + name + ".png");
		images.remove(key);
	}

	/** Makes alias another name of the picture registered as name. */
	public void addAlias(String name, String alias) {
		aliases.put(alias, name);
	}

	/** Registers an image already made. */
	public void register(String name, Layout image) {
		images.put(name, image);
	}

	/** The picture of the name (or its alias), or null when no picture is registered under it. */
	public Layout loadImage(String name) {
		String key = aliases.containsKey(name) && !images.containsKey(name) && !paths.containsKey(name) ? aliases.get(name) : name;
		Layout image = images.get(key);
		if (image == null && paths.containsKey(key) && loader != null) {
			image = loader.getTexture(paths.get(key));
			images.put(key, image);
		}
		return image;
	}

	/** The picture of the name as a shape, or null when no picture is registered under it. */
	public platform.Layout loadLayout(String name) {
		Layout image = loadImage(name);
		return image == null ? null : platform.Layout.of(image);
	}

	/** The style of an option shown by the picture of the name (such as an option's caption), or null when no picture is registered under it. */
	public TextStyle lookupStyle(String name) {
		Icon icon = icon(name);
		return icon == null ? null : new TextStyle(defaultStyle.font, true, defaultStyle.color, TextEffect.NONE, true, icon);
	}

	/** The text style of names without one of their own. */
	public TextStyle defaultStyle() {
		return defaultStyle;
	}

	/** The picture of the name, registered first as the file of that name in the current directory when it is not yet. */
	public Layout image(String name) {
		if (!paths.containsKey(name) && !images.containsKey(name) && !aliases.containsKey(name)) {
			packAs(name, name);
		}
		return loadImage(name);
	}

	public Icon icon(String name) {
		Layout image = loadImage(name);
		return image == null ? null : Icon.of(image);
	}
}
