package app.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import drawable.AnimatedFloat;
import graphics.GraphicsContext;
import graphics.Renderer;
import graphics.ResourceLoader;
import platform.Platform;
import style.Stage;

public class TimelineTest {
	private final Platform platform = new Platform() {
		@Override
		public Type getType() {
			return Type.JAVA;
		}

		@Override
		public GraphicsContext getGraphics() {
			return null;
		}

		@Override
		public ResourceLoader getAssets() {
			return null;
		}

		@Override
		public Renderer getScreen() {
			return null;
		}
	};

	@Test
	public void valueAnimationFollowsTheFrameClock() {
		Stage stage = new Stage(platform);
		AnimatedFloat value = new AnimatedFloat();
		stage.animations.scalar(value).to(10).setDuration(100);

		// Frames 16 ms apart on a clock that does not start at 0.
		for (int t = 0; t <= 64; t += 16) {
			platform.dispatchFrame(5000 + t);
		}
		assertTrue(value.get() > 0 && value.get() < 10);
		for (int t = 80; t <= 200; t += 16) {
			platform.dispatchFrame(5000 + t);
		}
		assertEquals(10, value.get(), 0.001);
	}
}
