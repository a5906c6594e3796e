package style;

import graphics.GraphicsContext;
import graphics.Renderer;
import graphics.ResourceLoader;
import platform.Platform;

/** A stage on a platform without screen, graphics or assets, for layout, input and timing tests. */
public final class Stages {
	private Stages() {
	}

	public static Stage headless() {
		return new Stage(new Platform() {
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
		});
	}
}
