/*
 * Turns press and release on its target into signals, with an optional hold timer. A press fires
 * start and, when a tick, cancel or commit listener is armed, starts counting frame ticks. Once
 * the hold delay passes, tick fires, and it repeats every repeat interval if one is set. After
 * that, the release fires cancel instead of commit and reports no ordinary release result. Delays
 * are read from style keys in initialize, and until then they are zero, so no timer starts.
 */
package dial.ui;

import reactive.Disposable;
import reactive.Observables;
import reactive.Signal;
import reactive.Subject;
import scene.PointerEvent;
import style.Behavior;
import style.StyleContext;
import style.StyleKey;
import timing.Tick;

public class DelayedGestureHandler<T extends StyleContext<T>> extends Behavior<T> {
	private final Subject<T> startSignal = Subject.create();
	private final Subject<T> endSignal = Subject.create();
	private final Subject<T> tickSignal = Subject.create();
	private final Subject<T> cancelSignal = Subject.create();
	private final Subject<T> commitSignal = Subject.create();

	private boolean startArmed;
	private boolean tickArmed;

	private int delayMillis;
	private int repeatMillis;

	// set once the hold delay has elapsed; suppresses the regular release result
	private boolean cancelled;
	private Disposable timerState = Disposable.Utils.EMPTY;
	/**
	 * Default hold delay read into delayMillis; a delay of zero or less keeps the timer from ever
	 * starting.
	 */
	public static final StyleKey<Integer> DEFAULT_HOLD_DELAY = StyleKey.createKey(
			true,
			750);
	/**
	 * With the default repeat delay of 0, tick fires once per hold and the timer is then released.
	 */
	public static final StyleKey<Integer> DEFAULT_REPEAT_DELAY = StyleKey.createKey(
			true,
			0);

	public DelayedGestureHandler(T target) {
		super(target);
	}

	private void startTimer() {
		// A timer that is already running is kept, so a second press does not start another.
		if (delayMillis > 0 && timerState == Disposable.Utils.EMPTY) {
			cancelled = false;
			timerState = getContext().addTickListener(new Signal<Tick>() {
				protected int elapsed;

				@Override
				public void onSignal(Tick t) {
					int old = elapsed;
					elapsed += t.delta;
					int next;
					if (old < delayMillis || repeatMillis == 0) {
						next = delayMillis;
					} else {
						// Finds the next repeat threshold after old. With delay 750 and repeat
						// 100, old 800 gives 750 + 100 * (0 + 1) = 850.
						next = delayMillis + repeatMillis * ((old - delayMillis) / repeatMillis + 1);
					}
					// Fires only when this tick crosses the threshold, so one long tick that
					// passes several repeats fires just once.
					if (old < next && elapsed >= next) {
						cancelled = true;
						fireSignal(tickSignal);

						if (repeatMillis == 0) {
							releaseTimerState();
						}
					}
				}
			});
		}
	}

	private void releaseTimerState() {
		timerState = Disposable.Utils.release(timerState);
	}

	private void fireSignal(Subject<T> signal) {
		signal.emit(target);
	}

	/**
	 * The arm methods only set flags and return their subject; the flags are checked on the next
	 * press or release.
	 */
	public Observables<T> armStart() {
		startArmed = true;
		return startSignal;
	}

	public Observables<T> armEnd() {
		startArmed = true;
		return endSignal;
	}

	public Observables<T> armCommit() {
		tickArmed = true;
		return commitSignal;
	}

	@Override
	public void initialize() {
		super.initialize();
		delayMillis = read(DEFAULT_HOLD_DELAY);
		repeatMillis = read(DEFAULT_REPEAT_DELAY);
	}

	@Override
	public void onPress(PointerEvent event) {
		super.onPress(event);
		event.consume();

		if (startArmed) {
			fireSignal(startSignal);
		}

		if (tickArmed) {
			startTimer();
		}
	}

	@Override
	public boolean onRelease(PointerEvent event) {
		boolean fire = super.onRelease(event);
		if (startArmed) {
			fireSignal(endSignal);
		}

		if (tickArmed) {
			fireSignal(cancelled ? cancelSignal : commitSignal);
			releaseTimerState();
			// Once the hold has fired, the release result is forced to false so the click does not
			// also register.
			fire = fire & !cancelled;
		}

		return fire;
	}

	public Observables<T> armTick() {
		tickArmed = true;
		return tickSignal;
	}

	public Observables<T> armCancel() {
		tickArmed = true;
		return cancelSignal;
	}
}
