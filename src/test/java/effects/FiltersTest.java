/*
 * Renders filters under Robolectric with native graphics. The first test checks how
 * CompositeFilter nests its steps' nodes and sums their paddings. The second reads pixels of the
 * bitmap that RoundedCornerFilter draws.
 */
package effects;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.render.ImageInputSource;
import app.render.RawImageSource;
import geom.Size;
import scene.Container;
import scene.ImageNode;
import scene.Node;
import style.Spacing;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class FiltersTest {
	@Test
	public void compositeNestsEachFilterInsideThePaddingOfThoseBeforeAndSkipsSilentOnes() {
		// Red's padding is left 2, top 3, right 4, bottom 5, and green's is 1 on every side. The
		// composite's left padding is 2 + 1 = 3, and the silent filter adds nothing.
		CompositeFilter composite = new CompositeFilter(Spacing.color(0xFFFF0000).withPadding(2, 3, 4, 5),
				new SilentFilter(), Spacing.color(0xFF00FF00).withPadding(1, 1, 1, 1));
		composite.stagger = true;
		assertEquals(3f, composite.padding.getLeft(), 0);
		// The filter nodes sit inside the first child of the returned container.
		Container result = (Container) ((Container) composite.createNode(new Size(100, 50))).childAt(0);

		// The silent step is not added; the later ones go in the earlier ones' padding, each deeper.
		assertEquals(2, result.childCount());
		Node inner = result.childAt(0), outer = result.childAt(1);
		assertEquals(-1f, inner.getDepth(), 0);
		assertEquals(2f, inner.getX(), 0);
		assertEquals(3f, inner.getY(), 0);
		// The inner node fills red's padding: width 100 − 2 − 4 = 94 and height 50 − 3 − 5 = 42.
		// With stagger on, it also sits one step deeper at depth −1.
		assertEquals(94f, inner.getWidth(), 0);
		assertEquals(42f, inner.getHeight(), 0);
		assertEquals(100f, outer.getWidth(), 0);
	}

	@Test
	public void roundedCornerFilterDrawsTheFrameInsideTheBackground() {
		ImageInputSource source = new ImageInputSource(RuntimeEnvironment.getApplication(), "test");
		RoundedCornerFilter filter = new RoundedCornerFilter(source.getGraphics(), 0xFF0000FF, 10, 0xFFFF0000, 5);
		Container node = (Container) filter.createNode(new Size(100, 50));

		Bitmap bitmap = ((RawImageSource) ((ImageNode) node.childAt(0)).getImage()).getBitmap();
		// The bitmap may hold more pixels than the 100-unit size, so d scales test coordinates to
		// pixels.
		float d = bitmap.getWidth() / 100f;
		// The corner pixel is fully transparent, red shows 2 units in from the left, and blue
		// fills the middle.
		assertEquals(0, bitmap.getPixel(0, 0));
		assertEquals(0xFFFF0000, bitmap.getPixel((int) (2 * d), (int) (25 * d)));
		assertEquals(0xFF0000FF, bitmap.getPixel((int) (50 * d), (int) (25 * d)));
	}
}
