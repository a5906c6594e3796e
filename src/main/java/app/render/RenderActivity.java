package app.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;

import graphics.Renderer;
import scene.PointerEvent;

/**
 * Hosts the toolkit: a full-screen view that shows the screen renderer's bitmap whenever a frame
 * drew into it, a frame tick on every display frame while resumed, and touches passed on as
 * pointer events. Subclasses build their app in {@link #initialize()}.
 */
public abstract class RenderActivity extends Activity implements Choreographer.FrameCallback {
	private ImageInputSource source;
	private RenderView view;
	private boolean running;

	protected abstract String getAppTag();

	protected abstract String getAppName();

	/** Called once from onCreate, after the image source and the view exist. */
	public abstract void initialize();

	public ImageInputSource getImageSource() {
		return source;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		source = new ImageInputSource(this, getAppTag());
		view = new RenderView(this);
		setContentView(view);
		initialize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!running) {
			running = true;
			Choreographer.getInstance().postFrameCallback(this);
		}
	}

	@Override
	protected void onPause() {
		running = false;
		Choreographer.getInstance().removeFrameCallback(this);
		super.onPause();
	}

	@Override
	public void doFrame(long frameTimeNanos) {
		if (!running) {
			return;
		}
		source.dispatchFrame(frameTimeNanos / 1000000L);
		Renderer screen = source.getScreen();
		if (screen != null && screen.takeDirty()) {
			view.invalidate();
		}
		Choreographer.getInstance().postFrameCallback(this);
	}

	private class RenderView extends View {
		RenderView(Context context) {
			super(context);
			setFocusable(true);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			if (w > 0 && h > 0) {
				source.setScreenSize(w, h);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Renderer screen = source.getScreen();
			if (screen != null) {
				canvas.drawBitmap(((RawImageSource) screen.getTarget()).getBitmap(), 0, 0, null);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				dispatch(event, PointerEvent.Kind.DOWN, event.getActionIndex());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				dispatch(event, PointerEvent.Kind.UP, event.getActionIndex());
				break;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < event.getPointerCount(); i++) {
					dispatch(event, PointerEvent.Kind.MOVE, i);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				for (int i = 0; i < event.getPointerCount(); i++) {
					dispatch(event, PointerEvent.Kind.CANCEL, i);
				}
				break;
			default:
				return false;
			}
			return true;
		}

		private void dispatch(MotionEvent event, PointerEvent.Kind kind, int index) {
			float d = source.getGraphics().getDensity().value;
			source.dispatchPointer(new PointerEvent(kind, event.getPointerId(index), event.getX(index) / d, event.getY(index) / d, event.getEventTime()));
		}
	}
}
