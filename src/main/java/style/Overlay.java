package style;

import java.util.ArrayList;
import java.util.List;

import engine.DecodeSource;
import reactive.Subject;
import timing.Tick;

/**
 * The element roots of one screen. Each root is laid out and drawn by the stage, inside the
 * screen's layer given to {@link #createRoot}.
 */
public class Overlay {
	/** The roots made so far; reset removes them all. */
	public class Content {
		public void reset() {
			for (RootGroup root : new ArrayList<>(roots)) {
				removeRoot(root);
			}
		}
	}

	public final Content content = new Content();
	private final Stage stage;
	private final List<RootGroup> roots = new ArrayList<>();

	public Overlay(DecodeSource source, Subject<Tick> events) {
		this.stage = source.stage;
	}

	public RootGroup createRoot(Layout layout, StyleSource sheet, scene.Container view) {
		RootGroup root = new RootGroup(layout);
		if (sheet != null) {
			root.setStyleSheet(sheet);
		}
		return addRoot(root, view);
	}

	/** Shows a root made by the caller, like those of createRoot. */
	public <R extends RootGroup> R addRoot(R root, scene.Container view) {
		stage.add(root);
		view.add(root.host);
		roots.add(root);
		return root;
	}

	/** The roots shown, the first made first. */
	public List<RootGroup> getRoots() {
		return new ArrayList<>(roots);
	}

	public void removeRoot(RootGroup root) {
		if (roots.remove(root)) {
			stage.remove(root);
		}
	}
}
