package presenter;

import app.ui.screen.ScreenStack;
import engine.DecodeSource;

/**
 * Slides the incoming screen in from the right over 300 ms while the outgoing one leaves to the
 * left; {@link #reverse()} gives the mirror image, sliding the other way.
 */
public class StackPresenter extends ScreenStack.TransitionCallback {
	private static final float DURATION = 300;
	private final ScreenStack stack;
	private final boolean reversed;
	private float width;

	public StackPresenter(ScreenStack stack) {
		this(stack, false);
	}

	private StackPresenter(ScreenStack stack, boolean reversed) {
		this.stack = stack;
		this.reversed = reversed;
	}

	public StackPresenter reverse() {
		return new StackPresenter(stack, !reversed);
	}

	@Override
	public void onTransitionBegin(DecodeSource source, ScreenStack.Screen prev, ScreenStack.Screen next) {
		width = source.stage.getWidth();
		place(prev, next, 0);
	}

	@Override
	public boolean isFinished(ScreenStack.Screen prev, ScreenStack.Screen next, float x) {
		float t = Math.min(1, x / DURATION);
		place(prev, next, t);
		return t >= 1;
	}

	@Override
	public void onTransitionEnd(ScreenStack.Screen prev, ScreenStack.Screen next) {
		prev.view.setTranslation(stack.offsetX, stack.offsetY);
	}

	private void place(ScreenStack.Screen prev, ScreenStack.Screen next, float t) {
		float dir = reversed ? -1 : 1;
		next.view.setTranslation(stack.offsetX + dir * width * (1 - t), stack.offsetY);
		prev.view.setTranslation(stack.offsetX - dir * width * t, stack.offsetY);
	}
}
