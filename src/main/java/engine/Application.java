package engine;

import reactive.Subject;
import style.Stage;
import timing.Tick;

/**
 * An app shown on a stage: its screen source and the frame ticks ({@link #updates}) the scene
 * stack's transitions and screens listen to; {@link #input} carries key events.
 */
public abstract class Application {
	public final DecodeSource source;
	public final Subject<Tick> input = Subject.create();
	public final Subject<Tick> updates = Subject.create();

	protected Application(Stage stage) {
		source = new DecodeSource(stage);
		stage.addTickListener(updates::emit);
	}
}
