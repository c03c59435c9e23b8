package st;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test that starts the app as the launcher does before each case and stops it after. */
@RunWith(RobolectricTestRunner.class)
public abstract class Hosted {
	GameHost h;

	@Before
	public void startApp() {
		h = GameHost.start();
	}

	@After
	public void stopApp() {
		h.stop();
	}
}
