/*
 * Checks the launch into the menu and the pause and resume lifecycle. It follows the wake lock,
 * the render thread, the music player and the logo screen.
 */
package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.PowerManager;

import me.llk2.MusicPlayer;
import me.llk2.MyApplication;
import me.llk2.MyGameView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import tools.Tools;


public class StartTest extends Hosted {

	@Test
	public void launcherStartEntersTheMenuAndDraws() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		int t = h.gameTime();
		h.ticks(2);
		assertTrue(h.gameTime() > t);
		assertEquals(State.ST_菜单, State.gamestate);
		assertTrue(MyGameView.render instanceof St_Menu);
		assertEquals(0xff1b2a4a, h.pixel(10, 500));
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// The wake lock is released on pause and taken again on resume.
		assertTrue(lock.isHeld());
		h.controller.pause();
		assertFalse(lock.isHeld());
		h.controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Thread old = (Thread) GameHost.get(MyGameView.class, null, "thread");
		((MyGameView) GameHost.get(h.activity, "gameView")).SetRender(MyGameView.render);
		assertFalse(old.isAlive());
	}

	@Test
	public void pauseStopsTheThreadAndMusicAndResumeStartsThem() {
		MediaPlayer music = GameHost.music();
		assertTrue(music.isPlaying());
		h.controller.pause();
		// The first sleep lets the loop stop, so the time read after it must hold still.
		GameHost.sleep(200);
		int t = h.gameTime();
		GameHost.sleep(300);
		assertEquals(t, h.gameTime());
		assertFalse(music.isPlaying());
		h.controller.resume().windowFocusChanged(true);
		h.ticks(3);
		assertTrue(music.isPlaying());
		MusicPlayer player = (MusicPlayer) GameHost.get(Tools.class, null, "music");
		// EMULATE makes the player enforce its state rules, so stop followed by rePlay must still
		// end in playing music.
		shadowOf(GameHost.music()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		player.stop();
		player.rePlay();
		h.ticks(3);
		assertTrue(GameHost.music().isPlaying());
	}

	@Test
	public void theLogoScreenDrawsWhiteThenAsksForTheMenu() {
		h.run(() -> State.set_state_game(State.ST_LOGO, true));
		h.ticks(3);
		assertEquals(State.ST_LOGO, State.gamestate);
		assertEquals(0xffffffff, h.pixel(10, 500));
		// The logo gives way to the menu within 150 ticks.
		for (int i = 0; i < 150 && State.gamestate == State.ST_LOGO; i++)
			h.ticks(1);
		assertEquals(State.ST_菜单, State.gamestate);
	}
}
