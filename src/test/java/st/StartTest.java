package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import me.llk2.MyGameView;
import me.llk2.ShitThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartEntersTheMenuAndDraws() {
		GameHost h = GameHost.start();
		int t = ShitThread.gameTime;
		h.ticks(2);
		assertTrue(ShitThread.gameTime > t);
		assertEquals(State.ST_菜单, State.gamestate);
		assertTrue(MyGameView.render instanceof St_Menu);
		assertEquals(0xff1b2a4a, h.pixel(10, 500));
		h.stop();
	}
}
