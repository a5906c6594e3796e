/*
 * Exercises the flow, scaled-flow and centered layout managers, plus style lookup, on Panel trees
 * with no screen. Each test builds panels of fixed sizes, mostly the 60 by 20 box, then either
 * asks for getPreferredSize or lays the tree out with setBounds and checks the children's
 * positions and sizes. The last test checks that a style sheet set on an ancestor reaches a
 * descendant two levels down and that the element's own style overrides it.
 */
package style;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.layout.FlowLayout;
import app.layout.ScaleFlowLayout;
import dial.ui.CenteredLayoutManager;
import geom.Size;
import geometry.Padding;

public class LayoutRulesTest {
	private static Panel box() {
		return new Panel().setSize(60, 20);
	}

	@Test
	public void flowWrapsInsideMarginAndBackgroundPadding() {
		Panel a = box(), b = box(), c = box();
		Panel row = new Panel(new FlowLayout().setSpacing(10)).addChildren(a, b, c);
		// The margin's padding (2) and the background's (3) add up.
		row.applyStyle(StyleKey.margin.withValue(Spacing.none().withPadding(2, 2, 2, 2)),
				StyleKey.background.withValue(Spacing.none().withPadding(3, 3, 3, 3)),
				StyleKey.horizontalAlign.leftValue, StyleKey.verticalAlign.topValue);

		// Two lines (130 and 60 wide, 10 apart) plus 5 of padding on each side.
		Size size = row.getPreferredSize(150, 0);
		// 150 less 10 of padding leaves 140, too narrow for three boxes (60 + 10 + 60 + 10 + 60 =
		// 200), so the widest line is 130 and 130 + 10 = 140. The height is 20 + 10 + 20 + 10 =
		// 60.
		assertEquals(140, size.width, 0);
		assertEquals(60, size.height, 0);

		row.setBounds(0, 0, 150, 100);
		// a sits at the padding, 5; b at 5 + 60 + 10 = 75; c wraps to x 5 and y 5 + 20 + 10 = 35.
		assertEquals(5, a.getX(), 0);
		assertEquals(75, b.getX(), 0);
		assertEquals(5, c.getX(), 0);
		assertEquals(35, c.getY(), 0);
	}

	@Test
	public void flowWithFixedWidthPlacesChildrenAsMeasuredAtIt() {
		Panel inner = new Panel(new FlowLayout().setSpacing(10)).addChildren(box(), box(), box());
		Panel row = new Panel(new FlowLayout().setFixedWidth(100)).addChildren(inner);
		row.setBounds(0, 0, 300, 200);
		// Within 100 the inner boxes take a line each.
		assertEquals(60, inner.getWidth(), 0);
		// 80 is three rows of 20 plus two gaps of 10.
		assertEquals(80, inner.getHeight(), 0);
	}

	@Test
	public void scaledChildrenAreSizedByTheirWeights() {
		Panel one = box().setLayoutData(new ScaleFlowLayout.ScaleSpec(true, 1));
		Panel three = new Panel().setSize(180, 20).setLayoutData(new ScaleFlowLayout.ScaleSpec(true, 3));
		Panel row = new Panel(ScaleFlowLayout.startAligned()).addChildren(one, three);
		// 60 a unit of weight, four units and one gap of 5.
		assertEquals(245, row.getPreferredSize(0, 0).width, 0);
	}

	@Test
	public void centeredChildKeepsItsSizeWhileOthersFill() {
		Panel centered = CenteredLayoutManager.setCentered(box()), filling = new Panel();
		Stages.headless().add(new Panel(new CenteredLayoutManager()).addChildren(centered, filling)).setBounds(0, 0, 100, 100);
		// In 100 by 100 the centered box gets x = (100 - 60) / 2 = 20 and y = (100 - 20) / 2 = 40,
		// while the other child fills the full height.
		assertEquals(20, centered.getX(), 0);
		assertEquals(40, centered.getY(), 0);
		assertEquals(60, centered.getWidth(), 0);
		assertEquals(100, filling.getHeight(), 0);
	}

	@Test
	public void alignedChildSitsInsideEachSidesPadding() {
		Panel corner = CenteredLayoutManager.setAlignment(box(), StyleKey.HorizontalAlign.RIGHT, StyleKey.VerticalPos.BOTTOM);
		Stages.headless().add(new Panel(new CenteredLayoutManager(new Padding(10, 20, 5, 30))).addChildren(corner)).setBounds(0, 0, 100, 100);
		// 5 from the right edge and 30 from the bottom.
		assertEquals(35, corner.getX(), 0);
		// x = 100 - 5 - 60 = 35 and y = 100 - 30 - 20 = 50.
		assertEquals(50, corner.getY(), 0);
	}

	@Test
	public void styleSourceOfAnAncestorStylesByClass() {
		Panel inner = new Panel();
		Panel outer = new Panel().addChildren(new Panel().addChildren(inner));
		outer.setStyleSheet(StyleSource.builder().with(Panel.class, StyleKey.lineWidth.withValue(7)).build());
		// The class rule on outer reaches inner through the panel between them.
		assertEquals(7, (int) inner.resolveStyle(StyleKey.lineWidth));
		// The element's own value wins over the source.
		inner.applyStyle(StyleKey.lineWidth.withValue(3));
		assertEquals(3, (int) inner.resolveStyle(StyleKey.lineWidth));
	}
}
