package style;

import geom.Size;
import reactive.BehaviorSubject;
import reactive.Subject;
import scene.Container;
import scene.Node;

/**
 * The base of sliders: a value within a range, shown by an anchor (the knob, {@link #content})
 * over a track, set by dragging. Its value stream has every change; its position stream has the
 * knob's place when a drag ends.
 */
public abstract class StyledNode extends StyleContext<StyledNode> {
	/** The track, drawn by {@link Spacing#create(Spacing, geom.Bounds)}. */
	public static final StyleKey<Spacing> START_LINE = StyleKey.createKey(true, Spacing.color(0xFF808080));
	/** The fill between the start and the knob; none by default. */
	public static final StyleKey<Spacing> END_LINE = StyleKey.createKey(true, null);
	/** The knob. */
	public static final StyleKey<Icon> ANCHOR = StyleKey.createKey(true, new Icon() {
		@Override
		public float getWidth() {
			return 30;
		}

		@Override
		public float getHeight() {
			return 30;
		}

		@Override
		public Node createDrawable() {
			return Spacing.outlined(0xFFE0E0E0, 0xFF808080, 2, 15).createNode(new Size(30, 30));
		}
	});
	/** A label whose size sets the knob's origin; none by default. */
	public static final StyleKey<Icon> LABEL = StyleKey.createKey(true, null);

	/** The value range: its start and its extent. */
	public static final class ValueRange {
		public final float start, extent;

		public ValueRange(float start, float extent) {
			this.start = start;
			this.extent = extent;
		}
	}

	/** Is told when a drag ends. */
	public interface ChangeListener {
		void notifyChanged(StyledNode node);
	}

	protected final BehaviorSubject<Float> value;
	protected final Subject<Position> positionSubject = Subject.create();
	protected final BehaviorSubject<ValueRange> contextHolder;
	/** Reports the knob's place on the position stream. */
	protected final ChangeListener parentLayout = node -> positionSubject.emit(Position.FORWARD.at(fraction()));
	protected final Container bodyContainer = host;
	/** The knob node; the track and fill and their drawings. */
	protected Node content;
	protected Container endHandleShape;
	protected Spacing.Layer startLineShape, endLineShape;
	/** The track's start and cross-axis centre, and its length. */
	protected float baseX, baseY, length;
	/** Values snap to multiples of the step from the start; null for none. */
	protected Float step;

	protected StyledNode(float value, float start, float end) {
		this.value = BehaviorSubject.create(value);
		this.contextHolder = BehaviorSubject.create(new ValueRange(start, end - start));
		this.value.subscribe(v -> syncLayout());
	}

	private float fraction() {
		ValueRange r = contextHolder.get();
		return (value.get() - r.start) / r.extent;
	}

	/** Moves the knob to the position. */
	protected void setKnobPosition(Position position) {
		ValueRange r = contextHolder.get();
		value.onNext(r.start + r.extent * position.fromStart());
	}

	/** Sets the value for a pointer coordinate along the track. */
	protected abstract void applyPosition(float pos);

	/** Places the knob and the fill for the value. */
	protected abstract void syncLayout();

	protected abstract Dragger<StyledNode> createDragHandler();

	@Override
	protected Behavior<StyledNode> createBehavior() {
		return createDragHandler();
	}
}
