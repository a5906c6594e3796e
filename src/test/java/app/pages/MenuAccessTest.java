package app.pages;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.settings.ButtonBar;
import cloud.CloudTest;
import cloud.TestDevices;

/** The menu's section tiles open a section behind its PIN; a wrong PIN is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuAccessTest extends CloudTest {
	private static void openGarageFromTheMenu(String cloudId) throws InterruptedException {
		VersoScreen.open(cloud, cloudId);
		// The toolbar's first button is MENU.
		VersoScreen.tapUntil(() -> VersoScreen.tap(VersoScreen.find(ButtonBar.class, b -> true).getChild(0)), () -> VersoScreen.label("Kitchen") != null);
		VersoScreen.tapTile("Garage");
	}

	@Test
	public void aLockedSectionOpensWithItsPin() throws InterruptedException {
		openGarageFromTheMenu("verso-4001");
		VersoScreen.enterPin("1234");
		TestDevices.await(() -> {
			VersoScreen.settle();
			return VersoScreen.label("Kitchen") == null;
		});
		// The section's page is shown in place of the menu: the header names it.
		assertNotNull(VersoScreen.label("Garage"));
		assertNull(VersoScreen.label("Access denied"));
	}

	@Test
	public void aWrongPinIsRefused() throws InterruptedException {
		openGarageFromTheMenu("verso-4002");
		VersoScreen.enterPin("9999");
		TestDevices.await(() -> {
			VersoScreen.settle();
			return VersoScreen.label("Access denied") != null;
		});
		// The menu stays.
		assertNotNull(VersoScreen.label("Kitchen"));
	}
}
