/*
 * Tests tap selection in a TableView on a headless stage, using a model whose cells all hold one
 * fixed-size glyph. A tap is a down and up at the same point, and the selection value reports the
 * tapped row to its listener.
 */
package dial.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import platform.Layout;
import scene.Node;
import scene.PointerEvent;
import scene.ShapeLayer;
import style.Icon;
import style.Stage;
import style.Stages;

public class TableViewTest {
	/** A 20 by 20 glyph, so rows have a height without fonts. */
	private static final Icon GLYPH = new Icon() {
		@Override
		public float getWidth() {
			return 20;
		}

		@Override
		public float getHeight() {
			return 20;
		}

		@Override
		public Node createDrawable() {
			return new ShapeLayer(new Layout.Builder(20, 20).build());
		}
	};

	private static void tap(Stage stage, float y) {
		stage.onPointer(new PointerEvent(PointerEvent.Kind.DOWN, 1, 30, y, 0));
		stage.onPointer(new PointerEvent(PointerEvent.Kind.UP, 1, 30, y, 0));
	}

	@Test
	public void aTapSelectsItsRowAndUnmarksTheOldOne() {
		TableModel model = new TableModel() {
			public int rowCount() { return 3; }
			public int columnCount() { return 2; }
			public Object cellValue(int row, int column) { return GLYPH; }
		};
		// Unstyled rows (a theme may have set the static row styles).
		TableView.setDefaultStyles(null, null, widgets.ImageSet.DEFAULT);
		Stage stage = Stages.headless();
		TableView table = stage.add(new TableView(model, TableView.SelectionMode.REGULAR, new int[] {40, -1}));
		table.setBounds(0, 0, 100, 100);
		Integer[] selected = new Integer[1];
		table.selectionValue().addListener(v -> selected[0] = v);

		// With rows 20 high, y = 30 falls in row 1 and y = 5 in row 0.
		tap(stage, 30);
		assertEquals(Integer.valueOf(1), selected[0]);
		tap(stage, 5);
		assertEquals(Integer.valueOf(0), selected[0]);
	}
}
