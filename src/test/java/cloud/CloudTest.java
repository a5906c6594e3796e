package cloud;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A test class against the cloud stand-in of the data file, started once for the class. */
public abstract class CloudTest {
	protected static CloudServer cloud;

	@BeforeClass
	public static void startCloud() throws Exception {
		cloud = TestDevices.startCloud();
	}

	@AfterClass
	public static void stopCloud() {
		cloud.stop();
	}
}
