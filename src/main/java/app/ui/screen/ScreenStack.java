package app.ui.screen;

import display.DisplayTheme;

import engine.Application;
import engine.DecodeSource;
import engine.Viewport;

import geom.Size;

import java.util.ArrayList;
import java.util.List;

import presenter.StackPresenter;

import scene.Container;

import reactive.BehaviorSubject;
import reactive.Observables.Listener;
import reactive.Subject;
import reactive.Subscription;

import style.Overlay;

import timing.Tick;

/** A model for navigating a stack of {@link Screen}s. */
public class ScreenStack {

  public static final TransitionCallback instantTransition =
      new TransitionCallback() {
        @Override
        public boolean isFinished(Screen prev, Screen next, float x) {
          return true;
        }
      };

  /**
   * Non-null while a transition runs. setTransition finishes it before starting another.
   */
  protected Transition currentTransition;
  /**
   * Position where layers are added, and where the incoming view is reset when a transition
   * finishes.
   */
  public float offsetX = 0f;
  public float offsetY = 0f;

  protected class Transition {

    protected final Screen from, to;
    protected final TransitionCallback callback;
    /**
     * Frames ignored before progress starts to accumulate. Taken from getInitialDelay, which is 0
     * by default.
     */
    protected int framesToSkip = getInitialDelay();
    protected float progress;
    protected Subscription subscription = Subscription.Util.NONE;

    public Transition(Screen from, Screen to, TransitionCallback callback) {
      this.from = from;
      this.to = to;
      this.callback = callback;
    }

    /**
     * currentTransition is cleared first, so the stack reports no running transition while the
     * callbacks below run. Touch is restored before the end callback and the translation reset,
     * and onComplete runs last, after onRevealed.
     */
    public void finish() {
      currentTransition = null;
      subscription.close();
      setTouchEnabled(true);
      callback.onTransitionEnd(from, to);
      to.view.setTranslation(offsetX, offsetY);
      to.onRevealed();
      onComplete();
    }

    /**
     * The outgoing screen is paused first, then the incoming layer is shown, then touch input is
     * disabled until finish. instantTransition is matched by identity and finishes at once without
     * subscribing to frames. Any other callback waits at least one frame, even if it would report
     * finished immediately.
     */
    public void start() {
      from.onPause();
      showTarget();
      callback.onTransitionBegin(app.source, from, to);
      setTouchEnabled(false);
      if (callback == instantTransition) {
        finish();
      } else {
        subscription = app.updates.subscribe(new Listener<Tick>() {
              @Override
              public void onChanged(Tick frame) {
                onFrame(frame);
              }
            });
      }
    }

    public void onFrame(Tick frame) {
      if (framesToSkip > 0) framesToSkip--;
      else {
        // Progress is the sum of frame deltas after the skipped frames, passed to isFinished as x.
        progress += frame.delta;
        if (callback.isFinished(from, to, progress)) finish();
      }
    }

    /**
     * Base transitions add the target to the stack and show it; ShowTransition only shows a screen
     * that is already in the stack.
     */
    protected void showTarget() {
      enterScreen(to);
    }

    protected void onComplete() {
      throw null;
    }
  }

  protected class ShowTransition extends Transition {

    public ShowTransition(Screen from, Screen to, TransitionCallback callback) {
      super(from, to, callback);
    }

    @Override
    protected void showTarget() {
      showScreen(to);
    }
  }

  /** Defines configuration for a transition between two screens. */
  public abstract static class TransitionCallback {
    /** A direction. */
    public static enum SwipeDirection {
      UP,
      DOWN,
      LEFT,
      RIGHT,
    }

    public void onTransitionBegin(DecodeSource source, Screen prev, Screen next) {
      // nothing
    }

    public abstract boolean isFinished(Screen prev, Screen next, float x);

    public void onTransitionEnd(Screen prev, Screen next) {
      // nothing
    }
  }

  /** A single screen's content: its layer, event subjects and subscriptions. */
  public abstract static class Screen {

    /**
     * The screen's layer, added to the renderer when shown and removed in hideScreen.
     */
    public final Container view = new Container();

    public final Subject<Tick> keyEvents = Subject.create();
    public final Subject<Tick> pointerEvents = Subject.create();
    protected final Application app;
    protected final BehaviorSubject<DisplayTheme> theme;
    protected final Subscription.Group subscriptions = new Subscription.Group();

    protected Screen(Application app) {
      this.app = app;
      // getTheme runs during construction, so an override must not rely on subclass fields.
      theme = BehaviorSubject.create(getTheme());
    }

    public void addSubscription(AutoCloseable subscription) {
      subscriptions.add(subscription);
    }

    public Application getApp() {
      return app;
    }

    public DisplayTheme getTheme() {
      return getApp().source.viewport().theme;
    }

    /** Called when this screen is added to the stack. */
    public void onAttach() {
      // nothing
    }

    /** Called on the outgoing screen when a transition starts. */
    public void onPause() {
      // nothing
    }

    /** Called when this screen's layer is removed; closes its subscriptions. */
    public void onHide() {
      // Pairs with bindListeners, which showScreen calls each time the layer is added.
      subscriptions.close();
    }

    /** Called when this screen is removed from the stack. */
    public void onDetach() {
      // nothing
    }

    /** Called on the incoming screen when a transition finishes. */
    public void onRevealed() {
      // nothing
    }

    /** Registers all event listeners for this screen. Called when its layer is shown. */
    public void bindListeners() {
      // keyEvents is fed from app.input and pointerEvents from app.updates, and viewport changes
      // push a fresh theme.
      addSubscription(getApp().input.subscribe(keyEvents.slot()));
      addSubscription(getApp().updates.subscribe(pointerEvents.slot()));
      addSubscription(getApp().source.viewport().changed.subscribe(new Listener<Viewport.Change>() {
            @Override
            public void onChanged(Viewport.Change value) {
              theme.set(getTheme());
            }
          }));
    }
  }

  public abstract static class OverlayScreen extends Screen {

    public final Overlay overlay;

    public OverlayScreen(Application app) {
      super(app);
      // The overlay receives this screen's pointerEvents.
      overlay = new Overlay(app.source, pointerEvents);
    }

    /** The screen's size: the stage's. */
    public Size getSize() {
      return new Size(app.source.stage.getWidth(), app.source.stage.getHeight());
    }

    @Override
    public void onHide() {
      super.onHide();
      // Overlay content is reset after the subscriptions close.
      overlay.content.reset();
    }
  }

  /**
   * Index 0 is the top of the stack.
   */
  protected final List<Screen> screens = new ArrayList<>();

  protected final Application app;
  protected final Container renderer;

  public ScreenStack(Application app, Container renderer) {
    this.app = app;
    this.renderer = renderer;
  }

  /**
   * Rejects a screen already in the stack. Exceptions from onAttach are logged, not rethrown, so
   * the screen stays added.
   */
  protected void addToStack(Screen screen) {
    if (screens.contains(screen)) {
      throw new IllegalArgumentException("Cannot add screen to stack twice.");
    }
    screens.add(0, screen);
    try {
      screen.onAttach();
    } catch (RuntimeException e) {
      logError(e);
    }
  }

  protected TransitionCallback getPopTransition() {
    throw null;
  }

  protected TransitionCallback getPushTransition() {
    throw null;
  }

  /** Adds {@code screen} to the stack and shows it immediately. */
  protected void enterScreen(Screen screen) {
    addToStack(screen);
    showScreen(screen);
  }

  protected void logError(RuntimeException e) {
    ScreenLog.logger.warn("Screen choked", e);
  }

  protected void hideScreen(Screen screen) {
    renderer.remove(screen.view);
    try {
      screen.onHide();
    } catch (RuntimeException e) {
      logError(e);
    }
  }

  /**
   * Removes {@code screen} from the stack, and detaches it if it was found.
   * @return true if the screen was found and removed successfully
   */
  protected boolean removeFromStack(Screen screen) {
    // Only detaches; the screen's layer is not removed here.
    boolean removed = screens.remove(screen);
    if (removed) detachScreen(screen);
    return removed;
  }

  protected void showScreen(Screen screen) {
    renderer.add(screen.view.setTranslation(offsetX, offsetY));
    try {
      screen.bindListeners();
    } catch (RuntimeException e) {
      logError(e);
    }
  }

  /**
   * Shows {@code screen} on the top of the stack, calling {@link Screen#onPause()} on the previous
   * top screen, without removing it.
   */
  public void push(Screen screen) {
    pushWithTransition(screen, getPushTransition());
  }

  /**
   * Shows {@code screen} on the top of the stack, calling {@link Screen#onPause()} on the previous
   * top screen, without removing it. Unless {@code transition} is {@link #instantTransition},
   * the transition advances on each frame until the {@link TransitionCallback} reports it finished.
   */
  public void pushWithTransition(Screen screen, TransitionCallback transition) {
    // An empty stack shows the screen at once, with no transition and no onPause.
    if (screens.isEmpty()) enterScreen(screen);
    else {
      Screen prev;
      setTransition(new PushTransition(this, (prev = top()), screen, transition, prev));
    }
  }

  /**
   * Removes {@code screen} from the stack using the pop transition.
   * @return true if screen was removed successfully, false if it wasn't found in the stack
   */
  public boolean pop(Screen screen) {
    return popWithTransition(screen, getPopTransition());
  }

  /**
   * If {@code screen} is the active screen, this will show the previous screen on the stack,
   * using {@code transition}. If it is the only screen, its layer is removed at once. If the
   * active screen is not {@code screen}, it is only removed from the stack.
   * @return true if screen was removed successfully, false if it wasn't found in the stack
   */
  public boolean popWithTransition(Screen screen, TransitionCallback transition) {
    if (top() != screen) return removeFromStack(screen);
    if (screens.size() > 1) {
      // Removed before the transition, so top() already returns the screen being revealed, whose
      // layer ShowTransition adds again.
      Screen popped = screens.remove(0);
      setTransition(new PopTransition(this, popped, top(), transition, popped));
    } else {
      // For the last screen, the layer is removed and the screen is detached without any
      // transition.
      hideScreen(screen);
      removeFromStack(screen);
    }
    return true;
  }

  /**
   * Both input flags follow this value; transitions turn them off until finish.
   */
  protected void setTouchEnabled(boolean enabled) {
    app.source.inputFlags().primary = enabled;
    app.source.inputFlags().secondary = enabled;
  }

  public int size() {
    return screens.size();
  }

  public StackPresenter createPresenter() {
    return new StackPresenter(this);
  }

  public Screen top() {
    return screens.isEmpty() ? null : screens.get(0);
  }

  protected int getInitialDelay() {
    return 0;
  }

  protected void setTransition(Transition transition) {
    if (currentTransition != null) currentTransition.finish();
    (currentTransition = transition).start();
  }

  protected void detachScreen(Screen screen) {
    try {
      screen.onDetach();
    } catch (RuntimeException e) {
      logError(e);
    }
  }
}
